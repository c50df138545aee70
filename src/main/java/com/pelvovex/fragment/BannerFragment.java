/*
 * Shows recommended works from all industries in a fixed two-column grid. It reuses the parent's
 * list, paging and rows but sends its own fixed query, ignoring the Pass filters.
 */
package com.pelvovex.fragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.pelvovex.apiservice.Api;

import org.greenrobot.eventbus.Subscribe;

/**
 * 首页推荐页：所有行业的推荐作品，两列
 */
public class BannerFragment extends Galleries_ShowFragment {

    /**
     * Empty, so no string event reloads or re-lays this page.
     */
    @Override
    @Subscribe
    public void onEvent(String event) {
    }

    @Override
    protected GetRequest<String> request() {
        return OkGo.<String>get(Api.GALLERIES_API)
                .params("industry", 0)
                .params("scope", "recommend")
                .params("days", 0)
                .params("original", "");
    }

    @Override
    protected int columns() {
        return 2;
    }
}

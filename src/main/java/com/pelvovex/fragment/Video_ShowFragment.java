/*
 * Reuses the gallery list for videos, with the same paging and rows. The industry comes from
 * Pass.videos_id, and the endpoint, query and column count come from the video fields in Pass.
 */
package com.pelvovex.fragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.pelvovex.apiservice.Api;
import com.pelvovex.utils.Pass;

import org.greenrobot.eventbus.Subscribe;

/**
 * 视频某一行业的列表：按Pass的视频筛选条件，一列或两列
 */
public class Video_ShowFragment extends Galleries_ShowFragment {

    @Override
    protected void initData() {
        industry = Pass.videos_id;
        loadGalleries();
    }

    @Override
    @Subscribe
    public void onEvent(String event) {
        // Every event is ignored until a first page has loaded.
        if (galleriesModel == null) {
            return;
        }
        // A video filter change reloads the list; "video_one_two" only rebuilds the columns.
        if (event.equals("video_select")) {
            loadGalleries();
        } else if (event.equals("video_one_two")) {
            one_or_two();
        }
    }

    @Override
    protected GetRequest<String> request() {
        return OkGo.<String>get(Api.VIDEOS_API)
                .params("industry", industry)
                .params("scope", Pass.video_select_scope)
                .params("days", Pass.video_select_days)
                .params("original", Pass.video_select_original);
    }

    @Override
    protected int columns() {
        return Pass.video_one_two;
    }
}

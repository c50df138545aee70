/*
 * Lazy loading for fragments in pagers. onCreateView inflates through bindLayout, registers with
 * EventBus, runs initView and then calls lazyLoad, which setUserVisibleHint also calls. initData
 * runs once per created view, the first time the view exists while the fragment is visible.
 * onDestroyView clears the created flag, so a rebuilt view loads again. Because of the
 * registration, every subclass needs at least one @Subscribe method, or EventBus register throws.
 */
package com.pelvovex.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment 基类: 注册 EventBus; 页面可见时才加载数据 (initData)
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    private boolean isViewCreated;
    private boolean isLoaded;
    private Handler handler = new Handler();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = bindLayout(inflater);
        EventBus.getDefault().register(this);
        initView();
        isViewCreated = true;
        // Reset for each new view, so a fragment whose view was destroyed and rebuilt loads its
        // data again.
        isLoaded = false;
        lazyLoad();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    /**
     * 可见且视图已创建时加载一次; 延后到消息队列, 使翻页时先更新 Pass 再加载
     */
    private void lazyLoad() {
        if (isViewCreated && !isLoaded && getUserVisibleHint()) {
            // Set before posting, so a second call that comes before the runnable runs doesn't
            // queue another load.
            isLoaded = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the view may be destroyed between posting and running.
                    if (isViewCreated) {
                        initData();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        EventBus.getDefault().unregister(this);
    }

    public abstract View bindLayout(LayoutInflater inflater);

    public abstract void initView();

    protected abstract void initData();
}

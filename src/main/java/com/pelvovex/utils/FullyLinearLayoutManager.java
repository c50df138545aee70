/*
 * A LinearLayoutManager with only the three-argument constructor, which passes orientation and
 * reverseLayout straight through and adds no behaviour.
 */
package com.pelvovex.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 嵌套在滚动布局中时显示全部条目: LinearLayoutManager 自动测量, 高度不限时所有子项都被测量和布局
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}

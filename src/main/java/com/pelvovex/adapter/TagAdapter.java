/*
 * Supplies the flexbox tag layout with one BaseTagView per string, each styled with fixed padding,
 * background colour and text colour.
 */
package com.pelvovex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import java.util.List;

import zhouyou.flexbox.widget.BaseTagView;

/**
 * 详情页标签适配器
 */
public class TagAdapter extends zhouyou.flexbox.adapter.TagAdapter<BaseTagView<String>, String> {

    public TagAdapter(Context context, List<String> source) {
        super(context, source);
    }

    @Override
    protected boolean checkIsItemSame(BaseTagView<String> view, String item) {
        // TextUtils.equals treats two nulls as equal, so a tag matches an item by its text alone.
        return TextUtils.equals(view.getItem(), item);
    }

    @Override
    protected boolean checkIsItemNull(String item) {
        // Both null and empty strings count as null items.
        return TextUtils.isEmpty(item);
    }

    @Override
    protected BaseTagView<String> addTag(String item) {
        BaseTagView<String> tagView = new BaseTagView<>(mContext);
        // 6 dp is converted to pixels for this screen: the vertical padding is 6 dp and the
        // horizontal padding is double that, 12 dp.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, mContext.getResources().getDisplayMetrics());
        tagView.setPadding(padding * 2, padding, padding * 2, padding);
        tagView.setBackgroundColor(0xffeeeeee);
        tagView.setTextColor(0xff333333);
        tagView.setItem(item);
        return tagView;
    }
}

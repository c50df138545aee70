/*
 * Arranges the adapter's tag views in rows and wraps to a new row when a tag would pass the right
 * padding. A registered DataSetObserver rebuilds every child on each adapter change. Measuring and
 * layout share the row walk in placeChildren: one pass sums the height and the other places the
 * children.
 */
package com.pelvovex.biaoqian;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签云: 按行排列适配器的标签, 一行放不下时换行
 */
public class TagCloudLayout extends ViewGroup {
    private int mSpacing;
    private TagBaseAdapter mAdapter;
    private TagItemClickListener mListener;
    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            drawLayout();
        }
    };

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp in pixels, e.g. 16 at density 2.0.
        mSpacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setAdapter(TagBaseAdapter adapter) {
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        drawLayout();
    }

    public void setItemClickListener(TagItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Rebuilds all children from the adapter; each click listener keeps its own position.
     */
    private void drawLayout() {
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            View view = mAdapter.getView(i, null, this);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.itemClick(position);
                    }
                }
            });
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int height = placeChildren(width, false);
        // Height is the total of the wrapped rows, bounded by the spec through resolveSize.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeChildren(r - l, true);
    }

    /**
     * 逐个排列子 view, 返回总高度; layout 为 true 时同时摆放
     */
    private int placeChildren(int width, boolean layout) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Wraps only when the row is not empty, so a tag wider than the row still gets a row
            // to itself. With width 300, no padding, spacing 16 and tags 120 wide, the second tag
            // ends at 256 and fits, but the third would end at 392 and moves to the next row.
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
        // With no children only the vertical padding remains.
        return y + rowHeight + getPaddingBottom();
    }

    public interface TagItemClickListener {
        void itemClick(int position);
    }
}

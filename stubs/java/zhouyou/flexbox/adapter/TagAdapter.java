// Stand-in for zhouyou flexbox (not served by a registry): makes a tag view per item and reports the selected items.
package zhouyou.flexbox.adapter;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import zhouyou.flexbox.interfaces.OnFlexboxSubscribeListener;
import zhouyou.flexbox.widget.BaseTagView;

public abstract class TagAdapter<V extends BaseTagView<T>, T> {

    protected Context mContext;
    protected List<T> mSource;
    private final List<V> views = new ArrayList<>();
    private OnFlexboxSubscribeListener<T> listener;

    public TagAdapter(Context context, List<T> source) {
        mContext = context;
        mSource = source;
    }

    protected abstract boolean checkIsItemSame(V view, T item);

    protected abstract boolean checkIsItemNull(T item);

    protected abstract V addTag(T item);

    public void setOnSubscribeListener(OnFlexboxSubscribeListener<T> listener) {
        this.listener = listener;
    }

    public void bind(ViewGroup parent, boolean single) {
        parent.removeAllViews();
        views.clear();
        for (T item : mSource) {
            if (checkIsItemNull(item)) {
                continue;
            }
            final V view = addTag(item);
            view.setOnClickListener(v -> {
                if (single) {
                    for (V other : views) {
                        other.setSelected(other == view);
                    }
                } else {
                    view.setSelected(!view.isSelected());
                }
                if (listener != null) {
                    listener.onSubscribe(getSelectedItems());
                }
            });
            views.add(view);
            parent.addView(view);
        }
    }

    private List<T> getSelectedItems() {
        List<T> selected = new ArrayList<>();
        for (T item : mSource) {
            for (V view : views) {
                if (view.isSelected() && checkIsItemSame(view, item)) {
                    selected.add(item);
                    break;
                }
            }
        }
        return selected;
    }
}

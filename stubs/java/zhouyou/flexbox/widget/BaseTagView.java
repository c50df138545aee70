// Stand-in for zhouyou flexbox (not served by a registry): a tag view that shows and keeps its item; selection is View.isSelected().
package zhouyou.flexbox.widget;

import android.content.Context;
import android.widget.TextView;

public class BaseTagView<T> extends TextView {

    private T item;

    public BaseTagView(Context context) {
        super(context);
    }

    public void setItem(T item) {
        this.item = item;
        setText(String.valueOf(item));
    }

    public T getItem() {
        return item;
    }
}

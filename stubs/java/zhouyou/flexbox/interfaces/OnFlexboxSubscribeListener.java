// Stand-in for zhouyou flexbox (not served by a registry): gets the selected items after each tap.
package zhouyou.flexbox.interfaces;

import java.util.List;

public interface OnFlexboxSubscribeListener<T> {
    void onSubscribe(List<T> selectedItem);
}

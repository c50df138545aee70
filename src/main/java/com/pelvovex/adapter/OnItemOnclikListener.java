/*
 * Callbacks a list row uses to report a tap or long-press with its position.
 */
package com.pelvovex.adapter;

import android.view.View;

public interface OnItemOnclikListener {
    void OnItemClik(View view,int position);
    void OnItemLongClik(View view,int position);
}

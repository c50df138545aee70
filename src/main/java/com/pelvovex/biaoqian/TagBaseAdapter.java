/*
 * Turns a list of strings into tag views: each position inflates R.layout.item_tag as a TextView
 * and sets its text from the list. The list reference is kept as given, so later changes to it
 * show up once notifyDataSetChanged is called.
 */
package com.pelvovex.biaoqian;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvovex.R;

import java.util.List;

/**
 * 标签适配器, 每个标签是一个 TextView
 */
public class TagBaseAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;

    public TagBaseAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout's root must be a TextView, or this cast throws ClassCastException.
        TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_tag, parent, false);
        textView.setText(mList.get(position));
        return textView;
    }
}

/*
 * Binds each IndustryManage name into a TextView row and reports taps through
 * OnItemOnclikListener, passing the tapped view and the row's current adapter position.
 */
package com.pelvovex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvovex.R;

import java.util.ArrayList;

/**
 * 更多行业适配器, 点击回调的 view 是 TextView
 */
public class RecycleBottomAdapter extends RecyclerView.Adapter<RecycleBottomAdapter.MyViewHolder> {
    ArrayList<IndustryManage> mData;
    public OnItemOnclikListener mOnClikListener;
    private Context mContext;

    public RecycleBottomAdapter(Context context, ArrayList<IndustryManage> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Only swaps the list reference; the adapter must then be notified before the rows change.
     */
    public void setmData(ArrayList<IndustryManage> mData) {
        this.mData = mData;
    }

    public void SetOnClikListener(OnItemOnclikListener mOnClikListener) {
        this.mOnClikListener = mOnClikListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_moreview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.tv_name.setText(mData.get(position).getName());
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClikListener != null) {
                    // getAdapterPosition is read at tap time rather than using the bound position,
                    // so the index stays correct after moves without a rebind. It can be
                    // NO_POSITION (-1) while the row is being removed.
                    mOnClikListener.OnItemClik(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The item view itself is cast, so the root of the row layout must be a TextView.
            tv_name = (TextView) itemView;
        }
    }
}

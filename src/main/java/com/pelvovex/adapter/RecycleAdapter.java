package com.pelvovex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvovex.R;

import java.util.ArrayList;

/**
 * 行业身份管理适配器
 */
public class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.MyViewHolder> implements
        ItemDragHelperCallback.ItemTouchHelperAdapter {
    ArrayList<IndustryManage> mData;// 这是数据源。
    public OnItemOnclikListener mOnClikListener;// 这是自定义的item点击事件接口
    private boolean isShowDelete = true;//是否显示删除按钮

    private Context mContext;

    public RecycleAdapter(ArrayList<IndustryManage> data, Context context) {
        mData = data;
        mContext = context;

    }

    /**
     * 根据手势滑动不断交换数据，是局部刷新
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The entry moves to toPosition and the ones between shift by one, as notifyItemMoved
        // shows it; the row is moved without rebinding it.
        mData.add(toPosition, mData.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);//更新RecycleView相关UI数据
    }

    /**
     * 删除某一行
     */
    @Override
    public void onItemDismiss(int position) {
        // Removal is by index; an index outside the list throws before the view is notified.
        // The rows from there on are rebound, so a new first row hides its delete button.
        mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size() - position);
    }

    /**
     * Replaces the list without notifying; the caller must refresh the view afterwards.
     */
    public void setmData(ArrayList<IndustryManage> mData) {
        this.mData = mData;
    }

    public void SetOnClikListener(OnItemOnclikListener mOnClikListener) {
        this.mOnClikListener = mOnClikListener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps its layout params while the
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_myview, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.tv_name.setText(mData.get(position).getName());
        // Listeners are attached only if one was set before this row was bound, and they report
        // the row's position when tapped.
        if (mOnClikListener != null) {
            holder.rv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClikListener.OnItemClik(v, holder.getAdapterPosition());
                }
            });

            holder.rv_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnClikListener.OnItemLongClik(v, holder.getAdapterPosition());
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });

        }
        //隐藏第一个删除
        if (position == 0) {
            holder.img_delete_item.setVisibility(View.GONE);
        } else {
            // Every row but the first follows isShowDelete.
            if (isShowDelete) {
                holder.img_delete_item.setVisibility(View.VISIBLE);
            } else {
                holder.img_delete_item.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * 设置删除按钮是否显示
     */
    public void setShowDelete(Boolean flag) {
        // A null flag throws on unboxing; notifyDataSetChanged rebinds every row so the new
        // visibility shows.
        isShowDelete = flag;
        notifyDataSetChanged();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rv_item;
        TextView tv_name;
        ImageView img_delete_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The view with id tv_item must be a RelativeLayout, or this cast throws.
            rv_item = (RelativeLayout) itemView.findViewById(R.id.tv_item);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            img_delete_item = (ImageView) itemView.findViewById(R.id.img_delete);
        }


    }


}

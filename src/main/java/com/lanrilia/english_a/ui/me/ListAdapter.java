/*
 * Adapter for the menu list on the personal page. It binds each row's title and icon from two
 * parallel lists and stores the row's position in the item view's tag. Clicks go through the
 * adapter itself, which reads that tag and calls the registered OnItemClickListener. Some rows
 * depend on fixed positions: position 5 shows the cache size and a spacer, and position 7 hides
 * its divider. When paySwitch is "0", the row titled "会员中心" is hidden.
 */
package com.lanrilia.english_a.ui.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.english_a.R;

import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.MyViewHolder> implements View.OnClickListener {
    private Context context;
    private List<String> list;
    private OnItemClickListener mOnItemClickListener;
    private View rowView;
    private int[] iconArray;
    /**
     * A raw list holding Integer resource IDs in the same order as list; onBindViewHolder casts
     * each one back to Integer.
     */
    private List iconList;
    private String cache;
    private String paySwitch;


    /**
     * The lists are kept as the caller passed them, so the caller's list also sets the row count.
     */
    public ListAdapter(Context context, List<String> list,List iconList,String cache,String paySwitch) {
        this.context = context;
        this.list = list;
        this.iconList = iconList;
        this.cache = cache;
        this.paySwitch = paySwitch;
    }

    //条目点击回调接口
    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    //创建ViewHolder,需要优化的时候用
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title,text;
        ImageView icon;
        View lint,space;
        LinearLayout layout;

        public MyViewHolder (View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            title = itemView.findViewById(R.id.title);
            text = itemView.findViewById(R.id.text);
            icon = itemView.findViewById(R.id.img_start);
            lint = itemView.findViewById(R.id.lint);
            space = itemView.findViewById(R.id.space);
        }
    }

    // 创建ViewHolder,用自定义的MyViewHolder
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //导入布局
        rowView = LayoutInflater.from(context).inflate(R.layout.me_listview, parent, false);
        // 实例化viewHolder
        MyViewHolder viewHolder = new MyViewHolder(rowView);
        //绑定监听器
        rowView.setOnClickListener(this);
        // The adapter is the listener for every row, so one onClick serves them all and reads the
        // position from the tag set in onBindViewHolder.
        return viewHolder;
    }

    // 绑定ViewHolder
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.title.setText(list.get(position));
        holder.icon.setImageResource((Integer) iconList.get(position));
        //将位置保存在itemView的Tag中，供点击时获取
        holder.itemView.setTag(position);
        // A recycled holder may come from a hidden or last row, so each row sets all three.
        if(paySwitch.equals("0")&&list.get(position).equals("会员中心")){
            // The layout is set to GONE inside the row, so the slot keeps its place in the count
            // and the position-based rules below are unchanged.
            holder.layout.setVisibility(View.GONE);
        }else {
            holder.layout.setVisibility(View.VISIBLE);
        }
        // Position 5 is the only row that shows the cache text and the spacer below it.
        if (position == 5){
            holder.space.setVisibility(View.VISIBLE);
            holder.text.setText(cache);
        }else {
            holder.space.setVisibility(View.GONE);
            holder.text.setText("");
        }
        if(position == 7){
            holder.lint.setVisibility(View.INVISIBLE);
        }else {
            holder.lint.setVisibility(View.VISIBLE);
        }
    }

    // 更新缓存大小
    public void setCache(String cache) {
        this.cache = cache;
        // Only row 5 displays cache, so only that row is rebound.
        notifyItemChanged(5);
    }

    // 设置监听器
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if(mOnItemClickListener!=null){
            // The tag holds the position from the last bind, boxed as Integer, and the cast
            // unboxes it.
            mOnItemClickListener.onItemClick(v,(int)v.getTag());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}

/*
 * Lists records, each shown as a title and a text, and reports row clicks to a registered listener
 * with the row's current adapter position. New records go on top through addItem and rows leave
 * through removeItem. Each change is applied to the list first and then announced to the
 * RecyclerView, so only the affected row is redrawn.
 */
package com.lanrilia.english_a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.english_a.R;

import java.util.ArrayList;

public class TarRecordAdapder extends RecyclerView.Adapter<TarRecordAdapder.ButViewHolder> implements View.OnClickListener{
    private Context context;
    private View butView;
    /**
     * Each element holds the title at index 0 and the text at index 1, so every array needs at
     * least two entries. The list is the caller's own object, so addItem and removeItem change it
     * for the caller too.
     */
    private ArrayList<String[]> textArray;

    public TarRecordAdapder(Context context, ArrayList text){
        this.context = context;
        this.textArray = text;
    }

    @NonNull
    @Override
    public ButViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        butView = LayoutInflater.from(context).inflate(R.layout.home_tar_record, parent, false);
        ButViewHolder holder = new ButViewHolder(butView);
        // One handler serves all rows, and onClick gets the position from the holder tagged while
        // binding.
        butView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ButViewHolder holder, int position) {
        holder.text.setText(textArray.get(position)[1]);
        holder.title.setText(textArray.get(position)[0]);
        // onClick reads the row's current position from its holder, which stays right after
        // addItem or removeItem moves the row without binding it again.
        holder.itemView.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return textArray.size();
    }



    public class ButViewHolder extends RecyclerView.ViewHolder{
        TextView text;
        TextView title;

        public ButViewHolder(View itemView) {
            super(itemView);
            text=itemView.findViewById(R.id.text);
            title=itemView.findViewById(R.id.title);
        }
    }


    @Override
    public void onClick(View v) {
        // A click with no listener set does nothing. getBindingAdapterPosition can return
        // NO_POSITION (-1) while the row is being removed.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, ((ButViewHolder) v.getTag()).getBindingAdapterPosition());
        }
    }

    private OnItemClickListener mOnItemClickListener;

    //定义接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    //供Activity或Fragment调用添加监听的方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void addItem(String[] record) {
        this.textArray.add(0,record);
        // Inserting at index 0 puts the newest record first, and notifyItemInserted(0) has to
        // follow the list change so the view sees the new count.
        notifyItemInserted(0);
    }

    public void removeItem(int position) {
        this.textArray.remove(position);
        // position must be a valid index in the list, or remove throws IndexOutOfBoundsException
        // before any notification is sent.
        notifyItemRemoved(position);
    }
}

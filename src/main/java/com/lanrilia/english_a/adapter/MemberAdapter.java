/*
 * Feeds a RecyclerView with one text row per string in the given list and passes row clicks to a
 * registered listener. Each row view gets the adapter itself as its click handler when it is
 * created. Its position is stored as the view's tag when it is bound, and onClick reads that tag
 * back to tell the listener which row was tapped. With no listener set, clicks are ignored.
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

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.ButViewHolder> implements View.OnClickListener{
    private Context context;
    private View butView;
    private ArrayList<String> textArray;

    public MemberAdapter(Context context, ArrayList text){
        this.context = context;
        this.textArray = text;
    }

    @NonNull
    @Override
    public ButViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        butView = LayoutInflater.from(context).inflate(R.layout.member_privilege, parent, false);
        ButViewHolder holder = new ButViewHolder(butView);
        // One handler object serves every row, and it tells the rows apart only by the tag that
        // onBindViewHolder sets.
        butView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ButViewHolder holder, int position) {
        holder.text.setText(textArray.get(position));
        // The tag is the position at the time of the last bind, and it is what onClick passes on
        // as the clicked position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return textArray.size();
    }



    public class ButViewHolder extends RecyclerView.ViewHolder{
        TextView text;

        public ButViewHolder(View itemView) {
            super(itemView);
            text=itemView.findViewById(R.id.text);
        }
    }


    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int)v.getTag());
        }
    }

    private OnItemClickListener mOnItemClickListener;

    //define interface
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    //供Activity或Fragment调用添加监听的方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}

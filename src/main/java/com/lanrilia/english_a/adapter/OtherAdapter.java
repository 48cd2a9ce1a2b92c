/*
 * Shows index-aligned lists as item_other rows. onBindViewHolder reads the same position from each
 * list and sets a click listener that reports the row's id to whatever was registered with
 * setOnItemClickListener. The lists start empty, so nothing shows until addDatas is called.
 */
package com.lanrilia.english_a.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.english_a.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of locally kept materials (favourites or history): cover, name and time. A click reports
 * the row's material id.
 */
public class OtherAdapter extends RecyclerView.Adapter<OtherAdapter.ButViewHolder> {
    private ArrayList<String> ids = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<String> times = new ArrayList<>();
    private ArrayList<String> imgs = new ArrayList<>();

    /**
     * The four lists are index-aligned; the item count comes from ids.
     */
    public void addDatas(ArrayList<String> ids, ArrayList<String> names, ArrayList<String> times, ArrayList<String> imgs) {
        // The lists are kept by reference. names, times and imgs need at least as many entries as
        // ids, or binding that position throws.
        this.ids = ids;
        this.names = names;
        this.times = times;
        this.imgs = imgs;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ButViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other, parent, false);
        return new ButViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ButViewHolder holder, int position) {
        // A new listener is set on every bind, so a recycled row reports the id of its current
        // position.
        final String id = ids.get(position);
        holder.name.setText(names.get(position));
        holder.time.setText(times.get(position));
        String img = imgs.get(position);
        // Picasso refuses an empty path, so a record without a cover keeps the empty image.
        if (img != null && img.length() != 0) {
            Picasso.get().load(img).into(holder.img);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until a listener is registered.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ids.size();
    }

    public class ButViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView name;
        TextView time;

        public ButViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
        }
    }

    /**
     * Read at click time, so it may be registered before or after addDatas.
     */
    private OnItemClickListener mOnItemClickListener;

    //定义接口
    public interface OnItemClickListener {
        void onItemClick(String id);
    }

    //供Activity或Fragment调用添加监听的方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}

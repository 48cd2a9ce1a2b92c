/*
 * An optional header takes adapter position 0 and moves every material down by one.
 * getItemViewType, getItemCount and onBindViewHolder all apply that same offset, and the span
 * lookup set on attach gives the header a whole row. The header view is supplied by the caller and
 * shown as is.
 */
package com.lanrilia.english_a.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.english_a.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A grid of materials (cover and name) under an optional header view. The header takes a whole
 * row of a GridLayoutManager; a click on a grid item reports that material's id.
 */
public class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    private View mHeaderView;
    private ArrayList<String> ids = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<String> covers = new ArrayList<>();

    /**
     * The three lists are index-aligned; the item count comes from ids.
     */
    public void addDatas(ArrayList<String> ids, ArrayList<String> names, ArrayList<String> covers) {
        // The lists are kept by reference. names and covers need at least as many entries as ids.
        this.ids = ids;
        this.names = names;
        this.covers = covers;
        notifyDataSetChanged();
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Once set, the header is position 0 and every material moves one down.
        notifyItemInserted(0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header, and only while a header view is set.
        return mHeaderView != null && position == 0 ? TYPE_HEADER : TYPE_NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The holder wraps the supplied view directly; onBindViewHolder returns early for it,
            // so it is never bound.
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review, parent, false);
        return new ButViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // Removes the header offset: with a header, position 3 shows the material at index 2.
        final int pos = mHeaderView == null ? position : position - 1;
        ButViewHolder holder = (ButViewHolder) viewHolder;
        final String id = ids.get(pos);
        holder.text.setText(names.get(pos));
        String cover = covers.get(pos);
        // Picasso refuses an empty path, so an item without a cover keeps the empty image.
        if (cover != null && cover.length() != 0) {
            Picasso.get().load(cover).into(holder.img);
        }
        // A new listener on every bind keeps a recycled item reporting its current id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // For example, 5 materials with a header give 6 positions.
        return mHeaderView == null ? ids.size() : ids.size() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is read at attach time, so it must be set on the RecyclerView before
        // setAdapter. Any other layout manager gets no span lookup.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With 2 columns the header spans 2 and each material spans 1, so materials
                    // fill rows of two below the header.
                    return getItemViewType(position) == TYPE_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    public class ButViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView text;

        public ButViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            text = itemView.findViewById(R.id.text);
        }
    }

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

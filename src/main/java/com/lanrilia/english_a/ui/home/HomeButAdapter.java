/*
 * Shows a grid of home-screen buttons from four parallel lists: icon resource ids, background
 * resource ids, titles and subtitles, all read by adapter position. Each inflated row uses the
 * adapter itself as its click listener. Binding stores the position as the row's tag, and onClick
 * reads that tag back and passes the view and position to the listener given to
 * setOnItemClickListener.
 */
package com.lanrilia.english_a.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.english_a.R;

import java.util.ArrayList;

/**
 * 首页按钮列表
 */
public class HomeButAdapter extends RecyclerView.Adapter<HomeButAdapter.ButViewHolder> implements View.OnClickListener{

    private Context context;
    /**
     * Raw lists: entries must be Integer resource ids, since binding casts each one to Integer
     * before use.
     */
    private ArrayList iconListArray;
    private ArrayList butBackgroundArray;
    private ArrayList<String> titleArray;
    private ArrayList<String> textArray;
    /**
     * Holds only the row most recently inflated; rows are reached through their holders instead.
     */
    private View butView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemClickListener mItemClickListener;

    /**
     * The lists are kept as given, not copied, and should have equal lengths: the count comes from
     * titleArray, so a shorter other list throws when that position is bound.
     */
    public HomeButAdapter(Context context, ArrayList iconList, ArrayList butBackground, ArrayList title, ArrayList text){
        this.context = context;
        this.iconListArray = iconList;
        this.butBackgroundArray = butBackground;
        this.titleArray = title;
        this.textArray = text;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public ButViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        butView = inflater.inflate(R.layout.home_button, parent, false);
        ButViewHolder viewHolder = new ButViewHolder(butView);
        butView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ButViewHolder holder, int position) {
        holder.title.setText(titleArray.get(position));
        holder.text.setText(textArray.get(position));
        holder.icon.setImageResource((Integer) iconListArray.get(position));
        holder.linearLayout.setBackgroundResource((Integer) butBackgroundArray.get(position));
        // The tag is the position at bind time; onClick casts it back to int, so a row must be
        // bound before it can be clicked.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return titleArray.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click does nothing.
        if(mOnItemClickListener != null){
            mOnItemClickListener.onItemClick(v, (int)v.getTag());
        }
    }


    /**
     * Finds the four child views once per inflated row, so binding only sets their content.
     */
    public class ButViewHolder extends RecyclerView.ViewHolder{

        TextView title;
        TextView text;
        ImageView icon;
        LinearLayout linearLayout;

        public ButViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.home_but_title);
            text = itemView.findViewById(R.id.home_but_text);
            icon = itemView.findViewById(R.id.home_but_icon);
            linearLayout = itemView.findViewById(R.id.home_but_bg);


        }
    }



}

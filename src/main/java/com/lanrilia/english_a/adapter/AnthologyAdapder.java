package com.lanrilia.english_a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.english_a.R;

import java.util.ArrayList;

/**
 * Shows one label per entry; a click reports the matching materialIds entry and the position
 * to the registered listener.
 */
public class AnthologyAdapder extends RecyclerView.Adapter<AnthologyAdapder.ButViewHolder>  {
    private Context context;
    private View butView;
    private ArrayList<String> materialIds;
    private ArrayList<String> labels;
    private String paySwitch;

    public AnthologyAdapder(Context context, ArrayList labels, ArrayList materialIds,String paySwitch){
        this.context = context;
        this.materialIds = materialIds;
        this.labels = labels;
        this.paySwitch = paySwitch;
    }

    @NonNull
    @Override
    public ButViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        butView = LayoutInflater.from(context).inflate(R.layout.video_anthology, parent, false);
        return new ButViewHolder(butView);
    }

    @Override
    public void onBindViewHolder(@NonNull ButViewHolder holder,  int position) {
        // materialIds must hold at least as many entries as labels, because the item count comes
        // from labels alone.
        final String materialId = materialIds.get(position);
        holder.text.setText(labels.get(position));
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set before any item is clicked, since this call has no null
                // check.
                mOnItemClickListener.onItemClick(materialId,position);
            }
        });
        // When paySwitch is "1", every item except the first shows the vip image, and a recycled
        // holder hides it again; paySwitch must not be null.
        if(position>0&&paySwitch.equals("1")){
            holder.img.setVisibility(View.VISIBLE);
        }else{
            holder.img.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }



    public class ButViewHolder extends RecyclerView.ViewHolder{
        TextView text;
        ImageView img;

        public ButViewHolder(View itemView) {
            super(itemView);
            text=itemView.findViewById(R.id.text);
            img=itemView.findViewById(R.id.vip);
        }
    }



    private OnItemClickListener mOnItemClickListener;

    //定义接口
    public interface OnItemClickListener {
        void onItemClick(String materialId,int position);
    }


    //供Activity或Fragment调用添加监听的方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}

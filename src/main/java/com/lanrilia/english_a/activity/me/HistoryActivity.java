/*
 * Shows the user's viewing history as a two-level list: the outer rows are time-period groups, and
 * each group holds a nested list of the materials viewed in it. initView sets the title, builds
 * the outer adapter, then sends the request. The success callback fills the outer adapter, and
 * each group's convert builds its own inner adapter. The shared adapter field must exist before
 * the response arrives, so setRecycler runs before setData.
 */
package com.lanrilia.english_a.activity.me;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanrilia.english_a.R;
import com.lanrilia.english_a.databinding.ActivityHistoryBinding;
import com.lanrilia.english_a.databinding.RecyHistoryBinding;
import com.lanrilia.english_a.databinding.RecyHistoryItemBinding;
import com.ltb.jqz_general.basic.BasicActivity;
import com.ltb.jqz_general.basic.Information;
import com.ltb.jqz_general.tools.net.HttpCallBack;
import com.ltb.jqz_general.tools.net.entity.Entity;
import com.ltb.jqz_general.tools.net.entity.HistorySearchEntity;
import com.lzy.okgo.OkGo;

public class HistoryActivity extends BasicActivity<ActivityHistoryBinding> {

    /**
     * Outer adapter with one row per time-period group, created in setRecycler and filled by the
     * request callback.
     */
    private BaseQuickAdapter<HistorySearchEntity.Data, BaseViewHolder> adapter;

    @Override
    protected ActivityHistoryBinding getViewBinding() {
        return ActivityHistoryBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        setTitleOrLeftFinish("历史记录", true, "", null);
        setRecycler();
        setData();
    }

    private void setRecycler() {
        // convert runs on every bind, including when a scrolled-off row is reused, so each bind
        // creates a new inner adapter and layout manager.
        adapter = new BaseQuickAdapter<HistorySearchEntity.Data, BaseViewHolder>(R.layout.recy_history) {
            @Override
            protected void convert(BaseViewHolder holder, HistorySearchEntity.Data data) {
                RecyHistoryBinding binding = RecyHistoryBinding.bind(holder.itemView);
                binding.title.setText(data.getTimePeriod());

                // This local adapter lists one group's materials and hides the outer field of the
                // same name inside this method.
                BaseQuickAdapter<HistorySearchEntity.MaterialDateList, BaseViewHolder> adapter = new BaseQuickAdapter<HistorySearchEntity.MaterialDateList, BaseViewHolder>(R.layout.recy_history_item) {
                    @Override
                    protected void convert(BaseViewHolder holder, HistorySearchEntity.MaterialDateList data) {
                        RecyHistoryItemBinding binding = RecyHistoryItemBinding.bind(holder.itemView);
                        // The cover image loads asynchronously into the row's image view, with the
                        // activity as Glide's lifecycle owner.
                        Glide.with(HistoryActivity.this.activity).load(data.getMaterialCover()).into(binding.img);
                        binding.name.setText(data.getMaterialName());
                        // The play time is shown as the server sends it, after a fixed text
                        // prefix, with no formatting.
                        binding.time.setText("已观看"+data.getPlayTime());
                    }
                };
                binding.recycler.setAdapter(adapter);
                binding.recycler.setLayoutManager(new LinearLayoutManager(getContext()));
                adapter.setList(data.getMaterialDateList());
            }
        };
        vb.recycler.setAdapter(adapter);
        vb.recycler.setLayoutManager(new LinearLayoutManager(activity));
    }

    private void setData() {
        // Sends the session token and app code, and the response's data list replaces the whole
        // outer list.
        OkGo.<HistorySearchEntity>post("https://api.app.example//app/exam/history/search")
                .params("app_sso_token", Information.getToken())
                .params("appCode", Information.getAppCode())
                .execute(new HttpCallBack<HistorySearchEntity>(HistorySearchEntity.class) {
                    @Override
                    public void onDataSuccess(HistorySearchEntity entity) {
                        adapter.setList(entity.getData());
                    }
                    // Errors are ignored, so the list keeps what it already shows, which is empty
                    // on first load.
                    @Override
                    public void onError(Entity entity) {

                    }
                });
    }

}

/*
 * Shows a leaderboard: a list with the top ranking entries and a header with the current user's
 * own score, rank and name. Each part comes from its own POST request that carries the token and
 * app code. initView builds the list adapter first and then fires both requests. The two callbacks
 * run independently, so the header and the list may fill in either order. A failed request is
 * ignored and leaves its views as they were.
 */
package com.lanrilia.english_a.activity.other;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanrilia.english_a.R;
import com.lanrilia.english_a.databinding.ActivityRankingListBinding;
import com.lanrilia.english_a.databinding.RecyRankBinding;
import com.lanrilia.english_a.OverallSituation;
import com.ltb.jqz_general.basic.BasicActivity;
import com.ltb.jqz_general.basic.Information;
import com.ltb.jqz_general.tools.net.HttpCallBack;
import com.ltb.jqz_general.tools.net.entity.Entity;
import com.ltb.jqz_general.tools.net.entity.MySelfEntity;
import com.ltb.jqz_general.tools.net.entity.RankEntity;
import com.lzy.okgo.OkGo;

public class RankingListActivity extends BasicActivity<ActivityRankingListBinding> {
    /**
     * Created in setRecycler and filled by the ranking callback, so it must exist before getData
     * runs.
     */
    private BaseQuickAdapter<RankEntity.Data, BaseViewHolder> adapter;

    @Override
    protected ActivityRankingListBinding getViewBinding() {
        return ActivityRankingListBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // The timestamp is the moment this screen opened, not when the server produced the data.
        vb.time.setText("更新时间: " + TimeUtils.getNowString());
        // setRecycler must run before getData, because the ranking callback writes into the
        // adapter.
        setRecycler();
        getUserData();
        getData();
    }

    private void setRecycler() {
        adapter = new BaseQuickAdapter<RankEntity.Data, BaseViewHolder>(R.layout.recy_rank) {
            @Override
            protected void convert(BaseViewHolder holder, RankEntity.Data data) {
                RecyRankBinding binding = RecyRankBinding.bind(holder.itemView);
                // Both views are reset on every bind because rows are recycled: a row last used
                // for rank 6 has its image hidden and would keep it hidden when reused for rank 2.
                binding.img.setVisibility(View.VISIBLE);
                binding.text.setVisibility(View.GONE);
                // Ranks 1 to 3 show a medal image; any other rank hides the image and shows the
                // number as text, e.g. rank 7 shows "7".
                switch (data.getRank()) {
                    case 1:
                        binding.img.setImageResource(R.drawable.icon_no1);
                        break;
                    case 2:
                        binding.img.setImageResource(R.drawable.icon_no2);
                        break;
                    case 3:
                        binding.img.setImageResource(R.drawable.icon_no3);
                        break;
                    default:
                        binding.img.setVisibility(View.GONE);
                        binding.text.setVisibility(View.VISIBLE);
                        binding.text.setText(String.valueOf(data.getRank()));
                        break;
                }
                binding.name.setText(data.getUserName());
                binding.score.setText(data.getScore());
            }
        };
        vb.recycler.setAdapter(adapter);
        vb.recycler.setLayoutManager(new LinearLayoutManager(OverallSituation.getContext()));
    }

    /**
     * 获取榜单
     */
    private void getData() {
        // The request asks for ten entries; the list shows however many entries the response
        // holds.
        OkGo.<RankEntity>post("https://api.service.example//app/exam/rank")
                .params("app_sso_token", Information.getToken())
                .params("appCode", Information.getAppCode())
                .params("rankQuantity", 10)
                .execute(new HttpCallBack<RankEntity>(RankEntity.class) {
                    @Override
                    public void onDataSuccess(RankEntity entity) {
                        // setList replaces the whole list, so a repeated call does not append to
                        // it.
                        adapter.setList(entity.getData());
                    }

                    @Override
                    public void onError(Entity entity) {
                    }
                });
    }

    private void getUserData() {
        OkGo.<MySelfEntity>post("https://api.service.example//app/exam/rank/myself")
                .params("app_sso_token", Information.getToken())
                .params("appCode", Information.getAppCode())
                .execute(new HttpCallBack<MySelfEntity>(MySelfEntity.class) {
                    @Override
                    public void onDataSuccess(MySelfEntity entity) {
                        // The server's score and rank are wrapped in Chinese unit text, e.g. rank
                        // 4 becomes "第4名".
                        vb.score.setText(entity.getData().getScore() + "分");
                        vb.ranking.setText("第" + entity.getData().getRank() + "名");
                        vb.name.setText(entity.getData().getUserName());
                    }

                    @Override
                    public void onError(Entity entity) {
                    }
                });
    }
}

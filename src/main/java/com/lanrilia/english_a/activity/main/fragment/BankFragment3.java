/*
 * Builds the practice setup screen. The user picks exactly one question count from a fixed grid,
 * toggles any number of repos from a fetched grid, and then starts practice. The two picks live in
 * orderNum and repoIds, which the item click listeners update. The start button needs both picks
 * to be set, then applies the membership gate, then passes both picks to PracticeActivity.
 */
package com.lanrilia.english_a.activity.main.fragment;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanrilia.english_a.R;
import com.lanrilia.english_a.activity.bank.PracticeActivity;
import com.lanrilia.english_a.databinding.FragmentBank3Binding;
import com.lanrilia.english_a.databinding.RecyBank3Binding;
import com.lanrilia.english_a.MemberActivity;
import com.ltb.jqz_general.basic.BasicFragment;
import com.ltb.jqz_general.basic.Information;
import com.ltb.jqz_general.tools.net.HttpCallBack;
import com.ltb.jqz_general.tools.net.bean.RecyBean;
import com.ltb.jqz_general.tools.net.entity.DetailEntity;
import com.ltb.jqz_general.tools.net.entity.Entity;
import com.lzy.okgo.OkGo;
import com.noober.background.drawable.DrawableCreator;

import java.util.ArrayList;
import java.util.HashMap;

import xyz.doikki.videoplayer.util.PlayerUtils;

public class BankFragment3 extends BasicFragment<FragmentBank3Binding> {

    /**
     * The selected question count; it stays 0 until the user taps an option in the first grid.
     */
    private int orderNum;
    private BaseQuickAdapter<RecyBean, BaseViewHolder> adapter1, adapter2;
    /**
     * Holds the string form of each selected repo id, in the order they were selected. An id is
     * added when its repo is turned on and removed when it is turned off.
     */
    private ArrayList<String> repoIds;

    /**
     * Built once in initView and reused by every bind in both grids, so binding a row does not
     * create new drawables.
     */
    private Drawable selDrawable1;
    private Drawable unDrawable1;
    private Drawable selDrawable2;
    private Drawable unDrawable2;

    @Override
    protected FragmentBank3Binding getViewBinding(final LayoutInflater inflater, final ViewGroup container) {
        return FragmentBank3Binding.inflate(inflater);
    }

    @Override
    protected void initView() {
        selDrawable1 = new DrawableCreator.Builder()
                .setSolidColor(getResources().getColor(R.color.theme_color))
                .setCornersRadius(PlayerUtils.dp2px(mContext, 5))
                .build();
        unDrawable1 = new DrawableCreator.Builder()
                .setSolidColor(getResources().getColor(R.color.greyE))
                .setCornersRadius(PlayerUtils.dp2px(mContext, 5))
                .build();
        selDrawable2 = new DrawableCreator.Builder()
                .setSolidColor(getResources().getColor(R.color.theme_color))
                .setCornersRadius(PlayerUtils.dp2px(mContext, 5))
                .build();
        unDrawable2 = new DrawableCreator.Builder()
                .setSolidColor(getResources().getColor(R.color.greyE))
                .setCornersRadius(PlayerUtils.dp2px(mContext, 5))
                .build();
        // Must exist before setRecycler, because the repo click listener adds to and removes from
        // this list.
        repoIds = new ArrayList<>();
        setRecycler();
        vb.but.but.setText("开始练习");
        vb.but.but.setOnClickListener(v -> {
            // A tap with no count chosen or no repo selected returns silently, without a toast or
            // navigation.
            if (orderNum == 0 | repoIds.size() == 0) {
                return;
            }
            if (Information.openPay() & !Information.isVip()) {
                toActivity(MemberActivity.class);
                ToastUtils.make().show("开通会员专享");
                return;
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("orderNum", orderNum);
            map.put("repoIds", repoIds);
            toActivity(PracticeActivity.class, map);
        });
    }

    private void setRecycler() {
        adapter1 = new BaseQuickAdapter<RecyBean, BaseViewHolder>(R.layout.recy_bank_3) {
            @Override
            protected void convert(final BaseViewHolder holder, final RecyBean entity) {
                RecyBank3Binding binding = RecyBank3Binding.bind(holder.itemView);
                binding.text.setText(entity.getStr1());
                binding.text.setBackground(null);
                binding.text.setBackground(entity.isBl1() ? selDrawable1 : unDrawable1);
                binding.text.setTextColor(entity.isBl1() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.grey3));
            }
        };
        adapter1.setOnItemClickListener((adapter, view, i) -> {
            // Single choice: the flag is true only at the tapped index and cleared on every other
            // row. orderNum comes from the tapped label, so tapping "30" sets it to 30.
            for (int j = 0; j < adapter1.getData().size(); j++) {
                RecyBean item = adapter1.getData().get(j);
                item.setBl1(j == i);
                if (j == i) {
                    Log.e(TAG, "选择题数:    " + item.getStr1());
                    orderNum = Integer.parseInt(item.getStr1());
                }
            }
            // A full refresh is needed because the previously selected row also changed and must
            // be redrawn unselected.
            adapter1.notifyDataSetChanged();
        });
        vb.recycler1.setAdapter(adapter1);
        vb.recycler1.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Six fixed options. Each label must be an integer string, because the click handler
        // parses it with Integer.parseInt.
        adapter1.addData(new RecyBean().setStr1("10"));
        adapter1.addData(new RecyBean().setStr1("20"));
        adapter1.addData(new RecyBean().setStr1("30"));
        adapter1.addData(new RecyBean().setStr1("50"));
        adapter1.addData(new RecyBean().setStr1("60"));
        adapter1.addData(new RecyBean().setStr1("90"));

        adapter2 = new BaseQuickAdapter<RecyBean, BaseViewHolder>(R.layout.recy_bank_3) {
            @Override
            protected void convert(final BaseViewHolder holder, final RecyBean entity) {
                RecyBank3Binding binding = RecyBank3Binding.bind(holder.itemView);
                binding.text.setText(entity.getStr1());
                binding.text.setBackground(null);
                binding.text.setBackground(entity.isBl1() ? selDrawable2 : unDrawable2);
                binding.text.setTextColor(entity.isBl1() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.grey3));
            }
        };

        // Multi choice: each tap flips the row's flag. For example, tapping the repo with id 7
        // adds "7" to repoIds, and tapping it again removes that string.
        adapter2.setOnItemClickListener((adapter, view, i) -> {
            RecyBean item = adapter2.getData().get(i);
            item.setBl1(!item.isBl1());
            if (item.isBl1()) {
                repoIds.add(String.valueOf(item.getI1()));
            } else {
                repoIds.remove(String.valueOf(item.getI1()));
            }
            adapter2.notifyDataSetChanged();
        });
        vb.recycler2.setAdapter(adapter2);
        vb.recycler2.setLayoutManager(new GridLayoutManager(mContext, 2));
        // The repo list is fetched once here, not in onResume, and rows are appended with addData.
        // The list is filled only when the view is set up.
        OkGo.<DetailEntity>post("https://api.quizapp.example//app/exam/repo/detail")
                .params("app_sso_token", Information.getToken())
                .params("appCode", Information.getAppCode())
                .execute(new HttpCallBack<DetailEntity>(DetailEntity.class) {
                    @Override
                    public void onDataSuccess(DetailEntity entity) {
                        for (DetailEntity.Data data : entity.getData()) {
                            // The label shows the repo name with its total in brackets. I1 keeps
                            // the repo id, and the click handler copies it into repoIds.
                            adapter2.addData(new RecyBean().setStr1(data.getRepoName() + "(" + data.getRepoAmount() + ")").setI1(data.getRepoId()));
                        }
                    }

                    @Override
                    public void onError(Entity entity) {
                    }
                });
    }

}

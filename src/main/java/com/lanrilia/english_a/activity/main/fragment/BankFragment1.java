/*
 * Builds the question-bank dashboard: three stat tiles, a tab pager of three RecyclerFragment
 * lists, and an overall progress line with an animated bar. initView labels the tiles and builds
 * the tabs once. Each onResume then posts three requests that carry the stored token and app code.
 * Their callbacks fill the wrong-answer and exam counts, fill the rank, and add up per-repo done
 * and total counts into a percentage that startAnim plays on the bar. Tapping the back area looks
 * up a sibling MainFragment2 in the parent fragment manager and calls setSlideTwo on it.
 */
package com.lanrilia.english_a.activity.main.fragment;

import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.fragment.app.Fragment;

import com.lanrilia.english_a.R;
import com.lanrilia.english_a.activity.bank.SimulationActivity;
import com.lanrilia.english_a.databinding.FragmentBank1Binding;
import com.ltb.jqz_general.basic.BasicFragment;
import com.ltb.jqz_general.basic.Information;
import com.ltb.jqz_general.tools.net.HttpCallBack;
import com.ltb.jqz_general.tools.net.entity.DetailEntity;
import com.ltb.jqz_general.tools.net.entity.Entity;
import com.ltb.jqz_general.tools.net.entity.MySelfEntity;
import com.ltb.jqz_general.tools.net.entity.exam.StatisticsEntity;
import com.ltb.jqz_general.tools.view.TabViewPagerUtil;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

public class BankFragment1 extends BasicFragment<FragmentBank1Binding> {

    @Override
    protected FragmentBank1Binding getViewBinding(final LayoutInflater inflater, final ViewGroup container) {
        return FragmentBank1Binding.inflate(inflater);
    }

    @Override
    protected void initView() {
        // Only the tile names are set here; the numbers beside them stay unset until the onResume
        // callbacks arrive.
        getItemData();
        setTabVp();
        vb.but.setOnClickListener(v -> toActivity(SimulationActivity.class));
        vb.clFragmentBack1.setOnClickListener(v -> {
            // Scans the fragments of the parent manager, so this only has an effect when a
            // MainFragment2 sits beside this fragment. The break means only the first match is
            // called, and if there is no match the tap does nothing.
            for (Fragment item : getParentFragmentManager().getFragments()) {
                if (item instanceof MainFragment2) {
                    ((MainFragment2) item).setSlideTwo();
                    break;
                }
            }
        });
    }

    private void setTabVp() {
        // titles and mFragments are parallel lists, so the title at index i labels the fragment at
        // index i. Adding or reordering a tab means changing both lists in the same order.
        List<String> titles = new ArrayList<>();
        List<Fragment> mFragments = new ArrayList<>();
        titles.add("英译汉");
        titles.add("作文");
        titles.add("模拟考试");
        mFragments.add(new RecyclerFragment("ayyh", 1));
        mFragments.add(new RecyclerFragment("axz", 2));
        mFragments.add(new RecyclerFragment("amnks", 3));
        // Every builder setter runs before setTabVP, which applies the collected settings to
        // vb.tab and vb.vp2.
        new TabViewPagerUtil()
                .setActivity(getActivity())
                .setmFragments(mFragments)
                .setTitles(titles)
                .setTab(vb.tab)
                .setVp2(vb.vp2)
                .setResView(R.layout.tap_text)
                .setTextColor(getResources().getColor(R.color.blue), getResources().getColor(R.color.grey6))
                .setTextSize(16, 14)
                .setTextWidth(86)
                .setTabVP();
    }

    private void getItemData() {
        // The tile order matters: onResume writes the rank into item1, wrong answers into item2
        // and the exam count into item3, matching these labels.
        vb.item1.name.setText("我的排名");
        vb.item2.name.setText("我的错题");
        vb.item3.name.setText("考试次数");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stat requests run on every resume, so the figures refresh each time the tab comes
        // back into view.
        OkGo.<StatisticsEntity>post("https://api.quizapp.example//app/exam/statistics")
                .params("app_sso_token", Information.getToken())
                .params("appCode", Information.getAppCode())
                .execute(new HttpCallBack<StatisticsEntity>(StatisticsEntity.class) {
                    @Override
                    public void onDataSuccess(StatisticsEntity entity) {
                        // On error, both callbacks here and below do nothing, so the tiles keep
                        // whatever text they already had.
                        vb.item2.num.setText(String.valueOf(entity.getData().getWrongCount()));
                        vb.item3.num.setText(String.valueOf(entity.getData().getExamCount()));
                    }

                    @Override
                    public void onError(Entity entity) {
                    }
                });
        // The statistics carry no rank; the user's own place in the ranking does.
        OkGo.<MySelfEntity>post("https://api.quizapp.example//app/exam/rank/myself")
                .params("app_sso_token", Information.getToken())
                .params("appCode", Information.getAppCode())
                .execute(new HttpCallBack<MySelfEntity>(MySelfEntity.class) {
                    @Override
                    public void onDataSuccess(MySelfEntity entity) {
                        vb.item1.num.setText(String.valueOf(entity.getData().getRank()));
                    }

                    @Override
                    public void onError(Entity entity) {
                    }
                });
        OkGo.<DetailEntity>post("https://api.quizapp.example//app/exam/repo/detail")
                .params("app_sso_token", Information.getToken())
                .params("appCode", Information.getAppCode())
                .execute(new HttpCallBack<DetailEntity>(DetailEntity.class) {
                    @Override
                    public void onDataSuccess(DetailEntity entity) {
                        // Adds up the counts over all repos, for example 30 of 100 plus 20 of 50
                        // gives 50 done of 150.
                        int doneAmount = 0;
                        int repoAmount = 0;
                        for (DetailEntity.Data data : entity.getData()) {
                            doneAmount += data.getDoneAmount();
                            repoAmount += data.getRepoAmount();
                        }
                        // Casting to float before dividing keeps the fraction; plain int division
                        // would give 0 whenever done is less than total. For 50/150 this gives
                        // 33.33, and the int cast truncates it to 33.
                        int value = (int) ((float) doneAmount / repoAmount * 100);
                        vb.titleNum.setText("已做题"+doneAmount+"题"+"/"+"共"+repoAmount+"题"+"("+value+"%)");
                        // Resets the bar so that each resume animates up from empty instead of
                        // starting from the previous value.
                        vb.progressBar.setProgress(0);
                        BankFragment1.this.startAnim(value);
                    }

                    @Override
                    public void onError(Entity entity) {
                    }
                });
    }

    private void startAnim(final int value) {
        // Counts from 0 to the target over 1000 ms with easing and pushes each frame's value into
        // the bar. A target of 33 moves the bar through 0, 1, ... 33, slow at both ends.
        ValueAnimator animator = ValueAnimator.ofInt(0, value);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> {
            try {
                int val = (int) animation.getAnimatedValue();
                vb.progressBar.setProgress(val);
            } catch (Exception e) {
            }
        });
        animator.start();
    }

}

/*
 * Builds a three-page screen in which a TabLayout and a ViewPager2 are linked by TabViewPagerUtil,
 * with one bank fragment and one tab title per page. A page-change callback guards the second
 * page. If that page is selected while no token is held, a toast appears, and after a short delay
 * the pager goes back to the first page and the login activity opens. setSlideTwo moves to that
 * same page, so it passes through the same guard.
 */
package com.lanrilia.english_a.activity.main.fragment;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.lanrilia.english_a.R;
import com.lanrilia.english_a.databinding.FragmentMain2Binding;
import com.lanrilia.english_a.LoginActivity;
import com.ltb.jqz_general.basic.BasicFragment;
import com.ltb.jqz_general.basic.Information;
import com.ltb.jqz_general.tools.view.TabViewPagerUtil;

import java.util.ArrayList;
import java.util.List;

public class MainFragment2 extends BasicFragment<FragmentMain2Binding> {

    /**
     * Created in initTabVp2 during initView, so it is null until the view has been set up.
     */
    private TabViewPagerUtil tabViewPagerUtil;

    @Override
    protected FragmentMain2Binding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentMain2Binding.inflate(inflater);
    }

    @Override
    protected void initView() {
        initTabVp2();
    }

    private void initTabVp2() {
        // The titles and fragments lists are paired by position: title i labels fragment i. A new
        // page must be added to both lists at the same index.
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();

        titles.add("模拟考试");
        titles.add("章节练习");
        titles.add("每日一练");

        fragments.add(new BankFragment1());
        fragments.add(new BankFragment2());
        fragments.add(new BankFragment3());

        tabViewPagerUtil = new TabViewPagerUtil();
        // Each builder setter only stores its setting on the helper. setTabVP comes last so that
        // the tab, pager, item layout, colours and sizes are all set before the tabs and pages are
        // linked.
        tabViewPagerUtil.setActivity(getActivity())
                .setmFragments(fragments)
                .setTitles(titles)
                .setTab(vb.tab)
                .setVp2(vb.vp2)
                .setResView(R.layout.tap_text)
                .setTextColor(getResources().getColor(R.color.blue),getResources().getColor(R.color.grey6))
                .setTextSize(16,14)
                .setTextWidth(86)
                .setTabVP();
        // Every method of this listener is empty, so tab clicks rely only on the linking done by
        // TabViewPagerUtil.
        vb.tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        vb.vp2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The second tab requires a logged-in user: go back and open the login screen
                if (position == 1 && Information.getToken().length()==0){
                    ToastUtils.make().show("请先登录");
                    // Posting with a 300 ms delay runs the jump back to page 0 after this callback
                    // has returned, not from inside the page change that is still being handled.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The pager moves back to page 0 before the login screen opens, so the
                            // locked page is not left showing behind it.
                            vb.vp2.setCurrentItem(0);
                            toActivity(LoginActivity.class);
                        }
                    }, 300);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * setCurrentItem(1) fires onPageSelected, so a caller without a token gets the same toast and
     * redirect as a swipe.
     */
    public void setSlideTwo() {
        vb.vp2.setCurrentItem(1);
    }
}

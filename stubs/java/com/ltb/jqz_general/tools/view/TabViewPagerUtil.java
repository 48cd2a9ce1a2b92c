/*
 * Stand-in for TabViewPagerUtil in the maker's library com.ltb.jqz_general, which no registry
 * serves: written from the app's callers. Ties a TabLayout to a ViewPager2 of fragments.
 */
package com.ltb.jqz_general.tools.view;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

/**
 * Set the parts with the chainable setters, then setTabVP(). Titles and fragments pair by index.
 * With a tab layout (setResView) each tab is drawn from it, its title in the first TextView found,
 * in the selected or unselected colour and size (sp); without one the tab shows the plain title.
 */
public class TabViewPagerUtil {
    private FragmentActivity activity;
    private List<Fragment> fragments;
    private List<String> titles;
    private TabLayout tab;
    private ViewPager2 vp2;
    private int resView;
    private boolean colorSet, sizeSet;
    private int selColor, unColor;
    private int selSize, unSize;
    private int textWidth;

    public TabViewPagerUtil setActivity(FragmentActivity activity) {
        this.activity = activity;
        return this;
    }

    public TabViewPagerUtil setmFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        return this;
    }

    public TabViewPagerUtil setTitles(List<String> titles) {
        this.titles = titles;
        return this;
    }

    public TabViewPagerUtil setTab(TabLayout tab) {
        this.tab = tab;
        return this;
    }

    public TabViewPagerUtil setVp2(ViewPager2 vp2) {
        this.vp2 = vp2;
        return this;
    }

    /** The layout each tab is inflated from. */
    public TabViewPagerUtil setResView(int resView) {
        this.resView = resView;
        return this;
    }

    public TabViewPagerUtil setTextColor(int selColor, int unColor) {
        this.selColor = selColor;
        this.unColor = unColor;
        colorSet = true;
        return this;
    }

    /** Text sizes in sp. */
    public TabViewPagerUtil setTextSize(int selSize, int unSize) {
        this.selSize = selSize;
        this.unSize = unSize;
        sizeSet = true;
        return this;
    }

    /** The width of each tab's title, in dp. */
    public TabViewPagerUtil setTextWidth(int textWidth) {
        this.textWidth = textWidth;
        return this;
    }

    public void setTabVP() {
        vp2.setAdapter(new FragmentStateAdapter(activity) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemCount() {
                return fragments.size();
            }
        });
        new TabLayoutMediator(tab, vp2, (t, position) -> {
            if (resView == 0) {
                t.setText(titles.get(position));
                return;
            }
            View view = LayoutInflater.from(tab.getContext()).inflate(resView, tab, false);
            TextView text = firstText(view);
            if (text != null) {
                text.setText(titles.get(position));
                if (textWidth > 0) {
                    text.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textWidth,
                            text.getResources().getDisplayMetrics()));
                }
            }
            t.setCustomView(view);
        }).attach();
        if (!colorSet && !sizeSet) {
            return;
        }
        if (resView == 0 && colorSet) {
            tab.setTabTextColors(unColor, selColor);
        }
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab t) {
                style(t, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab t) {
                style(t, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab t) {
            }
        });
        for (int i = 0; i < tab.getTabCount(); i++) {
            style(tab.getTabAt(i), i == tab.getSelectedTabPosition());
        }
    }

    private void style(TabLayout.Tab t, boolean selected) {
        if (t == null || t.getCustomView() == null) {
            return;
        }
        TextView text = firstText(t.getCustomView());
        if (text == null) {
            return;
        }
        if (colorSet) {
            text.setTextColor(selected ? selColor : unColor);
        }
        if (sizeSet) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selSize : unSize);
        }
    }

    private static TextView firstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

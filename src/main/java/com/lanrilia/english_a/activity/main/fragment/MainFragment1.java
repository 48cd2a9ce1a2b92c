/*
 * Builds the home tab. It shows a greeting chosen by the current hour, three buttons that each
 * open a PDF in PdfActivity, and a fixed list of four course cards. Each card opens VideoActivity
 * with its scene key under "scenes". The search button opens SearchActivity directly. The PDF
 * buttons and card buttons first check login and send a logged-out user to LoginActivity instead.
 */
package com.lanrilia.english_a.activity.main.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanrilia.english_a.R;
import com.lanrilia.english_a.activity.data.PdfActivity;
import com.lanrilia.english_a.activity.main.SearchActivity;
import com.lanrilia.english_a.activity.video.VideoActivity;
import com.lanrilia.english_a.databinding.FragmentMain1Binding;
import com.lanrilia.english_a.databinding.RecyF1Binding;
import com.lanrilia.english_a.LoginActivity;
import com.ltb.jqz_general.basic.BasicFragment;
import com.ltb.jqz_general.basic.Information;
import com.ltb.jqz_general.tools.net.bean.RecyBean;

import java.util.Date;

public class MainFragment1 extends BasicFragment<FragmentMain1Binding> {

    private BaseQuickAdapter<RecyBean, BaseViewHolder> adapter;

    @Override
    protected FragmentMain1Binding getViewBinding(final LayoutInflater inflater, final ViewGroup container) {
        return FragmentMain1Binding.inflate(inflater);
    }

    @Override
    protected void initView() {
        shouNowTime();
        setClick();
        setRecycler();
    }


    private void setRecycler() {
        // Each card reads its cover image from I1 and its title from Str1. Up to three type icons
        // come from I2, I3 and I4.
        adapter = new BaseQuickAdapter<RecyBean, BaseViewHolder>(R.layout.recy_f1) {
            @Override
            protected void convert(final BaseViewHolder holder, final RecyBean entity) {
                RecyF1Binding binding = RecyF1Binding.bind(holder.itemView);
                binding.img.setImageResource(entity.getI1());
                binding.title.setText(entity.getStr1());
                binding.include.type1.setImageResource(entity.getI2());
                binding.include.type2.setImageResource(entity.getI3());
                binding.include.type3.setImageResource(entity.getI4());
                // A zero icon id hides that slot, so a card that sets only two type icons shows
                // two.
                binding.include.type1.setVisibility(entity.getI2() == 0 ? View.GONE : View.VISIBLE);
                binding.include.type2.setVisibility(entity.getI3() == 0 ? View.GONE : View.VISIBLE);
                binding.include.type3.setVisibility(entity.getI4() == 0 ? View.GONE : View.VISIBLE);
                // The listener is set again on every bind and captures this entity, so a recycled
                // view always sends the Str3 of the card it currently shows.
                binding.but.setOnClickListener(v -> {
                    // Login is checked at click time rather than at bind time, so a user who logs
                    // in later can use the same card without a rebind.
                    if (!Information.isLogin()) {
                        toActivity(LoginActivity.class);
                        return;
                    }
                    toActivity(VideoActivity.class, "scenes", entity.getStr3());
                });
            }
        };
        // The Str3 values are the scene keys handed to VideoActivity; the other fields only drive
        // what the card shows.
        adapter.addData(new RecyBean().setI1(R.drawable.img_item_1).setI2(R.drawable.icon_video_type_4).setI3(R.drawable.icon_video_type_3).setStr1("[英语A级]听力理解").setStr2("Lena").setStr3("atllj"));
        adapter.addData(new RecyBean().setI1(R.drawable.img_item_2).setI2(R.drawable.icon_video_type_1).setI3(R.drawable.icon_video_type_2).setI4(R.drawable.icon_video_type_3).setStr1("[英语A级]词汇与语法").setStr2("Lena").setStr3("achyyf"));
        adapter.addData(new RecyBean().setI1(R.drawable.img_item_3).setI2(R.drawable.icon_video_type_4).setI3(R.drawable.icon_video_type_2).setStr1("[英语A级]阅读理解").setStr2("Lena").setStr3("aydljs"));
        adapter.addData(new RecyBean().setI1(R.drawable.img_item_4).setI2(R.drawable.icon_video_type_4).setI3(R.drawable.icon_video_type_2).setI4(R.drawable.icon_video_type_3).setStr1("[英语A级]考试大纲").setStr2("Lena").setStr3("aksdg"));
        vb.recycler.setAdapter(adapter);
        vb.recycler.setLayoutManager(new LinearLayoutManager(mContext));
    }

    private void setClick() {
        vb.search.setOnClickListener(v -> toActivity(SearchActivity.class));
        // Each PDF button repeats the same login check and then passes its file name under the
        // "type" key.
        vb.item1.setOnClickListener(v -> {
            if (!Information.isLogin()) {
                toActivity(LoginActivity.class);
                return;
            }
            toActivity(PdfActivity.class, "type", "zhinan.pdf");
        });
        vb.item2.setOnClickListener(v -> {
            if (!Information.isLogin()) {
                toActivity(LoginActivity.class);
                return;
            }
            toActivity(PdfActivity.class, "type", "zuowen.pdf");
        });
        vb.item3.setOnClickListener(v -> {
            if (!Information.isLogin()) {
                toActivity(LoginActivity.class);
                return;
            }
            toActivity(PdfActivity.class, "type", "cihuibiao.pdf");
        });
    }

    /**
     * Reads the hour as a 24-hour "HH" string and parses it into an int. Hours 0 to 11 get the
     * morning greeting, 12 and 13 noon, 14 to 17 afternoon, and 18 to 23 evening. For example, at
     * 13:30 the hour is 13, so the noon text is shown. It runs only from initView, so the greeting
     * is not updated while the view stays alive.
     */
    public void shouNowTime() {
        int time = Integer.parseInt(TimeUtils.date2String(new Date(), "HH"));
        if (time <= 11) {
            vb.title.setText("早上好，同学们！");
        } else if (time <= 13) {
            vb.title.setText("中午好，同学们！");
        } else if (time <= 17) {
            vb.title.setText("下午好，同学们！");
        } else {
            vb.title.setText("晚上好，同学们！");
        }
    }


}

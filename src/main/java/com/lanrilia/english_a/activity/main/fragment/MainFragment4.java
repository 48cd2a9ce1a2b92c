/*
 * Builds the personal-centre screen: a header with a VIP badge and the user name, and a fixed menu
 * of seven rows whose clicks are routed by their title text. The header name is refreshed from the
 * login state on every onResume. Tapping the head or the name either opens login or, when a token
 * is stored, asks the user to confirm logging out. Logout sends the token to the server, and only
 * on success clears the in-memory token, the stored token and the member flag. The
 * customer-service row differs between VIP and non-VIP users, both in the text it shows and in
 * what a tap does.
 */
package com.lanrilia.english_a.activity.main.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanrilia.english_a.R;
import com.lanrilia.english_a.activity.me.CollectionActivity;
import com.lanrilia.english_a.activity.me.HistoryActivity;
import com.lanrilia.english_a.activity.me.WrongActivity;
import com.lanrilia.english_a.activity.other.RankingListActivity;
import com.lanrilia.english_a.databinding.FragmentMain4Binding;
import com.lanrilia.english_a.MemberActivity;
import com.lanrilia.english_a.LoginActivity;
import com.lanrilia.english_a.MeOther;
import com.ltb.jqz_general.basic.BasicFragment;
import com.ltb.jqz_general.basic.Information;
import com.ltb.jqz_general.tools.net.HttpCallBack;
import com.ltb.jqz_general.tools.net.bean.RecyBean;
import com.ltb.jqz_general.tools.net.entity.Entity;
import com.lanrilia.english_a.tools.AppSharedUtil;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

public class MainFragment4 extends BasicFragment<FragmentMain4Binding> {
    private BaseQuickAdapter<RecyBean, BaseViewHolder> adapter;

    @Override
    protected FragmentMain4Binding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentMain4Binding.inflate(inflater);
    }

    @Override
    protected void initView() {
        // The badge image is set only when payment is enabled; otherwise the image from the layout
        // stays as it is.
        if (Information.openPay()){
            vb.vip.setImageResource(Information.isVip()?R.drawable.icon_vip_is:R.drawable.icon_vip_no);
        }
        setClick();
        setRecycler();
    }

    private void setRecycler() {
        adapter = new BaseQuickAdapter<RecyBean, BaseViewHolder>(R.layout.recy_me_list) {
            @Override
            protected void convert(BaseViewHolder holder, RecyBean recyBean) {
                holder.setText(R.id.title, recyBean.getStr1());
                holder.setImageResource(R.id.icon, recyBean.getI1());
                // The side text is cleared for every title except "清除历史照片". Because recycled views
                // keep their old text, this clearing stops a previous row's mail address from
                // appearing on another row.
                if (!recyBean.getStr1().equals("清除历史照片"))
                    holder.setText(R.id.text, "");
                // For non-VIP users the service row shows the mail address. setGone(id, false)
                // makes the text view visible before it is filled.
                if (recyBean.getStr1().equals("联系客服") && !Information.isVip()){
                    holder.setGone(R.id.text,false);
                    holder.setText(R.id.text, Information.getCustomerServiceMail());
                }

                holder.itemView.setOnClickListener(v -> {
                    // Dispatch is keyed by the displayed title, so titles in the list below must
                    // match these labels exactly. Titles without a case, such as the help and
                    // settings rows, open MeOther with the title as extra.
                    switch (recyBean.getStr1()) {
                        case "我的排名":
                            toActivity(RankingListActivity.class);
                            break;
                        case "我的收藏":
                            toActivity(CollectionActivity.class);
                            break;
                        case "我的错题":
                            toActivity(WrongActivity.class);
                            break;
                        case "观看记录":
                            toActivity(HistoryActivity.class);
                            break;
                        case "联系客服":
                            if (Information.isVip()){
                                // VIP users open the same MeOther screen as the default case, with
                                // the row title passed as the extra.
                                startActivity(new Intent(mContext, MeOther.class)
                                        .putExtra("title", recyBean.getStr1()));
                            }else {
                                // Non-VIP users get the service mail address copied instead
                                ClipboardUtils.copyText(Information.getCustomerServiceMail());
                                ToastUtils.make().show("成功复制至剪贴板");
                            }

                            break;
                        case "会员中心":
                            break;
                        default:
                            startActivity(new Intent(mContext, MeOther.class)
                                    .putExtra("title", recyBean.getStr1()));
                            break;
                    }
                });
            }
        };
        // Nested scrolling is turned off so that the list scrolls together with its parent rather
        // than on its own.
        vb.recycler.setLayoutManager(new LinearLayoutManager(mContext));
        vb.recycler.setItemAnimator(new DefaultItemAnimator());
        vb.recycler.setNestedScrollingEnabled(false);
        vb.recycler.setAdapter(adapter);
        // The order of this list is the order shown on screen. Each title has to match a switch
        // label exactly if it is to get its own action.
        List<RecyBean> list = new ArrayList<>();
        list.add(new RecyBean().setStr1("我的收藏").setI1(R.drawable.icon_me_list_wdsc));
        list.add(new RecyBean().setStr1("我的错题").setI1(R.drawable.icon_me_list_wdct));
        list.add(new RecyBean().setStr1("观看记录").setI1(R.drawable.icon_me_list_gkjl));
        list.add(new RecyBean().setStr1("我的排名").setI1(R.drawable.icon_me_list_gkjl));
        list.add(new RecyBean().setStr1("帮助反馈").setI1(R.drawable.icon_me_list_bzfk));
        list.add(new RecyBean().setStr1("联系客服").setI1(R.drawable.icon_me_list_lxkf));
        list.add(new RecyBean().setStr1("系统设置").setI1(R.drawable.icon_me_list_sz));
        adapter.setList(list);
        vb.recycler.setFocusable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs when the user comes back from the login activity, so the name picks
        // up a token that was set there.
        if (Information.getToken().length()==0){
            vb.name.setText("登录/注册");
        }else {
            vb.name.setText(Information.getUserName());
        }
    }

    private void setClick() {
        vb.vip.setOnClickListener(v -> {
            toActivity(MemberActivity.class);
        });
        vb.head.setOnClickListener(v -> {
            toLogin();
        });
        vb.name.setOnClickListener(v -> {
            toLogin();
        });
    }

    private void toLogin() {
        // This check asks whether the preference store holds a "token" key, whereas onResume reads
        // Information.getToken. A successful logout clears both, so afterwards both lead to the
        // login screen.
        if (!AppSharedUtil.contains(mContext,"token")){
            startActivity(new Intent(getContext(),LoginActivity.class));
        }else {
            AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                    .setMessage("确定退出登录?")
                    .setPositiveButton("确定", (dialog, which) -> {
                        logout();
                    })
                    .setNegativeButton("取消", (dialog, which) -> {
                    })
                    .create();
            alertDialog.show();
            // The buttons can be recoloured only after show(), because AlertDialog creates them at
            // that point and getButton returns null before it.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#419DE4"));
        }
    }

    private void logout() {
        // The current token is sent as the app_sso_token parameter of the logout request.
        OkGo.<Entity>post("https://api.app-vendor.example//app/sso/logout")
                .params("app_sso_token", Information.getToken())
                .execute(new HttpCallBack<Entity>(Entity.class) {
                    @Override
                    public void onDataSuccess(Entity entity) {
                        ToastUtils.make().show("退出登录成功");
                        // The local state is cleared only inside onDataSuccess. If the request
                        // fails, the token stays and the user remains logged in.
                        Information.setToken("");
                        AppSharedUtil.remove(mContext,"token");
                        // The name is set to "个人中心" here; the next onResume replaces it with
                        // "登录/注册", since the token is now empty.
                        vb.name.setText("个人中心");
                        Information.setMemberFlag("0");
                    }

                    @Override
                    public void onError(Entity entity) {
                        ToastUtils.make().show(entity.getMsg());
                    }
                });
    }
}

/*
 * Personal page fragment. It shows the user name, a member toggle button, a status-bar spacer and
 * a menu list built from parallel title and icon arrays. Login state lives in the application
 * object: an empty token means logged out. Tapping the avatar opens the login screen or offers to
 * log out, and logout calls /app/sso/logout and resets the token, member flag and name when the
 * reply code is "200". Menu clicks are routed by title text to the member pages, to MeOther with a
 * title extra, or to cache clearing, which refreshes the cache row. onResume reads the name again
 * so a login made elsewhere shows on return.
 */
package com.lanrilia.english_a.ui.me;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.english_a.LoginActivity;
import com.lanrilia.english_a.MeOther;
import com.lanrilia.english_a.MemberActivity;
import com.lanrilia.english_a.MemberingActivity;
import com.lanrilia.english_a.OverallSituation;
import com.lanrilia.english_a.R;
import com.lanrilia.english_a.tools.AppSharedUtil;
import com.lanrilia.english_a.tools.DataCleanManager;
import com.lanrilia.english_a.tools.Interface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MeFragment extends Fragment{

    private MeViewModel meViewModel;
    private String TAG = "MeFragment";
    //列表的标题与图标
    private String[] titleArray = {"会员中心", "历史记录", "收藏", "用户协议", "隐私条款", "清除缓存", "帮助反馈", "联系客服", "系统设置"};
    /**
     * Must match titleArray index for index. initView loops over titleArray's length, so a shorter
     * icon array throws, and ListAdapter's rules for position 5 and 7 assume this order, with
     * "清除缓存" at index 5.
     */
    private int[] iconArray  = {R.mipmap.icon_hyzx,R.mipmap.licon_ls,R.mipmap.icon_sc, R.mipmap.icon_yhxy, R.mipmap.icon_ys,R.mipmap.icon_hc, R.mipmap.icon_bz,R.mipmap.icon_lxkf,R.mipmap.icon_xtsz};
    //new一个List集合用于存放我们的数据
    private ArrayList list,iconList;
    //自定义的Adapter
    private ListAdapter listAdapter;
    private RecyclerView recyclerView;
    private TextView topView,text;
    private HeadPortrait headPortrait;
    private AppSharedUtil sharedUtil;
    private Intent intent;
    private DataCleanManager dataCleanManager;
    private OverallSituation overallSituation;
    /**
     * Kept as the shown value when reading the cache size fails.
     */
    private String cache = "0.00MB";
    private boolean isLogin =false;
    //网络请求接口
    private Interface anInterface;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        //获取视图纸，给所有要用的控件绑定id
        meViewModel = ViewModelProviders.of(this).get(MeViewModel.class);
        View root = inflater.inflate(R.layout.me, container, false);
        sharedUtil = new AppSharedUtil();
        anInterface = new Interface();
        context = root.getContext();
        // Login token, member flag, user name and pay switch are all read from and written to this
        // application object.
        overallSituation = (OverallSituation)getActivity().getApplication();
        headPortrait = root.findViewById(R.id.head);
        text = root.findViewById(R.id.text);
        recyclerView = root.findViewById(R.id.recyclerView);
        topView = root.findViewById(R.id.topView);
        Button huiyuan = (Button) root.findViewById(R.id.huiyuan);
        huiyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty token means logged in. The toggle only flips the stored flag between
                // "0" and "1" and relabels the button; no request is made.
                if (overallSituation.getToken().length() != 0) {
                    if (overallSituation.getMemberFlag().equals("0")) {
                        overallSituation.setMemberFlag("1");
                        Toast.makeText(context, "已经成为会员", Toast.LENGTH_SHORT).show();
                        huiyuan.setText("取消会员");
                    } else {
                        overallSituation.setMemberFlag("0");
                        Toast.makeText(context, "已经取消会员", Toast.LENGTH_SHORT).show();
                        huiyuan.setText("成为会员");
                    }
                }else{
                    Toast.makeText(context,"还没有登录",Toast.LENGTH_SHORT).show();
                }
            }
        });
        //初始化名称
        getInf();
        //获取手机的状态栏高度并给状态栏
        getStatusBarHeight(context, topView);
        //获取缓存大小
        try {
            // If the lookup throws, cache keeps its default of "0.00MB".
            cache = DataCleanManager.getTotalCacheSize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        headPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未登录时跳转登录，已登录时询问是否退出登录
                if (overallSituation.getToken().equals("")) {
                    if (intent != null) {
                        intent.clone();
                    }
                    // With an empty token the avatar opens the login screen; otherwise the dialog
                    // below asks whether to log out.
                    intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    new AlertDialog.Builder(getContext()).setMessage("是否退出登录")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    logout();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                }
            }
        });
        // Runs after the cache lookup, so the adapter is built with the measured size.
        initView();
        return root;
    }

    private void getInf() {
        // An empty name leaves the text view as the layout defined it.
        if (!overallSituation.getUserName().equals("")) {
            text.setText(overallSituation.getUserName());
        }
    }

    private void initView() {
        list = new ArrayList<String>();
        iconList = new ArrayList();
        for (int i = 0; i < titleArray.length; i++) {
            list.add(titleArray[i]);
            iconList.add(iconArray[i]);
        }

        // The pay switch is read once here; a later change only shows after the view is created
        // again.
        listAdapter = new ListAdapter(context, list,iconList,cache,overallSituation.getPaySwitch());
        //设置板式，纵向、横向
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        //设置垂直化
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        //设置RecyclerView 布局
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listAdapter);
        //点击事件
        listAdapter.setOnItemClickListener(new ListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Log.i(TAG, "onItemClick: " + postion);
                // Routing uses the title text, not the position, so reordering titleArray keeps
                // each action but moves which rows the adapter treats as positions 5 and 7.
                switch (list.get(postion).toString()){
                    case "会员中心":toMemebr();break;
                    case "历史记录":toPage("历史记录");break;
                    case "收藏":toPage("收藏");break;
                    case "用户协议":toPage("用户协议");break;
                    case "隐私条款":toPage("隐私条款");break;
                    case "清除缓存":
                        // The size is measured again and pushed to the adapter only when clearing
                        // reports success, and setCache then rebinds row 5.
                        if(dataCleanManager.clearAllCache(context)){
                            try {
                                cache = dataCleanManager.getTotalCacheSize(context);
                                listAdapter.setCache(cache);
                                Toast.makeText(context,"清除成功",Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }
                        break;
                    // This title opens MeOther with the extra "问题反馈" instead of the list title.
                    case "帮助反馈":toPage("问题反馈");break;
                    case "联系客服":toPage("联系客服");break;
                    case "系统设置":toPage("系统设置");break;
                }
            }
        });
    }

    //用于页面跳转
    private void toPage(String o) {
        Intent intent = new Intent(context,MeOther.class);
        // MeOther receives the page title through the "title" extra.
        intent.putExtra("title",o);
        startActivity(intent);
    }

    /**
     * 登出
     */
    private void logout(){
        Map param =new HashMap<String,Object>();
        // The current token is sent as "app_sso_token".
        param.put("app_sso_token",overallSituation.getToken());
        anInterface.requestData("/app/sso/logout", param, new Interface.VolleyCallback() {
            @Override
            public void onSuccess(final Map code) {
                // The reply can come after the fragment is detached, and getActivity() then
                // returns null, so the update is dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context,code.get("msg").toString(),Toast.LENGTH_SHORT).show();
                        // "code" and "msg" are read from the reply map. The local state is reset
                        // only when code equals the string "200"; any other code just shows the
                        // message.
                        if(code.get("code").equals("200")){
                            overallSituation.setToken("");
                            overallSituation.setMemberFlag("0");
                            overallSituation.setUserName("个人中心");
                            sharedUtil.remove(context,"token");
                            text.setText("个人中心");
                        }
                    }
                });
            }
        }, ()-> {
            // This second callback is Interface's error path; it only shows the timeout toast, and
            // the login state stays unchanged.
            Toast.makeText(context,"加载超时,请检查网络后重试!",Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * 获取状态栏高度并设置给topView
     */
    public static void getStatusBarHeight(Context context, TextView topView) {
        Resources resources = context.getResources();
        // Looks up the platform's own "status_bar_height" dimension by name.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        // topView serves as a spacer, so the content below starts under the status bar.
        topView.setHeight(height);
    }

    /**
     * 跳转会员界面
     */
    public void toMemebr() {
        // No token means the user is sent to log in. Otherwise flag "0" opens MemberActivity and
        // any other value opens MemberingActivity.
        if (overallSituation.getToken().length() == 0) {
            Toast.makeText(context, "请先登录！", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(context, LoginActivity.class));
        } else {
            startActivity(overallSituation.getMemberFlag().equals("0") ? new Intent(context, MemberActivity.class) : new Intent(context, MemberingActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the name when returning from LoginActivity or another screen.
        getInf();
    }
}

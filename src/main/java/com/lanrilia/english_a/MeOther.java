/*
 * Shows one section of a shared screen, picked by the "title" string in the launching Intent.
 * onCreate binds the header views, shows that string and passes it to ControlWindow. ControlWindow
 * reveals one hidden layout and wires its controls: a copy-to-clipboard button, history or
 * favorites lists that open VideoActivity, a WebView for the privacy or user terms, a feedback
 * form, and logout and account deletion. Network actions go through Interface.requestData. On a
 * "200" code they either clear the login state kept in the OverallSituation application and in
 * stored preferences, or just close the screen. Page time is reported to an analytics agent
 * between onResume and onPause.
 */
package com.lanrilia.english_a;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.english_a.adapter.OtherAdapter;
import com.lanrilia.english_a.tools.AppSharedUtil;
import com.lanrilia.english_a.tools.Interface;
import com.lanrilia.english_a.tools.sql.Collection;
import com.lanrilia.english_a.tools.sql.History;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class MeOther extends AppCompatActivity {


    /**
     * Log tag, used only by the clipboard copy in fk.
     */
    private String TAG = "MeOther";
    private TextView title,tips;
    private Context context;
    /**
     * One request helper is shared by logout, account deletion and feedback submission.
     */
    private Interface anInterface;
    /**
     * Header image that only the history section uses: it gets the delete icon and the clear-all
     * listener there.
     */
    private ImageView del;
    /**
     * Holds the token, user name, member flag, app code, phone number and channel abbreviation
     * that this screen reads and resets.
     */
    private OverallSituation application;
    private AppSharedUtil sharedUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_other);
        // The cast needs OverallSituation to be the app's Application class; any other class would
        // throw ClassCastException here.
        application = (OverallSituation)getApplication();
        // Kept so the anonymous listeners and dialog builders below can refer to this activity.
        context=this;
        anInterface=new Interface();
        sharedUtil=new AppSharedUtil();
        title=findViewById(R.id.title);
        del=findViewById(R.id.del);
        tips=findViewById(R.id.tips);
        Intent intent=getIntent();
        String tite=intent.getStringExtra("title");
        title.setText(tite);
        // Called last because every section handler relies on the title, tips and del fields
        // already being bound.
        ControlWindow(tite);
    }
    //控制页面
    public void ControlWindow(String name) {
        // The title extra must be present, since a switch on a null String throws. Paired labels
        // lead to the same section. A title matching no case leaves every section hidden, so only
        // the header shows.
        switch (name) {
            case "问题反馈":
            case "帮助反馈":
                feedbackProblem();
                break;
            case "隐私条款":
            case "隐私条约":
                privacy();
                break;
            case "用户协议":
                agreement();
                break;
            case "联系客服":
                fk();
                break;
            case "收藏":
                sc();
                break;
            case "系统设置":
                setUp();
                break;
            case "历史记录":
                ls();
                break;
        }

    }

    /**
     * Reveals the contact layout and makes its button copy a fixed text to the clipboard.
     */
    private void fk() {
        LinearLayout kf_layout=findViewById(R.id.kf_layout);
        kf_layout.setVisibility(View.VISIBLE);
        Button kf_but=findViewById(R.id.kf_but);
        kf_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) MeOther.this.getSystemService(Context.CLIPBOARD_SERVICE);
                // The first argument is only the clip's label. The clip replaces whatever the
                // clipboard held before.
                cmb.setPrimaryClip(ClipData.newPlainText("simple text copy", "1234567890"));
                Log.i(TAG, "copy: 复制成功");
                Toast.makeText(MeOther.this, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //历史记录

    /*
    查询所有历史记录
     */
    private void ls() {
        // 查询History表中所有的数据
        List<History> historyList = LitePal.findAll(History.class);
        // With no rows the tips view is shown and the method returns early. The list layout stays
        // hidden, and del gets neither the icon nor a listener, so there is nothing to clear.
        if(historyList.size()==0){
            tips.setVisibility(View.VISIBLE);
            return;
        }
        // Four parallel lists: index i of each list comes from the same record, in the order
        // findAll returned them.
        ArrayList<String> id = new ArrayList<>();
        ArrayList<String> name = new ArrayList<>();
        ArrayList<String> img = new ArrayList<>();
        ArrayList<String> time = new ArrayList<>();
        for (History record : historyList) {
            id.add(record.getIds());
            name.add(record.getName());
            img.add(record.getImg());
            time.add(record.getTime());
        }
        //获取id
        RecyclerView recyclerView = findViewById(R.id.sc_recyclerView);
        LinearLayout sc_layout=findViewById(R.id.sc_layout);
        sc_layout.setVisibility(View.VISIBLE);
        // The delete icon is set only in the history section, so favorites never offer a
        // clear-all.
        del.setImageResource(R.mipmap.del);
        //获取自定义的adapter
        OtherAdapter adaper=new OtherAdapter();
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        //设置Item增加、移除动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter takes id, name, time, img in that order, which differs from the order the
        // lists were filled above. sc passes them the same way.
        adaper.addDatas(id,name,time,img);
        //为recyclerView设置适配器
        recyclerView.setAdapter(adaper);
        //点击播放
        adaper.setOnItemClickListener(new OtherAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String ids) {
                // The clicked row's ids string is forwarded as the "id" extra that VideoActivity
                // is started with.
                Intent intent= new Intent(context,VideoActivity.class);
                intent.putExtra("id",ids);
                startActivity(intent);
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setMessage("是否清空所有历史记录")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A single empty list is passed as all four columns, which empties
                                // the adapter before the rows are deleted.
                                ArrayList<String> empty = new ArrayList<>();
                                adaper.addDatas(empty,empty,empty,empty);
                                // Removes every History row, then finish closes the screen instead
                                // of rebuilding the list.
                                LitePal.deleteAll(History.class);
                                Toast.makeText(context,"清除成功",Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)  {
                                // nothing
                            }
                        })
                        .create()
                        .show();
            }
        });

    }

    /*
    系统设置
     */
    private void setUp() {
        LinearLayout set=findViewById(R.id.set);
        TextView version=findViewById(R.id.version);
        Button logout=findViewById(R.id.logout);
        TextView cancellation=findViewById(R.id.cancellation);
        set.setVisibility(View.VISIBLE);
        // Here an empty token marks the logged-out state (a logout sets the name to a placeholder).
        // Logout and account deletion are hidden then, and their listeners check the same
        // condition again.
        if (application.getToken().equals("")){
            logout.setVisibility(View.GONE);
            cancellation.setVisibility(View.GONE);
        }
        // Shows the app's version name as obtained by OpenActivity's helper.
        version.setText(OpenActivity.getVersionName(context));
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (application.getToken().equals("")){
                    Toast.makeText(context,"您尚未登录",Toast.LENGTH_SHORT).show();
                    return;
                }
                new AlertDialog.Builder(context)
                        .setMessage("是否退出登录")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //退出登录操作
                                HashMap<String,String> formData=new HashMap<>();
                                // The token is the only field sent to the logout endpoint.
                                formData.put("app_sso_token",application.getToken());
                                anInterface.requestData("/app/sso/logout",  formData, new Interface.VolleyCallback() {
                                    @Override
                                    public void onSuccess(Map response) {
                                        // The toast and finish are posted with runOnUiThread so
                                        // they run on the main thread whichever thread the
                                        // callback comes from.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(context,response.get("msg").toString(),Toast.LENGTH_SHORT).show();
                                                // The server's message is shown in every case. Only
                                                // a "200" code resets the session: empty token,
                                                // placeholder user name, member flag "0", and the
                                                // saved "token" entry removed so a later start is
                                                // also logged out.
                                                if (response.get("code").equals("200")){
                                                    application.setToken("");
                                                    application.setUserName("个人中心");
                                                    application.setMemberFlag("0");
                                                    sharedUtil.remove(context,"token");
                                                    finish();
                                                }
                                            }
                                        });

                                    }
                                }, ()-> Toast.makeText(MeOther.this,
                                        "加载超时,请检查网络后重试!", Toast.LENGTH_SHORT).show());

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)  {
                                // nothing
                            }
                        })
                        .create()
                        .show();
            }
        });
        // Deleting the account needs two confirmations in a row; only the second "确定" calls
        // cancellation.
        cancellation.setOnClickListener(v -> {
            if (application.getToken().equals("")){
                Toast.makeText(context,"您尚未登录",Toast.LENGTH_SHORT).show();
                return;
            }
            new AlertDialog.Builder(context)
                    .setMessage("是否注销账号")
                    .setPositiveButton("确定", (dialog, which) -> {
                        new AlertDialog.Builder(context)
                                .setMessage("一旦注销无法还原,是否确定继续注销?")
                                .setPositiveButton("确定", (dialog1, which1) -> cancellation())
                                .setNegativeButton("取消", (dialog12, which12) -> {
                                    // nothing
                                })
                                .create()
                                .show();
                    })
                    .setNegativeButton("取消", (dialog, which) -> {
                        // nothing
                    })
                    .create()
                    .show();
        });
    }

    /*
    注销账号
     */
    public void cancellation(){
        // Sends the app code, phone number and token to the account-deletion endpoint.
        HashMap<String, String> formData = new HashMap<>();
        formData.put("appCode", application.getAppCode());
        formData.put("phonenumber", application.getPhonenumber());
        formData.put("app_sso_token",application.getToken());
        // On a "200" code this clears the same state as logout and closes the screen; any other
        // code only shows the server's message.
        anInterface.requestData("/app/member/destroy",formData,  response -> runOnUiThread(() -> {
            Toast.makeText(context,response.get("msg").toString(),Toast.LENGTH_SHORT).show();
            if (response.get("code").equals("200")){
                application.setToken("");
                application.setUserName("个人中心");
                application.setMemberFlag("0");
                AppSharedUtil.remove(context,"token");
                finish();
            }
        }), new Interface.Failure() {
            @Override
            public void onFailure() {
                // Network failure only shows a timeout toast; the login state stays untouched.
                Toast.makeText(MeOther.this,
                        "加载超时,请检查网络后重试!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
    收藏
     */
    private void sc() {
        // Same flow as the history section, but it reads the Collection table and wires no delete
        // action.
        ArrayList<String> id = new ArrayList<>();
        ArrayList<String> name = new ArrayList<>();
        ArrayList<String> img = new ArrayList<>();
        ArrayList<String> time = new ArrayList<>();
        // 查询Collection表中所有的数据
        List<Collection> collectionList = LitePal.findAll(Collection.class);
        // An empty favorites table shows the tips view and leaves the list hidden.
        if(collectionList.size()==0){
            tips.setVisibility(View.VISIBLE);
            return;
        }
        for (Collection record : collectionList) {
            id.add(record.getIds());
            name.add(record.getName());
            img.add(record.getImg());
            time.add(record.getTime());
        }
        //获取id
        RecyclerView recyclerView = findViewById(R.id.sc_recyclerView);
        LinearLayout sc_layout=findViewById(R.id.sc_layout);
        sc_layout.setVisibility(View.VISIBLE);
        //获取自定义的adapter
        OtherAdapter adaper=new OtherAdapter();
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        //设置Item增加、移除动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Same id, name, time, img argument order as in ls.
        adaper.addDatas(id,name,time,img);
        //为recyclerView设置适配器
        recyclerView.setAdapter(adaper);
        //点击播放
        adaper.setOnItemClickListener(new OtherAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String ids) {
                Intent intent= new Intent(context,VideoActivity.class);
                intent.putExtra("id",ids);
                startActivity(intent);
            }
        });
    }

    /*
    隐私条款
     */
    private void privacy() {
        // Reveals the shared web layout and loads the privacy page, adding the channel
        // abbreviation from the application as a query parameter.
        LinearLayout privacy_layout=findViewById(R.id.privacy_layout);
        WebView privacy_text=findViewById(R.id.privacy_text);
        privacy_layout.setVisibility(View.VISIBLE);
        WebSettings webSettings = privacy_text.getSettings();
        webSettings.setJavaScriptEnabled(true);
        privacy_text.loadUrl("http://api.host.example/app/protocol/privacy?appCode=english_a&channelAbbreviation="+application.getChannelAbbreviation());
        // WebView timers are process-wide, so pausing and then at once resuming them leaves timers
        // running for every WebView.
        privacy_text.pauseTimers();//这里将暂停各个webview
        privacy_text.resumeTimers();//这里将回复各个webview
        // This is the same settings object as webSettings. The options take effect on top of the
        // load already started.
        WebSettings settings = privacy_text.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);//显示网页中的图片
    }

    /*
   用户协议
    */
    private void agreement() {
        // Same steps as privacy, in the same layout; only the requested page path differs.
        LinearLayout privacy_layout=findViewById(R.id.privacy_layout);
        WebView privacy_text=findViewById(R.id.privacy_text);
        privacy_layout.setVisibility(View.VISIBLE);
        WebSettings webSettings = privacy_text.getSettings();
        webSettings.setJavaScriptEnabled(true);
        privacy_text.loadUrl("http://api.host.example/app/protocol/user?appCode=english_a&channelAbbreviation="+application.getChannelAbbreviation());
        privacy_text.pauseTimers();//这里将暂停各个webview
        privacy_text.resumeTimers();//这里将回复各个webview
        WebSettings settings = privacy_text.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);//显示网页中的图片
    }


    /*
    问题反馈
     */
    private void feedbackProblem() {
        LinearLayout feedback_layout=findViewById(R.id.feedback_layout);
        EditText feedback_edit=findViewById(R.id.feedback_edit);
        EditText feedback_email=findViewById(R.id.feedback_email);
        Button feedback_but=findViewById(R.id.feedback_but);
        feedback_layout.setVisibility(View.VISIBLE);
        feedback_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String edit = feedback_edit.getText().toString();
                String email = feedback_email.getText().toString();
                // Submission is refused only when both fields are empty. Text in either field
                // alone is enough to send the form.
                if (edit.length() == 0 && email.length() == 0) {
                    Toast.makeText(context, "请填写完整", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The app code is sent along with the description and email exactly as typed.
                HashMap<String, String> formData = new HashMap<>();
                formData.put("appCode", application.getAppCode());
                formData.put("problemDescription", edit);
                formData.put("contactEmail", email);
                anInterface.requestData("/app/feedback/add",  formData, new Interface.VolleyCallback() {
                    @Override
                    public void onSuccess(Map response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The code is compared through toString. "200" shows success and
                                // closes the screen; any other code shows the server's message and
                                // keeps the form open.
                                if (response.get("code").toString().equals("200")){
                                    Toast.makeText(context,"提交成功",Toast.LENGTH_SHORT).show();
                                    finish();
                                }else{
                                    Toast.makeText(context,response.get("msg").toString(),Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }, new Interface.Failure() {
                    @Override
                    public void onFailure() {
                        // Failure leaves the form and its text in place so the user can try again.
                        Toast.makeText(MeOther.this,
                                        "加载超时,请检查网络后重试!",
                                Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    /**
     * Takes a View so it can serve as a click handler; it simply closes the screen.
     */
    public void closePage(View view) {
        finish();
    }

    /**
     * 统计页面"MainScreen"为页面名称，可自定义
     */
    @Override
    public void onResume() {
        super.onResume();
        // Every section reports under the same page name. onPause ends that page, so each visible
        // period is counted once.
        MobclickAgent.onPageStart("MainScreen"); // 手动统计页面("MainScreen"为页面名称，可自定义)
    }

    /**
     * "MainScreen"为页面名称，可自定义
     */
    @Override
    public void onPause() {
        super.onPause();
        // Ends the page started in onResume under the same name, keeping the start and end calls
        // paired.
        MobclickAgent.onPageEnd("MainScreen");
    }

}

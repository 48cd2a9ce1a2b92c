/*
 * Shows membership plans and perks, lets the user pick one of three plans and a payment method,
 * and starts payment through Alipay or WeChat. onCreate wires the clicks and sends two server
 * requests: loadPrivilege fills the perk grid, and, when a token exists, loadPlan splits
 * '&'-joined plan fields into the emap arrays that refreshData and chooseTime read by index. The
 * chosen plan id and pay mode live in static fields that the pay button reads. An Alipay payment
 * runs on a worker thread and reports back through mHandler, where a success status refreshes the
 * member flag from the server and closes the screen. Coming back to the screen runs onRestart,
 * which re-reads member info.
 */
package com.lanrilia.english_a;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.lanrilia.english_a.adapter.MemberAdapter;
import com.lanrilia.english_a.tools.AppSharedUtil;
import com.lanrilia.english_a.tools.Interface;
import com.lanrilia.english_a.tools.pay.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberActivity extends AppCompatActivity {
    private String TAG = "MemberActivity";
    private TextView money, userName, vipTime ,pay ;
    private LinearLayout freePlan1, freePlan2 , freePlan3;
    private TextView freePlanName_1, freePlanPrice_1, freePlanOp_1, freePlanRenew_1;
    private TextView freePlanName_2, freePlanPrice_2, freePlanOp_2, freePlanRenew_2;
    private TextView freePlanName_3, freePlanPrice_3, freePlanOp_3, freePlanRenew_3;
    private OverallSituation overallSituation;
    private Interface anInterface;
    private Context context;
    /**
     * Static, so the last chosen plan id outlives this activity instance. Empty means no plan is
     * chosen, which the pay button rejects; chooseTime sets it from emap.
     */
    private static String planId = "";
    private ImageView zfb, wx;
    private RecyclerView recyclerView;
    /**
     * 0 selects Alipay, which is the default because a static int starts at 0, and 1 selects
     * WeChat. It is static like planId, so the choice carries over to the next instance.
     */
    private static int payMode;
    /**
     * The what code that mHandler treats as an Alipay result map.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * The keys name, Price, Op, Renew and planId each map to the '&'-split server field. The same
     * index across the arrays describes the same plan; index 1 is the second card.
     */
    private HashMap<String, String[]> emap;

    /**
     * Built by alipay() and started on a new thread right after. It must be assigned before the
     * Thread is constructed, because the thread takes whatever this field holds at that moment.
     */
    private Runnable payRunnable;

    /**
     * Taken from the application object in onCreate and used only to send the WeChat pay request.
     */
    private IWXAPI api;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        overallSituation = (OverallSituation) getApplication();
        emap = new HashMap<String, String[]>();
        context = this;
        anInterface = new Interface();

        freePlan1 = findViewById(R.id.Plan1);
        freePlan2 = findViewById(R.id.Plan2);
        freePlan3 = findViewById(R.id.Plan3);
        recyclerView = findViewById(R.id.recyclerView);
        zfb = findViewById(R.id.member_buymode_zfb);
        wx = findViewById(R.id.member_buymode_wx);
        freePlanName_1 = findViewById(R.id.planName_1);
        freePlanName_2 = findViewById(R.id.planName_2);
        freePlanName_3 = findViewById(R.id.planName_3);
        freePlanPrice_1 = findViewById(R.id.planPrice_1);
        freePlanPrice_2 = findViewById(R.id.planPrice_2);
        freePlanPrice_3 = findViewById(R.id.planPrice_3);
        freePlanOp_1 = findViewById(R.id.planOp_1);
        freePlanOp_2 = findViewById(R.id.planOp_2);
        freePlanOp_3 = findViewById(R.id.planOp_3);
        freePlanRenew_1 = findViewById(R.id.planRenew_1);
        freePlanRenew_2 = findViewById(R.id.planRenew_2);
        freePlanRenew_3 = findViewById(R.id.planRenew_3);
        money = findViewById(R.id.money);
        userName = findViewById(R.id.user_name);
        vipTime = findViewById(R.id.vip_time);
        pay = findViewById(R.id.pay);
        //微信接口
        api =  overallSituation.iwxapi;


        //套餐选中事件
        freePlan1.setOnClickListener(view -> chooseTime(1));
        freePlan2.setOnClickListener(view -> chooseTime(2));
        freePlan3.setOnClickListener(view -> chooseTime(3));
        //支付方式默认支付宝
        zfb.setOnClickListener(view -> {
            zfb.setImageResource(R.mipmap.member_buymode_sel);
            wx.setImageResource(R.mipmap.member_buymode_cancel);
            payMode = 0;
        });
        wx.setOnClickListener(view -> {
            zfb.setImageResource(R.mipmap.member_buymode_cancel);
            wx.setImageResource(R.mipmap.member_buymode_sel);
            payMode = 1;
        });
        //点击支付
        pay.setOnClickListener(view -> {
            // planId stays empty until chooseTime has run. Because it is static, a value left by
            // an earlier instance also passes this check.
            if(planId.length() == 0){
                Toast.makeText(context,"请选择购买套餐",Toast.LENGTH_SHORT).show();
                return;
            }

            // The same body is sent to whichever pay endpoint payMode selects.
            HashMap<String ,String> eMap = new HashMap<>();
            eMap.put("app_sso_token",overallSituation.getToken());
            eMap.put("appCode",overallSituation.getAppCode());
            eMap.put("channelAbbreviation",overallSituation.getChannelAbbreviation());
            eMap.put("planId",planId);    //套餐编号
            Log.d(TAG, "onClick: 套餐编号"+ planId);
            switch (payMode){
                case 0:
                    //支付宝支付
                    boolean zfb = isAliPayInstalled(context);
                    if(zfb){
                        anInterface.requestData("/pay/aliPay/appPay", eMap, new Interface.VolleyCallback() {
                            @Override
                            public void onSuccess(Map map) {

                                if(map.get("code").equals("200")){
                                    // On code "200" the response carries payBody, which is passed
                                    // unchanged as the order string to PayTask.payV2.
                                    alipay(map.get("payBody").toString());
                                    // 必须异步调用
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();

                                }else {
                                    //失败
                                    Message message = Message.obtain();
                                    // messageHandler ignores what and only toasts obj, so the 1
                                    // here is only a label.
                                    message.what = 1;
                                    message.obj = "请求支付失败，请稍后重试"+map.get("code");
                                    messageHandler.sendMessage(message);
                                }

                            }
                        }, new Interface.Failure() {
                            @Override
                            public void onFailure() {
                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = "请检查网络后重试";
                                messageHandler.sendMessage(message);
                            }
                        });
                    }
                    break;
                case 1:

                    boolean wx = isWeixinAvilible(context);
                    if(wx){
                        anInterface.requestData("/pay/wxPay/appPay", eMap, new Interface.VolleyCallback() {
                            @Override
                            public void onSuccess(Map map) {

                                if(map.get("code").equals("200")){

                                    for (Object key: map.keySet()){
                                        String data = map.get(key).toString();
                                        Log.i(TAG, "数据: "+key+"   "+data);
                                    }
                                    // Each PayReq field is copied from the response key of the
                                    // same meaning; only appId comes from local app state. No
                                    // result of sendReq is handled in this class.
                                    PayReq req = new PayReq();
                                    req.appId = overallSituation.getWXKEY();
                                    req.partnerId = map.get("partnerid").toString();
                                    req.prepayId = map.get("prepayid").toString();
                                    req.packageValue = map.get("package").toString();
                                    req.nonceStr = map.get("noncestr").toString();
                                    req.timeStamp = map.get("timestamp").toString();
                                    req.sign = map.get("sign").toString();
                                    api.sendReq(req);

                                }else {
                                    //失败
                                    Message message = Message.obtain();
                                    message.what = 1;
                                    message.obj = "请求支付失败，请稍后重试"+map.get("code")+map.get("msg");
                                    messageHandler.sendMessage(message);
                                }

                            }
                        }, new Interface.Failure() {
                            @Override
                            public void onFailure() {
                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = "请检查网络后重试";
                                messageHandler.sendMessage(message);
                            }
                        });
                    }
                    break;
            }



        });


        loadPrivilege();
        if (overallSituation.getToken().length() != 0) {
            loadPlan();
        }else {
            Toast.makeText(this,"请检查登录状态!",Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Created by a field initialiser on the thread that builds the activity, so the no-arg Handler
     * binds to that thread's Looper. It toasts msg.obj as text whatever msg.what is.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg)
        {
            super.handleMessage(msg);
            Toast.makeText(context,msg.obj.toString(),Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Only stores a Runnable, and nothing runs until a Thread is started with payRunnable. The
     * runnable calls payV2 with str and true, then posts the result map to mHandler under
     * SDK_PAY_FLAG.
     */
    private void alipay(final String  str){
        payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(MemberActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(str, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

    }
    /**
     * Receives the result map posted by payRunnable. Status "9000" counts as success: it toasts,
     * asks the server for the member flag, and finishes. Any other status only toasts a failure.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(MemberActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // refreshMemberFlag is asynchronous and writes to the application object,
                        // so its result still lands after finish() has closed this screen.
                        refreshMemberFlag();
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(MemberActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };




    //会员状态以服务端为准
    private void refreshMemberFlag() {
        // Sends only the token. On code 200 it stores memberFlag in the application object, so
        // other screens see the server's value. Errors such as a missing memberFlag are logged,
        // and network failures are ignored.
        HashMap<String ,String> eMap = new HashMap<>();
        eMap.put("app_sso_token",overallSituation.getToken());
        anInterface.requestData("/app/member/getMemberInfo",eMap,new Interface.VolleyCallback() {
            @Override
            public void onSuccess(Map map) {
                try {
                    if(map.get("code").equals("200")){
                        overallSituation.setMemberFlag(map.get("memberFlag").toString());
                    }
                }catch (Exception e){
                    Log.e(TAG, "onSuccess: " ,e);
                }
            }
        }, new Interface.Failure() {
            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();//onRestart是从后台重新回到前台才被调用
        //调用刷新页面方法
        AppSharedUtil appSharedUtil = new AppSharedUtil();
        // Reads the token from AppSharedUtil storage instead of overallSituation, and writes it
        // back through setToken once member info arrives.
        String token = appSharedUtil.get(MemberActivity.this,"token","").toString();
        HashMap<String ,String> eMap = new HashMap<>();
        eMap.put("app_sso_token",token);
        anInterface.requestData("/app/member/getMemberInfo",eMap,new Interface.VolleyCallback() {
            @Override
            public void onSuccess(Map map) {

                try {
                    if(map.get("code").equals("200")){
                        //显示数据
                        for (Object key: map.keySet()){
                            String data = map.get(key).toString();
                            Log.i(TAG, "获取用户信息: "+key+"   "+data);
                        }
                        // A missing key throws at its get and is logged by the catch, which leaves
                        // the later setters unrun.
                        overallSituation.setMemberFlag(map.get("memberFlag").toString());
                        if (map.get("memberFlag").toString().equals("1")){
                            //已成为会员
                            Toast.makeText(MemberActivity.this,"您已成为会员！",Toast.LENGTH_SHORT).show();
                            // finish() does not return early, so the userName, phone, expiry and
                            // token are still copied afterwards.
                            finish();
                        }
                        overallSituation.setUserName(map.get("userName").toString());
                        overallSituation.setPhonenumber(map.get("phonenumber").toString());
                        overallSituation.setVipExpirationTime(map.get("vipExpirationTime").toString());
                        overallSituation.setToken(token);

                    }
                }catch (Exception e){
                    Log.e(TAG, "onSuccess: " ,e);
                    e.fillInStackTrace();
                }

            }
        }, new Interface.Failure() {
            @Override
            public void onFailure() {

            }
        });


    }
    //是否安装支付宝

    public static boolean isAliPayInstalled(Context context) {
        // Asks the package manager whether any activity resolves a VIEW intent for this alipays
        // URI. A null component means none does.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }
    //是否安装微信

    public static boolean isWeixinAvilible(Context context) {
        // Does a linear scan over every installed package's name. A null list or no match gives
        // false.
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void loadPlan() {
        // Shows the cached name and expiry first, then fetches the plans.
        userName.setText(overallSituation.getUserName());
        vipTime.setText("VIP有效期至: " + overallSituation.getVipExpirationTime());
        HashMap<String ,String> eMap = new HashMap<>();
        eMap.put("appCode",overallSituation.getAppCode()); //应用编号
        eMap.put("app_sso_token",overallSituation.getToken());
        anInterface.requestData("/app/member/getAppMemberPlan",eMap,new Interface.VolleyCallback() {
            @Override
            public void onSuccess(Map map) {

                try {
                    if(map.get("code").equals("200")){
                        //字符串分割加载
                        emap.put("name",map.get("planName").toString().split("&"));
                        emap.put("Price",map.get("actualPrice").toString().split("&"));
                        emap.put("Op",map.get("proposedPrice").toString().split("&"));
                        emap.put("Renew",map.get("planDescription").toString().split("&"));
                        emap.put("planId",map.get("planId").toString().split("&"));

                        // refreshData fills the three cards, and chooseTime(1) preselects the
                        // first plan, setting money and planId. Both touch views, so they go
                        // through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshData();
                                chooseTime(1);
                            }
                        });

                    }else {
                        Toast.makeText(MemberActivity.this,"加载失败,请检查稍后重试!",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    Log.e(TAG, "onSuccess: " ,e);
                    e.fillInStackTrace();
                }
            }
        }, new Interface.Failure() {
            @Override
            public void onFailure() {
                Toast.makeText(MemberActivity.this,"加载超时,请检查网络后重试!",Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void loadPrivilege() {
        // Sends only appCode, so the perks load even without a token.
        HashMap<String ,String> eMap = new HashMap<>();
        eMap.put("appCode",overallSituation.getAppCode()); //应用编号
        anInterface.requestData("/app/resources/getMemberJurisdiction", eMap, new Interface.VolleyCallback() {
            @Override
            public void onSuccess(Map map) {
                try {
                    if (map.get("code").equals("200")) {
                        //获取成功显示数据
                        for (Object key : map.keySet()) {
                            String data = map.get(key).toString();
                            Log.i(TAG, "获取会员特权: " + key + "   " + data);
                        }
                        // content is '&'-joined, and each part becomes one cell of a two-column
                        // vertical grid. For example, "A&B&C" gives two rows, with the second row
                        // half full.
                        String[] content = map.get("content").toString().split("&");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<String> dataList = new ArrayList<>();
                                for (int i = 0;i < content.length;i++){
                                    dataList.add(content[i]);
                                }
                                //加载适配器
                                MemberAdapter myAdapter = new MemberAdapter(context, dataList);
                                GridLayoutManager mGridLayoutManager = new GridLayoutManager(context,
                                        2);
                                //设置布局方向为垂直
                                mGridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                                //设置布局管理器
                                recyclerView.setLayoutManager(mGridLayoutManager);
                                //设置Adapter
                                recyclerView.setAdapter(myAdapter);

                            }
                        });
                    }
                }catch (Exception e) {
                    Log.e(TAG, "onSuccess: ", e);
                    e.fillInStackTrace();
                }
            }
        }, new Interface.Failure() {
            @Override
            public void onFailure() {
                Toast.makeText(MemberActivity.this,"加载超时,请检查网络后重试!",Toast.LENGTH_SHORT).show();
            }
        });

    }

    //刷新数据
    final void refreshData(){
        // Reads the arrays from emap, so it must run after loadPlan has stored them.
        String[] name = emap.get("name");
        String[] Price = emap.get("Price");
        String[] Op = emap.get("Op");
        String[] Renew = emap.get("Renew");
        // The check passes for any non-empty arrays, but each array needs three entries. With
        // fewer, the index throws and the catch swallows it. Labels set before that point keep
        // their new text, and the rest keep their old text.
        if(name.length != 0 && Price.length != 0  && Op.length != 0 && Renew.length != 0 ){
            try {
                freePlanName_1.setText(name[0]);
                freePlanName_2.setText(name[1]);
                freePlanName_3.setText(name[2]);
                //初始化设置
                freePlanPrice_1.setText("¥" + Price[0]);
                freePlanPrice_2.setText("¥" + Price[1]);
                freePlanPrice_3.setText("¥" + Price[2]);
                // A placeholder that chooseTime replaces with the chosen plan's price. Card prices
                // get a "¥" prefix, while money shows the bare value.
                money.setText("**");
                freePlanOp_1.setText("¥" + Op[0]);
                freePlanOp_2.setText("¥" + Op[1]);
                freePlanOp_3.setText("¥" + Op[2]);
                // Op holds the proposed price, which is drawn struck through next to the actual
                // price.
                freePlanOp_1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                freePlanOp_2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                freePlanOp_3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                freePlanRenew_1.setText(Renew[0]);
                freePlanRenew_2.setText(Renew[1]);
                freePlanRenew_3.setText(Renew[2]);

            }catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }
        public void chooseTime(int i ){
        // Highlights card i, resets the other two, and copies Price[i-1] and planId[i-1] into
        // money and planId. For example, chooseTime(2) with Price {"12","30","98"} shows 30.
        // Values outside 1 to 3 change nothing. The card listeners call it too, so it relies on
        // emap already being filled by loadPlan.
        switch (i) {
            case 1:
                freePlan1.setBackgroundResource(R.drawable.member_buy_sel);
                freePlan2.setBackgroundResource(R.drawable.member_buy);
                freePlan3.setBackgroundResource(R.drawable.member_buy);
                money.setText(emap.get("Price")[0]);
                planId=emap.get("planId")[0];
                break;
            case 2:
                freePlan1.setBackgroundResource(R.drawable.member_buy);
                freePlan2.setBackgroundResource(R.drawable.member_buy_sel);
                freePlan3.setBackgroundResource(R.drawable.member_buy);
                money.setText(emap.get("Price")[1]);
                planId=emap.get("planId")[1];
                break;
            case 3:
                freePlan1.setBackgroundResource(R.drawable.member_buy);
                freePlan2.setBackgroundResource(R.drawable.member_buy);
                freePlan3.setBackgroundResource(R.drawable.member_buy_sel);
                money.setText(emap.get("Price")[2]);
                planId=emap.get("planId")[2];
                break;
            default:
                break;
        }
    }


    public void closePage(View view) {
        finish();
    }
}

/*
 * Acts as the launch screen. It shows the app version, asks the server for the pay and advertising
 * switches, and stores them on the application object. It then opens either MainActivity or
 * CsjSplashActivity. Both paths call finish(), so this screen does not stay on the back stack.
 */
package com.lanrilia.english_a;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrilia.english_a.activity.main.MainActivity;
import com.lanrilia.english_a.tools.Interface;

import java.util.HashMap;
import java.util.Map;

public class OpenActivity extends AppCompatActivity {
    private String TAG = "OpenActivity";
    private Context context;
    private OverallSituation overallSituation;
    private TextView version ,loading;
    private ProgressBar circle;
    private Interface anInterface ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open);
        context = this;
        overallSituation = (OverallSituation) getApplication();
        version = findViewById(R.id.version_number);
        loading = findViewById(R.id.loading);
        circle = findViewById(R.id.circle);
        anInterface = new Interface();
        //设置版本号
        versionCode = getVersionCode(context);
        version.setText("V "+getVersionName(context));
        //获取开关状态 支付、广告
        HashMap<String ,String> eMap = new HashMap<>();
        eMap.put("appCode",overallSituation.getAppCode());
        // The int is sent as a decimal string, so 12 becomes "12".
        eMap.put("appVersionCode",""+getVersionCode(context));
        eMap.put("channelAbbreviation",overallSituation.getChannelAbbreviation());
        // A non-200 answer or a network failure skips the switches and opens the main screen
        // directly.
        anInterface.requestData("/app/resources/getAppControlInfo",eMap,new Interface.VolleyCallback() {
            @Override
            public void onSuccess(Map map) {
                //获取成功显示数据
                if(map.get("code").toString().equals("200")){
                    // The switches are stored before navigating, so the next screen can read them
                    // from the application object.
                    overallSituation.setPaySwitch(map.get("paySwitch").toString());
                    overallSituation.setAdvertisingSwitch(map.get("advertisingSwitch").toString());
                    Log.i(TAG, "版本号 ===> " + getVersionCode(context));
                    Log.i(TAG, "渠道 ===> " + overallSituation.getChannelAbbreviation());
                    Log.i(TAG, "支付开关 ===> " + map.get("paySwitch").toString());
                    Log.i(TAG, "广告开关 ===> " + map.get("advertisingSwitch").toString());
                    //加载广告
                    if (map.get("advertisingSwitch").toString().equals("0")){
                        toMain();
                    }else {
                        toCSJ();
                    }
                }else {
                    //获取失败
                    Log.i(TAG, "onSuccess: "+map.get("msg").toString());
                    toMain();
                }
            }
        }, new Interface.Failure() {
            @Override
            public void onFailure() {
                //失败
                //直接进入
                toMain();
            }
        });

    }

    /**
     * 正式进入
     */
    private void toMain(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
    private void toCSJ(){
        startActivity(new Intent(this, CsjSplashActivity.class));
        finish();
    }


    /**
     * 获取当前程序的版本号
     */
    private int versionCode;
    /**
     * Reads versionCode from the package info of this app's own package. It returns 0 if the
     * lookup throws NameNotFoundException.
     */
    public static int getVersionCode(Context mContext) {
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = mContext.getPackageManager().
                    getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Does the same lookup as getVersionCode but returns versionName, or "" on failure, which the
     * launch screen shows as "V ".
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }



}

/*
 * Holds app-wide configuration and the user's session, and in onCreate starts the SDKs the app
 * uses, once per process. onCreate restores the login token, installs a crash handler, starts
 * crash reporting and analytics, picks a cache path, reads the device id, registers with WeChat,
 * creates a download folder and sets the global video player factory. Activities read and change
 * the session through the getters and setters. VideoActivity, for example, checks the pay switch,
 * the token and the member flag before it opens a paid episode.
 */
package com.lanrilia.english_a;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanrilia.english_a.tools.AppSharedUtil;
import com.lanrilia.english_a.tools.DeviceIdUtil;
import com.lanrilia.english_a.tools.TTAdManagerHolder;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.wanjian.cockroach.Cockroach;

import java.io.File;

import org.litepal.LitePalApplication;

import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

/**
 * Application subclass holding process-wide state. Other classes reach it by casting
 * getApplication(). The session fields below are plain in-memory fields, so they return to their
 * defaults whenever the process restarts; onCreate only reads the stored login token back.
 */
public class OverallSituation extends LitePalApplication {
    public static String PROCESS_NAME_XXXX = "process_name_xxxx";
    public IWXAPI iwxapi;
    /**
     * Static copy of this Application, set in onCreate. getContext returns null until onCreate has
     * reached that assignment.
     */
    private static Context context;
    private File  file;
    private final String WXKEY="YOUR_WECHAT_APP_ID";
    private String appCode="english_a";
    private String advertisingAbbreviation="chuanshanjia";
    private String channelAbbreviation="xiaomi";
    /**
     * Stays empty until setDeviceUniqueCode runs during onCreate.
     */
    private String deviceUniqueCode="";//设备码
    private String appid="YOUR_APP_ID";
    private String appkey="YOUR_APP_KEY";
    private static final int PERMISSION_REQUESTCODE = 1;
    private String paySwitch="0";//默认支付开关0关闭
    /**
     * Switch flags are kept as strings, and callers compare them with "1". VideoActivity treats
     * only paySwitch "1" as paying being on.
     */
    private String advertisingSwitch="0";

    /**
     * VideoActivity lets a logged-in user open a paid episode only when this is exactly "1".
     */
    private String memberFlag="0";
    private String memberType="00";
    private String vipExpirationTime="";
    /**
     * An empty token is read as "not logged in", since VideoActivity checks its length. setToken
     * changes only this field, not the "token" preference that onCreate restores from.
     */
    private String token="";
    private boolean isFirstLogin=false;
    private String userName="";
    private String email="";
    private String phonenumber="";
    private String sex="";
    private String password="";
    private String status="";
    private String filePath=null;//文件路径
    @Override
    public void onCreate() {
        // Runs the LitePalApplication setup before any of the SDK work below.
        super.onCreate();
        // AppSharedUtil.get returns an Object, so it is turned into a string, with "" when the key
        // is missing.
        token = AppSharedUtil.get(this, "token", "").toString();
        //  初始化穿山甲
        TTAdManagerHolder.init(this);
        Cockroach.install(new Cockroach.ExceptionHandler() {
            // handlerException内部建议手动try{  你的异常处理逻辑  }catch(Throwable e){ } ，以防handlerException内部再次抛出异常，导致循环调用handlerException
            @Override
            public void handlerException(final Thread thread, final Throwable throwable) {
                // The exception may come from any thread, so logging is posted to the main looper.
                // The try/catch keeps a failure inside the handler from reaching the handler
                // again.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 这里不能直接使用Toast，需要post到主线程

                            Log.e("AndroidRuntime", "--->CockroachException:" + thread + "<---", throwable);
                        } catch (Throwable e) {
                        }
                    }
                });
            }
        });
        //Bugly初始化
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        //友盟
        UMConfigure mConfigure = new UMConfigure();
        // channelAbbreviation is also reported as the analytics channel.
        mConfigure.init(this, "YOUR_UMENG_APP_KEY", channelAbbreviation, UMConfigure.DEVICE_TYPE_PHONE, "");
        mConfigure.setLogEnabled(false);
        //全局文件路径
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())
            filePath = getExternalCacheDir().getPath();
        else
            filePath = getCacheDir().getPath();

        // filePath is the external cache when external storage is mounted or not removable, and
        // the internal cache otherwise.
        Log.i("路径", "onCreate: "+ filePath);
        //获取设备唯一码
        setDeviceUniqueCode();
        // Assigned only here, after the SDK setup above, so static getContext callers must run
        // after Application.onCreate.
        context=this;
        //微信注册
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        // The same WXKEY is exposed through getWXKEY for other WeChat calls.
        iwxapi.registerApp(WXKEY);
        // newFile is run after filePath is chosen, but it does not use it.
        newFile();
        //视频播放
        VideoViewConfig config = VideoViewConfig.newBuilder()
                .setPlayerFactory(IjkPlayerFactory.create())
                .build();
        // Set once for the whole process, so every VideoView, including VideoActivity's, builds
        // its player from this factory.
        VideoViewManager.setConfig(config);
    }
    private void newFile(){
        // Always built on the external cache directory, even when filePath fell back to internal
        // cache.
        String filepath=getExternalCacheDir()+"/DownFile/";
        file = new File(filepath);
        if (!file.exists()){
            file.mkdirs();
        }
    }
    /**
     * Null until onCreate has run newFile.
     */
    public File getFile(){
        return file;
    }
    public static Context getContext(){
        return context;
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
    }
    //获取设备码
    public String getDeviceUniqueCode(){
        return deviceUniqueCode;
    }
    public String getAppCode() {
        return appCode;
    }

    public String getAdvertisingAbbreviation() {
        return advertisingAbbreviation;
    }

    public String getChannelAbbreviation() {
        return channelAbbreviation;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getMemberFlag() {
        return memberFlag;
    }

    public String getMemberType() {
        return memberType;
    }

    public String getVipExpirationTime() {
        return vipExpirationTime;
    }

    public String getToken() {
        return token;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getSex() {
        return sex;
    }

    public String getPassword() {
        return password;
    }

    public String getStatus() {
        return status;
    }


    public void setMemberFlag(String memberFlag) {
        this.memberFlag = memberFlag;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public void setVipExpirationTime(String vipExpirationTime) {
        this.vipExpirationTime = vipExpirationTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFirstLogin(boolean firstLogin) {
        isFirstLogin = firstLogin;
    }


    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaySwitch() {
        return paySwitch;
    }

    public void setPaySwitch(String paySwitch) {
        this.paySwitch = paySwitch;
    }

    public String getAdvertisingSwitch() {
        return advertisingSwitch;
    }

    public void setAdvertisingSwitch(String advertisingSwitch) {
        this.advertisingSwitch = advertisingSwitch;
    }

    /**
     * 获取设备id
     */
    public void setDeviceUniqueCode() {
        // The id is logged and stored. Because the method is public, calling it again replaces the
        // stored value.
        String diviceID = DeviceIdUtil.getDeviceId(getApplicationContext());
        Log.i(TAG, "setDeviceUniqueCode: "+diviceID);
       deviceUniqueCode= diviceID;
    }
    public String getFilePath() {
        return filePath;
    }
    public String getWXKEY() {
        return WXKEY;
    }

}

/*
 * Builds the home screen: a two-column grid of recommended materials from the server, a fixed grid
 * of four shortcut buttons, two material tiles, a status-bar-height spacer, permission requests
 * and a one-time agreement dialog. onCreateView wires these in order. Both network loads call the
 * same endpoint and differ only in the scenesAbbreviation they send. Each callback splits
 * '&'-joined id, name and cover strings into parallel arrays and then posts its UI work with
 * runOnUiThread. Clicks lead to DataActivity, VideoActivity, TranslateAvtivity, or the login or
 * membership page, depending on the item and on flags held by the OverallSituation application
 * object.
 */
package com.lanrilia.english_a.ui.home;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.english_a.DataActivity;
import com.lanrilia.english_a.LoginActivity;
import com.lanrilia.english_a.MeOther;
import com.lanrilia.english_a.MemberActivity;
import com.lanrilia.english_a.OverallSituation;
import com.lanrilia.english_a.R;
import com.lanrilia.english_a.VideoActivity;
import com.lanrilia.english_a.adapter.ReviewAdapter;
import com.lanrilia.english_a.tools.AppSharedUtil;
import com.lanrilia.english_a.tools.Interface;
import com.lanrilia.english_a.ui.home.translate.TranslateAvtivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 首页
 *
 */
public class HomeFragment extends Fragment {

    private RecyclerView inf_recyclerView;
    private RecyclerView but_recyclerView;
    private String TAG = "Home";
    private Context context;

    //推荐资料课程集合
    private ReviewAdapter re;

    //初始化
    private Interface anInterface;

    //缓存
    private AppSharedUtil sharedUtil;

    //按钮内容
    private int[] butIcon = {R.mipmap.home_but_icon1,R.mipmap.home_but_icon2,R.mipmap.home_but_icon3,R.mipmap.home_but_icon4};     //图标
    /**
     * The four button arrays are parallel: index i in each describes one button.
     * addRecyclerViewBut loops over butIcon's length, so every other array needs at least that
     * many entries.
     */
    private int[] butBackground = {R.mipmap.home_but_bg1,R.mipmap.home_but_bg2,R.mipmap.home_but_bg3,R.mipmap.home_but_bg4};     //背景
    /**
     * These titles are also the keys of the click switch in addRecyclerViewBut; changing one here
     * without changing its case leaves that button doing nothing.
     */
    private String[] butTitle = {"考试大纲","作文模板","音标教程","翻译"};                       //标题
    private String[] butText = {"OUTLINE","TEMPLATE","PHONETIC SYMBOLS","TRANSLATE"};         //内容
    /**
     * Boxed copies of the arrays above, in the form HomeButAdapter takes.
     */
    private ArrayList butIconList;      //图标集合
    private ArrayList butBackList;      //背景集合
    private ArrayList<String> butTitleList;          //标题集合
    private ArrayList<String> butTextList;           //内容集合
    private HomeButAdapter homeButAdapter;

    /**
     * Empty spacer whose height getStatusBarHeight sets to the status bar height.
     */
    private TextView topView;           //通告栏
    private TextView textView;

    /**
     * Two tiles filled by inintent from the 'chb' material list.
     */
    private TextView chbText1,chbText2;     //汉字字帖
    private ImageView chbImg1,chbImg2;

    /** 业务 */
    private String scenesAbbreviation = "rmjc";

    //全局变量
    private OverallSituation overallSituation;

    /**
     * Order matters: context and overallSituation must be set before addRecyclerViewInf and
     * inintent read the app code, and the views looked up here must exist before those requests'
     * callbacks fill them.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.home, container, false);

        context = root.getContext();

        // The cast needs the app's Application class to be OverallSituation; otherwise it throws
        // ClassCastException.
        overallSituation = (OverallSituation) getActivity().getApplication();

        //初始化
        anInterface = new Interface();

        sharedUtil = new AppSharedUtil();

        inf_recyclerView = root.findViewById(R.id.inf_recyclerView);        //推荐课程列表布局
        but_recyclerView = root.findViewById(R.id.but_recyclerView);        //按钮列表布局
        topView = root.findViewById(R.id.topView);                          //通讯栏
        textView = root.findViewById(R.id.textView);                        //推荐课程标题
        textView.getPaint().setFakeBoldText(true);

        //汉字字帖
        chbText1 = root.findViewById(R.id.home_chb_text1);
        chbText2 = root.findViewById(R.id.home_chb_text2);
        chbImg1 = root.findViewById(R.id.home_chb_img1);
        chbImg2 = root.findViewById(R.id.home_chb_img2);

        /** 推荐资料课程 */
        addRecyclerViewInf();
        /** 按钮 */
        addRecyclerViewBut();

        inintent();

        getStatusBarHeight(context,topView);        //获取系统状态栏高度，设置通讯栏高度

        getPermission();        //获取手机权限

        // The agreement dialog appears only while the 'open' key is absent from storage.
        boolean enteredBefore = hasEnteredAppBefore();      //判断是否弹出用户协议和隐私政策
        if (!enteredBefore ) {
            startDialog();          //弹出用户协议和隐私政策
        }

        return root;
    }

//************************获取权限************************
    private static final int PERMISSION_REQUESTCODE = 1;
    /**
     * Handles READ_PHONE_STATE and then ACCESS_FINE_LOCATION the same way. If a permission is not
     * granted and the system reports that a rationale should be shown (an earlier request was
     * denied), a dialog offers to open this app's settings page. Otherwise the runtime request is
     * made directly. Both requests use PERMISSION_REQUESTCODE.
     */
    private void getPermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                Log.i(TAG, "getIMEI: 再次申请授权");
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setMessage("需要开启权限才能正常使用")
                        .setPositiveButton("设置", (dialog1, which) -> {
                            Intent intent = new Intent();
                            //下面这种方案是直接跳转到当前应用的设置界面。
                            intent.setAction(ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A package URI naming this app, which
                            // ACTION_APPLICATION_DETAILS_SETTINGS uses to open its settings page.
                            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                            intent.setData(uri);
                            getActivity().startActivity(intent);

                        })
                        .setNegativeButton("取消", null)
                        .create();
                dialog.show();
            } else {
                Log.i(TAG, "getIMEI: 申请授权");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE},
                        PERMISSION_REQUESTCODE);
            }
        }

        if (ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), ACCESS_FINE_LOCATION)) {
                Log.i(TAG, "getIMEI: 再次申请授权");
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setMessage("需要开启权限才能正常使用")
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                //下面这种方案是直接跳转到当前应用的设置界面。
                                intent.setAction(ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                intent.setData(uri);
                                getActivity().startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create();
                dialog.show();
            } else {
                Log.i(TAG, "getIMEI: 申请授权");
                ActivityCompat.requestPermissions(getActivity(), new String[]{ACCESS_FINE_LOCATION},
                        PERMISSION_REQUESTCODE);
            }
        }

    }

    /**
     * Both permission requests share code 1, so this cannot tell them apart. It checks only the
     * first result, and an empty result array also shows the denial Toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUESTCODE) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getContext(), "权限被拒绝", Toast.LENGTH_SHORT).show();
            }
        }
    }


    //****************初始化按钮点击事件******************
    private void inintent() {

        // Fetches the material list for scene 'chb' and fills the two tiles. Tile 1 uses index 0
        // of the id, name and cover arrays, and tile 2 uses index 1. Tapping a tile opens
        // DataActivity with that material's id.
        HashMap hashMap = new HashMap();
        hashMap.put("appCode",overallSituation.getAppCode());
        hashMap.put("scenesAbbreviation","chb");
        anInterface.requestData("/app/resources/getAppMaterialList", hashMap, new Interface.VolleyCallback() {
            @Override
            public void onSuccess(Map map) {
                // The fragment may be detached by the time the response arrives; then nothing is
                // updated.
                if (getActivity() == null) return;
                try {

                    // The code is compared as text, so both a string "200" and a number 200 pass.
                    if(map.get("code").toString().equals("200")){

                        // The -1 limit keeps trailing empty fields: '12&34' gives ['12','34'], and
                        // '12&' gives ['12',''], which counts as two materials.
                        String[] material_id = map.get("materialId").toString().split("&", -1);
                        String[] material_name = map.get("materialName").toString().split("&", -1);
                        String[] material_cover = map.get("materialCover").toString().split("&", -1);


                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A single entry fills the first tile only. This runnable runs
                                // later, outside the surrounding try, so an exception here is not
                                // caught by it.
                                chbText1.setText(material_name[0]);
                                if (material_id.length > 1) chbText2.setText(material_name[1]);
                                // An empty cover URL is not passed to Picasso, so the tile keeps
                                // its layout image.
                                if (material_cover[0].length() != 0) {
                                    Picasso.get().load(material_cover[0]).into(chbImg1);
                                }
                                chbImg1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent data = new Intent(context,DataActivity.class);
                                        data.putExtra("id",material_id[0]);
                                        startActivity(data);
                                    }
                                });

                                // With a single material the second tile keeps its layout contents.
                                if (material_id.length < 2) return;
                                Picasso.get().load(material_cover[1]).into(chbImg2);
                                chbImg2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent data = new Intent(context,DataActivity.class);
                                        data.putExtra("id",material_id[1]);
                                        startActivity(data);
                                    }
                                });
                            }
                        });

                    }


                }catch (Exception e){
                    // A missing key or a malformed response ends here. A Toast says so, and the
                    // tiles keep their layout contents.
                    e.fillInStackTrace();
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "获取素材列表异常", Toast.LENGTH_SHORT).show());
                }
            }
        }, new Interface.Failure() {
            // A failed request changes nothing on screen and shows no message.
            @Override
            public void onFailure() {

            }
        });

    }

    /**
     * 推荐资料课程列表
     */
    private void addRecyclerViewInf() {

        // Fetches materials for scenesAbbreviation 'rmjc'. The first material becomes the grid's
        // header and the rest fill the two-column grid; for example, ids 'a&b&c' give header a and
        // grid items b and c.
        HashMap hashMap = new HashMap();
        // Filled in the callback before the UI runnable runs, then handed to the adapter in one
        // addDatas call.
        ArrayList arrayId = new ArrayList<String>();
        ArrayList arrayCover = new ArrayList<String>();
        ArrayList arrayName = new ArrayList<String>();

        hashMap.put("appCode",overallSituation.getAppCode());
        hashMap.put("scenesAbbreviation",scenesAbbreviation);


        anInterface.requestData("/app/resources/getAppMaterialList", hashMap, new Interface.VolleyCallback() {
            @Override
            public void onSuccess(Map map) {
                if (getActivity() == null) return;
                try{
                    // A code other than "200" is turned into an exception so that the catch below
                    // logs it and shows the Toast.
                    if(!map.get("code").equals("200")) {
                        Log.i(TAG, "onSuccess: 状态码 ： " + map.get("code").toString());
                        throw new RuntimeException("获取素材列表异常:" + map.get("code").toString());
                    }

                    String[] material_id = map.get("materialId").toString().split("&", -1);
                    String[] material_name = map.get("materialName").toString().split("&", -1);
                    String[] material_cover = map.get("materialCover").toString().split("&", -1);

                    // The three arrays must line up by index. A name or cover array shorter than
                    // the id array throws an index error inside the try, which ends in the Toast.
                    // With a single material the grid stays empty and only the header shows.
                    String head_name = material_name[0];
                    String head_id = material_id[0];
                    String head_img = material_cover[0];
                    // Starts at 1 because index 0 is used by the header.
                    for (int i=1; i<material_id.length;i++){
                        Log.i(TAG, "onSuccess: " + material_id[i]);
                        arrayId.add(material_id[i]);
                        arrayName.add(material_name[i]);
                        arrayCover.add(material_cover[i]);
                    }
                    getActivity().runOnUiThread(() -> {
                        // A new adapter and layout manager are built on each successful response,
                        // replacing any earlier grid.
                        GridLayoutManager auditionLayoutManager = new GridLayoutManager(context, 2);
                        re = new ReviewAdapter();
                        //将布局管理器设置为GridLayoutManager
                        inf_recyclerView.setLayoutManager(auditionLayoutManager);
                        //设置RecyclerView动画
                        inf_recyclerView.setItemAnimator(new DefaultItemAnimator());
                        //设置适配器
                        inf_recyclerView.setAdapter(re);

                        // The adapter must exist before setHeader, which calls re.setHeaderView.
                        re.addDatas(arrayId, arrayName, arrayCover);

                        setHeader(inf_recyclerView, head_name, head_id, head_img);

                        // Access depends on three app-wide string flags. When the pay switch is
                        // '1' and the member flag is '0', the user goes to login if the token is
                        // empty, or to the membership page if not. Any other member flag, or a pay
                        // switch other than '1', opens VideoActivity with the clicked id.
                        re.setOnItemClickListener(data -> {
                            if(overallSituation.getPaySwitch().equals("1")){
                                if(overallSituation.getMemberFlag().equals("0")){
                                    if(overallSituation.getToken().length()==0){
                                        Toast.makeText(context,"请先登录",Toast.LENGTH_SHORT).show();
                                        startActivity(new Intent(context,LoginActivity.class));
                                    }else {
                                        Toast.makeText(context,"您不是会员",Toast.LENGTH_SHORT).show();
                                        startActivity(new Intent(context,MemberActivity.class));
                                    }
                                }else {
                                    Intent video = new Intent(context,VideoActivity.class);
                                    video.putExtra("id",data);
                                    startActivity(video);
                                }
                            }else {
                                Intent video = new Intent(context,VideoActivity.class);
                                video.putExtra("id",data);
                                startActivity(video);
                            }
                        });
                    });
                }catch (Exception e){
                    // Also catches a missing key, which makes map.get return null and the toString
                    // call throw; the Toast is posted to the main looper.
                    e.fillInStackTrace();
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "获取素材列表异常", Toast.LENGTH_SHORT).show());
                }

            }

        }, new Interface.Failure() {
            @Override
            public void onFailure() {

            }
        });

    }
    /**
     * 为RecyclerView设置Header
     */
    private void setHeader(RecyclerView view,String text,final String id,String img){
        // 通过LayoutInflater的inflate方法指定header布局
        View header= LayoutInflater.from(context).inflate(R.layout.review_one_inf, view, false);
        // Must run after re is assigned. Unlike grid items, a header tap opens VideoActivity with
        // its id without checking the pay or membership flags.
        TextView tv_test= header.findViewById(R.id.text);
        ImageView imgView = header.findViewById(R.id.img);
        // 再控制Header内部组件的显示
        tv_test.setText(text);
        // An empty cover URL leaves the header's layout image in place.
        if (img.length() != 0) {
            Picasso.get().load(img).into(imgView);      //加载图片
        }
        header.setOnClickListener(data -> {
            Intent video = new Intent(context,VideoActivity.class);
            video.putExtra("id",id);
            startActivity(video);
        });
        // 通过ReviewAdapter的setHeaderView方法设置Header
        re.setHeaderView(header);
    }

    /**
     * 设置用户协议和隐私政策
     */
    private void startDialog() {
        // setContentView runs on the window after show(), so the custom dialog layout replaces the
        // content the dialog sets up when first shown.
        final AlertDialog alertDialog=new AlertDialog.Builder(context).create();
        alertDialog.show();
        // Back presses and outside taps cannot dismiss it; only the agree and cancel paths close
        // it.
        alertDialog.setCancelable(false);

        Window window=alertDialog.getWindow();

        if(window!=null){
            window.setContentView(R.layout.dialog);
            window.setGravity(Gravity.CENTER);

            TextView tv_content=window.findViewById(R.id.tv_content);
            TextView tv_cancel=window.findViewById(R.id.tv_cancel);
            TextView tv_agree=window.findViewById(R.id.tv_agree);

            SpannableStringBuilder co = new SpannableStringBuilder();
            co.append("欢迎使用APP!\n\n我们非常重视您的个人信息和隐私保护。请务必审慎阅读《用户协议》的各项条款。我们需要向您收集相应的个人信息，包括但不限于设备信息、操作日志等。\n如您同意并接受《隐私政策》的全部条款，请点击\"同意并继续\"开始接受我们的服务。如您有任何疑问，可通过人用户中心与我们联系。");

            // The clickable spans use fixed character offsets into the text above (35 to 41 and 88
            // to 94, end exclusive). Any edit to that text before or inside these ranges shifts
            // which characters respond to taps.
            co.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(context, MeOther.class);
                    intent.putExtra("title", "用户协议");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.or));//改变字体颜色
                    ds.setUnderlineText(false);//去掉下划线
                }
            }, 35, 41, 0);
            co.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(context, MeOther.class);
                    intent.putExtra("title", "隐私条款");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.or));//改变字体颜色
                    ds.setUnderlineText(false);//去掉下划线
                }
            }, 88, 94, 0);

            // ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());         //响应点击事件
            tv_content.setText(co, TextView.BufferType.SPANNABLE);

            //不同意时再次确认
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining asks once more. Choosing 同意并继续 here acts like tv_agree, while 不同意
                    // ends the process with System.exit(0) without writing the 'open' key, so the
                    // dialog comes back on the next launch.
                    new AlertDialog.Builder(context)
                            .setMessage("不同意将无法使用我们的产品和服务，并会退出APP！")
                            .setPositiveButton("同意并继续", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    alertDialog.cancel();
                                    saveFirstEnterApp();
                                }
                            }).setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            System.exit(0);
                        }
                    }).create().show();
                }
            });

            tv_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                    // Writing the key makes hasEnteredAppBefore return true from now on.
                    saveFirstEnterApp();
                }
            });

        }

    }

    /**
     * 判断用户是否已经启动过APP
     */
    private boolean hasEnteredAppBefore(){
        // Only the presence of the key matters; the stored value is never read.
        return AppSharedUtil.contains(context,"open");
    }

    /**
     *保存数据，用户不是第一次启动
     */
    private void saveFirstEnterApp(){
        AppSharedUtil.put(context,"open","1");
    }

    /**
     * 按钮列表
     */
    private void addRecyclerViewBut() {

        // Rebuilds the boxed lists from the arrays each time, then binds them to a two-column
        // grid.
        butIconList = new ArrayList();
        butBackList = new ArrayList();
        butTitleList = new ArrayList();
        butTextList = new ArrayList();

        for (int i=0;i<butIcon.length;i++){
            butIconList.add(butIcon[i]);            //图标
            butBackList.add(butBackground[i]);      //背景
            butTitleList.add(butTitle[i]);          //标题
            butTextList.add(butText[i]);            //文本
        }

        homeButAdapter = new HomeButAdapter(context,butIconList,butBackList,butTitleList,butTextList);
        GridLayoutManager auditionLayoutManager = new GridLayoutManager(context, 2);
        but_recyclerView.setLayoutManager(auditionLayoutManager);
        but_recyclerView.setAdapter(homeButAdapter);

        homeButAdapter.setOnItemClickListener(new HomeButAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Dispatch goes by title, not by position; a title with no matching case does
                // nothing.
                String title = butTitleList.get(position);
                switch (title){

                    case "考试大纲":            //打开考试大纲文档
                        openOutline();
                        break;
                    case "作文模板":
                        openTemplate();
                        break;
                    case "翻译":                //打开翻译页面
                        openTranslate();
                        break;
                    case "音标教程":            //打开音标教程
                        openCourse();
                        break;
                }
            }
        });

    }

    /**
     * 获取系统状态栏高度，并设为view的高度
     */
    private static void getStatusBarHeight(Context context, TextView view) {
        // Looks up the platform's status_bar_height dimension by name. The method is static, so it
        // takes the context as a parameter.
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        view.setHeight(height);
    }


    /**
     * 打开考试大纲文档
     */
    private void openOutline() {
        // The three document shortcuts differ only in the 'title' and 'cj' extras sent to
        // DataActivity; the material tiles send an 'id' extra instead.
        Intent data = new Intent(context,DataActivity.class);
        data.putExtra("title","考试大纲");
        data.putExtra("cj","ksdg");
        startActivity(data);
    }
    /**
     * 打开作文模板文档
     */
    private void openTemplate() {
        Intent data = new Intent(context,DataActivity.class);
        data.putExtra("title","作文模板");
        data.putExtra("cj","zwmb");
        startActivity(data);
    }
    /**
     * 打开音标教程文档
     */
    private void openCourse() {
        Intent data = new Intent(context,DataActivity.class);
        data.putExtra("title","音标教程");
        data.putExtra("cj","ybjc");
        startActivity(data);
    }

    /**
     * 打开翻译页面
     */
    private void openTranslate(){
        startActivity(new Intent(context,TranslateAvtivity.class));
    }

    /**
     * Adds nothing to outState.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }

}

/*
 * Plays one material chosen by the "id" intent extra, with a horizontal episode strip and a grid
 * of recommended courses. onCreate binds the views. setClick then wires the buttons and asks the
 * server for the material's info. A successful reply starts playback, records history and runs
 * loadAnthology with the scene abbreviation cj from that reply. An episode tap passes the pay,
 * login and membership checks in OverallSituation and then calls toVideo, which switches the
 * source in this activity. A course tap opens a new VideoActivity. Server replies arrive through
 * Interface callbacks, and view work is moved to the UI thread with runOnUiThread.
 */
package com.lanrilia.english_a;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.english_a.adapter.AnthologyAdapder;
import com.lanrilia.english_a.adapter.VideoReviewAdapter;
import com.lanrilia.english_a.tools.Interface;
import com.lanrilia.english_a.tools.sql.Collection;
import com.lanrilia.english_a.tools.sql.History;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

public class VideoActivity extends AppCompatActivity {
    /**
     * id, name, img and hitsNum describe the material now playing. They are filled from server
     * replies and read by the favourite button and the history writes.
     */
    String img,hitsNum,id,name;
    private OverallSituation overallSituation;
    private Context context;
    private TextView sc;
    /**
     * Captured once in initView. Every favourite and history time written by this activity
     * instance is therefore that moment, not the moment of the tap.
     */
    Date curDate;
    /**
     * The three lists run in parallel: index i of each holds the id, cover and name of one
     * recommended course.
     */
    private ArrayList<String>materialId;
    private ArrayList<String>materialCover;
    private ArrayList<String>materialName;
    SimpleDateFormat formatter;
    private Interface anInterface;
    private VideoView videoView;
    private LinearLayout layout;
    private RecyclerView epis,course;
    TextView  hits,title;
    /**
     * cj is the scene abbreviation of the first material. loadAnthology needs it, so that call is
     * made only after the info reply has set it.
     */
    private String TAG="VideoActivity",cj;
    private ImageView quit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉系统标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video);
        overallSituation = (OverallSituation) getApplication();
        context=this;
        // Also set again in onResume, so the window is fullscreen each time it returns to the
        // foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
        setClick();
        // Must come after setClick, because addRecyclerViewInf uses anInterface, which setClick
        // creates. In the other order it would hit a null reference.
        addRecyclerViewInf();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same page name. The analytics page times
        // need both calls.
        MobclickAgent.onPageEnd("MainScreen"); // 统计页面
        videoView.pause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MobclickAgent.onPageStart("MainScreen"); // 统计页面
        videoView.resume();
    }

    @Override
    public void onBackPressed() {
        // The player returns true when it handled Back itself. Only then does the activity stay
        // open.
        if (!videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player, including whatever setController last started.
        videoView.release();
    }

    private void initView(){
        videoView=findViewById(R.id.video);
        layout=findViewById(R.id.layout);
        epis=findViewById(R.id.recyclerView_epis);
        course=findViewById(R.id.recyclerView_course);
        hits=findViewById(R.id.hits);
        title=findViewById(R.id.title);
        sc= findViewById(R.id.video_sc);
        // Produces text like "yyyy年MM月dd日   HH:mm:ss". This text is the time stored on favourites
        // and history.
        formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
        curDate = new Date(System.currentTimeMillis());
        quit=findViewById(R.id.quit);
    }
    private void setClick(){
        //收藏
        sc.setOnClickListener(view -> {
            // Looks the material up by id first, so a second tap gives "已收藏" instead of a
            // duplicate row.
            List<Collection> collectionList = LitePal.where("ids = ?", id).find(Collection.class);
            for (Collection collection : collectionList) {
                Log.i(TAG, "onClick: "+ collection.getIds());
            }
            if (collectionList.size()==0){
                Collection collection =new Collection();
                collection.setIds(id);
                collection.setName(name);
                collection.setImg(img);
                // Uses the fixed curDate, not the time of the tap.
                collection.setTime(formatter.format(curDate));
                if (collection.save()){
                    Toast.makeText(context,"收藏成功",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context,"收藏失败",Toast.LENGTH_SHORT).show();
                }
            }else {Toast.makeText(context,"已收藏",Toast.LENGTH_SHORT).show();}

        });
        // id is read after the click listener is registered. The listener reads the field at click
        // time, not at registration, so it favourites the episode playing then (toVideo sets id).
        id =getIntent().getStringExtra("id");
        anInterface =new Interface();
        HashMap<String, String> map = new HashMap<>();
        // The first load is keyed by the intent id. Later switches go through toVideo.
        map.put("materialId", id);
        //返回
        anInterface.requestData("/app/resources/getAppMaterialInfo", map, response -> {
            // A reply counts as success only when its "code" entry is the string "200". Any other
            // code shows the failure toast.
            if (response.get("code").equals("200")) {
                String url = response.get("materialContent").toString();
                hitsNum=response.get("materialClickVolume").toString();
                name =response.get("materialName").toString();
                img=response.get("materialCover").toString();
                // Stored before loadAnthology runs below, which sends cj as the scene
                // abbreviation.
                cj=response.get("scenesAbbreviation").toString();
                // The callback may not be on the UI thread, so the player, the views and the
                // database write are all run through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setController(url);
                        title.setText(name);
                        hits.setText(hitsNum+"人观看");
                        History history=new History();
                        // Updates the row if it exists, otherwise inserts one. In the update
                        // branch the new History holds only the time, so updateAll on rows with
                        // this id writes just the time and keeps the stored name and image.
                        List<History> histories = LitePal.where("ids = ?", id).find(History.class);
                        if (histories.size()>0){
                            history.setTime(formatter.format(curDate));
                            history.updateAll("ids = ?",id);
                        }else{
                            history.setIds(id);
                            history.setName(name);
                            history.setImg(img);
                            history.setTime(formatter.format(curDate));
                            history.save();
                        }
                    }
                });
                // Only sends a request, so it is called straight from the callback. Its own UI
                // work is posted later.
                loadAnthology();//选集栏加载
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context,"播放地址请求失败,检查网络或请稍后重试",Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }, () -> Toast.makeText(this, "加载超时,请检查网络后重试!", Toast.LENGTH_SHORT).show());

        quit.setOnClickListener(view -> finish());
    }
    private void loadAnthology(){
        // A click on the entry being played (id, which toVideo updates) does nothing.
        HashMap<String, String> map = new HashMap<>();
        map.put("appCode", overallSituation.getAppCode());//必传,应用简称
        map.put("scenesAbbreviation",cj);
        Log.i(TAG, "loadAnthology: "+cj);
        //返回
        anInterface.requestData("/app/resources/getAppMaterialList", map, new Interface.VolleyCallback() {
            @Override
            public void onSuccess(final Map map) {
                if ((map.get("code")).equals("200")) {
                    // Episode ids arrive joined by "&". For example, "a&b&c" gives ids [a,b,c] and
                    // labels ["1","2","3"].
                    String[] split = map.get("materialId").toString().split("&");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        ArrayList<String>list=new ArrayList<>();
                        ArrayList<String>movie_num=new ArrayList<>();
                        for (int i=0;i<split.length;i++){list.add(split[i]);movie_num.add((i+1)+"");}
                        // The pay switch is passed along with the labels and ids.
                        AnthologyAdapder anthologyAdapder=new AnthologyAdapder(context,movie_num,list,
                                overallSituation.getPaySwitch());
                        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(context);
                        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
                        epis.setLayoutManager(linearLayoutManager1);
                        epis.setAdapter(anthologyAdapder);

                        anthologyAdapder.setOnItemClickListener(new AnthologyAdapder.OnItemClickListener() {
                            @Override
                            public void onItemClick(final String id, int pos) {
                                // The parameter id hides the field, so VideoActivity.this.id is
                                // the material playing. A tap on it does nothing.
                                if (!VideoActivity.this.id.equals(id)){
                                    // With paying on, position 0 is always free. A tap at pos 2
                                    // with an empty token opens login. With a token but a
                                    // memberFlag other than "1", it opens the member page. Only a
                                    // member reaches toVideo. With paying off, every episode
                                    // plays.
                                    if (overallSituation.getPaySwitch().equals("1")&&pos!=0){
                                    if (overallSituation.getToken().length()!=0){
                                        if (overallSituation.getMemberFlag().equals("1")){
                                            toVideo(id);}else{
                                            Toast.makeText(context,"您不是VIP",Toast.LENGTH_SHORT).show();
                                            startActivity(new Intent(context,MemberActivity.class));
                                        }
                                    }else{
                                        Toast.makeText(context,"请先登录",Toast.LENGTH_SHORT).show();
                                        startActivity(new Intent(context,LoginActivity.class));
                                    }
                                }else{
                                        toVideo(id);
                                    }
                                }
                            }
                        });
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "选集请求失败,检查网络或请稍后重试",Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        }, new Interface.Failure() {
            @Override
            public void onFailure() {
                Toast.makeText(VideoActivity.this, "加载超时,请检查网络后重试!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Plays another material in this same activity. Unlike the first load, it leaves cj and the
     * episode strip unchanged, and sets id with name and img. History is keyed by the id parameter.
     */
    private void toVideo(String id){
        // The episode strip and cj are left alone, so the strip keeps the first material's scene.
        HashMap<String, String> map = new HashMap<>();
        map.put("materialId", id);
        //返回
        anInterface.requestData("/app/resources/getAppMaterialInfo", map, response -> {
            if (response.get("code").equals("200")) {
                String url = response.get("materialContent").toString();
                hitsNum=response.get("materialClickVolume").toString();
                name =response.get("materialName").toString();
                img=response.get("materialCover").toString();
                // Updated only after a successful reply, so on failure the "same episode" check
                // and the favourite button still refer to the old material.
                this.id = id;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setController(url);
                        title.setText(name);
                        hits.setText(hitsNum+"人观看");
                        History history=new History();
                        // Uses the parameter id, which equals this.id by now. The upsert is the
                        // same as in the first load.
                        List<History> histories = LitePal.where("ids = ?", id).find(History.class);
                        if (histories.size()>0){
                            history.setTime(formatter.format(curDate));
                            history.updateAll("ids = ?",id);
                        }else{
                            history.setIds(id);
                            history.setName(name);
                            history.setImg(img);
                            history.setTime(formatter.format(curDate));
                            history.save();
                        }
                    }
                });
            }
            else{
                // A non-"200" code leaves the current video playing and only shows a toast.
                runOnUiThread(() -> Toast.makeText(this,"请求失败,请检查网络后重试!" , Toast.LENGTH_SHORT).show());
            }
        }, new Interface.Failure() {
            @Override
            public void onFailure() {
                Toast.makeText(VideoActivity.this, "加载超时,请检查网络后重试!", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 播放
     */
    public void setController(String urls) {
        // Releasing first lets the same VideoView switch to a new URL. toVideo relies on this for
        // every episode change.
        videoView.release();

        videoView.setUrl(urls);

        StandardVideoController controller = new StandardVideoController(this);
        // The controller's title is taken from name, so name must be set before this call. Both
        // callers do that.
        controller.addDefaultControlComponent(name, false);
        videoView.setVideoController(controller);
        videoView.start();//播放视频




    }
    //推荐教程
    private void addRecyclerViewInf() {//实例化课程

        // Recreated on each call, so the grid shows only the latest reply.
        materialId=new ArrayList<>();
        materialCover=new ArrayList<>();
        materialName=new ArrayList<>();

        HashMap<String, String> map = new HashMap<>();
        map.put("appCode",overallSituation.getAppCode());//应用简称,展示信息中心分类需要传入
        // "tjjc" is the scene whose materials fill the grid.
        map.put("scenesAbbreviation", "tjjc");//情景简称,展示信息中心分类需要传入;
        //返回
        anInterface.requestData("/app/resources/getAppMaterialList", map, new Interface.VolleyCallback() {
            @Override
            public void onSuccess(Map map) {
                if (map.get("code").equals("200")) {
                    // The three fields are split on "&" and read at the same index. names and
                    // covers must have at least as many parts as ids, or the loop below runs past
                    // their ends.
                    String[] ids = map.get("materialId").toString().split("&");
                    String[] names = map.get("materialName").toString().split("&");
                    String[] covers = map.get("materialCover").toString().split("&");
                    for (int i=0;i<ids.length;i++){
                        Log.i(TAG, "onSuccess: "+ids[i]);
                        materialId.add(ids[i]);
                        materialName.add(names[i]);
                        materialCover.add(covers[i]);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //教程列表
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(context,2);
                            course.setLayoutManager(gridLayoutManager);
                            course.setItemAnimator(new DefaultItemAnimator());
                            VideoReviewAdapter courseAdapter=new VideoReviewAdapter();
                            courseAdapter.addDatas(materialId,materialName,materialCover);
                            course.setAdapter(courseAdapter);
                            courseAdapter.setOnItemClickListener(new VideoReviewAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(String id) {
                                    // Opens a new VideoActivity instead of calling toVideo, so
                                    // Back returns to this one with its own episode strip.
                                    Intent intent=new Intent(context,VideoActivity.class);
                                    intent.putExtra("id",id);
                                    startActivity(intent);
                                }
                            });
                        }
                    });


                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "推荐教程加载失败,检查网络或请稍后重试",Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }

        }, new Interface.Failure() {
            @Override
            public void onFailure() {


            }
        });
    }
    //获取手机顶部栏高度
    public static  void getStatusBarHeight(Context context, TextView lay) {
        Resources resources = context.getResources();
        // Looks up the platform's "status_bar_height" dimension by name. If no such resource is
        // found, the id is 0, and getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen","android");
        int height = resources.getDimensionPixelSize(resourceId);
        // The status bar height in pixels is applied to the given TextView, so it can be used as a
        // spacer of that height.
        lay.setHeight(height);
    }
}

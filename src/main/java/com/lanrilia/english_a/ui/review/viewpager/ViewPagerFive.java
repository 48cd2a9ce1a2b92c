/*
 * Shows one category of review materials as a header item above a two-column grid. onCreateView
 * posts appCode and this page's scenesAbbreviation to the material-list endpoint. On success, the
 * '&'-joined id, name and cover fields are split into parallel arrays: the first entry fills the
 * head fields and the rest fill the three lists. Only then is addRecyclerViewInf posted to the UI
 * thread. It binds the lists to a ReviewAdapter, adds the header, and gates item taps on the pay,
 * member and login state held in the application object.
 */
package com.lanrilia.english_a.ui.review.viewpager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.english_a.LoginActivity;
import com.lanrilia.english_a.MemberActivity;
import com.lanrilia.english_a.OverallSituation;
import com.lanrilia.english_a.R;
import com.lanrilia.english_a.VideoActivity;
import com.lanrilia.english_a.adapter.ReviewAdapter;
import com.lanrilia.english_a.tools.Interface;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ViewPagerFive extends Fragment {
    private String TAG = "Dashboard_翻译"; //LOG日志
    private RecyclerView recyclerView;//列表控件
    private ReviewAdapter adapter;//列表适配器
    private Context context; //全局context
    /**
     * These three lists run in parallel, so index i in each describes the same grid item. They are
     * created empty in onCreateView and handed to the adapter as they are.
     */
    private ArrayList<String>materialId;
    private ArrayList<String>materialCover;
    private ArrayList<String>materialName;
    private String headId;
    private String headCover;
    private String headName;
    /**
     * Sent with the list request to choose which set of materials this page shows.
     */
    private final String scenesAbbreviation ="fy"; //场景缩写
    private Interface anInterface; //接口请求工具
    /**
     * The Application cast to OverallSituation. It supplies appCode for the request, and
     * paySwitch, memberFlag and token for the tap checks.
     */
    private OverallSituation o;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.review_fragment_5, null);
        //全局配置类初始化
        o = ((OverallSituation) getActivity().getApplication());

        context = root.getContext();
        //接口初始化
        anInterface = new Interface();
        //列表初始化
        materialId = new ArrayList<>();
        materialCover = new ArrayList<>();
        materialName = new ArrayList<>();
        //列表初始化
        recyclerView = root.findViewById(R.id.recycler_view);
        //分类请求接口
        HashMap<String,String> map = new HashMap<>();
        // The request below is asynchronous. onCreateView returns the root at once with a bare
        // RecyclerView, which gets its layout manager and adapter only after onSuccess runs.
        map.put("appCode",o.getAppCode());
        map.put("scenesAbbreviation",scenesAbbreviation);
        //分类请求部分
        anInterface.requestData("/app/resources/getAppMaterialList", map, new Interface.VolleyCallback() {
            @Override
            public void onSuccess(Map map) {
                // The response can arrive after the fragment is detached. getActivity() is then
                // null and the data is dropped, since runOnUiThread below needs the activity.
                if (getActivity() == null) return;
                //获取到当前资源数据
                String[]_materialId = map.getOrDefault("materialId", "").toString().split("&", -1);
                String[]_materialName = map.getOrDefault("materialName", "").toString().split("&", -1);
                String[]_materialCover = map.getOrDefault("materialCover", "").toString().split("&", -1);

                // Element 0 always goes to the header and never to the grid. An empty field, or one
                // an empty list leaves out, splits into one empty part, which gives a blank header
                // and an empty list.
                headName = _materialName[0];
                // The loop length comes from the id array, so the name and cover fields must split
                // into at least as many parts, or indexing throws ArrayIndexOutOfBoundsException.
                headId = _materialId[0];
                headCover = _materialCover[0];
                for (int i = 1; i < _materialId.length; i++) {
                    Log.i(TAG, "onSuccess: "+_materialId[i]);
                    materialId.add(_materialId[i]);
                    materialName.add(_materialName[i]);
                    materialCover.add(_materialCover[i]);
                }
                // View work has to run on the main thread, so building the grid is posted there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addRecyclerViewInf();
                    }
                });
            }
        }, new Interface.Failure() {
            // A failed request leaves the RecyclerView with no adapter, so the page stays empty.
            @Override
            public void onFailure() {

            }
        });
        return root;
    }
    /**
     * Builds the grid from the filled lists. setHeader must come after the adapter is created,
     * because it calls adapter.setHeaderView.
     */
    private void addRecyclerViewInf(){
        //设置管理器
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2) {
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //适配器初始化
        adapter = new ReviewAdapter();
        adapter.addDatas(materialId, materialName, materialCover);
        recyclerView.setAdapter(adapter);
        setHeader(recyclerView);

        //添加点击事件
        adapter.setOnItemClickListener(new ReviewAdapter.OnItemClickListener() {
            // Playback is blocked only when paySwitch is "1" and memberFlag is "0". An empty token
            // then leads to login, and any other token leads to the member page. Every other
            // combination opens VideoActivity with the tapped id.
            @Override
            public void onItemClick(String id) {
                //判断是否收费
                if (o.getPaySwitch().equals("1")){
                    //是收费的情况下判断当前用户是否是会员
                    if (o.getMemberFlag().equals("0")){
                        //不是会员就去判断是否登陆
                        if (o.getToken().length()==0){
                            //去登陆
                            Toast.makeText(context,"请先登录",Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                        }else {
                            //去会员界面
                            Toast.makeText(context,"您不是会员",Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(context, MemberActivity.class);
                            startActivity(intent);
                        }
                    }else {
                        //是会员就往视频界面
                        Intent intent = new Intent(context, VideoActivity.class);
                        intent.putExtra("id",id);
                        startActivity(intent);
                    }
                }else {
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Inflates the header with the RecyclerView as parent but not attached, so it gets matching
     * layout params while the adapter places it. A tap on it opens headId in VideoActivity
     * directly, without the pay and member checks used for grid items.
     */
    private void setHeader(RecyclerView view){
        //获取layout下的布局文件（返回的使view 赋值给该view就可以了）
        View header = LayoutInflater.from(context).inflate(R.layout.review_one_inf, view, false);
        TextView textView=header.findViewById(R.id.text);
        ImageView imageView = header.findViewById(R.id.img);
        textView.setText(headName);
        // Picasso rejects an empty path, so a blank cover leaves the image as inflated.
        if (headCover.length() != 0) {
            Picasso.get().load(headCover).into(imageView);
        }
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putExtra("id",headId);
                startActivity(intent);
            }
        });
        //设置头部布局
        adapter.setHeaderView(header);
    }
}

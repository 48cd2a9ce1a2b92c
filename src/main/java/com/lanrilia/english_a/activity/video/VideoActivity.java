/*
 * Plays the videos of one course scene and lets the user switch episodes or scenes. initView reads
 * a scene abbreviation and a start index by key, builds the episode selector and the two tabs, and
 * calls getData2scenes. That method loads the scene's material list, fills the selector and passes
 * the chosen material id to getData2id, which loads the details, records history, counts a learn
 * and starts playback. The chapter tab calls back into getData2scenes, and selector taps call
 * getData2id directly. The fields scenes, index, materialId and entity hold the current selection
 * shared by these callbacks, and onDestroy uses materialId to record the final play position.
 */
package com.lanrilia.english_a.activity.video;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanrilia.english_a.R;
import com.lanrilia.english_a.databinding.ActivityVideoBinding;
import com.lanrilia.english_a.MemberActivity;
import com.lanrilia.english_a.OverallSituation;
import com.ltb.jqz_general.basic.BasicActivity;
import com.ltb.jqz_general.basic.Information;
import com.ltb.jqz_general.tools.net.HttpCallBack;
import com.ltb.jqz_general.tools.net.bean.RecyBean;
import com.ltb.jqz_general.tools.net.entity.Entity;
import com.ltb.jqz_general.tools.net.entity.MaterialInfoEntity;
import com.ltb.jqz_general.tools.net.entity.MaterialListEntity;
import com.ltb.jqz_general.tools.view.TabViewPagerUtil;
import com.lzy.okgo.OkGo;
import com.noober.background.drawable.DrawableCreator;

import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videocontroller.StandardVideoController;

public class VideoActivity extends BasicActivity<ActivityVideoBinding> {
    private VideoFragment1 fragment1;
    private VideoFragment2 fragment2;
    private BaseQuickAdapter<RecyBean, BaseViewHolder> adapter;
    /**
     * Created once and attached to the player again on each startPlay.
     */
    private StandardVideoController controller;
    private String scenes;
    /**
     * Built once in setRecycler and shared by every selector row.
     */
    private Drawable selDrawable, unDrawable;
    /**
     * index is the selected episode's position in the material list; materialId is the id of the
     * last material whose details loaded, and stays 0 until the first one loads.
     */
    private int index, materialId;
    /**
     * The latest material list; it stays null until the first list request succeeds, and the
     * selector click handler checks for that.
     */
    private MaterialListEntity entity;

    @Override
    protected ActivityVideoBinding getViewBinding() {
        return ActivityVideoBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        scenes = getIntStr("scenes");
        index = getIntInt("index");
        controller = new StandardVideoController(this);
        // Adds the library's default control components with an empty title.
        controller.addDefaultControlComponent("", false);
        vb.quit.setVisibility(View.GONE);
        vb.videoSc.setVisibility(View.GONE);
        // The adapter and both fragments must exist before getData2scenes, because its callbacks
        // write into all three.
        setRecycler();
        setTabVp2();
        getData2scenes(scenes, index);
    }

    private void setRecycler() {
        selDrawable = new DrawableCreator.Builder()
                .setStrokeWidth(8).setStrokeColor(getResources().getColor(R.color.blue))
                .setCornersRadius(30)
                .build();
        unDrawable = new DrawableCreator.Builder()
                .setCornersRadius(30).setSolidColor(getResources().getColor(R.color.greyE2))
                .build();
        (adapter = new BaseQuickAdapter<RecyBean, BaseViewHolder>(R.layout.recy_video_selection) {
            @Override
            protected void convert(BaseViewHolder holder, RecyBean recyBean) {
                TextView view = holder.getView(R.id.text);
                // A row with bl1 set is the current episode and gets blue text on the stroked
                // drawable; every other row gets black text on grey.
                if (recyBean.isBl1()) {
                    view.setTextColor(getResources().getColor(R.color.blue));
                    view.setBackground(selDrawable);
                } else {
                    view.setTextColor(getResources().getColor(R.color.black));
                    view.setBackground(unDrawable);
                }
                // The label is the 1-based row position, not the material id, so the third row
                // reads "3".
                view.setText(String.valueOf(holder.getLayoutPosition() + 1));
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            // When paying is switched on and the user is not a VIP, only position 0 is free:
            // tapping position 1 or later opens MemberActivity and leaves the current episode
            // playing.
            if (position > 0 & Information.openPay() & !Information.isVip()) {
                toActivity(MemberActivity.class);
                ToastUtils.make().show("开通会员专享");
                return;
            }
            // Tapping the current episode again does nothing, and taps made before the list has
            // loaded are ignored.
            if (index != position && entity != null) {
                List<RecyBean> data = this.adapter.getData();
                // Clears every highlight before marking the new row, so only the tapped row stays
                // highlighted.
                for (RecyBean bean : data) {
                    bean.setBl1(false);
                }
                // Starts loading the tapped material; the highlight and index change at once,
                // without waiting for the response.
                getData2id(data.get(position).getI1());
                data.get(position).setBl1(true);
                index = position;
                // Moves the playing mark in the chapter tab to the new position within the same
                // scene.
                fragment1.refreshData(scenes, index);
                this.adapter.notifyDataSetChanged();
            }
        });
        vb.recyclerSelection.setAdapter(adapter);
        vb.recyclerSelection.setLayoutManager(new LinearLayoutManager(OverallSituation.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    private void setTabVp2() {
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        titles.add("章节目录");
        titles.add("课件");
        // The chapter fragment receives getData2scenes as its callback, so picking a chapter
        // reloads this screen with a new scene and index.
        fragment1 = new VideoFragment1(this::getData2scenes);
        fragment2 = new VideoFragment2();
        fragments.add(fragment1);
        fragments.add(fragment2);
        // After a recreation the pager shows these fragments, not restored copies without the callback.
        vb.vp2.setSaveEnabled(false);
        // Titles and fragments are paired by position: the first tab is the chapter list and the
        // second is the courseware.
        new TabViewPagerUtil()
                .setActivity(this)
                .setTab(vb.tab)
                .setVp2(vb.vp2)
                .setmFragments(fragments)
                .setTitles(titles)
                .setTabVP();
    }

    /**
     * 通过缩略名获取课程信息
     *
     * @param scenes 课程缩略名
     * @param index  数组位置
     */
    private void getData2scenes(String scenes, int index) {
        // Applies the same gate as the selector: index 0 is free, and while paying is on, any
        // higher index opens MemberActivity and sends no request.
        if (!Information.isVip() & index > 0 & Information.openPay()) {
            toActivity(MemberActivity.class);
            ToastUtils.make().show("开通会员专享");
            return;
        }
        // The list is cleared first because the success callback appends rows with addData;
        // otherwise switching scenes would stack the new episodes after the old ones.
        adapter.setList(new ArrayList<>());
        // Stored before the request, so getData2id's callback and later selector taps use the new
        // scene and index.
        this.scenes = scenes;
        this.index = index;
        OkGo.<MaterialListEntity>post("http://api.service.example//app/resources/getAppMaterialList")
                .params("appCode", Information.getAppCode())
                .params("scenesAbbreviation", scenes)
                .execute(new HttpCallBack<MaterialListEntity>(MaterialListEntity.class) {
                    @Override
                    public void onDataSuccess(MaterialListEntity entity) {
                        VideoActivity.this.entity = entity;
                        // The courseware data always comes from the list's first material,
                        // whichever episode is selected.
                        fragment2.setData(entity.getData().get(0).getScenesCourseware(), entity.getData().get(0).getCoursewareCover(), entity.getData().get(0).getScenesName());
                        // Uses the index parameter; e.g. with index 2, the third material's id is
                        // loaded and played.
                        getData2id(entity.getData().get(index).getMaterialId());
                        // Rebuilds one selector row per material, keeping its id in i1 and
                        // highlighting only the row at index; four materials with index 2 give
                        // rows 1 to 4, with row 3 highlighted.
                        for (int j = 0; j < entity.getData().size(); j++) {
                            int id = entity.getData().get(j).getMaterialId();
                            if (j == index) {
                                adapter.addData(new RecyBean().setBl1(true).setI1(id));
                            } else {
                                adapter.addData(new RecyBean().setI1(id));
                            }
                        }
                    }

                    @Override
                    public void onError(Entity entity) {
                    }
                });
    }

    /**
     * 通过id获取课程信息
     *
     * @param id 课程id
     */
    private void getData2id(int id) {
        OkGo.<MaterialInfoEntity>post("http://api.service.example//app/resources/getAppMaterialInfo")
                .params("materialId", id)
                .execute(new HttpCallBack<MaterialInfoEntity>(MaterialInfoEntity.class) {
                    @Override
                    public void onDataSuccess(MaterialInfoEntity entity) {
                        // Keeps the previous material id so that the current player position,
                        // which still belongs to the previous episode, can be recorded under it.
                        int last = VideoActivity.this.materialId;
                        VideoActivity.this.materialId = id;
                        // Both tabs are refreshed after every successful detail load so they
                        // follow the current scene and index.
                        fragment1.refreshData(scenes, index);
                        fragment2.setData(VideoActivity.this.entity.getData().get(0).getScenesCourseware(),
                                VideoActivity.this.entity.getData().get(0).getCoursewareCover(),
                                VideoActivity.this.entity.getData().get(0).getScenesName());
                        vb.title.setText(entity.getData().getMaterialName());
                        // The learner count comes from the server; the approval rate is fixed
                        // text.
                        vb.describe.setText("最近在学: " + entity.getData().getMaterialClickVolume() + "人   好评: 80%");
                        //记录历史: 播放器仍是上一集, 其进度记在上一集下 (首次打开时记在本集下)
                        String playTime = TimeUtils.millis2String(vb.player.getCurrentPosition(), "mm:ss");
                        OkGo.<Entity>post("https://api.service.example//app/exam/history/commit")
                                .params("app_sso_token", Information.getToken())
                                .params("appCode", Information.getAppCode())
                                .params("materialId", last == 0 ? materialId : last)
                                .params("playTime", playTime)
                                .execute(new HttpCallBack<Entity>(Entity.class) {
                                    @Override
                                    public void onDataSuccess(Entity entity) {
                                    }

                                    @Override
                                    public void onError(Entity entity) {
                                    }
                                });
                        // Reports one more learn for the material just loaded; its result is
                        // ignored, like the history commit.
                        OkGo.<Entity>post("http://api.service.example//app/resources/learnsAdd")
                                .params("materialId", materialId)
                                .execute(new HttpCallBack<Entity>(Entity.class) {
                                    @Override
                                    public void onDataSuccess(Entity entity) {
                                    }

                                    @Override
                                    public void onError(Entity entity) {
                                    }
                                });
                        // Playback changes only after a detail load succeeds; a failed load keeps
                        // the old video playing and leaves materialId unchanged.
                        startPlay(entity.getData().getMaterialPreview());
                    }

                    @Override
                    public void onError(Entity entity) {
                    }
                });
    }

    /**
     * 开始播放视频
     */
    private void startPlay(String url) {
        // Releasing first stops the previous video before the new address is set; the controller
        // is attached again after that.
        vb.player.release();
        vb.player.setUrl(url);
        vb.player.setVideoController(controller);
        vb.player.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player pauses with the activity and resumes on return, so video does not keep
        // playing in the background.
        vb.player.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        vb.player.resume();
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first, and the activity closes only when the player
        // reports that it did not handle it.
        if (!vb.player.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No material has loaded yet, so there is no play position to record.
        if (materialId == 0) return;
        // Read before release, which ends the playback this position belongs to.
        long duration = vb.player.getCurrentPosition();
        vb.player.release();
        //记录历史
        String playTime = TimeUtils.millis2String(duration, "mm:ss");
        OkGo.<Entity>post("https://api.service.example//app/exam/history/commit")
                .params("app_sso_token", Information.getToken())
                .params("appCode", Information.getAppCode())
                .params("materialId", materialId)
                .params("playTime", playTime)
                .execute(new HttpCallBack<Entity>(Entity.class) {
                    @Override
                    public void onDataSuccess(Entity entity) {
                    }

                    @Override
                    public void onError(Entity entity) {
                    }
                });
    }
}

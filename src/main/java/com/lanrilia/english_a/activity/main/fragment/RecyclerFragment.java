/*
 * Shows up to four learning materials for one scene in a two-column grid that does not scroll. The
 * scene code and an index arrive through the two-argument constructor. The scene filters the
 * server request, and the index picks which set of four local cover images the cards use. Tapping
 * a card opens VideoActivity with the scene and the position that was tapped.
 */
package com.lanrilia.english_a.activity.main.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanrilia.english_a.R;
import com.lanrilia.english_a.activity.video.VideoActivity;
import com.lanrilia.english_a.databinding.FragmentRecyclerBinding;
import com.lanrilia.english_a.databinding.RecyVideoItemBinding;
import com.ltb.jqz_general.basic.BasicFragment;
import com.ltb.jqz_general.basic.Information;
import com.ltb.jqz_general.tools.net.HttpCallBack;
import com.ltb.jqz_general.tools.net.bean.RecyBean;
import com.ltb.jqz_general.tools.net.entity.Entity;
import com.ltb.jqz_general.tools.net.entity.MaterialListEntity;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecyclerFragment extends BasicFragment<FragmentRecyclerBinding> {

    /**
     * The scene is sent to the server as scenesAbbreviation and passed to VideoActivity as
     * "scenes".
     */
    String scene;
    int[] res1 = {R.drawable.img_f2_1, R.drawable.img_f2_2, R.drawable.img_f2_3, R.drawable.img_f2_4};
    int[] res2 = {R.drawable.img_f2_5, R.drawable.img_f2_6, R.drawable.img_f2_7, R.drawable.img_f2_8};
    int[] res3 = {R.drawable.img_f2_9, R.drawable.img_f2_10, R.drawable.img_f2_11, R.drawable.img_f2_12};
    /**
     * The values 1, 2 and 3 select res1, res2 and res3; any other value matches no case in
     * getData, so I2 is never set.
     */
    int index;
    private BaseQuickAdapter<RecyBean, BaseViewHolder> adapter;

    public RecyclerFragment(String scene, int index) {
        this.scene = scene;
        this.index = index;
    }

    /**
     * Leaves scene null and index 0, so the request sends a null scene and no cover case applies.
     */
    public RecyclerFragment() {

    }

    @Override
    protected FragmentRecyclerBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentRecyclerBinding.inflate(inflater);
    }

    @Override
    protected void initView() {
        // The adapter has to exist before the request returns, because onDataSuccess passes its
        // list to it.
        setRecycler();
        getData();
    }

    private void getData() {
        OkGo.<MaterialListEntity>post("http://api.app-vendor.example//app/resources/getAppMaterialList")
                .params("appCode", Information.getAppCode())
                .params("scenesAbbreviation", scene)
                .execute(new HttpCallBack<MaterialListEntity>(MaterialListEntity.class) {
                    @Override
                    public void onDataSuccess(MaterialListEntity entity) {
                        List<RecyBean> list = new ArrayList<>();
                        // At most four items, one per cover image of the chosen set
                        for (int i = 0; i < 4 && i < entity.getData().size(); i++) {
                            MaterialListEntity.Data data = entity.getData().get(i);
                            RecyBean bean = new RecyBean();
                            // I1 holds the material id and Str1 the cover from the server, but the
                            // card shows only I2, Str2 and Str3. A click volume of 35 becomes
                            // "35人观看".
                            bean.setStr1(data.getMaterialCover()).setI1(data.getMaterialId()).setStr2(data.getMaterialName()).setStr3(data.getMaterialClickVolume() + "人观看");
                            // The cover is taken from the chosen set by position: index 2 with i =
                            // 3 gives res2[3], which is img_f2_8.
                            switch (index) {
                                case 1:
                                    bean.setI2(res1[i]);
                                    break;
                                case 2:
                                    bean.setI2(res2[i]);
                                    break;
                                case 3:
                                    bean.setI2(res3[i]);
                                    break;
                            }
                            list.add(bean);
                        }
                        adapter.setList(list);
                    }

                    // Failures are ignored, so the grid stays empty on the first load.
                    @Override
                    public void onError(Entity entity) {

                    }
                });
    }

    private void setRecycler() {
        adapter = new BaseQuickAdapter<RecyBean, BaseViewHolder>(R.layout.recy_video_item) {
            @Override
            protected void convert(BaseViewHolder holder, RecyBean recyBean) {
                RecyVideoItemBinding binding = RecyVideoItemBinding.bind(holder.itemView);
                binding.img.setImageResource(recyBean.getI2());
                binding.name.setText(recyBean.getStr2());
                binding.text.setText("在线学习");
                binding.see.setText(recyBean.getStr3());
            }
        };
        vb.recycler.setAdapter(adapter);
        // Two columns with vertical scrolling disabled, so the grid never scrolls on its own; four
        // items are laid out as two rows of two.
        vb.recycler.setLayoutManager(new GridLayoutManager(mContext, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        vb.recycler.setNestedScrollingEnabled(false);

        // i is the adapter position, which matches the order of the first four items in the
        // response, so VideoActivity receives the scene together with that position.
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            HashMap<String, Object> map = new HashMap<>();
            map.put("scenes", scene);
            map.put("index", i);
            toActivity(VideoActivity.class, map);
        });
    }
}

/*
 * Shows a vertical list of learning materials fetched from the server. initView creates the
 * adapter before it sends the request, so the success callback always has an adapter to pass its
 * rows to. Each row gets the material name, a view-count label and a local cover image chosen by
 * the row's position, because the response does not supply a drawable.
 */
package com.lanrilia.english_a.activity.main.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanrilia.english_a.R;
import com.lanrilia.english_a.databinding.FragmentMain3Binding;
import com.lanrilia.english_a.databinding.RecyF3Binding;
import com.ltb.jqz_general.basic.BasicFragment;
import com.ltb.jqz_general.tools.net.HttpCallBack;
import com.ltb.jqz_general.tools.net.bean.RecyBean;
import com.ltb.jqz_general.tools.net.entity.Entity;
import com.ltb.jqz_general.tools.net.entity.MaterialListEntity;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

public class MainFragment3 extends BasicFragment<FragmentMain3Binding> {
    private BaseQuickAdapter<RecyBean, BaseViewHolder> adapter;
    /**
     * Eight local covers are reused in turn. Row i shows covers[i % 8], so the ninth row (i = 8)
     * shows the first cover again.
     */
    private final int[] covers = {R.drawable.img_f2_1, R.drawable.img_f2_2, R.drawable.img_f2_3, R.drawable.img_f2_4,
            R.drawable.img_f2_5, R.drawable.img_f2_6, R.drawable.img_f2_7, R.drawable.img_f2_8};

    @Override
    protected FragmentMain3Binding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentMain3Binding.inflate(inflater);
    }

    @Override
    protected void initView() {
        // setRecycler must run before getData, because onDataSuccess calls adapter.setList and
        // would fail on a null adapter.
        setRecycler();
        getData();
    }

    private void getData() {
        // This request sends no parameters, unlike RecyclerFragment, which adds the app code and
        // the scene.
        OkGo.<MaterialListEntity>post("http://api.app-vendor.example//app/resources/getAppMaterialList")
                .execute(new HttpCallBack<MaterialListEntity>(MaterialListEntity.class) {
                    @Override
                    public void onDataSuccess(MaterialListEntity entity) {
                        List<RecyBean> list = new ArrayList<>();
                        for (int i = 0; i < entity.getData().size(); i++) {
                            MaterialListEntity.Data data = entity.getData().get(i);
                            // Only the name and the view-count label come from the response; a
                            // click volume of 120 becomes the text "120人观看".
                            list.add(new RecyBean().setI1(covers[i % covers.length]).setStr1(data.getMaterialName()).setStr2(data.getMaterialClickVolume() + "人观看"));
                        }
                        adapter.setList(list);
                    }

                    @Override
                    public void onError(Entity entity) {
                        // On failure the server message is shown as a toast and the list keeps
                        // what it had before, which is empty on the first load.
                        ToastUtils.make().show(entity.getMsg());
                    }
                });
    }

    private void setRecycler() {
        adapter = new BaseQuickAdapter<RecyBean, BaseViewHolder>(R.layout.recy_f3) {
            @Override
            protected void convert(BaseViewHolder holder, RecyBean recyBean) {
                // The binding is re-created on each convert call from the recycled item view, so
                // every field is set again each time a row is bound.
                RecyF3Binding binding = RecyF3Binding.bind(holder.itemView);
                binding.img.setImageResource(recyBean.getI1());
                binding.title.setText(recyBean.getStr1());
                binding.num.setText(recyBean.getStr2());
            }
        };
        vb.recycler.setAdapter(adapter);
        vb.recycler.setLayoutManager(new LinearLayoutManager(mContext));
    }
}

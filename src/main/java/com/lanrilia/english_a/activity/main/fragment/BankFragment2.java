/*
 * Lists each question repo as a card in a two-column grid, showing its done and total counts and a
 * progress bar. The list is fetched again on every resume. Tapping a card first checks membership:
 * when payment is on and the user is not a VIP, it opens MemberActivity with a toast. Otherwise it
 * opens BankActivity with type 0 and that repo's id.
 */
package com.lanrilia.english_a.activity.main.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanrilia.english_a.R;
import com.lanrilia.english_a.activity.bank.BankActivity;
import com.lanrilia.english_a.databinding.FragmentBank2Binding;
import com.lanrilia.english_a.databinding.IncludeBank2ItemBinding;
import com.lanrilia.english_a.MemberActivity;
import com.ltb.jqz_general.basic.BasicFragment;
import com.ltb.jqz_general.basic.Information;
import com.ltb.jqz_general.tools.net.HttpCallBack;
import com.ltb.jqz_general.tools.net.entity.DetailEntity;
import com.ltb.jqz_general.tools.net.entity.Entity;
import com.lzy.okgo.OkGo;

import java.util.HashMap;

public class BankFragment2 extends BasicFragment<FragmentBank2Binding> {

    /**
     * Created in setRecycler during initView. onResume calls setList on it, so it relies on
     * setRecycler having run first.
     */
    private BaseQuickAdapter<DetailEntity.Data, BaseViewHolder> adapter;

    @Override
    protected FragmentBank2Binding getViewBinding(final LayoutInflater inflater, final ViewGroup container) {
        return FragmentBank2Binding.inflate(inflater);
    }

    @Override
    protected void initView() {
        setRecycler();
    }

    private void setRecycler() {

        adapter = new BaseQuickAdapter<DetailEntity.Data, BaseViewHolder>(R.layout.include_bank2_item) {
            @Override
            protected void convert(final BaseViewHolder holder, final DetailEntity.Data entity) {
                IncludeBank2ItemBinding binding = IncludeBank2ItemBinding.bind(holder.itemView);
                // The counts are held as floats so the division keeps its fraction. For example,
                // 15 done of 60 gives 25.0, and the cast passes 25 as the progress.
                float done = entity.getDoneAmount();
                float total = entity.getRepoAmount();
                float percent = (done / total) * 100;
                binding.progress.setProgress((int) percent,1000);
                binding.text.setText("已刷题"+entity.getDoneAmount()+"/"+entity.getRepoAmount());
                binding.title.setText(entity.getRepoName());
            }
        };
        vb.recycler.setAdapter(adapter);
        vb.recycler.setLayoutManager(new GridLayoutManager(mContext, 2));
        adapter.setOnItemClickListener((adapter, view, i) -> {
            // The gate applies only when payment is enabled and the user is not a VIP; in every
            // other case the tap goes through.
            if (Information.openPay() & !Information.isVip()) {
                toActivity(MemberActivity.class);
                ToastUtils.make().show("开通会员专享");
                return;
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("type", 0);
            // The lambda parameter named adapter shadows the field, so this.adapter picks the
            // field. Position i indexes its current data list.
            map.put("repoId", this.adapter.getData().get(i).getRepoId());
            toActivity(BankActivity.class, map);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        OkGo.<DetailEntity>post("https://api.quizapp.example//app/exam/repo/detail")
                .params("app_sso_token", Information.getToken())
                .params("appCode", Information.getAppCode())
                .execute(new HttpCallBack<DetailEntity>(DetailEntity.class) {
                    @Override
                    public void onDataSuccess(DetailEntity entity) {
                        // setList replaces the whole list instead of appending, so repeated
                        // resumes do not duplicate the cards.
                        adapter.setList(entity.getData());
                    }

                    @Override
                    public void onError(Entity entity) {
                    }
                });
    }
}

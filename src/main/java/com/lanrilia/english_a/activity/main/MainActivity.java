/*
 * Home screen with four tabs, each backed by one of four fragments stacked in the same container
 * and switched by showing one and hiding the rest. The first transaction adds all four, or reuses
 * the restored ones, and setFragment commits it with fragment2 visible before wiring the tab
 * clicks. Each click then runs switchFragment, which builds a fresh transaction, resets every icon
 * and label, and highlights the chosen tab. The second tab needs a login token. Each time the
 * screen resumes, the member data is fetched again and copied into Information.
 */
package com.lanrilia.english_a.activity.main;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ToastUtils;
import com.lanrilia.english_a.R;
import com.lanrilia.english_a.activity.main.fragment.MainFragment1;
import com.lanrilia.english_a.activity.main.fragment.MainFragment2;
import com.lanrilia.english_a.activity.main.fragment.MainFragment3;
import com.lanrilia.english_a.activity.main.fragment.MainFragment4;
import com.lanrilia.english_a.databinding.ActivityMainBinding;
import com.lanrilia.english_a.LoginActivity;
import com.ltb.jqz_general.basic.BasicActivity;
import com.ltb.jqz_general.basic.Information;
import com.ltb.jqz_general.tools.UpVersion;
import com.ltb.jqz_general.tools.net.HttpCallBack;
import com.ltb.jqz_general.tools.net.entity.Entity;
import com.ltb.jqz_general.tools.net.entity.UserEntity;
import com.lzy.okgo.OkGo;

/**
 * 首页
 */

public class MainActivity extends BasicActivity<ActivityMainBinding> {
    /**
     * Replaced in onCreate by the restored instances when the activity is recreated, so the tabs
     * always act on the fragments attached to the manager.
     */
    private MainFragment1 fragment1;
    private MainFragment2 fragment2;
    private MainFragment3 fragment3;
    private MainFragment4 fragment4;

    private FragmentManager fragmentManager;
    /**
     * Holds the first transaction until setFragment commits it, then is overwritten by each
     * switchFragment call.
     */
    private FragmentTransaction fragmentTransaction;


    private  int selColor ;
    private  int normalColor;

    // 正常时图标id
    private  int icon1;
    private  int icon2;
    private  int icon3;
    private  int icon4;


    // 选中时图标id
    private  int selectedIcon1;
    private  int selectedIcon2;
    private  int selectedIcon3;
    private  int selectedIcon4;



    @Override
    protected ActivityMainBinding getViewBinding() {
        return ActivityMainBinding.inflate(getLayoutInflater());

    }

    /**
     * onCreate adds these fragments (or, on recreation, takes the restored ones instead) and
     * setFragment wires the tabs, so all of them must be set before that.
     */
    @Override
    protected void initView() {
        UpVersion upVersion = new UpVersion();
        upVersion.getAppVersionInfo();

        fragment1 = new MainFragment1();
        fragment2 = new MainFragment2();
        fragment3 = new MainFragment3();
        fragment4 = new MainFragment4();

        selColor = getResources().getColor(R.color.theme_text_color_sel);
        normalColor = getResources().getColor(R.color.theme_text_color_ur);

        icon1 = R.drawable.icon_main_f1;
        selectedIcon1 = R.drawable.icon_main_f1_sel;

        icon2 = R.drawable.icon_main_f2;
        selectedIcon2 = R.drawable.icon_main_f2_sel;

        icon3 = R.drawable.icon_main_f3;
        selectedIcon3 = R.drawable.icon_main_f3_sel;

        icon4 = R.drawable.icon_main_f4;
        selectedIcon4 = R.drawable.icon_main_f4_sel;



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super.onCreate above has already run initView, so the four fragments exist when they are
        // added below.
        if(fragmentTransaction==null) {
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
        }
        // On recreation the fragment manager restores the fragments it held, so adding them again
        // would create duplicates: the tabs then switch the restored ones, found by their tags.
        if(savedInstanceState==null) {  //检查是否存在 ,  没有就加载进去,有的化可以直接使用
            fragmentTransaction.add(R.id.main_frameLayout, fragment1, "fragment1");
            fragmentTransaction.add(R.id.main_frameLayout, fragment2, "fragment2");
            fragmentTransaction.add(R.id.main_frameLayout, fragment3, "fragment3");
            fragmentTransaction.add(R.id.main_frameLayout, fragment4, "fragment4");
        }else {
            fragment1 = (MainFragment1) fragmentManager.findFragmentByTag("fragment1");
            fragment2 = (MainFragment2) fragmentManager.findFragmentByTag("fragment2");
            fragment3 = (MainFragment3) fragmentManager.findFragmentByTag("fragment3");
            fragment4 = (MainFragment4) fragmentManager.findFragmentByTag("fragment4");
        }
        // Must come after the add-or-restore step, because it commits this same transaction.
        setFragment();



    }

    private void setFragment() {
        // Tab 0 also shows fragment2, so the screen opens on the first tab's content.
        fragmentTransaction.show(fragment2).hide(fragment1).hide(fragment3).hide(fragment4);
        fragmentTransaction.commit();
        vb.pager1.setOnClickListener(view -> switchFragment(0));
        vb.pager2.setOnClickListener(view -> {
            // An empty token means no login: the user is sent to the login screen and the current
            // tab stays as it was.
            if(Information.getToken().length()==0){
                ToastUtils.make().show("请先登录" );
                toActivity(LoginActivity.class);
                return;
            }
            switchFragment(1);
        });
        vb.pager3.setOnClickListener(view -> switchFragment(2));
        vb.pager4.setOnClickListener(view -> switchFragment(3));

    }


    public void switchFragment(int i) {

        // A committed transaction cannot be committed again, so every switch starts a new one.
        fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        // Everything is reset to the unselected look first, so only the case below has to mark the
        // chosen tab.
        fragmentTransaction.hide(fragment1).hide(fragment2).hide(fragment3).hide(fragment4);

        vb.pager1.setImageResource(icon1);
        vb.pager2.setImageResource(icon2);
        vb.pager3.setImageResource(icon3);
        vb.pager4.setImageResource(icon4);
        // text4 is reset here while text1 to text3 are set inside each case.
        vb.text4.setTextColor(Color.parseColor("#333333"));


        // Each tab highlights its own label: text1 题库, text2 课程, text4 资料 and text3 我的. An
        // index outside 0 to 3 leaves every fragment hidden and every icon unselected.
        switch (i) {

            case 0:

                vb.text1 .setTextColor(Color.parseColor("#4179FF"));
                vb.text2.setTextColor(Color.parseColor("#333333"));
                vb.text3.setTextColor(Color.parseColor("#333333"));


                vb.pager1.setImageResource(selectedIcon1);

                // The first two tabs cross over: tab 0 shows fragment2 and tab 1 shows fragment1.
                // For example, switchFragment(0) hides all four, sets every icon to normal,
                // colours text1 blue, selects pager1's icon and shows fragment2.
                fragmentTransaction.show(fragment2);

                break;
            case 1:

                vb.text1 .setTextColor(Color.parseColor("#333333"));
                vb.text2.setTextColor(Color.parseColor("#4179FF"));
                vb.text3.setTextColor(Color.parseColor("#333333"));


                vb.pager2.setImageResource(selectedIcon2);

                fragmentTransaction.show(fragment1);

                break;
            case 2:

                vb.text1 .setTextColor(Color.parseColor("#333333"));
                vb.text2.setTextColor(Color.parseColor("#333333"));
                vb.text3.setTextColor(Color.parseColor("#333333"));
                vb.text4.setTextColor(Color.parseColor("#4179FF"));


                vb.pager3.setImageResource(selectedIcon3);

                // Tabs 2 and 3 map straight to fragment3 and fragment4.
                fragmentTransaction.show(fragment3);

                break;
            case 3:

                vb.text1 .setTextColor(Color.parseColor("#333333"));
                vb.text2.setTextColor(Color.parseColor("#333333"));
                vb.text3.setTextColor(Color.parseColor("#4179FF"));


                vb.pager4.setImageResource(selectedIcon4);

                fragmentTransaction.show(fragment4);


                break;
        }

        fragmentTransaction.commit();
    }



    /**
     * 获取 用户数据
     */

    @Override
    public void onResume() {
        super.onResume();

        // Sends the stored token on every resume, so details changed elsewhere appear when the
        // user returns. onError does nothing, so on failure Information keeps its previous values.
        OkGo.<UserEntity>post("https://api.app.example//app/member/getMemberInfo")
                .params("app_sso_token", Information.getToken())
                .execute(new HttpCallBack<UserEntity>(UserEntity.class) {
                    @Override
                    public void onError(Entity entity) {
                    }

                    @Override
                    public void onDataSuccess(UserEntity entity) {
// 更新用户信息
                        Information.setUserName(entity.getData().getUserName());
                        Information.setMemberFlag(entity.getData().getMemberFlag());
                        Information.setVipExpirationTime(entity.getData().getVipExpirationTime());
                        Information.setPhonenumber(entity.getData().getPhonenumber());
                        Information.setUsageCount(entity.getData().getVipUsageCount());

                    }
                });

    }
}

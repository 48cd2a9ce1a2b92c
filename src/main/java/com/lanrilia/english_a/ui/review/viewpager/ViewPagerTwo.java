/*
 * Lists one scene's study materials. When its view is created it sends the app code and the scene
 * abbreviation to the material-list endpoint, whose reply joins ids, names and covers with '&'.
 * Entry 0 fills a header card; later entries fill a two-column grid built after parsing. A grid
 * tap passes through the pay switch, member flag and token before the video screen opens with the
 * item's id, while a header tap opens its video directly.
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

public class ViewPagerTwo extends Fragment {
    private String TAG = "Dashboard_单选题";
    private OverallSituation overallSituation;
    private Interface anInterface;
    private Context context;

    private ReviewAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Parallel lists, so position i in each refers to the same grid item; onSuccess fills them and
     * addRecyclerViewInf passes them to the adapter.
     */
    private ArrayList<String> materialId;
    private ArrayList<String> materialCover;
    private ArrayList<String> materialName;

    /**
     * Taken from the first reply entry in onSuccess before addRecyclerViewInf is posted; setHeader
     * reads them.
     */
    private String headId, headName, headCover;
    private final String scenesAbbreviation = "dxt";

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.review_fragment_2, null);

        overallSituation = (OverallSituation) getActivity().getApplication();
        context = view.getContext();
        anInterface = new Interface();

        materialId = new ArrayList<>();
        materialCover = new ArrayList<>();
        materialName = new ArrayList<>();

        recyclerView = view.findViewById(R.id.recycler_view);

        final HashMap<String, String> map = new HashMap<>();
        map.put("appCode", overallSituation.getAppCode());
        map.put("scenesAbbreviation", scenesAbbreviation);
        // The call returns immediately, so the view comes back empty and gains its grid and header
        // only when onSuccess posts addRecyclerViewInf.
        anInterface.requestData("/app/resources/getAppMaterialList", map, new Interface.VolleyCallback() {
            @Override
            public void onSuccess(Map map) {
                // A reply may land after the fragment has been detached; returning here avoids a
                // NullPointerException from getActivity().runOnUiThread below.
                if (getActivity() == null) return;
                // Limit -1 keeps trailing empty pieces: "x&y&z" yields [x, y, z], giving header x
                // and grid items y and z, whereas "x&y&" yields [x, y, ""], adding a grid item
                // with an empty id.
                String[] ids = map.getOrDefault("materialId", "").toString().split("&", -1);
                String[] names = map.getOrDefault("materialName", "").toString().split("&", -1);
                String[] covers = map.getOrDefault("materialCover", "").toString().split("&", -1);

                // Entry 0 is kept for the header. An empty field, or one an empty list leaves out,
                // splits to a single empty string, which leaves empty header text and an empty grid.
                headName = names[0];
                headId = ids[0];
                headCover = covers[0];

                // Index 0 belongs to the header, so copying starts at 1. Only ids bounds the loop,
                // so names and covers need at least as many entries as ids.
                for (int i = 1; i < ids.length; i++) {
                    Log.i(TAG, "onSuccess: " + ids[i]);
                    materialId.add(ids[i]);
                    materialName.add(names[i]);
                    materialCover.add(covers[i]);
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addRecyclerViewInf();
                    }
                });
            }
        }, new Interface.Failure() {
            @Override
            public void onFailure() {

            }
        });

        return view;
    }

    /**
     * Order matters: the adapter must exist before setHeader, which calls adapter.setHeaderView,
     * and the tap handler is set on that same adapter.
     */
    private void addRecyclerViewInf() {
        GridLayoutManager gridLayoutManager=new GridLayoutManager(context,2){

        };
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ReviewAdapter();
        adapter.addDatas(materialId, materialName, materialCover);
        recyclerView.setAdapter(adapter);

        //添加头
        setHeader(recyclerView);

        adapter.setOnItemClickListener(new ReviewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String id) {
                // Gating applies only when the pay switch is exactly "1". Then a member flag of
                // "0" leads to login if the token is empty, otherwise to the membership page; any
                // other flag opens the video.
                if (overallSituation.getPaySwitch().equals("1")) {
                    if (overallSituation.getMemberFlag().equals("0")) {
                        //进行支付
                        if (overallSituation.getToken().length() == 0) {
                            //未进行登录
                            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(context, LoginActivity.class));

                        } else {
                            //跳转到会员页面
                            Toast.makeText(context, "您不是会员", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(context, MemberActivity.class));

                        }
                    } else {
                        Intent intent = new Intent(context, VideoActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            }
        });
    }

    private void setHeader(RecyclerView parent) {
        // Inflated with the RecyclerView as parent for layout params but left unattached;
        // setHeaderView hands it to the adapter.
        View headerView = LayoutInflater.from(context).inflate(R.layout.review_one_inf, parent, false);
        TextView textView = headerView.findViewById(R.id.text);
        ImageView imageView = headerView.findViewById(R.id.img);

        textView.setText(headName);
        // Skipping the load for an empty cover leaves the image view showing whatever the layout
        // defines.
        if (headCover.length() != 0) {
            Picasso.get().load(headCover).into(imageView);
        }

        // A header tap bypasses the pay-switch, membership and login checks that grid items go
        // through, opening the video with headId.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putExtra("id", headId);
                startActivity(intent);
            }
        });

        adapter.setHeaderView(headerView);
    }
}

/*
 * Chooses a mode from the intent extras and fetches data through Interface.requestData, which
 * takes a success callback receiving the response map and a timeout callback. Each callback
 * reposts its work with runOnUiThread before touching any view. A click on a list item starts
 * another DataActivity with that item's id, so the same screen serves both the list and the
 * detail.
 */
package com.lanrilia.english_a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.english_a.adapter.ReviewAdapter;
import com.lanrilia.english_a.tools.Interface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Document materials. Started with "title" and "cj" it lists the materials of scene cj under that
 * title; a click opens one. Started with "id" it shows that one material's content in a WebView,
 * as MeOther shows its pages.
 */
public class DataActivity extends AppCompatActivity {
    private String TAG = "DataActivity";
    private Context context;
    private OverallSituation overallSituation;
    private Interface anInterface;
    private TextView title;
    private RecyclerView recyclerView;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);
        context = this;
        // The Application is cast to OverallSituation to get the app code sent with the list
        // request.
        overallSituation = (OverallSituation) getApplication();
        anInterface = new Interface();
        title = findViewById(R.id.title);
        recyclerView = findViewById(R.id.data_recyclerView);
        webView = findViewById(R.id.data_web);
        findViewById(R.id.quit).setOnClickListener(v -> finish());
        Intent intent = getIntent();
        // When id is present, title and cj are ignored.
        if (intent.getStringExtra("id") != null) {
            loadInfo(intent.getStringExtra("id"));
        } else {
            title.setText(intent.getStringExtra("title"));
            loadList(intent.getStringExtra("cj"));
        }
    }

    /**
     * 场景下的资料列表
     */
    private void loadList(String cj) {
        HashMap<String, String> map = new HashMap<>();
        map.put("appCode", overallSituation.getAppCode());
        map.put("scenesAbbreviation", cj);
        anInterface.requestData("/app/resources/getAppMaterialList", map, response -> runOnUiThread(() -> {
            // An empty list carries no materialId at all.
            if (!"200".equals(response.get("code")) || !response.containsKey("materialId")) {
                Toast.makeText(context, "暂无资料", Toast.LENGTH_SHORT).show();
                return;
            }
            // The three fields are '&'-joined strings paired by position. For example, materialId
            // "a&b" with materialName "X&Y" gives two items; ReviewAdapter takes the count from
            // ids.
            ArrayList<String> ids = new ArrayList<>(Arrays.asList(response.get("materialId").toString().split("&")));
            ArrayList<String> names = new ArrayList<>(Arrays.asList(response.get("materialName").toString().split("&")));
            ArrayList<String> covers = new ArrayList<>(Arrays.asList(response.get("materialCover").toString().split("&")));
            // The layout manager is set before setAdapter so ReviewAdapter's
            // onAttachedToRecyclerView sees the GridLayoutManager. No header is set here, so each
            // material takes one of the two columns.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            ReviewAdapter adapter = new ReviewAdapter();
            adapter.addDatas(ids, names, covers);
            recyclerView.setAdapter(adapter);
            // The listener can be set after setAdapter because the adapter reads it only when a
            // click happens.
            adapter.setOnItemClickListener(id -> {
                Intent data = new Intent(context, DataActivity.class);
                data.putExtra("id", id);
                startActivity(data);
            });
        }), () -> runOnUiThread(() -> Toast.makeText(context, "加载超时,请检查网络后重试!", Toast.LENGTH_SHORT).show()));
    }

    /**
     * 单个资料的内容
     */
    private void loadInfo(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("materialId", id);
        anInterface.requestData("/app/resources/getAppMaterialInfo", map, response -> runOnUiThread(() -> {
            if (!"200".equals(response.get("code")) || !response.containsKey("materialContent")) {
                Toast.makeText(context, "资料请求失败,检查网络或请稍后重试", Toast.LENGTH_SHORT).show();
                return;
            }
            // materialName is optional; without it the title stays as it was.
            if (response.containsKey("materialName")) {
                title.setText(response.get("materialName").toString());
            }
            showContent(response.get("materialContent").toString());
        }), () -> runOnUiThread(() -> Toast.makeText(context, "加载超时,请检查网络后重试!", Toast.LENGTH_SHORT).show()));
    }

    /**
     * A link is loaded as a page; any other content is shown as HTML.
     */
    private void showContent(String content) {
        // Hides the list and shows the WebView, since one screen serves both modes.
        recyclerView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);//显示网页中的图片
        if (content.startsWith("http://") || content.startsWith("https://")) {
            webView.loadUrl(content);
        } else {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }
}

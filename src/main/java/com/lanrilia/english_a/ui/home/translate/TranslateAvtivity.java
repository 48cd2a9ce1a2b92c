/*
 * Translates text the user types between Chinese and English and keeps a list of past translations
 * on screen. The left and right language labels hold the direction: switchLanguage swaps them, and
 * butTranslate reads them, rejects empty input and rapid repeat clicks, then calls theTnterpreter.
 * theTnterpreter sends the request on a background thread and parses the reply. It posts the
 * result back to the UI thread, which fills the result views, stores the text for copy, adds a row
 * to the history adapter and calls controlWindow(true); colseTar reverses that. Touch dispatch
 * hides the soft keyboard when a tap lands outside the focused EditText.
 */
package com.lanrilia.english_a.ui.home.translate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.english_a.R;
import com.lanrilia.english_a.adapter.TarRecordAdapder;
import com.lanrilia.english_a.tools.Trans.TransApi;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslateAvtivity extends AppCompatActivity {
    private ConstraintLayout tarLayout;
    private EditText tarEdit;
    private Button tarBut;
    private TextView leftLanguage;
    private TextView rightLanguage;
    private String TAG = "TranslateAvtivity";
    /**
     * butTranslate and switchLanguage compare these exact strings with the left label's text to
     * decide the direction, so the layout must start the label with one of them.
     */
    private final String ENG = "英文",CN = "中文";
    private final int ENG_ICON = R.mipmap.tar_english;
    private final int CN_ICON = R.mipmap.tar_chinese;
    /**
     * Minimum gap in milliseconds between accepted translate clicks. mLastClickTime starts at 0,
     * so the first click always passes.
     */
    public static final long TIME_INTERVAL = 1000;
    private long mLastClickTime = 0;
    private Drawable engDrawable;
    private Drawable cnDrawable;
    private ImageView originalPlay, originalColse,afterPaly, afterCopy;
    private TextView originalText, afterText;
    private LinearLayout originalLayout;
    private LinearLayout afterLinearLayout;
    /**
     * Language codes passed to TransApi.getTransResult as the source and target arguments.
     */
    private final String EN ="en",ZH ="zh";
    private ImageView switchLanguage;
    private ImageView returnPage;
    private TextView originalLanguage,afterLanguage;
    /**
     * Set only in the success callback, so copy() puts the last translated text on the clipboard.
     */
    private String copyText;
    private RecyclerView recyclerview;
    private TarRecordAdapder recordAdapter;
    /**
     * The adapter is built around this list, and the success callback appends [source,
     * translation] pairs to it through addItem.
     */
    private ArrayList<String[]>record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate);
        originalLayout = findViewById(R.id.tar_original);
        afterLinearLayout = findViewById(R.id.tar_after);
        tarLayout = findViewById(R.id.tar_inp);
        tarEdit = findViewById(R.id.tar_edit);
        leftLanguage = findViewById(R.id.left_language);
        rightLanguage = findViewById(R.id.right_language);
        originalText = findViewById(R.id.tar_original_text);
        afterText = findViewById(R.id.tar_after_text);
        // Both icons are loaded once here so that switchLanguage can reuse them on every swap.
        engDrawable = getResources().getDrawable(ENG_ICON);
        cnDrawable = getResources().getDrawable(CN_ICON);
        originalLanguage =  findViewById(R.id.tar_original_language);
        afterLanguage = findViewById(R.id.tar_after_language);
        recyclerview = findViewById(R.id.tar_recyclerview);
        // Only shows a toast when offline; the screen is still set up and translation can still be
        // attempted.
        isNetworkConnected(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        record = new ArrayList<>();
        recordAdapter = new TarRecordAdapder(this, record);
        recyclerview.setAdapter(recordAdapter);
    }

    public void switchLanguage(View v){
        // Any left label other than ENG, including unexpected text, falls to the else branch and
        // resets the direction to English on the left.
        if (leftLanguage.getText().equals(ENG)){
            leftLanguage.setText(CN);
            rightLanguage.setText(ENG);
            // The second argument is the top slot, so the flag icon sits above the label text.
            leftLanguage.setCompoundDrawablesWithIntrinsicBounds(null,cnDrawable,null,null);
            rightLanguage.setCompoundDrawablesWithIntrinsicBounds(null,engDrawable,null,null);
        }else {
            leftLanguage.setText(ENG);
            rightLanguage.setText(CN );
            leftLanguage.setCompoundDrawablesWithIntrinsicBounds(null,engDrawable,null,null);
            rightLanguage.setCompoundDrawablesWithIntrinsicBounds(null,cnDrawable,null,null);
        }
    }
     public void butTranslate(View v) throws IOException {
         String text = tarEdit.getText().toString();

         // The length is not trimmed, so input made only of spaces still gets sent.
         if (text.length() == 0){
             Toast.makeText(this,"请输入要翻译的单词或句子",Toast.LENGTH_SHORT).show();
             return;
         }

         long currentTimeMillis = System.currentTimeMillis();
         //防止频繁点击
         if (currentTimeMillis - mLastClickTime > TIME_INTERVAL) {
             mLastClickTime = currentTimeMillis;
             //中译英
             if (leftLanguage.getText().equals(CN)){
                 Log.i(TAG, "中转英");
                 // theTnterpreter returns at once, so the language captions below are set before
                 // the result arrives.
                 theTnterpreter(text,ZH,EN);
                 originalLanguage.setText(CN);
                 afterLanguage.setText(ENG);
             }
             //英译中
             else if (leftLanguage.getText().equals(ENG)){
                 Log.i(TAG, "英转中");
                 theTnterpreter(text,EN,ZH);
                 originalLanguage.setText(ENG);
                 afterLanguage.setText(CN);
             }else {
                 Log.i(TAG, "butTranslate: 识别不到语言");
             }
         } else {
            Toast.makeText(this,"正在翻译，请不要频繁点击",Toast.LENGTH_SHORT).show();
         }
     }

     public void colseTar(View v){
         controlWindow(false);
     }

    /**
     * 显示翻译结果（true）或回到输入界面并清空结果（false）
     */
     public void controlWindow(boolean t){
         if(t){
             originalLayout.setVisibility(View.VISIBLE);
             afterLinearLayout.setVisibility(View.VISIBLE);
             tarLayout.setVisibility(View.GONE);
         }else {
             originalLayout.setVisibility(View.GONE);
             afterLinearLayout.setVisibility(View.GONE);
             tarLayout.setVisibility(View.VISIBLE);
             originalText.setText("");
             afterText.setText("");
         }
    }

    /**
     * 在子线程中请求翻译，结果显示到界面并加入记录
     */
    public void theTnterpreter(String text,String f,String t) throws IOException {
        // Each accepted click starts a new thread, because Android does not allow network calls on
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // APPID and KEY are handed to TransApi again on every request.
                    TransApi api = new TransApi(APPID,KEY);
                    String string = api.getTransResult(text, f, t);
                    Log.i(TAG, "run: " + string);

                    // Expects an object with a "trans_result" array. Only the first element's
                    // "src" and "dst" are read; any further entries are ignored.
                    final JSONObject jsonObject = new JSONObject(string);
                    JSONArray transResult = new JSONArray(jsonObject.get("trans_result").toString());
                    final JSONObject temp=(JSONObject)transResult.get(0);
                    Log.i(TAG, "run: src:"+  temp.getString("src"));
                    Log.i(TAG, "run: dst"+ temp.getString("dst"));
                    // The views may only be changed on the UI thread, so the parsed entry is
                    // passed to runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                originalText.setText(temp.getString("src"));
                                afterText.setText(temp.getString("dst"));
                                copyText = temp.getString("dst");
                                recordAdapter.addItem(new String[]{temp.getString("src"),temp.getString("dst")});
                                // The panels switch only after both texts are filled, so the
                                // result view never shows up empty.
                                controlWindow(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(() -> Toast.makeText(TranslateAvtivity.this, "翻译失败,请检查网络或稍后重试!", Toast.LENGTH_SHORT).show());
                    e.fillInStackTrace();
                }
            }
        }).start();
    }
    private final String APPID="YOUR_APP_ID";
    private final String KEY="YOUR_SECRET_KEY";
    private final String PATH="https://fanyi-api.baidu.com/api/trans/vip/translate?";

    public void copy(View v){
        ClipboardManager systemService = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("simple text copy", copyText);
        systemService.setPrimaryClip(mClipData);
        Log.i(TAG, "copy: 复制成功");
        Toast.makeText(this,"复制成功",Toast.LENGTH_SHORT).show();
    }

    /**
     * 点击输入框以外的区域时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined, and every event is still passed to super so the views
        // receive their touches.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                v.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (v != null && imm.isActive()){
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 焦点在EditText上且点击位置在其范围外时返回true
     */
    public boolean isShouldHideInput(View v, MotionEvent event){
        // A null focus or one that is not an EditText returns false, so the keyboard is left
        // alone.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0,0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            Log.v("leftTop[]","zz--left:"+left+"--top:"+top+"--bottom:"+bottom+"--right:"+right);
            Log.v("event","zz--getX():"+event.getRawX()+"--getY():"+event.getRawY());
            // The comparisons are strict, so a touch exactly on the edge counts as outside.
            // Example: left 40 and width 600 give right 640, so a raw x of 300 returns false and a
            // raw x of 700 returns true.
            if (event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 没有可用网络时提示检查网络
     */
    public void isNetworkConnected(Context context) {
        // A null context, or no active network, falls through to the toast.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkMsg = manager.getActiveNetworkInfo();
            if (networkMsg != null) {
                return ;
            }
        }
        Toast.makeText(this,"请检查网络连接",Toast.LENGTH_SHORT).show();
    }

    public void returnPage(View v){
        finish();
    }
}

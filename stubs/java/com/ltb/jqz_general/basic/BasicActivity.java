/*
 * Stand-in for BasicActivity in the maker's library com.ltb.jqz_general, which no registry serves:
 * written from the app's callers. The base of the app's view-binding screens.
 */
package com.ltb.jqz_general.basic;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Creates the binding from getViewBinding(), shows its root, then calls initView().
 */
public abstract class BasicActivity<VB extends ViewBinding> extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();
    protected VB vb;
    protected AppCompatActivity activity;

    protected abstract VB getViewBinding();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        vb = getViewBinding();
        setContentView(vb.getRoot());
        initView();
    }

    public void toActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void toActivity(Class<?> cls, String key, Object value) {
        Intent intent = new Intent(this, cls);
        putExtra(intent, key, value);
        startActivity(intent);
    }

    public void toActivity(Class<?> cls, Map<String, Object> extras) {
        startActivity(putExtras(new Intent(this, cls), extras));
    }

    /** An int extra, 0 when absent. */
    public int getIntInt(String key) {
        return getIntent().getIntExtra(key, 0);
    }

    /** A String extra, null when absent. */
    public String getIntStr(String key) {
        return getIntent().getStringExtra(key);
    }

    /**
     * Puts a title bar above the screen's content: a back arrow (finishing the screen when
     * finishOnBack), the title, and on the right the given text (empty for none) doing onRight.
     */
    public void setTitleOrLeftFinish(String title, boolean finishOnBack, String rightText, Runnable onRight) {
        TextView right = new TextView(this);
        right.setText(rightText);
        right.setGravity(Gravity.CENTER);
        addTitleBar(title, finishOnBack, right, onRight);
    }

    /** The same with an icon (a drawable id) on the right. */
    public void setTitleOrLeftFinish(String title, boolean finishOnBack, int rightIcon, Runnable onRight) {
        ImageView right = new ImageView(this);
        right.setImageResource(rightIcon);
        right.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addTitleBar(title, finishOnBack, right, onRight);
    }

    private void addTitleBar(String title, boolean finishOnBack, View right, Runnable onRight) {
        int side = dp(48);
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);

        TextView back = new TextView(this);
        back.setText("<");
        back.setTextSize(22);
        back.setGravity(Gravity.CENTER);
        back.setVisibility(finishOnBack ? View.VISIBLE : View.INVISIBLE);
        back.setOnClickListener(v -> finish());
        bar.addView(back, side, side);

        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, side, 1f));

        if (onRight != null) {
            right.setOnClickListener(v -> onRight.run());
        }
        bar.addView(right, side, side);

        View content = vb.getRoot();
        ((ViewGroup) content.getParent()).removeView(content);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(bar, ViewGroup.LayoutParams.MATCH_PARENT, side);
        column.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(column);
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /** Puts int, String and ArrayList&lt;String&gt; values (others if Serializable) as extras. */
    static Intent putExtras(Intent intent, Map<String, Object> extras) {
        for (Map.Entry<String, Object> entry : extras.entrySet()) {
            putExtra(intent, entry.getKey(), entry.getValue());
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    static void putExtra(Intent intent, String key, Object value) {
        if (value instanceof Integer) {
            intent.putExtra(key, (int) (Integer) value);
        } else if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof ArrayList) {
            intent.putStringArrayListExtra(key, (ArrayList<String>) value);
        } else if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        }
    }
}

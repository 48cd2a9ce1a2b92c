package com.lanrilia.english_a;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrilia.english_a.activity.main.MainActivity;
import com.lanrilia.english_a.tools.TTAdManagerHolder;

import adnetwork.SplashAdNetwork;

/**
 * Ad splash, opened by OpenActivity when the ad switch is on. It asks the ad network for a splash
 * ad and shows it full screen; when the ad closes, or when there is none, it opens the main
 * screen and finishes.
 */
public class CsjSplashActivity extends AppCompatActivity {
    private String TAG = "CsjSplashActivity";
    private final String SPLASH_CODE_ID = "YOUR_CSJ_SPLASH_CODE_ID";
    private FrameLayout container;
    private boolean toMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
        TTAdManagerHolder.get(this).loadSplashAd(SPLASH_CODE_ID, new SplashAdNetwork.SplashAdListener() {
            @Override
            public void onAdLoaded(View adView) {
                container.removeAllViews();
                container.addView(adView);
            }

            @Override
            public void onAdClosed() {
                toMain();
            }

            @Override
            public void onNoAd(int code, String message) {
                Log.i(TAG, "开屏广告: " + code + " " + message);
                toMain();
            }
        });
    }

    /**
     * 进入主页, only once
     */
    private void toMain() {
        if (toMain) {
            return;
        }
        toMain = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}

package com.lanrilia.english_a;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Member centre for users who already are members: shows the user name and when the VIP
 * membership runs out, as kept in OverallSituation.
 */
public class MemberingActivity extends AppCompatActivity {
    private OverallSituation overallSituation;
    private TextView name, time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membering);
        overallSituation = (OverallSituation) getApplication();
        name = findViewById(R.id.name);
        time = findViewById(R.id.time);
        findViewById(R.id.quit).setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        name.setText(overallSituation.getUserName());
        time.setText("会员到期时间: " + overallSituation.getVipExpirationTime());
    }
}

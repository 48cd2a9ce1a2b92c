package com.lanrilia.english_a;

import static com.lanrilia.english_a.MeTabTest.logIn;
import static com.lanrilia.english_a.MeTabTest.row;
import static com.lanrilia.english_a.MeTabTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lanrilia.english_a.activity.me.CollectionActivity;
import com.lanrilia.english_a.activity.me.HistoryActivity;
import com.lanrilia.english_a.activity.me.WrongActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MeListsTest extends AppTest {
    /** What the question pages and the player send for this user, sent here straight to the backend. */
    static void post(String path, String token, String... params) throws IOException {
        FormBody.Builder form = new FormBody.Builder().add("app_sso_token", token);
        for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1]);
        Request request = new Request.Builder().url("https://api.backend.example/" + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
    }

    /** Waits for the question list to show "/count" and returns the options of its first page. */
    static RadioGroup firstPage(Activity page, String title, int count) {
        assertEquals(title, ((TextView) page.findViewById(R.id.text)).getText().toString());
        await(() -> ("/" + count).equals(((TextView) page.findViewById(R.id.sum)).getText().toString()));
        ViewPager2 pager = page.findViewById(R.id.vp2);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        return ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(0).findViewById(R.id.options);
    }

    @Test
    public void favouritesListTheFavouritedQuestions() throws IOException {
        String token = logIn("13933000001", "收藏用户");
        post("app/exam/favorite/add", token, "questionId", "1002");
        post("app/exam/favorite/add", token, "questionId", "2001");
        CollectionActivity page = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RadioGroup options = firstPage(page, "收藏列表", 2);
        assertEquals("B. since", ((TextView) options.getChildAt(1)).getText().toString());
    }

    @Test
    public void wrongAnswersListTheWrongQuestions() throws IOException {
        String token = logIn("13933000002", "错题用户");
        post("app/exam/wrong/add", token, "questionId", "1001");
        WrongActivity page = Robolectric.buildActivity(WrongActivity.class).setup().get();
        RadioGroup options = firstPage(page, "错题列表", 1);
        assertEquals("A. go", ((TextView) options.getChildAt(0)).getText().toString());
    }

    @Test
    public void watchHistoryGroupsTodaysMaterials() throws IOException {
        String token = logIn("13933000003", "记录用户");
        post("app/exam/history/commit", token, "materialId", "2", "playTime", "03:25");
        HistoryActivity page = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView groups = page.findViewById(R.id.recycler);
        await(() -> groups.getAdapter().getItemCount() == 1);
        View today = row(groups, 0);
        assertEquals("今天", text(today, R.id.title));
        View item = row(today.findViewById(R.id.recycler), 0);
        assertEquals("A级核心词汇（下）", text(item, R.id.name));
        assertEquals("已观看03:25", text(item, R.id.time));
    }
}

/*
 * Robolectric tests for the course tab of the main screen: its greeting, its three reader entries,
 * its four course rows and its search button. home() logs a fresh user in through
 * MainScreenTest.open and switches to the tab. opened() clicks a view and reduces the next started
 * intent to a short string. hour() shifts the timezone of the "HH" formatter so the greeting sees
 * a chosen hour, and realClock() puts the default zone back after each test because that change
 * outlives the test.
 */
package com.lanrilia.english_a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.lanrilia.english_a.activity.main.SearchActivity;
import com.lanrilia.english_a.activity.main.MainActivity;
import com.lanrilia.english_a.activity.main.fragment.MainFragment1;

import org.junit.After;
import org.junit.Test;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class HomeTest extends AppTest {
    private final OverallSituation app = app();

    /** Makes the clock read the given hour for the "HH" format the greeting uses. */
    private static void hour(int hour) {
        // The shift is the gap between the wanted hour and the current UTC hour. For 20 at 15:00
        // UTC, (20 - 15 + 24) % 24 = 5, an offset of 5 × 3600000 ms, so the formatter prints 20.
        // The + 24 keeps the gap positive when the wanted hour is earlier: 9 at 22:00 UTC gives
        // 11, and 22 + 11 wraps to 9.
        int now = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeUtils.getSafeDateFormat("HH").setTimeZone(new SimpleTimeZone((hour - now + 24) % 24 * 3600000, "hour" + hour));
    }

    @After
    public void realClock() {
        // Restores the default zone after each test so a shifted hour does not leak into the next
        // test's greeting.
        TimeUtils.getSafeDateFormat("HH").setTimeZone(TimeZone.getDefault());
    }

    /** The course tab of a logged-in user's main screen. */
    private MainFragment1 home(String phone) {
        // Adds the user and sets its token through MainScreenTest.open, then clicks pager2, which
        // shows MainFragment1. The always-true await gives the click's work a pass before the
        // fragment manager is searched.
        MainActivity main = MainScreenTest.open(app, phone).get();
        main.findViewById(R.id.pager2).performClick();
        await(() -> true);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment1) return (MainFragment1) f;
        }
        throw new AssertionError("no home tab");
    }

    private static String opened(View view, String extra) {
        view.performClick();
        Intent next = nextStarted();
        // Keeps only the text after the last dot, so ".activity.PdfActivity" and "PdfActivity"
        // both give "PdfActivity". With a key, the extra's value is appended after a space, as in
        // "PdfActivity zhinan.pdf"; with null, the name stands alone.
        String name = next.getComponent().getShortClassName();
        return name.substring(name.lastIndexOf('.') + 1) + (extra == null ? "" : " " + next.getStringExtra(extra));
    }

    @Test
    public void greetsAndOpensTheReadersCoursesAndSearch() {
        // Hour 20 is set before the tab is built, so the greeting shown on creation is the evening
        // one.
        hour(20);
        View home = home("13900000301").getView();
        assertEquals("晚上好，同学们！", ((TextView) home.findViewById(R.id.title)).getText().toString());
        assertEquals("PdfActivity zhinan.pdf", opened(home.findViewById(R.id.item1), "type"));
        assertEquals("PdfActivity zuowen.pdf", opened(home.findViewById(R.id.item2), "type"));
        assertEquals("PdfActivity cihuibiao.pdf", opened(home.findViewById(R.id.item3), "type"));
        RecyclerView courses = home.findViewById(R.id.recycler);
        String[] scenes = {"atllj", "achyyf", "aydljs", "aksdg"};
        String[] names = {"听力理解", "词汇与语法", "阅读理解", "考试大纲"};
        // The rows are read in adapter order and must match scenes and names index by index.
        assertEquals(4, courses.getChildCount());
        for (int i = 0; i < 4; i++) {
            View row = courses.getChildAt(i);
            assertEquals("[英语A级]" + names[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertEquals("VideoActivity " + scenes[i], opened(row.findViewById(R.id.but), "scenes"));
        }
        home.findViewById(R.id.search).performClick();
        assertNotNull(follow(SearchActivity.class));
    }

    @Test
    public void greetingFollowsTheHour() {
        MainFragment1 home = home("13900000302");
        int[] hours = {9, 12, 15};
        String[] greetings = {"早上好，同学们！", "中午好，同学们！", "下午好，同学们！"};
        for (int i = 0; i < hours.length; i++) {
            hour(hours[i]);
            home.shouNowTime();
            assertEquals(greetings[i], ((TextView) home.getView().findViewById(R.id.title)).getText().toString());
        }
    }

    @Test
    public void readersAndCoursesNeedALogin() {
        View home = home("13900000303").getView();
        // The token is cleared only after the tab is open, so each click below is checked against
        // the login state at click time. Search stays reachable without a login.
        app.setToken("");
        RecyclerView courses = home.findViewById(R.id.recycler);
        // Rows 0 and 3 are the first and last of the four course buttons.
        View[] gated = {home.findViewById(R.id.item1), home.findViewById(R.id.item2), home.findViewById(R.id.item3),
                courses.getChildAt(0).findViewById(R.id.but), courses.getChildAt(3).findViewById(R.id.but)};
        for (View v : gated) assertEquals("LoginActivity", opened(v, null));
        assertEquals("SearchActivity", opened(home.findViewById(R.id.search), null));
    }
}

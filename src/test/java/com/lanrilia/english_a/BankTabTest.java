/*
 * Tests MainActivity's question-bank tab under Robolectric. Each test either logs in through
 * QuestionsTest.login or stays logged out, builds the activity, and finds the sub-tab fragments
 * once their views exist. It then taps tiles and buttons and checks which activity was started and
 * with which extras. The helpers drain Robolectric's queue of started intents, so each check sees
 * only the starts since the previous one. Membership is set on BackendServer and reaches the app
 * only after a pause and resume, while the pay switch is set on the app before the activity is
 * built.
 */
package com.lanrilia.english_a;

import static com.lanrilia.english_a.QuestionsTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.english_a.activity.bank.BankActivity;
import com.lanrilia.english_a.activity.bank.PracticeActivity;
import com.lanrilia.english_a.activity.bank.SimulationActivity;
import com.lanrilia.english_a.activity.main.MainActivity;
import com.lanrilia.english_a.activity.main.fragment.BankFragment1;
import com.lanrilia.english_a.activity.main.fragment.BankFragment2;
import com.lanrilia.english_a.activity.main.fragment.BankFragment3;
import com.lanrilia.english_a.activity.main.fragment.MainFragment2;
import com.lanrilia.english_a.activity.main.fragment.RecyclerFragment;
import com.lanrilia.english_a.activity.video.VideoActivity;
import com.lanrilia.english_a.databinding.FragmentBank1Binding;
import com.lanrilia.english_a.databinding.FragmentBank3Binding;
import com.lanrilia.english_a.databinding.FragmentMain2Binding;
import com.lanrilia.english_a.databinding.RecyVideoItemBinding;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import standin.backend.BackendServer;

/** The question bank tab, its login gate and its VIP gates (on a phone-sized screen). */
@Config(qualifiers = "w360dp-h800dp")
public class BankTabTest extends AppTest {
    /** The fragment of this class once its view is there. */
    private static <F extends Fragment> F fragment(MainActivity a, Class<F> type) {
        // A one-slot array lets the lambda hand out the match, and the last fragment of the type
        // that has a view wins. await keeps idling the main looper until one appears.
        Fragment[] f = new Fragment[1];
        await(() -> {
            for (Fragment x : a.getSupportFragmentManager().getFragments()) if (type.isInstance(x) && x.getView() != null) f[0] = x;
            return f[0] != null;
        });
        return type.cast(f[0]);
    }

    /** The main screen with the bank tab on the given sub-tab. */
    private static MainActivity bankTab(ActivityController<MainActivity> c, int subTab) {
        // Selecting the sub-tab and idling 500 ms of looper time lets the pager switch and any
        // login gate fire before the caller checks.
        FragmentMain2Binding.bind(fragment(c.get(), MainFragment2.class).requireView()).tab.getTabAt(subTab).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return c.get();
    }

    /** The last activity started so far, or null. */
    private static Intent last() {
        Intent last = null;
        // Each nextStarted call removes the intent it returns, so this leaves the queue empty and
        // later checks see only newer starts.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) last = i;
        return last;
    }

    private static String started() {
        Intent i = last();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static RecyclerView grid(Fragment f, int id, int rows) {
        RecyclerView rv = f.requireView().findViewById(id);
        // The child count is the number of rows bound so far; the data arrives from the backend on
        // other threads, so this waits for it.
        await(() -> rv.getChildCount() == rows);
        return rv;
    }

    /** A tap, then the layout it causes. */
    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Makes the user a member on the backend; the main screen reads it when it comes back. */
    private static void becomeMember(String phone, ActivityController<MainActivity> c) {
        BackendServer.state().setMember(phone, true);
        c.pause().resume();
        await(() -> "1".equals(app().getMemberFlag()));
    }

    @Test
    public void bankTabShowsProgressGridsAndMockExam() {
        login("13922200061");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentBank1Binding vb = FragmentBank1Binding.bind(fragment(a, BankFragment1.class).requireView());
        // The progress line for a new user: 0 of 65 questions done, 0%.
        await(() -> vb.titleNum.getText().toString().equals("已做题0题/共65题(0%)"));
        // The rank tile shows the place in the ranking (from 1), not the exam count (0).
        await(() -> vb.item1.num.getText().toString().matches("[1-9]\\d*"));
        assertEquals("我的错题", vb.item2.name.getText().toString());
        // Four recommended items; tapping the second must open VideoActivity with scene "ayyh" and
        // index 1.
        RecyclerView rv = grid(fragment(a, RecyclerFragment.class), R.id.recycler, 4);
        assertEquals("英译汉基础", RecyVideoItemBinding.bind(rv.getChildAt(0)).name.getText().toString());
        rv.getChildAt(1).performClick();
        Intent i = last();
        assertEquals(VideoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("ayyh", i.getStringExtra("scenes"));
        assertEquals(1, i.getIntExtra("index", -1));
        // last() above drained the queue, so started() sees only what the mock-exam button opens.
        vb.but.performClick();
        assertEquals(SimulationActivity.class.getName(), started());
    }

    @Test
    public void secondSubTabNeedsLogin() {
        // Nobody is logged in here, so the second sub-tab must stay on page 0 and send the user to
        // LoginActivity instead.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentMain2Binding vb = FragmentMain2Binding.bind(fragment(bankTab(c, 1), MainFragment2.class).requireView());
        assertEquals(LoginActivity.class.getName(), started());
        assertEquals(0, vb.vp2.getCurrentItem());
        login("13922200062");
        // After logging in, the same selection switches the pager to page 1 and opens nothing.
        bankTab(c, 1);
        assertEquals(1, vb.vp2.getCurrentItem());
        assertNull(started());
    }

    @Test
    public void chapterPracticeIsForMembersWhenPayIsOn() {
        login("13922200063");
        // With the pay switch on, the second chapter tile sends a non-member to MemberActivity;
        // after membership it opens BankActivity with repoId 2 and type 0.
        app().setPaySwitch("1");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView rv = grid(fragment(bankTab(c, 1), BankFragment2.class), R.id.recycler, 3);
        rv.getChildAt(1).performClick();
        assertEquals(MemberActivity.class.getName(), started());
        becomeMember("13922200063", c);
        rv.getChildAt(1).performClick();
        Intent i = last();
        assertEquals(BankActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("repoId", 0));
        assertEquals(0, i.getIntExtra("type", -1));
    }

    @Test
    public void practiceNeedsCountRepositoryAndMembership() {
        login("13922200064");
        app().setPaySwitch("1");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        BankFragment3 f = fragment(bankTab(c, 2), BankFragment3.class);
        FragmentBank3Binding vb = FragmentBank3Binding.bind(f.requireView());
        RecyclerView counts = grid(f, R.id.recycler1, 6), repos = grid(f, R.id.recycler2, 3);
        // None of these taps may start anything. They press the button with nothing picked, then
        // with repository 0 picked, then after repository 0 is tapped a second time and so
        // unpicked, and then after count tile 2 is picked.
        tap(vb.but.but);
        tap(repos.getChildAt(0));
        tap(vb.but.but);
        tap(repos.getChildAt(0));
        tap(counts.getChildAt(2));
        tap(vb.but.but);
        assertNull(started());
        // Picking repositories 0 and 2 completes the choice, so a non-member with pay on is sent
        // to MemberActivity.
        tap(repos.getChildAt(0));
        tap(repos.getChildAt(2));
        tap(vb.but.but);
        assertEquals(MemberActivity.class.getName(), started());
        becomeMember("13922200064", c);
        tap(vb.but.but);
        Intent i = last();
        assertEquals(PracticeActivity.class.getName(), i.getComponent().getClassName());
        // Count tile 2 stands for 30 questions, and the repositories at positions 0 and 2 carry
        // ids "1" and "3".
        assertEquals(30, i.getIntExtra("orderNum", 0));
        assertEquals(Arrays.asList("1", "3"), i.getStringArrayListExtra("repoIds"));
    }
}

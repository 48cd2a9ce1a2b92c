/*
 * Robolectric tests for the materials tab and the Me tab of MainActivity. They cover its name and
 * VIP badge, its menu rows and the activities they start, the support address copied to the
 * clipboard, logout, and the ranking page. logIn() puts a new backend user into both the app
 * session and the preferences, and tab() opens the main screen on one tab and returns that
 * fragment's view. row(), text() and menuRow() lay out RecyclerViews and read rows by position or
 * title; MeListsTest reuses these helpers.
 */
package com.lanrilia.english_a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.english_a.activity.main.MainActivity;
import com.lanrilia.english_a.activity.main.fragment.MainFragment3;
import com.lanrilia.english_a.activity.main.fragment.MainFragment4;
import com.lanrilia.english_a.activity.me.CollectionActivity;
import com.lanrilia.english_a.activity.me.HistoryActivity;
import com.lanrilia.english_a.activity.me.WrongActivity;
import com.lanrilia.english_a.activity.other.RankingListActivity;
import com.lanrilia.english_a.tools.AppSharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

public class MeTabTest extends AppTest {
    /** Logs the user in as LoginActivity leaves it: token in the session and in the preferences. */
    static String logIn(String phone, String name) {
        // The password is "pw" plus the phone. The token is written to the session and to the
        // preferences under "token", and the user name is set in the session too.
        BackendServer.state().addUser(phone, "pw" + phone, name);
        String token = BackendServer.state().login(phone);
        app().setToken(token);
        app().setUserName(name);
        AppSharedUtil.put(app(), "token", token);
        return token;
    }

    /** Opens the main screen on the given tab (1..4) and returns that tab's view. */
    static View tab(Class<? extends Fragment> type, int pager) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // pager is 1-based over pager1..pager4, so 0 or 5 throws ArrayIndexOutOfBoundsException.
        main.findViewById(new int[]{R.id.pager1, R.id.pager2, R.id.pager3, R.id.pager4}[pager - 1]).performClick();
        await(() -> true);
        // Returns the view of the first attached fragment of that type, hidden or not.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no " + type);
    }

    static View row(RecyclerView list, int i) {
        // Width is exactly 1080 and height at most 5000, so the list lays out as many rows as fit.
        // A row beyond that height is not created, and findViewByPosition returns null for it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(i);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The row of the Me tab's menu with this title. */
    static View menuRow(View me, String title) {
        RecyclerView list = me.findViewById(R.id.recycler);
        // Lays the list out again for each row and returns the first row whose title matches.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (text(row(list, i), R.id.title).equals(title)) return row(list, i);
        throw new AssertionError("no row " + title);
    }

    @Test
    public void materialsTabListsTheMaterialsOfTheReply() {
        RecyclerView list = tab(MainFragment3.class, 3).findViewById(R.id.recycler);
        // Waits until the materials reply has filled 57 rows.
        await(() -> list.getAdapter().getItemCount() == 57);
        assertEquals("A级核心词汇（上）", text(row(list, 0), R.id.title));
        assertTrue(text(row(list, 0), R.id.num).matches("\\d+人观看"));
    }

    @Test
    public void meTabShowsNameBadgeAndOpensEachMenuRow() {
        app().setPaySwitch("1");
        logIn("13930000001", "菜单用户");
        View me = tab(MainFragment4.class, 4);
        assertEquals("菜单用户", text(me, R.id.name));
        // The badge is compared by the resource it was created from; this user is not a member and
        // gets icon_vip_no.
        assertEquals(R.drawable.icon_vip_no, shadowOf(((android.widget.ImageView) me.findViewById(R.id.vip)).getDrawable()).getCreatedFromResId());
        // Each title pairs with the activity its row starts. Rows that open MeOther also pass
        // their title as the "title" extra.
        Object[][] rows = {{"我的收藏", CollectionActivity.class}, {"我的错题", WrongActivity.class}, {"观看记录", HistoryActivity.class},
                {"我的排名", RankingListActivity.class}, {"帮助反馈", MeOther.class}, {"系统设置", MeOther.class}};
        for (Object[] r : rows) {
            menuRow(me, (String) r[0]).performClick();
            Intent next = nextStarted();
            assertEquals(((Class<?>) r[1]).getName(), next.getComponent().getClassName());
            if (r[1] == MeOther.class) assertEquals(r[0], next.getStringExtra("title"));
        }
        assertEquals("service@english-a.example", text(menuRow(me, "联系客服"), R.id.text));
        // Clicking the support row copies the address shown in its text to the clipboard.
        menuRow(me, "联系客服").performClick();
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service@english-a.example", clip.getPrimaryClip().getItemAt(0).getText().toString());
        me.findViewById(R.id.vip).performClick();
        assertEquals(MemberActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void logoutAsksFirstThenClearsTheSession() {
        String token = logIn("13930000002", "退出用户");
        View me = tab(MainFragment4.class, 4);
        me.findViewById(R.id.name).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录?", shadowOf(ask).getMessage().toString());
        // The negative button keeps the session, so the token is unchanged.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(token, app().getToken());
        me.findViewById(R.id.name).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming empties the token, sends /app/sso/logout with the old token, removes the
        // stored token and sets the member flag to "0".
        await(() -> app().getToken().isEmpty());
        assertTrue(BackendServer.requests().stream().anyMatch(r -> r.path.equals("/app/sso/logout") && token.equals(r.params.get("app_sso_token"))));
        assertFalse(AppSharedUtil.contains(app(), "token"));
        assertEquals("0", app().getMemberFlag());
    }

    @Test
    public void loggedOutMeTabPromptsLogin() {
        View me = tab(MainFragment4.class, 4);
        assertEquals("登录/注册", text(me, R.id.name));
        me.findViewById(R.id.head).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void helpRowOpensTheFeedbackForm() {
        menuRow(tab(MainFragment4.class, 4), "帮助反馈").performClick();
        MeOther page = follow(MeOther.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.feedback_layout).getVisibility());
    }

    @Test
    public void rankingRowOpensTheRankingWithMyPlace() {
        logIn("13930000003", "排名用户");
        menuRow(tab(MainFragment4.class, 4), "我的排名").performClick();
        // Counted after the menu click and before the ranking page starts, so only that page's
        // requests are checked for https below.
        int from = BackendServer.requests().size();
        RankingListActivity rank = follow(RankingListActivity.class);
        RecyclerView list = rank.findViewById(R.id.recycler);
        await(() -> list.getAdapter().getItemCount() > 0 && text(rank.getWindow().getDecorView(), R.id.name).equals("排名用户"));
        assertTrue(text(rank.getWindow().getDecorView(), R.id.ranking).matches("第\\d+名"));
        // A new user with no answers shows "0分".
        assertEquals("0分", text(rank.getWindow().getDecorView(), R.id.score));
        // The first ranking row shows its image and a non-empty name.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.img).getVisibility());
        assertTrue(text(row(list, 0), R.id.name).length() > 0);
        // The token goes over https.
        assertTrue(BackendServer.requests().subList(from, BackendServer.requests().size()).stream()
                .filter(s -> s.path.startsWith("/app/exam/rank")).allMatch(s -> s.tls && s.host.equals("api.service.example")));
    }
}

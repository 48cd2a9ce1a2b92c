/*
 * Opens MeOther under different titles and checks that section's views, toasts and dialogs, and
 * the BackendServer requests it causes. login registers a user in the server's state and puts its
 * token, name and phone into the app. confirm answers the latest alert, and last finds the newest
 * request to a path, so assertions read exactly the parameters that were sent.
 */
package com.lanrilia.english_a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.english_a.tools.sql.Collection;
import com.lanrilia.english_a.tools.sql.History;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.backend.BackendServer;

public class OtherPagesTest extends AppTest {

    /**
     * The title extra alone chooses the section, and setup runs the full create-to-resume cycle.
     */
    private static MeOther open(String title) {
        return Robolectric.buildActivity(MeOther.class, new Intent(app(), MeOther.class).putExtra("title", title)).setup().get();
    }

    /** A member of the backend logged in as LoginActivity leaves the app. */
    private static OverallSituation login(String phone) {
        // The token comes from the server state's own login, so later requests carry a token the
        // server knows.
        BackendServer.state().addUser(phone, "t4pass", "T4用户");
        app().setToken(BackendServer.state().login(phone));
        app().setUserName("T4用户");
        app().setPhonenumber(phone);
        return app();
    }

    private static void confirm(String message) {
        // Fails if the latest dialog is not an AlertDialog or its message differs, then presses
        // the positive button. Repeated calls check dialogs that appear in sequence, in order.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
    }

    /**
     * Scans every recorded request and keeps the last match, so the newest one wins; returns null
     * if the path was never requested.
     */
    private static BackendServer.Seen last(String path) {
        BackendServer.Seen found = null;
        for (BackendServer.Seen s : BackendServer.requests()) if (s.path.equals(path)) found = s;
        return found;
    }

    @Test
    public void feedbackIsSentAndThePageCloses() {
        MeOther page = open("帮助反馈");
        assertEquals(View.VISIBLE, page.findViewById(R.id.feedback_layout).getVisibility());
        ((EditText) page.findViewById(R.id.feedback_edit)).setText("T4: 视频无法全屏");
        ((EditText) page.findViewById(R.id.feedback_email)).setText("t4@example.com");
        page.findViewById(R.id.feedback_but).performClick();
        await(page::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = null;
        // Picks the entry by its description, so only the feedback sent here is checked.
        for (Map<String, String> f : BackendServer.state().feedback()) if ("T4: 视频无法全屏".equals(f.get("problemDescription"))) sent = f;
        assertEquals("t4@example.com", sent.get("contactEmail"));
        assertEquals("english_a", sent.get("appCode"));
    }

    @Test
    public void anEmptyFeedbackIsRefusedAndNotSent() {
        // Counting requests before the page opens limits the check, through subList, to requests
        // made afterwards.
        int before = BackendServer.requests().size();
        MeOther page = open("问题反馈");
        page.findViewById(R.id.feedback_but).performClick();
        settle();
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        for (BackendServer.Seen s : BackendServer.requests().subList(before, BackendServer.requests().size())) {
            assertFalse(s.path.equals("/app/feedback/add"));
        }
    }

    @Test
    public void privacyAndAgreementPagesLoadTheirProtocols() {
        String base = "http://api.host.example/app/protocol/";
        // Both privacy titles load the privacy protocol and the agreement title loads "user";
        // every URL carries the app code and the channel in its query.
        for (String[] page : new String[][]{{"隐私条约", "privacy"}, {"隐私条款", "privacy"}, {"用户协议", "user"}}) {
            MeOther other = open(page[0]);
            assertEquals(page[0], ((TextView) other.findViewById(R.id.title)).getText().toString());
            assertEquals(View.VISIBLE, other.findViewById(R.id.privacy_layout).getVisibility());
            assertEquals(base + page[1] + "?appCode=english_a&channelAbbreviation=xiaomi",
                    shadowOf((WebView) other.findViewById(R.id.privacy_text)).getLastLoadedUrl());
        }
    }

    @Test
    public void customerServiceCopiesTheNumber() {
        MeOther page = open("联系客服");
        assertEquals(View.VISIBLE, page.findViewById(R.id.kf_layout).getVisibility());
        page.findViewById(R.id.kf_but).performClick();
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1234567890", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsShowTheVersionAndLogOut() {
        MeOther loggedOut = open("系统设置");
        // When logged out, both logout and cancellation are hidden; after login, the version label
        // equals OpenActivity.getVersionName.
        assertEquals(View.GONE, loggedOut.findViewById(R.id.logout).getVisibility());
        assertEquals(View.GONE, loggedOut.findViewById(R.id.cancellation).getVisibility());
        String token = login("13744000001").getToken();
        MeOther page = open("系统设置");
        assertEquals(OpenActivity.getVersionName(app()), ((TextView) page.findViewById(R.id.version)).getText().toString());
        page.findViewById(R.id.logout).performClick();
        confirm("是否退出登录");
        await(page::isFinishing);
        // The logout request carries the token from before logout, while the app itself is reset
        // to an empty token and the default user name.
        assertEquals(token, last("/app/sso/logout").params.get("app_sso_token"));
        assertEquals("", app().getToken());
        assertEquals("个人中心", app().getUserName());
        assertEquals(View.GONE, open("系统设置").findViewById(R.id.logout).getVisibility());
    }

    @Test
    public void aLogoutTheServerRefusesKeepsTheSession() {
        // The backend does not know this token and refuses the logout, so the app keeps the token
        // and the page stays open.
        app().setToken("expired-token");
        app().setUserName("T4用户");
        MeOther page = open("系统设置");
        page.findViewById(R.id.logout).performClick();
        confirm("是否退出登录");
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("expired-token", app().getToken());
        assertFalse(page.isFinishing());
    }

    @Test
    public void accountDeletionSendsTheAppCodeAndEndsTheSession() {
        String token = login("13744000002").getToken();
        MeOther page = open("系统设置");
        page.findViewById(R.id.cancellation).performClick();
        // Deletion needs two confirmations in this order, then one request carries the app code,
        // the phone and the token together.
        confirm("是否注销账号");
        confirm("一旦注销无法还原,是否确定继续注销?");
        await(page::isFinishing);
        BackendServer.Seen seen = last("/app/member/destroy");
        assertEquals("english_a", seen.params.get("appCode"));
        assertEquals("13744000002", seen.params.get("phonenumber"));
        assertEquals(token, seen.params.get("app_sso_token"));
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", app().getToken());
    }

    @Test
    public void localFavouritesAndHistoryListOpenAndClear() {
        // With an empty local table the tips view shows; a saved Collection then appears as one
        // row.
        assertEquals(View.VISIBLE, open("收藏").findViewById(R.id.tips).getVisibility());
        Collection c = new Collection();
        c.setIds("5");
        c.setName("听力满分技巧");
        c.setTime("2024年01月02日   10:00:00");
        c.save();
        MeOther favourites = open("收藏");
        RecyclerView list = favourites.findViewById(R.id.sc_recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("听力满分技巧", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.performClick();
        // Tapping a favourite starts an intent whose id extra is the stored ids value.
        assertEquals("5", nextStarted().getStringExtra("id"));
        History h = new History();
        h.setIds("6");
        h.setName("阅读速读方法");
        h.save();
        MeOther history = open("历史记录");
        assertEquals(1, ((RecyclerView) history.findViewById(R.id.sc_recyclerView)).getAdapter().getItemCount());
        // Clearing asks first, then finishes the page and empties the History table, so reopening
        // shows the tips view again.
        history.findViewById(R.id.del).performClick();
        confirm("是否清空所有历史记录");
        assertTrue(history.isFinishing());
        List<History> left = LitePal.findAll(History.class);
        assertTrue(left.isEmpty());
        assertEquals(View.VISIBLE, open("历史记录").findViewById(R.id.tips).getVisibility());
    }
}

/*
 * Robolectric tests for LoginActivity's login and register modes against BackendServer. send()
 * switches the page's mode, fills every field and presses the button without waiting. Each test
 * then waits on a toast, on the page finishing, or on the recorded backend requests through
 * awaitToast() and sent(). Successful logins are checked in the app session and in the preferences
 * under "token", and failures by their toast and the absence of a token. unreachable() makes the
 * next requests fail so the timeout path can be tested.
 */
package com.lanrilia.english_a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrilia.english_a.tools.AppSharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import standin.backend.BackendServer;

public class LoginTest extends AppTest {
    /** The login page in the given mode (its mode is kept across pages), filled in and sent. */
    static LoginActivity send(boolean register, String phone, String password, String repeat, boolean agree) {
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // toRegister and toLogin are called with a null view. The repeat field is filled in both
        // modes; in login mode the tests pass it empty.
        if (register) page.toRegister(null);
        else page.toLogin(null);
        ((EditText) page.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) page.findViewById(R.id.login_password)).setText(password);
        ((EditText) page.findViewById(R.id.login_password2)).setText(repeat);
        ((CheckBox) page.findViewById(R.id.agr_checkBox)).setChecked(agree);
        // Only the click is done here. The page is returned at once, before any backend reply, so
        // callers must wait for its result.
        page.findViewById(R.id.login_button).performClick();
        return page;
    }

    static boolean sent(String phone) {
        // Searches every request recorded so far, not just this test's, for a phonenumber
        // parameter equal to phone. Each test uses its own phone numbers so earlier requests do
        // not match.
        return BackendServer.requests().stream().anyMatch(r -> phone.equals(r.params.get("phonenumber")));
    }

    static void awaitToast(String text) {
        // Only the latest toast is compared, so callers reset ShadowToast before waiting for a
        // text that may already have been shown.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginStoresTheTokenAndFetchesMemberInfo() {
        BackendServer.state().addUser("13931000001", "secret1", "登录用户");
        long before = threadsLooping("OkHttp");
        LoginActivity page = send(false, "13931000001", "secret1", "", true);
        await(page::isFinishing);
        settle();
        // An equal OkHttp thread count after settle shows that the login and member info calls
        // left no thread running.
        assertEquals(before, threadsLooping("OkHttp"));
        String token = app().getToken();
        assertFalse(token.isEmpty());
        assertEquals(token, AppSharedUtil.get(app(), "token", ""));
        assertEquals("登录用户", app().getUserName());
        assertEquals("13931000001", app().getPhonenumber());
        // The member info request must carry the new token as app_sso_token, which ties the fetch
        // to this login.
        assertTrue(BackendServer.requests().stream().anyMatch(r -> r.path.equals("/app/member/getMemberInfo") && token.equals(r.params.get("app_sso_token"))));
        // A new process starts its session with the stored token.
        app().setToken("");
        app().onCreate();
        assertEquals(token, app().getToken());
    }

    @Test
    public void registerCreatesTheAccountAndReturnsToLogin() {
        long before = threadsLooping("OkHttp");
        LoginActivity page = send(true, "13931000002", "newpw", "newpw", true);
        awaitToast("注册成功");
        // Success switches the same page back to login mode, seen as its title turning to "登录".
        await(() -> "登录".equals(((TextView) page.findViewById(R.id.login_title)).getText().toString()));
        assertEquals(before, threadsLooping("OkHttp"));
        LoginActivity again = send(false, "13931000002", "newpw", "", true);
        await(again::isFinishing);
        // The backend names a registered user "用户" plus the last four digits of the phone, here
        // 0002.
        assertEquals("用户0002", app().getUserName());
    }

    @Test
    public void aRefusedRegistrationKeepsTheRegisterButton() {
        LoginActivity page = send(true, "13800138000", "pw", "pw", true);
        awaitToast("该手机号已注册");
        // Resetting first means the second wait can only be met by a new toast from a second
        // click, which shows the register button still works after a refusal.
        ShadowToast.reset();
        page.findViewById(R.id.login_button).performClick();
        awaitToast("该手机号已注册");
    }

    /** A request that cannot reach the backend closes the mask: registration, and user info after a login. */
    @Test
    public void aTimeoutClosesTheMask() throws Exception {
        try {
            // The registration request cannot reach the backend, so the timeout toast appears and
            // the loading dialog must be closed.
            unreachable();
            send(true, "13931000005", "pw", "pw", true);
            awaitToast("加载超时,请检查网络后重试!");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            BackendServer.start();
            BackendServer.state().addUser("13931000006", "pw", "超时用户");
            ShadowToast.reset();
            send(false, "13931000006", "pw", "", true);
            // Polls up to 500 times at 20 ms each, about 10 s, until the login request is
            // recorded. The backend is then cut off so only the user info request after the login
            // times out.
            for (int i = 0; i < 500 && !sent("13931000006"); i++) Thread.sleep(20);
            unreachable();
            awaitToast("加载超时,请检查网络后重试!");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            BackendServer.start();
        }
    }

    static void unreachable() throws Exception {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    @Test
    public void eachCheckShowsItsMessageAndSendsNothing() {
        // Each row is register mode, phone, password, repeat, agreement and expected toast.
        // "1393100003" (10 digits) and "139310003" (9 digits) are too short. Each row breaks
        // exactly one rule, so the toast names that rule.
        Object[][] cases = {{false, "1393100003", "pw", "", true, "请正确填写手机号"}, {false, "13931000003", "", "", true, "请填写密码"},
                {false, "13931000003", "pw", "", false, "请勾选 同意用户协议和隐私条约"}, {true, "139310003", "pw", "pw", true, "请正确填写手机号"},
                {true, "13931000003", "", "", true, "请填写密码"}, {true, "13931000003", "pw", "pw2", true, "再次输入密码不正确"},
                {true, "13931000003", "pw", "pw", false, "请勾选 同意用户协议和隐私条约"}};
        for (Object[] c : cases) {
            ShadowToast.reset();
            send((Boolean) c[0], (String) c[1], (String) c[2], (String) c[3], (Boolean) c[4]);
            awaitToast((String) c[5]);
        }
        // settle lets any request the checks might have started be recorded before the case phones
        // are searched for.
        settle();
        assertFalse(sent("13931000003") || sent("1393100003") || sent("139310003"));
    }

    @Test
    public void failedLoginShowsTheServerMessageAndStoresNoToken() {
        BackendServer.state().addUser("13931000004", "right", "错密码用户");
        LoginActivity page = send(false, "13931000004", "wrong", "", true);
        awaitToast("手机号或密码错误");
        assertEquals("", app().getToken());
        // Neither a session token nor any "token" key in the preferences may remain, and the page
        // stays open.
        assertFalse(AppSharedUtil.contains(app(), "token"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        page.findViewById(R.id.yhxy).performClick();
        MeOther user = follow(MeOther.class);
        assertEquals("用户协议", ((TextView) user.findViewById(R.id.title)).getText().toString());
        // Both links open MeOther with its privacy layout visible, and the two pages are told
        // apart by their titles.
        assertEquals(View.VISIBLE, user.findViewById(R.id.privacy_layout).getVisibility());
        page.findViewById(R.id.ysty).performClick();
        MeOther privacy = follow(MeOther.class);
        assertEquals("隐私条约", ((TextView) privacy.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.privacy_layout).getVisibility());
    }
}

/*
 * Robolectric tests for MainActivity's four bottom tabs, the login gate on the course tab, the
 * member info refresh on resume and the new version notice. open() registers a user on
 * BackendServer and puts its login token in the app session before building the activity. shown()
 * lists the visible fragments of the main frame layout, which the tab tests compare with the
 * single expected screen.
 */
package com.lanrilia.english_a;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanrilia.english_a.activity.main.MainActivity;
import com.lanrilia.english_a.activity.main.fragment.MainFragment1;
import com.lanrilia.english_a.activity.main.fragment.MainFragment2;
import com.lanrilia.english_a.activity.main.fragment.MainFragment3;
import com.lanrilia.english_a.activity.main.fragment.MainFragment4;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.backend.BackendServer;

public class MainScreenTest extends AppTest {
    private final OverallSituation app = app();

    /** Starts the main screen for a new user, logged in with a token or (phone null) not at all. */
    static ActivityController<MainActivity> open(OverallSituation app, String phone) {
        // A null phone adds no user and leaves the session token as it is. Otherwise the user gets
        // password "123456" and a name from substring(7), the last four digits of an 11-digit
        // phone, so 13900000203 becomes "学员0203". The token goes into the session only, not the
        // preferences.
        if (phone != null) {
            BackendServer.state().addUser(phone, "123456", "学员" + phone.substring(7));
            app.setToken(BackendServer.state().login(phone));
        }
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The main screen's fragments now shown. */
    static List<Class<?>> shown(MainActivity main) {
        List<Class<?>> shown = new ArrayList<>();
        // Only fragments placed in main_frameLayout and not hidden are counted, so attached but
        // hidden tabs are left out.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f.getId() == R.id.main_frameLayout && !f.isHidden()) shown.add(f.getClass());
        return shown;
    }

    @Test
    public void eachTabShowsItsScreenAlone() {
        MainActivity main = open(app, "13900000201").get();
        // The screen starts on MainFragment2, the fragment of pager1.
        assertEquals(Collections.singletonList(MainFragment2.class), shown(main));
        // Tabs and screens pair by index: pager2 shows MainFragment1, pager3 MainFragment3, pager4
        // MainFragment4 and pager1 MainFragment2. The loop ends where the screen started.
        int[] tabs = {R.id.pager2, R.id.pager3, R.id.pager4, R.id.pager1};
        Class<?>[] screens = {MainFragment1.class, MainFragment3.class, MainFragment4.class, MainFragment2.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            await(() -> true);
            assertEquals(Collections.singletonList(screens[i]), shown(main));
            for (int tab : tabs) {
                // The label is the second child of each tab's parent. Only the clicked tab's label
                // is #4179FF; every other is #333333.
                TextView label = (TextView) ((ViewGroup) main.findViewById(tab).getParent()).getChildAt(1);
                assertEquals(Color.parseColor(tab == tabs[i] ? "#4179FF" : "#333333"), label.getCurrentTextColor());
            }
        }
    }

    @Test
    public void tabsSwitchTheRestoredScreensAfterRecreation() {
        // recreate() destroys and rebuilds the activity, so this checks that a tab click still
        // shows one fragment once the fragments come back from saved state.
        MainActivity main = open(app, "13900000204").recreate().get();
        main.findViewById(R.id.pager3).performClick();
        await(() -> true);
        assertEquals(Collections.singletonList(MainFragment3.class), shown(main));
    }

    @Test
    public void courseTabNeedsALogin() {
        MainActivity main = open(app, null).get();
        main.findViewById(R.id.pager2).performClick();
        await(() -> true);
        // Without a token, the course tab starts LoginActivity and the shown screen stays
        // MainFragment2.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(Collections.singletonList(MainFragment2.class), shown(main));
    }

    @Test
    public void memberInfoIsRefreshedOnEveryResume() {
        String phone = "13900000203";
        BackendServer.state().addUser(phone, "123456", "学员0203");
        BackendServer.state().setMember(phone, true);
        app.setToken(BackendServer.state().login(phone));
        // Built directly rather than through open() because the member state has to be set on the
        // backend before the first load.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> "1".equals(app.getMemberFlag()));
        assertEquals("学员0203", app.getUserName());
        assertEquals(phone, app.getPhonenumber());
        BackendServer.state().setMember(phone, false);
        // Pausing and resuming alone must fetch member info again, bringing the flag to "0" with
        // an empty VIP expiry.
        main.pause().resume();
        await(() -> "0".equals(app.getMemberFlag()) && app.getVipExpirationTime().isEmpty());
    }

    @Test
    public void aNewerVersionIsAnnounced() {
        open(app, null);
        // settle lets the first version check finish, so any toast from it would already be
        // counted before the newer version is set.
        settle();
        assertEquals(0, ShadowToast.shownToastCount());
        BackendServer.state().setVersion(2, "1.1", "修复已知问题");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            await(() -> ShadowToast.shownToastCount() == 1);
            assertEquals("发现新版本 V1.1\n修复已知问题", ShadowToast.getTextOfLatestToast());
            assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        } finally {
            // The version is put back in finally so other tests see version 1 and no notice.
            BackendServer.state().setVersion(1, "1.0", "首个版本");
        }
    }
}

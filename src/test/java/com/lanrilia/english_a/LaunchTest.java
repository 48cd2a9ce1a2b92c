/*
 * Robolectric tests for the launch page OpenActivity. It shows the version, asks the backend for
 * its control switches, then hands over to MainActivity, either straight or through
 * CsjSplashActivity when the advertising switch is on. Switches are changed on the shared
 * BackendServer state and put back in finally blocks, since that state outlives each test. The
 * failure cases check that a refused or unreachable backend still ends on the main screen.
 */
package com.lanrilia.english_a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lanrilia.english_a.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import standin.backend.BackendServer;

public class LaunchTest extends AppTest {
    private final OverallSituation app = app();

    @Test
    public void showsTheVersionAsksTheSwitchesAndOpensTheMainScreen() {
        // Requests are counted first so the search below skips any made by earlier tests and only
        // looks at this launch's control request.
        int from = BackendServer.requests().size();
        OpenActivity open = Robolectric.buildActivity(OpenActivity.class).setup().get();
        assertEquals("V 1.0", ((TextView) open.findViewById(R.id.version_number)).getText().toString());
        follow(MainActivity.class);
        assertTrue(open.isFinishing());
        // The pay switch comes from the control reply and is stored on the app.
        assertEquals("1", app.getPaySwitch());
        List<BackendServer.Seen> seen = BackendServer.requests();
        BackendServer.Seen asked = seen.stream().skip(from).filter(s -> s.path.endsWith("/getAppControlInfo")).findFirst().get();
        assertEquals("english_a", asked.params.get("appCode"));
        assertEquals("1", asked.params.get("appVersionCode"));
        assertEquals("xiaomi", asked.params.get("channelAbbreviation"));
    }

    @Test
    public void adSwitchOnGoesThroughTheSplash() {
        // Turning advertisingSwitch on makes OpenActivity go to CsjSplashActivity first and only
        // then to MainActivity. The switch is set back to "0" in finally.
        BackendServer.state().setSwitch("advertisingSwitch", "1");
        try {
            Robolectric.buildActivity(OpenActivity.class).setup();
            follow(CsjSplashActivity.class);
            follow(MainActivity.class);
        } finally {
            BackendServer.state().setSwitch("advertisingSwitch", "0");
        }
    }

    @Test
    public void aRefusedControlRequestOpensTheMainScreen() {
        // The reply's data overrides its code, so the app reads code 500.
        BackendServer.state().setSwitch("code", "500");
        try {
            OpenActivity open = Robolectric.buildActivity(OpenActivity.class).setup().get();
            follow(MainActivity.class);
            assertTrue(open.isFinishing());
        } finally {
            BackendServer.state().setSwitch("code", "200");
        }
    }

    @Test
    public void unreachableBackendOpensTheMainScreen() throws Exception {
        long before = threadsLooping("OkHttp");
        // Binds a free loopback port and closes it again at once, then points https.proxyPort at
        // it, so nothing is listening on the port the request is sent to.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            OpenActivity open = Robolectric.buildActivity(OpenActivity.class).setup().get();
            follow(MainActivity.class);
            assertTrue(open.isFinishing());
            // With no reply, the pay switch is "0".
            assertEquals("0", app.getPaySwitch());
            settle();
            // After settle, the OkHttp count from threadsLooping must be back at its starting
            // value, so the failed call leaves no looping thread behind.
            assertEquals(before, threadsLooping("OkHttp"));
        } finally {
            // Starting the backend again in finally leaves it reachable for later tests even when
            // an assertion above fails.
            BackendServer.start();
        }
    }
}

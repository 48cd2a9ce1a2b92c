/*
 * Exercises the app's shared helpers against BackendServer: the request helper Interface, the file
 * download helper, the progress dialog helper and the application's start-up work. request() wraps
 * one asynchronous call. It waits for either callback, then picks the backend's record of that
 * call out of the request log, so each test can check both what was sent and what came back. The
 * tests share the backend's state, so the test that changes the msg switch puts it back in a
 * finally block.
 */
package com.lanrilia.english_a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lanrilia.english_a.tools.DownloadUtil;
import com.lanrilia.english_a.tools.Interface;
import com.lanrilia.english_a.tools.MaskUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.backend.BackendServer;
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class PublicCallsTest extends AppTest {

    /** Sends one request through Interface and returns the flattened reply and what the backend saw. */
    private static Map<?, ?> request(String path, Map<String, String> form, BackendServer.Seen[] seen) {
        // The log also holds earlier tests' requests, so only entries after this count belong to
        // this call.
        int before = BackendServer.requests().size();
        AtomicReference<Map<?, ?>> reply = new AtomicReference<>();
        // The failure callback stores an empty map so the wait also ends on failure. The test then
        // fails on a missing code instead of waiting out the timeout.
        new Interface().requestData(path, form, reply::set, () -> reply.set(Collections.emptyMap()));
        await(() -> reply.get() != null);
        List<BackendServer.Seen> all = BackendServer.requests();
        // When several new requests hit the same path, the last one wins. seen[0] keeps its old
        // value if none did, which is why the loop test clears it each round.
        for (BackendServer.Seen s : all.subList(before, all.size())) if (s.path.equals(path)) seen[0] = s;
        return reply.get();
    }

    @Test
    public void requestDataPostsTheFormAndFlattensTheReply() {
        BackendServer.Seen[] seen = new BackendServer.Seen[1];
        Map<String, String> form = new HashMap<>();
        form.put("appCode", "english_a");
        form.put("scenesAbbreviation", "fy");
        Map<?, ?> reply = request("/app/resources/getAppMaterialList", form, seen);
        assertEquals("POST", seen[0].method);
        assertEquals("fy", seen[0].params.get("scenesAbbreviation"));
        // The backend writes code as a number, yet it comes back as the string 200, and
        // materialName sits at the top level: the helper flattens data into the reply map as
        // strings.
        assertEquals("200", reply.get("code"));
        assertEquals("英译汉技巧&长句翻译", reply.get("materialName"));
        // A list under data is flattened by joining each key's values with an ampersand. Two
        // materials in scene fy give two ids, and their names are joined the same way.
        assertEquals(2, reply.get("materialId").toString().split("&").length);
    }

    @Test
    public void aDataObjectsKeysOverwriteTheReplysOwn() {
        BackendServer.Seen[] seen = new BackendServer.Seen[1];
        // BackendHandler returns the control map as data, so a msg key set there competes with the
        // envelope's own msg.
        BackendServer.state().setSwitch("msg", "来自data");
        try {
            Map<?, ?> reply = request("/app/resources/getAppControlInfo", Collections.singletonMap("appCode", "english_a"), seen);
            assertEquals("来自data", reply.get("msg"));
            assertEquals("200", reply.get("code"));
            assertEquals("0", reply.get("advertisingSwitch"));
        } finally {
            // The reply's own msg again, for the tests after this one.
            BackendServer.state().setSwitch("msg", "操作成功");
        }
    }

    @Test
    public void anEmptyNullOrTooLargeFormIsSentAsAPlainGet() {
        BackendServer.Seen[] seen = new BackendServer.Seen[1];
        Map<String, String> ten = new HashMap<>();
        // Ten fields: the test expects a form this size to be dropped just like a null or empty
        // one.
        for (int i = 0; i < 10; i++) ten.put("k" + i, "v" + i);
        for (Map<String, String> form : java.util.Arrays.asList(null, new HashMap<String, String>(), ten)) {
            // Cleared each round so a record left by the previous form cannot pass the checks.
            seen[0] = null;
            assertEquals("200", request("/app/version/getNewVersion", form, seen).get("code"));
            assertEquals("GET", seen[0].method);
            assertTrue(seen[0].params.isEmpty());
        }
    }

    @Test
    public void theServersErrorsReachTheCallbackAsCodeAndMsg() {
        BackendServer.Seen[] seen = new BackendServer.Seen[1];
        // The failure callback would give an empty map, so a 404 code here proves the error
        // arrived through the reply callback.
        Map<?, ?> missing = request("/app/no/such/path", Collections.singletonMap("a", "b"), seen);
        assertEquals("404", missing.get("code"));
        assertEquals("Not Found", missing.get("msg"));
        // A token that no login issued gets 401 and no member fields.
        Map<?, ?> refused = request("/app/member/getMemberInfo", Collections.singletonMap("app_sso_token", "nobody"), seen);
        assertEquals("401", refused.get("code"));
        assertEquals("请先登录", refused.get("msg"));
        assertFalse(refused.containsKey("userName"));
    }

    @Test
    public void downloadSavesTheFileUnderItsName() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "file");
        // Starts at -1 so a listener that never reports progress cannot pass the check for 100.
        AtomicInteger progress = new AtomicInteger(-1);
        AtomicReference<String> result = new AtomicReference<>();
        DownloadUtil.OnDownloadListener listener = new DownloadUtil.OnDownloadListener() {
            public void onDownloadSuccess() { result.set("ok"); }
            public void onDownloading(int p) { progress.set(p); }
            public void onDownloadFailed() { result.set("failed"); }
        };
        // The file is expected under the URL's last segment inside the given folder.
        DownloadUtil.get().download("https://api.backend.example/files/video/m1.mp4", dir.getPath(), listener);
        await(() -> result.get() != null);
        assertEquals("ok", result.get());
        assertEquals(100, progress.get());
        String saved = new String(Files.readAllBytes(new File(dir, "m1.mp4").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.startsWith("Video 1: "));
        // Reset so that the next wait ends on the second download's own result.
        result.set(null);
        DownloadUtil.get().download("https://api.backend.example/files/video/none.mp4", dir.getPath(), listener);
        await(() -> result.get() != null);
        assertEquals("failed", result.get());
        // A failed download must leave no file behind under that name.
        assertFalse(new File(dir, "none.mp4").exists());
    }

    @Test
    public void progressDialogShowsAndHoldsAgainstBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialog dialog = MaskUtil.showProgressDialog("登录中", activity);
        assertTrue(dialog.isShowing());
        assertEquals("登录中", shadowOf(dialog).getMessage());
        // Back is pressed, and the dialog must still be showing afterwards, so the helper's dialog
        // is expected to ignore back.
        dialog.onBackPressed();
        await(() -> true);
        assertTrue(dialog.isShowing());
        dialog.dismiss();
    }

    @Test
    public void theApplicationStartsItsStoreFoldersPlayerAndCrashHandler() throws Exception {
        OverallSituation app = app();
        assertEquals(app, OverallSituation.getContext());
        assertTrue(app.getFile().isDirectory());
        assertTrue(app.getFile().getPath().endsWith("DownFile"));
        assertNotNull(app.getFilePath());
        assertFalse(app.getDeviceUniqueCode().isEmpty());
        assertNotNull(app.iwxapi);
        // The shared video view configuration must use the Ijk player factory after start-up.
        assertTrue(VideoViewManager.getConfig().mPlayerFactory instanceof IjkPlayerFactory);
        // The test passes only once a log under AndroidRuntime mentions CockroachException, so the
        // crash handler installed at start-up must log this uncaught exception.
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crash.start();
        crash.join();
        await(() -> ShadowLog.getLogsForTag("AndroidRuntime").stream().anyMatch(l -> l.msg.contains("CockroachException")));
    }
}

/*
 * Tests VideoActivity playing the 听力理解 course under Robolectric, where ShadowMediaPlayer records
 * every data source the player opens instead of decoding video. Each test starts with open(),
 * which fills the shared fields app, controller and video and logs a fresh user in. Later steps
 * tap the episode strip, the chapter list or the courseware page. Results are checked three ways:
 * the title and chapter marks on screen, the last recorded data source, and the requests
 * BackendServer logged, counted from a snapshot of the log size taken before the step.
 */
package com.lanrilia.english_a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lanrilia.english_a.activity.video.VideoActivity;
import com.lanrilia.english_a.activity.video.VideoFragment2;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.backend.BackendServer;
import xyz.doikki.videoplayer.player.VideoView;

public class CoursePlayerTest extends AppTest {
    /**
     * Video address prefix: the material id and ".mp4" are appended, so material 24 plays VIDEOS +
     * "24.mp4".
     */
    private static final String VIDEOS = "https://api.backend.example/files/video/m";
    /**
     * Filled in order by the media info provider set in open(), so the last entry is the source
     * the player opened most recently.
     */
    private final List<DataSource> played = new ArrayList<>();
    private OverallSituation app;
    private ActivityController<VideoActivity> controller;
    private VideoActivity video;

    /** FileProvider keeps its roots in a static cache, and each test has new app folders. */
    @Before
    public void freshFolders() throws Exception {
        resetFileProvider();
    }

    static void resetFileProvider() throws Exception {
        // The private static field is reached by reflection, so its name must match the
        // FileProvider class in use. Clearing it drops roots that point at an earlier test's
        // folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Opens 听力理解 (scene atllj, the seed's materials 24 to 27) as the home tab does, for a non-member, pay on. */
    private void open(String phone) {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            // Every source reports a 60000 ms duration and no preparation delay, so a seek to 30 s
            // stays inside the clip.
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        app = app();
        // The nickname takes the last four digits: "13900000101".substring(7) is "0101".
        BackendServer.state().addUser(phone, "123456", "学员" + phone.substring(7));
        // The token from the server's login is put on the app, so the activity's requests carry it
        // as app_sso_token.
        app.setToken(BackendServer.state().login(phone));
        app.setPaySwitch("1");
        controller = Robolectric.buildActivity(VideoActivity.class, new Intent(app, VideoActivity.class).putExtra("scenes", "atllj")).setup();
        video = controller.get();
        await(() -> title().getText().length() > 0);
    }

    /** The lesson title under the player (the player's controller has a view of the same id). */
    private TextView title() {
        ViewGroup root = video.findViewById(R.id.layout);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.title) return (TextView) root.getChildAt(i);
        }
        throw new AssertionError("no title");
    }

    /** Whether the chapter list shows this chapter of the first course (听力理解) as playing. */
    private boolean marked(int chapter) {
        ExpandableListView ev = video.findViewById(R.id.ev);
        // getChildView with no convertView builds a fresh row from the adapter, so the check works
        // without the group expanded or the row on screen.
        View row = ev.getExpandableListAdapter().getChildView(0, chapter, false, null, ev);
        return row.findViewById(R.id.play).getVisibility() == View.VISIBLE;
    }

    static Intent started() {
        Intent[] next = new Intent[1];
        // Waits for any started activity and consumes it from Robolectric's queue.
        await(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** The material ids of the requests on this path since the given count. */
    private static List<String> seen(int from, String path) {
        List<String> ids = new ArrayList<>();
        List<BackendServer.Seen> all = BackendServer.requests();
        // subList skips requests logged before the snapshot, so earlier tests and steps don't
        // count; matching is on the end of the path.
        for (BackendServer.Seen s : all.subList(from, all.size())) if (s.path.endsWith(path)) ids.add(s.params.get("materialId"));
        return ids;
    }

    @Test
    public void playsTheCourseAndSharesItsCourseware() throws Exception {
        // The snapshot is taken before open() so that the requests opening makes are counted.
        int from = BackendServer.requests().size();
        open("13900000101");
        assertEquals("听力题型概述", title().getText().toString());
        assertTrue(((TextView) video.findViewById(R.id.describe)).getText().toString().matches("最近在学: \\d+人   好评: 80%"));
        assertEquals(4, ((RecyclerView) video.findViewById(R.id.recyclerSelection)).getAdapter().getItemCount());
        assertEquals(DataSource.toDataSource(VIDEOS + "24.mp4"), played.get(played.size() - 1));
        assertTrue(marked(0));
        assertFalse(marked(1));
        // Opening alone must record history and a learner for material 24, and the commit must
        // carry the app's token and go over TLS.
        await(() -> seen(from, "/history/commit").contains("24") && seen(from, "/learnsAdd").contains("24"));
        BackendServer.Seen commit = BackendServer.requests().stream().skip(from).filter(r -> r.path.endsWith("/history/commit")).findFirst().get();
        assertEquals(app.getToken(), commit.params.get("app_sso_token"));
        assertTrue(commit.tls);

        ((ViewPager2) video.findViewById(R.id.vp2)).setCurrentItem(1, false);
        settle();
        // Counts OkHttp threads parked in a looper before the downloads. After one good and one
        // failed download, the count must not have grown.
        long looping = threadsLooping("OkHttp");
        video.findViewById(R.id.but).performClick();
        // The share arrives as a chooser wrapping ACTION_SEND whose stream URI ends in the course
        // title plus .pptx. The file itself sits under file/ in the external files dir.
        Intent chooser = started();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("听力理解.pptx", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        File file = new File(app.getExternalFilesDir(null), "file/听力理解.pptx");
        assertEquals("Courseware of 听力理解 (backend stand-in)", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载完成"));
        VideoFragment2 courseware = (VideoFragment2) video.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof VideoFragment2).findFirst().get();
        // Downloading a file the server lacks must show the 下载失败 toast.
        courseware.downloadFile("https://api.backend.example/files/courseware/无.pptx", "无");
        await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals(looping, threadsLooping("OkHttp"));

        int before = BackendServer.requests().size();
        // Destroying the screen commits the history of the playing material 24 once more.
        controller.pause().stop().destroy();
        await(() -> seen(before, "/history/commit").contains("24"));
    }

    @Test
    public void episodesAndChaptersPastTheFirstNeedAMemberWhenPayIsOn() {
        open("13900000102");
        int from = BackendServer.requests().size();
        RecyclerView strip = video.findViewById(R.id.recyclerSelection);
        ExpandableListView ev = video.findViewById(R.id.ev);
        ev.expandGroup(0);
        // performItemClick takes a flat list position, so chapter 3 (group 0, child 2) is
        // converted after the group is expanded.
        int chapter3 = ev.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2));
        strip.getChildAt(1).performClick();
        assertEquals(MemberActivity.class.getName(), started().getComponent().getClassName());
        ev.performItemClick(null, chapter3, 0);
        assertEquals(MemberActivity.class.getName(), started().getComponent().getClassName());
        // After both gated taps, settle gives any stray load time to show up. None may appear, so
        // the title and the request log stay as they were.
        settle();
        assertEquals("听力题型概述", title().getText().toString());
        assertTrue(seen(from, "/getAppMaterialInfo").isEmpty());

        // Setting the app's member flag alone is enough for the next taps to pass the gates.
        app.setMemberFlag("1");
        strip.getChildAt(1).performClick();
        await(() -> title().getText().toString().equals("对话理解"));
        assertEquals(DataSource.toDataSource(VIDEOS + "25.mp4"), played.get(played.size() - 1));
        assertTrue(marked(1));
        assertFalse(marked(0));
        ev.performItemClick(null, chapter3, 0);
        await(() -> title().getText().toString().equals("短文理解"));
        assertTrue(marked(2));
        assertFalse(marked(1));
    }

    @Test
    public void anotherEpisodeAfterAPausePlaysItAndTheProgressStaysWithTheFirst() {
        open("13900000103");
        app.setMemberFlag("1");
        VideoView player = video.findViewById(R.id.player);
        settle();
        // Seeks to 30000 ms and pauses before the switch. The history commit for material 24 must
        // then report those 30 s as "00:30", in minutes and seconds.
        player.seekTo(30000);
        player.pause();
        int from = BackendServer.requests().size();
        ((RecyclerView) video.findViewById(R.id.recyclerSelection)).getChildAt(1).performClick();
        await(() -> title().getText().toString().equals("对话理解") && !seen(from, "/history/commit").isEmpty());
        assertEquals(DataSource.toDataSource(VIDEOS + "25.mp4"), played.get(played.size() - 1));
        BackendServer.Seen commit = BackendServer.requests().stream().skip(from).filter(r -> r.path.endsWith("/history/commit")).findFirst().get();
        assertEquals("24", commit.params.get("materialId"));
        assertEquals("00:30", commit.params.get("playTime"));
    }

    @Test
    public void aRecreatedScreenStillChangesChapters() {
        open("13900000104");
        app.setMemberFlag("1");
        // recreate replaces the activity instance, so video must be re-read, and the chapter list
        // of the new instance must still switch lessons.
        controller.recreate();
        video = controller.get();
        await(() -> title().getText().length() > 0);
        ExpandableListView ev = video.findViewById(R.id.ev);
        ev.expandGroup(0);
        ev.performItemClick(null, ev.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        await(() -> title().getText().toString().equals("对话理解"));
        assertTrue(marked(1));
    }
}

/*
 * Exercises the app's older screens by hosting them as the app does, then reading their views,
 * toasts, started intents and LitePal records. These screens are a video player, the home and me
 * fragments, the review pages, the material lists and the translator. find and search locate views
 * by their shown text after idling the main looper, and rows reports RecyclerView readiness for
 * polling. started drains launched intents in order, so each call consumes the launches before it.
 * field and withMaterials reach into BackendServer's state by reflection to shape its replies, and
 * they restore that state afterwards.
 */
package com.lanrilia.english_a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.english_a.adapter.TarRecordAdapder;
import com.lanrilia.english_a.tools.AppSharedUtil;
import com.lanrilia.english_a.tools.sql.Collection;
import com.lanrilia.english_a.tools.sql.History;
import com.lanrilia.english_a.ui.home.HomeFragment;
import com.lanrilia.english_a.ui.home.translate.TranslateAvtivity;
import com.lanrilia.english_a.ui.me.MeFragment;
import com.lanrilia.english_a.ui.review.viewpager.ViewPagerFive;
import com.lanrilia.english_a.ui.review.viewpager.ViewPagerFour;
import com.lanrilia.english_a.ui.review.viewpager.ViewPagerOne;
import com.lanrilia.english_a.ui.review.viewpager.ViewPagerThree;
import com.lanrilia.english_a.ui.review.viewpager.ViewPagerTwo;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.backend.BackendServer;

import java.lang.reflect.Field;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class OldScreensTest extends AppTest {

    /** Hosts the fragment in a plain activity, as the old tab bar did. */
    private static View host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /** The view showing this text (or, clickable, the row or button holding it), after a frame. */
    private static View find(View root, String text, boolean clickable) {
        // Idling 50 ms of main-looper time first runs posted layout and adapter binding, so rows
        // that were just filled can be searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return search(root, root, text, clickable);
    }

    /**
     * Searches depth-first in child order. When a TextView's text equals the target, it climbs
     * parents up to root but never past it, and returns the first clickable view it meets; with
     * clickable false that is the TextView itself. If none of those views is clickable, the match
     * is skipped and the search goes on, so a label outside any clickable row is never returned
     * for a click. Example: a clickable row holding a TextView "2" yields the row.
     */
    private static View search(View root, View v, String text, boolean clickable) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            for (View up = v; up != null; up = up == root ? null : (View) up.getParent()) {
                if (!clickable || up.isClickable()) return up;
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = search(root, ((ViewGroup) v).getChildAt(i), text, clickable);
            if (found != null) return found;
        }
        return null;
    }

    private static void click(View root, String text) {
        View view = find(root, text, true);
        assertNotNull(text, view);
        view.performClick();
    }

    /**
     * Returns -1 while no adapter is set, so an await comparing against a count stays false until
     * the list is attached and filled; an attached but empty list gives 0.
     */
    private static int rows(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** The app's latest started activity of this class (permission requests and others skipped). */
    private static Intent started(Class<?> type) {
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) return next;
        }
        throw new AssertionError(type.getName() + " not started");
    }

    /**
     * Makes every data source playable with a 60000 ms duration and no preparation delay. Each
     * source requested is recorded in order, and the returned list fills as players set their
     * sources.
     */
    private static List<DataSource> playable() {
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        return played;
    }

    @Test
    public void rootVideoActivityPlaysByIdRecordsAndShowsEpisodesAndRecommendations() {
        // Opens video id 4 and waits for its title, four episodes and three recommendations.
        // played, History and Collection then show what playback, the visit record and the
        // favourite button did.
        List<DataSource> played = playable();
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app(), VideoActivity.class).putExtra("id", "4")).setup().get();
        await(() -> "A级备考全攻略".contentEquals(video.title.getText()) && rows(video.findViewById(R.id.recyclerView_epis)) == 4
                && rows(video.findViewById(R.id.recyclerView_course)) == 3);
        assertEquals(DataSource.toDataSource("https://api.backend.example/files/video/m4.mp4"), played.get(0));
        assertTrue(video.hits.getText().toString().endsWith("人观看"));
        List<History> history = LitePal.findAll(History.class);
        assertEquals("4", history.get(0).getIds());
        assertEquals("A级备考全攻略", history.get(0).getName());
        video.findViewById(R.id.video_sc).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // A second tap on the same video only reports it as already saved, and the single
        // Collection row below confirms this.
        video.findViewById(R.id.video_sc).performClick();
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(1, LitePal.findAll(Collection.class).size());
        click(video.findViewById(R.id.recyclerView_course), "零基础入门");
        // A recommendation launches a new VideoActivity, while an episode switches this page in
        // place and adds a second History row.
        assertEquals("21", started(VideoActivity.class).getStringExtra("id"));
        click(video.findViewById(R.id.recyclerView_epis), "2");
        await(() -> "听力满分技巧".contentEquals(video.title.getText()) && LitePal.findAll(History.class).size() == 2);
        video.findViewById(R.id.video_sc).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The new favourite is stored under the second episode's id, 5, not under the id the page
        // was opened with.
        Collection second = LitePal.findAll(Collection.class).get(1);
        assertEquals("5", second.getIds());
        assertEquals("听力满分技巧", second.getName());
        click(video.findViewById(R.id.recyclerView_epis), "1");
        await(() -> "A级备考全攻略".contentEquals(video.title.getText()));
    }

    @Test
    public void rootVideoActivityEpisodesPastTheFirstNeedALoginWhenPayIsOn() {
        playable();
        // With the pay switch on and no login set up, episodes after the first show the vip mark
        // and send the user to login.
        app().setPaySwitch("1");
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app(), VideoActivity.class).putExtra("id", "4")).setup().get();
        await(() -> rows(video.findViewById(R.id.recyclerView_epis)) == 4);
        View second = find(video.findViewById(R.id.recyclerView_epis), "2", true);
        assertEquals(View.VISIBLE, second.findViewById(R.id.vip).getVisibility());
        second.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        started(LoginActivity.class);
    }

    @Test
    public void homeFragmentAsksForTheAgreementAndShowsItsMaterialsAndButtons() {
        View home = host(new HomeFragment());
        // The agreement dialog appears when the fragment is first shown; agreeing dismisses it and
        // stores the "open" key through AppSharedUtil.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) agreement.findViewById(R.id.tv_content)).getText().toString().startsWith("欢迎使用APP"));
        agreement.findViewById(R.id.tv_agree).performClick();
        assertFalse(agreement.isShowing());
        assertTrue(AppSharedUtil.contains(app(), "open"));
        TextView tile = home.findViewById(R.id.home_chb_text1);
        await(() -> "A级核心词汇（上）".contentEquals(tile.getText()) && rows(home.findViewById(R.id.inf_recyclerView)) == 4);
        assertEquals("A级核心词汇（下）", ((TextView) home.findViewById(R.id.home_chb_text2)).getText().toString());
        assertNotNull(find(home.findViewById(R.id.inf_recyclerView), "A级备考全攻略", false));
        home.findViewById(R.id.home_chb_img1).performClick();
        // The first tile opens DataActivity with material id 1, while the outline button opens it
        // by the scene code "ksdg" instead.
        assertEquals("1", started(DataActivity.class).getStringExtra("id"));
        click(home, "翻译");
        started(TranslateAvtivity.class);
        click(home, "考试大纲");
        assertEquals("ksdg", started(DataActivity.class).getStringExtra("cj"));
    }

    /**
     * Opened with a scene code, the list shows two materials. Picking one opens another
     * DataActivity, which loads that material's file URL into its WebView.
     */
    @Test
    public void dataActivityListsASceneAndOpensAMaterial() {
        DataActivity list = Robolectric.buildActivity(DataActivity.class, new Intent(app(), DataActivity.class)
                .putExtra("title", "考试大纲").putExtra("cj", "ksdg")).setup().get();
        assertEquals("考试大纲", ((TextView) list.findViewById(R.id.title)).getText().toString());
        await(() -> rows(list.findViewById(R.id.data_recyclerView)) == 2);
        click(list.findViewById(R.id.data_recyclerView), "样题分析");
        DataActivity one = follow(DataActivity.class);
        await(() -> "样题分析".contentEquals(((TextView) one.findViewById(R.id.title)).getText()));
        WebView web = one.findViewById(R.id.data_web);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(shadowOf(web).getLastLoadedUrl().matches("https://api.backend.example/files/video/m\\d+\\.mp4"));
    }

    @Test
    public void meFragmentOpensItsPagesAndTheMemberCentre() {
        View me = host(new MeFragment());
        // The huiyuan view stays GONE with no session. The second fragment is hosted only after
        // the app holds a token, a member flag, an expiry date and the pay switch, and it shows
        // the user's name and the member centre.
        assertEquals(View.GONE, me.findViewById(R.id.huiyuan).getVisibility());
        click(me, "帮助反馈");
        assertEquals("问题反馈", started(MeOther.class).getStringExtra("title"));
        me.findViewById(R.id.head).performClick();
        started(LoginActivity.class);
        app().setToken("t4-member-token");
        app().setUserName("T4会员");
        app().setMemberFlag("1");
        app().setVipExpirationTime("2099-12-31");
        app().setPaySwitch("1");
        View member = host(new MeFragment());
        assertEquals("T4会员", ((TextView) member.findViewById(R.id.text)).getText().toString());
        click(member, "会员中心");
        MemberingActivity centre = follow(MemberingActivity.class);
        assertEquals("T4会员", ((TextView) centre.findViewById(R.id.name)).getText().toString());
        assertEquals("会员到期时间: 2099-12-31", ((TextView) centre.findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void clearingTheCacheShowsTheNewSize() throws Exception {
        // Writes 1 << 20 bytes, exactly 1 MiB, so the size label reads 1.00MB, and clearing must
        // bring it to 0.00MB.
        Files.write(new File(app().getCacheDir(), "t4.bin").toPath(), new byte[1 << 20]);
        View me = host(new MeFragment());
        assertNotNull(find(me, "1.00MB", false));
        click(me, "清除缓存");
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(find(me, "0.00MB", false));
    }

    @Test
    public void reviewPagesShowTheirScenesMaterialsUnderAHeader() {
        Fragment[] pages = {new ViewPagerOne(), new ViewPagerTwo(), new ViewPagerThree(), new ViewPagerFour(), new ViewPagerFive()};
        String[] heads = {"短对话精讲", "时态与语态", "词形变化", "细节题解法", "英译汉技巧"};
        int[] counts = {3, 3, 2, 3, 2};
        for (int i = 0; i < pages.length; i++) {
            View page = host(pages[i]);
            // The count goes into a local because the lambda needs an effectively final value;
            // counts[i] and heads[i] belong to pages[i].
            int n = counts[i];
            await(() -> rows(page.findViewById(R.id.recycler_view)) == n);
            assertNotNull(heads[i], find(page, heads[i], false));
        }
        // With the pay switch on, one entry on the first page sends the user to login while
        // another still opens video 8.
        app().setPaySwitch("1");
        View one = host(new ViewPagerOne());
        await(() -> rows(one.findViewById(R.id.recycler_view)) == 3);
        click(one, "长对话精讲");
        started(LoginActivity.class);
        click(one, "短对话精讲");
        assertEquals("8", started(VideoActivity.class).getStringExtra("id"));
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void translateGoesBothWaysKeepsAHistoryAndCopies() throws Exception {
        TranslateAvtivity tr = Robolectric.buildActivity(TranslateAvtivity.class).setup().get();
        View root = tr.findViewById(android.R.id.content);
        click(root, "翻译");
        assertEquals("请输入要翻译的单词或句子", ShadowToast.getTextOfLatestToast());
        ((EditText) tr.findViewById(R.id.tar_edit)).setText("hello");
        click(root, "翻译");
        TextView after = tr.findViewById(R.id.tar_after_text);
        await(() -> "你好".contentEquals(after.getText()));
        // After a result appears, the input area stays hidden until close brings it back.
        assertEquals(View.GONE, tr.findViewById(R.id.tar_inp).getVisibility());
        click(root, "复制");
        ClipboardManager clip = (ClipboardManager) tr.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("你好", clip.getPrimaryClip().getItemAt(0).getText().toString());
        click(root, "关闭");
        assertEquals(View.VISIBLE, tr.findViewById(R.id.tar_inp).getVisibility());
        // Swapping puts Chinese on the source side, so the next result is labelled English.
        click(root, "⇄ 切换");
        assertEquals("中文", ((TextView) tr.findViewById(R.id.left_language)).getText().toString());
        ((EditText) tr.findViewById(R.id.tar_edit)).setText("学生");
        Thread.sleep(TranslateAvtivity.TIME_INTERVAL);
        click(root, "翻译");
        await(() -> "student".contentEquals(after.getText()));
        assertEquals("英文", ((TextView) tr.findViewById(R.id.tar_after_language)).getText().toString());
        RecyclerView records = tr.findViewById(R.id.tar_recyclerview);
        // Each successful translation adds one record, so "hello" and "学生" give two.
        assertEquals(2, rows(records));
        assertNotNull(find(records, "student", false));
    }

    /** A field of the backend stand-in's state, for replies its test calls cannot set up. */
    private static Field field(Object of, String name) throws Exception {
        Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs the step while the backend lists only the first {@code keep} materials of each scene. */
    @SuppressWarnings("unchecked")
    private static void withMaterials(int keep, Runnable step, String... scenes) throws Exception {
        Object state = BackendServer.state();
        List<Object[]> hidden = new ArrayList<>();
        synchronized (state) {
            for (String scene : scenes) {
                int n = keep;
                for (Map<String, Object> m : ((Map<Integer, Map<String, Object>>) field(state, "materials").get(state)).values()) {
                    if (scene.equals(m.get("scenesAbbreviation")) && n-- <= 0) hidden.add(new Object[]{m, scene});
                }
            }
            for (Object[] h : hidden) ((Map<String, Object>) h[0]).put("scenesAbbreviation", "-");
        }
        try {
            step.run();
        } finally {
            synchronized (state) {
                for (Object[] h : hidden) ((Map<String, Object>) h[0]).put("scenesAbbreviation", h[1]);
            }
        }
    }

    @Test
    public void reviewPagesLeftBeforeTheirListArrivesDoNotCrash() {
        // Each page is removed right after hosting, before its list reply can arrive. settle then
        // lets the late replies run, and the log must hold no CockroachException under
        // AndroidRuntime.
        for (Fragment page : new Fragment[]{new ViewPagerOne(), new ViewPagerTwo(), new ViewPagerThree(), new ViewPagerFour(), new ViewPagerFive()}) {
            host(page);
            page.getParentFragmentManager().beginTransaction().remove(page).commitNow();
        }
        settle();
        assertFalse(ShadowLog.getLogsForTag("AndroidRuntime").stream().anyMatch(l -> l.msg.contains("CockroachException")));
    }

    @Test
    public void emptyScenesShowABlankHeaderAndOneMaterialFillsTheFirstHomeTile() throws Exception {
        // With no materials left in tllj and tkt, ViewPagerOne and ViewPagerThree each still show
        // a single row.
        withMaterials(0, () -> {
            for (Fragment page : new Fragment[]{new ViewPagerOne(), new ViewPagerThree()}) {
                View view = host(page);
                await(() -> rows(view.findViewById(R.id.recycler_view)) == 1);
            }
        }, "tllj", "tkt");
        // With one chb material only the first home tile is filled; the second text must still be
        // empty after settle lets every reply finish.
        withMaterials(1, () -> {
            View home = host(new HomeFragment());
            TextView tile = home.findViewById(R.id.home_chb_text1);
            await(() -> "A级核心词汇（上）".contentEquals(tile.getText()));
            settle();
            assertEquals("", ((TextView) home.findViewById(R.id.home_chb_text2)).getText().toString());
        }, "chb");
    }

    @Test
    public void translationRecordsReportTheirOwnRowAfterANewOne() {
        TranslateAvtivity tr = Robolectric.buildActivity(TranslateAvtivity.class).setup().get();
        RecyclerView records = tr.findViewById(R.id.tar_recyclerview);
        TarRecordAdapder adapter = (TarRecordAdapder) records.getAdapter();
        List<Integer> clicked = new ArrayList<>();
        // Positions come from the listener. The second record goes before the first, so the same
        // "你好" row is reported at 0 and then at 1, matching the list's current order.
        adapter.setOnItemClickListener((v, position) -> clicked.add(position));
        adapter.addItem(new String[]{"hello", "你好"});
        click(records, "你好");
        adapter.addItem(new String[]{"student", "学生"});
        click(records, "你好");
        assertEquals(Arrays.asList(0, 1), clicked);
    }

    @Test
    public void aFailedTranslationSaysSoAndHoldsNoThread() throws Exception {
        // Replaces the translate appid in the backend's seed so that translation requests are
        // refused; finally puts the old value back for later tests.
        Object seed = field(BackendServer.state(), "seed").get(BackendServer.state());
        Object keys = field(seed, "translate").get(seed);
        Field appid = field(keys, "appid");
        Object id = appid.get(keys);
        appid.set(keys, "refused");
        try {
            // threadsLooping is read before and after the failure, and the two counts must match.
            long before = threadsLooping("Thread-");
            TranslateAvtivity tr = Robolectric.buildActivity(TranslateAvtivity.class).setup().get();
            ((EditText) tr.findViewById(R.id.tar_edit)).setText("hello");
            // Calls the button handler directly, passing null for its view.
            tr.butTranslate(null);
            await(() -> "翻译失败,请检查网络或稍后重试!".equals(ShadowToast.getTextOfLatestToast()));
            settle();
            assertEquals(before, threadsLooping("Thread-"));
        } finally {
            appid.set(keys, id);
        }
    }
}

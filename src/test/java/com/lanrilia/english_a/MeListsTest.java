/*
 * Robolectric tests for the favourites, wrong answers and watch history pages reached from the Me
 * tab. Each test logs a user in with MeTabTest.logIn, fills that user's lists by posting straight
 * to the backend with post(), then opens the page. firstPage() and page() wait for the question
 * count and lay out the ViewPager2 so its pages exist. answerBoth() walks a three-question list
 * and checks the answers sent to /app/exam/brush/commit through QuestionsTest.sent.
 */
package com.lanrilia.english_a;

import static com.lanrilia.english_a.MeTabTest.logIn;
import static com.lanrilia.english_a.MeTabTest.row;
import static com.lanrilia.english_a.MeTabTest.text;
import static com.lanrilia.english_a.QuestionsTest.sent;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanrilia.english_a.activity.me.CollectionActivity;
import com.lanrilia.english_a.activity.me.HistoryActivity;
import com.lanrilia.english_a.activity.me.WrongActivity;
import com.lanrilia.english_a.databinding.FragmentExamBinding;
import com.ltb.jqz_general.tools.net.entity.exam.QuestionListEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MeListsTest extends AppTest {
    /** What the question pages and the player send for this user, sent here straight to the backend. */
    static void post(String path, String token, String... params) throws IOException {
        // Params come in name and value pairs after the token. An odd count reads past the array
        // and throws ArrayIndexOutOfBoundsException.
        FormBody.Builder form = new FormBody.Builder().add("app_sso_token", token);
        for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1]);
        Request request = new Request.Builder().url("https://api.backend.example/" + path).post(form.build()).build();
        // Uses a new client for each call. try-with-resources closes the response, and any status
        // other than 200 fails the test.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
    }

    /** Waits for the question list to show "/count" and returns the options of its first page. */
    static RadioGroup firstPage(Activity page, String title, int count) {
        assertEquals(title, ((TextView) page.findViewById(R.id.text)).getText().toString());
        // Waits on the "/count" text of R.id.sum, so the list reply has been shown before the
        // pager is read.
        await(() -> ("/" + count).equals(((TextView) page.findViewById(R.id.sum)).getText().toString()));
        ViewPager2 pager = page.findViewById(R.id.vp2);
        // Measured and laid out at 1080 × 1920, so the pager's inner RecyclerView, its child 0,
        // has a view for position 0 to find.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        return ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(0).findViewById(R.id.options);
    }

    @Test
    public void favouritesListTheFavouritedQuestions() throws IOException {
        String token = logIn("13933000001", "收藏用户");
        post("app/exam/favorite/add", token, "questionId", "1002");
        post("app/exam/favorite/add", token, "questionId", "2001");
        CollectionActivity page = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RadioGroup options = firstPage(page, "收藏列表", 2);
        // Two favourites give "/2". The first page is question 1002, whose option at index 1 reads
        // "B. since".
        assertEquals("B. since", ((TextView) options.getChildAt(1)).getText().toString());
    }

    @Test
    public void wrongAnswersListTheWrongQuestions() throws IOException {
        String token = logIn("13933000002", "错题用户");
        post("app/exam/wrong/add", token, "questionId", "1001");
        WrongActivity page = Robolectric.buildActivity(WrongActivity.class).setup().get();
        RadioGroup options = firstPage(page, "错题列表", 1);
        // The single wrong question, 1001, shows "A. go" as its first option.
        assertEquals("A. go", ((TextView) options.getChildAt(0)).getText().toString());
    }

    /** The page the pager shows, once laid out. */
    static FragmentExamBinding page(Activity a) {
        return QuestionsTest.page((ViewPager2) a.findViewById(R.id.vp2));
    }

    /** Answers the choice on page 1 and the short answer on page 2, then goes back to page 1 in a recycled page. */
    static void answerBoth(Activity a, String token, String title) {
        assertEquals(title, text(a.getWindow().getDecorView(), R.id.text));
        await(() -> text(a.getWindow().getDecorView(), R.id.sum).equals("/3"));
        // The option at index 1 is answer B on page 1. Page 2 gets a typed answer, which save
        // sends.
        page(a).options.getChildAt(1).performClick();
        a.findViewById(R.id.next).performClick();
        page(a).answer.setText("熟能生巧");
        page(a).save.performClick();
        // Both answers must be sent in order, as answerTitle values "B" and "熟能生巧", on commit
        // requests carrying this token.
        await(() -> sent(token, "/app/exam/brush/commit", "answerTitle").equals(Arrays.asList("B", "熟能生巧")));
        a.findViewById(R.id.next).performClick();
        // Lays out page 3 so parsing is clicked there. The jump back to index 0 is immediate
        // (false), and the choice page must then show composition as GONE.
        page(a);
        a.findViewById(R.id.parsing).performClick();
        ((ViewPager2) a.findViewById(R.id.vp2)).setCurrentItem(0, false);
        assertEquals(View.GONE, page(a).composition.getVisibility());
    }

    @Test
    public void favouritesSendTheAnswersGiven() throws IOException {
        String token = logIn("13933000004", "收藏答题用户");
        // Three ids give the "/3" that answerBoth waits for.
        for (String id : new String[]{"1002", "3001", "3002"}) post("app/exam/favorite/add", token, "questionId", id);
        answerBoth(Robolectric.buildActivity(CollectionActivity.class).setup().get(), token, "收藏列表");
    }

    @Test
    public void wrongAnswersSendTheAnswersGiven() throws IOException {
        String token = logIn("13933000005", "错题答题用户");
        for (String id : new String[]{"1002", "3001", "3002"}) post("app/exam/wrong/add", token, "questionId", id);
        answerBoth(Robolectric.buildActivity(WrongActivity.class).setup().get(), token, "错题列表");
    }

    @Test
    public void tapsBeforeTheListLoadsDoNothing() {
        logIn("13933000006", "空表用户");
        for (Class<? extends Activity> type : Arrays.asList(CollectionActivity.class, WrongActivity.class)) {
            View page = Robolectric.buildActivity(type).setup().get().getWindow().getDecorView();
            page.findViewById(R.id.parsing).performClick();
            page.findViewById(R.id.collection).performClick();
        }
    }

    @Test
    public void anAnswerPickedAsTheListShowsIsKept() throws IOException {
        String token = logIn("13933000007", "快答用户");
        post("app/exam/favorite/add", token, "questionId", "1002");
        post("app/exam/wrong/add", token, "questionId", "1002");
        // PrintStream's print methods lock the stream itself, so while the test holds its monitor,
        // every ShadowLog line from another thread waits.
        PrintStream log = new PrintStream(OutputStream.nullOutputStream());
        ShadowLog.stream = log;
        for (Class<? extends Activity> type : Arrays.asList(CollectionActivity.class, WrongActivity.class)) {
            Activity a = Robolectric.buildActivity(type).setup().get();
            synchronized (log) { // a reset on a thread of its own waits at its first log line till the pick is made
                await(() -> text(a.getWindow().getDecorView(), R.id.sum).equals("/1"));
                page(a).options.getChildAt(1).performClick();
            }
            settle();
            ViewPager2 vp2 = a.findViewById(R.id.vp2);
            // After settle, the first row still holds userAnswer 1, the index of the option
            // clicked.
            assertEquals(1, ((QuestionListEntity.Rows) ((BaseQuickAdapter<?, ?>) vp2.getAdapter()).getData().get(0)).getUserAnswer());
        }
    }

    @Test
    public void watchHistoryGroupsTodaysMaterials() throws IOException {
        String token = logIn("13933000003", "记录用户");
        // Material 2 watched for 03:25 appears as one "今天" group. Its nested list shows the
        // material's name and "已观看" followed by the play time.
        post("app/exam/history/commit", token, "materialId", "2", "playTime", "03:25");
        HistoryActivity page = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView groups = page.findViewById(R.id.recycler);
        await(() -> groups.getAdapter().getItemCount() == 1);
        View today = row(groups, 0);
        assertEquals("今天", text(today, R.id.title));
        View item = row(today.findViewById(R.id.recycler), 0);
        assertEquals("A级核心词汇（下）", text(item, R.id.name));
        assertEquals("已观看03:25", text(item, R.id.time));
    }
}

/*
 * Drives three question screens against BackendServer and checks what they send and show: a
 * chapter bank, a practice over chosen repositories and the mock exam. login() seeds a user with a
 * phone number unique to each test and stores its token in the app. sent() filters the backend's
 * request log by that token, so requests from earlier tests never reach the assertions. open()
 * builds a screen, page() waits until ViewPager2's inner RecyclerView has bound the current page
 * and returns its views, and cellColor() reads the background fill of an answer-sheet cell.
 */
package com.lanrilia.english_a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lanrilia.english_a.activity.bank.BankActivity;
import com.lanrilia.english_a.activity.bank.PracticeActivity;
import com.lanrilia.english_a.activity.bank.SimulationActivity;
import com.lanrilia.english_a.databinding.ActivityBankBinding;
import com.lanrilia.english_a.databinding.ActivityPracticeBinding;
import com.lanrilia.english_a.databinding.ActivitySimulationBinding;
import com.lanrilia.english_a.databinding.FragmentExamBinding;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import standin.backend.BackendServer;

/** Chapter practice, practice and the mock exam, and the rules under them. */
public class QuestionsTest extends AppTest {
    /**
     * Token of the user the current test logged in. The two-argument sent() reads it.
     */
    private String token;

    /** A new user of the backend, logged in to the app; returns the token. */
    static String login(String phone) {
        // Each test passes its own phone number, so the user's done, wrong and favourite sets
        // start empty.
        BackendServer.state().addUser(phone, "123456", "T2" + phone);
        String token = BackendServer.state().login(phone);
        (app()).setToken(token);
        return token;
    }

    /** The values of one parameter in the requests to a path made with a token. */
    static List<String> sent(String token, String path, String param) {
        // The result keeps the log's order, so a list equality also checks the order of the calls.
        return BackendServer.requests().stream()
                .filter(r -> r.path.equals(path) && token.equals(r.params.get("app_sso_token")))
                .map(r -> r.params.get(param)).collect(Collectors.toList());
    }

    private List<String> sent(String path, String param) {
        return sent(token, path, param);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // The intent's target class is overwritten, so callers pass only extras.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static View root(Activity a) {
        // The first child of the content frame is the inflated layout root that the generated
        // bindings bind to.
        return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static ActivityBankBinding bankViews(Activity a) {
        return ActivityBankBinding.bind(root(a));
    }

    /** The page the pager shows, once laid out. */
    static FragmentExamBinding page(ViewPager2 vp2) {
        // ViewPager2's first child is its internal RecyclerView, and only pages that are bound
        // have holders.
        RecyclerView rv = (RecyclerView) vp2.getChildAt(0);
        RecyclerView.ViewHolder[] h = new RecyclerView.ViewHolder[1];
        await(() -> {
            // Each try advances the main looper by 50 ms, so that layout and posted page changes
            // run before the holder lookup.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            h[0] = rv.findViewHolderForAdapterPosition(vp2.getCurrentItem());
            return h[0] != null;
        });
        return FragmentExamBinding.bind(h[0].itemView);
    }

    private static int icon(ImageView view) {
        // Compares the resource each drawable was created from, since drawables themselves have no
        // value equality.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void chapterPracticePagesAnswersAndJumps() {
        token = login("13922200071");
        BankActivity a = open(BankActivity.class, new Intent().putExtra("type", 0).putExtra("repoId", 1));
        ActivityBankBinding vb = bankViews(a);
        // The count of 45 must arrive over three page requests, numbered 1 to 3 in that order.
        await(() -> vb.sum.getText().toString().equals("/45"));
        assertEquals(Arrays.asList("1", "2", "3"), sent("/app/exam/question/list", "pageNum"));
        // Question ids are repoId times 1000 plus the position, so the first question of
        // repository 1 is 1001. Tapping the second option commits B.
        page(vb.vp2).options.getChildAt(1).performClick();
        await(() -> sent("/app/exam/brush/commit", "questionId").contains("1001"));
        assertEquals("回答正确", page(vb.vp2).answerState.getText().toString());
        vb.next.performClick();
        assertEquals("2", vb.num.getText().toString());
        FragmentExamBinding second = page(vb.vp2);
        second.options.getChildAt(0).performClick();
        // A wrong answer also files the question in the wrong list. Only 1002 is there, so the
        // first answer was right.
        await(() -> sent("/app/exam/wrong/add", "questionId").equals(Arrays.asList("1002")));
        // answerTitle carries the option letter: B for the first question, then A for the second.
        await(() -> sent("/app/exam/brush/commit", "answerTitle").equals(Arrays.asList("B", "A")));
        assertEquals("回答错误", second.answerState.getText().toString());
        assertEquals(View.VISIBLE, second.answerLayout.getVisibility());

        vb.tab.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView sheet = dialog.findViewById(R.id.recycler);
        await(() -> sheet.getChildCount() > 3);
        // A cell answered right uses the theme colour.
        assertEquals(a.getColor(R.color.theme_color), cellColor(sheet, 0));
        dialog.findViewById(R.id.close).performClick();
        vb.next.performClick();
        vb.tab.performClick();
        // After moving on and reopening the sheet, the cell of the wrongly answered question must
        // turn red.
        await(() -> cellColor(sheet, 1) == a.getColor(R.color.red));
        // Tapping a cell jumps back to question 1 and must also close the sheet.
        sheet.getChildAt(0).findViewById(R.id.text).performClick();
        assertEquals("1", vb.num.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shortAnswerSavesAndAnalysisToggles() {
        token = login("13922200072");
        ActivityBankBinding vb = bankViews(open(BankActivity.class, new Intent().putExtra("type", 0).putExtra("repoId", 3)));
        await(() -> vb.sum.getText().toString().equals("/8"));
        FragmentExamBinding first = page(vb.vp2);
        // A written answer is committed only when save is tapped, with the text itself sent as
        // answerTitle.
        first.answer.setText("熟能生巧");
        first.save.performClick();
        await(() -> sent("/app/exam/brush/commit", "questionId").equals(Arrays.asList("3001")));
        assertEquals(Arrays.asList("熟能生巧"), sent("/app/exam/brush/commit", "answerTitle"));
        assertEquals(View.VISIBLE, first.answerLayout.getVisibility());
        // Question 3001 is of type 05, and BackendHandler gives such a question a single answer
        // entry holding the reference text shown here.
        assertEquals("熟能生巧。", first.answerText.getText().toString());
        vb.next.performClick();
        // The next page must open with the analysis hidden.
        assertEquals(View.GONE, page(vb.vp2).answerLayout.getVisibility());
        page(vb.vp2).answer.setText("草稿");
        // The parsing button shows the analysis without saving, and the unsaved draft must still
        // be in the field.
        vb.parsing.performClick();
        FragmentExamBinding second = page(vb.vp2);
        assertEquals(View.VISIBLE, second.answerLayout.getVisibility());
        assertEquals("草稿", second.answer.getText().toString());
        assertEquals("请保持房间清洁。", second.answerText.getText().toString());
        vb.parsing.performClick();
        assertEquals(View.GONE, page(vb.vp2).answerLayout.getVisibility());
        // Eight questions give positions 0 to 7. Every later page must open with an empty field,
        // so neither a draft nor saved text carries over to another page.
        while (vb.vp2.getCurrentItem() < 7) {
            vb.next.performClick();
            assertEquals("", page(vb.vp2).answer.getText().toString());
        }
    }

    @Test
    public void favouriteFlipsOnlyOnServerSuccess() {
        token = login("13922200073");
        OverallSituation app = app();
        ActivityBankBinding vb = bankViews(open(BankActivity.class, new Intent().putExtra("type", 0).putExtra("repoId", 2)));
        await(() -> vb.sum.getText().toString().equals("/12"));
        // The fresh user has no favourites, so the icon starts unselected.
        assertEquals(R.drawable.icon_bank_collection_un, icon(vb.collection));
        vb.collection.performClick();
        await(() -> icon(vb.collection) == R.drawable.icon_bank_collection_sel);
        // BackendHandler finds no user for an unknown token and answers 401, so the remove request
        // is sent but fails.
        app.setToken("unknown-" + token);
        vb.collection.performClick();
        await(() -> sent("unknown-" + token, "/app/exam/favorite/remove", "questionId").size() == 1);
        settle();
        // After the failed reply is handled, the icon must still show selected.
        assertEquals(R.drawable.icon_bank_collection_sel, icon(vb.collection));
        app.setToken(token);
        vb.collection.performClick();
        await(() -> icon(vb.collection) == R.drawable.icon_bank_collection_un);
        app.setToken("unknown-" + token);
        vb.collection.performClick();
        await(() -> sent("unknown-" + token, "/app/exam/favorite/add", "questionId").size() == 1);
        settle();
        assertEquals(R.drawable.icon_bank_collection_un, icon(vb.collection));
        // Only the first add went with the real token, because the later add used the unknown one.
        assertEquals(Arrays.asList("2001"), sent("/app/exam/favorite/add", "questionId"));
    }

    @Test
    public void practiceSendsEveryRepository() {
        token = login("13922200074");
        ArrayList<String> repos = new ArrayList<>(Arrays.asList("2", "3"));
        ActivityPracticeBinding vb = ActivityPracticeBinding.bind(root(open(PracticeActivity.class, new Intent().putExtra("orderNum", 10).putStringArrayListExtra("repoIds", repos))));
        await(() -> vb.sum.getText().toString().equals("/10"));
        // repoIds travels as one comma-joined value, and spaces are trimmed before comparing.
        List<String> ids = Arrays.stream(sent("/app/exam/practice", "repoIds").get(0).split(",")).map(String::trim).collect(Collectors.toList());
        assertEquals(repos, ids);
        // orderNum is the number of questions asked for.
        assertEquals(Arrays.asList("10"), sent("/app/exam/practice", "orderNum"));
        // Every practice request must have reached the backend over TLS.
        assertTrue(BackendServer.requests().stream().filter(r -> r.path.equals("/app/exam/practice")).allMatch(r -> r.tls));
        vb.next.performClick();
        assertEquals("2", vb.num.getText().toString());
    }

    /** A practice of one question from one repository, once the count shows. */
    private static ActivityPracticeBinding practice(String repo, String sum) {
        // orderNum 1 asks for a single question, so sum shows /1, or /0 for an empty repository.
        ArrayList<String> repos = new ArrayList<>(Arrays.asList(repo));
        ActivityPracticeBinding vb = ActivityPracticeBinding.bind(root(open(PracticeActivity.class, new Intent().putExtra("orderNum", 1).putStringArrayListExtra("repoIds", repos))));
        await(() -> vb.sum.getText().toString().equals(sum));
        return vb;
    }

    @Test
    public void practiceCommitsTheAnswerGiven() {
        token = login("13922200076");
        // Tapping the first option of repository 2's question commits A. Repository 3's written
        // answer is committed after it, and the log must hold both in that order.
        page(practice("2", "/1").vp2).options.getChildAt(0).performClick();
        await(() -> sent("/app/exam/brush/commit", "answerTitle").equals(Arrays.asList("A")));
        FragmentExamBinding written = page(practice("3", "/1").vp2);
        written.answer.setText("熟能生巧");
        written.save.performClick();
        await(() -> sent("/app/exam/brush/commit", "answerTitle").equals(Arrays.asList("A", "熟能生巧")));
    }

    @Test
    public void tapsBeforeAnyQuestionDoNothing() {
        token = login("13922200077");
        ActivitySimulationBinding mock = ActivitySimulationBinding.bind(root(open(SimulationActivity.class, new Intent())));
        // The test passes if none of these taps throws while a screen has no question to act on.
        // That covers the mock exam before its questions arrive and repository 9, which comes back
        // empty.
        mock.collection.performClick();
        ActivityBankBinding vb = bankViews(open(BankActivity.class, new Intent().putExtra("type", 0).putExtra("repoId", 9)));
        await(() -> vb.sum.getText().toString().equals("/0"));
        vb.parsing.performClick();
        vb.collection.performClick();
        ActivityPracticeBinding empty = practice("9", "/0");
        empty.parsing.performClick();
        empty.collection.performClick();
    }

    @Test
    public void mockExamCoversEveryRepository() {
        token = login("13922200075");
        ActivitySimulationBinding vb = ActivitySimulationBinding.bind(root(open(SimulationActivity.class, new Intent())));
        await(() -> vb.sum.getText().toString().equals("/65"));
        // Four requests with repoId 0: BackendHandler answers 0 with questions from every
        // repository, 65 in all.
        assertEquals(Arrays.asList("0", "0", "0", "0"), sent("/app/exam/question/list", "repoId"));
        FragmentExamBinding first = page(vb.vp2);
        first.options.getChildAt(0).performClick();
        // The first mock question is 1001, and option A is wrong for it, whereas B was right in
        // the chapter test.
        await(() -> sent("/app/exam/wrong/add", "questionId").equals(Arrays.asList("1001")));
        await(() -> sent("/app/exam/brush/commit", "answerTitle").equals(Arrays.asList("A")));
        assertEquals("回答错误", first.answerState.getText().toString());
        vb.next.performClick();
        vb.tab.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView sheet = dialog.findViewById(R.id.recycler);
        await(() -> sheet.getChildCount() > 2);
        TextView answered = sheet.getChildAt(0).findViewById(R.id.text);
        // An answered cell's number must turn white over its coloured fill.
        assertEquals(Color.WHITE, answered.getCurrentTextColor());
        assertEquals(vb.getRoot().getContext().getColor(R.color.red), cellColor(sheet, 0));
        dialog.findViewById(R.id.close).performClick();
        vb.next.performClick();
        vb.tab.performClick();
        // Cell 2 is unanswered, and the test expects the #E2E2E2 fill there after two page moves.
        await(() -> cellColor(sheet, 2) == Color.parseColor("#E2E2E2"));
    }

    @Test
    public void mockExamPagesShowTheirOwnQuestion() {
        token = login("13922200078");
        ActivitySimulationBinding vb = ActivitySimulationBinding.bind(root(open(SimulationActivity.class, new Intent())));
        await(() -> vb.sum.getText().toString().equals("/65"));
        // Jumps straight to position 57 without animation. Saving there must commit the typed
        // text.
        vb.vp2.setCurrentItem(57, false);
        FragmentExamBinding written = page(vb.vp2);
        written.answer.setText("熟能生巧");
        written.save.performClick();
        await(() -> sent("/app/exam/brush/commit", "answerTitle").equals(Arrays.asList("熟能生巧")));
        // Pages 58 to 64 must all open with an empty field, so the saved text shows up on no other
        // page.
        while (vb.vp2.getCurrentItem() < 64) {
            vb.next.performClick();
            assertEquals("", page(vb.vp2).answer.getText().toString());
        }
        // Pages 51 to 56 must keep the composition view hidden.
        for (int i = 56; i > 50; i--) {
            vb.vp2.setCurrentItem(i, false);
            assertEquals(View.GONE, page(vb.vp2).composition.getVisibility());
        }
    }

    private static int cellColor(RecyclerView sheet, int i) {
        // Idles the main looper first so pending binds are applied. The cast means the cell's
        // background must be a GradientDrawable, or this throws.
        shadowOf(Looper.getMainLooper()).idle();
        TextView cell = sheet.getChildAt(i).findViewById(R.id.text);
        return ((GradientDrawable) cell.getBackground()).getColor().getDefaultColor();
    }
}

/*
 * Checks the PDF screen opened on the bundled guide asset. It covers the title the screen shows
 * and the share button, which copies the asset into the app's external files folder and offers the
 * copy through a chooser. It also covers the membership gate on sharing when pay is on, and checks
 * that the download toasts leave no OkHttp thread running. open() builds the activity and finds
 * its title, and clickShare() relies on the share control being the last child of the title's
 * parent bar.
 */
package com.lanrilia.english_a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrilia.english_a.activity.data.PdfActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

public class PdfTest extends AppTest {
    /**
     * Set when JUnit builds the test instance, which JUnit 4 does anew for each test method.
     */
    private final OverallSituation app = app();

    @Before
    public void freshFolders() throws Exception {
        CoursePlayerTest.resetFileProvider();
    }

    /** Opens the exam guide as the home tab's first tile does and returns its title view. */
    private TextView open() {
        // The type extra names the asset to show. setup() takes the activity through create, start
        // and resume, so the title view exists before the search.
        PdfActivity pdf = Robolectric.buildActivity(PdfActivity.class, new Intent(app, PdfActivity.class).putExtra("type", "zhinan.pdf")).setup().get();
        TextView title = find((ViewGroup) pdf.getWindow().getDecorView(), "考试指南");
        assertNotNull(title);
        return title;
    }

    /**
     * Depth-first search that checks each child before that child's subtree, so the first TextView
     * in layout order whose whole text equals the given text wins. It returns null when nothing
     * matches, and open() turns that null into a failure.
     */
    private static TextView find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView && text.equals(((TextView) group.getChildAt(i)).getText().toString())) {
                return (TextView) group.getChildAt(i);
            }
            TextView found = group.getChildAt(i) instanceof ViewGroup ? find((ViewGroup) group.getChildAt(i), text) : null;
            if (found != null) return found;
        }
        return null;
    }

    private void clickShare(TextView title) {
        ViewGroup bar = (ViewGroup) title.getParent();
        // If the bar ever gains a trailing view after the share control, this clicks the wrong
        // child.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
    }

    private File copy() {
        // The copy is expected under the title's name, not under the asset's file name.
        return new File(app.getExternalFilesDir(null), "file/考试指南.pdf");
    }

    @Test
    public void showsTheTitleAndSharesACopy() throws Exception {
        TextView title = open();
        clickShare(title);
        Intent chooser = CoursePlayerTest.started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        // The shared stream must point at the copy, named after the title.
        assertEquals("考试指南.pdf", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        try (InputStream asset = app.getAssets().open("zhinan.pdf")) {
            // Byte-for-byte equality shows that the copy holds the whole asset.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy().toPath()));
        }
    }

    @Test
    public void sharingNeedsAMemberWhenPayIsOn() {
        app.setPaySwitch("1");
        TextView title = open();
        clickShare(title);
        // With pay on and no member flag, the click must go to the member screen and write no
        // copy.
        assertEquals(MemberActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(copy().exists());

        // The same title view is reused, so the second click runs the gate again on the live
        // activity without reopening it.
        app.setMemberFlag("1");
        clickShare(title);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    @Test
    public void aDownloadsToastHoldsNoThread() {
        PdfActivity pdf = Robolectric.buildActivity(PdfActivity.class, new Intent(app, PdfActivity.class).putExtra("type", "zhinan.pdf")).setup().get();
        // Counted before either download, so the final comparison sees only threads the two
        // downloads might leave behind.
        long before = threadsLooping("OkHttp");
        pdf.downloadFile("https://api.backend.example/files/video/m2.mp4", "m2");
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载完成"));
        // A path with no file behind it drives the failure toast.
        pdf.downloadFile("https://api.backend.example/files/video/none.mp4", "none");
        await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals(before, threadsLooping("OkHttp"));
    }
}

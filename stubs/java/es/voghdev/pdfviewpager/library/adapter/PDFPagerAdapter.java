// Stand-in for PDFViewPager's PDFPagerAdapter (es.voghdev.pdfviewpager), which no registry serves:
// a ViewPager adapter over the pages of a PDF in the app's assets. The asset is copied to the cache
// dir and opened with the platform's PdfRenderer; each page is rendered to a bitmap fitted to the
// view's width and shown at the PdfScale zoom around its centre point. If the PDF cannot be opened
// (e.g. off a device, where PdfRenderer has no native part) the adapter logs it and has 0 pages.
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PDFPagerAdapter extends PagerAdapter {
    private static final String TAG = "PDFPagerAdapter";
    private static final int MAX_BITMAP_WIDTH = 2048;

    private final Context context;
    private final PdfScale scale;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;

    protected PDFPagerAdapter(Context context, String pdfPath, PdfScale scale) {
        this.context = context;
        this.scale = scale != null ? scale : new PdfScale();
        try {
            File file = new File(context.getCacheDir(), new File(pdfPath).getName());
            try (InputStream in = context.getAssets().open(pdfPath);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (Throwable e) {
            Log.e(TAG, "cannot open PDF " + pdfPath + ", showing no pages", e);
            close();
        }
    }

    @Override
    public int getCount() {
        try {
            return renderer == null ? 0 : renderer.getPageCount();
        } catch (Throwable e) {
            Log.e(TAG, "cannot count pages", e);
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PageView view = new PageView(context, scale);
        view.setBackgroundColor(Color.WHITE);
        int width = container.getWidth() > 0 ? container.getWidth()
                : context.getResources().getDisplayMetrics().widthPixels;
        try (PdfRenderer.Page page = renderer.openPage(position)) {
            int bitmapWidth = Math.max(1, Math.min(MAX_BITMAP_WIDTH, Math.round(width * scale.getScale())));
            int bitmapHeight = Math.max(1, bitmapWidth * page.getHeight() / Math.max(1, page.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            view.setImageBitmap(bitmap);
        } catch (Throwable e) {
            Log.e(TAG, "cannot render page " + position, e);
        }
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /** Closes the renderer and the copied file; the adapter has no pages afterwards. */
    public void close() {
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (Throwable e) {
            Log.e(TAG, "close", e);
        }
        renderer = null;
        descriptor = null;
    }

    public static class Builder {
        private final Context context;
        private String pdfPath = "";
        private PdfScale scale;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPdfPath(String pdfPath) {
            this.pdfPath = pdfPath;
            return this;
        }

        public Builder setScale(PdfScale scale) {
            this.scale = scale;
            return this;
        }

        public PDFPagerAdapter create() {
            return new PDFPagerAdapter(context, pdfPath, scale);
        }
    }

    /** A page image fitted to the width and zoomed by the PdfScale around its centre point. */
    private static class PageView extends ImageView {
        private final PdfScale scale;

        PageView(Context context, PdfScale scale) {
            super(context);
            this.scale = scale;
            setScaleType(ScaleType.MATRIX);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (getDrawable() == null || getDrawable().getIntrinsicWidth() <= 0) {
                return;
            }
            float fit = (float) w / getDrawable().getIntrinsicWidth();
            Matrix matrix = new Matrix();
            matrix.setScale(fit, fit);
            matrix.postScale(scale.getScale(), scale.getScale(), scale.getCenterX(), scale.getCenterY());
            setImageMatrix(matrix);
        }
    }
}

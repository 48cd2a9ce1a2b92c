// Stand-in for PDFViewPager's PdfScale (es.voghdev.pdfviewpager), which no registry serves: the
// zoom a page opens at and the view point it is centred on, as PDFPagerAdapter applies them.
package es.voghdev.pdfviewpager.library.adapter;

public class PdfScale {
    private float scale = 1f;
    private float centerX;
    private float centerY;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }
}

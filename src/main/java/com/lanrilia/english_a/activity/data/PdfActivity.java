/*
 * Shows one bundled PDF in a paged viewer at a fixed zoom; the "type" extra gives the asset file
 * name. getData maps the three known names to a Chinese title and adds a title-bar download
 * button. The button checks membership, copies the asset into the app's external files folder
 * under that title and offers it through a share chooser. downloadFile fetches a URL into the same
 * folder and opens it the same way.
 */
package com.lanrilia.english_a.activity.data;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanrilia.english_a.R;
import com.lanrilia.english_a.databinding.ActivityPdfBinding;
import com.lanrilia.english_a.MemberActivity;
import com.ltb.jqz_general.basic.BasicActivity;
import com.ltb.jqz_general.basic.Information;
import com.lanrilia.english_a.tools.DownloadUtil;
import com.ltb.jqz_general.tools.other.ToastUtil;

import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.adapter.PdfScale;

import java.io.File;

public class PdfActivity extends BasicActivity<ActivityPdfBinding> {
    /**
     * Asset file name from the "type" extra, used both as the pager's PDF path and as the source
     * of the asset copy.
     */
    private String type;

    @Override
    protected ActivityPdfBinding getViewBinding() {
        return ActivityPdfBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // Must be set before getData, whose switch on a null string would throw.
        type= getIntStr("type");
        getData();

        vb.pdf.setAdapter(new PDFPagerAdapter.Builder(this)
                .setPdfPath(type)
                .setScale(getPdfScale())
                .create());
    }

    private void getData() {
        String fileTitle ="";

        switch (type){
            case "cihuibiao.pdf" :
                fileTitle ="词汇表";
                break;
            case "zhinan.pdf" :
                fileTitle ="考试指南";
                break;
            case "zuowen.pdf" :
                fileTitle ="作文技巧";
                break;
        }

        // fileTitle is reassigned in the switch, so the lambda below needs this effectively final
        // copy.
        String title = fileTitle;
        setTitleOrLeftFinish(fileTitle, true, R.drawable.icon_download,() -> {
            // With openPay() true and isVip() false the user goes to the member screen instead of
            // getting the file.
            if(Information.openPay()&!Information.isVip()) {
                toActivity(MemberActivity.class);
                ToastUtils.make().show("开通会员专享");
                return;
            }

            // For type "zhinan.pdf" this is <external files dir>/file/考试指南.pdf.
            File file = new File(activity.getExternalFilesDir(null) + "/file/"+title+".pdf");
            // Nothing is shared if the copy returns false.
            if (  ResourceUtils.copyFileFromAssets(type, file.getPath())) {

                openPDF(file);
            }
        });

    }

    /**
     * Zoom of 3 anchored at the top edge and the horizontal middle, e.g. x 540 on a
     * 1080-pixel-wide screen.
     */
    private PdfScale getPdfScale(){
        PdfScale scale = new PdfScale();
        scale.setScale(3.0f);
        scale.setCenterY(0);
        scale.setCenterX(ScreenUtils.getScreenWidth()/2);
        return scale;
    }


    /**
     * An empty url does nothing, and an existing <fileName>.pdf is opened instead of downloaded
     * again.
     */
    public  void downloadFile(String url,String fileName) {
        if(url.length()==0)return;

        File file = new File(activity.getExternalFilesDir(null) + "/file/"+fileName+".pdf");
        if (file.exists()){
            openPDF(file);
            ToastUtil.showToast(activity, "文件已存在");
            return;

        }
        DownloadUtil.get().download(url, activity.getExternalFilesDir(null) + "/file/", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                openPDF(file);
                // This runs on an OkHttp thread, so the Toast is shown on the main thread.
                runOnUiThread(() -> Toast.makeText(activity, "下载完成,已保存至"+ activity.getExternalFilesDir(null) + "/file/文件夹下", Toast.LENGTH_LONG).show());

            }

            @Override
            public void onDownloading(int progress) {
                Log.d(TAG, "onDownloading: " + progress);
            }

            @Override
            public void onDownloadFailed() {
                runOnUiThread(() -> ToastUtil.showToast(activity, "下载失败"));

                Log.d(TAG, "onDownloadFailed: " + "下载失败");
            }
        });


    }


    /**
     * From API 23 the file goes as a FileProvider content URI whose authority is the package name
     * plus ".provider"; below that it goes as a plain file URI.
     */
    private void openPDF(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // 授予接收方读写该文件的权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }else{
            intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(file));
        }
        // 设置intent传输数据的类型
        intent.setType("application/pdf");

        // 跳转
        startActivity(Intent.createChooser(intent, "选择打开应用"));

    }

    /**
     * Closes the PDFPagerAdapter that initView set on the pager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((PDFPagerAdapter)vb.pdf.getAdapter()).close();

    }

}

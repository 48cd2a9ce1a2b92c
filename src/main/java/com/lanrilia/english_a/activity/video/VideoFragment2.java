/*
 * Shows the current scene's courseware cover with a download button, and opens the courseware
 * through a share chooser. The host calls setData with the file URL, cover URL and name, possibly
 * before the view exists; initView then loads the stored cover. Downloads go to a "file" folder
 * under the app's external files directory, saved as the name plus ".pptx". A file that already
 * exists there is opened without being downloaded again.
 */
package com.lanrilia.english_a.activity.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.lanrilia.english_a.databinding.FragmentVideo2Binding;
import com.lanrilia.english_a.OverallSituation;
import com.ltb.jqz_general.basic.BasicFragment;
import com.lanrilia.english_a.tools.DownloadUtil;
import com.ltb.jqz_general.tools.other.ToastUtil;

import java.io.File;

public class VideoFragment2 extends BasicFragment<FragmentVideo2Binding> {
    /**
     * Set only by setData and read when the view is created and on each button tap, so a tap uses
     * the latest data.
     */
    private String fileUrl, imgUrl, fileName;

    @Override
    protected FragmentVideo2Binding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentVideo2Binding.inflate(inflater);
    }

    @Override
    protected void initView() {
        // Picks up a cover that setData stored before the view was created.
        Glide.with(OverallSituation.getContext()).load(imgUrl).into(vb.img);
        vb.but.but.setText("点击下载");
        vb.but.but.setOnClickListener(v -> downloadFile(fileUrl, fileName));
    }

    public void setData(String fileUrl, String imgUrl, String fileName) {
        this.fileUrl = fileUrl;
        this.imgUrl = imgUrl;
        this.fileName = fileName;
        // Before the view exists, only the fields are stored, and initView loads the cover later.
        if (vb != null) {
            // Clears the old cover so it does not stay visible while the new one loads.
            vb.img.setImageResource(0);
            Glide.with(OverallSituation.getContext()).load(imgUrl).into(vb.img);
        }
    }

    /**
     * 下载课件文件
     *
     * @param url      文件网络链接
     * @param fileName 文件名称
     */
    public void downloadFile(String url, String fileName) {
        // A null or empty URL means there is no courseware, so the tap does nothing.
        if (url == null || url.length() == 0) {
            return;
        }
        // The local path is built from fileName alone, e.g. the name "Unit1" maps to
        // file/Unit1.pptx under the external files directory.
        File file = new File(mContext.getExternalFilesDir(null) + "/file/" + fileName + ".pptx");
        if (file.exists()) {
            //文件已存在
            openFile(file);
            ToastUtil.showToast(mContext, "文件已存在");
            return;
        }
        DownloadUtil.get().download(url, mContext.getExternalFilesDir(null) + "/file/", new DownloadUtil.OnDownloadListener() {
            //下载成功回调(非主线程中执行)
            @Override
            public void onDownloadSuccess() {
                // Opens the path built above once the download reports success.
                openFile(file);
                // Toasts must be shown on the main thread, so this one is posted to the main
                // looper from the background callback.
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mContext, "下载完成,已保存至" +
                        mContext.getExternalFilesDir(null) + "/file/文件夹下", Toast.LENGTH_LONG).show());
            }

            @Override
            public void onDownloading(int progress) {
                //下载进度回调
                Log.d(TAG, "onDownloading: " + progress);
            }

            @Override
            public void onDownloadFailed() {
                // The failure toast gets the same hand-off to the main thread.
                new Handler(Looper.getMainLooper()).post(() -> ToastUtil.showToast(mContext, "下载失败"));
                Log.d(TAG, "onDownloadFailed: 下载失败");
            }
        });

    }

    private void openFile(File file) {
        // Sends the file as a share stream so the user can pick an app to open it.
        Intent share_intent = new Intent(Intent.ACTION_SEND);
        share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//设置分享行为
        // From API 23 on, a FileProvider content URI is used under the authority of the package
        // name plus ".provider"; older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0及以上使用此方法
            Uri contentUri = FileProvider.getUriForFile(
                    mContext,
                    mContext.getPackageName() + ".provider",//与清单文件中的 authorities 的值对应
                    file);
            share_intent.putExtra(Intent.EXTRA_STREAM, contentUri);//设置分享的内容
        } else {//6.0以下传入文件的Uri
            share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));//设置分享内容
        }
        // Declares the PowerPoint MIME type so the chooser offers apps that accept that type.
        share_intent.setType("application/vnd.openxmlformats-officedocument.presentationml.presentation"); //设置分享内容的类型
        share_intent = Intent.createChooser(share_intent, "选择打开应用");//创建分享对话框
        startActivity(share_intent);//显示分享对话框
    }
}

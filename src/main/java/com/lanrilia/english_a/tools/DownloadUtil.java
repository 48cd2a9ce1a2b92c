/*
 * Downloads a file from a URL into a directory in the background with one shared OkHttp client,
 * and reports progress, success or failure through a listener. download queues the request. When
 * the response arrives, the body is streamed into a file named after the URL's last path segment,
 * and progress is reported as the bytes arrive. A failed or cut-off download has its partial file
 * removed. All listener calls happen on OkHttp's callback thread, not the main thread.
 */
package com.lanrilia.english_a.tools;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    /**
     * Creates the single instance on the first call and returns it afterwards, so every caller
     * shares one client.
     */
    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url 下载连接
     * @param saveDir 储存下载文件的目录
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once, and onFailure or onResponse runs later on a background thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onDownloadFailed();
                Log.d("下载", "onResponse: "+e.fillInStackTrace());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // The directory is prepared before the try, so an IOException here leaves
                // onResponse without calling the listener at all.
                String savePath = isExistDir(saveDir);
                Log.d("下载", "onResponse: "+saveDir);
                try {
                    is = response.body().byteStream();
                    // An error status (404, 500, ...) is a failed download, not a file.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    long total = response.body().contentLength();
                    File file = new File(savePath, getNameFromUrl(url));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    // read returns -1 at the end of the stream, and each pass writes only the len
                    // bytes just read into the 2048-byte buffer.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Gives a whole percent. For example, 1024 of 4096 bytes gives 25. When
                        // the server sends no length, contentLength is -1 and no progress is
                        // reported.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        if (total > 0) listener.onDownloading(progress);
                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess();
                } catch (Exception e) {
                    Log.d("下载", "onResponse: "+e.fillInStackTrace());
                    // A file cut off mid-way is removed, so no caller takes it for a finished one.
                    if (fos != null) new File(savePath, getNameFromUrl(url)).delete();
                    listener.onDownloadFailed();
                }finally {
                    // Both streams are closed even when the download fails, and errors while
                    // closing are ignored.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile = new File(saveDir);
        // mkdirs returns false when the directory already exists. createNewFile then finds the
        // path taken and does nothing, so the existing directory's path is returned.
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        return downloadFile.getAbsolutePath();
    }

    private String getNameFromUrl(String url) {
        // Keeps everything after the last slash, so "videos/lesson.mp4?x=1" gives
        // "lesson.mp4?x=1". A URL without a slash is used whole, since lastIndexOf gives -1 and
        // the substring starts at 0.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess();

        /**
         * @param progress
         * 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}

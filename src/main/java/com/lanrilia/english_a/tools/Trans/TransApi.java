package com.lanrilia.english_a.tools.Trans;

import com.lanrilia.english_a.tools.Md5Utils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Baidu general translation API. getTransResult blocks, so call it off the main thread; it
 * returns the reply's JSON text, whose "trans_result" array holds src and dst.
 */
public class TransApi {
    private static final String TRANS_API_HOST = "https://fanyi-api.baidu.com/api/trans/vip/translate";
    private final String appid;
    private final String securityKey;
    /** One client for every translation, as OkHttp asks: each client has its own pools. */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public TransApi(String appid, String securityKey) {
        this.appid = appid;
        this.securityKey = securityKey;
    }

    /**
     * @param query 要翻译的文本
     * @param from  源语言, 如 "en"
     * @param to    目标语言, 如 "zh"
     */
    public String getTransResult(String query, String from, String to) throws IOException {
        String salt = String.valueOf(System.currentTimeMillis());
        // 签名 = md5(appid + q + salt + 密钥)
        String sign = Md5Utils.hash(appid + query + salt + securityKey);
        FormBody body = new FormBody.Builder()
                .add("q", query)
                .add("from", from)
                .add("to", to)
                .add("appid", appid)
                .add("salt", salt)
                .add("sign", sign)
                .build();
        Request request = new Request.Builder().url(TRANS_API_HOST).post(body).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }
}

/*
 * Sends form requests to a fixed backend and turns each JSON reply into one flat map of strings. A
 * constructor call computes a daily token that every request sends as a header, so an instance
 * must be built before requestData is used. requestData encodes the parameters as a form body and
 * posts it, or sends a GET when there is no body. It then copies msg, code and the fields under
 * data into the map handed to VolleyCallback. A network failure goes to Failure on the main thread
 * instead.
 */
package com.lanrilia.english_a.tools;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class Interface {
    /**
     * Every request URL is this base followed by the path given to requestData.
     */
    final private static String NETEAST_NO_HOST = "https://api.backend.example";
    /**
     * The token is static, so all instances share it and each constructor call overwrites it.
     */
    static private String token;

    /**
     * The token is the Md5Utils hash of a fixed prefix plus today's local date in yyyy-MM-dd form,
     * so it changes each day. Requests keep sending the previous day's value until some instance
     * is constructed again.
     */
    public Interface(){
        //获取当前时间
        String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        //加密
        token= Md5Utils.hash("YOUR_TOKEN_SALT"+todayDate);
    }

    /**
     * Called only when the request itself fails, on the main thread.
     */
    public interface Failure{
        void onFailure();
    }

    /**
     * Receives the flat result map. It is called for every HTTP response, whatever its status or
     * body, on OkHttp's callback thread.
     */
    public interface VolleyCallback{
        void onSuccess(Map data);
    }

    /**
     * 发送网络请求
     * ​map 请求参数
     * ​url 请求地址
     */
    public void requestData(final String url, final Map<String,String> map, final VolleyCallback volleyCallback, final Failure failure){
        final Map<String,String> rmap=new HashMap<>();
        // Each request builds a fresh client, so calls share no connection pool.
        OkHttpClient client=new OkHttpClient();
        RequestBody requestBody=establishBody(map);
        Request request=null;
        // establishBody returns null for a null map, an empty map or a map with more than nine
        // entries, and each of those cases is sent as a GET without parameters.
        if (requestBody==null){
            request = new Request.Builder()
                    .header("app_check_token",token)
                    .url(NETEAST_NO_HOST+url)
                    .build();
        }else {
            request = new Request.Builder()
                    .header("app_check_token",token)
                    .url(NETEAST_NO_HOST+url)
                    .post(requestBody)
                    .build();
        }
        Call call=client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i( " 请求接口数据 ", "onFailure: Error"+e.fillInStackTrace());
                // The failure callback shows Toasts and opens screens, so it runs on the main thread.
                new Handler(Looper.getMainLooper()).post(() -> failure.onFailure());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The whole body is read as one string. If it is not a JSON object, or if msg
                    // or code is missing, the exception is only logged, and the callback still
                    // gets whatever entries were stored before it.
                    JSONObject jsonr=new JSONObject(response.body().string());
                    rmap.put("msg",jsonr.get("msg").toString());
                    rmap.put("code",jsonr.get("code").toString());
                    if (jsonr.has("data")){
                        // An array of objects is merged field by field, and repeated keys are
                        // joined with "&" in array order. For example, data [{"id":1},{"id":2}]
                        // gives id "1&2". A data key equal to msg or code is joined onto those
                        // values too.
                        if (jsonr.get("data") instanceof JSONArray){
                            JSONArray jsonArrr = new JSONArray(jsonr.get("data").toString());
                            JSONObject node; // node为jsonArray [] 中的一个json对象
                            for(int i=0;i<jsonArrr.length();i++) {
                                node = jsonArrr.getJSONObject(i);
                                Iterator it = node.keys();
                                while (it.hasNext()) {
                                    String key = (String)it.next();
                                    if (rmap.containsKey(key)) {

                                        rmap.put(key,rmap.get(key)+"&"+node.get(key).toString());
                                    } else {
                                        rmap.put(key,node.get(key).toString());

                                    }
                                }
                            }
                        }else{
                            // A single object has each field copied as text, and a field named msg
                            // or code replaces the top-level value.
                            JSONObject node = new JSONObject(jsonr.get("data").toString());
                            Iterator it = node.keys();
                            while (it.hasNext()) {
                                String key = (String)it.next();
                                rmap.put(key,node.get(key).toString());
                            }
                        }
                    }
                }catch (Exception e){
                    Log.i( " 请求接口数据 ", "onResponse: 错误"+e.getMessage());
                    e.fillInStackTrace();
                }
                // This runs after both success and parse failure, so callers have to check code
                // and msg themselves.
                volleyCallback.onSuccess(rmap);

            }
        });
    }

    /**
     * 封装请求体信息
     */
    private static RequestBody establishBody(Map<String,String> map){
        // A null map means no body, which requestData sends as a GET.
        if (map==null){
            return null;
        }

        String[] keys=new String[map.size()];
        String[] values  =new String[map.size()];
        // Fields are added in the map's own iteration order, so a HashMap gives no fixed field
        // order.
        Iterator iterator=map.keySet().iterator();
        int count=0;

        //遍历map
        while (iterator.hasNext()){
            String key=(String)iterator.next();
            String string=map.get(key);
            keys[count]=key;
            values[count]=string;
            count++;
        }

        //封装成表单请求体
        RequestBody requestBody=null;
        // Only maps with one to nine entries get a body. Zero entries, or more than nine, leave
        // requestBody null, which turns the request into a GET.
        switch (count){
            case 1:
                requestBody=new FormBody.Builder()
                        .add(keys[0],values[0])
                        .build();
                break;
            case 2:
                requestBody=new FormBody.Builder()
                        .add(keys[0],values[0])
                        .add(keys[1],values[1])
                        .build();
                break;
            case 3:
                requestBody=new FormBody.Builder()
                        .add(keys[0],values[0])
                        .add(keys[1],values[1])
                        .add(keys[2],values[2])
                        .build();
                break;
            case 4:
                requestBody=new FormBody.Builder()
                        .add(keys[0],values[0])
                        .add(keys[1],values[1])
                        .add(keys[2],values[2])
                        .add(keys[3],values[3])
                        .build();
                break;
            case 5:
                requestBody=new FormBody.Builder()
                        .add(keys[0],values[0])
                        .add(keys[1],values[1])
                        .add(keys[2],values[2])
                        .add(keys[3],values[3])
                        .add(keys[4],values[4])
                        .build();
                break;
            case 6:
                requestBody=new FormBody.Builder()
                        .add(keys[0],values[0])
                        .add(keys[1],values[1])
                        .add(keys[2],values[2])
                        .add(keys[3],values[3])
                        .add(keys[4],values[4])
                        .add(keys[5],values[5])
                        .build();
                break;
            case 7:
                requestBody=new FormBody.Builder()
                        .add(keys[0],values[0])
                        .add(keys[1],values[1])
                        .add(keys[2],values[2])
                        .add(keys[3],values[3])
                        .add(keys[4],values[4])
                        .add(keys[5],values[5])
                        .add(keys[6],values[6])
                        .build();
                break;
            case 8:
                requestBody=new FormBody.Builder()
                        .add(keys[0],values[0])
                        .add(keys[1],values[1])
                        .add(keys[2],values[2])
                        .add(keys[3],values[3])
                        .add(keys[4],values[4])
                        .add(keys[5],values[5])
                        .add(keys[6],values[6])
                        .add(keys[7],values[7])
                        .build();
                break;
            case 9:
                requestBody=new FormBody.Builder()
                        .add(keys[0],values[0])
                        .add(keys[1],values[1])
                        .add(keys[2],values[2])
                        .add(keys[3],values[3])
                        .add(keys[4],values[4])
                        .add(keys[5],values[5])
                        .add(keys[6],values[6])
                        .add(keys[7],values[7])
                        .add(keys[8],values[8])
                        .build();
                break;
        }

        return requestBody;
    }

    /**
     * 将InputStream 转换成 String
     */
    private static String getStringFromInputStream(InputStream in) throws Exception {

        // Reads the stream to its end in 1024-byte chunks, closes it, and decodes the bytes with
        // the platform's default charset.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];

        int len = -1;

        while ((len = in.read(buffer)) != -1) {

            outStream.write(buffer, 0, len);

        }

        in.close();

        String result = outStream.toString();

        outStream.close();

        return result;

    }
}

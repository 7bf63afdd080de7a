package com.camera.photo.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain HTTP requests. They run on the calling thread (the callers use their own worker thread);
 * the CallBackUtil's onResponse and onFailure are then run on the main thread.
 */
public class OkhttpUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void okHttpGet(String url, CallBackUtil callBack) {
        execute(new Request.Builder().url(url).get().build(), callBack);
    }

    /**
     * Posts the params as a form, with the given headers.
     */
    public static void okHttpPost(String url, Map<String, String> params, Map<String, String> headers, CallBackUtil callBack) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        execute(request.build(), callBack);
    }

    @SuppressWarnings("unchecked")
    private static void execute(Request request, CallBackUtil callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        Call call = CLIENT.newCall(request);
        Object result;
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            result = callBack.onParseResponse(call, response);
        } catch (Exception e) {
            main.post(() -> callBack.onFailure(call, e));
            return;
        }
        main.post(() -> callBack.onResponse(result));
    }
}

package com.camera.photo.utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Answer handler for OkhttpUtil: onParseResponse turns a successful response into T, then
 * onResponse gets it; a failed request or a parse error goes to onFailure. onParseResponse runs on
 * the thread that made the request, the other two on the main thread.
 */
public abstract class CallBackUtil<T> {

    public abstract T onParseResponse(Call call, Response response) throws IOException;

    public abstract void onFailure(Call call, Exception e);

    public abstract void onResponse(T response);

    /**
     * Gives the response body as text.
     */
    public abstract static class CallBackString extends CallBackUtil<String> {
        @Override
        public String onParseResponse(Call call, Response response) throws IOException {
            return response.body().string();
        }
    }
}

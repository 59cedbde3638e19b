/*
 * Turns a response body into a T with Gson and posts the result to the main looper, where
 * subclasses handle it in onNext.
 */
package com.fendatro.sdk.net.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

/**
 * Parses the server's JSON answer into T and hands it to onNext on the main thread.
 */
public class CallBackAdapter<T> {
    private final Class<T> clazz;

    public CallBackAdapter(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * Does nothing by default, so an adapter that is not subclassed just discards the answer.
     */
    protected void onNext(T t) {
    }

    /**
     * Runs off the main thread; a bad answer throws, and onNext is not called.
     */
    public void onResponse(String body) {
        // Gson yields null for an empty body. That case is thrown so HttpUtils logs it instead of
        // calling onNext with null.
        final T t = new Gson().fromJson(body, clazz);
        if (t == null) {
            throw new IllegalStateException("empty answer");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onNext(t);
            }
        });
    }
}

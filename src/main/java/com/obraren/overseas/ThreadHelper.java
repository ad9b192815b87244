/*
 * Runs work on the main thread or on one background HandlerThread, using static Handlers created
 * on first use. Each entry point ignores a null runnable. The run methods execute inline when
 * already on the target thread, while the post methods always queue. Once started, the worker
 * thread keeps running, since nothing here quits it.
 */
package com.obraren.overseas;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * @desc: 线程工具类
 */
public final class ThreadHelper {

    private static HandlerThread workerThread;

    private static Handler workerHandler;

    private static Handler mainHandler;


    /**
     * With forcePost false, a call made on the main thread runs at once; with true it is queued
     * behind pending messages and runs after the caller returns.
     */
    public static void runOnMain(Runnable runnable, boolean forcePost) {
        if (runnable == null) {
            return;
        }
        if(mainHandler==null){
            synchronized(ThreadHelper.class){
                if(mainHandler==null){
                    mainHandler=new Handler(Looper.getMainLooper());
                }
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper() && !forcePost) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }


    /**
     * 延迟执行
     *
     * @param r           执行runnable
     * @param delayMillis 延迟时间
     */
    public static void postMainDelayed(Runnable r, long delayMillis) {
        if (r == null) {
            return;
        }
        ensureMainHandler();
        mainHandler.postDelayed(r, delayMillis);
    }

    /**
     * 在工作线程，延迟执行
     *
     * @param r           执行runnable
     * @param delayMillis 延迟时间
     */
    public static void postWorkerDelayed(Runnable r, long delayMillis) {
        if (r == null) {
            return;
        }
        ensureWorker();
        workerHandler.postDelayed(r, delayMillis);
    }

    /**
     * 执行一个耗时操作()
     */
    public static void runOnWorker(Runnable r) {
        if (r == null) {
            return;
        }
        ensureWorker();
        // Work issued from the worker thread itself runs inline instead of being queued again;
        // calls from other threads return before it runs.
        if (Looper.myLooper() == workerHandler.getLooper()) {
            r.run();
        } else {
            workerHandler.post(r);
        }
    }

    /***
     * 投递到主线程执行（总是post）
     *
     * @param r 执行runnable
     */
    public static void postToMain(Runnable r) {
        ThreadHelper.runOnMain(r, true);
    }


    private static void ensureWorker() {
        if (workerHandler == null) {
            synchronized (ThreadHelper.class) {
                if (workerHandler == null) {
                    workerThread = new HandlerThread("com.fafa.sceneadsdk.thread.ThreadUtils");
                    workerThread.start();
                    workerHandler = new Handler(workerThread.getLooper());
                }
            }
        }
    }

    /**
     * Cancels only pending posts of this exact Runnable instance; one already running is not
     * stopped.
     */
    public static void removeMainCallbacks(Runnable r) {
        if (r != null && mainHandler != null) {
            mainHandler.removeCallbacks(r);
        }
    }

    /**
     * As a static synchronized method it locks ThreadHelper.class, the same lock runOnMain uses,
     * so the two cannot both create a handler.
     */
    private synchronized static void ensureMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static void removeWorkerCallbacks(Runnable r) {
        if (r != null && workerHandler != null) {
            workerHandler.removeCallbacks(r);

        }
    }


}

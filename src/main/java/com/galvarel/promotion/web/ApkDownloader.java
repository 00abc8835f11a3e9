/*
 * Starts an APK download through an SDK class that is looked up by name at run time. A dynamic
 * proxy bridges that SDK's listener interface to a DownloadCallback. If either class cannot be
 * loaded, the stack trace is printed and nothing else happens, so no callback ever fires.
 */
package com.galvarel.promotion.web;

import java.lang.reflect.Proxy;

public class ApkDownloader {

    public interface DownloadCallback {
    }

    public static class DownloadOptions {
        public String title;
        public String url;
        public DownloadCallback callback;
    }

    public void download(DownloadOptions option) {
        Class clsGameSdk = null;
        try {
            clsGameSdk = Class.forName("com.milefen.gaming.GameSDK");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Class clsDownloadListener = null;
        try {
            clsDownloadListener = Class
                    .forName("com.milefen.gaming.toolbox.update.UpdateManager$DownloadListener");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (clsGameSdk != null && clsDownloadListener != null) {
            ReflectionHelper.DownloadListenerProxy proxy = new ReflectionHelper.DownloadListenerProxy(option.callback);
            // The proxy is defined in the SDK class's own class loader, so the listener interface
            // it implements is the same type that downloadApk expects. Arguments go in
            // title-then-url order.
            Object listener = Proxy.newProxyInstance(clsGameSdk.getClassLoader(), new Class[]{clsDownloadListener}, proxy);
            ReflectionHelper.invokeStatic("com.milefen.gaming.GameSDK", "downloadApk", new Class[]{String.class, String.class, clsDownloadListener}, option.title, option.url, listener);
        }
    }
}

/*
 * Reflection helpers for calling into an SDK that is looked up by name at run time.
 * DownloadListenerProxy implements that SDK's download listener by matching method names, and
 * turns start, progress and completion into native events on the bridge's WebView. invokeStatic
 * calls a static method and reports any reflective failure as a null result.
 */
package com.galvarel.promotion.web;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class ReflectionHelper {
    /**
     * Parameter types for a static method that takes a name and a map, as used for event tracking.
     */
    public static final Class[] STRING_MAP_TYPES = new Class[]{String.class, Map.class};

    public static class DownloadListenerProxy implements InvocationHandler {

        public ApkDownloader.DownloadCallback callback;

        public DownloadListenerProxy(ApkDownloader.DownloadCallback callback) {
            this.callback = callback;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String methodName = method.getName();
            if (methodName.equals("startDownload")) {
                // The callback must be a DownloadTarget; it supplies the WebView and the title
                // reported to the page.
                DownloadTarget target = (DownloadTarget) callback;
                ViewUtils.postNativeEvent(target.bridge.webView, "download_start", target.options.title);
            } else if (methodName.equals("downloadComplete")) {
                DownloadTarget target = (DownloadTarget) callback;
                ViewUtils.postNativeEvent(target.bridge.webView, "download_complete", target.options.title);
            } else if (methodName.equals("downloadProcess")) {
                // The first argument is unboxed as an int progress value.
                int progress = (int) args[0];
                DownloadTarget target = (DownloadTarget) callback;
                try {
                    JSONObject json = new JSONObject();
                    json.put("title", target.options.title);
                    json.put("progress", progress);
                    // The progress JSON, such as {"title":"Game","progress":40}, is base64-encoded
                    // before it is passed to the page.
                    String s = ViewUtils.base64Encode(json.toString());
                    ViewUtils.postNativeEvent(target.bridge.webView, "download_progress", s);
                } catch (Exception e) {
                }
            }
            // Every listener method returns null, and methods other than the three named ones are
            // ignored.
            return null;
        }

        static class DownloadTarget implements ApkDownloader.DownloadCallback {
            PromotionJsBridge bridge;
            ApkDownloader.DownloadOptions options;

            DownloadTarget(PromotionJsBridge bridge, ApkDownloader.DownloadOptions options) {
                this.bridge = bridge;
                this.options = options;
            }
        }
    }

    public static Object invokeStatic(String clsName, String methodName, Class[] parameterTypes, Object... args) {
        try {
            Class<?> cls = Class.forName(clsName);
            Method method = cls.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            // The Class object is passed as the receiver, which is ignored for static methods; a
            // void method also yields null.
            return method.invoke(cls, args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}

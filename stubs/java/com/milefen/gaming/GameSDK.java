// Stand-in for the gaming SDK's entry point (outside code, not in this repository).
package com.milefen.gaming;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.galvarel.common.GalvarelActivity;
import com.galvarel.common.PropertiesUtils;
import com.milefen.gaming.toolbox.update.UpdateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GameSDK {

    public static Activity getMainActivity() {
        return GalvarelActivity.mainActivity;
    }

    /** The app's label. */
    public static String getAppName() {
        Activity activity = getMainActivity();
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    /** True when the basic config marks this build as the overseas APK. */
    public static boolean isOverSeaApk() {
        return "true".equals(PropertiesUtils.getBasicConfigValueFromAssets("oversea_apk"));
    }

    /**
     * Downloads the url into the app's files on a background thread, telling the listener of the
     * start, the progress in percent and the end.
     */
    public static void downloadApk(final String title, final String url, final UpdateManager.DownloadListener listener) {
        final File target = new File(getMainActivity().getFilesDir(), Uri.parse(url).getLastPathSegment());
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.startDownload();
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    long total = connection.getContentLengthLong();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(target)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                listener.downloadProcess((int) (done * 100 / total));
                            }
                        }
                    }
                    listener.downloadComplete();
                    Log.i("GameSDK", "downloaded " + title + " to " + target);
                } catch (Exception e) {
                    Log.e("GameSDK", "download of " + url + " failed: " + e);
                }
            }
        }).start();
    }
}

// Stand-in for the gaming SDK's update manager (outside code, not in this repository).
package com.milefen.gaming.toolbox.update;

public class UpdateManager {

    /** What GameSDK.downloadApk tells of a download. */
    public interface DownloadListener {
        void startDownload();

        void downloadProcess(int percent);

        void downloadComplete();
    }
}

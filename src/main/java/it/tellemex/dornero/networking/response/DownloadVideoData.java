/*
 * Holds a downloaded video's file path, set once through the constructor; no setter exists.
 */
package it.tellemex.dornero.networking.response;

public class DownloadVideoData {

    private String filePath;

    public DownloadVideoData(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}

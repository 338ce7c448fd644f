/*
 * Wraps a DownloadVideoData given to the constructor and replaceable through setData, under the
 * VIDEO_DOWNLOAD type; it has no Gson annotations and no no-argument constructor.
 */
package it.tellemex.dornero.networking.response;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class DownloadVideoResponse extends BaseResponse {
    private DownloadVideoData data;

    public DownloadVideoResponse(DownloadVideoData data) {
        this.data = data;
    }

    @Override
    public DownloadVideoData getData() {
        return data;
    }

    public void setData(DownloadVideoData data) {
        this.data = data;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.VIDEO_DOWNLOAD;
    }
}

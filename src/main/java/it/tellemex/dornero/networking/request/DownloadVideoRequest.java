/*
 * Downloads a video with a GET request and saves the response bytes to a file. The file name comes
 * from the Content-Disposition header, and the request delivers the saved path as a
 * DownloadVideoResponse. parseNetworkResponse does the work: it picks a directory with createFile,
 * skips writing when fileExists finds the file, and writes otherwise. Volley then hands the result
 * to deliverResponse.
 */
package it.tellemex.dornero.networking.request;

import android.os.Environment;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.networking.response.DownloadVideoData;
import it.tellemex.dornero.networking.response.DownloadVideoResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class DownloadVideoRequest extends Request<DownloadVideoResponse> {

    private static final String TAG=DownloadVideoRequest.class.getName();

    /**
     * Can be null, which deliverResponse checks before calling it.
     */
    protected Listener<DownloadVideoResponse> mListener;

    public DownloadVideoRequest(String path, Listener listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, path,errorListener);
        mListener = listener;
    }

    /**
     * Only the MEDIA_MOUNTED state counts as writable. Any other state, including read-only
     * mounts, sends createFile to the data directory.
     */
    protected boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }


    /**
     * Resolves the target path only and does not create the file. It creates the directory if it
     * is missing and returns null when the directory still cannot be made.
     */
    protected File createFile(String fileName) {
        File exportDir;
        if (isExternalStorageWritable()) {
            File path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS);
            exportDir = new File(path.getAbsolutePath());
        } else {
            exportDir = new File(Environment.getDataDirectory().getAbsolutePath());
        }

        boolean dirReady = exportDir.exists();
        if (!dirReady) {
            dirReady = exportDir.mkdirs();
        }

        if(dirReady) {
            return new File(exportDir, fileName);
        }

        return null;
    }

    /**
     * Resolves the path again through createFile, so it checks the same location
     * parseNetworkResponse writes to.
     */
    public boolean fileExists(String fileName) {
        File file =createFile(fileName);
        if(file!=null) {
            Logger.logInfo(TAG, "File "+file.getAbsolutePath()+" exists -> "+file.exists());
            return file.exists();
        }

        Logger.logInfo(TAG, "File exists -> false");
        return false;
    }

    @Override
    protected Response<DownloadVideoResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            byte[] data = response.data;
            Map<String,String> headers=response.headers;
            String contentType = headers.get("Content-Type");
            String contentDisposition=headers.get("Content-Disposition");
            // keep only the file name from the header
            contentDisposition=contentDisposition != null
                    ? contentDisposition.replaceFirst("(?i)^.*filename=\"([^\"]+)\".*$", "$1")
                    : null;
            if (contentDisposition != null) {
                // getName keeps only the last path segment, so "../x/clip.mp4" becomes clip.mp4.
                // Names that leave nothing usable ("", ".", "..") are then cleared.
                contentDisposition = new File(contentDisposition).getName();
                if (contentDisposition.isEmpty() || ".".equals(contentDisposition)
                        || "..".equals(contentDisposition)) {
                    contentDisposition = null;
                }
            }

            Logger.logWarning(TAG, "Content-Type: " + contentType);
            // Only octet-stream bodies are saved. Any other content type, or a missing name, falls
            // through to the error at the end.
            if(contentType!=null && contentType.contains("application/octet-stream")) {

                if(contentDisposition != null) {
                    File videoCaptured=createFile(contentDisposition);
                    String filePath=videoCaptured.getAbsolutePath();
                    // An existing file is not overwritten, and the response still points to it.
                    if(!fileExists(contentDisposition)) {
                        videoCaptured.createNewFile();
                        FileOutputStream stream = new FileOutputStream(videoCaptured);
                        // The finally block closes the stream even when write fails. The
                        // IOException is then caught below and ends as an error response.
                        try {
                            stream.write(data);
                        } finally {
                            stream.close();
                        }
                    }
                    DownloadVideoData downloaded=new DownloadVideoData(filePath);
                    DownloadVideoResponse responseObject=new DownloadVideoResponse(downloaded);
                    // Cache metadata is taken from the response headers so Volley can cache the
                    // result.
                    return Response.success(responseObject, HttpHeaderParser.parseCacheHeaders(response));
                }
            }
        } catch (UnsupportedEncodingException e) {
            Logger.logError(TAG, e.getMessage());
        } catch (FileNotFoundException e) {
            Logger.logError(TAG, e.getLocalizedMessage());
        } catch (IOException e) {
            Logger.logError(TAG, e.getLocalizedMessage());
        }

        // The VolleyError carries no network response or message, so the error listener learns
        // only that the download failed.
        return Response.error(new VolleyError());
    }

    @Override
    protected void deliverResponse(DownloadVideoResponse response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}

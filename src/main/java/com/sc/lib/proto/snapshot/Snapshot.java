/*
 * Fetches one image over HTTP through ProtoHTTP, using the resource's URI, security flag, IP, port
 * and headers. It decodes the image with BitmapFactory and pushes its size and the bitmap to the
 * PlayerIF. start runs a single fetch bracketed by state codes, while SequenSnapshot reuses
 * putSnapshot for repeated delivery. stopFlag is checked before and after the request, so a stop
 * during a fetch discards the image.
 */
package com.sc.lib.proto.snapshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sc.lib.ScLibs;
import com.sc.lib.proto.Streaming;
import com.sc.lib.proto.http.ProtoHTTP;
import com.sc.lib.proto.http.ProtoHTTPFactory;
import com.meldelia.sc.svlib.liveview.bean.SVNetResource;
import com.meldelia.sc.svlib.liveview.bean.SVVideoData;
import com.meldelia.sc.svlib.liveview.bean.SVVideoInfo;
import com.meldelia.sc.svlib.liveview.intf.PlayerIF;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class Snapshot implements Streaming {

    protected PlayerIF m_pif = null;
    protected SVNetResource httpInfo = null;
    private Context context = null;
    
    /**
     * Set by stop and never cleared, so once stopped this instance delivers nothing more.
     */
    protected boolean stopFlag = false;

    public Snapshot(PlayerIF m_pif, SVNetResource httpInfo, Context context) {
        this.m_pif = m_pif;
        this.httpInfo = httpInfo;
        this.context = context;

    }

    /**
     * Returns null when no response arrives, a stop was requested, or the bytes do not decode.
     * State 60003 is reported after any decode attempt, even a failed one.
     */
    protected Bitmap getSnapshot() {

        Bitmap bitmap = null;
        InputStream inpStr = doCGI(httpInfo.getUri(), httpInfo.isSecurity(), httpInfo.getIp(), httpInfo.getPort());
        if (inpStr == null) {
            ScLibs.Out("getSnapshot...InputStream...null...\n");
        }

        if (stopFlag) {
            ScLibs.Out("getSnapshot...stopFlag...true...\n");
        }

        if (inpStr != null && !stopFlag) {
            try {
                byte[] bytes = getBytes(inpStr);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (m_pif != null)
                    m_pif.stateCodeReturn(60003);
                // Rechecked because stop may arrive during the download or the decode.
                if (stopFlag) bitmap = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    private byte[] getBytes(InputStream in) throws IOException {
        ByteArrayOutputStream outStr = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = in.read(buffer, 0, 1024)) != -1) {
            outStr.write(buffer, 0, len);
            outStr.flush();
        }
        return outStr.toByteArray();
    }

    /**
     * Returns the whole response as an in-memory stream, or null for an empty URI, a failed
     * connect, an unsuccessful receive or an exception.
     */
    private InputStream doCGI(String uri, boolean is_security, String ip, int port) {

        ByteArrayInputStream ret = null;

        if (uri != null && uri.length() > 0) {
            ProtoHTTP mHTTP = ProtoHTTPFactory.getInstance(is_security, ip, port, uri);

            if (!checkNetworkInfo(context)) {
                return null;
            }

            // Applied before connect; a null header map adds nothing.
            Map<String, String> params = httpInfo.getHeader();
            if (params != null) {
                for (String p : params.keySet()) {
                    mHTTP.setParameter(p, params.get(p));
                }
            }

            if (mHTTP.connect(ProtoHTTP.CONNECT_WAIT, false, false)) {
                try {

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    if (mHTTP.rcvResponse(ProtoHTTP.CONNECT_WAIT, 0, baos)) {
                        byte[] bytes = baos.toByteArray();
                        ret = new ByteArrayInputStream(bytes);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closed whether or not the receive succeeded.
                    mHTTP.close();
                }
            } else {
                mHTTP.getRespCode();
            }

        }

        return ret;
    }

    /**
     * Returns true for any context, including null.
     */
    public static boolean checkNetworkInfo(Context context) {
        return true;
    }

    /**
     * Returns true without fetching once stopped. On a failed fetch it returns false and reports
     * error 80027 when a PlayerIF is set. The video info (height, width, type 0) is pushed before
     * the frame.
     */
    protected boolean putSnapshot() {
        boolean ret = true;
        if (!stopFlag) {
            Bitmap snapShot = getSnapshot();
            if (snapShot == null) {
                if (m_pif != null) {
                    ScLibs.Out("putSnapshot...getSnapshot...null...\n");
                    ScLibs.Out("error encountered: 22...");
                    m_pif.errorCodeReturn(80027);
                }
                ret = false;
            } else {
                SVVideoInfo svVideoInfo = new SVVideoInfo();
                svVideoInfo.setResolutionHeight(snapShot.getHeight());
                svVideoInfo.setResolutionWidth(snapShot.getWidth());
                svVideoInfo.setVideoType(0);
                if (m_pif != null)
                    m_pif.putVideoInfo(svVideoInfo);

                SVVideoData svVideoData = new SVVideoData();
                svVideoData.setBitmap(snapShot);
                if (m_pif != null)
                    m_pif.putVideoData(svVideoData);
            }
        }
        return ret;
    }

    @Override
    public boolean start() {
        if (m_pif != null)
            m_pif.stateCodeReturn(60001);
        // start reports 60005 after this single attempt whether or not it succeeded, and returns
        // its result.
        boolean ret = putSnapshot();
        if (m_pif != null)
            m_pif.stateCodeReturn(60005);
        return ret;
    }

    @Override
    public void stop() {
        // Does not abort a request in progress; getSnapshot drops that result instead.
        stopFlag = true;
        if (m_pif != null)
            m_pif.stateCodeReturn(60005);
    }

    @Override
    public void setAudioEnable(boolean bEnable) {

    }

}

/*
 * Runs one live stream at a time for a PlayerIF: start checks the resource, stops the previous
 * Streaming, builds a new one through StreamingFactory from the player, resource, context and
 * audio flag, and starts it on a background thread. Errors reach the player through
 * errorCodeReturn instead of being thrown, and setContext should come before start because the
 * context is read only when the stream is built.
 */
package com.meldelia.sc.svlib.liveview;

import android.content.Context;

import com.sc.lib.ScLibs;
import com.sc.lib.codec.Registry;
import com.sc.lib.codec.audio.AACDecoder;
import com.sc.lib.codec.audio.G711Decoder;
import com.sc.lib.codec.audio.G726Decoder;
import com.sc.lib.codec.video.H264NalDecoder;
import com.sc.lib.codec.video.MJPEGDecoder;
import com.sc.lib.proto.Streaming;
import com.sc.lib.proto.StreamingFactory;
import com.meldelia.sc.svlib.liveview.bean.SVNetResource;
import com.meldelia.sc.svlib.liveview.intf.PlayerIF;
import com.meldelia.sc.svlib.liveview.sysdefine.ErrorCode;

public class Liveview {
	static {
		Registry.regVideoDecoder(MJPEGDecoder.class);
		Registry.regVideoDecoder(H264NalDecoder.class);
		
		Registry.regAudioDecoder(AACDecoder.class);
		Registry.regAudioDecoder(G711Decoder.class);
		Registry.regAudioDecoder(G726Decoder.class);
	}
	
	public final static int LOADING = 60001;
	public final static int BEGINPLAY = 60002;
	public final static int PLAYING = 60003;
	public final static int STOPING = 60004;
	public final static int STOPPED = 60005;
	private PlayerIF player = null;
	private Streaming streamingInstance = null;
	private SVNetResource netRes = null;
	private Context context = null;	
	private boolean m_audioOn = false;
		
	public Liveview(PlayerIF p){
		player = p;
		if(null == player){
			throw new NullPointerException();
		}
	}
	public void start(SVNetResource res){
		// A null or empty IP, or a port of 0 or less, reports ERROR_CODE_RESOURCE_INFO_ERROR and
		// leaves any running stream untouched.
		if(res.getIp()!= null && !res.getIp().equals("") && res.getPort()>0){
			netRes = res;
			if(streamingInstance != null){
				streamingInstance.stop();
			}
			final Streaming instance = StreamingFactory.getStreamingInstance(player, netRes,context,m_audioOn);
			streamingInstance = instance;
			// instance.start() runs off the caller's thread, and any exception it throws becomes
			// ERROR_CODE_RTSP_SESSION_FAIL.
			Thread thread = new Thread(new Runnable() {            
	            @Override
	            public void run() {
	                try {
	                	if (instance != null) {
	                		instance.start();
	                	}
	                } catch (Exception e) {
						if (null != player) {
							ScLibs.Out("error encountered: 22...");
							player.errorCodeReturn(ErrorCode.ERROR_CODE_RTSP_SESSION_FAIL);
						}
						e.printStackTrace();
	                }
	            }
	        });   
	        thread.start();   
		}
		else{
			if(null != player){
				player.errorCodeReturn(ErrorCode.ERROR_CODE_RESOURCE_INFO_ERROR);
			}
		}
	}
	public void stop(){
		if(streamingInstance != null){
			streamingInstance.stop();
		}
	}
	public void setAudioEnable(boolean audioOn){
		m_audioOn = audioOn;
		// Also applies the flag to the current stream; with none, the flag takes effect at the
		// next start.
		if (streamingInstance != null) {
			streamingInstance.setAudioEnable(audioOn);
		}
	}
	public void setContext(Context ctx){
		context = ctx;
	}
}

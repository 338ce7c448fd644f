/*
 * Builds a Streaming implementation from the resource's liveview mode. Mode 0 gives RTSP with the
 * context and audio flag applied, mode 1 sequential snapshots and mode 2 single snapshots.
 */
package com.sc.lib.proto;

import android.content.Context;

import com.sc.lib.ScLibs;
import com.sc.lib.proto.rtsp.ProtoRTSP;
import com.sc.lib.proto.snapshot.SequenSnapshot;
import com.sc.lib.proto.snapshot.Snapshot;
import com.meldelia.sc.svlib.liveview.bean.SVNetResource;
import com.meldelia.sc.svlib.liveview.intf.PlayerIF;

public class StreamingFactory {
	public static Streaming getStreamingInstance(PlayerIF playerIf, SVNetResource resource, Context context, boolean audioEnable) {
		ProtoRTSP protoRTSP = null;
		Streaming streaming = null;
			
		if(resource.getLiveviewMode() == 0) {
			protoRTSP = new ProtoRTSP(playerIf, resource);
			streaming = protoRTSP;
			protoRTSP.setContext(context);
			protoRTSP.setAudioEnable(audioEnable);
		} 
		else if(resource.getLiveviewMode() == 1) {
			streaming = new SequenSnapshot(playerIf, resource, context);
		}
		else if(resource.getLiveviewMode() == 2) {
			streaming = new Snapshot(playerIf, resource, context);
		}
		else {
			ScLibs.Out("error encountered: 21...");
			playerIf.errorCodeReturn(80037);
		}
		return streaming;
	}
}

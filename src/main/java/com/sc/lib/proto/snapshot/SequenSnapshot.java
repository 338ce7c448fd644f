/*
 * Delivers snapshots repeatedly: a Timer runs putSnapshot on its background thread, once at once
 * and then every sequential interval from the resource, until stop cancels it.
 */
package com.sc.lib.proto.snapshot;

import android.content.Context;

import com.meldelia.sc.svlib.liveview.bean.SVNetResource;
import com.meldelia.sc.svlib.liveview.intf.PlayerIF;

import java.util.Timer;
import java.util.TimerTask;

public class SequenSnapshot extends Snapshot {

    private Timer timer = null;
    private TimerTask timerTask = null;

    public SequenSnapshot(PlayerIF m_pif, SVNetResource httpInfo, Context context) {
        super(m_pif, httpInfo, context);
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                putSnapshot();
                // stop may land while a fetch runs; state 60005 is then reported again from here.
                if (stopFlag) {
                    if (SequenSnapshot.this.m_pif != null)
                        SequenSnapshot.this.m_pif.stateCodeReturn(60005);
                }
            }
        };

    }

    @Override
    public boolean start() {
        if (m_pif != null)
            m_pif.stateCodeReturn(60001);
        // The Timer and its task are single-use: scheduling again, including after stop, throws
        // IllegalStateException.
        timer.schedule(timerTask, 0L, httpInfo.getSequentialInterval());
        return false;
    }

    @Override
    public void stop() {
        stopFlag = true;
        timer.cancel();
        if (m_pif != null)
            m_pif.stateCodeReturn(60005);
    }

    @Override
    public void setAudioEnable(boolean bEnable) {

    }

}

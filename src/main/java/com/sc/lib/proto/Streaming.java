/*
 * Lifecycle contract for a stream: start, stop and audio toggling.
 */
package com.sc.lib.proto;

public interface Streaming 
{
	public abstract boolean start();
	public abstract void stop();
	public abstract void setAudioEnable(boolean flag);
}

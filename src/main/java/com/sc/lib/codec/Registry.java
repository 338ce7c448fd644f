/*
 * Keeps two lists of decoder classes, one for audio and one for video, and picks a decoder for a
 * stream by asking each class in registration order. Each class is asked through a static
 * isSupport(int, String) method found by reflection. The first class that answers true is created
 * with its no-arg constructor and returned; null means that no class matched. Registration accepts
 * a class only when the given type is its direct superclass or one of its directly declared
 * interfaces, so a subclass of a subclass is rejected. Registering the same class twice stores it
 * twice.
 */
package com.sc.lib.codec;

import com.sc.lib.codec.audio.AudioDecoder;
import com.sc.lib.codec.video.VideoDecoder;

import java.lang.reflect.Method;
import java.util.Vector;

public class Registry {
	
	/**
	 * getInterfaces lists only the interfaces that clsChild declares itself, not those it inherits
	 * from superclasses.
	 */
	public static boolean isInterface(Class clsChild, Class clsInterface ){
		if( clsChild == null || clsInterface == null ){
			return false;
		}
		
		Class[] interfaces = clsChild.getInterfaces();
		for( int i=0; i<interfaces.length; ++i){
			Class cls = interfaces[i];
			if( cls == clsInterface){
				return true;
			}
		}
		return false;
	}
	
	public static boolean isParent(Class clsChild, Class clsParent ){
		return ( clsParent == clsChild.getSuperclass() ) ? true : isInterface(clsChild, clsParent );
	}
	
	static Vector<Class> vAudioDec = new Vector<Class>();
	static Vector<Class> vVideoDec = new Vector<Class>();
	
	public static boolean regAudioDecoder(Class audioDec){
		if( isParent(audioDec, AudioDecoder.class)){
			synchronized(Registry.vAudioDec){
				vAudioDec.addElement(audioDec);
				return true;
			}
		}
		return false;
	}
	
	public static boolean unregAudioDecoder(Class audioDec){
		if( isParent(audioDec, AudioDecoder.class)){
			synchronized(Registry.vAudioDec){
				return vAudioDec.remove(audioDec);
			}
		}
		return false;
	}
	
	public static AudioDecoder getAudioDecoder(int pt, String fmtp){
		synchronized(Registry.vAudioDec){
			int nSize = vAudioDec.size();
			for( int i=0; i<nSize; ++i){
				Class cls = null;
				cls = vAudioDec.elementAt(i);
				if( null != cls ){
					try {
						// A missing or non-static isSupport, or a failing constructor, throws
						// here. The exception is printed and the loop moves on to the next class.
						Method m = cls.getMethod("isSupport", Integer.TYPE, String.class);
						if( null != m ){
							// isSupport can have side effects. For example, AACDecoder.isSupport
							// creates and starts its own decoder before this call creates another
							// instance.
							Object ret = m.invoke(null, pt, fmtp);
							if( (Boolean) ret ){
								return (AudioDecoder)cls.newInstance();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			return null;
		}
	}
	
	public static boolean regVideoDecoder(Class videoDec){
		if( isParent(videoDec, VideoDecoder.class)){
			synchronized(Registry.vVideoDec){
				vVideoDec.addElement(videoDec);
				return true;
			}
		}
		return false;
	}
	
	public static boolean unregVideoDecoder(Class videoDec){
		if( isParent(videoDec, VideoDecoder.class)){
			synchronized(Registry.vVideoDec){
				return vVideoDec.remove(videoDec);
			}
		}
		return false;
	}
	
	public static VideoDecoder getVideoDecoder(int pt, String fmtp){
		synchronized(Registry.vVideoDec){
			int nSize = vVideoDec.size();
			for( int i=0; i<nSize; ++i){
				Class cls = null;
				cls = vVideoDec.elementAt(i);
				if( null != cls ){
					try {
						// Same lookup as the audio list: the first class whose isSupport returns
						// true wins, and exceptions only skip that class.
						Method m = cls.getMethod("isSupport", Integer.TYPE, String.class);
						if( null != m ){
							Object ret = m.invoke(null, pt, fmtp);
							if( (Boolean) ret ){
								return (VideoDecoder)cls.newInstance();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
	}
}

/*
 * Groups three camera references of different types with the latest captured image in one
 * Serializable object; every field starts null and each setter replaces one.
 */
package it.tellemex.dornero.model.iot;

import android.graphics.Bitmap;

import it.tellemex.dornero.model.Camera;

import java.io.Serializable;

public class IotCameraInfo implements Serializable{
	
	private Camera securityCamera;
	private NestDevice nestCamera;
	private BitmapDataObject last_image;
	private AlytDevice alytCamera;
	
	public Camera getSecurityCamera() {
		return securityCamera;
	}
	public void setSecurityCamera(Camera securityCamera) {
		this.securityCamera = securityCamera;
	}
	public NestDevice getNestCamera() {
		return nestCamera;
	}
	public void setNestCamera(NestDevice nestCamera) {
		this.nestCamera = nestCamera;
	}
	/**
	 * Call setLast_image first: last_image starts null, and this getter dereferences it to unwrap
	 * the Bitmap through getCurrentImage.
	 */
	public Bitmap getLast_image() {
		return last_image.getCurrentImage();
	}
	/**
	 * Each call wraps the Bitmap in a new BitmapDataObject rather than storing it directly.
	 */
	public void setLast_image(Bitmap last_image) {
		this.last_image = new BitmapDataObject(last_image);
	}
	public AlytDevice getAlytCamera() {
		return alytCamera;
	}
	public void setAlytCamera(AlytDevice alytCamera) {
		this.alytCamera = alytCamera;
	}
}

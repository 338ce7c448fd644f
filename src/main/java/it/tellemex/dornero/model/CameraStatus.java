/*
 * Online or offline state of a camera, matched by Gson to the constant names.
 */
package it.tellemex.dornero.model;

import java.io.Serializable;

public enum CameraStatus implements Serializable{
    ONLINE,
    OFFLINE
}

package it.tellemex.dornero.model.iot;

/**
 * The "details" block of an Alyt hub's device list; the app reads none of its fields.
 */
public class AlytDetails {

}

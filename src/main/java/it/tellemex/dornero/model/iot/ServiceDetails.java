package it.tellemex.dornero.model.iot;

/**
 * The "details" block of a service's device list; the app reads none of its fields.
 */
public class ServiceDetails {

}

/*
 * Adds nothing to ServiceDetails; it only declares a distinct subclass type.
 */
package it.tellemex.dornero.model.iot;

public class NestDetails extends ServiceDetails {
	
}

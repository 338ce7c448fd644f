/*
 * Lists the six service kinds as constants, in declaration order.
 */
package it.tellemex.dornero.model.iot;

public enum ServiceType {
	TIMVSS, TIMTAG, STBALYT, IHEALTH, NEST , NETATMO
}

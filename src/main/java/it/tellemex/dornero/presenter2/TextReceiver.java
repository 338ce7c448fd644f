/*
 * Single-method callback that hands one string to its implementer.
 */
package it.tellemex.dornero.presenter2;

public interface TextReceiver {
    void receiveText(String txt);
}

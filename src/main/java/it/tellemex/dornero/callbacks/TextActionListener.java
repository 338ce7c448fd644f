/*
 * Callback for selecting or removing an item identified by name.
 */
package it.tellemex.dornero.callbacks;

public interface TextActionListener {

    void onItemSelected(String name);
    void onItemRemoved(String name);
}

/*
 * Read and write access to a single integer value.
 */
package it.tellemex.dornero.callbacks;

public interface ValueListener {

    void setValue(int value);
    int getValue();
}

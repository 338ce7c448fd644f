/*
 * Keeps the HomeFragment given at construction in a private field.
 */
package it.tellemex.dornero.presenter2;

import it.tellemex.dornero.fragments.alyt.HomeFragment;

public class FragmentHolder {
    private HomeFragment fragment;
    public FragmentHolder(HomeFragment fragment) {
        this.fragment = fragment;
    }
}

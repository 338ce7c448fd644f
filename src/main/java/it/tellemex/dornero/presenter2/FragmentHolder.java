package it.tellemex.dornero.presenter2;

import it.tellemex.dornero.fragments.alyt.DisparatoFragment;

/**
 * Keeps the fragment given at construction for the holder's lifetime.
 */
public class FragmentHolder {
    private DisparatoFragment fragment;
    public FragmentHolder(DisparatoFragment fragment) {
        this.fragment = fragment;
    }
}

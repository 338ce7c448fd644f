package it.tellemex.dornero.presenter;

import it.tellemex.dornero.model.iot.Shortcut;

/**
 * Receives a shortcut chosen by the user; ShortcutPresenter sends it to presenters.ShortcutPresenter.
 */
public interface ShortcutListener {
    void onShortcutSelected(Shortcut shortcut);
}

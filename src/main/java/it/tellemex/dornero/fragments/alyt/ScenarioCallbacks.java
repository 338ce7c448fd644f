/*
 * Callbacks a scenario screen exposes to refresh buttons and open editors.
 */
package it.tellemex.dornero.fragments.alyt;

public interface ScenarioCallbacks {

    void updateVisibility();
    void openSelection(int pos);
    void openEditor(int pos, Boolean scenarioEditing);

}

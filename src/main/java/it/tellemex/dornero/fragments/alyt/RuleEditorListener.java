/*
 * Callbacks the rule list adapters use to open editors and to refresh the summary layout.
 */
package it.tellemex.dornero.fragments.alyt;

public interface RuleEditorListener {

    void openTriggerEditor(Boolean isEditing, int index);
    void openTimeTriggerEditor(int index);
    void openActionEditor(Boolean isEditing, int index);
    void openDeviceEditor(Boolean isEditing, int index);
    void updateLayoutVisibility();

}

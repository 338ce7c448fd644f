/*
 * Activity view for one rule: title, empty state, enabled toggle, back navigation, and a save
 * callback that carries a Boolean delete flag.
 */
package it.tellemex.dornero.activities.iot;

import it.tellemex.dornero.activities.view.base.ActivityView;
import it.tellemex.dornero.model.iot.Rule;

public interface RuleView extends ActivityView {
    void showTitle4(String name);

    void showEmpty();

    void onBackPressed();

    void setEnabled(Boolean enabled);

    void onRuleSaved(Rule rule, Boolean delete);
}

/*
 * Host-side callback receiving a chosen source string and an isIfttt flag.
 */
package it.tellemex.dornero.fragments.alyt;

import it.tellemex.dornero.activities.view.base.ActivityView;

public interface RuleSelectionListener extends ActivityView {

    void onSelected(String source, Boolean isIfttt);

}

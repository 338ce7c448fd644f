/*
 * View whose one extra call displays a title string.
 */
package it.tellemex.dornero.activities.view;

import it.tellemex.dornero.activities.view.base.ActivityView;

public interface TitleView extends ActivityView {
    void showTitleText(String title);
}

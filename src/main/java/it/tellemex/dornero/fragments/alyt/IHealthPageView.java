/*
 * Marker view type that adds no methods to those inherited from ActivityView.
 */
package it.tellemex.dornero.fragments.alyt;

import it.tellemex.dornero.activities.view.base.ActivityView;

public interface IHealthPageView extends ActivityView {

}

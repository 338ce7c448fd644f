package it.tellemex.dornero.activities.view;

import it.tellemex.dornero.activities.view.base.ActivityView;

/**
 * a passive view.
 */
public interface SimpleView extends ActivityView {
}

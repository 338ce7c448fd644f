package it.tellemex.dornero.activities.view;

import it.tellemex.dornero.activities.view.base.ActivityView;

/**
 * extendable view
 */
public interface PlainView extends ActivityView {
}

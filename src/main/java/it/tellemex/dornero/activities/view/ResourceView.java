package it.tellemex.dornero.activities.view;

import android.graphics.drawable.Drawable;

import it.tellemex.dornero.activities.view.base.ActivityView;

/**
 * Label, hint and icon are all looked up with the same int resource argument.
 */
public interface ResourceView extends ActivityView {
    /*get a string label identifying the resource*/
    public String getLabel(int resource);
    /*get an hint string*/
    public String getHint(int resource);
    /**get a drawable identifying the resource*/
    public Drawable getIconDrawable(int resource);
}

/*
 * Starts the kit association flow for a PlainView. It first records that the tutorial has been
 * shown, then opens KitAssociationActivity with the chosen association type in the "kitExtra"
 * extra.
 */
package it.tellemex.dornero.presenter;

import android.os.Bundle;

import it.tellemex.dornero.activities.KitAssociationActivity;
import it.tellemex.dornero.activities.view.PlainView;
import it.tellemex.dornero.api.TutorialPrefs;

/**
 * MVP pattern Presenter for kit association
 */

public class KitAssociationPresenter implements KitAssociationContract {


    private PlainView view;

    public KitAssociationPresenter(PlainView view) {
        this.view = view;
    }

    /**
     * Open kit association activity.
     *
     * @param kitExtra type of association.
     */
    @Override
    public void openKitAssociation(int kitExtra) {
        TutorialPrefs.setTutorialShown(true);
        Bundle bundle = new Bundle();
        // The int is passed unchanged, and this presenter does not check its range.
        bundle.putInt("kitExtra", kitExtra);
        view.openActivity(KitAssociationActivity.class, 0, bundle, true);
    }
}

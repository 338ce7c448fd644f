package it.tellemex.dornero.presenter;

/**
 * Starts kit association with a given association type.
 */
public interface KitAssociationContract {

    /**
     * Open kit association activity.
     * @param type type of association.
     */
    void openKitAssociation(int type);
}

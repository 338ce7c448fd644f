/*
 * Receives the id of a clicked view, as WeakClickListener forwards it.
 */
package it.click.ids;

public interface ViewIdListener {
    public void onViewClick(int id);
}

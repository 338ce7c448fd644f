/*
 * Submits a list of strings with an int, or cancels; SensorListPresenter implements it.
 */
package it.tellemex.dornero.presenter2;

import java.util.List;

public interface StringListView {
    void selectItems(List<String> arrayList, int choiceMode);

    void cancel();
}

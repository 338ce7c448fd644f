/*
 * Same two-call shape as ChoiceListView: submit strings with an int, or cancel.
 */
package it.tellemex.dornero.presenter2;

import java.util.List;

public interface ListSelectionView {
    void selectItems(List<String> arrayList, int choiceMode);

    void cancel();
}

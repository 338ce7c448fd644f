/*
 * Contract for submitting a list of strings with an int, or cancelling.
 */
package it.tellemex.dornero.presenter2;

import java.util.List;

public interface ChoiceListView {
    void selectItems(List<String> arrayList, int choiceMode);

    void cancel();
}

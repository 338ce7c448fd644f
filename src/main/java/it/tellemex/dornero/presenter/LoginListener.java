/*
 * Callbacks that start a login and deliver its named parameters.
 */
package it.tellemex.dornero.presenter;

import java.util.HashMap;

public interface LoginListener {

    void onLoginStarted();

    void onLoginData(String s, HashMap<String, String> paramsHashMap);

}

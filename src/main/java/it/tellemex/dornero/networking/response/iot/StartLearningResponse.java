/*
 * Keeps the start-learning reply's "data" value as a string and reports GET_START_LEARNING.
 */
package it.tellemex.dornero.networking.response.iot;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class StartLearningResponse extends BaseResponse {
    /**
     * Filled from the key "data" by field name; an object or array there makes Gson fail.
     */
    String data;

    @Override
    public String getData() {
        return data;
    }


    @Override
    public ResponseType getType() {
        return ResponseType.GET_START_LEARNING;
    }
}

/*
 * Response for editing a rule: it holds a string data payload for getData and reports
 * ResponseType.EDIT_RULE.
 */
package it.tellemex.dornero.networking.response.iot;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class EditIotRuleResponse extends BaseResponse {

    String data;

    @Override
    public String getData() {
        return data;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.EDIT_RULE;
    }
}

/*
 * Keeps the new-rule reply's "data" value as a string and reports NEW_RULE.
 */
package it.tellemex.dornero.networking.response.iot;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class NewIotRuleResponse extends BaseResponse {
    /**
     * The key comes from the field name, because the field has no annotations; renaming it breaks
     * the mapping.
     */
    String data;    //String

    @Override
    public String getData() {
        return data;
    }


    @Override
    public ResponseType getType() {
        return ResponseType.NEW_RULE;
    }
}

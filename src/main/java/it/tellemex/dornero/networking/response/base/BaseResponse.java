/*
 * Abstract base that every response class here extends. It adds result-code checks on top of
 * ApiResponse. Each subclass must expose its payload through getData and its kind through getType.
 */
package it.tellemex.dornero.networking.response.base;

import it.dornero.response.ApiResponse;
import it.tellemex.dornero.networking.response.ResponseType;

public abstract class BaseResponse<T> extends ApiResponse {

    /**
     * These are the result codes compared against getResult().getCode(). For example, a code of 4
     * makes isSessionExpired true, and a code of 48 makes isAuthLevelPoor true.
     */
    public static final int RESULT_CODE_SESSION_EXPIRED = 4;
    public static final int RESULT_CODE_MANUTENTION_1 = 54;
    public static final int RESULT_CODE_MANUTENTION_2 = 55;
    public static final int RESULT_CODE_AUTHLEVEL_POOR = 48;

    /**
     * Both checks call getResult() with no null guard, so the result must already be present
     * before either is called.
     */
    public boolean isAuthLevelPoor() {
        return getResult().getCode() == RESULT_CODE_AUTHLEVEL_POOR;
    }

    public boolean isSessionExpired() {
        return getResult().getCode() == RESULT_CODE_SESSION_EXPIRED;
    }

    /**
     * The method-level T is chosen by the caller, so each subclass narrows the return type to its
     * own payload class.
     */
    public abstract <T> T getData();

    @Override
    public abstract ResponseType getType();
}

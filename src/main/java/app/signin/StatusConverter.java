package app.signin;

import app.api.ApiResult;
import app.api.SuccessResult;

import com.google.android.gms.common.api.Status;

/**
 * Converter of {@link Status} to {@link ApiResult}.
 */
public class StatusConverter {

    /**
     * The status method m() decides the result: when it is true, the status becomes a
     * SuccessResult, otherwise a plain ApiResult.
     */
    public static ApiResult resultFor(Status status) {
        return status.m() ? new SuccessResult(status) : new ApiResult(status);
    }
}

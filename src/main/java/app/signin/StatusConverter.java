package app.signin;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

/**
 * Converter of {@link Status} to {@link ApiException}.
 */
public class StatusConverter {

    /**
     * The status method hasResolution() decides the result: when it is true, the status becomes a
     * ResolvableApiException, otherwise a plain ApiException.
     */
    public static ApiException resultFor(Status status) {
        return status.hasResolution() ? new ResolvableApiException(status) : new ApiException(status);
    }
}

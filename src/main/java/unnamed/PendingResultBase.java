/*
 * Delivers one result to one listener, whichever of the two arrives first: a listener set after
 * the result gets it at once, and a result set after the listener is passed on then. Subclasses
 * build failed results from a Status and override releaseCallback.
 */
package unnamed;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/** Holds the result of a call and hands it to the listener once it is set. */
public abstract class PendingResultBase<R extends Result> {
    protected final GoogleApiClient apiClient;
    private ResultCallback<? super R> listener;
    private R result;

    protected PendingResultBase(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public void setResultListener(ResultCallback<? super R> listener) {
        this.listener = listener;
        // A result that is already there goes to the new listener at once.
        if (listener != null && result != null) {
            listener.onResult(result);
        }
    }

    /**
     * Each call replaces the stored result and delivers it again. releaseCallback runs every time,
     * even with no listener.
     */
    public void setResult(R result) {
        this.result = result;
        if (listener != null) {
            listener.onResult(result);
        }
        releaseCallback();
    }

    /** Called once the result is set; subclasses let go of their tracking here. */
    protected void releaseCallback() {
    }

    protected abstract R createFailedResult(Status status);
}

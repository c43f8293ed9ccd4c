/*
 * Declares the contract for a call bound to a client key. The call runs against that client, or is
 * failed with a Status or cancelled, and it reports through a ReleaseCallback once it can be let
 * go.
 */
package unnamed;

import android.os.DeadObjectException;

import com.google.android.gms.common.api.Status;

public final class ApiCallManager {
    private ApiCallManager() {
    }

    /** A call bound to one client key, run on that client or failed with a status. */
    public interface PendingCall<A extends GoogleApi.AnyClient> {
        void execute(A client) throws DeadObjectException;

        GoogleApi.ClientKey<A> getClientKey();

        void setCallback(ReleaseCallback callback);

        void setFailure(Status status);

        void cancel();
    }

    /** Told when a call has its result and can be let go. */
    public interface ReleaseCallback {
        void release(PendingCall<?> call);
    }
}

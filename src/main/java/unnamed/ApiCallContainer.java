/*
 * Wraps one asynchronous API call in a pending result that runs against a client chosen by its
 * key. Work flows from execute(), which runs the subclass's doExecute(), into setFailure() when a
 * remote error occurs, and that failure becomes the call's result through setResult(). A release
 * callback can be stored with setCallback() and is then handed back to at most once by
 * releaseCallback().
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.atomic.AtomicReference;

public class ApiCallContainer {

    public static abstract class PendingApiCall<R extends Result, A extends GoogleApi.AnyClient> extends PendingResultBase<R>
            implements ApiCallManager.PendingCall<A> {
        /**
         * Key that the dispatcher uses to look up which client instance runs this call.
         */
        private final GoogleApi.ClientKey<A> clientKey;
        /**
         * Atomic so that concurrent release attempts cannot both see the same callback.
         */
        private AtomicReference<ApiCallManager.ReleaseCallback> pendingCallback = new AtomicReference<>();

        protected PendingApiCall(GoogleApi.ClientKey<A> key, GoogleApiClient apiClient) {
            super(Preconditions.checkNotNull(apiClient, "GoogleApiClient must not be null"));
            this.clientKey = Preconditions.checkNotNull(key);
        }

        private void handleRemoteException(RemoteException exception) {
            setFailure(new Status(CommonStatusCodes.INTERNAL_ERROR, exception.getLocalizedMessage(), null));
        }

        @Override
        public void cancel() {
            setResultListener(null);
        }

        @Override
        public final void execute(A client) throws DeadObjectException {
            try {
                doExecute(client);
            } catch (DeadObjectException e) {
                handleRemoteException(e);
                throw e;
            } catch (RemoteException e) {
                handleRemoteException(e);
            }
        }

        @Override
        public final GoogleApi.ClientKey<A> getClientKey() {
            return this.clientKey;
        }

        protected abstract void doExecute(A client) throws RemoteException;

        @Override
        protected void releaseCallback() {
            // getAndSet(null) clears the slot while reading it, so a second call finds null and
            // does nothing.
            ApiCallManager.ReleaseCallback callback = this.pendingCallback.getAndSet(null);
            if (callback != null) {
                callback.release(this);
            }
        }

        @Override
        public void setCallback(ApiCallManager.ReleaseCallback callback) {
            this.pendingCallback.set(callback);
        }

        @Override
        public final void setFailure(Status status) {
            // Rejects a success status, because a success status would produce a successful result
            // through the failure path.
            Preconditions.checkArgument(!status.isSuccess(), "Failed result must not be success");
            setResult(createFailedResult(status));
        }
    }


}

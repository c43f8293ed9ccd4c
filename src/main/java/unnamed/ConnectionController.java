/*
 * Declares what a controller offers its ClientManager. enqueue and execute take a typed pending
 * call and return the same type. The other methods receive connection start, success, failure and
 * suspension, or start and resume connecting.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Result;

/** Runs calls and reacts to connection events for a ClientManager. */
public interface ConnectionController {
    <A extends GoogleApi.AnyClient, R extends Result, T extends ApiCallContainer.PendingApiCall<R, A>> T enqueue(T pendingCall);

    <A extends GoogleApi.AnyClient, T extends ApiCallContainer.PendingApiCall<? extends Result, A>> T execute(T pendingCall);

    void onConnectStarted();

    void onConnected(Bundle bundle);

    void onFailed(ConnectionResult result, GoogleApi<?> api, int apiIdentifier);

    void onSuspended(int cause);

    boolean connect();

    void resume();
}

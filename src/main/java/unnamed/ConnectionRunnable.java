/*
 * Runs pending API calls at once against their clients and tracks a paused flag that governs
 * connecting. execute() and enqueue() both pass a call to dispatchCall(). If the remote side has
 * died, execute() posts a suspension task on the manager. connect() refuses to connect while the
 * paused flag is set. When the API client still holds pending tasks, connect() releases each of
 * those tasks, sets the paused flag and reports false. resume() and resumeLocked() clear the flag,
 * and the flag is passed to the suspension callbacks.
 */
package unnamed;

import android.os.Bundle;
import android.os.DeadObjectException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class ConnectionRunnable implements ConnectionController {
    private final ClientManager manager;
    /**
     * Set by connect() when pending tasks exist, and cleared only by resume() or resumeLocked().
     */
    private boolean paused = false;

    public ConnectionRunnable(ClientManager manager) {
        this.manager = manager;
    }

    /**
     * The call is tracked before it runs. It executes if the client is connected or no failure is
     * recorded for its key; otherwise it fails with API_NOT_CONNECTED without touching the client.
     */
    private <A extends GoogleApi.AnyClient> void dispatchCall(ApiCallManager.PendingCall<A> pendingCall) throws DeadObjectException {
        manager.apiClient.trackCall(pendingCall);
        A client = manager.apiClient.getClient(pendingCall.getClientKey());
        if (client.isConnected() || !manager.failedResults.containsKey(pendingCall.getClientKey())) {
            pendingCall.execute(client);
        } else {
            pendingCall.setFailure(new Status(CommonStatusCodes.API_NOT_CONNECTED));
        }
    }

    @Override
    public <A extends GoogleApi.AnyClient, R extends Result, T extends ApiCallContainer.PendingApiCall<R, A>> T enqueue(T pendingCall) {
        // Enqueuing has no queue of its own here: the call runs immediately, just as it does in
        // execute().
        return execute(pendingCall);
    }

    @Override
    public void onConnectStarted() {
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onFailed(ConnectionResult result, GoogleApi<?> api, int apiIdentifier) {
    }

    @Override
    public void onSuspended(int cause) {
        // Clears the stored connection result before listeners learn of the suspension; the
        // current paused flag goes with the cause.
        manager.setConnectionResult(null);
        manager.connectionCallbacks.onConnectionSuspended(cause, paused);
    }

    @Override
    public <A extends GoogleApi.AnyClient, T extends ApiCallContainer.PendingApiCall<? extends Result, A>> T execute(final T pendingCall) {
        try {
            dispatchCall(pendingCall);
        } catch (DeadObjectException e) {
            // Suspension is posted as a manager task rather than run inline, and cause 1 is
            // passed. The call has already been failed inside PendingApiCall.execute() before this
            // point.
            manager.submit(new ClientManager.ManagerTask(this) {
                @Override
                public void run() {
                    onSuspended(1);
                }
            });
        }
        return pendingCall;
    }

    @Override
    public boolean connect() {
        if (paused) {
            return false;
        }
        // With tasks outstanding, connect() releases each task and pauses instead of connecting;
        // later calls return false until the flag is cleared.
        if (manager.apiClient.hasPendingTasks()) {
            paused = true;
            for (PendingTask task : manager.apiClient.pendingTasks) {
                task.release();
            }
            return false;
        }
        manager.setConnectionResult(null);
        return true;
    }

    @Override
    public void resume() {
        if (paused) {
            paused = false;
            manager.submit(new ClientManager.ManagerTask(this) {
                @Override
                public void run() {
                    manager.connectionCallbacks.onConnected(null);
                }
            });
        }
    }

    void resumeLocked() {
        if (paused) {
            paused = false;
            manager.apiClient.setPaused(false);
            // The paused flag was cleared just above, so this connect() call gets past its first
            // check.
            connect();
        }
    }
}

/*
 * Passes connection events from an api client to a ConnectionRunnable controller that it builds
 * with itself, and records each failure under the failing api's client key. Tasks handed to submit
 * are posted to a main-looper handler, so they run on the main thread after the current message,
 * even when submitted from that thread. The last ConnectionResult given to setConnectionResult is
 * kept in a package-private field.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.Preconditions;

import java.util.HashMap;
import java.util.Map;

/**
 * Owns the connection state of an api client: passes connection events to its controller,
 * remembers failures by client key and runs submitted tasks on the main thread.
 */
public class ClientManager {
    public final GoogleApiClient apiClient;
    public final ConnectionCallbacks connectionCallbacks;
    /**
     * ClientKey compares by identity, so each key object keeps only its latest failure, and a
     * second failure replaces the first.
     */
    public final Map<GoogleApi.ClientKey<?>, ConnectionResult> failedResults = new HashMap<>();
    /**
     * Built during field initialization, before the constructor body runs, so the controller
     * receives this manager before apiClient and connectionCallbacks are assigned.
     */
    public final ConnectionRunnable controller = new ConnectionRunnable(this);
    /**
     * Bound to the main looper whatever thread creates the manager.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    ConnectionResult connectionResult;

    public ClientManager(GoogleApiClient apiClient, ConnectionCallbacks connectionCallbacks) {
        // Throws at construction when either argument is null.
        this.apiClient = Preconditions.checkNotNull(apiClient);
        this.connectionCallbacks = Preconditions.checkNotNull(connectionCallbacks);
    }

    public void setConnectionResult(ConnectionResult result) {
        connectionResult = result;
    }

    /** Posts the task to the main looper; it does not run inline. */
    public void submit(ManagerTask task) {
        handler.post(task);
    }

    public void onConnected(Bundle bundle) {
        controller.onConnected(bundle);
    }

    public void onConnectionFailed(ConnectionResult result, GoogleApi<?> api, int apiIdentifier) {
        // Calls for this api's client fail from now on unless the client is connected.
        failedResults.put(api.getClientKey(), result);
        controller.onFailed(result, api, apiIdentifier);
    }

    public void onConnectionSuspended(int cause) {
        controller.onSuspended(cause);
    }

    /** Receives the connection state the manager reports. */
    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause, boolean paused);
    }

    /** Work submitted by a controller, run later on the main thread. */
    public abstract static class ManagerTask implements Runnable {
        protected final ConnectionController controller;

        /**
         * Kept so that run() has the submitting controller to act on.
         */
        protected ManagerTask(ConnectionController controller) {
            this.controller = controller;
        }

        @Override
        public abstract void run();
    }
}

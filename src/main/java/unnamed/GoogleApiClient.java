/*
 * Keeps clients by key, a set of calls in flight, a list of pending tasks and a paused flag.
 * trackCall puts a call in the set and gives it the releaser, so the call removes itself when it
 * reports release. Pending tasks live in a copy-on-write list, which can be iterated while tasks
 * are added. Tracked calls use a concurrent key set, so release may come from any thread.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Holds the clients by key, the calls in flight and the tasks waiting for the connection. */
public class GoogleApiClient {
    public final List<PendingTask> pendingTasks = new CopyOnWriteArrayList<>();
    private final Map<GoogleApi.ClientKey<?>, GoogleApi.AnyClient> clients = new HashMap<>();
    private final Set<ApiCallManager.PendingCall<?>> trackedCalls =
            ConcurrentHashMap.<ApiCallManager.PendingCall<?>>newKeySet();
    boolean paused;

    // A tracked call is dropped once its result is set.
    private final ApiCallManager.ReleaseCallback releaser = new ApiCallManager.ReleaseCallback() {
        @Override
        public void release(ApiCallManager.PendingCall<?> call) {
            trackedCalls.remove(call);
        }
    };

    public <A extends GoogleApi.AnyClient> void addClient(GoogleApi.ClientKey<A> key, A client) {
        clients.put(key, client);
    }

    @SuppressWarnings("unchecked")
    public <A extends GoogleApi.AnyClient> A getClient(GoogleApi.ClientKey<A> key) {
        return (A) clients.get(key);
    }

    public void trackCall(ApiCallManager.PendingCall<?> call) {
        trackedCalls.add(call);
        // The call is added before its callback is set, so a release fired during setCallback
        // finds it already in the set.
        call.setCallback(releaser);
    }

    public boolean hasPendingTasks() {
        return !pendingTasks.isEmpty();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface ConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}

/*
 * Checks how `ClientManager` and its `controller` dispatch API calls to a registered client. They
 * are checked against connection failures, remote errors, pending tasks and suspension callbacks.
 * Each test gets a fresh `GoogleApiClient` holding one fake `Client` under one key. It also gets a
 * `ClientManager` whose connection callbacks append strings to `events`, and a `GoogleCallbacks`
 * wired to that manager. The fake `Call` counts its runs on the client and delivers its result
 * through a listener into `got`, so each assertion reads the outcome straight from the returned
 * call.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleApiTest {

    /**
     * Minimal `Result` that carries only the status, for success and failure alike.
     */
    static class Res implements Result {
        final Status status;
        Res(Status status) { this.status = status; }
        @Override public Status getStatus() { return status; }
    }

    /**
     * The flag, counter and error are set by the tests to steer `isConnected` and
     * `Call.doExecute`, and to observe how many times the client was used.
     */
    static class Client implements GoogleApi.AnyClient {
        boolean connected;
        int runs;
        RemoteException error;
        @Override public boolean isConnected() { return connected; }
    }

    /**
     * The listener is set in the constructor, so any result, success or failure, lands in `got`
     * before the dispatching call returns.
     */
    static class Call extends ApiCallContainer.PendingApiCall<Res, Client> {
        Res got;
        Call(GoogleApi.ClientKey<Client> key, GoogleApiClient apiClient) {
            super(key, apiClient);
            setResultListener(r -> got = r);
        }
        @Override protected void doExecute(Client c) throws RemoteException {
            // The count is raised before the error is thrown, so a failed run still counts as one
            // use of the client.
            c.runs++;
            if (c.error != null) throw c.error;
            // Status code 0 counts as success for `isSuccess`.
            setResult(new Res(new Status(0)));
        }
        /**
         * Failures are wrapped the same way as successes, so `got.status` carries the failure
         * code.
         */
        @Override protected Res createFailedResult(Status status) { return new Res(status); }
    }

    private final GoogleApi.ClientKey<Client> key = new GoogleApi.ClientKey<>();
    private final Client client = new Client();
    private final GoogleApiClient apiClient = new GoogleApiClient();
    private final List<String> events = new ArrayList<>();
    private ClientManager manager;
    private GoogleCallbacks callbacks;

    /**
     * JUnit builds a new instance per test, so the client, the events and the manager start empty
     * each time.
     */
    @Before
    public void setUp() {
        // The client must be registered under the key before the manager is built and the calls
        // use the same key.
        apiClient.addClient(key, client);
        manager = new ClientManager(apiClient, new ClientManager.ConnectionCallbacks() {
            // A missing bundle prints as "null", which `connectAndResume` relies on.
            @Override public void onConnected(Bundle bundle) { events.add("connected " + bundle); }
            @Override public void onConnectionSuspended(int cause, boolean paused) { events.add("suspended " + cause + " " + paused); }
        });
        callbacks = new GoogleCallbacks(new GoogleApi<Object>(key), 3);
        // `GoogleCallbacks` throws if it is used before a manager is attached, as `guards` checks.
        callbacks.setManager(manager);
    }

    private Call run() {
        // `execute` returns the same call it was given, so the result is read from `got` on the
        // returned object.
        return manager.controller.execute(new Call(key, apiClient));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A call runs on its client until a failure is reported for its key, then fails with API_NOT_CONNECTED unless the client is connected
    @Test
    public void dispatch() {
        assertTrue(run().got.status.isSuccess());
        // After this failure, the controller refuses calls on this key until the client itself
        // reports connected.
        callbacks.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        // The refused call is failed with code 17 without reaching the client, so `runs` stays at
        // 1 from the first call.
        Call refused = manager.controller.enqueue(new Call(key, apiClient));
        assertEquals(17, refused.got.status.getStatusCode());
        assertEquals(1, client.runs);
        // Marking the client connected overrides the earlier failure, and the next run reaches the
        // client, bringing `runs` to 2.
        client.connected = true;
        assertTrue(run().got.status.isSuccess());
        assertEquals(2, client.runs);
    }

    // Rule: a remote error fails the call with 8; only a dead binder also reports suspension cause 1, after the main looper runs
    @Test
    public void deadBinder() {
        client.error = new RemoteException("busy");
        // A plain `RemoteException` fails the call with code 8, and even after the looper runs no
        // connection event is reported.
        assertEquals(8, run().got.status.getStatusCode());
        idle();
        assertTrue(events.isEmpty());
        // `DeadObjectException` is a `RemoteException` subtype. It gets the same code 8 but also
        // schedules a suspension report.
        client.error = new DeadObjectException();
        assertEquals(8, run().got.status.getStatusCode());
        // The suspension report is posted to the main looper, so nothing appears until `idle()`
        // runs.
        assertTrue(events.isEmpty());
        idle();
        assertEquals(List.of("suspended 1 false"), events);
    }

    // Rule: connect() pauses while tasks are pending and releases them; resume() reports onConnected once, then connect() succeeds
    @Test
    public void connectAndResume() {
        int[] released = {0};
        // The task clears the pending list when it runs, so a second `connect` finds nothing left
        // to release.
        apiClient.pendingTasks.add(() -> {
            released[0]++;
            apiClient.pendingTasks.clear();
        });
        ConnectionRunnable c = manager.controller;
        // `connect` returns false while tasks are pending, both times. The task ran only once, so
        // `released` stays 1.
        assertFalse(c.connect());
        assertFalse(c.connect());
        assertEquals(1, released[0]);
        // A suspension reported while paused reaches the manager's callback with `paused` true.
        callbacks.onConnectionSuspended(2);
        // Two `resume` calls produce a single `onConnected`, and it is posted rather than
        // delivered at once.
        c.resume();
        c.resume();
        assertEquals(List.of("suspended 2 true"), events);
        idle();
        assertEquals(List.of("suspended 2 true", "connected null"), events);
        // With no tasks pending and the connection resumed, `connect` now returns true.
        assertTrue(c.connect());
    }

    // Rule: setFailure refuses a success status; callbacks throw before setManager
    @Test
    public void guards() {
        try {
            // Status 0 is a success, so `setFailure` rejects it.
            new Call(key, apiClient).setFailure(new Status(0));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // This instance is never given a manager, so its callbacks hit the guard.
        GoogleCallbacks loose = new GoogleCallbacks(new GoogleApi<Object>(key), 1);
        try {
            loose.onConnectionSuspended(1);
            fail();
        } catch (NullPointerException e) {
            assertTrue(e.getMessage().startsWith("Callbacks must be attached"));
        }
    }
}

/*
 * Forwards connection events from the client to a ClientManager. setManager() must be called
 * before any callback arrives: each callback first checks that a manager is attached, and it fails
 * with the attach message if none is.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.Preconditions;

public class GoogleCallbacks implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.ConnectionFailedListener {
    public final GoogleApi<?> client;
    private ClientManager manager;
    private final int clientId;


    public GoogleCallbacks(GoogleApi<?> client, int clientId) {
        this.client = client;
        this.clientId = clientId;
    }

    private void checkAttached() {
        Preconditions.checkNotNull(manager, "Callbacks must be attached to a GoogleApiClient instance before connecting the client.");
    }

    public void setManager(ClientManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        checkAttached();
        manager.onConnected(bundle);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        checkAttached();
        // Failure reports also carry the API instance and numeric id given at construction, so the
        // manager can tell which API failed.
        manager.onConnectionFailed(connectionResult, client, clientId);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        checkAttached();
        manager.onConnectionSuspended(cause);
    }
}

/*
 * Ties an api to the ClientKey of the client that serves its calls. The key must not be null, and
 * ClientManager records connection failures under it.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

/** An api, identified by the key of the client that serves its calls. */
public class GoogleApi<O> {
    private final ClientKey<?> clientKey;

    public GoogleApi(ClientKey<?> clientKey) {
        this.clientKey = Preconditions.checkNotNull(clientKey);
    }

    public ClientKey<?> getClientKey() {
        return clientKey;
    }

    /** A client that runs api calls. */
    public interface AnyClient {
        boolean isConnected();
    }

    /** Identifies a client; keys compare by identity. */
    public static final class ClientKey<A extends AnyClient> {
    }
}

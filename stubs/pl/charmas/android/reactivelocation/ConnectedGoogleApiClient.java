// Stand-in part of ReactiveLocationProvider: a GoogleApiClient that is always connected and does nothing else.
package pl.charmas.android.reactivelocation;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

class ConnectedGoogleApiClient extends GoogleApiClient {
    @Override
    public boolean hasConnectedApi(Api<?> api) {
        return true;
    }

    @Override
    public ConnectionResult getConnectionResult(Api<?> api) {
        return ConnectionResult.RESULT_SUCCESS;
    }

    @Override
    public void connect() {
    }

    @Override
    public ConnectionResult blockingConnect() {
        return ConnectionResult.RESULT_SUCCESS;
    }

    @Override
    public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
        return ConnectionResult.RESULT_SUCCESS;
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void reconnect() {
    }

    @Override
    public PendingResult<Status> clearDefaultAccountAndReconnect() {
        // Gives null, where the real client gives a PendingResult; setting a callback on the
        // result throws a NullPointerException.
        return null;
    }

    @Override
    public void stopAutoManage(FragmentActivity activity) {
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    /**
     * Callbacks are dropped, so onConnected never runs, and the check below answers false even
     * after registering; the real client keeps and calls them.
     */
    @Override
    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
    }

    @Override
    public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) {
        return false;
    }

    @Override
    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
    }

    @Override
    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
    }

    @Override
    public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
        return false;
    }

    @Override
    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    }
}

/*
 * A step task that holds one ConnectionResult and, when reportResult runs, hands it to the owner's
 * ConnectingState. The StepOwner goes to the StepRunnable superclass.
 */
package api.internal;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionResultTask extends StepRunnable {
    public final ClientsConnector owner;
    public final ConnectionResult result;

    public ConnectionResultTask(ClientsConnector owner, StepOwner releaseOnStop, ConnectionResult result) {
        super(releaseOnStop);
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void reportResult() {
        ConnectingState.reportConnectionResult(this.owner.state, this.result);
    }
}

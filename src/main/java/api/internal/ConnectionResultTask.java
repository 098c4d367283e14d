package api.internal;

import common.ConnectionOutcome;

/**
 * Step task that passes a connection result to the owner's connecting state when it runs.
 */
public final class ConnectionResultTask extends StepRunnable {
    public final ClientsConnector owner;
    public final ConnectionOutcome result;

    public ConnectionResultTask(ClientsConnector owner, StepOwner releaseOnStop, ConnectionOutcome result) {
        super(releaseOnStop);
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void reportResult() {
        ConnectingState.reportConnectionResult(this.owner.state, this.result);
    }
}

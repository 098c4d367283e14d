/*
 * Subclasses supply execute; the lock is taken before the interrupt check and released in finally
 * whatever happens.
 */
package api.internal;

import android.os.Message;

// Runs under the client's lock; runtime errors are posted to its handler.
public abstract class LockedTask implements Runnable {
    public final ApiClientImpl manager;

    public LockedTask(ApiClientImpl accessTokenFetcherStub, TaskFactory LISTENER) {
        manager = accessTokenFetcherStub;
    }

    @Override
    public final void run() {
        ApiClientImpl manager = this.manager;
        ApiClientImpl.getLock(manager).lock();
        try {
            // Thread.interrupted also clears the flag, so an interrupted task skips execute
            // silently.
            if (!Thread.interrupted()) {
                execute();
            }
        } catch (RuntimeException e) {
            ApiHandler handler = ApiClientImpl.getHandler(manager);
            // Message code 2 carries the exception to the handler instead of letting it escape
            // run.
            Message message = handler.handler.obtainMessage(2, e);
            handler.handler.sendMessage(message);
        } finally {
            ApiClientImpl.getLock(this.manager).unlock();
        }
    }

    public abstract void execute();
}

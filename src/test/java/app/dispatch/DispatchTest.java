/*
 * Exercises DispatchRunnable, which takes a target object, an operand and an integer case code,
 * and performs that case's action when run() is called. The cases covered are task completion,
 * continuations, analytics hit delivery and the measurement service. Most cases run directly on
 * the test thread, and those wrapped in onWorker run on a separate thread that is joined before
 * the assertions. State passes between cases through shared objects, so the order of dispatches in
 * the measurement test matters: init queues work that the later connection case drains, and the
 * session and consent cases read preferences written earlier.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.internal.gtm.ConnectionTimeout;
import com.google.android.gms.internal.gtm.DeviceServiceConnection;
import com.google.android.gms.internal.gtm.HitDelivery;
import com.google.android.gms.internal.gtm.DeviceInfo;
import com.google.android.gms.internal.gtm.Hit;
import com.google.android.gms.internal.gtm.HitDeliveryFront;
import com.google.android.gms.internal.gtm.AnalyticsContext;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.UploadService;
import com.google.android.gms.measurement.internal.RemoteServiceConnection;
import com.google.android.gms.measurement.internal.InitSettings;
import com.google.android.gms.measurement.internal.UploadSettings;
import com.google.android.gms.measurement.internal.MeasurementCore;
import com.google.android.gms.measurement.internal.RemoteMeasurementService;
import com.google.android.gms.measurement.internal.DmaConsent;
import com.google.android.gms.measurement.internal.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.measurement.InitParams;
import app.measurement.MeasurementCallback;
import tasks.ContinuationListener;
import tasks.ExecutorHolder;
import tasks.FailureCompletion;
import tasks.Observable;
import tasks.TaskCompletionSource;

@RunWith(RobolectricTestRunner.class)
public class DispatchTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs the runnable on a fresh thread and waits for it, so the code under test executes off
     * the test thread. Any Throwable, including an AssertionError, is caught inside the thread and
     * rethrown here so the test still fails. join both waits and makes the write to failure[0]
     * visible to this thread, so the value read afterwards is the one the worker stored.
     */
    private static void onWorker(Runnable runnable) throws Throwable {
        Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                runnable.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        thread.start();
        thread.join();
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    @Test
    public void callableResultOrExceptionLandsInTheCompletion() {
        TaskCompletionSource<Object> done = new TaskCompletionSource<>();
        // Case 1 calls the Callable and completes the source with its return value.
        new DispatchRunnable((Callable<String>) () -> "ok", done, 1).run();
        assertEquals("ok", done.task.getResult());
        TaskCompletionSource<Object> failed = new TaskCompletionSource<>();
        IOException io = new IOException("io");
        // The IOException thrown by the Callable reaches the task as the same instance, here under
        // code 99.
        new DispatchRunnable((Callable<String>) () -> { throw io; }, failed, 99).run();
        assertSame(io, failed.task.getException());
        TaskCompletionSource<Object> error = new TaskCompletionSource<>();
        // An Error is not an Exception, so it cannot become the task's exception directly; it
        // arrives as the cause of the wrapping exception.
        new DispatchRunnable((Callable<String>) () -> { throw new AssertionError("x"); }, error, 1).run();
        assertTrue(error.task.getException().getCause() instanceof AssertionError);
    }

    @Test
    public void continuationFollowsTheTaskItReturns() {
        TaskCompletionSource<String> inner = new TaskCompletionSource<>();
        Observable<String> result = new Observable<>();
        Observable<Integer> antecedent = new Observable<>();
        // The continuation returns inner.task, so result mirrors that task rather than the
        // antecedent: setting the antecedent to 1 leaves result pending until inner is set to
        // "next".
        antecedent.addCompleteListener(ExecutorHolder.EXECUTOR,
                new ContinuationListener<Integer, String>(ExecutorHolder.EXECUTOR, task -> inner.task, result));
        antecedent.setResult(1);
        assertTrue(!result.isComplete());
        inner.setResult("next");
        assertEquals("next", result.getResult());

        // A failed antecedent read by the continuation fails the result with the original cause.
        Observable<String> unwrapped = new Observable<>();
        Observable<Integer> failing = new Observable<>();
        failing.addCompleteListener(ExecutorHolder.EXECUTOR, new ContinuationListener<Integer, String>(
                ExecutorHolder.EXECUTOR, task -> { task.getResult(); return inner.task; }, unwrapped));
        IllegalStateException cause = new IllegalStateException("cause");
        failing.setException(cause);
        assertSame(cause, unwrapped.getException());

        Observable<String> nothing = new Observable<>();
        // Code 10 runs the continuation against the already completed antecedent; a continuation
        // that returns null instead of a task fails the result with a NullPointerException.
        new DispatchRunnable(new ContinuationListener<Integer, String>(ExecutorHolder.EXECUTOR, task -> null, nothing),
                antecedent, 10).run();
        assertTrue(nothing.getException() instanceof NullPointerException);
    }

    @Test
    public void failedTaskNotifiesTheFailureListener() {
        List<Exception> seen = new ArrayList<>();
        Observable<String> task = new Observable<>();
        // The assertion right after setException expects this listener to have run already when
        // ExecutorHolder.EXECUTOR is used.
        task.addCompleteListener(ExecutorHolder.EXECUTOR, new FailureCompletion<>(ExecutorHolder.EXECUTOR, seen::add));
        IOException failure = new IOException("down");
        task.setException(failure);
        assertEquals(Collections.singletonList(failure), seen);
    }

    @Test
    public void measurementFillsDeviceInfoAndDeliversOncePerUri() throws Throwable {
        MeasurementManager manager = new MeasurementManager();
        int[] told = new int[1];
        // The counter records how often the manager notifies its listeners; the whole dispatch is
        // expected to produce exactly one notification.
        MeasurementManager.getListeners(manager).add(() -> told[0]++);
        Measurer measurer = new Measurer(new AnalyticsContext(context));
        measurer.adIdCollection = true;
        Measurement measurement = new Measurement(measurer);
        measurement.submitted = true;
        List<String> delivered = new ArrayList<>();
        // The names a, a and b give two transports with the same URI; delivered must end as a, b,
        // so the second a transport is skipped and the first one for each URI is used.
        for (String name : new String[]{"a", "a", "b"}) {
            measurement.transports.add(new MeasurementTransport() {
                public Uri getUri() {
                    return Uri.parse("https://x/" + name);
                }

                public void deliver(Measurement m) {
                    delivered.add(name);
                }
            });
        }
        onWorker(new DispatchRunnable(manager, measurement, 0));
        assertEquals(List.of("a", "b"), delivered);
        assertEquals(1, told[0]);
        // getOrCreate returns the DeviceInfo filled during dispatch: its clientId matches the
        // client id store of the measurer's context, and adId stays null even though
        // adIdCollection was set to true.
        DeviceInfo info = (DeviceInfo) measurement.getOrCreate(DeviceInfo.class);
        assertEquals(measurer.analyticsContext.clientIdStore().getClientId(), info.clientId);
        assertNull(info.adId);
    }

    @Test
    public void hitIsStoredOfflineAndSentWhenConnected() throws Throwable {
        HitDelivery delivery = new HitDelivery(new AnalyticsContext(context));
        Map<String, String> params = new HashMap<>();
        // Only t shows up in the stored hit string below, as t=event; the ht entry is not written
        // into it.
        params.put("ht", "1");
        params.put("t", "event");
        // The 5L argument is the value that ends up in the hit_time column.
        Hit hit = new Hit(delivery, params, 5L, true, 0L, 0, Collections.emptyList());
        // With no service connected yet, case 2 writes the hit to the hits2 table and counts one
        // dispatch.
        onWorker(new DispatchRunnable(new HitDeliveryFront(delivery), hit, 2));
        try (Cursor cursor = delivery.hitStore.database().rawQuery("SELECT hit_string, hit_url, hit_time FROM hits2", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("t=event", cursor.getString(0));
            assertTrue(cursor.getString(1).startsWith("https:"));
            assertEquals(5L, cursor.getLong(2));
        }
        assertEquals(1, delivery.dispatches);

        List<Map<String, String>> sent = new ArrayList<>();
        // Case 3 pairs a lambda service that records each parameter map with a ConnectionTimeout
        // on the delivery's connection; afterwards the connection reports connected.
        new DispatchRunnable((com.google.android.gms.internal.gtm.DeviceAnalyticsService) (p, time, path, commands) -> sent.add(p),
                new ConnectionTimeout(delivery.serviceConnection), 3).run();
        assertTrue(delivery.serviceConnection.isConnected());
        // The same hit, dispatched again, now reaches the service, whose first map carries
        // t=event, while the store still holds the one hit written offline.
        onWorker(new DispatchRunnable(new HitDeliveryFront(delivery), hit, 2));
        assertEquals("event", sent.get(0).get("t"));
        assertEquals(1L, delivery.hitStore.hitCount());
    }

    @Test
    public void measurementServiceCasesRunAgainstTheStandIns() throws Throwable {
        MeasurementCore service = new MeasurementCore(context);
        // The app id is set before init so that case 5 can persist it under gmp_app_id.
        service.appIds().gmpAppId = "1:123:android:abc";
        // Case 5 initialises the core: it records the first open time from startTime, stores the
        // app id, turns collection on, marks the app backgrounded and queues one pending task on
        // the service client.
        new DispatchRunnable(service, new InitSettings(context, new InitParams("app", new Bundle())), 5).run();
        assertEquals(service.startTime, service.prefs().firstOpenTime.get());
        assertEquals("1:123:android:abc", service.prefs().preferences().getString("gmp_app_id", null));
        assertTrue(service.consentManager().collecting);
        assertTrue(service.prefs().appBackgrounded.get());
        assertEquals(1, service.serviceClient().pending.size());

        // The connection runs what was queued; then a callback gets the app instance id.
        Bundle[] defaults = new Bundle[1];
        RemoteMeasurementService remote = new RemoteMeasurementService() {
            public void setDefaultEventParameters(Bundle parameters, AppInfo app) {
                defaults[0] = parameters;
            }

            public String getAppInstanceId(AppInfo app) {
                return "id-" + app.gmpAppId;
            }

            public void setCurrentScreen(long id, String name, String screenClass, String packageName) {
            }
        };
        // Case 8 connects the remote service: the queued task runs and calls
        // setDefaultEventParameters, the pending queue empties and the client starts its timer.
        new DispatchRunnable(new RemoteServiceConnection(service.serviceClient()), remote, 8).run();
        assertTrue(defaults[0] != null && service.serviceClient().pending.isEmpty() && service.serviceClient().timerStarted);
        List<Bundle> results = new ArrayList<>();
        MeasurementCallback callback = results::add;
        // Case 4 asks the remote service for the app instance id and hands the callback a bundle
        // with the answer under r, here id- followed by the app id set above.
        new DispatchRunnable(new AppMeasurementDynamiteService(service), callback, 4).run();
        assertEquals("id-1:123:android:abc", results.get(0).getString("r"));

        // No session id while the session has timed out, the stored one once it is live.
        new DispatchRunnable(service.consentManager(), callback, 6).run();
        assertNull(results.get(1));
        service.prefs().sessionId.set(77L);
        // Setting lastActivity to the core clock's current time makes the session live, so the
        // next case 6 returns the stored 77 under r.
        service.prefs().lastActivity.set(service.clock.currentTimeMillis());
        new DispatchRunnable(service.consentManager(), callback, 6).run();
        assertEquals(77L, results.get(2).getLong("r"));

        // DMA consent: a higher precedence source is stored and restarts the session, a lower one not.
        new DispatchRunnable(service.consentManager(), new DmaConsent(true, 30, null, null), 7).run();
        new DispatchRunnable(service.consentManager(), new DmaConsent(false, 40, null, null), 7).run();
        assertEquals(30, service.prefs().dmaConsent().source);
        assertEquals(1, service.session.restarts);

        UploadService upload = new UploadService(service);
        // Case 9 starts the upload service and runs one store cleanup.
        new DispatchRunnable(upload, new UploadSettings(service), 9).run();
        assertTrue(upload.started && upload.store.cleanups == 1);
    }
}

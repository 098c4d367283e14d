/*
 * Robolectric tests of the api.internal classes. They drive calls through GoogleApiManager and
 * ClientConnection, the connection coordinator, the availability tracker, the lifecycle and
 * sign-in callbacks, and the opcode runnables. Outcomes are checked on TaskCompletionSource tasks
 * and on recorded logs. Wherever work may be posted to a handler, the main looper is idled with
 * shadowOf(...).idle(), so an assertion made before an idle sees only what ran synchronously.
 */
package api.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import androidx.collection.ArrayMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.AvailabilityException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.HasApiKey;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ApiExceptionMapper;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.internal.AccountAccessor;
import com.google.android.gms.internal.gtm.ContainerBackend;
import com.google.android.gms.internal.gtm.ContainerLoader;
import com.google.android.gms.internal.gtm.TagEvent;
import com.google.android.gms.internal.gtm.TagManagerBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import api.Api;
import api.GoogleApi;
import signin.SignInCallbacks;
import signin.SignInResponse;
import tasks.ContinuationTask;
import tasks.Observable;
import tasks.TaskCompletionSource;
import tasks.TaskManager;

@RunWith(RobolectricTestRunner.class)
public class ApiInternalTest {

    /** A client that records what it is asked to do. */
    static final class FakeClient implements Api.Client {
        final List<String> log = new ArrayList<>();
        boolean connected;

        @Override
        public void connect(AccountAccessor accessor, Set<Scope> scopes) {
            log.add("connect " + scopes);
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public Set<Scope> getScopes() {
            return Collections.singleton(new Scope("s"));
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public void disconnect(String reason) {
            log.add("disconnect " + reason);
        }
    }

    /**
     * Builds a shared ApiKey from a new Api called name, with an empty client builder, a fresh
     * client key and null for the other two arguments.
     */
    private static ApiKey<?> key(String name) {
        return ApiKey.getSharedApiKey(
                new com.google.android.gms.common.api.Api<Api.ApiOptions>(name,
                        new com.google.android.gms.common.api.Api.AbstractClientBuilder<
                                com.google.android.gms.common.api.Api.Client, Api.ApiOptions>() {
                        }, new com.google.android.gms.common.api.Api.ClientKey<>()), null, null);
    }

    /**
     * Wraps a RemoteCall in a TaskApiCall that completes source. With fails false it sets "done on
     * " plus the client's simple class name. With fails true it throws RemoteException "boom", so
     * tests can check both outcomes on the task.
     */
    private static TaskApiCall<String> call(TaskCompletionSource<String> source, boolean fails) {
        return new TaskApiCall<>(0, new RemoteCall<Api.AnyClient, String>(null, false) {
            @Override
            public void run(Api.AnyClient client, TaskCompletionSource<String> s)
                    throws RemoteException {
                if (fails) {
                    throw new RemoteException("boom");
                }
                s.setResult("done on " + client.getClass().getSimpleName());
            }
        }, source, new ApiExceptionMapper());
    }

    @Test
    public void taskApiCallOnAConnectedClientCompletesItsTask() {
        GoogleApiManager manager = new GoogleApiManager(Looper.getMainLooper());
        FakeClient client = new FakeClient();
        ApiKey<?> key = key("A");
        ClientConnection<?> connection = manager.register(key, client);
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        TaskCompletionSource<String> failing = new TaskCompletionSource<>();
        // The looper is idled so that anything execute posted has run before the task is checked.
        manager.execute(key, call(source, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(source.task.isComplete()); // kept until connected
        client.connected = true;
        // No idle follows, and getResult would throw IllegalStateException on an open task, so
        // reporting onConnected must run the queued call on this thread.
        connection.onConnected();
        assertEquals("done on FakeClient", source.task.getResult());
        // Once the call completes, the connection's tracker is expected to hold no pending
        // completion for it.
        assertTrue(connection.tracker.pendingCompletions.isEmpty());

        // Run on the connection directly, not through the manager. The thrown RemoteException is
        // expected to surface as an ApiException whose status has code 19 and the message
        // "RemoteException: boom".
        connection.run(call(failing, true));
        Status status = ((ApiException) failing.task.getException()).getStatus();
        assertEquals(19, status.getStatusCode());
        assertEquals("RemoteException: boom", status.getStatusMessage());

        TaskCompletionSource<Boolean> check = new TaskCompletionSource<>();
        // A FeatureCheckCall for a ListenerKey.Key built from this test object and "t" is expected
        // to complete with false.
        connection.run(new FeatureCheckCall(new ListenerKey.Key<>(this, "t"), check));
        assertEquals(Boolean.FALSE, check.task.getResult());
    }

    @Test
    public void coordinatorFailsQueuedCallsOrConnectsTheClient() {
        GoogleApiManager manager = new GoogleApiManager(Looper.getMainLooper());
        FakeClient client = new FakeClient();
        ApiKey<?> key = key("B");
        ClientConnection<?> connection = manager.register(key, client);
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        // The call is run before the coordinator has connected anything, so it stays waiting.
        connection.run(call(source, false));
        ConnectionCoordinator coordinator = new ConnectionCoordinator(manager, client, key);

        // After the looper runs, a NETWORK_ERROR failure is expected to fail the waiting call with
        // status code 17.
        coordinator.onFailure(new ConnectionResult(ConnectionResult.NETWORK_ERROR));
        shadowOf(Looper.getMainLooper()).idle();
        Status status = ((ApiException) source.task.getException()).getStatus();
        assertEquals(17, status.getStatusCode());

        // Passing RESULT_SUCCESS to onFailure is expected to set connectionEstablished and connect
        // the client exactly once with its one scope, because the log must equal that single
        // entry.
        coordinator.onFailure(ConnectionResult.RESULT_SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(coordinator.connectionEstablished);
        assertEquals(Arrays.asList("connect [s]"), client.log);

        // No idle is needed here. A sign-in failure is expected to disconnect the client at once,
        // with a reason starting "onSignInFailed for ", as the second log entry.
        coordinator.onSignInFailed(new ConnectionResult(ConnectionResult.SIGN_IN_FAILED));
        assertTrue(client.log.get(1).startsWith("disconnect onSignInFailed for "));
    }

    @Test
    public void availabilityTrackerCompletesOnceEveryKeyReported() {
        ApiKey<?> a = key("A");
        ApiKey<?> b = key("B");
        // Three entries but a appears twice, so the tracker counts two distinct keys as pending.
        List<HasApiKey<?>> apis = Arrays.asList(() -> (ApiKey) a, () -> (ApiKey) b,
                () -> (ApiKey) a);
        AvailabilityTracker ok = new AvailabilityTracker(apis);
        assertEquals(2, ok.pendingCount);
        ok.recordResult(a, ConnectionResult.RESULT_SUCCESS, "a ok");
        // The result task stays open until every distinct key has reported.
        assertFalse(ok.resultTask.task.isComplete());
        ok.recordResult(b, ConnectionResult.RESULT_SUCCESS, "b ok");
        // When all keys succeed, the result maps each key to its message, so b maps to "b ok".
        Map<ApiKey<?>, String> messages = ok.resultTask.task.getResult();
        assertEquals("b ok", messages.get(b));

        AvailabilityTracker bad = new AvailabilityTracker(apis);
        // One SERVICE_MISSING report among the keys makes the task fail with AvailabilityException
        // once both keys have reported.
        bad.recordResult(a, new ConnectionResult(ConnectionResult.SERVICE_MISSING), null);
        bad.recordResult(b, ConnectionResult.RESULT_SUCCESS, null);
        assertTrue(bad.resultTask.task.getException() instanceof AvailabilityException);
    }

    @Test
    public void connectionlessClientRunsCallsThroughItsApiAndRefusesConnect() {
        FakeClient client = new FakeClient();
        List<Object> ran = new ArrayList<>();
        // The wrapper is built around a GoogleApi on the main looper whose client is the fake.
        ConnectionlessApiWrapper<Api.ApiOptions> wrapper = new ConnectionlessApiWrapper<>(
                new GoogleApi<>(Looper.getMainLooper(), client));
        BaseImplementation.ApiMethodImpl<Status, Api.AnyClient> method =
                new BaseImplementation.ApiMethodImpl<Status, Api.AnyClient>(
                        new com.google.android.gms.common.api.internal.BasePendingResult
                                .CallbackHandler<>(Looper.getMainLooper())) {
                    @Override
                    protected void doExecute(Api.AnyClient c) {
                        ran.add(c);
                    }

                    @Override
                    protected Status createFailedResult(Status status) {
                        return status;
                    }
                };
        // doRead returns the very same method object. After idling, doExecute has run once and
        // received the fake client.
        assertSame(method, wrapper.doRead(method));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(client), ran);
        assertSame(Looper.getMainLooper(), wrapper.getLooper());
        // connect is expected to throw UnsupportedOperationException whose message starts "Method
        // is not supported".
        try {
            wrapper.connect();
            fail();
        } catch (UnsupportedOperationException expected) {
            assertTrue(expected.getMessage().startsWith("Method is not supported"));
        }
    }

    @Test
    public void lifecycleTrackingReportsBackgroundAndKeepsThePendingHelper() {
        List<Boolean> states = new ArrayList<>();
        // The listener appends each reported state to states.
        AppLifecycleTracker.INSTANCE.listeners.add((AppLifecycleTracker.ForegroundListener) states::add);
        AppLifecycleTracker.register((Application) RuntimeEnvironment.getApplication());
        // Trimming with TRIM_MEMORY_UI_HIDDEN is expected to report true, and starting an activity
        // to report false. That gives the list [true, false], so true marks the background state.
        AppLifecycleTracker.INSTANCE.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        Robolectric.buildActivity(android.app.Activity.class).setup();
        assertEquals(Arrays.asList(true, false), states);

        GoogleApiManager manager = new GoogleApiManager(Looper.getMainLooper());
        List<LifecycleCallbacks> registered = new ArrayList<>();
        // The helper registers itself through the lambda while it is being built, which the first
        // assertion checks.
        ConnectionlessLifecycleHelper helper = new ConnectionlessLifecycleHelper(
                (tag, callbacks) -> registered.add(callbacks), manager, null);
        assertSame(helper, registered.get(0));
        helper.onStart();
        assertNull(manager.pendingHelper); // no keys yet
        // With one key added, onResume hands the helper and that key to the manager as pending.
        // onStop then clears the pending helper and leaves the helper not started.
        helper.apiKeys.add(key("C"));
        helper.onResume();
        assertSame(helper, manager.pendingHelper);
        assertEquals(1, manager.pendingKeys.size());
        helper.onStop();
        assertNull(manager.pendingHelper);
        assertFalse(helper.started);
    }

    @Test
    public void signInAndConnectionCallbacksReachTheClientsCallbacks() {
        List<Object> events = new ArrayList<>();
        FakeClient remote = new FakeClient();
        List<SignInCallbacks> signIns = new ArrayList<>();
        // ApiClientImpl receives signIns::add for sign-in callbacks, the fake as its remote
        // client, connection callbacks that log to events, and events::add last. The test reads
        // failed ConnectionResults from that last argument.
        ApiClientImpl client = new ApiClientImpl(Looper.getMainLooper(), new ReentrantLock(),
                new com.google.android.gms.common.internal.ClientSettings(null, Collections.emptySet(),
                        Collections.emptyMap(), 0,
                        null, "p", "c", null), signIns::add, remote,
                new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        events.add(bundle == null ? "connected" : bundle.getString("k"));
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        events.add("suspended " + cause);
                    }
                }, null, events::add);
        // onConnected is expected to register one SignInCallbacks, which the next line takes from
        // signIns.
        new ConnectionCallbacksImpl(client, null).onConnected(null);
        signIns.get(0).onSignInComplete(
                new SignInResponse(new ConnectionResult(ConnectionResult.SIGN_IN_FAILED)));
        assertTrue(events.isEmpty()); // handled on the client's handler thread
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the failed result is the first entry in events, so no onConnected entry
        // was logged before it.
        assertEquals(ConnectionResult.SIGN_IN_FAILED, ((ConnectionResult) events.get(0)).getErrorCode());

        ClientConnectionCallbacks callbacks = new ClientConnectionCallbacks(client, null);
        Bundle bundle = new Bundle();
        bundle.putString("k", "hint");
        // The bundle's "k" value is expected to reach onConnected, so "hint" is logged. With the
        // remote marked connected, onSuspended(2, true) is expected to log cause 2.
        callbacks.onConnected(bundle);
        assertEquals("hint", events.get(1));
        remote.connected = true;
        callbacks.onSuspended(2, true);
        assertEquals("suspended 2", events.get(2));
    }

    @Test
    public void bindingReportsReachTheConnectorOnceEveryBindingReported() {
        List<Object> events = new ArrayList<>();
        ReentrantLock lock = new ReentrantLock();
        ApiClientImpl client = new ApiClientImpl(Looper.getMainLooper(), lock, null, null,
                new FakeClient(), null, null, null);
        ClientsConnector connector = new ClientsConnector(client, new ConnectionStateCallbacks() {
            @Override
            public void onConnected(Bundle service) {
                events.add("connected");
            }

            @Override
            public void onSuspended(int type, boolean loopback) {
            }

            @Override
            public void onConnectionFailure(ConnectionResult result) {
                events.add(result.getErrorCode());
            }
        });
        // A ConnectingState for the connector with 2 as its last argument. The test expects
        // nothing to reach the connector until two bindings have reported.
        connector.state = new ConnectingState(connector, RuntimeEnvironment.getApplication(),
                GoogleApiAvailabilityLight.getInstance(), lock, 2);
        ServiceBindingListener first = new ServiceBindingListener(connector.state, null, false);
        first.onReportServiceBinding(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        // One failing binding alone reports nothing yet.
        assertTrue(events.isEmpty());
        new ServiceBindingListener(connector.state, null, false)
                .onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
        first.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS); // past step 0: ignored
        // Once the second binding reports, the earlier SERVICE_MISSING reaches onConnectionFailure
        // exactly once.
        assertEquals(Collections.singletonList(ConnectionResult.SERVICE_MISSING), events);

        StepOwner owner = new StepOwner(lock);
        // While its StepOwner runs, a ConnectionResultTask with RESULT_SUCCESS is expected to
        // report connected. After owner.stopped is set, a second task adds nothing, so events
        // holds a single "connected".
        new ConnectionResultTask(connector, owner, ConnectionResult.RESULT_SUCCESS).run();
        owner.stopped = true;
        new ConnectionResultTask(connector, owner, ConnectionResult.RESULT_SUCCESS).run();
        assertEquals(Arrays.asList(ConnectionResult.SERVICE_MISSING, "connected"), events);
    }

    @Test
    public void opcodeRunnablesRunTheirCase() {
        GoogleApiManager manager = new GoogleApiManager(Looper.getMainLooper());
        FakeClient client = new FakeClient();
        ApiKey<?> key = key("D");
        manager.register(key, client);
        ConnectionHelper helper = new ConnectionHelper(new ConnectionCoordinator(manager, client, key));
        // DispatchRunnable opcode 0 on a ConnectionHelper is expected to make the client log an
        // entry that mentions SIGN_IN_REQUIRED.
        new DispatchRunnable(helper, 0).run();
        assertTrue(client.log.get(0).contains("SIGN_IN_REQUIRED"));

        List<String> ran = new ArrayList<>();
        ContainerLoader loader = new ContainerLoader(Runnable::run, 1);
        ContainerLoader.getQueued(loader).add(() -> ran.add("queued"));
        // Opcode 5 runs the loader's queued runnable on the direct executor and leaves the state
        // the test expects, 4.
        new DispatchRunnable(loader, 5).run();
        assertEquals(4, ContainerLoader.getState(loader));
        assertEquals(Collections.singletonList("queued"), ran);

        TagManagerBackend backend = new TagManagerBackend();
        ContainerBackend container = new ContainerBackend(Runnable::run);
        TagManagerBackend.getContainers(backend).put("GTM-1", container);
        TagEvent event = new TagEvent("e", Collections.emptyMap());
        // TaskRunnable2 opcode 1 on the backend is expected to emit the event to the container
        // registered under "GTM-1".
        new TaskRunnable2(backend, event, 1).run();
        assertEquals(Collections.singletonList(event), container.emitted);

        Application app = (Application) RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // A notification is posted under a fixed id, and TaskRunnable opcode 0 on a
        // ConnectingState is expected to cancel it, leaving none.
        notifications.notify(10436, new Notification());
        new TaskRunnable(new ConnectingState(null, app, GoogleApiAvailabilityLight.getInstance(),
                new ReentrantLock(), 0), 0).run();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void continuationOpcodesPassOnResultsFailuresAndCancellation() {
        Observable<Integer> done = new Observable<>();
        done.setResult(21);
        TaskCompletionSource<Integer> doubled = new TaskCompletionSource<>();
        // Opcode 7 runs the TaskManager's continuation on the completed task, so 21 doubled gives
        // 42 on the source.
        new TaskRunnable2(new TaskManager<Integer, Integer>(t -> t.getResult() * 2, doubled), done, 7).run();
        assertEquals(Integer.valueOf(42), doubled.task.getResult());
        TaskCompletionSource<String> next = new TaskCompletionSource<>();
        TaskCompletionSource<String> chained = new TaskCompletionSource<>();
        // Opcode 9 makes the continuation return next.task. Setting next to "n" afterwards
        // completes chained with "n", so the chain follows the later outcome of the returned task.
        new TaskRunnable2(new ContinuationTask<Integer, String>(r -> next.task, chained), done, 9).run();
        next.setResult("n");
        assertEquals("n", chained.task.getResult());

        Observable<Integer> failed = new Observable<>();
        Exception cause = new Exception("bad");
        failed.setException(cause);
        TaskCompletionSource<Integer> after = new TaskCompletionSource<>();
        new TaskRunnable2(new TaskManager<Integer, Integer>(t -> t.getResult() + 1, after), failed, 7).run();
        // The source fails with the very same exception object, not a TaskException wrapping it,
        // even though getResult on the failed task would throw TaskException.
        assertSame(cause, after.task.getException());

        Observable<Integer> cancelled = new Observable<>();
        cancelled.setCancelled();
        TaskCompletionSource<Integer> skipped = new TaskCompletionSource<>();
        // A cancelled antecedent leaves the source cancelled, not completed with the
        // continuation's 1.
        new TaskRunnable2(new TaskManager<Integer, Integer>(t -> 1, skipped), cancelled, 7).run();
        assertTrue(skipped.task.isCanceled());
    }
}

/*
 * Runs one of several jobs chosen by a task id, acting on an untyped target and payload whose real
 * types depend on that id and are cast where each branch uses them. The jobs are: handing a
 * measurement to its transports; sending or storing an analytics hit; finishing service
 * connections; the long measurement startup that settles consent defaults, app id changes and
 * service start; storing DMA consent; and relaying task results. The three fields are set once in
 * a constructor and only read afterwards, so each instance does exactly one job. Branch methods
 * expect the worker or lock context their calls check, and a target or payload of the wrong type
 * fails with ClassCastException inside run().
 */
package app.dispatch;

import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.internal.gtm.MonitoredValue;
import com.google.android.gms.internal.gtm.ConnectionTimeout;
import com.google.android.gms.internal.gtm.AnalyticsPrefs;
import com.google.android.gms.internal.gtm.DeviceServiceConnection;
import com.google.android.gms.internal.gtm.HitDelivery;
import com.google.android.gms.internal.gtm.AnalyticsSetting;
import com.google.android.gms.internal.gtm.AnalyticsConfig;
import com.google.android.gms.internal.gtm.Hit;
import com.google.android.gms.internal.gtm.DeviceAnalyticsService;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.UploadService;
import com.google.android.gms.measurement.internal.ConsentValue;
import com.google.android.gms.measurement.internal.ConsentState;
import com.google.android.gms.measurement.internal.RemoteServiceConnection;
import com.google.android.gms.measurement.internal.FeatureFlag;
import com.google.android.gms.measurement.internal.InitSettings;
import com.google.android.gms.measurement.internal.UploadSettings;
import com.google.android.gms.measurement.internal.ConsentManager;
import com.google.android.gms.measurement.internal.SessionManager;
import com.google.android.gms.measurement.internal.MeasurementCore;
import com.google.android.gms.measurement.internal.MeasurementPrefs;
import com.google.android.gms.measurement.internal.MeasurementUtils;
import com.google.android.gms.measurement.internal.RemoteMeasurementService;
import com.google.android.gms.measurement.internal.Rollouts;
import com.google.android.gms.measurement.internal.RemoteServiceClient;
import com.google.android.gms.measurement.internal.AppIds;
import com.google.android.gms.measurement.internal.AppInfo;
import com.google.android.gms.measurement.internal.TcfListenerHolder;
import com.google.android.gms.measurement.internal.TriggerUriReceiver;

import app.measurement.MeasurementCallback;
import app.measurement.AdUserDataFeature;
import app.measurement.InitParams;
import app.measurement.ConsentStateFeature;
import app.measurement.TcfFeature;
import app.measurement.TriggerUriFeature;
import app.measurement.SessionIdFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import api.internal.ServiceTask;

import tasks.Observable;
import tasks.TaskCompletionSource;

/**
 * Each instance is built for a single task id, and run() reads the same fields every time it is
 * called, so running it twice repeats the whole job.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the switch branch in run(). Ids 0 and 2 through 11 have cases. Id 1 and every other
     * unlisted value fall to runCallable, which expects a Callable target and a
     * TaskCompletionSource payload.
     */
    public final int taskId;
    /**
     * The object the branch acts on. Its class is fixed by taskId. In case 0 it is a
     * MeasurementManager, in case 3 a DeviceAnalyticsService, and in case 5 a MeasurementCore.
     */
    public final Object target;
    /**
     * The argument for the branch. Some branches put the main object here, such as the Measurement
     * in case 0, the Hit in case 2 and the ConnectionTimeout in case 3.
     */
    public final Object payload;

    /**
     * Answers a session id request through the callback in payload, using the ConsentManager in
     * target. Every run sends exactly one reply: the id through sendLongResult when one was found,
     * or a null result otherwise.
     */
    private void fetchSessionId() {
        // The session manager supplies the config, prefs, clock and log used by every check below.
        SessionManager sessionManager = ((ConsentManager) (this.target)).sessionManager();
        Long sessionId;
        sessionId = null;
        // A session id is returned only when the feature flag and SESSION_ID_ENABLED are on, analytics consent
        // holds, isSessionTimedOut(now) is false and the stored id is non-zero. Every other path answers null.
        if (SessionIdFeature.flags.get().isEnabled() && sessionManager.config().isEnabled(FeatureFlag.SESSION_ID_ENABLED)) {
            if (sessionManager.prefs().storedConsent().isAnalyticsAllowed()) {
                if (!sessionManager
                        .prefs()
                        .isSessionTimedOut(sessionManager.clock().currentTimeMillis())
                        && sessionManager.prefs().sessionId.get() != 0L) {
                    // The stored id is read again here instead of reusing the value compared with
                    // zero above.
                    sessionId = sessionManager.prefs().sessionId.get();
                }
            } else {
                sessionManager
                        .log()
                        .m
                        .log("Analytics storage consent denied; will not get session id");
            }
        } else {
            sessionManager.log().m.log("getSessionId has been disabled.");
        }
        // A non-null id is sent through the core utils helper as a long. The null case below calls
        // the callback directly, so its RemoteException has to be handled here.
        if (sessionId != null) {
            ((ConsentManager) (this.target)).core
                    .utils()
                    .sendLongResult(((MeasurementCallback) (this.payload)), sessionId);
        } else {
            // A RemoteException from the callback is only logged, so a failed null reply ends this
            // method quietly instead of escaping run().
            try {
                ((MeasurementCallback) (this.payload)).sendResult(null);
            } catch (RemoteException remoteException) {
                ((ConsentManager) (this.target)).core
                        .log()
                        .error
                        .log("getSessionId failed with exception", remoteException);
            }
        }
    }

    /**
     * Finishes a pending connection, with a RemoteServiceConnection as target and the
     * RemoteMeasurementService that was obtained as payload.
     */
    private void connectService() {
        // All steps run under the target's lock. setConnecting(false) runs before the isConnected() check, so it
        // happens even when no connection is made.
        synchronized (((RemoteServiceConnection) (this.target))) {
            RemoteServiceConnection.setConnecting(((RemoteServiceConnection) (this.target)), false);
            // If the client already reports a connection, the new service object in payload is
            // dropped and only the connecting flag changes.
            if (!((RemoteServiceConnection) (this.target)).client.isConnected()) {
                ((RemoteServiceConnection) (this.target))
                        .client.log()
                        .debug.log("Connected to remote service");
                RemoteServiceClient serviceClient = ((RemoteServiceConnection) (this.target)).client;
                RemoteMeasurementService remoteService = ((RemoteMeasurementService) (this.payload));
                // The client's own checks run before the service field is touched. The null check
                // makes a null payload throw NullPointerException before the client can hold a
                // null service.
                serviceClient.checkOnWorkerThread();
                Objects.requireNonNull(remoteService, "null reference");
                // service must be set before runPending() and startIdleTimer() run, since those follow the connection.
                serviceClient.service = remoteService;
                serviceClient.runPending();
                serviceClient.startIdleTimer();
            }
        }
    }

    /**
     * Starts the upload service in target using the UploadSettings in payload. zza receives both
     * objects before the store, pref and start steps run.
     */
    private void startService() {
        UploadService.zza(((UploadService) (this.target)),
                ((UploadSettings) (this.payload)));
        UploadService service = ((UploadService) (this.target));

        // Everything after this call assumes the worker thread. The store and prefs below are
        // touched only from it.
        service.worker().checkOnWorkerThread();
        com.google.android.gms.measurement.internal.UploadStore store = service.store;
        // checkStoreCreated() runs before Z() on the store. firstOpenTime is set only when it is still zero, and
        // start() runs last.
        UploadService.checkStoreCreated(store);
        store.Z();
        if (service
                .prefs
                .firstOpenTime.get() == 0L) {
            // The first open time is recorded from the service clock only once. A later start sees
            // a non-zero value and keeps the original time.
            service
                    .prefs
                    .firstOpenTime
                    .set(service.clock().currentTimeMillis());
        }
        service.start();
    }

    /**
     * Runs the continuation held by the ContinuationListener in target on the completed task in
     * payload. It then either fails the listener's result task at once or waits on the task the
     * continuation returned.
     */
    private void continueWithTask() {
        Observable task;
        try {
            task = (Observable) tasks.ContinuationListener.getContinuation(
                    ((tasks.ContinuationListener) (this.target))).execute(((Observable) (this.payload)));
        } catch (tasks.TaskException executionException) {
            if (executionException.getCause() instanceof Exception) {
                tasks.ContinuationListener.getResultTask(((tasks.ContinuationListener) (this.target)))
                        .setException((Exception) executionException.getCause());
                return;
            }
            tasks.ContinuationListener.getResultTask(((tasks.ContinuationListener) (this.target)))
                    .setException(executionException);
            return;
        } catch (Exception exception) {
            tasks.ContinuationListener.getResultTask(((tasks.ContinuationListener) (this.target)))
                    .setException(exception);
            return;
        }
        // A continuation must return a task. Null becomes a NullPointerException on the result
        // task, so callers waiting on it still see a failure instead of never completing.
        if (task == null) {
            ((tasks.ContinuationListener) (this.target)).resultTask
                    .setException(new NullPointerException("Continuation returned null"));
            return;
        }
        // The target is added as the success, failure and cancel listener on the returned task,
        // using the shared executor. Whichever of the three outcomes that task reaches is then
        // reported to the target.
        Executor executor = tasks.ExecutorHolder.EXECUTOR;
        task.addSuccessListener(
                executor, ((tasks.ContinuationListener) (this.target)));
        task.addFailureListener(
                executor, ((tasks.ContinuationListener) (this.target)));
        task.addCancelListener(
                executor, ((tasks.ContinuationListener) (this.target)));
    }

    /**
     * Reports the failure of the task in payload to the FailureCompletion's listener. The call
     * happens while that completion's lock is held, so clearing the listener under the same lock
     * cannot race with the call.
     */
    private void notifyFailure() {
        synchronized (tasks.FailureCompletion.getLock(((tasks.FailureCompletion) (this.target)))) {
            // With no listener set, the failure is dropped silently.
            if (tasks.FailureCompletion.getListener(((tasks.FailureCompletion) (this.target))) != null) {
                tasks.FailureCompletion completion = (tasks.FailureCompletion) this.target;
                tasks.FailureListener listener = tasks.FailureCompletion.getListener(completion);
                Exception exception = ((Observable) (this.payload)).getException();
                // The payload task is expected to have failed. A null exception throws
                // NullPointerException out of run() instead of calling onFailure with null.
                Objects.requireNonNull(exception, "null reference");
                listener.onFailure(exception);
            }
        }
    }

    @Override  // java.lang.Runnable
    public final void run() {
        switch (this.taskId) {
            // Prepares and delivers a Measurement from payload, with a MeasurementManager as
            // target. The device info part is filled in before any listener or transport sees the
            // measurement.
            case 0: {
                Measurement measurement = (Measurement) this.payload;
                Measurer measurer = measurement.measurer;
                Objects.requireNonNull(measurer);
                com.google.android.gms.internal.gtm.DeviceInfo deviceInfo = (com.google.android.gms.internal.gtm.DeviceInfo) measurement
                        .getOrCreate(com.google.android.gms.internal.gtm.DeviceInfo.class);
                // An existing client id is kept. Only an empty or null one is replaced from the
                // client id store.
                if (TextUtils.isEmpty(deviceInfo.clientId)) {
                    deviceInfo.clientId = measurer
                            .analyticsContext
                            .clientIdStore()
                            .getClientId();
                }
                // The ad id is fetched only when collection is on and no id is set. adTrackingAllowed is true only
                // when the info is present and limitAdTracking is false.
                if (measurer.adIdCollection && TextUtils.isEmpty(deviceInfo.adId)) {
                    // checkInitialized guards the ad id provider before getAdId, so an
                    // uninitialized provider fails here instead of returning a blank id.
                    com.google.android.gms.internal.gtm.AnalyticsContext analyticsContext = measurer.analyticsContext;
                    com.google.android.gms.internal.gtm.AnalyticsContext.checkInitialized(analyticsContext.adIdProvider);
                    com.google.android.gms.internal.gtm.AdIdProvider adIdProvider = analyticsContext.adIdProvider;
                    deviceInfo.adId = adIdProvider.getAdId();
                    adIdProvider.X();
                    adsidentifier.AdIdClient.Info adIdInfo = adIdProvider.getInfo();
                    deviceInfo.adTrackingAllowed = adIdInfo != null && !adIdInfo.limitAdTracking;
                }
                // Listeners are notified before the thread and submitted checks below. On the main
                // thread, or with an unsubmitted measurement, the listeners have already run when
                // those checks throw.
                for (MeasurementListener listener : (List<MeasurementListener>) MeasurementManager
                        .getListeners(((MeasurementManager) (this.target)))) {
                    listener.onMeasurement();
                }
                com.google.android.gms.common.internal.Preconditions.checkNotMainThread("deliver should be called from worker thread");
                com.google.android.gms.common.internal.Preconditions.checkState(
                        measurement.submitted, "Measurement must be submitted");
                List<MeasurementTransport> list = measurement.transports;
                // Transports are deduplicated by URI in list order. For example, with transports
                // A(u1), B(u2) and C(u1), only A and B receive the measurement, and C is skipped
                // because u1 is already in the set.
                if (!list.isEmpty()) {
                    Set set = new HashSet();
                    for (int i = 0; i < list.size(); ++i) {
                        MeasurementTransport transport = list.get(i);
                        Uri uri = transport.getUri();
                        if (!set.contains(uri)) {
                            set.add(uri);
                            transport.deliver(measurement);
                        }
                    }
                }
                return;
            }
            // Sends or stores the Hit in payload through the HitDelivery behind the
            // HitDeliveryFront target. It tries the device service first and falls back to the
            // local hits2 table.
            case 2: {
                HitDelivery hitDelivery = com.google.android.gms.internal.gtm.HitDeliveryFront
                        .getDelivery(((com.google.android.gms.internal.gtm.HitDeliveryFront) (this.target)));
                Hit hit = (Hit) this.payload;
                Objects.requireNonNull(hitDelivery);
                Objects.requireNonNull(hit, "null reference");
                MeasurementManager.checkWorkerThread();
                hitDelivery.X();
                // Missing network permissions are only logged. The hit still goes through the
                // monitoring, sending and storing steps below.
                if (hitDelivery.permissionsMissing) {
                    hitDelivery.l("Hit delivery not possible. Missing network permissions. See http://goo.gl/8Rd3yj for instructions");
                } else {
                    hitDelivery.A("Delivering hit", hit);
                }
                // The monitored value is attached only to hits that do not already carry the _m
                // parameter, so an existing value is never overwritten.
                if (TextUtils.isEmpty(hit.param("_m", ""))) {
                    MonitoredValue monitor = hitDelivery
                            .prefs()
                            .monitoring;
                    long start = monitor.startTime();
                    // Math.abs keeps the gap positive if the clock moved backwards. A start of
                    // zero gives 0, which falls below the window whenever the window is positive.
                    long elapsed = start == 0L ? 0L : Math.abs(start - monitor
                            .prefs
                            .analyticsContext
                            .clock
                            .currentTimeMillis());
                    Pair pair;
                    // The stored value is used only while the gap lies between one and two windows. For
                    // example, with a window of 1000, a gap of 1500 reads and resets it, 2500 resets it
                    // without using it, and 500 leaves it untouched. Both the read and the too-old
                    // paths call reset(), so a value is attached at most once.
                    if (elapsed < monitor.window) {
                        pair = null;
                    } else if (elapsed > monitor.window * 2L) {
                        monitor.reset();
                        pair = null;
                    } else {
                        // Both stored entries are read before reset() clears them. A missing value
                        // or a count of zero or less yields no pair even though the reset still
                        // happened.
                        String value = AnalyticsPrefs.getPreferences(monitor.prefs).getString(monitor.valueKey(), null);
                        long count = AnalyticsPrefs.getPreferences(monitor.prefs).getLong(monitor
                                .countKey(), 0L);
                        monitor.reset();
                        pair = value == null || count <= 0L ? null : new Pair<>(value, count);
                    }
                    if (pair != null) {
                        // The hit's parameter map is copied before _m is added, so the original
                        // hit keeps its parameters. For example, a count of 3 with value "x" adds
                        // _m as "3:x" to a new Hit that copies every other field.
                        Long second = (Long) pair.second;
                        HashMap map = new HashMap(hit.params);
                        map.put("_m", second + ":" + (String) pair.first);
                        hit = new Hit(hitDelivery, map, hit.hitTime, hit.https, hit.hitId, hit.appUid, hit.commands);
                    }
                }
                // startDelivery runs before sendHit, ahead of both the device service path and the
                // database path.
                hitDelivery.startDelivery();
                // A hit accepted here is not stored locally, and scheduleDispatch() is not called for it.
                if (hitDelivery.serviceConnection.sendHit(hit)) {
                    hitDelivery.l("Hit sent to the device AnalyticsService for delivery");
                    return;
                }
                // Reached only when sendHit returned false. The hit is then stored in the local
                // table for a later dispatch.
                try {
                    com.google.android.gms.internal.gtm.HitStore hitStore = hitDelivery.hitStore;
                    MeasurementManager.checkWorkerThread();
                    hitStore.X();
                    Uri.Builder builder = new Uri.Builder();
                    for (Map.Entry entry : (Set<Map.Entry>) hit.params.entrySet()) {
                        String key = (String) entry.getKey();
                        // The ht, qt and AppUID parameters are left out of the stored query
                        // string. The hit time and app uid are saved in their own columns below
                        // instead.
                        if (!"ht".equals(key) && !"qt".equals(key) && !"AppUID".equals(key)) {
                            builder.appendQueryParameter(key, (String) entry.getValue());
                        }
                    }
                    // getEncodedQuery returns null when no parameter was appended, so a hit with
                    // only excluded keys is stored with an empty string.
                    String hitString = builder.build().getEncodedQuery();
                    if (hitString == null) {
                        hitString = "";
                    }
                    // Hits whose encoded query is longer than 8192 characters are passed to logDiscardedHit and
                    // never inserted. scheduleDispatch() still runs afterwards.
                    if (hitString.length() > 8192) {
                        hitStore.hitLogger()
                                .logDiscardedHit(hit, "Hit length exceeds the maximum allowed size");
                    } else {
                        int maxHits = AnalyticsSetting.MAX_STORED_HITS.get();
                        long hitCount = hitStore.hitCount();
                        // The store counts as full when it already holds maxHits or more rows. For
                        // example, with a maximum of 2000 and 2000 stored hits, excess is 2000 + 1
                        // - 2000 = 1, so one old row is removed to make room for the new one.
                        if (hitCount > ((long) (maxHits - 1))) {
                            long excess = hitCount + 1L - ((long) maxHits);
                            MeasurementManager.checkWorkerThread();
                            hitStore.X();
                            List hitIds;
                            if (excess <= 0L) {
                                hitIds = Collections.emptyList();
                            } else {
                                // Oldest hits first, as many as have to go
                                SQLiteDatabase database = hitStore.database();
                                ArrayList<Long> ids = new ArrayList<>();
                                Cursor cursor = null;
                                try {
                                    // The query is ordered by hit_id ascending and limited to
                                    // excess rows, so the lowest ids are the ones removed.
                                    cursor = database.query("hits2",
                                            new String[]{"hit_id"}, null, null,
                                            null, null,
                                            String.format("%s ASC", "hit_id"),
                                            Long.toString(excess));
                                    if (cursor.moveToFirst()) {
                                        do {
                                            ids.add(Long.valueOf(cursor.getLong(0)));
                                        } while (cursor.moveToNext());
                                    }
                                } catch (SQLiteException sqliteException) {
                                    hitStore.C("Error selecting hit ids", sqliteException);
                                } finally {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }
                                hitIds = ids;
                            }
                            hitStore.C("Store full, deleting hits to make room, count", hitIds
                                    .size());
                            hitStore.deleteHits(hitIds);
                        }
                        SQLiteDatabase database = hitStore.database();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("hit_string", hitString);
                        contentValues.put("hit_time", Long.valueOf(hit.hitTime));
                        contentValues.put("hit_app_id", Integer.valueOf(hit.appUid));
                        // The https flag on the hit picks which collect URL is stored with it.
                        if (hit.https) {
                            contentValues.put("hit_url", AnalyticsConfig.httpsCollectUrl());
                        } else {
                            contentValues.put("hit_url", AnalyticsConfig.httpCollectUrl());
                        }
                        try {
                            // SQLiteDatabase.insert reports failure as -1 instead of throwing, so
                            // that value is logged separately from the exception path below.
                            long rowId = database.insert("hits2", null, contentValues);
                            if (rowId == -1L) {
                                hitStore.logError("Failed to insert a hit (got -1)");
                            } else {
                                hitStore.p("Hit saved to database. db-id, hit", rowId, hit);
                            }
                        } catch (SQLiteException sqliteException) {
                            hitStore.logError("Error storing a hit", sqliteException);
                        }
                    }
                    hitDelivery.scheduleDispatch();
                    return;
                } catch (SQLiteException sqliteException) {
                    hitDelivery.logError("Delivery failed to save hit to a database", sqliteException);
                    hitDelivery.hitLogger()
                            .logDiscardedHit(hit, "deliver: failed to insert hit to database");
                    return;
                }
            }
            // Runs when a device service connection completes after a timeout. The
            // ConnectionTimeout is the payload and the service is the target.
            case 3: {
                // The target is handed to setService only while isConnected() reports false.
                if (!((ConnectionTimeout) this.payload).connection.isConnected()) {
                    ((ConnectionTimeout) this.payload)
                            .connection.l("Connected to service after a timeout");
                    DeviceServiceConnection.setService(
                            ((ConnectionTimeout) this.payload).connection, ((DeviceAnalyticsService) this.target));
                }
                return;
            }
            // Queues a type 4 ServiceTask that carries the callback from payload. It runs once the
            // remote service client is connected.
            case 4: {
                RemoteServiceClient serviceClient = ((AppMeasurementDynamiteService) this.target).core.serviceClient();
                MeasurementCallback callback = (MeasurementCallback) this.payload;
                // The client builds its AppInfo on the worker thread after its own check.
                // getAppInfo is called with false, and the result goes into the queued task.
                serviceClient.checkOnWorkerThread();
                serviceClient.c();
                AppInfo serviceContext = serviceClient.getAppInfo(false);
                serviceClient.runWhenConnected(new ServiceTask(serviceClient, serviceContext, callback, 4));
                return;
            }
            // Measurement startup for the MeasurementCore in target with the InitSettings in
            // payload. The order is: optional trigger receiver, default consent, DMA consent, TCF
            // listening, first open time, app id checks, collection start, and finally the trigger
            // thread and background flag.
            case 5: {
                MeasurementCore.zza(((MeasurementCore) this.target), ((InitSettings) this.payload));
                MeasurementCore service = (MeasurementCore) this.target;
                InitParams initParams = ((InitSettings) this.payload).params;
                ConsentState.StorageType analyticsStorage = ConsentState.StorageType.ANALYTICS_STORAGE;
                ConsentValue uninitialized = ConsentValue.UNINITIALIZED;
                service.worker().checkOnWorkerThread();
                // The receiver is registered only when the feature, the config flag and device
                // support all hold. The same three checks guard the trigger thread at the end of
                // this case.
                if (TriggerUriFeature.isEnabled() && service.config.isEnabled(FeatureFlag.TRIGGER_URI_ENABLED) && service.utils().supportsTriggerUris()) {
                    MeasurementUtils utils = service.utils();
                    utils.checkOnWorkerThread();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                    TriggerUriReceiver receiver = new TriggerUriReceiver(utils.core);
                    Context context = utils.context();
                    Object lock = contentcompat.ContextHelper.lock;
                    // The registration call depends on the platform level. Below API 26 the plain
                    // four-argument registerReceiver is used, with no flags argument.
                    if (oscompat.BuildVersion.isLatest()) {
                        contentcompat.ContextHelper.LatestApi.register(context, receiver, intentFilter, null, null, 2);
                    } else if (Build.VERSION.SDK_INT >= 26) {
                        contentcompat.ContextHelper.Api26.register(context, receiver, intentFilter, null, null, 2);
                    } else {
                        context.registerReceiver(receiver, intentFilter, null, null);
                    }
                    utils.log().debug.log("Registered app receiver");
                }
                // The persisted consent is read before any default is chosen. It is what
                // applyConsent gets when no default is picked.
                ConsentState storedConsent = service.prefs().storedConsent();
                int storedSource = storedConsent.source;
                ConsentState defaultConsent;
                // Both branches make the same choice. The V1 branch reads three-state ConsentValue
                // metadata where UNINITIALIZED means unset, and the other branch reads nullable
                // Booleans where null means unset.
                if (ConsentStateFeature.isEnabled() && service.config.isEnabled(FeatureFlag.CONSENT_STATE_V1)) {
                    ConsentValue adStorageDefault = service.config.metaDataConsent("google_analytics_default_allow_ad_storage");
                    ConsentValue analyticsStorageDefault = service.config.metaDataConsent("google_analytics_default_allow_analytics_storage");
                    // Manifest defaults are tried first, at source -10. They apply only when at
                    // least one value is set and mayStoreConsent(-10) accepts that source.
                    if ((adStorageDefault != uninitialized || analyticsStorageDefault != uninitialized) && service.prefs().mayStoreConsent(-10)) {
                        EnumMap enumMap = new EnumMap(ConsentState.StorageType.class);
                        enumMap.put(ConsentState.StorageType.AD_STORAGE, adStorageDefault);
                        enumMap.put(analyticsStorage, analyticsStorageDefault);
                        defaultConsent = new ConsentState(enumMap, -10);
                    } else if (TextUtils.isEmpty(service.appIds().getGmpAppId())
                            || storedSource != 0 && storedSource != 30 && storedSource != 10 && storedSource != 30
                            && storedSource != 30 && storedSource != 40) {
                        // Init consent settings apply at source 30 only when getGmpAppId() is empty,
                        // settings exist, k(30) accepts them and isAnySet() holds. Otherwise no default
                        // is chosen.
                        if (!TextUtils.isEmpty(service.appIds().getGmpAppId()) || initParams == null || initParams.consentSettings == null
                                || !service.prefs().mayStoreConsent(30)
                                || !(defaultConsent = ConsentState.fromSettings(initParams.consentSettings, 30)).isAnySet()) {
                            defaultConsent = null;
                        }
                    } else {
                        // When getGmpAppId() is set and the stored source is one of the listed values, a
                        // consent with both values null is written at -10 instead of a default.
                        service.consentManager().updateConsent(new ConsentState((Boolean) null, (Boolean) null, -10), service.startTime, false);
                        defaultConsent = null;
                    }
                } else {
                    // The metadata keys match the V1 branch, so an app gets the same defaults
                    // whichever consent path is enabled.
                    Boolean adStorageDefault = service.config.metaDataBoolean("google_analytics_default_allow_ad_storage");
                    Boolean analyticsStorageDefault = service.config.metaDataBoolean("google_analytics_default_allow_analytics_storage");
                    if ((adStorageDefault != null || analyticsStorageDefault != null) && service.prefs().mayStoreConsent(-10)) {
                        defaultConsent = new ConsentState(adStorageDefault, analyticsStorageDefault, -10);
                    } else if (TextUtils.isEmpty(service.appIds().getGmpAppId())
                            || storedSource != 0 && storedSource != 30 && storedSource != 10 && storedSource != 30
                            && storedSource != 30 && storedSource != 40) {
                        if (!TextUtils.isEmpty(service.appIds().getGmpAppId()) || initParams == null || initParams.consentSettings == null
                                || !service.prefs().mayStoreConsent(30)
                                || !(defaultConsent = ConsentState.fromSettings(initParams.consentSettings, 30)).isAnySet()) {
                            defaultConsent = null;
                        }
                    } else {
                        service.consentManager().updateConsent(new ConsentState((Boolean) null, (Boolean) null, -10), service.startTime, false);
                        defaultConsent = null;
                    }
                }
                // Only a chosen default is written through updateConsent. CONSENT_EVENT_LOGGING
                // decides whether that write is logged as an event.
                if (defaultConsent != null) {
                    service.consentManager()
                            .updateConsent(defaultConsent, service.startTime, service.config.isEnabled(FeatureFlag.CONSENT_EVENT_LOGGING));
                    // The chosen default replaces the stored consent, so applyConsent() below receives it
                    // rather than the persisted one.
                    storedConsent = defaultConsent;
                }
                // applyConsent runs on every startup, with either the stored consent or the new
                // default.
                service.consentManager()
                        .applyConsent(storedConsent);
                // A break out of this labeled block skips the rest of the DMA steps once a
                // manifest default has been written.
                adUserData:
                if (AdUserDataFeature.isEnabled() && service.config.isEnabled(FeatureFlag.AD_USER_DATA_ENABLED)) {
                    // The source of the stored DMA consent decides whether the -10 and 30 values
                    // may replace it.
                    int dmaSource = service.prefs().dmaConsent().source;
                    if (ConsentStateFeature.isEnabled() && service.config.isEnabled(FeatureFlag.CONSENT_STATE_V1)) {
                        ConsentValue adUserDataDefault = service.config.metaDataConsent("google_analytics_default_allow_ad_user_data");
                        // The ad user data default is written only when it is set and mayReplace
                        // allows source -10 over the stored DMA source.
                        if (adUserDataDefault != uninitialized && ConsentState.mayReplace(-10, dmaSource)) {
                            ConsentManager consentState = service.consentManager();
                            EnumMap enumMap = new EnumMap(ConsentState.StorageType.class);
                            enumMap.put(ConsentState.StorageType.AD_USER_DATA, adUserDataDefault);
                            com.google.android.gms.measurement.internal.DmaConsent dmaConsent =
                                    new com.google.android.gms.measurement.internal.DmaConsent(enumMap, -10, null, null);
                            consentState.updateDmaConsent(dmaConsent, service.config.isEnabled(FeatureFlag.CONSENT_EVENT_LOGGING));
                            break adUserData;
                        }
                    } else {
                        Boolean adUserDataDefault = service.config.metaDataBoolean("google_analytics_default_allow_ad_user_data");
                        if (adUserDataDefault != null && ConsentState.mayReplace(-10, dmaSource)) {
                            service.consentManager().updateDmaConsent(new com.google.android.gms.measurement.internal.DmaConsent(adUserDataDefault, -10, null, null),
                                    service.config.isEnabled(FeatureFlag.CONSENT_EVENT_LOGGING));
                            break adUserData;
                        }
                    }
                    // With getGmpAppId() set and a DMA source of 0 or 30, a null value is written at -10.
                    // Otherwise init settings may apply at 30.
                    if (TextUtils.isEmpty(service.appIds().getGmpAppId()) || dmaSource != 0 && dmaSource != 30) {
                        // Init settings apply only when getGmpAppId() is empty. With an app id set
                        // and a DMA source such as 20, the outer test passes but both inner tests
                        // fail, and nothing is written.
                        if (TextUtils.isEmpty(service.appIds().getGmpAppId()) && initParams != null && initParams.consentSettings != null
                                && ConsentState.mayReplace(30, dmaSource)) {
                            com.google.android.gms.measurement.internal.DmaConsent dmaConsent = com.google.android.gms.measurement.internal.DmaConsent
                                    .fromSettings(initParams.consentSettings, 30);
                            // A DMA consent built from init settings is stored only if it holds a
                            // value, so empty settings do not overwrite the stored one.
                            if (dmaConsent.isSet()) {
                                service.consentManager().updateDmaConsent(dmaConsent, service.config.isEnabled(FeatureFlag.CONSENT_EVENT_LOGGING));
                            }
                        }
                        // The personalized ads user property comes from init settings only when no
                        // value is stored yet. It is recorded under the init origin.
                        if (TextUtils.isEmpty(service.appIds().getGmpAppId()) && initParams != null && initParams.consentSettings != null
                                && service.prefs().allowPersonalizedAds.get() == null) {
                            Boolean personalizedAds = com.google.android.gms.measurement.internal.DmaConsent.adPersonalization(initParams.consentSettings);
                            if (personalizedAds != null) {
                                service.consentManager().setUserProperty(initParams.origin, "allow_personalized_ads", personalizedAds.toString(), false);
                            }
                        }
                    } else {
                        // The null DMA consent at -10 uses the same CONSENT_EVENT_LOGGING switch
                        // as the other DMA writes.
                        ConsentManager consentState = service.consentManager();
                        com.google.android.gms.measurement.internal.DmaConsent dmaConsent = new com.google.android.gms.measurement.internal.DmaConsent(
                                (Boolean) null, -10, (Boolean) null, (String) null);
                        consentState.updateDmaConsent(dmaConsent, service.config.isEnabled(FeatureFlag.CONSENT_EVENT_LOGGING));
                    }
                }
                if (TcfFeature.isEnabled() && service.config.isEnabled(FeatureFlag.TCF_ENABLED)) {
                    Boolean tcfEnabled = service.config.metaDataBoolean("google_analytics_tcf_data_enabled");
                    // A missing TCF metadata entry counts as enabled. Only an explicit false turns
                    // the TCF client off.
                    if (tcfEnabled == null || tcfEnabled.booleanValue()) {
                        service.log().debug.log("TCF client enabled.");
                        ConsentManager consentManager = service.consentManager();
                        consentManager.checkOnWorkerThread();
                        consentManager.log().debug.log("Register tcfPrefChangeListener.");
                        // The listener is created once and kept in a field. This matters because
                        // SharedPreferences does not keep a strong reference to registered
                        // listeners, so an unkept one could stop receiving changes.
                        if (consentManager.tcfListener == null) {
                            consentManager.tcfListenerHolder = new TcfListenerHolder(consentManager, consentManager.core);
                            consentManager.tcfListener = (preferences, key) -> consentManager
                                    .onSharedPreferenceChanged(preferences, key);
                        }
                        consentManager.prefs()
                                .appPreferences()
                                .registerOnSharedPreferenceChangeListener(consentManager.tcfListener);
                        // The current TCF string is read right after registration, so values
                        // stored before this start are picked up as well as later changes.
                        service.consentManager()
                                .readTcfString();
                    }
                }
                // The first open time is persisted only when none is stored. Unlike case 9, it
                // uses the core's startTime instead of reading the clock.
                if (service
                        .prefs()
                        .firstOpenTime.get() == 0L) {
                    service
                            .log()
                            .verbose
                            .log("Persisting first open", service.startTime);
                    service
                            .prefs()
                            .firstOpenTime.set(service.startTime);
                }
                Rollouts rollouts = service.consentManager().rollouts;
                if (rollouts.b() && rollouts.c()) {
                    rollouts.core.prefs().z.set(null);
                }
                startup:
                if (!service.isEnabled()) {
                    if (service.isCollectionEnabled()) {
                        if (!service
                                .utils()
                                .hasPermission("android.permission.INTERNET")) {
                            service.log().error.log("App is missing INTERNET permission");
                        }
                        if (!service
                                .utils()
                                .hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                            service.log().error.log("App is missing ACCESS_NETWORK_STATE permission");
                        }
                        // Receiver and service registration are checked only for apps that are not
                        // instant apps and not set up as a standalone service.
                        if (!wrappers.AppWrapper.of(service.context).isInstantApp() && !service.config.isStandaloneService()) {
                            if (!MeasurementUtils.isReceiverRegistered(service.context)) {
                                service.log().error.log("AppMeasurementReceiver not registered/enabled");
                            }
                            if (!MeasurementUtils.isServiceRegistered(service.context)) {
                                service.log().error.log("AppMeasurementService not registered/enabled");
                            }
                        }
                        service.log().error.log("Uploading is not possible. App measurement disabled");
                    }
                } else {
                    // Compares the current app ids with the ones saved on the last start, then
                    // saves the current ones. A break skips both steps.
                    storedAppIds:
                    {
                        // When both getGmpAppId() and admobAppId are empty, there is nothing to compare or store, so
                        // the id check is skipped.
                        if (TextUtils.isEmpty(service.appIds().getGmpAppId())) {
                            AppIds idProvider = service.appIds();
                            idProvider.load();
                            if (TextUtils.isEmpty(idProvider.admobAppId)) {
                                break storedAppIds;
                            }
                        }
                        service.utils();
                        String gmpAppId = service.appIds().getGmpAppId();
                        MeasurementPrefs prefs = service.prefs();
                        prefs.checkOnWorkerThread();
                        // The saved ids are read before the new ones are written below, so the
                        // comparison sees the previous start's values.
                        String storedGmpAppId = prefs.preferences().getString("gmp_app_id", null);
                        AppIds idProvider = service.appIds();
                        idProvider.load();
                        String admobAppId = idProvider.admobAppId;
                        MeasurementPrefs admobPrefs = service.prefs();
                        admobPrefs.checkOnWorkerThread();
                        // On an app id change every preference is cleared. Only the collection
                        // setting from measurementEnabled() is restored. First open is reset to startTime, and the cached appInstanceId
                        // value is cleared.
                        if (MeasurementUtils.appIdsChanged(gmpAppId, storedGmpAppId, admobAppId, admobPrefs.preferences().getString("admob_app_id", null))) {
                            service.log().n.log("Rechecking which service to use due to a GMP App Id change");
                            MeasurementPrefs resetPrefs = service.prefs();
                            resetPrefs.checkOnWorkerThread();
                            // The collection setting is read before the preferences are cleared,
                            // so it survives the reset. A null setting is simply not restored.
                            Boolean collectionSetting = resetPrefs.measurementEnabled();
                            SharedPreferences.Editor resetEditor = resetPrefs.preferences().edit();
                            resetEditor.clear();
                            // apply() writes the cleared state asynchronously. Later reads through
                            // the same preferences object already see the cleared values.
                            resetEditor.apply();
                            if (collectionSetting != null) {
                                resetPrefs.setMeasurementEnabled(collectionSetting);
                            }
                            MeasurementCore.checkCreated(service.u);
                            service.u.h();
                            service.v.m();
                            service.v.l();
                            service.prefs().firstOpenTime.set(service.startTime);
                            service.prefs().appInstanceId.set(null);
                        }
                        // The current ids are saved after any reset, so the next start compares
                        // against them, and an unchanged id does not trigger another reset.
                        MeasurementPrefs gmpPrefs = service.prefs();
                        String currentGmpAppId = service.appIds().getGmpAppId();
                        gmpPrefs.checkOnWorkerThread();
                        SharedPreferences.Editor gmpEditor = gmpPrefs.preferences().edit();
                        gmpEditor.putString("gmp_app_id", currentGmpAppId);
                        gmpEditor.apply();
                        MeasurementPrefs admobStore = service.prefs();
                        AppIds admobProvider = service.appIds();
                        admobProvider.load();
                        String currentAdmobAppId = admobProvider.admobAppId;
                        admobStore.checkOnWorkerThread();
                        SharedPreferences.Editor admobEditor = admobStore.preferences().edit();
                        admobEditor.putString("admob_app_id", currentAdmobAppId);
                        admobEditor.apply();
                    }
                    // The cached value is dropped unless analytics storage is granted, before it
                    // is copied into appInstanceId.
                    if (!service.prefs().storedConsent().isAllowed(analyticsStorage)) {
                        service.prefs().appInstanceId.set(null);
                    }
                    // The appInstanceId kept in the consent manager is copied from prefs after the
                    // consent check above, so it is null whenever analytics storage is not
                    // allowed.
                    ConsentManager consentState = service.consentManager();
                    String cachedValue = service.prefs().appInstanceId.get();
                    consentState.appInstanceId.set(cachedValue);
                    MeasurementUtils utils = service.utils();
                    boolean remoteConfigPresent = false;
                    // The class is probed by loading it. Its absence, together with stored
                    // rollouts in activeRollouts, clears it.
                    try {
                        utils.context().getClassLoader()
                                .loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                        remoteConfigPresent = true;
                    } catch (ClassNotFoundException e) {
                    }
                    if (!remoteConfigPresent && !TextUtils.isEmpty(service.prefs().activeRollouts.get())) {
                        service.log().k.log("Remote config removed with active feature rollouts");
                        service.prefs().activeRollouts.set(null);
                    }
                    if (TextUtils.isEmpty(service.appIds().getGmpAppId())) {
                        AppIds idProvider = service.appIds();
                        idProvider.load();
                        if (TextUtils.isEmpty(idProvider.admobAppId)) {
                            // Without any app id, this break skips collection and the service
                            // start. The trigger thread and appBackgrounded.set(true) below still run.
                            break startup;
                        }
                    }
                    // The collection state is read once. It decides both the deferred flag and
                    // whether startCollection runs. For example, enabled collection with no stored
                    // flag writes deferred as false and starts collection.
                    boolean collectionEnabled = service.isCollectionEnabled();
                    SharedPreferences preferences = service.prefs().preferences;
                    // The deferred flag is written only when it was never stored and isDeferredCollection() is
                    // false. Its value is the inverse of isCollectionEnabled().
                    if ((preferences == null || !preferences.contains("deferred_analytics_collection")) && !service.config.isDeferredCollection()) {
                        service.prefs().setDeferredCollection(!collectionEnabled);
                    }
                    if (collectionEnabled) {
                        service.consentManager().startCollection();
                    }
                    service.timers().g.a();
                    service
                            .serviceClient()
                            .j(new AtomicReference<>());
                    // The stored default event parameters are sent as a type 3 ServiceTask that
                    // runs once the service client is connected.
                    RemoteServiceClient serviceClient = service.serviceClient();
                    Bundle bundle = service
                            .prefs().defaultEventParameters.get();
                    serviceClient.checkOnWorkerThread();
                    serviceClient.c();
                    AppInfo serviceContext = serviceClient.getAppInfo(false);
                    serviceClient.runWhenConnected(new ServiceTask(serviceClient, serviceContext, bundle, 3));
                }
                if (TriggerUriFeature.isEnabled() && service.config.isEnabled(FeatureFlag.TRIGGER_URI_ENABLED) && service.utils().supportsTriggerUris()) {
                    // requestTriggerUris runs on its own new thread, not on the thread running this case.
                    new Thread(service.consentManager()::requestTriggerUris).start();
                }
                // Every path through this case reaches this line unless something throws,
                // including the disabled path and the break for missing app ids.
                service.prefs().appBackgrounded.set(true);
                return;
            }
            case 6: {
                this.fetchSessionId();
                return;
            }
            // Stores a proposed DMA consent from payload for the ConsentManager in target. The
            // choice depends on how its source ranks against the stored one.
            case 7: {
                MeasurementPrefs prefs = ((ConsentManager) this.target).prefs();
                com.google.android.gms.measurement.internal.DmaConsent proposed = (com.google.android.gms.measurement.internal.DmaConsent) this.payload;
                prefs.checkOnWorkerThread();
                com.google.android.gms.measurement.internal.DmaConsent current = prefs.dmaConsent();
                boolean stored;
                // The proposal is written only when mayReplace() lets its source take precedence over the
                // stored one. Only a write triggers restartSession(false).
                if (ConsentState.mayReplace(proposed.source, current.source)) {
                    SharedPreferences.Editor editor = prefs.preferences().edit();
                    editor
                            .putString("dma_consent_settings", proposed.serialized);
                    editor.apply();
                    stored = true;
                } else {
                    stored = false;
                }
                if (stored) {
                    ((ConsentManager) this.target).sessionManager()
                            .restartSession(false);
                } else {
                    ((ConsentManager) this.target).log().n
                            .log("Lower precedence consent source ignored, proposed source",
                                    ((com.google.android.gms.measurement.internal.DmaConsent) this.payload).source);
                }
                return;
            }
            case 8: {
                this.connectService();
                return;
            }
            case 9: {
                this.startService();
                return;
            }
            case 10: {
                this.continueWithTask();
                return;
            }
            case 11: {
                this.notifyFailure();
                return;
            }
            // Any task id without its own case ends here, including 1 and ids above 11.
            default: {
                this.runCallable();
            }
        }
    }

    /**
     * Completes the TaskCompletionSource in payload with the result of the Callable in target. If
     * call() succeeds but setResult throws an Exception, the catch below sets that Exception
     * instead.
     */
    private void runCallable() {
        try {
            ((TaskCompletionSource) this.payload).setResult(((Callable) this.target).call());
        } catch (Exception e) {
            ((TaskCompletionSource) this.payload).setException(e);
        } catch (Throwable throwable) {
            ((TaskCompletionSource) this.payload).setException(new RuntimeException(throwable));
        }
    }

    /**
     * Arguments come as target, payload, id. The other constructor takes payload first, so callers
     * must match the order to the overload they use.
     */
    public DispatchRunnable(Object target, Object payload, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
    }

    // Takes payload first and target second.
    public DispatchRunnable(Object payload, Object target, int taskId, PayloadFirstMarker marker) {
        this.taskId = taskId;
        this.payload = payload;
        this.target = target;
    }
}

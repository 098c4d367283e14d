/*
 * Waits for one ConnectionResult per distinct API key and completes resultTask once all have
 * reported: with an AvailabilityException holding every result if any failed, otherwise with the
 * map of message strings.
 */
package api.internal;

import androidx.collection.ArrayMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.AvailabilityException;
import com.google.android.gms.common.api.HasApiKey;
import com.google.android.gms.common.api.internal.ApiKey;

import tasks.TaskCompletionSource;

import java.util.Map;

public final class AvailabilityTracker {
    public final ArrayMap<ApiKey<?>, String> errorMessages = new ArrayMap<>();
    public final TaskCompletionSource<Map<ApiKey<?>, String>> resultTask = new TaskCompletionSource<>();
    public final ArrayMap<ApiKey<?>, ConnectionResult> results = new ArrayMap<>();
    public int pendingCount;
    public boolean hasError = false;

    public AvailabilityTracker(Iterable<? extends HasApiKey<?>> apis) {
        for (HasApiKey<?> api : apis) {
            results.put(api.getApiKey(), null);
        }
        // Duplicate keys collapse in the map, so two APIs sharing a key count once.
        pendingCount = results.keySet().size();
    }

    public final void recordResult(ApiKey<?> apiKey, ConnectionResult result, String str) {
        results.put(apiKey, result);
        errorMessages.put(apiKey, str);
        pendingCount--;
        if (!result.isSuccess()) {
            hasError = true;
        }
        // With three keys, the third call brings the count to zero and completes the task; result
        // must be non-null or isSuccess throws.
        if (pendingCount == 0) {
            if (hasError) {
                AvailabilityException exception = new AvailabilityException(results);
                resultTask.task.setException(exception);
                return;
            }
            resultTask.task.setResult(errorMessages);
        }
    }
}

/*
 * Pairs an ApiKey with its own TaskCompletionSource of Boolean, created with each holder, so a
 * task can be completed for that key.
 */
package api.internal;

import com.google.android.gms.common.api.internal.ApiKey;

import tasks.TaskCompletionSource;

public final class ApiTaskHolder {
    public final TaskCompletionSource<Boolean> completionSource = new TaskCompletionSource<>();
    public final ApiKey<?> apiKey;
	
	public ApiTaskHolder(ApiKey<?> apiKey2) {
		this.apiKey = apiKey2;
	}

}

package api.internal;

import tasks.CompletionSource;

/**
 * Pairs an API key with a fresh Boolean completion source.
 */
public final class ApiTaskHolder {
    public final CompletionSource<Boolean> completionSource = new CompletionSource<>();
    public final ApiClientKey<?> apiKey;
	
	public ApiTaskHolder(ApiClientKey<?> apiKey2) {
		this.apiKey = apiKey2;
	}

}

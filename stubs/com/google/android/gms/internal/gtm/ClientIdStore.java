/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Keeps the analytics client id (a random UUID made once). */
public final class ClientIdStore {
    private final SharedPreferences preferences;

    public ClientIdStore(Context context) {
        this.preferences = context.getSharedPreferences("gaClientId", Context.MODE_PRIVATE);
    }

    public String getClientId() {
        String id = preferences.getString("cid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().toLowerCase();
            preferences.edit().putString("cid", id).apply();
        }
        return id;
    }
}

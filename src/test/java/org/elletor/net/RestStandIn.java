package org.elletor.net;

import android.content.Context;

import java.lang.reflect.Field;

import org.elletor.call.CallController;
import org.elletor.sso.SsoController;
import org.elletor.utils.IniUtils;

import restserver.RestServer;

/** Test helper: starts the REST stand-in and points data.ini [network] base_url at it. */
public final class RestStandIn {
    private RestStandIn() {
    }

    /**
     * The singletons keep the first base URL they were built with for the whole process, so the
     * ones built by earlier tests are dropped.
     */
    public static RestServer start(Context context) throws Exception {
        RestServer server = RestServer.start();
        IniUtils.setValue(context, "network", "base_url", server.baseUrl());
        for (Class<?> c : new Class<?>[] {RestApiManager.class, SsoController.class, CallController.class}) {
            Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        return server;
    }

    public static RestApiManager apiManager(Context context) {
        return RestApiManager.getInstance(context, IniUtils.getValue(context, "network", "base_url", null));
    }
}

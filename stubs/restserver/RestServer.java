/* Stand-in for the app's REST server (data.ini [network] base_url): a small working replacement on 127.0.0.1. */
package restserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's REST server (data.ini [network] base_url), on 127.0.0.1 at a free port.
 * It keeps real state: SSO sessions (uuid -> session token) and the flow ids it issued, the calls
 * (call id -> dialogs) and conferences (id -> status) it was given, and the latest app version.
 *   POST uaa-dragon/api/v1/init-refresh        -> {"flow_id"} (a new flow id, good for one refresh)
 *   POST uaa-dragon/api/v1/refresh {flow_id, uuid, session_token}
 *        -> {"session_token","jwt","uuid"}; 400 for a flow id it did not issue, 401 for a session
 *        token that is not the uuid's current one. The old session token stops working.
 *   GET  call-aux/api/v1/dlg-list?call_id=ID    -> {"dialog":[...]} (empty for an unknown call)
 *   POST call-aux/api/v1/dlg-list?call_id=ID    gives a call; DELETE ends it
 *   GET  video-conference/api/v1/conference/ID/status -> {"status"}; 404 for an unknown one
 *   PUT  video-conference/api/v1/conference/ID/status {"status"} gives a conference its status
 *   GET  app-updater/latest -> {"version","versionCode","releaseNotes","apk"}; PUT sets it
 *   PUT  uaa-dragon/api/v1/session {uuid, session_token} gives a session
 * Start: mvn -B -q exec:java -Dexec.mainClass=restserver.RestServer [-Dexec.args=PORT] (prints its
 * base URL; runs until stopped)
 */
public class RestServer {
    /**
     * Serves every request through one context rooted at "/", where handle picks a branch by path
     * and method, reads the body as a JSON object (null when it is blank or not an object) and
     * answers through send, which sends no body at all when the object is null. The public put and
     * end methods write the same concurrent maps the HTTP branches read and write, so state a test
     * sets in-process is seen by requests, and the other way round. A refresh removes its flow id
     * before checking the session, so a 401 attempt still spends the id, and the session token is
     * swapped only when the presented one matches, through one atomic replace. Any
     * RuntimeException in a branch becomes a 400 carrying its message. Examples are malformed
     * JSON, a POST or DELETE to dlg-list without call_id, or a PUT with a missing field, since the
     * maps reject null keys and values.
     */
    private static final Pattern CONFERENCE = Pattern.compile("/video-conference/api/v1/conference/([^/]+)/status");

    private final HttpServer mServer;
    private final byte[] mJwtKey = new byte[32];
    private final Set<String> mFlowIds = ConcurrentHashMap.newKeySet();
    private final Map<String, String> mSessions = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> mCalls = new ConcurrentHashMap<>();
    private final Map<String, String> mConferences = new ConcurrentHashMap<>();
    private volatile JsonObject mLatestApp;

    private RestServer(int port) throws IOException {
        new SecureRandom().nextBytes(mJwtKey);
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static RestServer start() throws IOException {
        return new RestServer(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new RestServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    /** The value for data.ini [network] base_url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    public void putSession(String uuid, String sessionToken) {
        mSessions.put(uuid, sessionToken);
    }

    public String sessionToken(String uuid) {
        return mSessions.get(uuid);
    }

    public void putCall(String callId) {
        JsonObject dialog = new JsonObject();
        dialog.addProperty("call_id", callId);
        JsonArray dialogs = new JsonArray();
        dialogs.add(dialog);
        mCalls.put(callId, dialogs);
    }

    public void endCall(String callId) {
        mCalls.remove(callId);
    }

    public void putConference(String conferenceId, String status) {
        mConferences.put(conferenceId, status);
    }

    public void setLatestApp(String version, int versionCode, String releaseNotes, String apkUrl) {
        JsonObject app = new JsonObject();
        app.addProperty("version", version);
        app.addProperty("versionCode", versionCode);
        app.addProperty("releaseNotes", releaseNotes);
        app.addProperty("apk", apkUrl);
        mLatestApp = app;
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Matcher conference = CONFERENCE.matcher(path);
        try {
            JsonObject body = readJson(ex.getRequestBody());
            if (path.equals("/uaa-dragon/api/v1/init-refresh") && method.equals("POST")) {
                String flowId = UUID.randomUUID().toString();
                mFlowIds.add(flowId);
                send(ex, 200, json("flow_id", flowId));
            } else if (path.equals("/uaa-dragon/api/v1/refresh") && method.equals("POST")) {
                refresh(ex, body);
            } else if (path.equals("/uaa-dragon/api/v1/session") && method.equals("PUT")) {
                putSession(string(body, "uuid"), string(body, "session_token"));
                send(ex, 204, null);
            } else if (path.equals("/call-aux/api/v1/dlg-list")) {
                String callId = query(ex, "call_id");
                if (method.equals("POST")) putCall(callId);
                else if (method.equals("DELETE")) endCall(callId);
                JsonObject answer = new JsonObject();
                answer.add("dialog", callId == null ? new JsonArray() : mCalls.getOrDefault(callId, new JsonArray()));
                send(ex, 200, answer);
            } else if (conference.matches()) {
                String id = conference.group(1);
                if (method.equals("PUT")) putConference(id, string(body, "status"));
                String status = mConferences.get(id);
                send(ex, status == null ? 404 : 200, status == null ? json("error", "no conference " + id) : json("status", status));
            } else if (path.equals("/app-updater/latest")) {
                if (method.equals("PUT") && body != null) mLatestApp = body;
                JsonObject app = mLatestApp;
                send(ex, app == null ? 404 : 200, app == null ? json("error", "no release") : app);
            } else {
                send(ex, 404, json("error", method + " " + path));
            }
        } catch (RuntimeException e) {
            send(ex, 400, json("error", String.valueOf(e.getMessage())));
        }
    }

    private void refresh(HttpExchange ex, JsonObject body) throws IOException {
        String flowId = string(body, "flow_id");
        String uuid = string(body, "uuid");
        String sessionToken = string(body, "session_token");
        if (flowId == null || !mFlowIds.remove(flowId)) {
            send(ex, 400, json("error", "unknown flow_id"));
            return;
        }
        if (uuid == null || sessionToken == null || !mSessions.replace(uuid, sessionToken, UUID.randomUUID().toString())) {
            send(ex, 401, json("error", "invalid session"));
            return;
        }
        JsonObject answer = json("session_token", mSessions.get(uuid));
        answer.addProperty("jwt", jwt(uuid));
        answer.addProperty("uuid", uuid);
        send(ex, 200, answer);
    }

    /** An HS256 token for the uuid, signed with this server's random key, valid for an hour. */
    private String jwt(String uuid) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = json("sub", uuid);
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + 3600);
        claims.addProperty("jti", UUID.randomUUID().toString());
        String unsigned = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(mJwtKey, "HmacSHA256"));
            return unsigned + "." + b64.encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject json(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String query(HttpExchange ex, String key) {
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return null;
        for (String pair : q.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(key)) return URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8);
        }
        return null;
    }

    private static JsonObject readJson(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (text.isBlank()) return null;
        JsonElement e = JsonParser.parseString(text);
        return e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

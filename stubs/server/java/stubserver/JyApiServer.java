// Stand-in for the cloud-game business server behind Config.BsUrl (the "jyapi/..." routes
// OpenApiRequest posts to; not to be had here). One small HTTP server on the loopback address with
// a port chosen at run time. It recomputes every request's sign from the form fields and the
// shared sign key (keys sorted, blank values and sign left out, "k=v&...&key=KEY", MD5 upper case)
// and refuses a wrong one; replies are {"msg","status","data"}: a token with its expiry, a new
// sc_id per playGame, the level config of a grade (levels from stubs/server/backend.json), queue
// ids. State is in memory.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public final class JyApiServer {
    private final String signKey;
    private final JsonObject levels;
    private final StubHttp http;
    /** Open sessions by sc_id: their game_key, display_grade and hang_up_timer. */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** Open queue places by play_queue_id: their game_key. */
    private final Map<String, String> queues = new HashMap<>();
    private int lastScId = 70000;
    private int lastQueueId = 500;

    private JyApiServer(String signKey) throws IOException {
        this.signKey = signKey;
        levels = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/backend.json")),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("levels");
        http = new StubHttp(this::answer, null);
    }

    /** Starts on 127.0.0.1 with a free port; requests must be signed with signKey. */
    public static JyApiServer start(String signKey) throws IOException {
        return new JyApiServer(signKey);
    }

    /** "http://127.0.0.1:PORT/", the JYBSUrl of the server list. */
    public String url() {
        return http.url();
    }

    public List<BackendServer.Received> received() {
        return http.received();
    }

    public void stop() {
        http.stop();
    }

    /** The sign of the fields under key: sorted keys, blanks and "sign" left out, MD5 upper case. */
    static String sign(Map<String, String> fields, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(fields).entrySet()) {
            if (!field.getKey().equals("sign") && !field.getValue().trim().isEmpty()) {
                text.append(field.getKey()).append('=').append(field.getValue()).append('&');
            }
        }
        text.append("key=").append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized JsonObject answer(String route, Map<String, String> f) {
        if (f == null) {
            return reply(1, "not a form post", null);
        }
        if (!sign(f, signKey).equals(f.get("sign"))) {
            return reply(10001, "sign error", null);
        }
        String scId = f.getOrDefault("sc_id", "");
        JsonObject session = sessions.get(scId);
        JsonObject data = new JsonObject();
        switch (route) {
            case "jyapi/getToken":
                data.addProperty("token", "bs-" + UUID.randomUUID().toString().replace("-", ""));
                data.addProperty("expire_time", String.valueOf(System.currentTimeMillis() / 1000 + 7200));
                return reply(0, "ok", data);
            case "jyapi/playGame":
                if (f.getOrDefault("game_key", "").isEmpty()) {
                    return reply(10002, "game_key missing", null);
                }
                data.addProperty("sc_id", ++lastScId);
                data.addProperty("game_key", f.get("game_key"));
                data.addProperty("display_grade", f.getOrDefault("display_grade", ""));
                data.addProperty("hang_up_timer", f.getOrDefault("hang_up_timer", ""));
                sessions.put(String.valueOf(lastScId), data.deepCopy());
                return reply(0, "ok", data);
            case "jyapi/reconPlayGame":
            case "jyapi/takePlayGame":
                if (session == null) {
                    return reply(10003, "unknown sc_id " + scId, null);
                }
                session.addProperty("display_grade", f.getOrDefault("display_grade", ""));
                return reply(0, "ok", session.deepCopy());
            case "jyapi/displayGrade":
                JsonElement level = levels.get(f.getOrDefault("display_grade", ""));
                if (session == null || level == null) {
                    return reply(10003, "unknown sc_id " + scId + " or grade " + f.get("display_grade"), null);
                }
                session.addProperty("display_grade", f.get("display_grade"));
                data.addProperty("level_config", level.toString());
                return reply(0, "ok", data);
            case "jyapi/scHangUp":
            case "jyapi/setHangUpTimer":
                if (session == null) {
                    return reply(10003, "unknown sc_id " + scId, null);
                }
                session.addProperty("hang_up_timer", f.getOrDefault("hang_up_timer", ""));
                session.addProperty("hung_up", route.endsWith("scHangUp"));
                return reply(0, "ok", session.deepCopy());
            case "jyapi/playQueue":
                String queueId = f.getOrDefault("play_queue_id", "0");
                if (queueId.equals("0") || !queues.containsKey(queueId)) {
                    queueId = String.valueOf(++lastQueueId);
                    queues.put(queueId, f.getOrDefault("game_key", ""));
                }
                data.addProperty("play_queue_id", Integer.parseInt(queueId));
                data.addProperty("queue_pos", queues.size());
                data.addProperty("game_key", queues.get(queueId));
                return reply(0, "ok", data);
            case "jyapi/cancelQueue":
                String cancelled = f.getOrDefault("play_queue_id", "");
                if (queues.remove(cancelled) == null) {
                    return reply(10003, "unknown play_queue_id " + cancelled, null);
                }
                data.addProperty("play_queue_id", Integer.parseInt(cancelled));
                return reply(0, "ok", data);
            default:
                return reply(404, "unknown route " + route, null);
        }
    }

    private static JsonObject reply(int status, String msg, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("msg", msg);
        reply.addProperty("status", status);
        reply.add("data", data);
        return reply;
    }
}

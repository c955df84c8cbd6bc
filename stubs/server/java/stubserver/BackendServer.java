// Stand-in for the app's own backend (the game server NetHander posts to; not to be had here).
// One small HTTP server on the loopback address with a port chosen at run time. It answers every
// NetHander route in the ResponseDao shape {"code","result","data","description"}, computed from
// the request and its in-memory state, seeded from stubs/server/backend.json (users and their
// diamonds, products, games with settings, virtual keys, loading image and quick-pay list,
// quality levels). It serves the images its replies name at {url}img/NAME from stubs/server/img/.
// A request it cannot read gets a non-zero code and a description.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class BackendServer {

    /** One request: its route ("PlayGame/GetJyToken", "Log/LogLogin", "img/key.png"...) and form. */
    public static final class Received {
        public final String route;
        public final Map<String, String> form;

        Received(String route, Map<String, String> form) {
            this.route = route;
            this.form = form;
        }

        @Override
        public String toString() {
            return route + " " + form;
        }
    }

    /** A play session, by ScId: minutes begun so far are charged. */
    private static final class Session {
        final long start = System.currentTimeMillis();
        int charged;
    }

    private static final String[] ORDER_STATES = {"abnormal", "purchased", "pending", "cancelled", "failed"};

    private final JsonObject seed;
    private final StubHttp http;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Set<String> deliveredTokens = new HashSet<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private int orderCount;

    private BackendServer(Path data) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getAsJsonObject();
        http = new StubHttp(this::answer, data.resolveSibling("img").toAbsolutePath().normalize());
    }

    /** Starts on 127.0.0.1 with a free port, seeded from stubs/server/backend.json. */
    public static BackendServer start() throws IOException {
        return new BackendServer(Paths.get("stubs/server/backend.json"));
    }

    /** "http://127.0.0.1:PORT/", the GameApiUrl and MoguExtUrl of the server list. */
    public String url() {
        return http.url();
    }

    public List<Received> received() {
        return http.received();
    }

    public void stop() {
        http.stop();
    }

    /** The user's diamonds now. */
    public synchronized int diamonds(String userId) {
        return user(userId).get("diamonds").getAsInt();
    }

    private synchronized JsonObject answer(String route, Map<String, String> f) {
        if (f == null) {
            return reply(1, null, "not a form post: " + route);
        }
        for (String field : new String[]{"UserId", "AppId", "BossId", "Version"}) {
            if (!f.containsKey(field)) {
                return reply(1, null, "missing field " + field);
            }
        }
        String userId = f.get("UserId");
        JsonObject game = seed.getAsJsonObject("games").getAsJsonObject(f.getOrDefault("GameId", ""));
        boolean needsGame = route.startsWith("PlayGame/Get") && !route.endsWith("GetJyToken")
                || route.equals("PlayGame/UpdatePlayTime") || route.equals("Order/GetQuickPayList");
        if (needsGame && game == null) {
            return reply(2, null, "unknown game " + f.get("GameId"));
        }
        JsonObject data = new JsonObject();
        switch (route) {
            case "PlayGame/GetJyToken":
                if (userId.isEmpty()) {
                    return reply(2, null, "UserId missing");
                }
                data.addProperty("JyToken", tokens.computeIfAbsent(userId, u -> "jy-" + UUID.randomUUID().toString().replace("-", "")));
                return reply(0, data, "");
            case "PlayGame/GetGameLoadingImage":
                data.add("LoadBgImage", image("Url", game.get("loadImage").getAsString()));
                data.add("IconImage", image("Url", game.get("icon").getAsString()));
                data.add("GameLoadTime", game.get("loadTime"));
                return reply(0, data, "");
            case "PlayGame/GetGameSetting":
                return reply(0, game.get("setting"), "");
            case "PlayGame/GetGameVirKeyboard":
                JsonArray keys = new JsonArray();
                for (JsonElement element : game.getAsJsonArray("keys")) {
                    JsonObject key = element.getAsJsonObject().deepCopy();
                    for (String name : new String[]{"image", "selectedImage"}) {
                        if (key.has(name)) {
                            key.add(name, image("url", key.get(name).getAsString()));
                        }
                    }
                    keys.add(key);
                }
                data.add("list", keys);
                return reply(0, data, "");
            case "PlayGame/UpdatePlayTime":
                return playTime(userId, game, f.getOrDefault("ScId", ""));
            case "PlayGame/DisplayGrade":
                JsonObject level = seed.getAsJsonObject("levels").getAsJsonObject(f.getOrDefault("Grade", ""));
                if (level == null || f.getOrDefault("ScId", "").isEmpty()) {
                    return reply(2, null, "unknown grade " + f.get("Grade") + " or ScId missing");
                }
                if (level.has("vipOnly") && user(userId).get("vip").getAsInt() <= 1) {
                    return reply(3, null, "grade " + f.get("Grade") + " is for VIP users");
                }
                JsonObject jy = new JsonObject();
                jy.addProperty("level_config", level.toString());
                data.add("JyData", jy);
                return reply(0, data, "");
            case "PlayGame/StopSession":
                sessions.remove(f.getOrDefault("ScId", ""));
                return reply(0, null, "");
            case "PlayGame/ExitGame":
                return exitGame(userId, f.getOrDefault("GameId", ""), f.getOrDefault("ScId", ""));
            case "Order/GetQuickPayList":
                JsonObject quickPay = game.getAsJsonObject("quickPay");
                JsonArray items = new JsonArray();
                for (JsonElement id : quickPay.getAsJsonArray("products")) {
                    JsonObject product = product(id.getAsString());
                    JsonObject item = new JsonObject();
                    item.add("backgroundImage", image("url", quickPay.get("image").getAsString()));
                    item.add("productId", id);
                    item.add("price", product.get("price"));
                    item.add("name", product.get("name"));
                    items.add(item);
                }
                data.add("quickPaymentId", quickPay.get("id"));
                data.add("diamondList", items);
                return reply(0, data, "");
            case "Order/GetOrderID":
                String productId = f.getOrDefault("ProductId", "");
                if (product(productId) == null) {
                    return reply(2, null, "unknown product " + productId);
                }
                String orderCode = String.format("OC%06d", ++orderCount);
                data.addProperty("OrderCode", orderCode);
                JsonObject order = data.deepCopy();
                order.addProperty("UserId", userId);
                order.addProperty("ProductId", productId);
                order.addProperty("State", "created");
                orders.put(orderCode, order);
                return reply(0, data, data.toString());
            case "Order/CompleteOrder":
                return completeOrder(userId, f);
            case "Order/GetOrderState":
                int state = parse(f.get("State"));
                if (state < 0 || state >= ORDER_STATES.length || f.getOrDefault("OrderCode", "").isEmpty()) {
                    return reply(2, null, "bad order state " + f.get("State") + " or OrderCode missing");
                }
                orders.computeIfAbsent(f.get("OrderCode"), c -> new JsonObject()).addProperty("State", ORDER_STATES[state]);
                return reply(0, null, "");
            case "Order/GetOrderStage2":
                JsonObject paid = orders.get(f.getOrDefault("OrderCode", ""));
                if (paid == null) {
                    return reply(2, null, "unknown order " + f.get("OrderCode"));
                }
                paid.addProperty("QuickPaymentId", f.getOrDefault("QuickPaymentId", ""));
                paid.addProperty("Stage", 2);
                return reply(0, null, "");
            case "Order/GetLineUpPopupQuickLog":
                return product(f.getOrDefault("ProductId", "")) == null
                        ? reply(2, null, "unknown product " + f.get("ProductId")) : reply(0, null, "");
            case "Log/LogActive":
            case "Log/LogLogin":
            case "Log/LogErr":
                return reply(0, null, "");
            default:
                return reply(404, null, "unknown route " + route);
        }
    }

    /** Charges every minute begun since the session's first report, then tells what is left. */
    private JsonObject playTime(String userId, JsonObject game, String scId) {
        if (scId.isEmpty()) {
            return reply(2, null, "ScId missing");
        }
        Session session = sessions.computeIfAbsent(scId, id -> new Session());
        JsonObject user = user(userId);
        boolean free = game.get("free").getAsBoolean();
        int cost = free ? 0 : game.get("diamondsPerMinute").getAsInt();
        int minutes = (int) ((System.currentTimeMillis() - session.start) / 60000) + 1;
        int due = (minutes - session.charged) * cost;
        int balance = user.get("diamonds").getAsInt();
        boolean enough = due <= balance;
        if (enough) {
            balance -= due;
            session.charged = minutes;
            user.addProperty("diamonds", balance);
        }
        int playable = free ? 24 * 60 : balance / Math.max(cost, 1);
        int countDown = game.get("countDownMinutes").getAsInt();
        JsonArray tips = new JsonArray();
        if (playable <= countDown) {
            tips.add("Only " + playable + " minutes of play left");
        }
        JsonObject data = new JsonObject();
        data.addProperty("PlayableTime", playable);
        data.addProperty("CountDownTime", countDown);
        data.addProperty("UserPlayMinute", String.valueOf(playable));
        data.addProperty("Tips", tips.toString());
        data.add("IsStopGameServer", game.get("stopServer"));
        data.add("StopServerText", game.get("stopServerText"));
        data.addProperty("IsFree", free);
        data.addProperty("MoguNum", balance);
        return enough ? reply(0, data, "") : reply(1, data, "Not enough diamonds: the game ends");
    }

    /** The end-of-game data (ExitGameBean's shape) for the session, which ends here. */
    private JsonObject exitGame(String userId, String gameId, String scId) {
        JsonObject game = seed.getAsJsonObject("games").getAsJsonObject(gameId);
        if (game == null || scId.isEmpty()) {
            return reply(2, null, "unknown game " + gameId + " or ScId missing");
        }
        Session session = sessions.remove(scId);
        int minutes = session == null ? 0 : session.charged;
        int balance = user(userId).get("diamonds").getAsInt();
        int cost = game.get("diamondsPerMinute").getAsInt();
        boolean low = !game.get("free").getAsBoolean() && balance / Math.max(cost, 1) <= game.get("countDownMinutes").getAsInt();
        JsonObject info = new JsonObject();
        info.add("Score", game.get("score"));
        info.add("IssuerName", game.get("issuer"));
        info.addProperty("moguNum", cost);
        info.addProperty("diamondNum", cost);
        info.addProperty("userMoguNum", balance);
        info.addProperty("userDiamondNum", balance);
        info.addProperty("playTime", minutes);
        info.add("typeList", game.get("types"));
        info.add("labelList", game.get("labels"));
        JsonObject website = new JsonObject();
        website.addProperty("IsShowWebsite", false);
        website.addProperty("url", "");
        JsonObject data = new JsonObject();
        data.addProperty("PlayMinutes", minutes);
        data.add("GameInfo", info);
        data.addProperty("popupPraise", minutes >= game.get("praiseAfterMinutes").getAsInt() ? 1 : 0);
        data.addProperty("OnlineShowPopupType", low ? 1 : 0);
        if (low) {
            JsonObject quickPay = game.getAsJsonObject("quickPay");
            JsonObject popup = new JsonObject();
            popup.add("ProductId", quickPay.getAsJsonArray("products").get(0));
            popup.addProperty("PlayTime", String.valueOf(cost == 0 ? 0 : balance / cost));
            popup.addProperty("ImageUrl", url() + "img/" + quickPay.get("image").getAsString());
            popup.addProperty("IsSub", false);
            data.add("PayGuidePopup", popup);
        }
        data.add("AchievementList", new JsonArray());
        data.add("WebsiteInfo", website);
        return reply(0, data, "");
    }

    /** Credits the product to the user once per order and per purchase token. */
    private JsonObject completeOrder(String userId, Map<String, String> f) {
        String orderCode = f.getOrDefault("OrderCode", "");
        String token = f.getOrDefault("PurchaseToken", "");
        String productId = f.getOrDefault("ProductId", "");
        JsonObject product = product(productId);
        if (orderCode.isEmpty() && !token.isEmpty() && "true".equals(f.get("IsSupplement"))) {
            // A purchase recovered from the store has no order of ours: it is keyed by its token.
            orderCode = "supplement-" + token;
        }
        if (product == null || orderCode.isEmpty()) {
            return reply(2, null, "unknown product " + productId + " or OrderCode missing");
        }
        JsonObject order = orders.computeIfAbsent(orderCode, c -> new JsonObject());
        if (order.has("Delivered") || deliveredTokens.contains(token)) {
            return reply(3, null, "order " + orderCode + " was already delivered");
        }
        if (order.has("ProductId") && !productId.equals(order.get("ProductId").getAsString())) {
            return reply(2, null, "order " + orderCode + " is for " + order.get("ProductId").getAsString());
        }
        JsonObject user = user(userId);
        int credited = product.get("diamonds").getAsInt();
        user.addProperty("diamonds", user.get("diamonds").getAsInt() + credited);
        if (product.has("vip")) {
            user.addProperty("vip", Math.max(user.get("vip").getAsInt(), product.get("vip").getAsInt()));
        }
        order.addProperty("ProductId", productId);
        order.addProperty("Delivered", true);
        if (!token.isEmpty()) {
            deliveredTokens.add(token);
        }
        JsonObject data = new JsonObject();
        data.addProperty("OrderCode", orderCode);
        data.addProperty("ProductId", productId);
        data.addProperty("Credited", credited);
        data.add("Diamonds", user.get("diamonds"));
        data.add("VipType", user.get("vip"));
        return reply(0, data, "delivered");
    }

    private JsonObject user(String userId) {
        return users.computeIfAbsent(userId, id -> {
            JsonObject seeded = seed.getAsJsonObject("users").getAsJsonObject(id);
            return (seeded != null ? seeded : seed.getAsJsonObject("defaultUser")).deepCopy();
        });
    }

    private JsonObject product(String productId) {
        return seed.getAsJsonObject("products").getAsJsonObject(productId);
    }

    private JsonObject image(String key, String name) {
        JsonObject image = new JsonObject();
        image.addProperty(key, url() + "img/" + name);
        return image;
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JsonObject reply(int code, JsonElement data, String description) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("result", code == 0 ? 0 : 1);
        reply.add("data", data);
        reply.addProperty("description", description);
        return reply;
    }
}

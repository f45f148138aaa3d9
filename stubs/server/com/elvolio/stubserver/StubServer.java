// Stand-in for the app's servers (shop API, community server, circle list, websocket, update APK): one MockWebServer on 127.0.0.1 answering from stubs/server/data.json.
package com.elvolio.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * 桩服务器. 端口取系统属性 stub.port (默认 18089), 数据取 stub.data (默认 stubs/server/data.json).
 * 每个回答都由请求和 {@link #data} 算出; 测试可直接改 data (如 data.remove("popup")), reload() 复原.
 * 地址 (pom 里 surefire 的 systemPropertyVariables): community.url = /, shop.url = /api/, shop.web = 根,
 * circle.url = /im/App/circleLists, ws.url = /hotel/webSocket; APK 在 /download/, 图片 *.png, H5 页 /pages/ 与 /dcweb/.
 */
public class StubServer {
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR42mM4gwMwDC0JAMg9mQGdaa52AAAAAElFTkSuQmCC");
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** MockWebServer's own logger, kept so its level stays set. */
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());
    private static StubServer instance;

    public final MockWebServer server = new MockWebServer();
    /** "http://127.0.0.1:port/", written for every "{base}" in the data. */
    public final String base;
    /** The data the answers are computed from. */
    public volatile JsonObject data;
    /** "METHOD path [form body]" of every request, oldest first; tests may clear it. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    private volatile boolean stopped;

    /** Starts the server once per JVM (again if it was shut down) and returns it. */
    public static synchronized StubServer start() {
        if (instance != null && !instance.stopped) {
            return instance;
        }
        int port = Integer.getInteger("stub.port", 18089);
        for (int i = 0; ; i++) {
            try {
                instance = new StubServer(port);
                return instance;
            } catch (IOException e) {
                // the port is held, e.g. by the server of another Robolectric sandbox in this JVM: ask it to stop
                if (i == 30) throw new UncheckedIOException(e);
                if (i == 0) {
                    try {
                        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + port + "/__shutdown").build()).execute().close();
                    } catch (IOException ignored) {
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    throw new IllegalStateException(ie);
                }
            }
        }
    }

    private StubServer(int port) throws IOException {
        base = "http://127.0.0.1:" + port + "/";
        QUIET.setLevel(Level.WARNING);
        reload();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                return answer(r);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    /** Reads the data file again, dropping every change a test made. */
    public void reload() {
        try {
            byte[] bytes = Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/server/data.json")));
            data = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private synchronized MockResponse answer(RecordedRequest r) {
        HttpUrl url = r.getRequestUrl();
        String path = url.encodedPath();
        String body = r.getBody().clone().readUtf8();
        log.add(r.getMethod() + " " + r.getPath() + (body.isEmpty() ? "" : " " + body));
        Map<String, String> q = new HashMap<>();
        for (String n : url.queryParameterNames()) q.put(n, url.queryParameter(n));
        try {
            for (String kv : body.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String auth = r.getHeader("Authorization");
        JsonObject shopUser = auth == null ? null : user("shop.token", auth.replaceFirst("(?i)^Bearer\\s+", ""));
        JsonObject zdyUser = user("Accesstoken", q.get("Accesstoken"));
        switch (path) {
            // ---- 商城接口: {status, msg, data} ----
            case "/api/login": {
                JsonObject u = user("phone", q.get("account"));
                if (u == null || !u.get("password").getAsString().equals(q.get("password"))) return shop(400, "账号或密码错误", null);
                return shop(200, "登录成功", obj("token", u.getAsJsonObject("shop").get("token")));
            }
            case "/api/store_list":
                return shop(200, "ok", obj("list", page(arr("stores"), q)));
            case "/api/category":
                return shop(200, "ok", arr("categories"));
            case "/api/products":
                return shop(200, "ok", page(filter(filter(arr("products"), "cid", q.get("cid")), "store_id", q.get("store_id")), q));
            case "/api/seckill/index":
                return shop(200, "ok", obj("seckillTime", arr("seckill_times")));
            case "/api/index":
                return shop(200, "ok", arr("shortcuts"));
            case "/api/menu":
                return shop(200, "ok", arr("menus"));
            case "/api/menu/user":
                return shop(200, "ok", obj("routine_my_menus", arr("user_menus")));
            case "/api/coupons":
                return shop(200, "ok", obj("list", arr("coupons")));
            case "/api/popup":
                return data.get("popup") instanceof JsonObject ? shop(200, "ok", data.get("popup")) : shop(400, "暂无活动", null);
            case "/api/product/code": {
                JsonArray found = filter(arr("products"), "bar_code", q.get("bar_code") == null ? "" : q.get("bar_code"));
                return found.size() > 0 ? shop(200, "ok", found.get(0)) : shop(400, "商品不存在", null);
            }
            case "/api/cart/count":
            case "/api/user":
            case "/api/user/rand_code": {
                if (auth == null) return shop(410001, "请先登录", null);
                if (shopUser == null) return shop(410000, "登录已过期,请重新登录", null);
                JsonObject s = shopUser.getAsJsonObject("shop").deepCopy();
                if (path.endsWith("count")) return shop(200, "ok", obj("count", s.get("cart_count")));
                if (path.endsWith("rand_code")) return shop(200, "ok", obj("code", s.get("pay_code")));
                s.remove("token");
                return shop(200, "ok", s);
            }
            // ---- 社区服务器: {errcode, errmsg, result} ----
            case "/dcapi/Login": {
                JsonObject u = user("phone", q.get("phone"));
                if (u == null) return zdy(1, "用户不存在", null);
                if (!u.get("password").getAsString().equals(q.get("password"))) return zdy(1, "密码错误", null);
                return zdy(0, "登录成功", view(u));
            }
            case "/dcapi/UserInfo":
            case "/dcapi/DoorList":
            case "/dcapi/OpenDoor": {
                if (zdyUser == null) return zdy(2, "token失效", null);
                if (path.endsWith("UserInfo")) return zdy(0, "ok", view(zdyUser));
                JsonArray doors = new JsonArray();
                for (JsonElement d : arr("doors")) {
                    if (zdyUser.getAsJsonArray("doors").contains(d.getAsJsonObject().get("DevCode"))) doors.add(d);
                }
                if (path.endsWith("DoorList")) return zdy(0, "ok", doors);
                JsonArray door = filter(doors, "DevCode", q.get("DoorDevId") == null ? "" : q.get("DoorDevId"));
                if (door.size() == 0) return zdy(1, "无此门禁权限", null);
                if ("1".equals(door.get(0).getAsJsonObject().get("DevState").getAsString())) return zdy(3, "门禁设备离线", null);
                return zdy(0, "开门成功", null);
            }
            case "/dcapi/AppUpdate":
                return zdy(0, "ok", data.get("version"));
            // ---- 邻里圈, websocket ----
            case "/im/App/circleLists": {
                JsonObject o = obj("code", 1);
                o.addProperty("msg", "ok");
                o.add("data", arr("circle"));
                return json(o);
            }
            case "/hotel/webSocket":
                return socket();
            case "/__shutdown":
                stopped = true;
                new Thread(() -> {
                    try {
                        Thread.sleep(50);
                        server.shutdown();
                    } catch (Exception ignored) {
                    }
                }).start();
                return new MockResponse().setBody("bye");
        }
        if (path.startsWith("/api/seckill/list/")) {
            return shop(200, "ok", page(filter(arr("seckill_items"), "time_id", path.substring(18)), q));
        }
        if (path.startsWith("/download/")) {
            return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                    .setBody(new Buffer().write(new byte[data.get("apk_size").getAsInt()]));
        }
        if (path.endsWith(".png") || path.endsWith(".jpg")) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(PNG));
        }
        if (path.startsWith("/pages/") || path.startsWith("/dcweb/")) {
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><body><h3>" + path + "</h3></body></html>");
        }
        return new MockResponse().setResponseCode(404).setBody("{\"status\":404,\"msg\":\"not found\"}");
    }

    /** Sends ws_messages on open, answers a close. */
    private MockResponse socket() {
        JsonArray messages = arr("ws_messages");
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                for (JsonElement m : messages) webSocket.send(m.getAsString());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, reason);
            }
        });
    }

    /** The user whose key (or "shop." key) equals value, else null. */
    private JsonObject user(String key, String value) {
        if (value == null) return null;
        for (JsonElement e : arr("users")) {
            JsonObject u = e.getAsJsonObject();
            JsonElement v = key.startsWith("shop.") ? u.getAsJsonObject("shop").get(key.substring(5)) : u.get(key);
            if (v != null && value.equals(v.getAsString())) return u;
        }
        return null;
    }

    /** The community server's view of a user: all but password, doors and the shop account. */
    private static JsonObject view(JsonObject user) {
        JsonObject v = user.deepCopy();
        v.remove("password");
        v.remove("doors");
        v.remove("shop");
        return v;
    }

    private JsonArray arr(String key) {
        return data.get(key) instanceof JsonArray ? data.getAsJsonArray(key) : new JsonArray();
    }

    /** Items whose key equals value; all when value is null. */
    private static JsonArray filter(JsonArray items, String key, String value) {
        if (value == null) return items;
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && value.equals(v.getAsString())) out.add(e);
        }
        return out;
    }

    /** Page "page" (from 1) of "limit" items. */
    private static JsonArray page(JsonArray items, Map<String, String> q) {
        int page = Math.max(1, num(q.get("page"), 1)), limit = Math.max(1, num(q.get("limit"), Math.max(1, items.size())));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(items.size(), page * limit); i++) out.add(items.get(i));
        return out;
    }

    private static int num(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return o;
    }

    private MockResponse shop(int status, String msg, JsonElement d) {
        JsonObject o = obj("status", status);
        o.addProperty("msg", msg);
        o.add("data", d == null ? JsonNull.INSTANCE : d);
        return json(o);
    }

    private MockResponse zdy(int errcode, String errmsg, JsonElement result) {
        JsonObject o = obj("errcode", errcode);
        o.addProperty("errmsg", errmsg);
        o.add("result", result == null ? JsonNull.INSTANCE : result);
        return json(o);
    }

    private MockResponse json(JsonObject o) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(GSON.toJson(o).replace("{base}", base));
    }
}

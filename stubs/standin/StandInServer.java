// Stand-in for the SDK's platform server and the game's server (neither can be had here): one HTTPS server on 127.0.0.1:443 with real in-memory state (sessions, users, tokens, orders, reports), written from the SDK's requests.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StandInServer {
    private static final String SDK = "https://sdk-server.example";
    private static final String DEFAULT_KEY = "ZmL2dEs8";
    /** Catalogue: game productId -> {google sku, price, currency}. */
    private static final Map<String, String[]> PRODUCTS = new LinkedHashMap<String, String[]>();

    static {
        PRODUCTS.put("3550", new String[] {"com.lanrinex.mingyunzhilun.gem66", "0.99", "USD"});
        PRODUCTS.put("3551", new String[] {"com.lanrinex.mingyunzhilun.gem330", "4.99", "USD"});
    }

    private static class User {
        String userId;
        String userName = "";
        String password;
        String userPhone = "";
        String userEmail = "";
        int userType;
        String accessToken = random();
        JSONObject limit;
    }

    private static HttpsServer server;
    private static final Set<String> sessions = new HashSet<String>();
    private static final Map<String, User> users = new LinkedHashMap<String, User>();
    private static final Map<String, String> thirdLinks = new HashMap<String, String>();
    private static final Map<String, String> tokens = new HashMap<String, String>();
    private static final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
    private static final List<JSONObject> statistics = new ArrayList<JSONObject>();
    private static final List<JSONObject> notifyPay = new ArrayList<JSONObject>();
    private static int nextUserId = 10001;
    private static int nextOrderId = 100001;

    public static synchronized void start(String keyStorePath, char[] password) {
        if (server != null) {
            return;
        }
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStorePath)) {
                store.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", StandInServer::handle);
            // Started from a daemon thread so that the server's dispatcher thread is a daemon too.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public static synchronized void reset() {
        sessions.clear();
        users.clear();
        thirdLinks.clear();
        tokens.clear();
        orders.clear();
        statistics.clear();
        notifyPay.clear();
        nextUserId = 10001;
        nextOrderId = 100001;
    }

    public static synchronized List<JSONObject> records(String kind) {
        return new ArrayList<JSONObject>("statistics".equals(kind) ? statistics : notifyPay);
    }

    public static synchronized JSONObject order(String orderId) {
        JSONObject o = orders.get(orderId);
        try {
            return o == null ? null : new JSONObject(o.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange exchange) {
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String reply = answer(exchange.getRequestURI().getPath(), body);
            byte[] out = (reply == null ? "{}" : reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length);
            exchange.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    /** The reply text for a request, or null for an unknown path. */
    private static synchronized String answer(String path, String body) throws Exception {
        switch (path) {
            case "/platform/init":
                return init(new JSONObject(body)).toString();
            case "/ucenter":
                return ucenter(new JSONObject(body)).toString();
            case "/palmBilling/order/create.do":
                return createOrder(new JSONObject(body)).toString();
            case "/palmBilling/googlePlayPay/propList.do": {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String[]> p : PRODUCTS.entrySet()) {
                    list.put(new JSONObject().put("productId", p.getValue()[0]).put("code", p.getKey()));
                }
                return ok(list).toString();
            }
            case "/palmBilling/googlePlayPay/query.do":
                return new JSONObject().put("result", query(form(body)) ? "OK" : "fail").toString();
            case "/statistics":
                statistics.add(new JSONObject(body));
                return ok(new JSONObject()).toString();
            case "/user_auth.php": {
                String userId = tokens.get(form(body).optString("tokenId"));
                if (userId == null) {
                    return new JSONObject().put("code", 1).put("msg", "invalid token").toString();
                }
                return new JSONObject().put("code", 0)
                        .put("data", new JSONObject().put("user_id", userId)).toString();
            }
            case "/notify_pay.php":
                notifyPay.add(form(body));
                return new JSONObject().put("code", 0).toString();
            default:
                return null;
        }
    }

    private static JSONObject init(JSONObject req) throws Exception {
        if (!req.optString("serviceId").startsWith("2000")) {
            return fail("2001", "unknown serviceId");
        }
        String sessionId = random();
        sessions.add(sessionId);
        return ok(new JSONObject()
                .put("sessionId", sessionId)
                .put("activateTokenId", random())
                .put("userCentreUrl", SDK + "/ucenter")
                .put("billingUrl", SDK)
                .put("statisticsUrl", SDK + "/statistics")
                .put("accountLoginUrl", SDK + "/page/login")
                .put("accountSwittchLoginUrl", SDK + "/page/switch")
                .put("accountIndex", SDK + "/page/index")
                .put("accountMenuUrl", SDK + "/page/menu")
                .put("accountBindUrl", SDK + "/page/bind")
                .put("accountUpgradeUrl", SDK + "/page/upgrade")
                .put("payUpgradeUrl", SDK + "/page/payUpgrade")
                .put("feedbackUrl", SDK + "/page/feedback")
                .put("payIdentityAuth", 0));
    }

    private static JSONObject ucenter(JSONObject req) throws Exception {
        if (!sessions.contains(req.optString("sessionId"))) {
            return fail("2002", "invalid session");
        }
        switch (req.optString("service")) {
            case "palm.platform.ucenter.touristLogin": {
                User user = users.get(req.optString("userId"));
                if (user == null) {
                    user = newUser(1);
                    user.userName = "guest" + user.userId;
                } else if (user.userType != 1) {
                    return fail("1004", "not a tourist");
                }
                return login(user, "name", "touristLogin");
            }
            case "palm.platform.ucenter.login": {
                String name = req.optString("userName");
                String pwd = req.optString("userPwd");
                if (name.isEmpty() || pwd.isEmpty()) {
                    return fail("1000", "empty name or password");
                }
                String kind = name.matches("[0-9]+") ? "phone" : name.contains("@") ? "email" : "name";
                User user = find(name);
                if (user == null) {
                    user = newUser(0);
                    user.password = pwd;
                    user.userName = kind.equals("name") ? name : "user" + user.userId;
                    user.userPhone = kind.equals("phone") ? name : "";
                    user.userEmail = kind.equals("email") ? name : "";
                } else if (!pwd.equals(user.password)) {
                    return fail("1001", "wrong password");
                }
                return login(user, kind, "accessTokenLogin");
            }
            case "palm.platform.ucenter.accessTokenLogin": {
                User user = find(req.optString("userName"));
                if (user == null || !user.accessToken.equals(req.optString("accessToken"))) {
                    return fail("1005", "invalid access token");
                }
                return login(user, "name", "accessTokenLogin");
            }
            case "palm.platform.ucenter.thirdLogin": {
                String key = thirdKey(req);
                if (key == null) {
                    return fail("1006", "missing account id");
                }
                User user = users.get(thirdLinks.get(key));
                if (user == null) {
                    JSONObject params = req.optJSONObject("sdkParams");
                    user = newUser(0);
                    user.userName = params.optString("DisplayName", params.optString("NickName",
                            key.replace(':', '_')));
                    thirdLinks.put(key, user.userId);
                }
                JSONObject reply = login(user, "name", "thirdHiddenLogin");
                reply.getJSONObject("data").put("userPlatformId", req.optString("userPlatformId"));
                return reply;
            }
            case "palm.platform.ucenter.hurryBindThirdUser": {
                User user = users.get(req.optString("originalUserId"));
                if (user == null) {
                    return fail("1007", "unknown user");
                }
                String key = thirdKey(req);
                if (key == null) {
                    return fail("1006", "missing account id");
                }
                String linked = thirdLinks.get(key);
                if (linked != null && !linked.equals(user.userId)) {
                    return fail("1003", "account bound to another user");
                }
                thirdLinks.put(key, user.userId);
                user.userType = req.optInt("userType");
                return login(user, "name", "thirdHiddenLogin");
            }
            case "palm.platform.ucenter.setLimit": {
                User user = users.get(req.optString("userId"));
                if (user == null) {
                    return fail("1007", "unknown user");
                }
                String isLimit = req.optString("isLimit");
                user.limit = isLimit.equals("0") ? null
                        : new JSONObject().put("isLimit", isLimit).put("limitDesc", req.optString("limitDesc"));
                return ok(new JSONObject());
            }
            default:
                return fail("1999", "unknown service");
        }
    }

    private static User newUser(int userType) {
        User user = new User();
        user.userId = String.valueOf(nextUserId++);
        user.userType = userType;
        users.put(user.userId, user);
        return user;
    }

    /** The user whose name, phone or e-mail is the identifier, or null. */
    private static User find(String identifier) {
        for (User user : users.values()) {
            if (identifier.equals(user.userName) || identifier.equals(user.userPhone)
                    || identifier.equals(user.userEmail)) {
                return user;
            }
        }
        return null;
    }

    /** "<userPlatformId>:<accountId>" for a third-party account, or null if the id is missing. */
    private static String thirdKey(JSONObject req) {
        String platform = req.optString("userPlatformId");
        JSONObject params = req.optJSONObject("sdkParams");
        String field = platform.equals("0494") ? "Id" : platform.equals("0231") ? "Uid"
                : platform.equals("0493") ? "identityToken" : null;
        String id = params == null || field == null ? "" : params.optString(field);
        return id.isEmpty() ? null : platform + ":" + id;
    }

    /** Logs the user in: issues a new game token and answers the login data. */
    private static JSONObject login(User user, String currentUserType, String loginType) throws Exception {
        String token = random();
        tokens.put(token, user.userId);
        JSONObject data = new JSONObject()
                .put("userId", user.userId)
                .put("userName", user.userName)
                .put("userType", user.userType)
                .put("userPhone", user.userPhone)
                .put("userEmail", user.userEmail)
                .put("currentUserType", currentUserType)
                .put("userLoginType", loginType)
                .put("token", token)
                .put("userIdentity", "0");
        if (!loginType.equals("touristLogin")) {
            data.put("userPwd", user.accessToken);
        }
        if (user.limit != null) {
            data.put("limit", user.limit);
        }
        return ok(data);
    }

    private static JSONObject createOrder(JSONObject req) throws Exception {
        if (!users.containsKey(req.optString("userId"))) {
            return fail("3001", "unknown user");
        }
        String productId = req.optString("productId");
        String[] product = PRODUCTS.get(productId);
        if (product == null) {
            return fail("3002", "unknown product");
        }
        String orderId = "ZL" + nextOrderId++;
        orders.put(orderId, new JSONObject()
                .put("orderId", orderId)
                .put("userId", req.optString("userId"))
                .put("productId", productId)
                .put("google_product_id", product[0])
                .put("state", "created")
                .put("googleOrderId", "")
                .put("extension", req.optString("extension"))
                .put("gamedDeliverUrl", req.optString("gamedDeliverUrl")));
        return ok(new JSONObject()
                .put("orderId", orderId)
                .put("google_product_id", product[0])
                .put("productId", productId)
                .put("price", product[1])
                .put("currency", product[2]));
    }

    /** Checks an encrypted purchase report and marks the order paid; false on any mismatch. */
    private static boolean query(JSONObject form) {
        try {
            String key = des(form.optString("dk"), DEFAULT_KEY);
            JSONObject req = new JSONObject(des(form.optString("jsonStr"), key));
            JSONObject o = orders.get(req.optString("ssid"));
            String googleOrderId = req.optString("other_ssid");
            String sign = md5(req.optString("ssid") + "|" + googleOrderId + "|" + req.optString("result")
                    + "|" + req.optString("goodid") + "|null");
            if (o == null || !sign.equals(req.optString("sign")) || req.optInt("result") != 1
                    || !o.optString("google_product_id").equals(req.optString("goodid"))) {
                return false;
            }
            if (o.optString("state").equals("paid")) {
                return o.optString("googleOrderId").equals(googleOrderId);
            }
            o.put("state", "paid").put("googleOrderId", googleOrderId);
            deliver(o);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Posts the paid order to the game's delivery URL, if it gave one, on a thread of its own: the reply is not held up. */
    private static void deliver(JSONObject order) throws Exception {
        if (order.getString("gamedDeliverUrl").isEmpty()) {
            return;
        }
        String form = "orderId=" + URLEncoder.encode(order.getString("orderId"), "UTF-8")
                + "&extension=" + URLEncoder.encode(order.getString("extension"), "UTF-8")
                + "&productId=" + URLEncoder.encode(order.getString("productId"), "UTF-8");
        URL url = new URL(order.getString("gamedDeliverUrl"));
        new Thread(() -> {
            try {
                HttpURLConnection post = (HttpURLConnection) url.openConnection();
                post.setDoOutput(true);
                post.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
                post.getInputStream().readAllBytes();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "stand-in-delivery").start();
    }

    /** DES/ECB decryption of lower-case hex with the first 8 bytes of the key, as UTF-8 text. */
    private static String des(String hex, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DES"));
        return new String(cipher.doFinal(HexFormat.of().parseHex(hex)), StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return HexFormat.of().formatHex(digest);
    }

    private static JSONObject form(String body) throws Exception {
        JSONObject fields = new JSONObject();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("status", "1").put("errorCode", "0").put("errorDesc", "").put("data", data);
    }

    private static JSONObject fail(String code, String desc) throws Exception {
        return new JSONObject().put("status", "0").put("errorCode", code).put("errorDesc", desc);
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

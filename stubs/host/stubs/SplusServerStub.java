/*
 * Stand-in for the SDK's own server (login, orders, data logs), which cannot be had here. A small
 * HTTP server on this machine, at the port of APIConstants.SPLUS_URL; the tests and the README's
 * start command start it. Every answer is computed from the request it gets.
 */
package stubs;

import com.android.splus.sdk.apiinterface.APIConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplusServerStub {

    private final String appKey;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, String> uids = new HashMap<>();
    private final Set<String> orders = new HashSet<>();
    private final Set<String> paidOrders = new HashSet<>();
    private final List<JSONObject> dataLogs = new ArrayList<>();
    private int paySwitch = 0;
    private int nextUid = 10001;
    private int nextOrder = 1;

    private SplusServerStub(String appKey) throws IOException {
        this.appKey = appKey;
        int port = URI.create(APIConstants.SPLUS_URL).getPort();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(executor);
        route(APIConstants.LOGIN_URL, this::login);
        route(APIConstants.PAY_URL, this::createOrder);
        route(APIConstants.SPLUS_URL + "/order/check", this::checkOrder);
        route(APIConstants.SPLUS_URL + "/order/pay", p -> payPage(p.get("orderid")));
        route(APIConstants.DATA_LOG_URL_API, this::dataLog);
        route(APIConstants.DATA_LOG_URL_TIME, p -> String.valueOf(System.currentTimeMillis() / 1000));
        server.start();
    }

    /** Starts the server with the game's app key from src/main/assets/splusdkconfig.properties. */
    public static SplusServerStub start() throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new java.io.FileInputStream("src/main/assets/splusdkconfig.properties")) {
            properties.load(in);
        }
        return start(properties.getProperty("splusGameKey"));
    }

    public static SplusServerStub start(String appKey) throws IOException {
        return new SplusServerStub(appKey);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Server setting: 1 sends the H5 pay page's address with each new order. */
    public synchronized void setPaySwitch(int paySwitch) {
        this.paySwitch = paySwitch;
    }

    /** Marks an order paid, as the payment's notification would. */
    public synchronized void markPaid(String orderId) {
        paidOrders.add(orderId);
    }

    /** The data-log entries received so far. */
    public synchronized List<JSONObject> dataLogs() {
        return new ArrayList<>(dataLogs);
    }

    private interface Endpoint {
        String answer(Map<String, String> params) throws Exception;
    }

    private void route(String url, Endpoint endpoint) {
        server.createContext(URI.create(url).getPath(), exchange -> {
            byte[] body;
            int status = 200;
            try {
                String answer;
                synchronized (this) {
                    answer = endpoint.answer(params(exchange));
                }
                body = answer.getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                status = 500;
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        for (String part : new String[] { query, body.toString(StandardCharsets.UTF_8) }) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            for (String pair : part.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private String login(Map<String, String> p) throws Exception {
        String partner = p.getOrDefault("partner", "");
        if (!md5(p.get("deviceno") + p.get("gameid") + partner + p.get("referer") + p.get("time") + appKey).equals(p.get("sign"))) {
            return refuse("sign error");
        }
        String account = p.getOrDefault("partner_uid", "");
        if (account.isEmpty()) {
            account = p.getOrDefault("partner_sessionid", "");
        }
        if (account.isEmpty()) {
            return refuse("partner_uid and partner_sessionid are empty");
        }
        String key = partner + "/" + account;
        boolean isNew = !uids.containsKey(key);
        if (isNew) {
            uids.put(key, String.valueOf(nextUid++));
        }
        String uid = uids.get(key);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject data = new JSONObject()
                .put("uid", uid)
                .put("username", "splus" + uid)
                .put("sessionID", UUID.randomUUID().toString())
                .put("timestamp", timestamp)
                .put("sign", md5(uid + timestamp + appKey))
                .put("partner_uid", account)
                .put("partner", Integer.parseInt(partner))
                .put("partnerCode", partnerCode(partner))
                .put("partnerName", partnerCode(partner))
                .put("isNewUser", isNew ? "1" : "0");
        return new JSONObject().put("code", 1).put("data", data).toString();
    }

    private String createOrder(Map<String, String> p) throws Exception {
        String partner = p.getOrDefault("partner", "");
        String money = p.get("money");
        if (!md5(p.get("gameid") + p.get("deviceno") + partner + p.get("uid") + money + p.get("time") + appKey).equals(p.get("sign"))) {
            return refuse("sign error");
        }
        String orderId = "SP" + p.get("time") + String.format("%04d", nextOrder++);
        orders.add(orderId);
        JSONObject data = new JSONObject()
                .put("paySwitch", paySwitch)
                .put("productId", p.getOrDefault("productId", ""))
                .put("partner", partner)
                .put("partnerCode", partnerCode(partner))
                .put("isSendPayData", "1")
                .put("money", money)
                .put("sign", md5(orderId + money + appKey));
        if (paySwitch == 1) {
            data.put("payUrl", APIConstants.SPLUS_URL + "/order/pay?orderid=" + orderId);
        }
        return new JSONObject().put("code", 1).put("orderid", orderId).put("data", data).toString();
    }

    private String checkOrder(Map<String, String> p) throws Exception {
        if (!md5(p.get("gameid") + p.get("deviceno") + p.get("partner") + p.get("time") + appKey).equals(p.get("sign"))) {
            return refuse("sign error");
        }
        String orderId = p.getOrDefault("orderid", "");
        JSONObject data = new JSONObject().put("status", paidOrders.contains(orderId) ? "1" : "0").put("orderid", orderId);
        return new JSONObject().put("code", 1).put("data", data).toString();
    }

    private String payPage(String orderId) {
        if (!orders.contains(orderId)) {
            return "<html><body>no such order</body></html>";
        }
        return "<html><body><p>" + orderId + "</p>"
                + "<button onclick=\"sdk.onPaySuccess('" + orderId + "')\">支付</button>"
                + "<button onclick=\"sdk.onPayCanle()\">取消</button></body></html>";
    }

    private String dataLog(Map<String, String> p) throws Exception {
        String data = p.getOrDefault("data", "").trim();
        List<JSONObject> entries = new ArrayList<>();
        try {
            if (data.startsWith("[")) {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    Object entry = array.get(i);
                    entries.add(entry instanceof JSONObject ? (JSONObject) entry : new JSONObject(String.valueOf(entry)));
                }
            } else {
                entries.add(new JSONObject(data));
            }
        } catch (Exception e) {
            return new JSONObject().put("code", "0").put("msg", "data is not json").toString();
        }
        dataLogs.addAll(entries);
        return new JSONObject().put("code", "1").toString();
    }

    private static String partnerCode(String partner) {
        return "0".equals(partner) ? "test" : "3".equals(partner) ? "uc" : "p" + partner;
    }

    private static String refuse(String msg) throws Exception {
        return new JSONObject().put("code", 0).put("msg", msg).toString();
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

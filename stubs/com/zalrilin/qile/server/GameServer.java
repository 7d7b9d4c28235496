// Stand-in for the game's server and the data center, which are not rebuilt here. It listens on
// 127.0.0.1 and is made the HTTP proxy, so every URL the code names reaches it unchanged. It signs
// each payment order with the merchant's private key, which stays on the server.
package com.zalrilin.qile.server;

import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Records each request it receives and answers with status 200: a JSON order on
 * /service/pay/huawei gets a fresh request id and an RSA sign over the filled request, a role_info
 * query gets the creation time first stored for its pid, in seconds, and any other path gets "ok".
 * start must run before requests arrive; stop clears the proxy properties and halts the server
 * without waiting.
 */
public class GameServer {

    /** Each request as "METHOD uri body". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Long> createTimes = new ConcurrentHashMap<>();
    private final AtomicLong orders = new AtomicLong(System.currentTimeMillis());
    private HttpServer server;
    /** The merchant's key pair, made once; Huawei holds the public key. */
    public static final KeyPair KEYS;

    static {
        try {
            KEYS = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        URI uri = exchange.getRequestURI();
        requests.add(exchange.getRequestMethod() + " " + uri + " " + body);
        String answer = "ok";
        if ("/service/pay/huawei".equals(uri.getPath())) {
            answer = order(uri, body);
        } else if ("/service/role_info".equals(uri.getPath())) {
            String pid = "";
            for (String pair : String.valueOf(uri.getQuery()).split("&")) {
                pid = pair.startsWith("pid=") ? pair.substring(4) : pid;
            }
            long now = System.currentTimeMillis() / 1000;
            answer = "{\"create_time\":" + createTimes.computeIfAbsent(pid, key -> now) + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** A new order id and the request's sign for an order with an openid and an amount, else ret 1. */
    private String order(URI uri, String body) {
        try {
            JSONObject order = new JSONObject(body);
            if (order.optString("openid").isEmpty() || order.optString("amount").isEmpty()) {
                return "{\"ret\":1}";
            }
            PayReq req = new PayReq();
            req.productName = order.getString("productName");
            req.productDesc = order.getString("productDesc");
            req.merchantId = order.getString("merchantId");
            req.applicationID = order.getString("applicationID");
            req.amount = order.getString("amount");
            req.requestId = String.valueOf(orders.incrementAndGet());
            req.sdkChannel = order.getInt("sdkChannel");
            req.url = uri.toString().replace("/service/pay/", "/service/confirm/");
            req.currency = "CNY";
            req.country = "CN";
            req.urlVer = "2";
            String sign = PaySignUtil.rsaSign(PaySignUtil.getStringForSign(req),
                    Base64.getEncoder().encodeToString(KEYS.getPrivate().getEncoded()));
            return new JSONObject().put("ret", 0).put("requestId", req.requestId)
                    .put("sign", sign).put("m_companyName", "Game Server").toString();
        } catch (JSONException e) {
            return "{\"ret\":1}";
        }
    }
}

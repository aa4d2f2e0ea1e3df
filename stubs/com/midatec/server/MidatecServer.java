// Stand-in for midatec's server (api.midatec.com/ads.php and the payment server's /payment/unifiedpay/),
// which can't be reached here. An HTTP server on 127.0.0.1; starting it routes this JVM's https URLs to it,
// so the app's fixed addresses stay as written. The ads config and the price table are the data files
// beside this one; a test's call may set another ads config, or record a purchase.
package com.midatec.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MidatecServer {
    private static final Gson gson = new Gson();
    private static final Set<String> purchased = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger orders = new AtomicInteger();
    private static final String PORT = "midatec.server.port";
    private static HttpServer server;
    private static volatile String adsConfig;

    /** Starts the server (once) and routes https to it; answers its port. The port is kept in a system
     *  property, so that the JVM's one routing serves the server of whichever class loader started last. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/ads.php", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    answer(exchange, 200, adsConfig != null ? adsConfig : resource("ads.json"));
                }
            });
            server.createContext("/payment/unifiedpay/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    String json = new String(Base64.getMimeDecoder().decode(read(exchange.getRequestBody())), StandardCharsets.UTF_8);
                    answer(exchange, 200, gson.toJson(pay(gson.fromJson(json, JsonObject.class))));
                }
            });
            server.start();
        }
        if (System.getProperty(PORT) == null) {
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                @Override
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    if (!"https".equals(protocol)) {
                        return null;
                    }
                    return new URLStreamHandler() {
                        @Override
                        protected URLConnection openConnection(URL url) throws IOException {
                            return new URL("http", "127.0.0.1", Integer.getInteger(PORT), url.getFile()).openConnection();
                        }
                    };
                }
            });
        }
        int port = server.getAddress().getPort();
        System.setProperty(PORT, String.valueOf(port));
        return port;
    }

    /** Stops the server: requests fail to connect until it starts again. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Serves this ads config instead of the data file's; null goes back to the file. */
    public static void setAdsConfig(String json) {
        adsConfig = json;
    }

    /** Records that this product was bought on this server. */
    public static void recordPurchase(String productId) {
        purchased.add(productId);
    }

    /** Forgets the purchases and the ads config that tests set. */
    public static void reset() {
        purchased.clear();
        adsConfig = null;
    }

    private static Map<String, Object> pay(JsonObject request) throws IOException {
        String state = text(request, "state");
        Map<String, String> prices = gson.fromJson(resource("prices.json"), new TypeToken<Map<String, String>>() {}.getType());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("pujiatype", state);
        if ("dorequestprice".equals(state)) {
            out.put("success", true);
            out.put("value", base64(gson.toJson(prices)));
        } else if ("dorequestnonconsumable".equals(state)) {
            Map<String, String> bought = new LinkedHashMap<>();
            for (String id : prices.keySet()) {
                if (purchased.contains(id)) {
                    bought.put(id, prices.get(id));
                }
            }
            out.put("success", true);
            out.put("value", base64(gson.toJson(bought)));
        } else if ("dopurchase".equals(state)) {
            String id = text(request, "purchaseid");
            if (!prices.containsKey(id)) {
                out.put("success", false);
                out.put("errors", "unknown product " + id);
                out.put("value", "");
                return out;
            }
            String tradeNo = "M" + String.format("%08d", orders.incrementAndGet());
            out.put("success", true);
            out.put("paymethod", text(request, "paymethod"));
            out.put("haspurchased", purchased.contains(id) ? "true" : "false");
            out.put("out_trade_no", tradeNo);
            out.put("price", prices.get(id));
            out.put("value", base64(order(request, tradeNo, prices.get(id))));
        } else {
            out.put("success", false);
            out.put("errors", "unknown state " + state);
            out.put("value", "");
        }
        return out;
    }

    private static String order(JsonObject request, String tradeNo, String price) throws IOException {
        String appId = text(request, "appid");
        if ("wxpay".equals(text(request, "paymethod"))) {
            Map<String, String> order = new LinkedHashMap<>();
            order.put("appid", appId);
            order.put("partnerid", "midatec");
            order.put("prepayid", "wx" + tradeNo);
            order.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            order.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            order.put("package", "Sign=WXPay");
            // The sign field is left empty in this stub, unlike a real WeChat Pay app payment
            // request, where sign holds a signature computed over the other order fields.
            order.put("sign", "");
            return gson.toJson(order);
        }
        Map<String, String> content = new LinkedHashMap<>();
        content.put("out_trade_no", tradeNo);
        content.put("total_amount", price.replaceAll("[^0-9.]", ""));
        content.put("subject", text(request, "subject"));
        content.put("product_code", "QUICK_MSECURITY_PAY");
        // The order string carries no sign, sign_type or timestamp parameters in this stub, unlike
        // a real Alipay alipay.trade.app.pay order string, which must include them.
        return "app_id=" + appId + "&biz_content=" + URLEncoder.encode(gson.toJson(content), "UTF-8")
                + "&charset=utf-8&method=alipay.trade.app.pay&version=1.0";
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String resource(String name) throws IOException {
        return read(MidatecServer.class.getResourceAsStream(name));
    }

    private static String read(InputStream in) throws IOException {
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}

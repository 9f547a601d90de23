package com.example.express;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the express-query web service that the app calls at CommonlyActivity.QUERY_URL, which can't be
 * reached here. It runs on this machine and answers GET ?appkey=..&type=auto&number=N[&mobile=M] from the
 * shipments in stubs/shipments.json: status 0 with the company ("typename") and the events ("list", newest
 * first); 201 for an unknown number; 220 when the shipment has a phone and the request does not give it;
 * 205 for a shipment with no events yet.
 */
public class ExpressStub {

    /** Starts the service on a free port of 127.0.0.1 and returns its address, the app's QUERY_URL here. */
    public static String start() throws IOException {
        JsonObject shipments;
        try (FileReader reader = new FileReader("stubs/shipments.json", StandardCharsets.UTF_8)) {
            shipments = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : (raw == null ? "" : raw).split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            byte[] body = answer(shipments, query.get("number"), query.get("mobile")).toString()
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/express/query";
    }

    private static JsonObject answer(JsonObject shipments, String number, String mobile) {
        JsonObject answer = new JsonObject();
        JsonObject shipment = number == null ? null : shipments.getAsJsonObject(number);
        if (shipment == null) {
            answer.addProperty("status", 201);
            answer.addProperty("msg", "快递单号错误");
        } else if (shipment.has("mobile") && !shipment.get("mobile").getAsString().equals(mobile)) {
            answer.addProperty("status", 220);
            answer.addProperty("msg", "需要手机号");
        } else if (shipment.getAsJsonArray("list").size() == 0) {
            answer.addProperty("status", 205);
            answer.addProperty("msg", "没有信息");
        } else {
            JsonObject result = new JsonObject();
            result.addProperty("number", number);
            result.addProperty("typename", shipment.get("typename").getAsString());
            result.add("list", shipment.get("list"));
            answer.addProperty("status", 0);
            answer.addProperty("msg", "ok");
            answer.add("result", result);
        }
        return answer;
    }
}

/*
 * Stand-in for the app's backend server, which can't be had here. It answers the app's Socket.IO
 * events on port 9191 and serves the images on port 9192 (/photos/, /upload/,
 * /noticeboard_images/), both on 127.0.0.1 only. Members, cashback records, duty-free stores,
 * notice board posts and chat messages come from stubs/server/data.json and the images from
 * stubs/server/images; changes are kept in memory. A reply is the event named by its code.
 */
package standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    /**
     * Relative path, so it resolves against the working directory of the running process.
     */
    private static final String DIR = "stubs/server/";

    /**
     * Whole contents of data.json, kept as Jackson's default types (objects as LinkedHashMap,
     * arrays as ArrayList); every handler reads and changes this one tree in place under the lock
     * on this.
     */
    private final Map<String, Object> data;
    private SocketIOServer socketServer;
    private HttpServer imageServer;

    /**
     * Body of one event handler; on passes it a non-null request map.
     */
    private interface Reply {
        void answer(SocketIOClient client, Map<String, Object> request);
    }

    @SuppressWarnings("unchecked")
    public BackendServer() throws IOException {
        data = new ObjectMapper().readValue(new File(DIR + "data.json"), Map.class);
    }

    /** Starts a server with fresh data. */
    public static BackendServer start() throws IOException {
        // Each call reads data.json again, so changes made through an earlier server are not
        // carried over.
        BackendServer server = new BackendServer();
        server.run();
        return server;
    }

    public void run() throws IOException {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(9191);
        // Lets a new server bind 9191 again right after a previous one was stopped.
        config.getSocketConfig().setReuseAddress(true);
        socketServer = new SocketIOServer(config);

        on("login", (client, request) -> {
            Map<String, Object> member = member((String) request.get("email"));
            // A request without a password compares unequal, so it gets 1002.
            boolean ok = member != null && member.get("password").equals(request.get("password"));
            // On success the stored member map itself is the payload.
            client.sendEvent(ok ? "1001" : "1002", ok ? member : new HashMap<String, Object>());
        });
        on("login_sns", (client, request) -> {
            Map<String, String> fields = new HashMap<String, String>();
            fields.put("Wechat", "wechat");
            fields.put("SinaWeibo", "weibo");
            fields.put("QZone", "qq");
            // Keys match the NAME constants of the ShareSDK platform classes; an unknown platform
            // gives a null field, which never matches, so the reply is 1004.
            String field = fields.get((String) request.get("platform"));
            Map<String, Object> found = null;
            for (Map<String, Object> member : list("members")) {
                // Empty ids are skipped because members made by join hold "" in these fields; the
                // loop does not break, so the last matching member wins.
                if (field != null && !"".equals(request.get("sns_id")) && member.get(field).equals(request.get("sns_id"))) {
                    found = member;
                }
            }
            client.sendEvent(found != null ? "1003" : "1004", found != null ? found : new HashMap<String, Object>());
        });
        on("join", (client, request) -> {
            String email = (String) request.get("email");
            // An empty or already registered email gets 1012 with the request echoed back.
            if (email.isEmpty() || member(email) != null) {
                client.sendEvent("1012", request);
                return;
            }
            // Copies the key layout of the first member, including the nested maps the modify
            // handlers fill in, so members must hold at least one entry.
            Map<String, Object> member = blank(list("members").get(0));
            member.put("email", email);
            member.put("password", request.get("password"));
            // blank turned the list into "", and cashback_info casts this value to List.
            member.put("cashback", new ArrayList<Object>());
            list("members").add(member);
            client.sendEvent("1011", request);
        });
        on("cashback_info", (client, request) -> {
            Map<String, Object> member = member((String) request.get("email"));
            if (member == null) {
                client.sendEvent("1031", request);
            } else if (((List<?>) member.get("cashback")).isEmpty()) {
                client.sendEvent("1032", request);
            } else {
                client.sendEvent("1030", member.get("cashback"));
            }
        });
        on("bank_account_modify", (client, request) -> {
            Map<String, Object> member = checked(client, request, "1023");
            if (member == null) {
                return;
            }
            // The request's field names differ from the stored ones, for example bankcountry is
            // stored as account_country.
            Map<String, Object> account = map(member, "account_info");
            account.put("account_type", request.get("account_type"));
            account.put("account_country", request.get("bankcountry"));
            account.put("bank_name", request.get("bankname"));
            account.put("account_name", request.get("account_name"));
            account.put("account_number", request.get("account_number"));
            client.sendEvent("1022", request);
        });
        on("immigration_info_modify", (client, request) -> {
            Map<String, Object> member = checked(client, request, "1025");
            if (member == null) {
                return;
            }
            Map<String, Object> immigration = map(member, "immigration_info");
            // passport_number goes on the member itself and recommend_id into profile, not into
            // immigration_info.
            member.put("passport_number", request.get("passport_number"));
            map(member, "profile").put("recommend_id", request.get("recommend_id"));
            immigration.put("passport_name", request.get("passport_name"));
            immigration.put("entry_date", request.get("entry_date"));
            immigration.put("entry_place", request.get("entry_place"));
            immigration.put("entry_air_number", request.get("entry_air_no"));
            immigration.put("departure_date", request.get("departure_date"));
            immigration.put("departure_place", request.get("departure_place"));
            immigration.put("departure_air_number", request.get("departure_air_no"));
            client.sendEvent("1024", request);
        });
        // These two send no reply, and an unknown email is ignored.
        on("mobile_foreground", (client, request) -> record(request, "foreground"));
        on("mobile_language", (client, request) -> record(request, "language"));
        on("dutyfree_list", (client, request) -> client.sendEvent("1040", list("dutyfree")));
        on("chat_list", (client, request) -> client.sendEvent("1060", list("chats")));
        on("noticeboard_list", (client, request) -> client.sendEvent("1050", list("notices")));
        on("notice_message_modify", (client, request) -> {
            // Nothing is sent when no notice matches.
            Map<String, Object> notice = notice(request);
            if (notice != null) {
                notice.put("message", request.get("message"));
                client.sendEvent("1052", notice);
            }
        });
        on("notice_message_delete_request", (client, request) -> {
            Map<String, Object> notice = notice(request);
            if (notice != null) {
                // remove compares maps by their entries, so it drops the first notice equal in
                // content to this one.
                list("notices").remove(notice);
                client.sendEvent("1051", notice);
            }
        });
        // Listeners are all registered before the server starts accepting.
        socketServer.start();

        // A backlog of 0 leaves the queue length to the system default.
        imageServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 9192), 0);
        // One context serves every path, e.g. /photos/a.png is read from
        // stubs/server/images/photos/a.png.
        imageServer.createContext("/", this::image);
        imageServer.start();
    }

    /** Frees the ports at once; the socket server's threads end in the background. */
    public void stop() {
        // stop runs on its own thread so this method returns without waiting for the socket
        // server.
        new Thread(socketServer::stop).start();
        // A delay of 0 closes the image port without waiting for open exchanges.
        imageServer.stop(0);
    }

    /** The member with this email, or null. */
    public synchronized Map<String, Object> member(String email) {
        // Linear scan that returns the first member whose email is equal; it takes the same lock
        // as the handlers, so calls from a test thread don't interleave with them.
        for (Map<String, Object> member : list("members")) {
            if (member.get("email").equals(email)) {
                return member;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> list(String name) {
        // Returns the live list, not a copy, so a caller's changes alter the server's data; an
        // unknown name gives null.
        return (List<Map<String, Object>>) data.get(name);
    }

    @SuppressWarnings("unchecked")
    private void on(String event, Reply reply) {
        // Data-less events give a null request, which becomes an empty map so handlers can call
        // get.
        socketServer.addEventListener(event, Map.class, (client, request, ack) -> {
            // Runs every handler one at a time and mutually exclusive with member and list.
            synchronized (this) {
                reply.answer(client, request == null ? new HashMap<String, Object>() : request);
            }
        });
    }

    /** The member of the request if its password is right; else replies 1017 or failure, and null. */
    private Map<String, Object> checked(SocketIOClient client, Map<String, Object> request, String failure) {
        // The failure code is only for an unknown email; a wrong password always answers 1017.
        Map<String, Object> member = member((String) request.get("email"));
        if (member == null) {
            client.sendEvent(failure, request);
            return null;
        }
        if (!member.get("password").equals(request.get("password"))) {
            client.sendEvent("1017", request);
            return null;
        }
        return member;
    }

    private void record(Map<String, Object> request, String key) {
        Map<String, Object> member = member((String) request.get("email"));
        if (member != null) {
            // Copies the request's value under the same key; a request lacking it stores null.
            member.put(key, request.get(key));
        }
    }

    private Map<String, Object> notice(Map<String, Object> request) {
        for (Map<String, Object> notice : list("notices")) {
            // equals is type-sensitive: a primary_id read from JSON as the number 5 does not match
            // the string "5".
            if (notice.get("primary_id").equals(request.get("primary_id"))
                    && notice.get("noticetype").equals(request.get("noticetype"))) {
                return notice;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Map<String, Object> member, String key) {
        // Unchecked cast of a nested JSON object; the map is returned live, so puts change the
        // member.
        return (Map<String, Object>) member.get(key);
    }

    /** A copy with every string emptied, for a new member. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> blank(Map<String, Object> source) {
        Map<String, Object> copy = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            Object value = entry.getValue();
            // Every non-map value, lists and numbers included, becomes "", e.g.
            // {"email":"a","profile":{"recommend_id":"x"}} gives
            // {"email":"","profile":{"recommend_id":""}}; LinkedHashMap keeps the key order.
            copy.put(entry.getKey(), value instanceof Map ? blank((Map<String, Object>) value) : "");
        }
        return copy;
    }

    private void image(HttpExchange exchange) throws IOException {
        File file = new File(DIR + "images" + exchange.getRequestURI().getPath());
        // A path containing .. gets the same 404 as a missing file.
        if (exchange.getRequestURI().getPath().contains("..") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        // The type is image/png for every file served.
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        // Closing the body stream ends the exchange after the fixed-length body is written.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

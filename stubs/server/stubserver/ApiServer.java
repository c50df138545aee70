// Stand-in for the app's backend: a small HTTP server that routes the app's API to the in-memory Store.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ApiServer implements HttpHandler {

    private static ApiServer sInstance;
    public final Store store;
    private final HttpServer mServer;
    /** Requests whose path and query it accepts get an HTTP 500, as a failed network or server would give. */
    public volatile Predicate<String> failing = uri -> false;

    private ApiServer(int port) throws IOException {
        store = Store.load();
        mServer = HttpServer.create(new InetSocketAddress(port), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    public static synchronized String startOnce() {
        if (sInstance == null) {
            try {
                sInstance = new ApiServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("api.base", "http://localhost:" + sInstance.mServer.getAddress().getPort() + "/");
        }
        return System.getProperty("api.base");
    }

    public static ApiServer get() {
        return sInstance;
    }

    public static void main(String[] args) throws IOException {
        sInstance = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in on http://localhost:" + sInstance.mServer.getAddress().getPort() + "/");
    }

    /** The SMS outbox: phone and code of every code sent. */
    public List<String[]> outbox() {
        synchronized (store) {
            return store.outbox;
        }
    }

    public String lastCode(String phone) {
        synchronized (store) {
            for (int i = store.outbox.size() - 1; i >= 0; i--) {
                if (store.outbox.get(i)[0].equals(phone)) {
                    return store.outbox.get(i)[1];
                }
            }
            return null;
        }
    }

    public Store.User user(String phone) {
        synchronized (store) {
            return store.userByPhone(phone);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Request r = new Request(ex);
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            if (failing.test(ex.getRequestURI().toString())) {
                send(ex, 500, "text/plain", new byte[0]);
            } else if (r.path.startsWith("/files/")) {
                byte[] bytes;
                synchronized (store) {
                    bytes = store.file(r.path.substring(7));
                }
                send(ex, bytes == null ? 404 : 200, contentType(r.path), bytes == null ? new byte[0] : bytes);
            } else if (r.path.startsWith("/web/")) {
                String title = store.page(r.path.substring(5));
                String html = title == null ? "" : "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
                send(ex, title == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject answer;
                synchronized (store) {
                    answer = route(r);
                }
                String json = absolute(answer, base).toString();
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(Request r) {
        String[] s = (r.path + "/-/-/-").substring(1).split("/");
        if (!s[0].equals("api")) {
            return Store.fail(1, "接口不存在");
        }
        String a = s[1], b = s[2], c = s[3], d = s[4];
        boolean post = r.method.equals("POST");
        switch (a) {
            case "login":
                return b.equals("-") ? store.login(r) : store.thirdLogin(r, b.equals("qq"));
            case "register":
                return store.register(r);
            case "sms":
                return b.equals("send") ? store.smsSend(r) : store.smsCheck(r);
            case "password":
                return store.password(r);
            case "follow":
                return store.follow(r);
            case "complain":
                return store.complain(r, number(c));
            case "messages":
                return store.messages(r, b);
            case "photos":
                return b.equals("new") ? store.newPhotos(r) : b.equals("upload") ? store.upload(r) : store.photo(r, number(b), c);
            case "videos":
                return b.equals("-") ? store.works(r, true) : b.equals("industry") ? store.industries(a) : store.details(r, b, true);
            case "users":
                if (b.equals("-")) {
                    return store.designers(r);
                } else if (b.equals("industry")) {
                    return store.industries(a);
                } else if (b.equals("galleries")) {
                    return c.equals("like") ? store.unmark(r, number(d), store.likes)
                            : c.equals("favorite") ? store.unmark(r, number(d), store.favorites) : store.deleteWork(r, c);
                }
                return c.equals("info") ? store.info(r, number(b)) : store.followList(r, number(b), c.equals("followed"));
            case "galleries":
                if (b.equals("-")) {
                    return store.works(r, false);
                } else if (b.equals("industry")) {
                    return store.industries(a);
                } else if (b.equals("post")) {
                    return store.post(r);
                } else if (b.equals("users")) {
                    return store.userWorks(r, number(c));
                }
                switch (c) {
                    case "comment":
                        return d.equals("new") ? store.newComment(r, b) : store.comments(r, b);
                    case "like":
                        return store.mark(r, b, store.likes);
                    case "favorite":
                        return store.mark(r, b, store.favorites);
                    case "edit":
                        return store.edit(r, b);
                    case "edit-post":
                        return store.editPost(r, b);
                    default:
                        return store.details(r, b, false);
                }
            default:
                return Store.fail(1, "接口不存在");
        }
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Store URLs are site paths (/files/..., /web/...); answers carry them as full URLs of this server. */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(absolute(entry.getValue(), base));
            }
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, absolute(array.get(i), base));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/files/") || s.startsWith("/web/")) {
                return new JsonPrimitive(base + s.substring(1));
            }
        }
        return e;
    }

    private static String contentType(String path) {
        return path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg"
                : path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

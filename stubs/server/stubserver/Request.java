// Stand-in for the app's backend: one HTTP request with its query, urlencoded and multipart params.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Request {

    static class Upload {
        final String name;
        final byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    final String method;
    final String path;
    final String token;
    private final Map<String, List<String>> params = new HashMap<>();
    private final Map<String, List<Upload>> files = new HashMap<>();

    Request(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        urlencoded(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else {
            urlencoded(new String(body, StandardCharsets.UTF_8));
        }
    }

    String p(String key) {
        List<String> values = params.get(key);
        return values == null ? "" : values.get(0);
    }

    int i(String key) {
        try {
            return Integer.parseInt(p(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    List<String> all(String key) {
        List<String> values = params.get(key);
        return values == null ? new ArrayList<String>() : values;
    }

    Upload file(String key) {
        List<Upload> list = files.get(key);
        return list == null ? null : list.get(0);
    }

    List<Upload> files(String key) {
        List<Upload> list = files.get(key);
        return list == null ? new ArrayList<Upload>() : list;
    }

    private void add(String key, String value) {
        List<String> values = params.get(key);
        if (values == null) {
            params.put(key, values = new ArrayList<>());
        }
        values.add(value);
    }

    private void urlencoded(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                add(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            int next = indexOf(body, sep, Math.max(head, 0));
            if (head < 0 || next < 0) {
                return;
            }
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
            String name = attr(headers, "name");
            String filename = attr(headers, "filename");
            if (filename != null) {
                List<Upload> list = files.get(name);
                if (list == null) {
                    files.put(name, list = new ArrayList<>());
                }
                list.add(new Upload(filename, content));
            } else if (name != null) {
                add(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

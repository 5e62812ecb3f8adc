package standin.c5;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the C5 radio stand-in (C5Radio): one HTTP request as the radio reads it, with its query,
 * form fields (url-encoded or multipart), uploaded files and cookies.
 */
final class Request {

    final String method;
    final String path;
    final Map<String, String> query = new HashMap<>();
    final Map<String, String> fields = new HashMap<>();
    final Map<String, Part> parts = new HashMap<>();
    final Map<String, String> cookies = new HashMap<>();

    private Request(String method, String path) {
        this.method = method;
        this.path = path;
    }

    String field(String name) {
        return fields.get(name);
    }

    /** headers: names in lower case. */
    static Request parse(String method, String rawUri, Map<String, String> headers, byte[] body) {
        String uri = rawUri;
        if (uri.regionMatches(true, 0, "http://", 0, 7)) {
            int slash = uri.indexOf('/', 7);
            uri = slash < 0 ? "/" : uri.substring(slash);
        }
        int question = uri.indexOf('?');
        Request request = new Request(method.toUpperCase(Locale.ROOT), question < 0 ? uri : uri.substring(0, question));
        parseUrlEncoded(question < 0 ? null : uri.substring(question + 1), request.query);
        String cookieHeader = headers.get("cookie");
        if (cookieHeader != null) {
            for (String pair : cookieHeader.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    request.cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        String contentType = headers.get("content-type");
        if (contentType == null || body.length == 0) {
            return request;
        }
        String lower = contentType.toLowerCase(Locale.ROOT);
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), request.fields);
        } else if (lower.startsWith("multipart/")) {
            int at = lower.indexOf("boundary=");
            if (at >= 0) {
                String boundary = contentType.substring(at + "boundary=".length()).split(";")[0].trim();
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
                parseMultipart(body, boundary, request);
            }
        }
        return request;
    }

    private static void parseUrlEncoded(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return text;
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length;
            if (headStart + 1 < body.length && body[headStart] == '-' && body[headStart + 1] == '-') {
                return;
            }
            headStart += 2; // CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) {
                return;
            }
            int next = indexOf(body, delimiter, headEnd + 4);
            if (next < 0) {
                return;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = headerParam(head, "name");
            if (name != null) {
                Part part = new Part(headerParam(head, "filename"), data);
                request.parts.put(name, part);
                if (part.fileName == null) {
                    request.fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String headerParam(String head, String param) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                continue;
            }
            for (String piece : line.split(";")) {
                String trimmed = piece.trim();
                if (trimmed.startsWith(param + "=")) {
                    String value = trimmed.substring(param.length() + 1);
                    if (value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
                        value = value.substring(1, value.length() - 1);
                    }
                    return value;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

}

/**
 * Part of the C5 radio stand-in (C5Radio): one uploaded part of a multipart form.
 */
final class Part {
    final String fileName;
    final byte[] data;

    Part(String fileName, byte[] data) {
        this.fileName = fileName;
        this.data = data;
    }
}

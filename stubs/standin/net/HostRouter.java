package standin.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the local network between the phone and the outside hosts the app names (radios at
 * 192.168.x, the G2 over HTTPS, speed test and weather hosts): a tiny HTTP proxy on 127.0.0.1 that the JVM's
 * proxy settings point at. A request for a registered host:port goes to the local stand-in listening for it.
 * For any other host the request fails at once, as one to a host out of reach does: a plain HTTP request's
 * connection ends unanswered (the app's drivers count only such I/O failures as "unreachable", not an
 * HTTP 502), and a CONNECT gets 502. Nothing leaves 127.0.0.1.
 */
public final class HostRouter {

    private static final int HEAD_LIMIT = 64 * 1024;
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int READ_TIMEOUT_MS = 60000;

    private final ServerSocket serverSocket;
    private final Map<String, Integer> routes = new ConcurrentHashMap<>();
    private volatile boolean running = true;

    private HostRouter(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    /** Starts the router on a free port of 127.0.0.1. */
    public static HostRouter start() {
        try {
            ServerSocket socket = new ServerSocket();
            socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            HostRouter router = new HostRouter(socket);
            Thread acceptor = new Thread(router::acceptLoop, "HostRouter-accept");
            acceptor.setDaemon(true);
            acceptor.start();
            return router;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the host router", e);
        }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Sends what the app asks of host:port to the stand-in listening on 127.0.0.1:localPort. */
    public void register(String host, int port, int localPort) {
        routes.put(key(host, port), localPort);
    }

    public void unregister(String host, int port) {
        routes.remove(key(host, port));
    }

    public boolean isRegistered(String host, int port) {
        return routes.containsKey(key(host, port));
    }

    /** Points the JVM's http and https proxy at this router; loopback addresses stay direct. */
    public void useAsJvmProxy() {
        String port = String.valueOf(getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        String nonProxy = System.getProperty("http.nonProxyHosts");
        if (nonProxy == null || nonProxy.trim().isEmpty()) {
            nonProxy = "localhost|127.*|[::1]";
        } else {
            if (!("|" + nonProxy + "|").contains("|localhost|")) {
                nonProxy = nonProxy + "|localhost";
            }
            if (!("|" + nonProxy + "|").contains("|127.*|")) {
                nonProxy = nonProxy + "|127.*";
            }
        }
        System.setProperty("http.nonProxyHosts", nonProxy);
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    private static String key(String host, int port) {
        String h = host.toLowerCase(Locale.ROOT);
        if (h.startsWith("[") && h.endsWith("]")) {
            h = h.substring(1, h.length() - 1);
        }
        return h + ":" + port;
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket client = serverSocket.accept();
                Thread worker = new Thread(() -> handle(client), "HostRouter-conn");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void handle(Socket client) {
        try (Socket c = client) {
            c.setSoTimeout(READ_TIMEOUT_MS);
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            byte[] head = readHead(in);
            if (head == null) {
                return;
            }
            String headText = new String(head, StandardCharsets.ISO_8859_1);
            String[] lines = headText.split("\r\n");
            String[] requestLine = lines[0].split(" ");
            if (requestLine.length < 3) {
                answer(out, 400, "Bad Request");
                return;
            }
            String method = requestLine[0];
            if ("CONNECT".equalsIgnoreCase(method)) {
                tunnel(c, in, out, requestLine[1]);
            } else {
                forward(in, out, method, requestLine[1], requestLine[2], lines);
            }
        } catch (IOException ignored) {
            // the app or the stand-in went away: nothing to report
        }
    }

    private void tunnel(Socket client, InputStream in, OutputStream out, String authority) throws IOException {
        int colon = authority.lastIndexOf(':');
        String host = colon > 0 ? authority.substring(0, colon) : authority;
        int port = colon > 0 ? parsePort(authority.substring(colon + 1), 443) : 443;
        Socket target = openRoute(host, port);
        if (target == null) {
            answer(out, 502, "Bad Gateway");
            return;
        }
        try (Socket t = target) {
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            client.setSoTimeout(0);
            t.setSoTimeout(0);
            Thread up = pipe(in, t.getOutputStream(), t);
            copy(t.getInputStream(), out);
            closeQuietly(client);
            try {
                up.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void forward(InputStream in, OutputStream out, String method, String uri, String version,
                         String[] lines) throws IOException {
        String host = null;
        int port = 80;
        String path = uri;
        if (uri.regionMatches(true, 0, "http://", 0, 7)) {
            String rest = uri.substring(7);
            int slash = rest.indexOf('/');
            int query = rest.indexOf('?');
            int end = slash < 0 ? (query < 0 ? rest.length() : query) : (query < 0 ? slash : Math.min(slash, query));
            String authority = rest.substring(0, end);
            path = rest.substring(end);
            if (path.isEmpty() || path.charAt(0) == '?') {
                path = "/" + path;
            }
            int colon = authority.lastIndexOf(':');
            if (colon > 0 && authority.indexOf(']') < colon) {
                host = authority.substring(0, colon);
                port = parsePort(authority.substring(colon + 1), 80);
            } else {
                host = authority;
            }
        }
        StringBuilder headers = new StringBuilder();
        for (int i = 1; i < lines.length; i++) {
            String line = lines[i];
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            if (name.equals("host") && host == null) {
                String value = line.substring(colon + 1).trim();
                int c = value.lastIndexOf(':');
                if (c > 0 && value.indexOf(']') < c) {
                    host = value.substring(0, c);
                    port = parsePort(value.substring(c + 1), 80);
                } else {
                    host = value;
                }
            }
            if (name.equals("connection") || name.equals("proxy-connection") || name.equals("keep-alive")
                    || name.equals("proxy-authorization")) {
                continue;
            }
            headers.append(line).append("\r\n");
        }
        if (host == null) {
            answer(out, 400, "Bad Request");
            return;
        }
        Socket target = openRoute(host, port);
        if (target == null) {
            // no route: the connection ends unanswered, as a request to a host out of reach fails
            return;
        }
        try (Socket t = target) {
            t.setSoTimeout(READ_TIMEOUT_MS);
            OutputStream toTarget = t.getOutputStream();
            String newHead = method + " " + path + " " + version + "\r\n" + headers + "Connection: close\r\n\r\n";
            toTarget.write(newHead.getBytes(StandardCharsets.ISO_8859_1));
            toTarget.flush();
            Thread up = pipe(in, toTarget, null);
            InputStream fromTarget = t.getInputStream();
            byte[] responseHead = readHead(fromTarget);
            if (responseHead == null) {
                return;
            }
            out.write(rewriteResponseHead(responseHead));
            copy(fromTarget, out);
            out.flush();
            up.interrupt();
        }
    }

    /** Marks the answer "Connection: close", so the app opens a new connection for its next request. */
    private static byte[] rewriteResponseHead(byte[] head) {
        String[] lines = new String(head, StandardCharsets.ISO_8859_1).split("\r\n");
        StringBuilder sb = new StringBuilder(lines[0]).append("\r\n");
        for (int i = 1; i < lines.length; i++) {
            String line = lines[i];
            String lower = line.toLowerCase(Locale.ROOT);
            if (line.isEmpty() || lower.startsWith("connection:") || lower.startsWith("keep-alive:")) {
                continue;
            }
            sb.append(line).append("\r\n");
        }
        sb.append("Connection: close\r\n\r\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private Socket openRoute(String host, int port) {
        Integer localPort = routes.get(key(host, port));
        if (localPort == null) {
            return null;
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), localPort), CONNECT_TIMEOUT_MS);
            return socket;
        } catch (IOException e) {
            closeQuietly(socket);
            return null;
        }
    }

    private static int parsePort(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Reads up to and including the blank line that ends a head; null if the stream ends first. */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int matched = 0;
        while (buffer.size() < HEAD_LIMIT) {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            buffer.write(b);
            if ((b == '\r' && (matched == 0 || matched == 2)) || (b == '\n' && (matched == 1 || matched == 3))) {
                matched++;
                if (matched == 4) {
                    return buffer.toByteArray();
                }
            } else {
                matched = b == '\r' ? 1 : 0;
            }
        }
        throw new IOException("head too long");
    }

    private static void answer(OutputStream out, int code, String reason) throws IOException {
        String text = "HTTP/1.1 " + code + " " + reason + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n";
        out.write(text.getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    private static Thread pipe(InputStream from, OutputStream to, Socket closeWhenDone) {
        Thread thread = new Thread(() -> {
            try {
                copy(from, to);
            } catch (IOException ignored) {
            } finally {
                if (closeWhenDone != null) {
                    try {
                        closeWhenDone.shutdownOutput();
                    } catch (IOException ignored) {
                    }
                }
            }
        }, "HostRouter-pipe");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private static void copy(InputStream from, OutputStream to) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = from.read(buffer)) >= 0) {
                to.write(buffer, 0, n);
                to.flush();
            }
        } catch (SocketException e) {
            // closed by the other side
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}

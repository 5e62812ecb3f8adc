/*
 * Serves HTTP on a loopback socket with a free port: the constructor binds it and starts a daemon
 * accept thread, which gives each connection its own daemon worker. A worker reads the head up to
 * the blank line (64 KiB cap) and lower-cases header names. It joins repeated names, cookies with
 * "; " and others with ", ". It reads the body by Content-Length or chunked encoding and passes a
 * parsed Request to the Handler; a RuntimeException from the handler becomes a 500 reply. Each
 * reply adds Content-Length and Connection: close, and the socket then closes. stop() clears the
 * flag before closing, so the accept loop ends quietly.
 */
package standin.c5;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the C5 radio stand-in (C5Radio): a minimal HTTP/1.1 server on 127.0.0.1, one request per
 * connection. It writes header names exactly as given (the app reads "Set-Cookie" by its exact name),
 * which the JDK's HttpServer does not.
 */
final class RadioHttpServer {

    /** Answers one request. */
    interface Handler {
        Response handle(Request request);
    }

    /** An answer: status, content type, body and extra headers. */
    static final class Response {
        final int code;
        final String contentType;
        final String body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int code, String contentType, String body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static final int HEAD_LIMIT = 64 * 1024;

    private final ServerSocket serverSocket;
    private final Handler handler;
    private volatile boolean running = true;

    RadioHttpServer(Handler handler) throws IOException {
        this.handler = handler;
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Thread acceptor = new Thread(this::acceptLoop, "C5Radio-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int getPort() {
        return serverSocket.getLocalPort();
    }

    void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> serve(socket), "C5Radio-http");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = s.getInputStream();
            String head = readHead(in);
            if (head == null) {
                return;
            }
            String[] lines = head.split("\r\n");
            String[] requestLine = lines[0].split(" ");
            if (requestLine.length < 2) {
                return;
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) {
                    String name = lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT);
                    String value = lines[i].substring(colon + 1).trim();
                    headers.merge(name, value, (a, b) -> name.equals("cookie") ? a + "; " + b : a + ", " + b);
                }
            }
            byte[] body = readBody(in, headers);
            Response response;
            try {
                response = handler.handle(Request.parse(requestLine[0], requestLine[1], headers, body));
            } catch (RuntimeException e) {
                response = new Response(500, "text/plain", "Internal error: " + e);
            }
            write(s.getOutputStream(), response);
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static void write(OutputStream out, Response response) throws IOException {
        byte[] body = response.body.getBytes(StandardCharsets.UTF_8);
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(response.code).append(' ').append(reason(response.code)).append("\r\n");
        head.append("Content-Type: ").append(response.contentType).append("; charset=utf-8\r\n");
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        head.append("Content-Length: ").append(body.length).append("\r\n");
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String reason(int code) {
        switch (code) {
            case 200:
                return "OK";
            case 400:
                return "Bad Request";
            case 404:
                return "Not Found";
            case 503:
                return "Service Unavailable";
            default:
                return "Status";
        }
    }

    private static String readHead(InputStream in) throws IOException {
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
                    return buffer.toString(StandardCharsets.ISO_8859_1.name());
                }
            } else {
                matched = b == '\r' ? 1 : 0;
            }
        }
        throw new IOException("head too long");
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String length = headers.get("content-length");
        if (length != null) {
            long remaining = Long.parseLong(length.trim());
            byte[] buffer = new byte[8192];
            while (remaining > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                if (n < 0) {
                    break;
                }
                body.write(buffer, 0, n);
                remaining -= n;
            }
        } else if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            while (true) {
                String sizeLine = readLine(in);
                if (sizeLine == null) {
                    break;
                }
                int semicolon = sizeLine.indexOf(';');
                int size = Integer.parseInt((semicolon >= 0 ? sizeLine.substring(0, semicolon) : sizeLine).trim(), 16);
                if (size == 0) {
                    while (true) {
                        String trailer = readLine(in);
                        if (trailer == null || trailer.isEmpty()) {
                            break;
                        }
                    }
                    break;
                }
                byte[] chunk = new byte[size];
                int read = 0;
                while (read < size) {
                    int n = in.read(chunk, read, size - read);
                    if (n < 0) {
                        throw new IOException("chunk cut short");
                    }
                    read += n;
                }
                body.write(chunk);
                readLine(in);
            }
        }
        return body.toByteArray();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            if (b == '\n') {
                String text = line.toString(StandardCharsets.ISO_8859_1.name());
                return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
            }
            line.write(b);
        }
        return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1.name());
    }
}

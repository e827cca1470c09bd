/*
 * Stand-in for every server the app and its SDK parts call (content API, tag auth and collect, ad
 * servers, configs...). It is not one of theirs: one small local server that keeps and serves its own
 * data. The hosts named in the code stay as written; the one setting that points them at this machine is
 * the JVM's hosts file (-Djdk.net.hosts.file=stubs/server/hosts, with the trust store stand-in.p12 for
 * https), set in the POM for tests and for the start command. It listens on 127.0.0.1, ports 80 and 443.
 */
package stubs.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** Files the server serves and reads, one folder per host. */
    public static final File DATA = new File(System.getProperty("stand-in.root", "stubs/server"), "data");

    public interface Route {
        /** The answer, or null when this route doesn't serve the request. */
        Response serve(Request request) throws IOException;
    }

    public static final class Request {
        public final String method, host, path, query, body;
        public final Map<String, String> headers;

        Request(String method, String host, String path, String query, Map<String, String> headers, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String param(String name) {
            return params(query).get(name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        public static Map<String, String> params(String encoded) {
            Map<String, String> params = new LinkedHashMap<>();
            if (encoded == null || encoded.isEmpty()) {
                return params;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            return params;
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query == null ? "" : "?" + query);
        }
    }

    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private static final Map<String, List<Route>> routes = new LinkedHashMap<>();
    private static final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private static boolean started;

    private StandInServer() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        Routes.register();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        listen(new ServerSocket(80, 50, loopback));
        listen(tls().getServerSocketFactory().createServerSocket(443, 50, loopback));
        started = true;
    }

    /** Adds a route for a host; routes are asked in the order they were added, then the host's files. */
    public static synchronized void route(String host, Route route) {
        routes.computeIfAbsent(host, h -> new ArrayList<>()).add(route);
    }

    /** The requests received so far, in order. */
    public static List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /**
     * Waits up to ten seconds for a request to a host that the test accepts.
     *
     * @return the first such request, or null when none came
     */
    public static Request await(String host, java.util.function.Predicate<Request> test) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (Request request : received()) {
                if (request.host.equals(host) && test.test(request)) {
                    return request;
                }
            }
        }
        return null;
    }

    private static SSLContext tls() throws IOException {
        try {
            char[] password = "stand-in".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(DATA.getParentFile(), "stand-in.p12"))) {
                keys.load(in, password);
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (Exception e) {
            throw new IOException("stand-in certificate", e);
        }
    }

    private static void listen(ServerSocket server) {
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread worker = new Thread(() -> answer(socket), "stand-in " + server.getLocalPort());
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in acceptor " + server.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private static void answer(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return;
            }
            String[] parts = line.split(" ");
            Map<String, String> headers = new LinkedHashMap<>();
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            String body = new String(readBody(in, headers), StandardCharsets.UTF_8);
            String target = parts[1];
            int q = target.indexOf('?');
            String host = headers.getOrDefault("host", "").replaceFirst(":\\d+$", "");
            Request request = new Request(parts[0], host, q < 0 ? target : target.substring(0, q),
                    q < 0 ? null : target.substring(q + 1), headers, body);
            received.add(request);
            write(s.getOutputStream(), serve(request));
        } catch (Exception e) {
            System.err.println("stand-in server: " + e);
        }
    }

    static Response serve(Request request) throws IOException {
        List<Route> hostRoutes;
        synchronized (StandInServer.class) {
            hostRoutes = new ArrayList<>(routes.getOrDefault(request.host, Collections.emptyList()));
        }
        for (Route route : hostRoutes) {
            Response response = route.serve(request);
            if (response != null) {
                return response;
            }
        }
        File file = new File(new File(DATA, request.host), URLDecoder.decode(request.path, StandardCharsets.UTF_8));
        if (request.method.equals("GET") && file.isFile() && file.getCanonicalPath().startsWith(DATA.getCanonicalPath())) {
            return new Response(200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
        }
        return Response.text(404, "not found: " + request);
    }

    private static String contentType(String name) {
        String type = name.endsWith(".json") ? "application/json" : java.net.URLConnection.guessContentTypeFromName(name);
        return type != null ? type : "application/octet-stream";
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
                    size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                body.write(in.readNBytes(size));
                readLine(in);
            }
            readLine(in);
            return body.toByteArray();
        }
        String length = headers.get("content-length");
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length));
    }

    private static void write(OutputStream out, Response response) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(response.status).append(' ')
                .append(response.status < 400 ? "OK" : "Error").append("\r\n")
                .append("Content-Type: ").append(response.contentType).append("\r\n")
                .append("Content-Length: ").append(response.body.length).append("\r\n")
                .append("Connection: close\r\n");
        response.headers.forEach((name, value) -> head.append(name).append(": ").append(value).append("\r\n"));
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(response.body);
        out.flush();
    }
}

/*
 * Backend stand-in (NOT the real server): an in-process HTTP proxy on 127.0.0.1 that answers the
 * app's fixed URLs (fake api.*.example hosts and Baidu's translate API) itself. Plain http arrives in
 * absolute form; https arrives as CONNECT and is answered as the TLS server with a certificate for
 * that host signed by this stand-in's own CA. It never opens an outgoing connection. start() points
 * the JVM at it (proxy and trust-store settings); BackendHandler holds the endpoints and state.
 */
package standin.backend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class BackendServer {
    /** One request as the stand-in saw it, for test assertions. */
    public static final class Seen {
        public final String method, host, path;
        public final Map<String, String> params;
        /** Whether it came over https, inside a tunnel. */
        public final boolean tls;

        Seen(String method, String host, String path, Map<String, String> params, boolean tls) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.tls = tls;
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + params;
        }
    }

    /** An answer: status, content type and body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final String CA_PROPERTY = "standin.backend.ca";
    private static final String STORE_PASSWORD = "standin";
    private static final List<Seen> SEEN = new CopyOnWriteArrayList<>();
    private static final Map<String, SSLSocketFactory> TLS = new ConcurrentHashMap<>();
    private static ServerSocket server;
    private static BackendHandler handler;
    private static HeldCertificate ca;
    private static File trustStore;

    private BackendServer() {
    }

    /**
     * Starts the stand-in once (per class loader) and points this JVM's proxy and trust-store
     * settings at it; call it before the app makes its HTTP clients. Returns the port.
     */
    public static synchronized int start() {
        try {
            if (server == null) {
                handler = new BackendHandler();
                ca = certificateAuthority();
                trustStore = File.createTempFile("standin-backend-ca", ".p12");
                trustStore.deleteOnExit();
                KeyStore store = KeyStore.getInstance("PKCS12");
                store.load(null, null);
                store.setCertificateEntry("standin-backend-ca", ca.certificate());
                try (OutputStream out = new FileOutputStream(trustStore)) {
                    store.store(out, STORE_PASSWORD.toCharArray());
                }
                server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
                Thread accept = new Thread(BackendServer::acceptLoop, "backend-standin");
                accept.setDaemon(true);
                accept.start();
            }
            // Set on every call: another class loader (a Robolectric sandbox) may have pointed them
            // at its own copy.
            String port = String.valueOf(server.getLocalPort());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyPort", port);
            System.setProperty("http.nonProxyHosts", "");
            System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
            return server.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    /** The requests seen so far, oldest first; CONNECTs (path "") too, the refused ones included. */
    public static List<Seen> requests() {
        return new ArrayList<>(SEEN);
    }

    /** The in-memory state, for test code (members, switches, version). */
    public static BackendHandler state() {
        start();
        return handler;
    }

    /** One CA per JVM, kept in a system property so every class loader's copy signs alike. */
    private static HeldCertificate certificateAuthority() throws Exception {
        String pem = System.getProperty(CA_PROPERTY);
        if (pem == null) {
            HeldCertificate made = new HeldCertificate.Builder()
                    .certificateAuthority(0)
                    .commonName("Backend stand-in CA")
                    .duration(3650, TimeUnit.DAYS)
                    .build();
            System.setProperty(CA_PROPERTY, made.certificatePem() + made.privateKeyPkcs8Pem());
            return made;
        }
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
        String key = pem.substring(pem.indexOf("-----BEGIN PRIVATE KEY-----") + 27, pem.indexOf("-----END PRIVATE KEY-----"));
        KeyFactory factory = KeyFactory.getInstance(cert.getPublicKey().getAlgorithm());
        return new HeldCertificate(new KeyPair(cert.getPublicKey(),
                factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(key)))), cert);
    }

    private static SSLSocketFactory tls(String host) {
        return TLS.computeIfAbsent(host, h -> {
            HeldCertificate cert = new HeldCertificate.Builder()
                    .commonName(h)
                    .addSubjectAlternativeName(h)
                    .duration(3650, TimeUnit.DAYS)
                    .signedBy(ca)
                    .build();
            return new HandshakeCertificates.Builder().heldCertificate(cert, ca.certificate()).build()
                    .sslContext().getSocketFactory();
        });
    }

    private static void acceptLoop() {
        while (true) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "backend-standin-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Serves requests on one connection until the client closes it. */
    private static void serve(Socket socket) {
        try (Socket plain = socket) {
            InputStream in = plain.getInputStream();
            OutputStream out = plain.getOutputStream();
            String tunnelHost = null;
            while (true) {
                String line = readLine(in);
                if (line == null) return;
                if (line.isEmpty()) continue;
                String[] parts = line.split(" ");
                Map<String, String> headers = new LinkedHashMap<>();
                for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                    int colon = h.indexOf(':');
                    if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
                String method = parts[0], target = parts.length > 1 ? parts[1] : "/", host;
                if (tunnelHost == null && method.equals("CONNECT")) {
                    host = hostOnly(target);
                    SEEN.add(new Seen(method, host, "", new LinkedHashMap<>(), false));
                    if (!handler.knows(host)) {
                        write(out, null, false);
                        return;
                    }
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    SSLSocket tls = (SSLSocket) tls(host).createSocket(plain, host, plain.getPort(), true);
                    tls.setUseClientMode(false);
                    tls.startHandshake();
                    in = tls.getInputStream();
                    out = tls.getOutputStream();
                    tunnelHost = host;
                    continue;
                }
                if (tunnelHost != null) {
                    host = tunnelHost;
                } else if (target.startsWith("http://")) {
                    int slash = target.indexOf('/', 7);
                    host = hostOnly(target.substring(7, slash < 0 ? target.length() : slash));
                    target = slash < 0 ? "/" : target.substring(slash);
                } else {
                    host = hostOnly(headers.getOrDefault("host", ""));
                }
                byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
                for (int read = 0; read < body.length; ) {
                    int n = in.read(body, read, body.length - read);
                    if (n < 0) return;
                    read += n;
                }
                int question = target.indexOf('?');
                Map<String, String> params = new LinkedHashMap<>();
                if (question >= 0) parse(target.substring(question + 1), params);
                parse(new String(body, StandardCharsets.UTF_8), params);
                // "//app/..." and "/app/..." are the same path.
                String path = "/" + decode(question >= 0 ? target.substring(0, question) : target).replaceFirst("^/+", "");
                SEEN.add(new Seen(method, host, path, params, tunnelHost != null));
                Reply reply = handler.handle(host, path, params);
                boolean keepAlive = !"close".equalsIgnoreCase(headers.get("connection"));
                write(out, reply, keepAlive);
                if (!keepAlive) return;
            }
        } catch (IOException | RuntimeException e) {
            // The client went away or sent something unreadable: drop the connection.
        }
    }

    private static void write(OutputStream out, Reply reply, boolean keepAlive) throws IOException {
        if (reply == null) {
            reply = new Reply(404, "application/json; charset=utf-8",
                    "{\"code\":404,\"msg\":\"Not Found\"}".getBytes(StandardCharsets.UTF_8));
        }
        String head = "HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: " + reply.type + "\r\n"
                + "Content-Length: " + reply.body.length + "\r\n"
                + (keepAlive ? "" : "Connection: close\r\n") + "\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(reply.body);
        out.flush();
    }

    /** Reads one line byte by byte, so nothing after it (e.g. the TLS hello) is consumed. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) return line.size() == 0 ? null : line.toString("ISO-8859-1");
            if (b != '\r') line.write(b);
        }
        return line.toString("ISO-8859-1");
    }

    private static String hostOnly(String authority) {
        int colon = authority.lastIndexOf(':');
        return (colon >= 0 ? authority.substring(0, colon) : authority).toLowerCase(Locale.ROOT);
    }

    private static void parse(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}

package com.melbetro.p.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

/**
 * Stand-in for the school's web servers. It serves the files under stubs/www/<host>/<path> on
 * 127.0.0.1 (a path ending in / serves index.html, a query is part of the file name, a missing
 * file is 404) and routes the app's https:// requests to itself, used as an HTTP proxy so that the
 * Host header still names the school's host. Paths that start with /eltern are answered only after
 * HTTP Basic login with the settings schule.benutzer and schule.passwort.
 */
public final class SchulServer {

    private static final String PORT = "schule.port";

    private SchulServer() {
    }

    /**
     * Starts the server and the https:// routing once per JVM. Every Robolectric sandbox loads its
     * own copy of this class, so the state lives in system properties.
     */
    public static synchronized void starten() throws IOException {
        if (System.getProperty(PORT) != null) {
            return;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", SchulServer::beantworten);
        server.start();
        System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
        URL.setURLStreamHandlerFactory(protokoll -> !"https".equals(protokoll) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                URL plain = new URL("http", u.getHost(), u.getPort(), u.getFile());
                return plain.openConnection(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress("127.0.0.1", Integer.getInteger(PORT))));
            }
        });
    }

    private static void beantworten(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String pfad = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        if (pfad.startsWith("/eltern") && !angemeldet(exchange.getRequestHeaders().getFirst("Authorization"))) {
            exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"eltern\"");
            senden(exchange, 401, "Anmeldung erforderlich".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String datei = (pfad.endsWith("/") ? pfad + "index.html" : pfad) + (query == null ? "" : "?" + query);
        Path root = Paths.get(System.getProperty("schule.www", "stubs/www")).toAbsolutePath().normalize();
        Path ziel = root.resolve(host + datei).normalize();
        if (ziel.startsWith(root) && Files.isRegularFile(ziel)) {
            senden(exchange, 200, Files.readAllBytes(ziel));
        } else {
            senden(exchange, 404, "Nicht gefunden".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static boolean angemeldet(String authorization) {
        String erwartet = System.getProperty("schule.benutzer", "internwdg") + ":"
                + System.getProperty("schule.passwort", "geheim");
        return ("Basic " + Base64.getEncoder().encodeToString(erwartet.getBytes(StandardCharsets.UTF_8)))
                .equals(authorization);
    }

    private static void senden(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}

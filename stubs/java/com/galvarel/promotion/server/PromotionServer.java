// Stand-in for the promotion server (outside code, not in this repository): serves the config
// and the pages in stubs/promotion-server on this machine.
package com.galvarel.promotion.server;

import com.galvarel.promotion.web.PromotionUrls;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

/**
 * Listens on PromotionUrls.baseUrl, the "promotion.server" setting, and serves the files of the
 * "promotion.pages" folder. Run with: java ... com.galvarel.promotion.server.PromotionServer
 */
public class PromotionServer {

    private static HttpServer server;

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        URI base = URI.create(PromotionUrls.baseUrl);
        final File pages = new File(System.getProperty("promotion.pages", "stubs/promotion-server"));
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext("/", exchange -> {
            File file = new File(pages, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : "not found".getBytes();
            exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".html")
                    ? "text/html; charset=utf-8" : file.getName().endsWith(".json")
                    ? "application/json" : "application/octet-stream");
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("promotion server stand-in on " + PromotionUrls.baseUrl);
    }
}

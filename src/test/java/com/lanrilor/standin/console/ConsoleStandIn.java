/*
 * Stand-in for the device-management console server (outside program, not part of this project): a small HTTP
 * server on 127.0.0.1 at a free port, answering the requests the app's login chain makes before its first screen.
 * Its URL is what the agent stand-in reports as the enrolled server; it stops with the run.
 */
package com.lanrilor.standin.console;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class ConsoleStandIn implements AutoCloseable {

    private final HttpServer server;

    private ConsoleStandIn(HttpServer server) {
        this.server = server;
    }

    public static ConsoleStandIn start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 8);
        ConsoleStandIn console = new ConsoleStandIn(server);
        server.createContext("/", console::answer);
        server.start();
        return console;
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("console: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        byte[] reply = new byte[0];
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}

package com.teldatro.calculate;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Paths;

import sina.SinaFundServer;

/** Starts the Sina stand-in on loopback and points the JVM's HTTP proxy at it; the app keeps its URLs. */
public class SinaStub {

    public static HttpServer start() throws IOException {
        // Port 0 takes any free port. The data path is relative to the working directory.
        HttpServer server = SinaFundServer.start("127.0.0.1", 0, Paths.get("stubs/server/data"));
        // These proxy properties are JVM-wide, so only one such server can serve at a time.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }
}

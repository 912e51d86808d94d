// Stand-in for the quiz's servers on the network (a game's server, not rebuilt): the central server
// that tells the app where the game server is, and the game server's HTTP side (the app info
// service and the avatar images). It runs on localhost, where the string url_servidor points.
package es.solreren.quiz4tv.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class ServidorQuiz {
    public static final String VERSION_SERVICIO = "v1";
    private static final String AVATAR =
            "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"64\" height=\"64\">"
                    + "<circle cx=\"32\" cy=\"32\" r=\"30\" fill=\"#26A69A\"/></svg>";

    private final HttpServer server;
    private final AtomicInteger peticionesInfo = new AtomicInteger();

    /**
     * @param urlCentral        the central server's URL, whose port it listens on
     * @param versionApp        the app version that the info service reports
     * @param peticionesDormido how many info requests are answered HTTP 500 before the others
     */
    public ServidorQuiz(String urlCentral, String versionApp, int peticionesDormido) throws IOException {
        URI central = URI.create(urlCentral);
        String base = "http://localhost:" + central.getPort();
        server = HttpServer.create(new InetSocketAddress("localhost", central.getPort()), 0);
        server.createContext(central.getPath(), ex -> responder(ex, 200, "application/json",
                "{\"url\":\"" + base + "\",\"version\":\"" + VERSION_SERVICIO + "\"}"));
        server.createContext("/rest/" + VERSION_SERVICIO + "/TRIVIAL4TV/infoServicio", ex -> {
            if (peticionesInfo.incrementAndGet() <= peticionesDormido) {
                responder(ex, 500, "text/plain", "dormido");
            } else {
                responder(ex, 200, "application/json",
                        "{\"infoVersion\":{\"version\":\"" + versionApp + "\"}}");
            }
        });
        server.createContext("/tvclient/img/avatares/", ex -> {
            if (ex.getRequestURI().getPath().matches(".*/avatar[1-8]\\.svg")) {
                responder(ex, 200, "image/svg+xml", AVATAR);
            } else {
                responder(ex, 404, "text/plain", "no existe");
            }
        });
        server.start();
    }

    public int getPeticionesInfo() {
        return peticionesInfo.get();
    }

    public void parar() {
        server.stop(0);
    }

    private static void responder(HttpExchange ex, int estado, String tipo, String cuerpo) throws IOException {
        byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(estado, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

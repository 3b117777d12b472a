/*
 * Stand-in for the game's web services, which can't be had here; it runs on this machine only.
 * - Score server: /wapsite/SubmitScore.asp records each name (decoded) and score;
 *   /wapsite/ShowScore.asp answers the recorded scores best first, at most "top" of them, as
 *   name~~score~~... ("null~~null" while it has none).
 * - Trial (licence) service, at /trial: always refuses, answering a count no demo limit admits.
 * Start: java stubs/server/StubServer.java [port]   (port 8765 by default, as the JAD names)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    static final List<Object[]> scores = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/wapsite/SubmitScore.asp", x -> {
            Map<String, String> q = query(x);
            synchronized (scores) {
                scores.add(new Object[] {q.get("name"), Integer.valueOf(q.get("score"))});
            }
            answer(x, "ok");
        });
        server.createContext("/wapsite/ShowScore.asp", x -> {
            int top = Integer.parseInt(query(x).getOrDefault("top", "10"));
            StringBuilder body = new StringBuilder();
            synchronized (scores) {
                scores.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
                for (int i = 0; i < Math.min(top, scores.size()); i++) {
                    body.append(scores.get(i)[0]).append("~~").append(scores.get(i)[1]).append("~~");
                }
            }
            answer(x, body.length() == 0 ? "null~~null" : body.toString());
        });
        server.createContext("/trial", x -> answer(x, String.valueOf(Integer.MAX_VALUE)));
        server.start();
        System.out.println("Stand-in web services on http://localhost:" + port);
        return server;
    }

    static Map<String, String> query(HttpExchange x) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    static void answer(HttpExchange x, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        x.sendResponseHeaders(200, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }
}

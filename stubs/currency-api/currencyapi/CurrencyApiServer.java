// Stand-in for the currency rates API (apilayer.net/api/live): a small local HTTP server that the
// app reaches as its HTTP proxy (http.proxyHost/http.proxyPort). It answers /api/live, whatever
// the host, with USD-based quotes from a rates file mapping currency code to units per US dollar.
// Run: java stubs/currency-api/currencyapi/CurrencyApiServer.java <rates.json> <port>
package currencyapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CurrencyApiServer {

    private static final Pattern RATE = Pattern.compile("\"([A-Za-z]{3})\"\\s*:\\s*(-?[0-9][0-9.eE+-]*)");

    private final HttpServer server;

    private CurrencyApiServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on 127.0.0.1 at the given port (0: any free port). */
    public static CurrencyApiServer start(int port, Path ratesFile) throws IOException {
        Map<String, String> rates = readRates(ratesFile);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> handle(exchange, rates));
        server.start();
        return new CurrencyApiServer(server);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Reads a flat JSON object such as {"USD":1,"EUR":0.92}, keeping the order of the file. */
    static Map<String, String> readRates(Path ratesFile) throws IOException {
        Map<String, String> rates = new LinkedHashMap<>();
        Matcher matcher = RATE.matcher(new String(Files.readAllBytes(ratesFile), StandardCharsets.UTF_8));
        while (matcher.find()) {
            rates.put(matcher.group(1).toUpperCase(), matcher.group(2));
        }
        return rates;
    }

    private static void handle(HttpExchange exchange, Map<String, String> rates) throws IOException {
        int status;
        String body;
        if (!exchange.getRequestURI().getPath().equals("/api/live")) {
            status = 404;
            body = "{\"success\":false,\"error\":{\"code\":404,\"info\":\"not found\"}}";
        } else if (accessKey(exchange.getRequestURI().getRawQuery()).isEmpty()) {
            status = 200;
            body = "{\"success\":false,\"error\":{\"code\":101,\"info\":\"missing access key\"}}";
        } else {
            status = 200;
            StringBuilder quotes = new StringBuilder();
            for (Map.Entry<String, String> rate : rates.entrySet()) {
                if (quotes.length() > 0) {
                    quotes.append(',');
                }
                quotes.append("\"USD").append(rate.getKey()).append("\":").append(rate.getValue());
            }
            // Every rate in the file is always listed, and query parameters such as currencies are
            // ignored. The real live endpoint uses that parameter to limit the quotes, and its
            // answer also carries a timestamp that is absent here.
            body = "{\"success\":true,\"source\":\"USD\",\"quotes\":{" + quotes + "}}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String accessKey(String rawQuery) {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith("access_key=")) {
                    return URLDecoder.decode(pair.substring("access_key=".length()), StandardCharsets.UTF_8).trim();
                }
            }
        }
        return "";
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java CurrencyApiServer.java <rates.json> <port>");
            System.exit(2);
        }
        CurrencyApiServer server = start(Integer.parseInt(args[1]), Paths.get(args[0]));
        System.out.println("Currency API stand-in listening on 127.0.0.1:" + server.port());
    }
}

/*
 * Stand-in for Sina's fund API (stock.finance.sina.com.cn/fundInfo/api/openapi.php), which can't be
 * reached here: a small HTTP server answering the two calls that FundRepository makes, from the
 * sample data files in stubs/server/data (<symbol>.nav.csv: date,jjjz,ljjz; <symbol>.fh.csv: djr,fhr,mffh).
 * The app keeps its URLs and reaches this server through the JVM's http.proxyHost/http.proxyPort.
 * Alone: java stubs/server/sina/SinaFundServer.java PORT [DATA_DIR]
 */
package sina;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SinaFundServer {

    public static void main(String[] args) throws IOException {
        start("127.0.0.1", Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/server/data"));
    }

    public static HttpServer start(String host, int port, Path dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", exchange -> answer(exchange, dataDir));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path dataDir) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body;
        int status = 200;
        if (path.endsWith("/CaihuiFundInfoService.getNav")) {
            body = navs(dataDir, query);
        } else if (path.endsWith("/FundPageInfoService.tabfh")) {
            body = dividends(dataDir, query.get("symbol"));
        } else {
            status = 404;
            body = "{}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static List<String[]> rows(Path dataDir, String symbol, String kind) throws IOException {
        List<String[]> rows = new ArrayList<>();
        Path file = dataDir.resolve(symbol + "." + kind + ".csv");
        if (Files.isRegularFile(file)) {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                if (!line.isBlank()) {
                    rows.add(line.trim().split(","));
                }
            }
        }
        return rows;
    }

    // net values between datefrom and dateto (inclusive, either may be empty), newest first, page by page of num rows
    private static String navs(Path dataDir, Map<String, String> query) throws IOException {
        String from = query.getOrDefault("datefrom", "");
        String to = query.getOrDefault("dateto", "");
        List<String[]> matched = new ArrayList<>();
        for (String[] row : rows(dataDir, query.get("symbol"), "nav")) {
            if ((from.isEmpty() || row[0].compareTo(from) >= 0) && (to.isEmpty() || row[0].compareTo(to) <= 0)) {
                matched.add(row);
            }
        }
        matched.sort((a, b) -> b[0].compareTo(a[0]));
        List<String[]> page = matched;
        String num = query.getOrDefault("num", "");
        if (!num.isEmpty()) {
            int size = Integer.parseInt(num);
            int first = (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * size;
            page = first >= matched.size() ? Collections.emptyList()
                    : matched.subList(first, Math.min(matched.size(), first + size));
        }
        StringBuilder data = new StringBuilder();
        for (String[] row : page) {
            data.append(data.length() == 0 ? "" : ",").append(String.format(
                    "{\"fbrq\":\"%s 00:00:00\",\"jjjz\":\"%s\",\"ljjz\":\"%s\"}", row[0], row[1], row[2]));
        }
        return "{\"result\":{\"data\":{\"total_num\":\"" + matched.size() + "\",\"data\":[" + data + "]}}}";
    }

    private static String dividends(Path dataDir, String symbol) throws IOException {
        List<String[]> rows = rows(dataDir, symbol, "fh");
        StringBuilder data = new StringBuilder();
        for (String[] row : rows) {
            data.append(data.length() == 0 ? "" : ",").append(String.format(
                    "{\"djr\":\"%s 00:00:00\",\"fhr\":\"%s 00:00:00\",\"mffh\":\"%s\"}", row[0], row[1], row[2]));
        }
        return "{\"result\":{\"data\":{\"sum\":" + rows.size() + ",\"fhdata\":[" + data + "]}}}";
    }
}

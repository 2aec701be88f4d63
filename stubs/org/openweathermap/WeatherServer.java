// Stand-in for the OpenWeatherMap current-weather API (GET /data/2.5/weather?q=CITY), which can't be reached here.
package org.openweathermap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class WeatherServer {
    // city, weather main, description, temp, temp_min, temp_max (degrees Celsius), wind speed (m/s)
    static final String[][] CITIES = {
        {"London", "Clouds", "broken clouds", "11.4", "9.8", "12.9", "4.6"},
        {"Delhi", "Haze", "haze", "31.2", "29", "33.5", "2.1"},
        {"Oslo", "Snow", "light snow", "-3.1", "-4.6", "-1.8", "5.7"},
    };

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/data/2.5/weather", WeatherServer::answer);
        server.start();
        return server;
    }

    /**
     * Every query parameter except q is ignored in this stub, so no appid key is checked and
     * values stay in Celsius whatever units asks, unlike OpenWeatherMap, which rejects a missing
     * key and defaults to Kelvin.
     */
    static void answer(HttpExchange exchange) throws IOException {
        String city = "";
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            if (pair.startsWith("q=")) {
                city = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8);
            }
        }
        int code = 404;
        String body = "{\"cod\":\"404\",\"message\":\"city not found\"}";
        for (String[] row : CITIES) {
            if (row[0].equalsIgnoreCase(city)) {
                code = 200;
                body = String.format("{\"weather\":[{\"main\":\"%2$s\",\"description\":\"%3$s\"}],"
                        + "\"main\":{\"temp\":%4$s,\"temp_min\":%5$s,\"temp_max\":%6$s},\"wind\":{\"speed\":%7$s}}", (Object[]) row);
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

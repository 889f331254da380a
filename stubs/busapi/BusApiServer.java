// Stand-in for the bus API server (https://api.example/bus/ can't be had here). It answers
// getArroundStationList with the stations of stations.csv (id,name,latitude,longitude) that lie
// within 500 m of the Base64-encoded point asked for, as a JSON array in the keys Station reads.
// Run from the project folder: java stubs/busapi/BusApiServer.java [port, default 8080]
package busapi;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusApiServer {

    public static HttpServer start(int port) throws IOException {
        List<String> stations = Files.readAllLines(Paths.get("stubs/busapi/stations.csv"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/bus/getArroundStationList", exchange -> {
            int status = 200;
            StringBuilder body = new StringBuilder("[");
            try {
                Map<String, String> query = new HashMap<>();
                for(String pair : exchange.getRequestURI().getRawQuery().split("&")){
                    String[] kv = pair.split("=", 2);
                    query.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
                double latitude = decode(query.get("latitude"));
                double longitude = decode(query.get("longitude"));
                for(String line : stations){
                    String[] s = line.split(",");
                    if(metres(latitude, longitude, Double.parseDouble(s[2]), Double.parseDouble(s[3])) > 500) continue;
                    if(body.length() > 1) body.append(',');
                    body.append(String.format("{\"station_id\":\"%s\",\"station_name\":\"%s\",\"latitude\":\"%s\",\"longitude\":\"%s\"}",
                            s[0], s[1], s[2], s[3]));
                }
                body.append(']');
            } catch (RuntimeException e) {
                status = 400;
                body = new StringBuilder("{\"error\":\"bad coordinates\"}");
            }
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Android's Base64 DEFAULT flag ends the text with a newline, which the MIME decoder skips. */
    static double decode(String value){
        return Double.parseDouble(new String(Base64.getMimeDecoder().decode(value), StandardCharsets.US_ASCII));
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2){
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Bus API stand-in on http://127.0.0.1:" + port + "/bus/");
    }
}

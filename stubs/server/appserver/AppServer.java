package appserver;

import com.google.gson.Gson;
import com.obrezo.app.utils.NetConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.SSLContext;

/** Stand-in for the app's own server at NetConfig.DOMAIN: see README.md. */
public class AppServer {

    public static HttpServer start(final File dataFile) throws Exception {
        final Properties data = new Properties();
        try (Reader reader = new FileReader(dataFile, StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        final URI domain = URI.create(NetConfig.DOMAIN);
        HttpServer server = bind();
        server.createContext(domain.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String method = exchange.getRequestURI().getPath().substring(domain.getPath().length());
                Map<String, String> form = new HashMap<>();
                for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    String[] field = pair.split("=", 2);
                    form.put(URLDecoder.decode(field[0], "UTF-8"), field.length < 2 ? "" : URLDecoder.decode(field[1], "UTF-8"));
                }
                Map<String, Object> answer = new HashMap<>();
                if (method.equals(NetConfig.SHOW_METHOD)) {
                    answer.put("showType", data.getProperty("showType"));
                } else if (method.equals(NetConfig.UPDATE_METHOD)) {
                    int newest = Integer.parseInt(data.getProperty("bundle.version"));
                    answer.put("version", newest);
                    if (Integer.parseInt(form.get("version")) < newest) {
                        answer.put("url", "https://" + exchange.getRequestHeaders().getFirst("Host") + domain.getPath()
                                + data.getProperty("bundle.file"));
                    }
                } else if (method.equals("ip")) {
                    String ip = form.get("ip").isEmpty() ? exchange.getRemoteAddress().getAddress().getHostAddress() : form.get("ip");
                    String place = data.getProperty("ip." + ip);
                    if (place == null) {
                        answer.put("status", 1);
                    } else {
                        String[] parts = place.split("\\|");
                        answer.put("status", 0);
                        answer.put("content", Map.of("address", parts[1], "address_detail", Map.of("city", parts[0]),
                                "point", Map.of("x", parts[2], "y", parts[3])));
                    }
                } else if (method.equals(data.getProperty("bundle.file"))) {
                    send(exchange, 200, Files.readAllBytes(new File(dataFile.getParentFile(), method).toPath()));
                    return;
                } else {
                    send(exchange, 404, new byte[0]);
                    return;
                }
                send(exchange, 200, URLEncoder.encode(new Gson().toJson(answer), "UTF-8").getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    /** HTTPS at NetConfig.DOMAIN's port, with the JVM's key. */
    public static HttpServer bind() throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(NetConfig.DOMAIN).getPort()), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        return server;
    }

    public static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

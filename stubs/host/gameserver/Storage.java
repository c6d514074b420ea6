package gameserver;

import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the object storage the app uploads recordings and pictures to (OssUploader):
 * PUT /oss/BUCKET/NAME keeps the bytes (refusing to replace an object unless overwrite=true),
 * GET gives them back.
 */
class Storage {

    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    void serve(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath();
        byte[] reply = new byte[0];
        int status = 200;
        if (exchange.getRequestMethod().equals("PUT")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            if (objects.containsKey(key) && !query.contains("overwrite=true")) status = 409;
            else objects.put(key, body.toByteArray());
        } else if (objects.containsKey(key)) {
            reply = objects.get(key);
        } else {
            status = 404;
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}

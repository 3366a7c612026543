// Stand-in for the mask server (not to be had here), from the app's calls: multipart POSTs to
// upload, createMask and removeMask, and GET images/<id>/mask.png. The real server finds the person
// with a model; this one takes the person to be what differs from the photo's border colour.
// Run: java stubs/server/maskserver/MaskServer.java [port, by default 8085]
package maskserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

/**
 * Keeps uploaded photos and their masks in memory only, keyed by a random UUID handed back from
 * upload, so they are lost when the process stops. A createMask POST must follow upload for the
 * same userId, and the GET for mask.png answers 404 until then; removeMask drops both entries. A
 * missing userfile, an unknown userId or a body that is not an image comes back as HTTP 200 with
 * success false and the exception's message, its quotes and backslashes turned into apostrophes.
 */
public class MaskServer {
    /** The colour of the person's pixels in a mask. */
    public static final int PERSON = 0xFFC08080;
    private static final int THRESHOLD = 90;
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, byte[]> masks = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("Mask server on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** Serves on this machine's loopback address; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        MaskServer masks = new MaskServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", masks::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (exchange.getRequestMethod().equals("GET") && path.matches("/images/[^/]+/mask.png")) {
                byte[] mask = masks.get(path.split("/")[2]);
                send(exchange, mask == null ? 404 : 200, "image/png", mask == null ? new byte[0] : mask);
                return;
            }
            Map<String, byte[]> parts = parts(exchange);
            switch (path) {
                case "/upload": {
                    byte[] image = parts.get("userfile");
                    if (image == null) throw new IllegalArgumentException("No userfile");
                    String id = UUID.randomUUID().toString();
                    uploads.put(id, image);
                    json(exchange, "{\"success\":true,\"userId\":\"" + id + "\",\"contentType\":\"" + text(parts, "userfile;type") + "\"}");
                    break;
                }
                case "/createMask": {
                    String id = text(parts, "userId");
                    byte[] image = uploads.get(id);
                    if (image == null) throw new IllegalArgumentException("Unknown userId " + id);
                    masks.put(id, mask(image));
                    json(exchange, "{\"success\":true}");
                    break;
                }
                case "/removeMask": {
                    String id = text(parts, "userId");
                    uploads.remove(id);
                    masks.remove(id);
                    json(exchange, "{\"success\":true}");
                    break;
                }
                default:
                    send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            json(exchange, "{\"success\":false,\"errorMessage\":\"" + String.valueOf(e.getMessage()).replaceAll("[\"\\\\]", "'") + "\"}");
        }
    }

    /** A mask of the image's size: PERSON where a pixel differs from the border's mean colour, clear elsewhere. */
    static byte[] mask(byte[] imageBytes) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(imageBytes));
        if (image == null) throw new IllegalArgumentException("Not an image");
        int w = image.getWidth(), h = image.getHeight();
        long[] sum = new long[3];
        int n = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                    int p = image.getRGB(x, y);
                    for (int c = 0; c < 3; c++) sum[c] += (p >> (16 - 8 * c)) & 0xFF;
                    n++;
                }
            }
        }
        BufferedImage mask = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = image.getRGB(x, y), difference = 0;
                for (int c = 0; c < 3; c++) difference += Math.abs(((p >> (16 - 8 * c)) & 0xFF) - sum[c] / n);
                mask.setRGB(x, y, difference > THRESHOLD ? PERSON : 0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(mask, "png", out);
        return out.toByteArray();
    }

    /** The parts of a multipart/form-data body, by name, and the content types they give, by name;type. */
    private static Map<String, byte[]> parts(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) return parts;
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headers = start + boundary.length + 2;
            int end = indexOf(body, boundary, headers);
            int data = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headers);
            if (end < 0 || data < 0 || data > end) break;
            String head = new String(body, headers, data - headers, StandardCharsets.ISO_8859_1);
            int name = head.indexOf("name=\"");
            if (name >= 0) {
                byte[] value = new byte[end - 2 - (data + 4)];
                System.arraycopy(body, data + 4, value, 0, value.length);
                String key = head.substring(name + 6, head.indexOf('"', name + 6));
                parts.put(key, value);
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) parts.put(key + ";type", line.substring(13).trim().getBytes(StandardCharsets.UTF_8));
                }
            }
            start = end;
        }
        return parts;
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] value = parts.get(name);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8).trim();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static void json(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

/*
 * Stand-in for the cloud services, which can't be had here: one small HTTP server on 127.0.0.1
 * (an ephemeral port) that answers the endpoints the SDK calls, computing each answer from the
 * request. Point the app's "ml.service_urls" setting at getUrl().
 *
 * Every request but a file download must carry "Authorization: Bearer <the token the server was
 * started with>", else it gets 401 {"retCode":"001001"} ({"retCode":"8002"} for model queries).
 * Endpoints (paths under the root):
 *   POST v1/image/recognition/landmark {"imgBase64": JPEG, "topNum": n}: the region of the image
 *     that differs from its border is the landmark; it is named after its mean colour ("<colour>
 *     tower"), its confidence is the share of its box it fills, its bounds are the box's top-left
 *     and bottom-right in the received image, its position is the box centre as fractions of the
 *     image. At most topNum results. An undecodable image gives {"retCode":"2002"}, an image with
 *     no such region {"retCode":"2005"}.
 *   POST v1/image/recognition/label {"text": JPEG, "index": n}: {"retCode": 0, "blocks": [{"text",
 *     "score"}]}, the colour classes of ColourLabels with their shares, highest first, at most n
 *     when n > 0. Bad JSON or an undecodable image gives {"retCode": 2002}.
 *   POST v1/model/downloadInfo {"modelName": name}: {"retCode":"0","data":[{"modelName", "modelType",
 *     "fileType":"ms", "contentSha256", "downloadInfo": "{\"url\":\"<root>files/<name>.ms\",
 *     \"method\":\"GET\"}"}]} for a model published with publishModel, whose SHA-256 is
 *     recorded when it is published; "data":[] for an unknown model.
 *   POST v1/image/recognition/product {"imgBase64": JPEG, "topNum": n, "productSetId": set,
 *     "borderExtract": b}: {"retCode":"0","products":[{"productId","title","imageUrl","score"}]},
 *     n products of the image's colour (the mean colour of the whole image, or with borderExtract
 *     of the region that differs from its border), named "<Colour> product <i>" (plus " in <set>"),
 *     scores falling from 1, each image at <root>products/<colour>.png. An undecodable image gives
 *     {"retCode":"2002"}.
 *   GET products/<colour>.png: a 64 x 64 picture of that colour.
 *   GET files/<name>.ms: the model file, 200 with its length; with "Range: bytes=s-e", 206 with
 *     bytes s to e (e clamped to the last byte).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class LocalCloudServer implements Closeable {
    private static final String[] COLOURS = {"red", "yellow", "green", "cyan", "blue", "magenta"};

    private static final int[] COLOUR_RGB = {0xE53935, 0xFDD835, 0x43A047, 0x00ACC1, 0x1E88E5, 0xD81B60};

    private final HttpServer server;

    private final String token;

    private final Path modelDir = Files.createTempDirectory("models");

    /** Model name to the SHA-256 its file had when it was published. */
    private final Map<String, String> modelHashes = new ConcurrentHashMap<>();

    private LocalCloudServer(String token) throws IOException {
        this.token = token;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts a server that accepts the given access token. */
    public static LocalCloudServer start(String token) throws IOException {
        return new LocalCloudServer(token);
    }

    /** The server root, e.g. "http://127.0.0.1:40123/". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Publishes a model under its name; returns its file on the server.
     */
    public Path publishModel(String name, byte[] content) throws IOException {
        Path file = modelDir.resolve(name + ".ms");
        Files.write(file, content);
        modelHashes.put(name, sha256(content));
        return file;
    }

    private static String sha256(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/products/")) {
                productImage(exchange, path.substring("/products/".length()).replace(".png", ""));
                return;
            }
            if (path.startsWith("/files/")) {
                file(exchange, modelDir.resolve(path.substring("/files/".length())));
                return;
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.equals("Bearer " + token)) {
                reply(exchange, 401, path.endsWith("/v1/model/downloadInfo") ? "{\"retCode\":\"8002\"}" : "{\"retCode\":\"001001\"}");
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.endsWith("/v1/image/recognition/landmark")) {
                reply(exchange, 200, landmark(body));
            } else if (path.endsWith("/v1/image/recognition/label")) {
                reply(exchange, 200, label(body));
            } else if (path.endsWith("/v1/image/recognition/product")) {
                reply(exchange, 200, products(body));
            } else if (path.endsWith("/v1/model/downloadInfo")) {
                reply(exchange, 200, modelInfo(body));
            } else {
                reply(exchange, 404, "{\"retCode\":\"404\"}");
            }
        } finally {
            exchange.close();
        }
    }

    private String modelInfo(String body) {
        JsonObject request = json(body);
        String name = request != null && request.has("modelName") ? request.get("modelName").getAsString() : "";
        List<Map<String, Object>> data = new ArrayList<>();
        if (modelHashes.containsKey(name)) {
            String url = getUrl() + "files/" + name + ".ms";
            data.add(Map.of("modelName", name, "modelType", "1", "fileType", "ms", "contentSha256", modelHashes.get(name),
                    "downloadInfo", new Gson().toJson(Map.of("url", url, "method", "GET"))));
        }
        return new Gson().toJson(Map.of("retCode", "0", "retMsg", "ok", "data", data));
    }

    /** The file, or the part a "Range: bytes=s-e" header asks for. */
    private static void file(HttpExchange exchange, Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] content = Files.readAllBytes(file);
        String range = exchange.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring("bytes=".length()).split("-");
            int start = Integer.parseInt(bounds[0]);
            int end = Math.min(Integer.parseInt(bounds[1]), content.length - 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + content.length);
            content = Arrays.copyOfRange(content, start, end + 1);
            status = 206;
        }
        exchange.sendResponseHeaders(status, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The request's JSON object, or null when the body is not one. */
    private static JsonObject json(String body) {
        try {
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The image a Base64 text holds, or null when it holds none. */
    private static BufferedImage decode(JsonObject request, String key) {
        try {
            return request == null || !request.has(key) ? null
                    : ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(request.get(key).getAsString())));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static int[] pixels(BufferedImage image) {
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    /** The foreground regions of an image, largest first. */
    private static List<Regions.Region> regions(BufferedImage image) {
        return Regions.find(pixels(image), image.getWidth(), image.getHeight());
    }

    private static String landmark(String body) {
        JsonObject request = json(body);
        BufferedImage image = decode(request, "imgBase64");
        if (image == null) {
            return "{\"retCode\":\"2002\"}";
        }
        List<Regions.Region> regions = regions(image);
        if (regions.isEmpty()) {
            return "{\"retCode\":\"2005\"}";
        }
        int topNum = request.has("topNum") ? request.get("topNum").getAsInt() : 1;
        List<Map<String, Object>> landmarks = new ArrayList<>();
        Regions.Region region = regions.get(0);
        if (topNum > 0) {
            Map<String, Object> item = new HashMap<>();
            item.put("landmark", COLOURS[colourIndex(region.meanColor)] + " tower");
            item.put("confidence", (double) region.area / (region.bounds.width() * region.bounds.height()));
            item.put("bounds", List.of(point(region.bounds.left, region.bounds.top), point(region.bounds.right, region.bounds.bottom)));
            item.put("positions", List.of(point(region.bounds.exactCenterX() / image.getWidth(), region.bounds.exactCenterY() / image.getHeight())));
            landmarks.add(item);
        }
        Map<String, Object> reply = new HashMap<>();
        reply.put("retCode", "0");
        reply.put("landmarks", landmarks);
        return new Gson().toJson(reply);
    }

    private static String label(String body) {
        JsonObject request = json(body);
        BufferedImage image = decode(request, "text");
        if (image == null) {
            return "{\"retCode\":2002}";
        }
        int max = request.has("index") ? request.get("index").getAsInt() : 0;
        List<Map<String, Object>> blocks = new ArrayList<>();
        for (Map.Entry<String, Float> label : ColourLabels.of(pixels(image))) {
            if (max <= 0 || blocks.size() < max) {
                blocks.add(Map.of("text", label.getKey(), "score", label.getValue()));
            }
        }
        return new Gson().toJson(Map.of("retCode", 0, "blocks", blocks));
    }

    private static int colourIndex(int rgb) {
        float[] hsv = new float[3];
        java.awt.Color.RGBtoHSB((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, hsv);
        return (int) ((hsv[0] * 360 + 30) / 60) % 6;
    }

    private String products(String body) {
        JsonObject request = json(body);
        BufferedImage image = decode(request, "imgBase64");
        if (image == null) {
            return "{\"retCode\":\"2002\"}";
        }
        int[] pixels = pixels(image);
        List<Regions.Region> regions = regions(image);
        boolean borderExtract = request.has("borderExtract") && request.get("borderExtract").getAsBoolean();
        int colour = borderExtract && !regions.isEmpty() ? regions.get(0).meanColor : meanColour(pixels);
        String name = COLOURS[colourIndex(colour)];
        String set = request.has("productSetId") ? request.get("productSetId").getAsString() : null;
        int count = request.has("topNum") ? request.get("topNum").getAsInt() : 10;
        List<Map<String, Object>> products = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            String title = Character.toUpperCase(name.charAt(0)) + name.substring(1) + " product " + i
                    + (set != null ? " in " + set : "");
            products.add(Map.of("productId", (set != null ? set : "all") + "-" + name + "-" + i, "title", title,
                    "imageUrl", getUrl() + "products/" + name + ".png", "score", 1.0 - (i - 1.0) / (count + 1)));
        }
        return new Gson().toJson(Map.of("retCode", "0", "products", products));
    }

    private static int meanColour(int[] pixels) {
        long[] sum = new long[3];
        for (int pixel : pixels) {
            sum[0] += (pixel >> 16) & 0xff;
            sum[1] += (pixel >> 8) & 0xff;
            sum[2] += pixel & 0xff;
        }
        return (int) (sum[0] / pixels.length) << 16 | (int) (sum[1] / pixels.length) << 8 | (int) (sum[2] / pixels.length);
    }

    private static void productImage(HttpExchange exchange, String name) throws IOException {
        int index = Arrays.asList(COLOURS).indexOf(name);
        if (index < 0) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, COLOUR_RGB[index]);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private static Map<String, Object> point(double x, double y) {
        Map<String, Object> point = new HashMap<>();
        point.put("x", x);
        point.put("y", y);
        return point;
    }
}

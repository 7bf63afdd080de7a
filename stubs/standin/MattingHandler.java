/*
 * Stand-in for the matting service the cutout editor calls (an outside server that cannot be
 * had). Mounted by StandInServer under "/matting":
 * - POST /matting with the form field "image" (a picture as Base64) takes the background out:
 *   the pixels that are close to the average colour of the picture's border and joined to the
 *   border become transparent. It keeps the PNG and answers
 *   {"code":0,"url":"http://127.0.0.1:<port>/matting/result/<n>.png"}; a body that is no picture
 *   gets 400 with {"code":1,"msg":...}.
 * - GET /matting/result/<n>.png serves a kept PNG (404 when there is none).
 * Runs on the JVM (javax.imageio), not on Android.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class MattingHandler implements HttpHandler {
    private static final String RESULT_PATH = "/matting/result/";
    /**
     * Largest distance in RGB space from the border colour that still counts as background.
     */
    private static final int TOLERANCE = 60;

    private final int mPort;
    private final Map<String, byte[]> mResults = new ConcurrentHashMap<>();
    private final AtomicInteger mNextId = new AtomicInteger(1);

    public MattingHandler(int port) {
        mPort = port;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        try {
            if ("POST".equals(method) && (path.equals("/matting") || path.equals("/matting/"))) {
                BufferedImage image = readImage(exchange.getRequestBody());
                if (image == null) {
                    StandInServer.send(exchange, 400, "application/json", json(1, "the upload is not a picture").getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String name = mNextId.getAndIncrement() + ".png";
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(clearBackground(image), "png", png);
                mResults.put(name, png.toByteArray());
                String answer = "{\"code\":0,\"url\":\"http://127.0.0.1:" + mPort + RESULT_PATH + name + "\"}";
                StandInServer.send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) && path.startsWith(RESULT_PATH)
                    && mResults.containsKey(path.substring(RESULT_PATH.length()))) {
                StandInServer.send(exchange, 200, "image/png", mResults.get(path.substring(RESULT_PATH.length())));
            } else {
                StandInServer.send(exchange, 404, "application/json", json(2, "not found").getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            StandInServer.send(exchange, 500, "application/json", json(3, e.toString()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The picture in the form field "image", or null when there is none.
     */
    private static BufferedImage readImage(InputStream body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = body.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        String image = StandInServer.parseQuery(new String(bytes.toByteArray(), StandardCharsets.US_ASCII)).get("image");
        if (image == null) {
            return null;
        }
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image)));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A copy of the picture in which the background, the pixels close to the border's average
     * colour that are joined to the border through such pixels, is transparent.
     */
    static BufferedImage clearBackground(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);

        int[] border = borderIndices(w, h);
        long r = 0, g = 0, b = 0;
        for (int i : border) {
            int p = pixels[i];
            r += (p >> 16) & 0xff;
            g += (p >> 8) & 0xff;
            b += p & 0xff;
        }
        int count = border.length;
        int br = (int) (r / count), bg = (int) (g / count), bb = (int) (b / count);

        // Flood fill from the border through background-coloured pixels.
        boolean[] clear = new boolean[w * h];
        int[] queue = new int[w * h];
        int head = 0, tail = 0;
        for (int i : border) {
            if (!clear[i] && close(pixels[i], br, bg, bb)) {
                clear[i] = true;
                queue[tail++] = i;
            }
        }
        while (head < tail) {
            int i = queue[head++];
            int x = i % w, y = i / w;
            int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1};
            for (int j : next) {
                if (j >= 0 && !clear[j] && close(pixels[j], br, bg, bb)) {
                    clear[j] = true;
                    queue[tail++] = j;
                }
            }
        }

        BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = clear[i] ? 0 : pixels[i];
        }
        result.setRGB(0, 0, w, h, pixels, 0, w);
        return result;
    }

    /**
     * The indices of the picture's border pixels, column by column.
     */
    private static int[] borderIndices(int w, int h) {
        int[] indices = new int[w * h];
        int n = 0;
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y += (x == 0 || x == w - 1) ? 1 : Math.max(1, h - 1)) {
                indices[n++] = y * w + x;
            }
        }
        return Arrays.copyOf(indices, n);
    }

    private static boolean close(int pixel, int r, int g, int b) {
        int dr = ((pixel >> 16) & 0xff) - r;
        int dg = ((pixel >> 8) & 0xff) - g;
        int db = (pixel & 0xff) - b;
        return dr * dr + dg * dg + db * db <= TOLERANCE * TOLERANCE;
    }

    private static String json(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":\"" + msg.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

}

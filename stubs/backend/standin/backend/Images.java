package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import javax.imageio.ImageIO;

import static standin.backend.BackendStandIn.state;
import static standin.backend.Handlers.find;
import static standin.backend.Handlers.list;
import static standin.backend.Handlers.str;

/**
 * Pictures and clips, made at run time: a camera's picture is its own colour (from its id) with a
 * dark square that moves one step a frame; a security clip is the app's smallest video.
 * GET camera/snapshot/&lt;stream_id&gt;.jpg, camera/clip/&lt;event_id&gt;.mp4, nest/snapshot/&lt;device_id&gt;.jpg.
 */
class Images {

    static final int WIDTH = 320, HEIGHT = 240;

    static byte[] jpeg(String camera, int frame) {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        int colour = 0x404040 | (camera.hashCode() & 0xBFBFBF);
        int x0 = (frame * 20) % (WIDTH - 40);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                boolean square = x >= x0 && x < x0 + 40 && y >= HEIGHT - 60 && y < HEIGHT - 20;
                image.setRGB(x, y, square ? 0x101010 : colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static String base64(String camera, int frame) {
        return Base64.getEncoder().encodeToString(jpeg(camera, frame));
    }

    private static int now() {
        return (int) ((System.currentTimeMillis() - BackendStandIn.loadedAt) / 1000);
    }

    static BackendStandIn.Reply get(String path) {
        String file = path.substring(path.lastIndexOf('/') + 1);
        String id = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
        for (JsonElement k : list("kits")) {
            JsonObject kit = k.getAsJsonObject();
            if (path.startsWith("/camera/snapshot/") && find(kit.getAsJsonArray("cameras"), "stream_id", id) != null) {
                return new BackendStandIn.Reply(200, "image/jpeg", jpeg(id, now()));
            }
            JsonObject event = find(kit.getAsJsonArray("events"), "event_id", id);
            if (path.startsWith("/camera/clip/") && event != null && event.has("clip")) {
                BackendStandIn.Reply reply;
                try {
                    reply = new BackendStandIn.Reply(200, "application/octet-stream",
                            Files.readAllBytes(Paths.get("src/main/assets/video_small.mp4")));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                reply.headers.put("Content-Disposition", "attachment; filename=\"evento_" + id + ".mp4\"");
                return reply;
            }
        }
        JsonObject nest = find(state.getAsJsonObject("vendors").getAsJsonObject("nest").getAsJsonArray("devices"), "device_id", id);
        if (path.startsWith("/nest/snapshot/") && nest != null && "camera".equals(str(nest, "type"))) {
            return new BackendStandIn.Reply(200, "image/jpeg", jpeg(id, now()));
        }
        return new BackendStandIn.Reply(404, "text/plain", new byte[0]);
    }
}

// Stand-in for the Runpod-style generation server (run, status, health), its script proxy (runJob.py, checkStatus.py) and the pro-counter fallback (getProDoc.py, incProGens.py); renders no model: outputs are the request's photo with the masked area filled with one colour.
package localserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * A job moves one step per status request: IN_QUEUE (as queued) -> IN_PROGRESS -> COMPLETED, or FAILED instead of
 * COMPLETED when its prompt contains "fail_job" or the system property localserver.fail is "true" when it is queued.
 * Outputs are labelled "neutral", or "soft" / "hard" when the prompt contains "nsfw_soft" / "nsfw_hard".
 * Images the JDK can't decode (a real device's WEBP) give a PNG of the photo's size (read from the WEBP header) built
 * from the mask alone, or filled wholly when the mask can't be decoded either.
 */
class Generation {

    private static final String[] STATES = {"IN_QUEUE", "IN_PROGRESS", "COMPLETED"};

    private static final Map<String, Job> jobs = new ConcurrentHashMap<String, Job>();
    private static final Map<String, Map<String, Long>> proDocs = new ConcurrentHashMap<String, Map<String, Long>>();

    private static class Job {
        final String id = UUID.randomUUID().toString();
        final String input;
        final boolean fail;
        int step;
        String output;

        Job(String input) {
            this.input = input;
            this.fail = str(input, "prompt").contains("fail_job") || Boolean.getBoolean("localserver.fail");
        }
    }

    static boolean handle(LocalServers.Req r) throws IOException {
        String n = r.name;
        boolean script = n.equals("runJob.py") || n.equals("checkStatus.py");
        if (script && !r.signed("h", "<hash-salt-prefix>", r.q("id"), "<hash-salt-suffix>")
                || (n.equals("getProDoc.py") || n.equals("incProGens.py")) && !r.signed("h", "YOUR_URL_PASS", r.q("pid"), "YOUR_URL_PASS2")) {
            r.json(403, "{\"message\":\"bad signature\"}");
        } else if (n.equals("run") || n.equals("runJob.py")) {
            Job job = new Job(new String(r.body, "UTF-8"));
            jobs.put(job.id, job);
            r.json(200, status(job));
        } else if (r.path.contains("/status/") || n.equals("checkStatus.py")) {
            Job job = jobs.get(script ? r.q("job") : n);
            if (job == null) {
                r.json(404, "{\"message\":\"no such job\"}");
                return true;
            }
            synchronized (job) {
                job.step = Math.min(job.step + 1, 2);
            }
            r.json(200, status(job));
        } else if (n.equals("health")) {
            int queued = 0, running = 0;
            for (Job job : jobs.values()) {
                if (job.step == 0) queued++;
                if (job.step == 1) running++;
            }
            int busy = Math.min(running, 1);
            r.json(200, "{\"jobs\":{\"inQueue\":" + queued + ",\"inProgress\":" + running + "},\"workers\":{\"idle\":" + (1 - busy)
                    + ",\"initializing\":0,\"ready\":" + (1 - busy) + ",\"running\":" + busy + ",\"throttled\":0}}");
        } else if (n.equals("getProDoc.py")) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Long> e : proDocs.getOrDefault(r.q("pid"), new TreeMap<String, Long>()).entrySet()) {
                sb.append(sb.length() > 0 ? "," : "").append(LocalServers.quote(e.getKey())).append(':').append(e.getValue());
            }
            r.json(200, "{\"doc\":{" + sb + "}}");
        } else if (n.equals("incProGens.py")) {
            Map<String, Long> doc = proDocs.computeIfAbsent(r.q("pid"), k -> new TreeMap<String, Long>());
            doc.put("purchaseTime", Long.parseLong(r.q("ptime")));
            doc.put(r.q("gid"), Long.parseLong(r.q("gval")));
            r.json(200, "{\"status\":\"ok\"}");
        } else {
            return false;
        }
        return true;
    }

    private static synchronized String status(Job job) throws IOException {
        String state = job.fail && job.step == 2 ? "FAILED" : STATES[job.step];
        String extra = "";
        if (state.equals("FAILED")) {
            extra = ",\"error\":\"job failed on request\"";
        } else if (state.equals("COMPLETED")) {
            if (job.output == null) job.output = render(job.input);
            extra = ",\"executionTime\":1000,\"output\":" + job.output;
        }
        return "{\"id\":\"" + job.id + "\",\"status\":\"" + state + "\",\"delayTime\":0" + extra + "}";
    }

    /** {"images":[...],"nsfw":[...]} with num_outputs PNGs, each filling the mask with its own colour from the prompt. */
    private static String render(String input) throws IOException {
        byte[] photoBytes = decode(str(input, "image"));
        BufferedImage photo = read(photoBytes);
        BufferedImage mask = read(decode(str(input, "mask")));
        int[] size = photo != null ? new int[] {photo.getWidth(), photo.getHeight()} : webpSize(photoBytes);
        if (size == null) size = mask != null ? new int[] {mask.getWidth(), mask.getHeight()} : new int[] {512, 512};
        int w = size[0], h = size[1];
        int count = Math.max(1, Math.min(4, (int) Double.parseDouble(str(input, "num_outputs").isEmpty() ? "1" : str(input, "num_outputs"))));
        StringBuilder images = new StringBuilder(), nsfw = new StringBuilder();
        String prompt = str(input, "prompt"), label = prompt.contains("nsfw_hard") ? "hard" : prompt.contains("nsfw_soft") ? "soft" : "neutral";
        for (int i = 0; i < count; i++) {
            int fill = Color.HSBtoRGB(((prompt.hashCode() & 0xffff) / 65536f + i * 0.25f) % 1f, 0.7f, 0.9f);
            BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int m = mask != null ? mask.getRGB(x * mask.getWidth() / w, y * mask.getHeight() / h) : -1;
                    boolean masked = (m >>> 24) > 127 && Math.max((m >> 16) & 0xff, Math.max((m >> 8) & 0xff, m & 0xff)) > 127;
                    out.setRGB(x, y, masked ? fill : photo != null ? photo.getRGB(x, y) : m);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(out, "png", png);
            images.append(i > 0 ? "," : "").append('"').append(Base64.getEncoder().encodeToString(png.toByteArray())).append('"');
            nsfw.append(i > 0 ? "," : "").append('"').append(label).append('"');
        }
        return "{\"images\":[" + images + "],\"nsfw\":[" + nsfw + "]}";
    }

    private static byte[] decode(String base64) {
        return base64.isEmpty() ? null : Base64.getMimeDecoder().decode(base64);
    }

    private static BufferedImage read(byte[] bytes) throws IOException {
        return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
    }

    /** Width and height from a WEBP header (VP8, VP8L or VP8X chunk), or null. */
    private static int[] webpSize(byte[] b) {
        if (b == null || b.length < 30 || b[8] != 'W' || b[9] != 'E' || b[10] != 'B' || b[11] != 'P') return null;
        String chunk = new String(b, 12, 4);
        if (chunk.equals("VP8X")) return new int[] {1 + u(b, 24, 3), 1 + u(b, 27, 3)};
        if (chunk.equals("VP8L")) return new int[] {1 + (u(b, 21, 4) & 0x3fff), 1 + ((u(b, 21, 4) >> 14) & 0x3fff)};
        if (chunk.equals("VP8 ")) return new int[] {u(b, 26, 2) & 0x3fff, u(b, 28, 2) & 0x3fff};
        return null;
    }

    private static int u(byte[] b, int offset, int length) {
        int value = 0;
        for (int i = length - 1; i >= 0; i--) value = (value << 8) | (b[offset + i] & 0xff);
        return value;
    }

    /** The value of "key" in a JSON text, unescaped if a string, as written if not; "" when absent. */
    static String str(String json, String key) {
        int i = json.indexOf("\"" + key + "\"");
        if (i < 0) return "";
        i = json.indexOf(':', i + key.length() + 2) + 1;
        while (Character.isWhitespace(json.charAt(i))) i++;
        StringBuilder sb = new StringBuilder();
        if (json.charAt(i) != '"') {
            while (i < json.length() && ",}] \n".indexOf(json.charAt(i)) < 0) sb.append(json.charAt(i++));
            return sb.toString();
        }
        for (i++; json.charAt(i) != '"'; i++) {
            char c = json.charAt(i);
            if (c == '\\') {
                c = json.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(json.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if (c == 'n') {
                    c = '\n';
                } else if (c == 't') {
                    c = '\t';
                } else if (c == 'r') {
                    c = '\r';
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }
}

// Stand-in for the users' content server (getCategories.py, getPhotosPart.py, addPhoto.py, like.py, ...): keeps uploaded photos, likes, reports and authors in memory; categories and their icons come from data/usersContent.
package localserver;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * Answers the app's users-content requests from memory, returning false without replying when the
 * request name is not one of its twelve. Every request but currentDatetime.py must carry an "h"
 * signature over its own fields, or it gets 403. All reads and changes of photos and authors
 * happen under one lock on photos. Photo ids are assigned from the map size. Like, report and
 * delete stamp a new modified time, which getPhotosPart.py then uses to return the photo in later
 * pages. Categories are listed only while the client's modifyDatetime is not after this class's
 * start time.
 */
class UsersContent {

    private static class Photo {
        int id, categoryId, likes, accepted;
        String authorHash, name, published, modified;
        boolean deleted;
        byte[] data;
        final List<String> reports = new ArrayList<String>();
    }

    private static final Map<Integer, Photo> photos = new LinkedHashMap<Integer, Photo>();
    /** Authors who opened the ranking: author hash -> {name, photoUri}. */
    private static final Map<String, String[]> authors = new LinkedHashMap<String, String[]>();
    private static final String started = now();
    private static final Set<String> NAMES = Set.of("currentDatetime.py", "getCategories.py", "getPhotosPart.py", "getAuthor.py",
            "getAuthorRanks.py", "like.py", "report.py", "delete.py", "addPhoto.py", "photo.py", "thumb.py", "categoryIcon.py");

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** Signed as the app's UsersContentDownloadingService.sign: md5 of salt + text + salt. */
    private static boolean signed(LocalServers.Req r, String text) {
        return r.signed("h", "SALT_PREFIX_PLACEHOLDER", text, "SALT_SUFFIX_PLACEHOLDER");
    }

    static boolean handle(LocalServers.Req r) throws IOException {
        String n = r.name;
        if (!NAMES.contains(n)) {
            return false;
        }
        String signedText = n.equals("getCategories.py") || n.equals("getPhotosPart.py") ? r.q("modifyDatetime")
                : n.equals("getAuthor.py") ? r.q("authorHash")
                : n.equals("getAuthorRanks.py") ? r.q("author") + r.q("name") + r.q("photoUri")
                : n.equals("addPhoto.py") ? r.q("author") + r.q("name") : r.q("id");
        if (!n.equals("currentDatetime.py") && !signed(r, signedText)) {
            r.text(403, "error");
            return true;
        }
        synchronized (photos) {
            Photo photo = r.q("id").matches("\\d+") ? photos.get(Integer.parseInt(r.q("id"))) : null;
            switch (n) {
                case "currentDatetime.py":
                    r.text(200, now());
                    break;
                case "getCategories.py":
                    StringBuilder cats = new StringBuilder();
                    if (started.compareTo(r.q("modifyDatetime")) >= 0) {
                        for (Map<String, String> c : LocalServers.readConfig(new File(LocalServers.DATA, "usersContent/categories.txt"))) {
                            cats.append(cats.length() > 0 ? "," : "").append("{\"id\":").append(c.get("id")).append(",\"name\":").append(LocalServers.quote(c.get("name"))).append('}');
                        }
                    }
                    r.json(200, "[" + cats + "]");
                    break;
                case "getPhotosPart.py":
                    List<Photo> changed = new ArrayList<Photo>();
                    for (Photo p : photos.values()) {
                        if (p.modified.compareTo(r.q("modifyDatetime")) >= 0) changed.add(p);
                    }
                    int start = Math.min(Integer.parseInt(r.q("start")), changed.size());
                    StringBuilder sb = new StringBuilder();
                    for (Photo p : changed.subList(start, Math.min(changed.size(), start + Integer.parseInt(r.q("size"))))) {
                        sb.append(sb.length() > 0 ? "," : "").append("{\"id\":").append(p.id).append(",\"authorHash\":").append(LocalServers.quote(p.authorHash))
                                .append(",\"name\":").append(LocalServers.quote(p.name)).append(",\"categoryId\":").append(p.categoryId)
                                .append(",\"likesCount\":").append(p.likes).append(",\"important\":0,\"publishDatetime\":").append(LocalServers.quote(p.published))
                                .append(",\"blocked\":0,\"deleted\":").append(p.deleted ? 1 : 0).append('}');
                    }
                    r.json(200, "[" + sb + "]");
                    break;
                case "getAuthor.py":
                    r.json(200, authors.containsKey(r.q("authorHash")) ? "[" + author(r.q("authorHash"), null, 0) + "]" : "[]");
                    break;
                case "getAuthorRanks.py":
                    String me = LocalServers.hex("SHA-256", r.q("author"));
                    authors.put(me, new String[] {r.q("name"), r.q("photoUri")});
                    List<String> ranked = new ArrayList<String>(authors.keySet());
                    ranked.sort((a, b) -> likes(b) - likes(a));
                    StringBuilder ranks = new StringBuilder();
                    for (int i = 0; i < ranked.size(); i++) {
                        ranks.append(i > 0 ? "," : "").append(author(ranked.get(i), me, i + 1));
                    }
                    r.json(200, "[" + ranks + "]");
                    break;
                case "like.py":
                case "report.py":
                case "delete.py":
                    boolean ok = photo != null && !photo.deleted && (!n.equals("delete.py") || photo.authorHash.equals(LocalServers.hex("SHA-256", r.q("author"))));
                    if (ok) {
                        if (n.equals("like.py")) photo.likes++;
                        if (n.equals("report.py")) photo.reports.add(r.q("issue"));
                        if (n.equals("delete.py")) photo.deleted = true;
                        photo.modified = now();
                    }
                    r.text(ok ? 200 : 404, ok ? "ok" : "error");
                    break;
                case "addPhoto.py":
                    Photo p = new Photo();
                    p.id = photos.size() + 1;
                    p.authorHash = LocalServers.hex("SHA-256", r.q("author"));
                    p.name = r.q("name");
                    p.categoryId = Integer.parseInt(r.q("categoryId"));
                    p.accepted = Integer.parseInt(r.q("accepted"));
                    p.published = p.modified = now();
                    p.data = r.body;
                    photos.put(p.id, p);
                    r.text(p.data.length > 0 ? 200 : 400, p.data.length > 0 ? "ok" : "error");
                    break;
                case "categoryIcon.py":
                    File icon = new File(LocalServers.DATA, "usersContent/categoryIcon" + r.q("id") + ".png");
                    LocalServers.reply(r.ex, icon.isFile() ? 200 : 404, "image/png", icon.isFile() ? Files.readAllBytes(icon.toPath()) : new byte[0]);
                    break;
                default: // photo.py, thumb.py
                    byte[] bytes = photo == null ? new byte[0] : n.equals("thumb.py") ? thumb(photo.data) : photo.data;
                    LocalServers.reply(r.ex, photo != null ? 200 : 404, "application/octet-stream", bytes);
            }
        }
        return true;
    }

    private static int likes(String authorHash) {
        int sum = 0;
        for (Photo p : photos.values()) {
            if (!p.deleted && p.authorHash.equals(authorHash)) sum += p.likes;
        }
        return sum;
    }

    private static String author(String hash, String me, int rank) {
        String[] a = authors.get(hash);
        return "{" + (rank > 0 ? "\"rank\":" + rank + ",\"me\":" + (hash.equals(me) ? 1 : 0) + "," : "") + "\"name\":" + LocalServers.quote(a[0])
                + ",\"photoUri\":" + LocalServers.quote(a[1]) + ",\"allLikesCount\":" + likes(hash) + ",\"authorHash\":" + LocalServers.quote(hash) + "}";
    }

    /** The photo scaled to at most 256 px a side as PNG, or as uploaded when the JDK can't decode it (WEBP). */
    private static byte[] thumb(byte[] data) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
        if (image == null) return data;
        double scale = Math.min(1.0, 256.0 / Math.max(image.getWidth(), image.getHeight()));
        int w = Math.max(1, (int) (image.getWidth() * scale)), h = Math.max(1, (int) (image.getHeight() * scale));
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        out.getGraphics().drawImage(image.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(out, "png", png);
        return png.toByteArray();
    }
}

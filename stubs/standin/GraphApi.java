package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Facebook's Graph API under /graph/: the page's albums, each with its first photos,
 * and an album's photos page by page (the limit asked for, with next and previous links while
 * there are more); the page's events with their venues; me/feed, which keeps each post and answers
 * with its id. Albums, photos and events come from
 * data/albums.tsv, data/photos.tsv and data/events.tsv, their images from data/images.
 */
public final class GraphApi {

    private static final Pattern PHOTOS_LIMIT = Pattern.compile("photos\\.limit\\((\\d+)\\)");

    private final StandInServer server;
    private final List<String[]> albums;
    private final List<String[]> photos;
    private final List<String[]> events;
    /** The me/feed posts, each with its parameters, oldest first. */
    public final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    GraphApi(StandInServer server) throws IOException {
        this.server = server;
        albums = StandInServer.rows("albums.tsv");
        photos = StandInServer.rows("photos.tsv");
        events = StandInServer.rows("events.tsv");
        server.handle("/graph/", this::graph);
        server.handle("/images/", request -> {
            byte[] image = StandInServer.data("images/" + request.path.substring("/images/".length()));
            if (image == null) request.reply(404, "text/plain", "");
            else request.reply(200, "image/png", image);
        });
    }

    private void graph(StandInServer.Request request) throws IOException {
        String[] path = request.path.substring("/graph/".length()).split("/");
        String json = null;
        // Any access_token is taken without checking it, unlike the Graph API, which rejects an
        // invalid or expired token.
        if (path.length == 2 && path[0].equals("me") && path[1].equals("feed") && request.param("access_token") != null) {
            posts.add(new HashMap<>(request.params));
            json = "{\"id\":\"" + request.param("access_token").hashCode() + "_" + posts.size() + "\"}";
        } else if (path.length == 2 && path[1].equals("albums")) {
            // Only photos.limit is read from fields and the rest is ignored, so id, name and
            // photos always come back, where the Graph API returns just the fields asked for.
            json = albums(path[0], limit(request.param("fields"), 25));
        } else if (path.length == 2 && path[1].equals("events")) {
            json = events(path[0]);
        } else if (path.length == 2 && path[1].equals("photos")) {
            json = photoPage(path[0], number(request.param("limit"), 25), number(request.param("offset"), 0));
        } else if (path.length == 1 && isAlbum(path[0])) {
            json = "{\"id\":" + quote(path[0]) + ",\"photos\":" + photoPage(path[0], limit(request.param("fields"), 25), 0) + "}";
        }
        if (json == null) {
            request.reply(404, "application/json", "{\"error\":{\"message\":\"Unknown path components\",\"type\":\"OAuthException\"}}");
        } else {
            request.reply(200, "application/json", json);
        }
    }

    private static int limit(String fields, int otherwise) {
        Matcher limit = PHOTOS_LIMIT.matcher(fields == null ? "" : fields);
        return limit.find() ? Integer.parseInt(limit.group(1)) : otherwise;
    }

    private static int number(String value, int otherwise) {
        return value == null ? otherwise : Integer.parseInt(value);
    }

    private boolean isAlbum(String id) {
        for (String[] album : albums) if (album[1].equals(id)) return true;
        return false;
    }

    private String albums(String page, int photosEach) {
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (String[] album : albums) {
            if (!album[0].equals(page)) continue;
            if (json.charAt(json.length() - 1) != '[') json.append(',');
            json.append("{\"id\":").append(quote(album[1])).append(",\"name\":").append(quote(album[2]));
            List<String[]> first = photos(album[1]);
            if (!first.isEmpty()) {
                json.append(",\"photos\":").append(photoPage(album[1], photosEach, 0));
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    private String events(String page) {
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (String[] event : events) {
            if (!event[0].equals(page)) continue;
            if (json.charAt(json.length() - 1) != '[') json.append(',');
            json.append("{\"id\":").append(quote(event[1])).append(",\"name\":").append(quote(event[2]))
                    .append(",\"start_time\":").append(quote(event[3])).append(",\"description\":").append(quote(event[4]));
            if (!event[5].isEmpty()) json.append(",\"picture\":").append(quote(server.base + "/images/" + event[5]));
            json.append(",\"location\":").append(quote(event[6]));
            if (!event[13].isEmpty()) {
                json.append(",\"venue\":{\"street\":").append(quote(event[7])).append(",\"city\":").append(quote(event[8]))
                        .append(",\"state\":").append(quote(event[9])).append(",\"country\":").append(quote(event[10]))
                        .append(",\"latitude\":").append(event[11]).append(",\"longitude\":").append(event[12])
                        .append(",\"id\":").append(quote(event[13])).append('}');
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    private List<String[]> photos(String album) {
        List<String[]> inAlbum = new ArrayList<>();
        for (String[] photo : photos) if (photo[1].equals(album)) inAlbum.add(photo);
        return inAlbum;
    }

    /** Up to limit photos from offset on, with links to the pages before and after while there are any. */
    private String photoPage(String album, int limit, int offset) {
        List<String[]> inAlbum = photos(album);
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (int i = offset; i < Math.min(offset + limit, inAlbum.size()); i++) {
            String[] photo = inAlbum.get(i);
            if (i > offset) json.append(',');
            json.append("{\"id\":").append(quote(photo[0])).append(",\"picture\":").append(quote(server.base + "/images/" + photo[2]))
                    .append(",\"source\":").append(quote(server.base + "/images/" + photo[3])).append('}');
        }
        json.append("],\"paging\":{");
        String link = server.base + "/graph/" + album + "/photos?fields=picture,source&limit=" + limit + "&offset=";
        if (offset > 0) json.append("\"previous\":").append(quote(link + Math.max(0, offset - limit)));
        if (offset + limit < inAlbum.size()) {
            if (offset > 0) json.append(',');
            json.append("\"next\":").append(quote(link + (offset + limit)));
        }
        return json.append("}}").toString();
    }

    static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') quoted.append('\\').append(c);
            else if (c < ' ') quoted.append(String.format("\\u%04x", (int) c));
            else quoted.append(c);
        }
        return quoted.append('"').toString();
    }
}

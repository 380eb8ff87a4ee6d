package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the podcast host under /podcast/: the RSS feed (data/podcast/rss.xml, its {base}
 * standing for this server's address), the episodes' audio files and their images.
 */
public final class PodcastHost {

    PodcastHost(final StandInServer server) {
        server.handle("/podcast/", request -> {
            String name = request.path.substring("/podcast/".length());
            byte[] file = StandInServer.data("podcast/" + name);
            if (file == null) {
                request.reply(404, "text/plain", "");
            } else if (name.endsWith(".xml")) {
                request.reply(200, "application/rss+xml", new String(file, StandardCharsets.UTF_8).replace("{base}", server.base));
            } else {
                request.reply(200, name.endsWith(".m4a") ? "audio/x-m4a" : "image/jpeg", file);
            }
        });
    }
}

package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * Fetches the image at a url into image.
 */
public final class ImageLoader {

    public Image image;
    private String url;

    public ImageLoader(String url) {
        this.url = url;
    }

    public final void load() throws IOException {
        // Opened before the try, so finally closes the connection even if opening the stream or
        // reading fails.
        HttpConnection connection = (HttpConnection) Connector.open(this.url);
        InputStream in = null;
        try {
            in = connection.openInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int n;
            while ((n = in.read(chunk)) != -1) bytes.write(chunk, 0, n);
            byte[] data = bytes.toByteArray();
            this.image = Image.createImage(data, 0, data.length);
        } finally {
            if (in != null) in.close();
            connection.close();
        }
    }
}

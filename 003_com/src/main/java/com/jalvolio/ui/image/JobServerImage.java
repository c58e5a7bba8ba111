/*
 * Streams an image file from a server path to the browser on each render, without keeping its
 * bytes in memory between renders. The content type is chosen from the path's ending, and a render
 * id generated once per instance identifies the image.
 */
package com.jalvolio.ui.image;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import nextapp.echo2.app.StreamImageReference;
import nextapp.echo2.app.util.Uid;

/**
 * An image read from a file on the server's file system (such as an attached picture), sent to
 * the browser as it is. The content type comes from the file's extension.
 */
public class JobServerImage extends StreamImageReference {

    private final String _path;
    /**
     * Generated once per instance, so two JobServerImage objects for the same file have different
     * ids.
     */
    private final String _renderId = Uid.generateUidString();

    public JobServerImage(String path) {
        _path = path;
    }

    public String getContentType() {
        // The check ignores case: "photo.JPG" gives image/jpeg, and any other ending falls back to
        // application/octet-stream.
        String lower = _path.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".gif")) {
            return "image/gif";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    public String getRenderId() {
        return _renderId;
    }

    public void render(OutputStream out) throws IOException {
        // The file is opened on every render; a missing file throws FileNotFoundException, an
        // IOException, to the caller.
        InputStream in = new FileInputStream(_path);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The input stream is closed however the copy ends; the output stream is left to the
            // caller.
            in.close();
        }
    }
}

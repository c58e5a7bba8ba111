/*
 * Turns ResourcePath values into class-path image references, adding .png when the file name has
 * no extension. Unsized lookups go through a static, thread-safe cache keyed by the resource
 * string, so every caller asking for the same path gets the same instance. Requests with a size or
 * content type build a new, uncached reference each time.
 */
package com.jalvolio.ui.image;

import com.jalvolio.util.ResourcePath;

import java.util.concurrent.ConcurrentHashMap;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.ResourceImageReference;

/**
 * An image loaded from the class path. Names without an extension are PNG files; a name with an
 * extension (such as "busy.gif") is taken as it stands. Images without a fixed size are shared,
 * so each one is sent to the browser once.
 */
public class BaseImage extends ResourceImageReference {

    private static final String DEFAULT_EXTENSION = ".png";

    /**
     * Shared by all users, never cleared, and keyed by the resource string after the extension is
     * added, so paths ending in "save" and "save.png" map to one entry.
     */
    private static final ConcurrentHashMap<String, BaseImage> s_images = new ConcurrentHashMap<String, BaseImage>();

    protected BaseImage(String resource, String contentType, Extent width, Extent height) {
        super(resource, contentType, width, height);
    }

    /**
     * The image of the given name in the given directory, for example IMAGE_ICON and "save" give
     * com/jalvolio/ui/image/icon/save.png.
     */
    public static BaseImage getImage(ResourcePath directory, String name) {
        return getImage(directory.createPath(name));
    }

    /**
     * The image at the given path, the last element being the file name.
     */
    public static BaseImage getImage(ResourcePath path) {
        String resource = toResource(path);
        // Two threads can both miss and build an image. putIfAbsent lets only the first one's
        // instance into the map, and the other returns that winner, so one key never yields two
        // cached instances.
        BaseImage image = s_images.get(resource);
        if (image == null) {
            image = new BaseImage(resource, null, null, null);
            BaseImage earlier = s_images.putIfAbsent(resource, image);
            if (earlier != null) {
                image = earlier;
            }
        }
        return image;
    }

    /**
     * The image at the given path shown at a fixed size. A null content type is taken from the
     * file extension.
     */
    public static BaseImage getImage(ResourcePath path, String contentType, Extent width, Extent height) {
        // All three null means a plain lookup, which goes through the cache; any size or type
        // produces a new instance outside it.
        if (width == null && height == null && contentType == null) {
            return getImage(path);
        }
        return new BaseImage(toResource(path), contentType, width, height);
    }

    private static String toResource(ResourcePath path) {
        String resource = path.toString();
        // Only the last path element is checked for a dot, so a dot in a directory name does not
        // stop .png from being added.
        if (path.getName().indexOf('.') == -1) {
            resource += DEFAULT_EXTENSION;
        }
        return resource;
    }

    @Override
    public String toString() {
        // Returns the full resource string, including any added extension.
        return getResource();
    }
}

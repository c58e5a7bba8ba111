/*
 * Holds resource path constants for the gateway applications; IMAGE_VSM is built from the
 * platform's IMAGE path and the name "vsm".
 */
package com.jalvolio.app.gateway;

import com.jalvolio.util.ResourcePath;

/**
 * Resource paths of the gateway applications, beside the platform's {@link ResourcePath}s.
 */
public final class GatewayResourcePath {

    /** Images of the virtual supplier master (e.g. the logos of the discovery services). */
    public static final ResourcePath IMAGE_VSM = new ResourcePath(ResourcePath.IMAGE, "vsm");

    /**
     * Private, so the class only holds constants and is never instantiated.
     */
    private GatewayResourcePath() {
    }
}

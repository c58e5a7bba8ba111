/*
 * Replaces the header that the platform content pane builds with a GatewayApplicationHeader, by
 * overriding the header factory method; everything else is inherited.
 */
package com.jalvolio.app.gateway;

import com.jalvolio.ui.app.ApplicationContentPane;
import com.jalvolio.ui.app.ApplicationHeader;
import com.jalvolio.ui.module.Module;

import java.util.List;

/**
 * Content pane of the gateway applications: the platform's, with the gateway's header (the suite
 * navigation menu) when there are no announcements to show.
 */
public class GatewayApplicationContentPane extends ApplicationContentPane {

    public GatewayApplicationContentPane(List<Module> modules) {
        super(modules);
    }

    @Override
    protected ApplicationHeader createApplicationHeader(List<Module> modules) {
        return new GatewayApplicationHeader(modules);
    }
}

package com.jalvolio.ui.app;

/**
 * Marks an application that runs without a browser (web services, jobs, messages): it shows no
 * screens, keeps no login cookie and gathers its commands instead of sending them.
 */
public interface Headless {
}

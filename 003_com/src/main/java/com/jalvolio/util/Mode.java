/*
 * Parses the configured mode string once into a set of normalized mode names and caches it in a
 * volatile field; each query then answers by set membership. reset clears the cache so that the
 * next query reads SystemProperties.MODE again. isProduction is true when the set is empty or
 * names production, so it can hold alongside other modes.
 */
package com.jalvolio.util;

import com.jalvolio.config.SystemProperties;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The run mode of the system, from the system property jalvolio.mode (or the context parameter of
 * the same name): one or more of dev, design, unit-test, diagnostic, sandbox, stealth and
 * production, separated by commas or spaces. Without a mode the system runs in production.
 */
public final class Mode {

    public static final String DEV = "dev";
    public static final String DESIGN = "design";
    public static final String UNIT_TEST = "unit-test";
    public static final String DIAGNOSTIC = "diagnostic";
    public static final String SANDBOX = "sandbox";
    public static final String STEALTH = "stealth";
    public static final String PRODUCTION = "production";

    /**
     * Built lazily, so a race between threads may build the set twice, each time from the
     * property; the volatile write makes the finished set visible to other threads.
     */
    private static volatile Set<String> s_modes;

    private Mode() {
    }

    /**
     * Reads the mode again, after the property changed.
     */
    public static void reset() {
        s_modes = null;
    }

    private static Set<String> getModes() {
        Set<String> modes = s_modes;
        if (modes == null) {
            modes = new HashSet<String>();
            String value = SystemProperties.MODE;
            if (value != null) {
                // Commas, semicolons and whitespace all separate tokens, with runs counting as
                // one. "Dev, Unit_Test" gives Dev and Unit_Test, which become dev and unit-test
                // after lower-casing and underscore replacement.
                for (String token : value.split("[,;\\s]+")) {
                    String mode = token.trim().toLowerCase(Locale.ENGLISH).replace('_', '-');
                    // Aliases: unittest and development map to the constant names, so "UnitTest"
                    // counts as unit-test.
                    if (mode.equals("unittest")) {
                        mode = UNIT_TEST;
                    } else if (mode.equals("development")) {
                        mode = DEV;
                    }
                    // A value that begins with a separator splits into a leading empty token,
                    // which is dropped here.
                    if (mode.length() > 0) {
                        modes.add(mode);
                    }
                }
            }
            // Assigned only after the set is complete, so readers never see a half-filled set.
            s_modes = modes;
        }
        return modes;
    }

    private static boolean is(String mode) {
        return getModes().contains(mode);
    }

    /** Development: the system may show and log more for the developer. */
    public static boolean isDev() {
        return is(DEV);
    }

    /** The design console. */
    public static boolean isDesign() {
        return is(DESIGN);
    }

    /** Running under unit tests, with no application server. */
    public static boolean isUnitTest() {
        return is(UNIT_TEST);
    }

    public static boolean isDiagnostic() {
        return is(DIAGNOSTIC);
    }

    /** A sandbox system: mail goes to no real recipient. */
    public static boolean isSandbox() {
        return is(SANDBOX);
    }

    /** No branding or styling is shown. */
    public static boolean isStealth() {
        return is(STEALTH);
    }

    /** A production system: no other mode, or production named. */
    public static boolean isProduction() {
        Set<String> modes = getModes();
        return modes.isEmpty() || modes.contains(PRODUCTION);
    }
}

/*
 * Holds public, mutable static defaults that are computed once at class initialisation. Branding
 * is on unless the branding system property equals "jalvolio", ignoring case. The context path is
 * "/" followed by the contextPath system property or, without one, by the brand's default name,
 * giving "/jalvolio" when branding is off. The context path is computed after the branding flag
 * and only once, so it must stay declared below the flag, and later changes to the flag or to the
 * system properties do not alter it.
 */
package com.jalvolio.config;

/**
 * Branding and context settings of the deployed web application: the product name, the default
 * logos and the servlet context and mapping. A registry may return a subclass from
 * createAppServerContextProperties to add its own defaults.
 */
public class AppServerContextProperties {

    public static String IBM_MELNENIX = "IBM Melnenix";

    /**
     * True when the application is served under the product brand, with the "melnenix" servlet
     * context; set -Djalvolio.branding=jalvolio for the platform brand.
     */
    public static boolean MELNENIX_BRANDING =
            !"jalvolio".equalsIgnoreCase(System.getProperty(SystemProperties.PREFIX + "branding", "melnenix"));

    /**
     * The product name and the browser title both start from the same brand constant and can be
     * reassigned separately.
     */
    public static String DEFAULT_PRODUCT_NAME = IBM_MELNENIX;

    public static String DEFAULT_BROWSER_TITLE = IBM_MELNENIX;

    /**
     * Class path locations of the default images.
     */
    public static String DEFAULT_FAVORITE_ICON = "branding_logos/favicon.ico";

    public static String DEFAULT_CORPORATE_LOGO = "branding_logos/ibm-logo.png";

    public static String DEFAULT_RIGHT_HEADER_LOGO = "branding_logos/right-header-logo.png";

    public static String RELEASE_NUMBER = "10.1.0";

    public static String LAST_PRODUCT_DELIVERY_YEAR = "2017";

    /**
     * The servlet mapping of the application servlet when the application has no code of its own:
     * that of the web application's own application (web.xml's jalvolio.app, VSMApplication).
     */
    public static String APPLICATION_SERVLET_MAPPING = "vsm";

    /**
     * The context path of the web application, used as the default path of cookies.
     */
    public static String CONTEXT_PATH = "/" + System.getProperty(SystemProperties.PREFIX + "contextPath",
            MELNENIX_BRANDING ? "melnenix" : "jalvolio");
}

/*
 * Holds the XML namespace URIs used by the service's types. Each one is an http URI whose host is
 * a category prefix such as "type.", "fault.type." or "user." in front of one shared base.
 */
package com.ibm.melnenix.ssm.service;

public class Namespaces
{
    /**
     * Every namespace below is built from this base, so changing it changes all of them together;
     * it is private so that only the derived URIs are visible.
     */
    private static final String BASE = "v10_0_2_0.service.ssm.melnenix.ibm.com";

    public static final String TYPE_NAMESPACE = "http://type." + BASE;
    public static final String CRITERIA_NAMESPACE = "http://criteria.type." + BASE;
    public static final String ENUM_NAMESPACE = "http://enum.type." + BASE;
    public static final String FAULT_NAMESPACE = "http://fault.type." + BASE;
    public static final String KEY_NAMESPACE = "http://key.type." + BASE;
    public static final String RESULT_NAMESPACE = "http://result.type." + BASE;
    public static final String CATEGORY_NAMESPACE = "http://category." + BASE;
    public static final String GROUP_NAMESPACE = "http://group." + BASE;
    public static final String ORGANIZATION_NAMESPACE = "http://organization." + BASE;
    public static final String REQUEST_NAMESPACE = "http://request." + BASE;
    public static final String SUPPLIER_NAMESPACE = "http://supplier." + BASE;
    public static final String TRANSPORT_UTILITY_NAMESPACE = "http://transportUtility." + BASE;
    public static final String USER_NAMESPACE = "http://user." + BASE;
    public static final String OAUTH_USER_TOKEN_NAMESPACE = "http://oauthUserToken." + BASE;}

/*
 * Shared constants naming a JCE provider and the Triple DES and RSA key and cipher algorithm
 * strings.
 */
package com.jalvolio.security;

/**
 * Common constants related to security.
 */
public class SecurityConstants {


    public static final String IBM_JCE_FIPS_PROVIDER = "IBMJCEFIPS";
    public static final String TRIPLE_DES_KEY_ALGORITHM = "DESede";
    public static final String TRIPLE_DES_CIPER_ALGORITHM = "DESede/ECB/PKCS5Padding";
    public static final String RSA_CIPER_ALGORITHM = "RSA/ECB/PKCS1Padding";


}

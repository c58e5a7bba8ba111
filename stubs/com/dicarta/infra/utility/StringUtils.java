/*
 * Stand-in for com.dicarta.infra.utility.StringUtils,
 * a string utility of the outside contract-management system's library (no registry serves it).
 */
package com.dicarta.infra.utility;

public class StringUtils {

    /**
     * @return true for null and for the empty string
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}

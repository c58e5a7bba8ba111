/*
 * Maps the integer codes of the metadata files to fetch strategies in both directions, with
 * unknown codes falling to DEFAULT.
 */
package com.jalvolio.metadata;

/**
 * Whether the value of a reference or collection attribute is read with its object (EAGER) or
 * when first used (LAZY). The codes are those the metadata files give (0 for the default, lazy).
 */
public enum FetchStrategy {

    DEFAULT(0),
    LAZY(1),
    EAGER(2);

    private final int _code;

    private FetchStrategy(int code) {
        _code = code;
    }

    public int getCode() {
        return _code;
    }

    /** The strategy of the code; DEFAULT for an unknown code. */
    public static FetchStrategy decode(int code) {
        for (FetchStrategy s : values()) {
            if (s._code == code) {
                return s;
            }
        }
        // decode(7), or any code not listed, returns DEFAULT instead of throwing.
        return DEFAULT;
    }
}

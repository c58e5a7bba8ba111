/*
 * Maps the numeric cache codes of the metadata to constants and back.
 */
package com.jalvolio.metadata;

/**
 * How the objects of a business object are kept in the second-level cache of the persistence
 * engine. The codes are those the metadata files give (0 for the default, no cache).
 */
public enum CacheType {

    DEFAULT(0),
    READ_ONLY(1),
    READ_WRITE(2),
    NONRESTRICT_READ_WRITE(3),
    TRANSACTIONAL(4);

    private final int _code;

    private CacheType(int code) {
        _code = code;
    }

    public int getCode() {
        return _code;
    }

    /** The cache type of the code; DEFAULT for an unknown code. */
    public static CacheType decode(int code) {
        // Searches the constants in order; a code with no constant, such as 7 or -1, gives DEFAULT
        // instead of failing.
        for (CacheType type : values()) {
            if (type._code == code) {
                return type;
            }
        }
        return DEFAULT;
    }
}

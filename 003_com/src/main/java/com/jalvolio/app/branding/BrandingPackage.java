/*
 * Immutable record of the package that BrandingUtility caches as deployed for an account and
 * branding type. It holds the id, the system flag and the modification date, which is used as the
 * deploy time of the package's files.
 */
package com.jalvolio.app.branding;

import java.util.Date;

/**
 * The branding package deployed (active) for an application account and branding type, as cached
 * by {@link BrandingUtility}: its id, whether it is the system package and when it was last
 * modified (used as the deploy time of its files).
 */
public class BrandingPackage {

    private final Long _brandingId;
    private final boolean _systemPackage;
    private final Date _modificationDate;

    /**
     * @param brandingId        the id of the branding
     * @param systemPackage     whether it is the system (default) package
     * @param modificationDate  when it was last modified; may be null
     */
    public BrandingPackage(Long brandingId, boolean systemPackage, Date modificationDate) {
        _brandingId = brandingId;
        _systemPackage = systemPackage;
        _modificationDate = modificationDate;
    }

    public Long getBrandingId() {
        return _brandingId;
    }

    /**
     * @return whether the package is the system package, whose files are the built-in defaults
     */
    public boolean isSystemPackage() {
        return _systemPackage;
    }

    public Date getModificationDate() {
        return _modificationDate;
    }

    @Override
    public String toString() {
        // For example, id 5 as the system package prints "BrandingPackage(5, system)", and a null
        // id with no system flag prints "BrandingPackage(null)".
        return "BrandingPackage(" + _brandingId + (_systemPackage ? ", system" : "") + ")";
    }
}

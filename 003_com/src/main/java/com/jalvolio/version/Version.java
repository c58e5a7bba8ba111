/*
 * Holds a five-part version number plus a build date, and orders versions so that upgrade code can
 * ask isBefore. compareTo, equals and hashCode all work from the same five-int array built by
 * toArray, so two versions that differ only in build date are equal and hash alike. toString
 * prints the first four parts, and the dev build too on request, showing Integer.MAX_VALUE as "x".
 * As an ordinary int, that wildcard sorts after every real number in compareTo.
 */
package com.jalvolio.version;

import java.io.Serializable;
import java.util.Date;

/**
 * Software or schema version: major.minor.maintenance.patchLevel, plus a dev build number and the
 * build date. A component of Integer.MAX_VALUE is a wildcard (shown as "x"): an upgrade handler
 * registered from such a version takes any version before it.
 */
public class Version implements Comparable<Version>, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * All fields are final and set once by the full constructor; the shorter constructors pass
     * down defaults.
     */
    private final int _major;
    private final int _minor;
    private final int _maintenance;
    private final int _patchLevel;
    private final int _devBuild;
    private final Date _built;

    public Version(int major, int minor, int maintenance, int patchLevel)
    {
        // The dev build defaults to 0, so new Version(6, 0, 0, 0) equals new Version(6, 0, 0, 0,
        // 0).
        this(major, minor, maintenance, patchLevel, 0);
    }

    public Version(int major, int minor, int maintenance, int patchLevel, int devBuild)
    {
        // The build date is the moment of construction, and it plays no part in comparison or
        // equality.
        this(major, minor, maintenance, patchLevel, devBuild, new Date());
    }

    public Version(int major, int minor, int maintenance, int patchLevel, int devBuild, Date built)
    {
        _major = major;
        _minor = minor;
        _maintenance = maintenance;
        _patchLevel = patchLevel;
        _devBuild = devBuild;
        _built = built;
    }

    public int getMajor()
    {
        return _major;
    }

    public int getMinor()
    {
        return _minor;
    }

    public int getMaintenance()
    {
        return _maintenance;
    }

    public int getPatchLevel()
    {
        return _patchLevel;
    }

    public int getDevBuild()
    {
        return _devBuild;
    }

    /**
     * @return the date the version was built (for a version read from the database, the date
     *         stored with it)
     */
    public Date getBuilt()
    {
        return _built;
    }

    /**
     * Compares component by component, from major down to the dev build; the build date plays no
     * part.
     *
     * @param that the version to compare with
     * @return <code>true</code> if this version comes before <code>that</code>
     */
    public boolean isBefore(Version that)
    {
        return compareTo(that) < 0;
    }

    public int compareTo(Version that)
    {
        int[] a = toArray();
        int[] b = that.toArray();
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                // This returns only -1 or 1 rather than a[i] - b[i]. Subtraction would overflow
                // when a wildcard (Integer.MAX_VALUE) meets a negative component, and it would
                // then give the wrong sign.
                return a[i] < b[i] ? -1 : 1;
            }
        }
        return 0;
    }

    private int[] toArray()
    {
        return new int[] {_major, _minor, _maintenance, _patchLevel, _devBuild};
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality follows compareTo, so it ignores _built, and it is false for null or for any
        // non-Version object.
        return obj instanceof Version && compareTo((Version) obj) == 0;
    }

    @Override
    public int hashCode()
    {
        // The hash uses the same five components as equals, which keeps equal versions in the same
        // bucket; overflow simply wraps.
        int hash = 17;
        for (int component : toArray()) {
            hash = hash * 31 + component;
        }
        return hash;
    }

    /**
     * @return "major.minor.maintenance.patchLevel", without the dev build
     */
    @Override
    public String toString()
    {
        return toString(false);
    }

    /**
     * @param includeDevBuild whether the dev build is appended as a fifth component
     * @return the dotted version, wildcard components shown as "x"
     */
    public String toString(boolean includeDevBuild)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(toString(_major)).append('.').append(toString(_minor)).append('.')
            .append(toString(_maintenance)).append('.').append(toString(_patchLevel));
        if (includeDevBuild) {
            sb.append('.').append(toString(_devBuild));
        }
        return sb.toString();
    }

    private static String toString(int component)
    {
        // A wildcard component prints as "x", so new Version(6, Integer.MAX_VALUE, 0, 0) prints as
        // "6.x.0.0".
        return component == Integer.MAX_VALUE ? "x" : String.valueOf(component);
    }
}

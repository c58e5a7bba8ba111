package com.jalvolio.model;

import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.VersionAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.servlet.RequestContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * Represents version information for the application.
 */
@SuppressWarnings("serial")
public class Version extends Persistent {

    /**
     * Shared by all instances; the static methods below log here when the properties file cannot
     * be read or parsed.
     */
    private static final Logger s_log = Logger.getLogger(Version.class.getName());

    /**
     * Cached after the first successful load and never reloaded; stays null while loading fails,
     * so each later call tries again.
     */
    private static Properties s_versionProps;

    //Metadata stuff
    public static final BusinessObjectDefinition<Version> DEFINITION = (BusinessObjectDefinition<Version>) MetadataManager.getInstance().getType("com.jalvolio.model.Version");
    /**
     * The attribute names must match those declared in the metadata for this type.
     */
    public static final Attribute SUBSYSTEM = DEFINITION.getAttribute("subsystem");
    public static final Attribute MAJOR = DEFINITION.getAttribute("major");
    public static final Attribute MINOR = DEFINITION.getAttribute("minor");
    public static final Attribute MAINTENANCE = DEFINITION.getAttribute("maintenance");
    public static final Attribute DEV_BUILD = DEFINITION.getAttribute("devBuild");
    public static final Attribute BUILT = DEFINITION.getAttribute("built");

    protected Version() {}

    //
    // >>> Primary Key
    //

    private String _subsystem;    

    public String getSubsystem() {
        return _subsystem;
    }

    public void setSubsystem(String subsystem) {
        _subsystem = subsystem;
    }

    public Integer getMajor() {
        return (Integer) getValue(MAJOR, false);
    }

    public void setMajor(Integer major) {
        setValue(MAJOR, major, false);
    }

    public Integer getMinor() {
        return (Integer) getValue(MINOR, false);
    }

    public void setMinor(Integer minor) {
        setValue(MINOR, minor, false);
    }

    public Integer getMaintenance() {
        return (Integer) getValue(MAINTENANCE, false);
    }

    public void setMaintenance(Integer maintenance) {
        setValue(MAINTENANCE, maintenance, false);
    }

    public Integer getDevBuild() {
        return (Integer) getValue(DEV_BUILD, false);
    }

    public void setDevBuild(Integer devBuild) {
        setValue(DEV_BUILD, devBuild, false);
    }

    public Date getBuilt() {
        return (Date) getValue(BUILT, false);
    }

    public void setBuilt(Date built) {
        setValue(BUILT, built, false);
    }
    /**
     * Get a query object for querying for all Versions.
     * 
     * @return an empty Version query object
     */
    public static ObjectQuery<Version> select() {
        return new ObjectQuery<Version>(DEFINITION);
    }

    /**
     * Get a query object for selecting a single attribute
     * of all Versions.
     *     
     * @param selectedAttr
     *            the attribute to be selected
     * @return an AttributeQuery with the selected
     *         attribute 
     */
    public static AttributeQuery select(Attribute selectedAttr) {
        return new AttributeQuery(DEFINITION, selectedAttr);
    }

    /**
     * Retrieve an object based upon its primary key.
     *     
     * @param subsystem the primary key of the object being retrieved
     * 
     * @return Version the object matching the specified key
     * 
     * @throws NoSuchObjectException if no object exists with the specified key   
     */
    public static Version findByKey(String subsystem) throws NoSuchObjectException {
        // Logical deletes are included, so a logically deleted version row is still returned for
        // its subsystem key.
        ObjectQuery<Version> request =
            new ObjectQuery<Version>(DEFINITION);

        // add the qualifier for the key
        Expression expression = SUBSYSTEM.isEqualTo(subsystem);

        // dont exclude the logical deletes
        request.setShowLogicalDeletes(true);

        // add the qualifier
        List objects = request.where(expression).execute();

        //		no objects found
        if (objects.size() == 0) {
            // An empty result is reported as a checked exception; more than one row for the key is
            // raised unchecked.
            throw new NoSuchObjectException(Version.class, "[" + subsystem + "]");

            //			multiple objects found
        } else if (objects.size() > 1) {
            throw new RuntimeException("More than one " + Version.class.getCanonicalName()
                    + " found with key [" + subsystem + "]!");
        }

        //		return the matching object
        return (Version)objects.get(0);
    }

    /**
     * Equality as defined by the persistent base class
     */
    @Override
    public boolean equals(Object o) {
        // default behavior
        return super.equals(o);
    }

    /**
     * Hash code as defined by the persistent base class
     */
    @Override
    public int hashCode() {
        // default behavior
        return super.hashCode();
    }

    //Metadata stuff

    private static final VersionAttributes ATTRIBUTES = new VersionAttributes();

    /**
     * These audit attributes are resolved from the same definition and must also exist in its
     * metadata.
     */
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

    //
    // Property creationDate
    //

    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date creationDate) {
        setValue(CREATION_DATE, creationDate, false);
    }

    //
    // Property modificationDate
    //

    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date modificationDate) {
        setValue(MODIFICATION_DATE, modificationDate, false);
    }

    //
    // Property createdBy
    //

    public ApplicationUser getCreatedBy() {
        return (ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(ApplicationUser createdBy) {
        setValue(CREATED_BY, createdBy, false);
    }

    /**
     * Join to a query
     */
    public static ApplicationUserAttributes createdBy() {
        // Returns a path rooted at the shared ATTRIBUTES instance, for joining the creating user
        // into a query.
        return ATTRIBUTES.createdBy();
    }

    public static final Attribute PATCH_LEVEL = DEFINITION.getAttribute("patchLevel");

    //
    // Property patchLevel
    //

    public Integer getPatchLevel() {
        return (Integer) getValue(PATCH_LEVEL, false);
    }

    public void setPatchLevel(Integer patchLevel) {
        setValue(PATCH_LEVEL, patchLevel, false);
    }

    /**
     * Return a String form of this object for debugging/logging purposes. 
     * Dump out all properties
     * 
     */
    @Override
    public String toDisplay() {
        // Every property is dumped, including nulls, which print as "null".
        StringBuffer sb = new StringBuffer();
        sb.append("Version(");
        sb.append("subsystem=" + getSubsystem());
        sb.append(",major=" + getMajor());
        sb.append(",minor=" + getMinor());
        sb.append(",maintenance=" + getMaintenance());
        sb.append(",devBuild=" + getDevBuild());
        sb.append(",built=" + getBuilt());
        sb.append(",creationDate=" + getCreationDate());
        sb.append(",modificationDate=" + getModificationDate());
        sb.append(",patchLevel=" + getPatchLevel());
        sb.append(")");
        return sb.toString();
    }

    /**
     * Get the date this build was created
     * 
     * @return the date this build was created
     */
    public static Date getBuildDate() {
        Properties props = getVersionProperties();
        if (props != null) {
            // this value is in the form yyyymmdd
            StringBuffer builddate = new StringBuffer(props.getProperty("builddate"));

            // add the / separator
            builddate.insert(4, "/");
            // The second insert comes after the first slash has shifted the text, so "20240131"
            // becomes "2024/0131" and then "2024/01/31".
            builddate.insert(7, "/");

            // get a parser to convert the string to a date
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            // A missing "builddate" key makes the StringBuffer constructor throw
            // NullPointerException, which is not caught here; only a parse failure is logged and
            // turns into null.
            try {
                // parse the date and return it
                return new Date(format.parse(builddate.toString()).getTime()); 
            } catch (ParseException e) {
                // log the error and allow null to be returned
                s_log.error("Error parsing builddate: "+e);
            }
        }
        return null;
    }

    /**
     * Gets the build number for this build
     * 
     * @return the build number
     */
    public static String getBuildNumber() {
        Properties props = getVersionProperties();
        if (props != null) {
            // Returns null both when the file could not be loaded and when the key is absent.
            return props.getProperty("buildnumber");
        }
        return null;
    }

    /**
     * Gets the version of the IFix applied to this build
     * 
     * @return the IFix version 
     */
    public static String getIFixVersion() {
        Properties props = getVersionProperties();
        if (props != null) {
            return props.getProperty("ifixversion");
        }
        return null;
    }

    /**
     * Loads the version Properties file
     * 
     * @return Properties
     */
    private static synchronized Properties getVersionProperties() {
        // Synchronized so that concurrent first callers do not each load the file and replace the
        // shared cache.
        if (s_versionProps == null) {
            // get the Version.properties file
            File webappRoot = RequestContext.getInstance().getWebappRoot();
            // The file is read from META-INF under the web app root, so this needs a
            // RequestContext that can supply that root.
            File versionFile = new File(webappRoot, "META-INF/" + "Version.properties");
            // get a stream to the file 
            try (InputStream is = new FileInputStream(versionFile)) {
                // The cache is assigned before load; if load fails part way, the partly filled
                // Properties stays cached even though null is returned this time.
                s_versionProps = new Properties();
                s_versionProps.load(is); 
            } catch (Throwable t) {
                // log the error and allow null to be returned
                s_log.error("Unable to load " + "Version.properties: " + t);
                // Any Throwable, including a missing file, is logged and turned into null; callers
                // must handle null.
                return null;
            }
        }
        //	return the properties
        return s_versionProps;
    }
}

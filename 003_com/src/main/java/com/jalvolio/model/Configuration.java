/*
 * Models a persistent configuration record with an id, a name, enabled and default flags, a parent
 * configuration id, and audit fields. All of these except the id are read and written through
 * attribute handles that are resolved by name from the metadata definition when the class loads.
 * Lookups go through findByKey and the select builders. getInstance does not query anything: it
 * works out which configuration id applies to the current application account and returns a fresh
 * object that carries only that id.
 */
package com.jalvolio.model;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.ConfigurationAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.app.Application;

import java.util.Date;
import java.util.List;

public class Configuration extends Persistent {
    /**
     * Every Attribute constant below, including those declared after the methods, is derived from
     * DEFINITION, so DEFINITION has to stay the first static field.
     */
    public static final BusinessObjectDefinition<Configuration> DEFINITION = (BusinessObjectDefinition<Configuration>) MetadataManager
			.getInstance().getType("com.jalvolio.model.Configuration");

	public static final Attribute ID = DEFINITION.getAttribute("id");

	public static final Attribute DEFAULT_CONFIGURATION = DEFINITION.getAttribute("defaultConfiguration");

	public static final Attribute ENABLED = DEFINITION.getAttribute("enabled");

    public static final Attribute NAME = DEFINITION.getAttribute("name");

    /**
     * The id is stored in an ordinary field, while all other values go through setValue.
     */
    private Long _id;

	// Class can not be instantiated directly.
	protected Configuration() {
	    super();
	}

	public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    /**
     * Returns a Boolean object rather than a primitive, so callers that unbox it must handle a
     * null value.
     */
    public Boolean isDefaultConfiguration() {
		return (Boolean) getValue(DEFAULT_CONFIGURATION, false);
	}

	public void setDefaultConfiguration(Boolean defaultConfiguration) {
		setValue(DEFAULT_CONFIGURATION, defaultConfiguration, false);
	}

	public Boolean isEnabled() {
		return (Boolean) getValue(ENABLED, false);
	}

	public void setEnabled(Boolean enabled) {
		setValue(ENABLED, enabled, false);
	}

    public String getName() {
        return (String) getValue(NAME, false);
    }

    public void setName(String name) {
        setValue(NAME, name, false);
    }

    /**
     * PARENT_CONFIGURATION_ID is declared further down, but static initialisation finishes before
     * this accessor can run, so it is never null here.
     */
    public Long getParentConfigurationId() {
        return (Long) getValue(PARENT_CONFIGURATION_ID, false);
    }

    public void setParentConfigurationId(Long parentConfigurationId) {
        setValue(PARENT_CONFIGURATION_ID, parentConfigurationId, false);
    }

    /**
     * Succeeds only when exactly one row matches. No match throws NoSuchObjectException, and
     * several matches throw an unchecked exception.
     */
    public static Configuration findByKey(Long id) throws NoSuchObjectException {
        ObjectQuery<Configuration> request = new ObjectQuery<Configuration>(DEFINITION);
        Expression expr = ID.isEqualTo(id);
        // Logical-delete visibility is turned on for the key lookup, so it can see rows that other
        // queries leave out.
        request.setShowLogicalDeletes(true);
        List objects = request.where(expr).execute();
        if (objects.size() == 0) {
            throw new NoSuchObjectException(Configuration.class, "[" + id + "]");
        }
        if (objects.size() > 1) {
            throw new RuntimeException("More than one com.jalvolio.model.Configuration found with key [" + id + "]" + "!");
        }
        return (Configuration) objects.get(0);
    }

    public boolean equals(Object object) {
        return super.equals(object);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public static ObjectQuery<Configuration> select() {
        return new ObjectQuery<Configuration>(DEFINITION);
    }

	public static AttributeQuery select(Attribute attribute) {
		return new AttributeQuery(DEFINITION, attribute);
	}

    public static final Attribute PARENT_CONFIGURATION_ID = DEFINITION.getAttribute("parentConfigurationId");


    /**
     * Supplies the createdBy() attribute path for use in query expressions.
     */
    private static final ConfigurationAttributes ATTRIBUTES = new ConfigurationAttributes();
    
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

    public Date getCreationDate()
    {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date creationDate)
    {
        setValue(CREATION_DATE, creationDate, false);
    }

    public Date getModificationDate()
    {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date modificationDate)
    {
        setValue(MODIFICATION_DATE, modificationDate, false);
    }

    public ApplicationUser getCreatedBy()
    {
        return (ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(ApplicationUser createdBy)
    {
        setValue(CREATED_BY, createdBy, false);
    }

    public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }



    /**
     * Shows only the id, for example "Configuration(ID=3)". The id is null when none has been set.
     */
    public String toDisplay() {
        StringBuffer sb = new StringBuffer();
        sb.append("Configuration(");
        sb.append("ID=" + getId());
        sb.append(")");
        return sb.toString();

    }

    /**
     * Derives the configuration id for the current account without touching storage. The object
     * returned has only its id set.
     */
    public static Configuration getInstance() {
        Configuration config = new Configuration();

        // Id 1 is the fallback when multi-customer mode is off, when there is no application
        // instance, or when the account id is null.
        long id = 1l;
        if (ApplicationProperties.MULTI_CUSTOMER_ENABLED) {
            Application app = Application.getInstance();
            if (app != null) {
                String aaId = app.getApplicationAccountId();
                if (aaId != null) {
                    // The comparison ignores case, so "aa-admin" also maps to id 0.
                    if (aaId.equalsIgnoreCase("AA-admin")) {
                        //AA-admin maps to configuration id 0
                        id = 0l;
                    } else {
                        // Any other account id takes its numeric suffix, so "AA-42" gives 42.
                        id = getConfigurationId(aaId);
                    }
                }
            }
        }
        // Only the id is set here. Name, flags and audit values remain whatever a new instance
        // holds.
        config.setId(id);
        return config;
    }

    /**
     * Parses the text after the last hyphen as a long. For "AA-42", lastIndexOf gives 2 and
     * substring(3) is "42".
     */
    public static long getConfigurationId(String aaId) {

        // Without a hyphen the index is -1, so substring(0) passes the whole string to the parser.
        int index = aaId.lastIndexOf("-");
        // A suffix that is not numeric makes Long.parseLong throw NumberFormatException, and a
        // null aaId fails before parsing.
        return Long.parseLong(aaId.substring(index + 1));
    }

}

/*
 * Site is a persistent record that keeps only its id in a plain field; name, type, connection
 * parameters and application account are read and written through metadata attributes looked up by
 * name on the Site type definition. The static select and findByKey methods build queries against
 * that same definition. The type checks compare the stored type string with the TYPE_ constants.
 * createConnection hands the site to the connection factory singleton, and getCustomerName cuts a
 * fixed message prefix off the name.
 */
package com.jalvolio.file.site;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.site.attributes.SiteAttributes;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.List;

/**
 * A persistent site with a name, a type and connection parameters.
 */
public class Site extends Persistent {

    public static final String TYPE_HOME = "HOME";
    public static final String TYPE_ATTACHMENT = "ATTACHMENT";
    public static final String TYPE_FTP = "FTP";
    public static final String TYPE_FTPS = "FTPS";
    public static final String TYPE_UNKNOWN = "UNKNOWN";

    /**
     * Static fields are initialised in textual order, so DEFINITION must stay above every
     * Attribute constant that calls getAttribute on it, including NAME, TYPE and the others
     * further down.
     */
    public static final BusinessObjectDefinition<Site> DEFINITION = (BusinessObjectDefinition<Site>) MetadataManager.getInstance()
            .getType("com.jalvolio.file.site.Site");
    public static final Attribute ID = Site.DEFINITION.getAttribute("id");

    private Long _id;

    protected Site() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public static ObjectQuery<Site> select() {
        return new ObjectQuery<Site>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Looks up a single site by id and requires exactly one match: none throws
     * NoSuchObjectException, and two or more throw a plain RuntimeException.
     */
    public static Site findByKey(Long id) throws NoSuchObjectException {
        ObjectQuery<Site> request = new ObjectQuery<Site>(DEFINITION);
        Expression expression = ID.isEqualTo(id);

        // Logically deleted sites are included, so a deleted site can still be loaded by its key.
        request.setShowLogicalDeletes(true);

        List<Site> objects = request.where(expression).execute();

        if (objects.size() == 0) {
            throw new NoSuchObjectException(Site.class, "[" + id + "]");
        }

        if (objects.size() > 1) {
            throw new RuntimeException("More than one " + Site.class.getName() + " found with key [" + id + "]" + "!");
        }

        return objects.get(0);
    }

    public boolean equals(Object o) {
        return super.equals(o);
    }

    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Shows the site by its name, which may be null if no name was set.
     */
    public String toDisplay() {
        return getName();
    }

    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");
    public static final Attribute CONNECTION_PARAMETERS = DEFINITION.getAttribute("connectionParameters");

    /**
     * @return Returns the name.
     */
    public String getName() {
        return (String) getValue(NAME, false);
    }

    /**
     * @param name
     *            The name to set.
     */
    public void setName(String name) {
        setValue(NAME, name, false);
    }

    /**
     * @return Returns the type.
     */
    public String getType() {
        return (String) getValue(TYPE, false);
    }

    /**
     * @param type
     *            The type to set.
     */
    public void setType(String type) {
        setValue(TYPE, type, false);
    }

    /**
     * @return Returns the connectionParameters.
     */
    public String getConnectionParameters() {
        return (String) getValue(CONNECTION_PARAMETERS, false);
    }

    /**
     * @param connectionParameters
     *            The connectionParameters to set.
     */
    public void setConnectionParameters(String connectionParameters) {
        setValue(CONNECTION_PARAMETERS, connectionParameters, false);
    }

    /**
     * Creates a connection to this site
     * 
     * @return the site connection to this site
     * @throws SiteConnectionException
     */
    public SiteConnection createConnection() throws SiteConnectionException {
        // The factory builds the connection from this site, and any SiteConnectionException it
        // raises passes straight to the caller.
        SiteConnectionFactory factory = SiteConnectionFactory.getInstance();

        return factory.getConnection(this);
    }

    /**
     * Is this the RMSHome site?
     */
    public boolean isHome() {
        // A null type gives false rather than an exception, and the match is exact and
        // case-sensitive, so "home" is not the home type.
        if (getType() != null && getType().equals(TYPE_HOME)) {
            return true;
        }
        return false;
    }

    public boolean isAttachments() {
        if (getType() != null && getType().equals(TYPE_ATTACHMENT)) {
            return true;
        }
        return false;
    }

    /**
     * Is this an unknown site?
     */
    public boolean isUnknown() {
        // Follows the same rule as isHome: a null type counts as not unknown.
        if (getType() != null && getType().equals(TYPE_UNKNOWN)) {
            return true;
        }
        return false;
    }

    public boolean isPublishedHome() {
        // A plain Site always reports false, whatever its type or name.
        return false;
    }

    /**
     * Shared static helper that applicationAccount() delegates to; being static, it is never
     * serialised with an instance.
     */
    private static final transient SiteAttributes ATTRIBUTES = new SiteAttributes();
    public static final Attribute APPLICATION_ACCOUNT = DEFINITION.getAttribute("applicationAccount");

    public ApplicationAccount getApplicationAccount() {
        return (ApplicationAccount) getValue(APPLICATION_ACCOUNT, false);
    }

    public void setApplicationAccount(ApplicationAccount applicationAccount) {
        setValue(APPLICATION_ACCOUNT, applicationAccount, false);
    }

    public static ApplicationAccountAttributes applicationAccount() {
        return ATTRIBUTES.applicationAccount();
    }

    /*
     * Get the customer name. This only applies to a published site, whose
     * name starts with the "Published RMSHome for" text followed by the
     * customer name.
     */
    public String getCustomerName() {
        // The name must be non-null and must start with the untranslated prefix text, otherwise
        // RMRuntimeException is thrown with the bad name.
        if (getName().startsWith(Message.PUBLISHED_RMSHOME_FOR.getUnTranslatedText()) == false) {
            throw new RMRuntimeException(
                    "Unexpected site name for published site to start with \"Published RMSHome for\": " + getName());
        }
        // Cuts the prefix off by its length and trims the rest. For example, if the prefix is 21
        // characters and the name is that prefix followed by "  Acme ", substring(21) gives "
        // Acme " and trim returns "Acme".
        int length = Message.PUBLISHED_RMSHOME_FOR.length();

        return getName().substring(length).trim();
    }
}

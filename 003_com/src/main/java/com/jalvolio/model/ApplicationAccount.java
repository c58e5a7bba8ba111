/*
 * Models a persistent tenant account whose typed getters and setters read and write values through
 * the Persistent base class, keyed by Attribute handles taken from the metadata DEFINITION. Static
 * helpers build queries, look accounts up by key, name or domain, and expose attribute paths for
 * query expressions. A per-thread current account, with a fallback to the running Application,
 * answers the getInstance-style lookups, and setInstance refuses to overwrite until clearInstance
 * has run. A synchronized, lazily built cache maps domain names to ids and ids to company names
 * until resetDomainNames empties it. Lifecycle hooks create a linked customer account on defaults,
 * block deletion of special tenants, cascade deletes to sites, and run per-customer seed data on
 * insert.
 */
package com.jalvolio.model;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.site.Site;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.CustomerAccountAttributes;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.AdminUser;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;
import com.jalvolio.version.install.seeddata.CustomerPrivateSeedData;
import com.jalvolio.version.install.seeddata.SeedData;
import com.jalvolio.version.install.seeddata.SeedDataRegistry;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class ApplicationAccount extends Persistent {
    /**
     * The order class values are whole numbers, stored as Double because getOrderClass casts the
     * attribute value to Double; isInternal, isExternal and isServiceProvider compare against them
     * with doubleValue equality, which is exact for 1.0, 2.0 and 3.0.
     */
    public static final Double ORDER_CLASS_INTERNAL = new Double(1.0);
    public static final Double ORDER_CLASS_EXTERNAL = new Double(2.0);
    public static final Double ORDER_CLASS_SERVICE_PROVIDER = new Double(3.0);

    public static final String SYSTEM_APPLICATION_ACCOUNT = "System";
    public static final String UNIT_TEST_APPLICATION_ACCOUNT = "unit-test";

    /**
     * Holds the account set for the current thread by setInstance; getInstance, getInstanceId,
     * getCustomerAccountId, getApplicationAccountIds and getCustomerAccountIds read it first and
     * cast the raw value back to ApplicationAccount.
     */
    private static final ThreadLocal s_instances = new ThreadLocal();

    /**
     * Resolved during static initialization; every Attribute constant below calls
     * DEFINITION.getAttribute, so the metadata type must already be registered when this class is
     * first loaded, or initialization fails with a NullPointerException.
     */
    public static final BusinessObjectDefinition<ApplicationAccount> DEFINITION =
            (BusinessObjectDefinition<ApplicationAccount>) MetadataManager.getInstance().getType("com.jalvolio.model.ApplicationAccount");

    /**
     * Backs the static path helpers customerAccount(), createdBy() and applicationUserAccounts(),
     * which return attribute paths for building query expressions.
     */
    private static final ApplicationAccountAttributes ATTRIBUTES = new ApplicationAccountAttributes();

    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute ADDRESS_CITY = DEFINITION.getAttribute("addressCity");
    public static final Attribute ADDRESS_COUNTRY = DEFINITION.getAttribute("addressCountry");
    public static final Attribute ADDRESS_STATE = DEFINITION.getAttribute("addressState");
    public static final Attribute ADDRESS_STREET1 = DEFINITION.getAttribute("addressStreet1");
    public static final Attribute ADDRESS_STREET2 = DEFINITION.getAttribute("addressStreet2");
    public static final Attribute ADDRESS_ZIP = DEFINITION.getAttribute("addressZip");
    public static final Attribute COMPANY_NAME = DEFINITION.getAttribute("companyName");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute ORDER_CLASS = DEFINITION.getAttribute("orderClass");
    public static final Attribute POC_EMAIL = DEFINITION.getAttribute("pocEmail");
    public static final Attribute POC_FAX = DEFINITION.getAttribute("pocFax");
    public static final Attribute POC_NAME = DEFINITION.getAttribute("pocName");
    public static final Attribute POC_PHONE = DEFINITION.getAttribute("pocPhone");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute SPECIAL_INST = DEFINITION.getAttribute("specialInst");
    /**
     * Unlike the other properties, the id is kept in a plain field rather than in the attribute
     * store, and equals and hashCode read it through getId.
     */
    private String _id;

    protected ApplicationAccount() {
        super();
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    public String getAddressCity() {
        // Each getter casts the stored attribute value to its declared type, so a value of another
        // type set through the generic store would throw ClassCastException here.
        return (String) getValue(ADDRESS_CITY, false);
    }

    public void setAddressCity(String addressCity) {
        setValue(ADDRESS_CITY, addressCity, false);
    }

    public String getAddressCountry() {
        return (String) getValue(ADDRESS_COUNTRY, false);
    }

    public void setAddressCountry(String addressCountry) {
        setValue(ADDRESS_COUNTRY, addressCountry, false);
    }

    public String getAddressState() {
        return (String) getValue(ADDRESS_STATE, false);
    }

    public void setAddressState(String addressState) {
        setValue(ADDRESS_STATE, addressState, false);
    }

    public String getAddressStreet1() {
        return (String) getValue(ADDRESS_STREET1, false);
    }

    public void setAddressStreet1(String addressStreet1) {
        setValue(ADDRESS_STREET1, addressStreet1, false);
    }

    public String getAddressStreet2() {
        return (String) getValue(ADDRESS_STREET2, false);
    }

    public void setAddressStreet2(String addressStreet2) {
        setValue(ADDRESS_STREET2, addressStreet2, false);
    }

    public String getAddressZip() {
        return (String) getValue(ADDRESS_ZIP, false);
    }

    public void setAddressZip(String addressZip) {
        setValue(ADDRESS_ZIP, addressZip, false);
    }

    public String getCompanyName() {
        return (String) getValue(COMPANY_NAME, false);
    }

    public void setCompanyName(String companyName) {
        setValue(COMPANY_NAME, companyName, false);
    }

    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date creationDate) {
        setValue(CREATION_DATE, creationDate, false);
    }

    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date modificationDate) {
        setValue(MODIFICATION_DATE, modificationDate, false);
    }

    public Double getOrderClass() {
        return (Double) getValue(ORDER_CLASS, false);
    }

    public void setOrderClass(Double orderClass) {
        setValue(ORDER_CLASS, orderClass, false);
    }

    public String getPocEmail() {
        return (String) getValue(POC_EMAIL, false);
    }

    public void setPocEmail(String pocEmail) {
        setValue(POC_EMAIL, pocEmail, false);
    }

    public String getPocFax() {
        return (String) getValue(POC_FAX, false);
    }

    public void setPocFax(String pocFax) {
        setValue(POC_FAX, pocFax, false);
    }

    public String getPocName() {
        return (String) getValue(POC_NAME, false);
    }

    public void setPocName(String pocName) {
        setValue(POC_NAME, pocName, false);
    }

    public String getPocPhone() {
        return (String) getValue(POC_PHONE, false);
    }

    public void setPocPhone(String pocPhone) {
        setValue(POC_PHONE, pocPhone, false);
    }

    public Double getRecordState() {
        return (Double) getValue(RECORD_STATE, false);
    }

    public void setRecordState(Double recordState) {
        setValue(RECORD_STATE, recordState, false);
    }

    public String getSpecialInst() {
        return (String) getValue(SPECIAL_INST, false);
    }

    public void setSpecialInst(String specialInst) {
        setValue(SPECIAL_INST, specialInst, false);
    }

    /**
     * Any PersistenceException from load, not only a missing row, is reported as
     * NoSuchObjectException, and the original exception is not attached as the cause.
     */
    public static ApplicationAccount findByKey(String id) throws NoSuchObjectException {
        try {
            return PersistenceService.getInstance().load(ApplicationAccount.class, id);
        } catch (PersistenceException e) {
            throw new NoSuchObjectException(ApplicationAccount.class, id);
        }
    }

    /**
     * Two accounts are also equal when their ids are equal. getId() must not be null when the
     * other object is an ApplicationAccount. hashCode uses the id when it is set, so two equal
     * objects that are different instances hash alike.
     */
    @Override
    public boolean equals(Object o) {
        // The base equality is tried first; only when it fails are two accounts compared by id.
        if (super.equals(o)) {
            return true;
        }
        if (o instanceof ApplicationAccount && getId().equals(((ApplicationAccount) o).getId())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        String id = getId();
        // Falls back to the base hash while the id is still unset, so an account hashes
        // differently before and after its id is assigned; it should not sit in a hash set across
        // that change.
        return id != null ? id.hashCode() : super.hashCode();
    }

    @Override
    public String toDisplay() {
        // Prefers the company name and falls back to the id; when both are null the display value
        // is null.
        if (getCompanyName() == null) {
            return getId();
        }
        return getCompanyName();
    }

    public static ObjectQuery<ApplicationAccount> select() {
        return new ObjectQuery<ApplicationAccount>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static AttributeQuery selectCount() {
        // A null attribute with COUNT counts whole matching rows rather than values of one
        // attribute.
        return new AttributeQuery(DEFINITION, null, AttributeOperator.COUNT);
    }

    /**
     * The filter value is an Integer while stored order classes are Double; the comparison is left
     * to the query layer. An empty result throws instead of returning an empty list, so, for
     * example, asking for order class 3 when no service provider exists raises RMRuntimeException.
     */
    public static List getApplicationAccountsForOrderClass(int orderClass) {
        Expression where = ApplicationAccount.ORDER_CLASS.isEqualTo(new Integer(orderClass));
        ObjectQuery<ApplicationAccount> myQuery = ApplicationAccount.select().where(where);
        ObjectList<ApplicationAccount> applicationAccounts = myQuery.execute();
        if (applicationAccounts.size() == 0) {
            throw new RMRuntimeException("No application accounts found for order class : [" + orderClass + "]");
        }
        return applicationAccounts;
    }

    public static final Attribute CUSTOMER_ACCOUNT = DEFINITION.getAttribute("customerAccount");

    public CustomerAccount getCustomerAccount() {
        return (CustomerAccount) getValue(CUSTOMER_ACCOUNT, false);
    }

    public void setCustomerAccount(CustomerAccount customerAccount) {
        setValue(CUSTOMER_ACCOUNT, customerAccount, false);
    }

    public static CustomerAccountAttributes customerAccount() {
        return ATTRIBUTES.customerAccount();
    }

    public static final Attribute SHORT_NAME = DEFINITION.getAttribute("shortName");

    public String getShortName() {
        return (String) getValue(SHORT_NAME, false);
    }

    public void setShortName(String shortName) {
        setValue(SHORT_NAME, shortName, false);
    }

    public boolean isInternal() {
        // A null order class is treated as not internal rather than raising an error; the same
        // holds in the two checks below.
        if (getOrderClass() != null && getOrderClass().doubleValue() == ORDER_CLASS_INTERNAL.doubleValue()) {
            return true;
        }
        return false;
    }

    public boolean isExternal() {
        if (getOrderClass() != null && getOrderClass().doubleValue() == ORDER_CLASS_EXTERNAL.doubleValue()) {
            return true;
        }
        return false;
    }

    public boolean isServiceProvider() {
        if (getOrderClass() != null && getOrderClass().doubleValue() == ORDER_CLASS_SERVICE_PROVIDER.doubleValue()) {
            return true;
        }
        return false;
    }

    /**
     * Creates a linked customer account if this account has none yet.
     */
    @Override
    public void setDefaults() {
        // Runs the base defaults first, then creates a customer account only when none is linked,
        // so calling this twice does not create a second one. Both sides are set so the account
        // and its customer account refer to each other.
        super.setDefaults();
        if (getCustomerAccount() == null) {
            CustomerAccount customerAccount = CustomerAccount.DEFINITION.newInstance();
            setCustomerAccount(customerAccount);
            customerAccount.setApplicationAccount(this);
        }
    }

    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

    public ApplicationUser getCreatedBy() {
        return (ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(ApplicationUser createdBy) {
        setValue(CREATED_BY, createdBy, false);
    }

    public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    public static final Attribute APPLICATION_USER_ACCOUNTS = DEFINITION.getAttribute("applicationUserAccounts");

    public int getApplicationUserAccountCount() {
        return getApplicationUserAccounts().size();
    }

    public void addApplicationUserAccount(ApplicationUserAccount applicationUserAccount) {
        // The back-reference is set before the duplicate check, so an entry already in the set
        // still gets this account as its owner; the contains check relies on
        // ApplicationUserAccount equality.
        applicationUserAccount.setAccount(this);
        if (!getApplicationUserAccounts().contains(applicationUserAccount)) {
            getApplicationUserAccounts().add(applicationUserAccount);
        }
    }

    public void removeApplicationUserAccount(ApplicationUserAccount applicationUserAccount) {
        // Only removes the entry from the set; the entry's own account reference is left as it
        // was.
        getApplicationUserAccounts().remove(applicationUserAccount);
    }

    public void removeAllApplicationUserAccounts() {
        getApplicationUserAccounts().clear();
    }

    @SuppressWarnings("unchecked")
    public Set<ApplicationUserAccount> getApplicationUserAccounts() {
        // Returns the live set held in the attribute store, which addApplicationUserAccount,
        // removeApplicationUserAccount and removeAllApplicationUserAccounts modify in place.
        return (Set<ApplicationUserAccount>) getValue(APPLICATION_USER_ACCOUNTS, false);
    }

    protected void setApplicationUserAccounts(Set<ApplicationUserAccount> applicationUserAccounts) {
        setValue(APPLICATION_USER_ACCOUNTS, applicationUserAccounts, false);
    }

    public static ApplicationUserAccountAttributes applicationUserAccounts() {
        return ATTRIBUTES.applicationUserAccounts();
    }

    public static ApplicationAccount getApplicationAccountByName(String customerName) {
        // Only internal accounts match, and the name must be equal as the query layer compares it.
        // No match returns null, two or more throws, and exactly one is returned.
        ObjectQuery<ApplicationAccount> query = select().where(ORDER_CLASS.isEqualTo(ORDER_CLASS_INTERNAL).and(COMPANY_NAME.isEqualTo(customerName)));
        query.setApplyDatasetExpression(false);
        ObjectList<ApplicationAccount> appAccounts = query.execute();
        if (appAccounts.isEmpty()) {
            return null;
        } else if (appAccounts.size() > 1) {
            throw new RMRuntimeException("Found more than one customer named '" + customerName + "'!");
        }
        //else ok, there was just one.
        return appAccounts.get(0);
    }

    /**
     * Deletes this account together with its customer account and its sites.
     *
     * @throws RMRuntimeException carrying undeclared PersistenceException.
     */
    @Override
    public void delete() {
        try {
            // The customer account is deleted first, then the sites, then this account through
            // super.delete. Sites match either by their account link or by a name formed from the
            // untranslated PUBLISHED_RMSHOME_FOR text, one space and the company name; for company
            // "Acme" that is the text followed by " Acme".
            getCustomerAccount().delete();
            ObjectQuery<Site> siteQuery = Site.DEFINITION.select().where((Site.APPLICATION_ACCOUNT.isEqualTo(this)).or(Site.NAME.isEqualTo(Message.PUBLISHED_RMSHOME_FOR.getUnTranslatedText() + " " + getCompanyName())));
            siteQuery.setApplyDatasetExpression(false);
            ObjectList<Site> sites = siteQuery.execute();
            for (Site site : sites) {
                site.delete();
            }
            super.delete();
        } catch (PersistenceException e) {
            // delete declares no checked exceptions, so a PersistenceException from any step is
            // rethrown wrapped in RMRuntimeException, leaving the steps before it already done.
            throw new RMRuntimeException(e);
        }
    }

    @Override
    public void validateDelete() throws ValidationException {
        // The checks run in a fixed order: primary customer, the admin user's default account, the
        // account of the 'Default' group, then active users; the first one that fails throws, and
        // the later ones are not reached.
        super.validateDelete();
        // cannot delete the primary customer
        String primaryCustomer = ApplicationProperties.getPrimaryCustomer();
        if (primaryCustomer != null && primaryCustomer.equals(getId())) {
            throw new ValidationException(MessageAdministration.TENANT_CANNOT_BE_DELETED_AS_DEFINEDAS_PRIMARY.args(DEFINITION.getName(), DEFINITION.getName()));
        }
        // cannot delete the default customer used by the admin user
        if (getId().equals(AdminUser.getInstance().getUser().getApplicationAccount().getId())) {
            throw new ValidationException(MessageAdministration.TENANT_CANNOT_BE_DELETED_AS_DEFINEDAS_DEFAULT_FOR_ADMIN_USER.args(DEFINITION.getName()));
        }
        // cannot delete the customer of the 'Default' group
        ResultSet rs = JDBCUtil.executeQuery("select aa_id from application_group where group_name = 'Default'");
        if (rs.getRowCount() > 0) {
            String defaultCustomer = rs.getRow(0).getString(0);
            if (defaultCustomer != null && defaultCustomer.equals(getId())) {
                throw new ValidationException(MessageAdministration.TENANT_CANNT_BE_DELETED_AS_DEFINEDAS_DEFAULT.args(DEFINITION.getName()));
            }
        }
        // cannot delete a customer that still has an active user
        AttributeQuery query = ApplicationUserAccount.selectCount().where(
                ApplicationUserAccount.account().id().isEqualTo(getId())
                        .and(ApplicationUserAccount.user().userStatus().isEqualTo(ApplicationUser.ACTIVE)));
        // The count query yields a single Integer in its first element; any active user linked to
        // this account blocks deletion.
        int count = (Integer) query.execute().get(0);
        if (count > 0) {
            throw new ValidationException(MessageAdministration.TENANT_CANNOT_BE_DELETED_AS_ACTIVE_USERS_EXIST.args(DEFINITION.getName()));
        }
    }

    /**
     * Returns the first match when several accounts share the name, unlike
     * getApplicationAccountByName, which throws; no order class filter is applied here.
     */
    public static ApplicationAccount findByCompanyName(String companyName) {
        ObjectQuery<ApplicationAccount> query = select().where(COMPANY_NAME.isEqualTo(companyName));
        query.setApplyDatasetExpression(false);
        ObjectList<ApplicationAccount> accounts = query.execute();
        if (accounts.size() > 0) {
            return accounts.get(0);
        }
        return null;
    }

    public static final Attribute DOMAIN_NAME = DEFINITION.getAttribute("domainName");

    public String getDomainName() {
        return (String) getValue(DOMAIN_NAME, false);
    }

    public void setDomainName(String domainName) {
        setValue(DOMAIN_NAME, domainName, false);
    }

    /**
     * Both caches are filled together and stay null until first use; resetDomainNames sets them
     * back to null so the next lookup reloads them from the database.
     */
    private static Map<String, String> s_applicationAccountIdsByDomainName = null;
    private static Map<String, String> s_applicationAccountNamesById = null;

    /**
     * Synchronized on the class, so loading, lookup and resetDomainNames never interleave, and
     * getApplicationAccountName can reenter this method under the same lock.
     */
    public static synchronized String getApplicationAccountId(String domainName) {
        if (s_applicationAccountIdsByDomainName == null) {
            boolean psCreated = false;
            try {
                // When no persistence service exists, a temporary one is created for this query
                // and closed in the finally block; a service that already existed is left open.
                if (PersistenceService.getInstance() == null) {
                    PersistenceService.init();
                    PersistenceService ps = new PersistenceService();
                    PersistenceService.setInstance(ps);
                    psCreated = true;
                }
                // Results go into local maps that are published only after the whole loop, so a
                // failing query leaves both caches null and the next call tries the load again.
                Map<String, String> idsByDomainName = new HashMap<String, String>();
                Map<String, String> namesById = new HashMap<String, String>();
                String sql = "SELECT aa_id, company_name, domain_name"
                        + " FROM application_account" + " WHERE record_state = 0";
                ResultSet rs = JDBCUtil.executeQuery(sql);
                int count = (rs == null) ? 0 : rs.getRowCount();
                for (int i = 0; i < count; ++i) {
                    Row row = rs.getRow(i);
                    String aa_id = row.getString(0);
                    String company_name = row.getString(1);
                    String domain_name = row.getString(2);
                    // Accounts without a domain name still get a name entry but can never be found
                    // by domain.
                    if (domain_name != null) {
                        idsByDomainName.put(domain_name, aa_id);
                    }
                    namesById.put(aa_id, company_name);
                }
                s_applicationAccountNamesById = namesById;
                s_applicationAccountIdsByDomainName = idsByDomainName;
            } finally {
                if (psCreated) {
                    PersistenceService.closeInstance();
                    PersistenceService.clearInstance();
                }
            }
        }
        //In case multiple domain names for one customer, just check all domain name
        if (domainName != null)
            for (String domainNameList : s_applicationAccountIdsByDomainName.keySet()) {
                // A key may hold several comma-separated domains; key "a.com,b.com" matches
                // "B.COM" case-insensitively and yields that key's id. A null domainName skips the
                // scan and returns null. When two keys contain the same domain, which one is found
                // depends on HashMap iteration order.
                StringTokenizer tokenizer = new StringTokenizer(domainNameList, ",");
                while (tokenizer.hasMoreTokens()) {
                    String aName = tokenizer.nextToken();
                    if (aName.equalsIgnoreCase(domainName))
                        return s_applicationAccountIdsByDomainName.get(domainNameList);
                }
            }
        return null;
    }

    public static synchronized String getApplicationAccountName(String domainName) {
        // Relies on getApplicationAccountId having loaded s_applicationAccountNamesById; a
        // non-null id means the cache was built by that call or an earlier one.
        String aaId = getApplicationAccountId(domainName);
        if (aaId != null) {
            return s_applicationAccountNamesById.get(aaId);
        }
        return null;
    }

    public static synchronized void resetDomainNames() {
        // Clearing both maps makes the next id or name lookup rebuild them from the database.
        s_applicationAccountNamesById = null;
        s_applicationAccountIdsByDomainName = null;
    }

    public String getDirectoryName() {
        return getDirectoryName(getCompanyName());
    }

    public static String getDirectoryName(String companyName) {
        if (companyName == null) {
            return null;
        }
        // Only spaces are replaced; "Acme Corp" becomes "Acme_Corp" and every other character is
        // kept as is.
        return StringUtil.replace(companyName, " ", "_");
    }

    public static ApplicationAccount getInstance() {
        // The thread's own account wins; otherwise the running Application's account is used, and
        // null is returned when neither exists.
        ApplicationAccount instance = (ApplicationAccount) s_instances.get();
        if (instance == null) {
            Application app = Application.getInstance();
            if (app != null) {
                instance = app.getApplicationAccount();
            }
        }
        return instance;
    }

    public static void setInstance(ApplicationAccount instance) {
        // A second setInstance on the same thread throws until clearInstance has run, so callers
        // must pair the two, as onInsert does with try/finally.
        if (s_instances.get() != null) {
            throw new RMRuntimeException("ApplicationAccount instance already set!");
        }
        s_instances.set(instance);
    }

    public static void clearInstance() {
        // Afterwards getInstance and the other lookups fall back to the Application again.
        s_instances.set(null);
    }

    /**
     * Uses the same order as getInstance: thread account id first, then the Application's account
     * id, else null.
     */
    public static String getInstanceId() {
        ApplicationAccount instance = (ApplicationAccount) s_instances.get();
        if (instance != null) {
            return instance.getId();
        }
        Application app = Application.getInstance();
        if (app == null) {
            return null;
        }
        return app.getApplicationAccountId();
    }

    public static String getCustomerAccountId() {
        ApplicationAccount instance = (ApplicationAccount) s_instances.get();
        if (instance != null) {
            // A thread account without a customer account gives null; the Application branch below
            // assumes its account and customer account are both present.
            if (instance.getCustomerAccount() != null) {
                return instance.getCustomerAccount().getId();
            } else {
                return null;
            }
        }
        Application app = Application.getInstance();
        if (app == null) {
            return null;
        } else {
            return app.getApplicationAccount().getCustomerAccount().getId();
        }
    }

    public static List<String> getApplicationAccountIds() {
        ApplicationAccount instance = (ApplicationAccount) s_instances.get();
        if (instance != null) {
            // With a thread account the result is a one-element list holding its id; otherwise the
            // Application's list is returned, or null when there is no Application.
            List<String> aaIds = new ArrayList<String>();
            aaIds.add(instance.getId());
            return aaIds;
        }
        Application app = Application.getInstance();
        if (app == null) {
            return null;
        } else {
            return app.getApplicationAccountIds();
        }
    }

    public static List<String> getCustomerAccountIds() {
        ApplicationAccount instance = (ApplicationAccount) s_instances.get();
        if (instance != null) {
            // Unlike getCustomerAccountId, a thread account without a customer account yields an
            // empty list rather than null.
            List<String> aaIds = new ArrayList<String>();
            if (instance.getCustomerAccount() != null) {
                aaIds.add(instance.getCustomerAccount().getId());
            }
            return aaIds;
        }
        Application app = Application.getInstance();
        if (app == null) {
            return null;
        } else {
            return app.getCustomerAccountIds();
        }
    }

    public Boolean isWirelessStoreEnabled() {
        // Always false for this class, autoboxed to Boolean.
        return false;
    }

    @Override
    protected void onInsert() throws RMException {
        // Seed data runs only after system initialization, and only for CustomerPrivateSeedData
        // entries. Each one synchronizes with this account set as the thread's current account, so
        // a thread that already has an account set makes setInstance throw here.
        if (SystemInitializer.isInitialized()) {
            for (SeedData seedData : SeedDataRegistry.getInstance().getSeedData()) {
                if (seedData instanceof CustomerPrivateSeedData) {
                    setInstance(this);
                    try {
                        ((CustomerPrivateSeedData) seedData).synchronize(this);
                    } finally {
                        // Clearing in finally keeps a failing synchronize from leaving this
                        // account set on the thread, and lets the next seed data entry call
                        // setInstance without it throwing.
                        clearInstance();
                    }
                }
            }
        }
        // The base insert handling runs only after all per-customer seed data has been
        // synchronized.
        super.onInsert();
    }
    
    /**
     * Finds the account id differently depending on the mode. With multiple customers enabled, the
     * first active account whose domain_name holds the given name as one comma-separated entry,
     * in any case, is returned.
     * Otherwise the active account linked to the "admin" user is returned and domainName is
     * ignored. The result is null when nothing matches, or when domainName is null in
     * multi-customer mode.
     */
    public static String getCurrentApplicationAccountId(String domainName){
        String sql = "";
        ResultSet rs = null;
        // In multi-customer mode with a null domainName, no query runs, rs stays null and the
        // final check returns null.
        if(ApplicationProperties.MULTI_CUSTOMER_ENABLED){
        if (domainName != null) {
                sql = "SELECT aa_id, domain_name" + " FROM application_account"
                    + " WHERE UPPER(domain_name) LIKE UPPER(?)" + " AND record_state = 0";
                // The LIKE clause only narrows the rows. Each comma-separated entry is then
                // compared in full, and the first row with an equal entry wins.
                rs = JDBCUtil.executeQuery(sql, new Object[] { "%"+ domainName +"%" });
                // For domainName "a.com", a row holding "xa.com,b.org" passes the LIKE filter, but
                // neither of its entries equals "a.com" exactly, so the row is skipped.
                int count = (rs == null) ? 0 : rs.getRowCount();
                for (int i = 0; i < count; ++i) {
                    Row row = rs.getRow(i);
                    StringTokenizer tokenizer = new StringTokenizer(row.getString(1), ",");
                    while (tokenizer.hasMoreTokens()) {
                        if (tokenizer.nextToken().equalsIgnoreCase(domainName)) {
                            return row.getString(0);
                        }
                    }
                }
                return null;
            }
        }else{
            sql = "SELECT a.aa_id" + " FROM application_account a, application_user u, application_user_account ua"
                + " WHERE a.record_state = 0" + " AND ua.aa_id = a.aa_id" + " AND ua.au_id = u.au_id"
                + " AND UPPER(u.username) = UPPER(?)" + " AND u.record_state = 0";
            // The admin username is matched case-insensitively, and only active accounts and users
            // are joined.
            rs = JDBCUtil.executeQuery(sql, new Object[] { "admin" });
        }
        // Only the single-customer path reaches this check with a query result; when several
        // accounts link to the admin user, the first row returned wins.
        if ((rs != null) && (rs.getRowCount() >= 1)) {
            Row row = rs.getRow(0);
            return row.getString(0);
        }
        return null;
    }
    
    public static String getCurrentApplicationAccountId() {
        String aa_id = null;
        // The request's server name serves as the domain; with no request context on this thread
        // the result is null, even in single-customer mode, where the domain would have been
        // ignored.
        RequestContext requestContext = RequestContext.getInstance();
        if (requestContext != null) {
            String server = requestContext.getServer();
            aa_id = getCurrentApplicationAccountId(server);
            
        }
        return aa_id;
    }

}

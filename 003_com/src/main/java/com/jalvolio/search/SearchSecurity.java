/*
 * Persistent record tying an application account and a user to an entity type, with a progress
 * percentage and an rls string. It follows the same pattern as SearchIndex: a metadata definition
 * loaded by class name, attribute constants looked up from it, getters and setters that go through
 * the inherited getValue and setValue, and static query builders. Unlike SearchIndex it has no
 * status, jobs or change hooks.
 */
package com.jalvolio.search;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.search.attributes.SearchSecurityAttributes;

import java.util.List;

public class SearchSecurity extends Persistent {

	// Static initialization ///////////////////////////////////////////////////////////////////

	public static final BusinessObjectDefinition<SearchSecurity> DEFINITION
		 = (BusinessObjectDefinition<SearchSecurity>)MetadataManager.getInstance().getType("com.jalvolio.search.SearchSecurity");

	// Static metadata methods /////////////////////////////////////////////////////////////////

	private static final SearchSecurityAttributes ATTRIBUTES = new SearchSecurityAttributes();

	// Instance variables //////////////////////////////////////////////////////////////////////

	private Long _id;

	// Constructor /////////////////////////////////////////////////////////////////////////////

	/*
	 * NOTE: only the OR is allowed to create these objects.
	 */
	protected SearchSecurity() {
	}

	// uid ////////////////////////////////////////////////////////////////////////////////////////

    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The id is held in the plain _id field, while every other attribute goes through getValue and
     * setValue keyed by its constant from DEFINITION. DEFINITION must therefore be initialised
     * before those constants, since Java runs static initializers in textual order.
     */
    public Long getId() {
    	return _id;
    }

    public void setId(Long id) {
    	_id = id;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////

    public static final Attribute APPLICATION_ACCOUNT = DEFINITION.getAttribute("applicationAccount");

	public ApplicationAccount getApplicationAccount() {
		return (ApplicationAccount)getValue(APPLICATION_ACCOUNT, false);
	}

	public void setApplicationAccount(ApplicationAccount applicationAccount) {
		setValue(APPLICATION_ACCOUNT, applicationAccount, false);
	}

    // ////////////////////////////////////////////////////////////////////////////////////////

    public static final Attribute ENTITY_TYPE = DEFINITION.getAttribute("entityType");

    public String getEntityType() {
        return (String)getValue(ENTITY_TYPE, false);
    }

    public void setEntityType(String entityType) {
        setValue(ENTITY_TYPE, entityType, false);
    }

    // ////////////////////////////////////////////////////////////////////////////////////////

    public static final Attribute PERCENT_COMPLETE = DEFINITION.getAttribute("percentComplete");

    public Integer getPercentComplete() {
        return (Integer)getValue(PERCENT_COMPLETE, false);
    }

    public void setPercentComplete(Integer percentComplete) {
        setValue(PERCENT_COMPLETE, percentComplete, false);
    }
	
    // ////////////////////////////////////////////////////////////////////////////////////////

    public static final Attribute USER = DEFINITION.getAttribute("user");
	
	public ApplicationUser getUser() {
		// The user is a second link alongside the account, and both are exposed as query selectors
		// below.
		return (ApplicationUser)getValue(USER, false);
	}

	public void setUser(ApplicationUser user) {
		setValue(USER, user, false);
	}
	
    // ////////////////////////////////////////////////////////////////////////////////////////

    public static final Attribute RLS = DEFINITION.getAttribute("rls");

    /**
     * Stored and returned as a plain string with no parsing here.
     */
    public String getRls() {
        return (String)getValue(RLS, false);
    }

    public void setRls(String rls) {
        setValue(RLS, rls, false);
    }
    
	// Selector //////////////////////////////////////////////////////////////////////////////

	public static ApplicationAccountAttributes applicationAccount() {
		return ATTRIBUTES.applicationAccount();
	}

	/**
	 * Returns the user sub-attributes held by the shared ATTRIBUTES instance.
	 */
	public static ApplicationUserAttributes user() {
		return ATTRIBUTES.user();
	}

	// Metadata methods ////////////////////////////////////////////////////////////////////////

	public static ObjectQuery<SearchSecurity> select() {
		return new ObjectQuery<SearchSecurity>(DEFINITION);
	}

	public static AttributeQuery select(Attribute attribute) {
		return new AttributeQuery(DEFINITION, attribute);
	}

	public static SearchSecurity findByKey(Long id) throws NoSuchObjectException {
        ObjectQuery<SearchSecurity> request = new ObjectQuery<SearchSecurity>(DEFINITION);
        Expression expression = ID.isEqualTo(id);
        // Rows marked as logically deleted are included in the key lookup.
        request.setShowLogicalDeletes(true);
        List<SearchSecurity> objects = request.where(expression).execute();
        // Zero matches raise NoSuchObjectException with the key in brackets, and more than one
        // raises an unchecked RuntimeException, so a normal return is always the single match.
        if (objects.size() == 0) {
            throw new NoSuchObjectException(SearchSecurity.class, "[" + id + "]");
        }
        if (objects.size() > 1) {
            throw new RuntimeException("More than one " + SearchSecurity.class.getName() + " found with key [" + id + "]" + "!");
        }
        return objects.get(0);
    }

	public boolean equals(Object other) {
		// Delegates to Persistent, which keeps equality and hashing consistent.
		return super.equals(other);
	}

	public int hashCode() {
		return super.hashCode();
	}

	// The following are customizations
    public String toDisplay() {
        // Builds, for example, "SearchSecurity(ID=7,entityType=Contact,percentComplete=50,rls=x)".
        // The user and account are left out, and null fields print as null through string
        // concatenation.
        StringBuffer sb = new StringBuffer();
        sb.append("SearchSecurity(");
        sb.append("ID=" + getId());
        sb.append(",entityType=" + getEntityType());
        sb.append(",percentComplete=" + getPercentComplete());
        sb.append(",rls="+getRls());
        sb.append(")");
        return sb.toString();
    }

}

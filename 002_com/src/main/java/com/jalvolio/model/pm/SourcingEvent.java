/*
 * Represents one sourcing event as a persistent object. Every field except the identifier is read
 * and written through the base class's getValue and setValue, keyed by Attribute constants that
 * are looked up by name from the metadata type definition. The static select methods and findByKey
 * build queries against that same definition. commit hands this object to the PersistenceService
 * singleton and then commits it there.
 */
package com.jalvolio.model.pm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

public class SourcingEvent extends Persistent {
	
	/**
	 * Java runs static initializers in textual order, so DEFINITION must stay above every
	 * Attribute constant in this class. If it were moved below them, each getAttribute call would
	 * run on a null DEFINITION and class loading would fail with a NullPointerException.
	 */
	public static final BusinessObjectDefinition<SourcingEvent> DEFINITION = (BusinessObjectDefinition<SourcingEvent>)MetadataManager.getInstance().getType("com.jalvolio.model.pm.SourcingEvent");

	private static final com.jalvolio.model.pm.attributes.SourcingEventAttributes ATTRIBUTES = new com.jalvolio.model.pm.attributes.SourcingEventAttributes();

	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
	public static final Attribute NAME = DEFINITION.getAttribute("name");
	public static final Attribute SOURCING_ID = DEFINITION.getAttribute("sourcingId");
	public static final Attribute STATUS = DEFINITION.getAttribute("status");


	/**
	 * The identifier is kept in a plain field rather than going through getValue and setValue like
	 * the other attributes, even though an ID attribute is defined for querying.
	 */
	private Long _id;

	protected SourcingEvent() {

	}

	/**
	 * Get this object's unique identifier.
	 *
	 * @return This object's unique identifier.
	 */
	public Long getId() {

		return _id;

	}

	/**
	 * Set this object's unique identifier.
	 *
	 * @param id The new unique identifier to be set.
	 */
	public void setId(Long id) {

		_id = id;

	}

	public ApplicationUser getCreatedBy() {

		return (ApplicationUser)getValue(CREATED_BY, false);

	}

	public void setCreatedBy(ApplicationUser createdBy) {

		setValue(CREATED_BY, createdBy, false);

	}

	public Date getCreationDate() {

		return (Date)getValue(CREATION_DATE, false);

	}

	public void setCreationDate(Date creationDate) {

		setValue(CREATION_DATE, creationDate, false);

	}

	public String getName() {

		return (String)getValue(NAME, false);

	}

	public void setName(String name) {

		setValue(NAME, name, false);

	}

	public String getSourcingId() {

		return (String)getValue(SOURCING_ID, false);

	}

	public void setSourcingId(String sourcingId) {

		setValue(SOURCING_ID, sourcingId, false);

	}

	public String getStatus() {

		return (String)getValue(STATUS, false);

	}

	public void setStatus(String status) {

		setValue(STATUS, status, false);

	}

	public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes createdBy() {

		return ATTRIBUTES.createdBy();

	}

	public static ObjectQuery<SourcingEvent> select() {

		return new ObjectQuery<SourcingEvent>(SourcingEvent.DEFINITION);

	}

	public static AttributeQuery select(Attribute attribute) {

		return new AttributeQuery(SourcingEvent.DEFINITION, attribute);

	}

	public static SourcingEvent findByKey(Long id) throws NoSuchObjectException {

		ObjectQuery<SourcingEvent> request = new ObjectQuery<SourcingEvent>(DEFINITION);

        Expression expression = SourcingEvent.ID.isEqualTo(id);

        // The query runs with setShowLogicalDeletes(true), and the result count is then checked
        // strictly. For example, key 42 with no matching row throws NoSuchObjectException carrying
        // "[42]". Two matching rows throw a RuntimeException instead of returning either one.
        request.setShowLogicalDeletes(true); 

        @SuppressWarnings("unchecked")
		List<SourcingEvent> objects = request.where(expression).execute();

        if (objects.size() == 0) {

            throw new NoSuchObjectException(SourcingEvent.class, "[" + id + "]");

        }

        if (objects.size() > 1) {

            throw new RuntimeException("More than one com.jalvolio.model.pm.SourcingEvent found with key [" + id + "]" + "!");

        }

        return objects.get(0);

    }

	@Override
	public void commit() throws PersistenceException {

		// saveOrUpdate must run before commit; with the order reversed, the commit would happen
		// before this object had been handed to the service.
		PersistenceService.getInstance().saveOrUpdate(this);
		PersistenceService.getInstance().commit();

	}

	/**
	 * equals and hashCode both delegate to the base class, so the equals/hashCode contract stays
	 * whatever Persistent defines.
	 */
	public boolean equals(Object o) {

		return super.equals(o);

	}

	public int hashCode() {

		return super.hashCode();

	}

	/**
	 * @return getName()
	 */
	@Override
	public String toDisplay() {

		return getName();

	}
	
	/**
	 * This constant is declared after the methods, but it is still below DEFINITION, so the static
	 * initialization order stays valid; the same holds for EVENT_TYPE and BUSINESS_UNIT_NAME.
	 */
	public static final Attribute CODE = DEFINITION.getAttribute("code");
	
	public String getCode() {

		return (String)getValue(CODE, false);

	}

	public void setCode(String code) {

		setValue(CODE, code, false);

	}
	
	public static final Attribute EVENT_TYPE = DEFINITION.getAttribute("eventType");
	
	public String getEventType() {

		return (String)getValue(EVENT_TYPE, false);

	}

	public void setEventType(String eventType) {

		setValue(EVENT_TYPE, eventType, false);

	}
	
	public static final Attribute BUSINESS_UNIT_NAME = DEFINITION.getAttribute("businessUnitName");
	
	public String getBusinessUnitName() {

		return (String)getValue(BUSINESS_UNIT_NAME, false);

	}
	
	public void setBusinessUnitName(String businessUnitName) {

		setValue(BUSINESS_UNIT_NAME, businessUnitName, false);

	}

}

/*
 * Turns one ApplicationUser into a Solr document of type "user". prepareDocument fills the type,
 * id and title fields. It then gathers labelled searchable values from the user, its contact,
 * supplier and organization into parallel labels and contents buffers. getTranslatedLabels and
 * getFilteredAttributes both fold over the user, contact, address and supplier definitions, so the
 * labels written here can be translated and filtered.
 */
package com.ibm.melnenix.ssm.indexserver.mdm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.common.SolrInputDocument;

/**
 * Defines how application user indexes are built.
 * 
 */
public class ApplicationUserIndexBuilder extends AbstractSearchIndexBuilder<ApplicationUser> {
	/**
	 * Written to the type field and returned by getType; getPluralEntityName maps it to "Users".
	 */
	public static final String TYPE = "user";

	/**
	 * constructor
	 */
	public ApplicationUserIndexBuilder() {
		super(ApplicationUser.DEFINITION);
	}

	/**
	 * @see com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder#getType()
	 */
	@Override
	public String getType() {
		return TYPE;
	}

	/**
	 * @see com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder#prepareDocument(Persistent)
	 */
	@Override
	public SolrInputDocument prepareDocument(ApplicationUser applicationUser) {
		// _doc is an inherited field replaced on each call, so the builder holds only the latest
		// document, and concurrent calls on one instance would share it.
		_doc = new SolrInputDocument();
		append("type", TYPE);					// solr requires this
		// The "user_" prefix keeps ids distinct from other builders' ids, e.g. "user_42" against
		// "category_42".
		append("id", "user_" + applicationUser.getId());	// solr requires this
		append("title", applicationUser.getDisplayName());	// solr recommends this
		StringBuffer contents = new StringBuffer();
		StringBuffer labels = new StringBuffer();
		
		// Searchable fields
		appendLabelAndContent(labels, contents, ApplicationUser.DISPLAY_NAME.getName(), applicationUser.getDisplayName());
		
		// Contact fields are added only when a contact exists; without one, only user-level values
		// reach labels and contents.
		Contact c = (Contact) applicationUser.getContact();
		if (c != null) {
			appendLabelAndContent(labels, contents, Contact.FIRST_NAME.getName(), c.getFirstName());
			appendLabelAndContent(labels, contents, Contact.LAST_NAME.getName(), c.getLastName());
			appendLabelAndContent(labels, contents, Contact.EMAIL.getName(), c.getEmail());
			appendLabelAndContent(labels, contents, Contact.PHONE.getName(), c.getPhone());
			appendLabelAndContent(labels, contents, Contact.ADDRESS_LINE1.getName(), c.getAddressLine1());
			appendLabelAndContent(labels, contents, Contact.ADDRESS_LINE2.getName(), c.getAddressLine2());
			appendLabelAndContent(labels, contents, Contact.CITY.getName(), c.getCity());
			// State and country go in as display text, and only when their objects are present.
			if (c.getStateObject() != null)
				appendLabelAndContent(labels, contents, Contact.STATE.getName(), c.getStateObject().toDisplay());
			if (c.getCountryObject() != null)
				appendLabelAndContent(labels, contents, Contact.COUNTRY.getName(), c.getCountryObject().toDisplay());
			appendLabelAndContent(labels, contents, Contact.POSTAL_CODE.getName(), c.getPostalCode());
		}
		
		// User status is added whatever the contact, supplier or organization state.
		appendLabelAndContent(labels, contents, ApplicationUser.USER_STATUS.getName(), applicationUser.getUserStatus());
		if (applicationUser.getSupplier() != null) {
			appendLabelAndContent(labels, contents, Supplier.COMPANY_NAME.getName(), applicationUser.getSupplier().getCompanyName());
		}
		if (applicationUser.getOrganization() != null) {
			appendLabelAndContent(labels, contents, ApplicationUser.ORGANIZATION.getName(), applicationUser.getOrganization().getName());
		}
		
		// Written only after all appendLabelAndContent calls, so both fields hold the full
		// buffers.
		append("labels", labels.toString());
		append("contents", contents.toString());
		return _doc;
	}

	/**
	 * @see com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder#getTranslatedLabels(String)
	 */
	@Override
	public String getTranslatedLabels(String unTranslatedLabels) {
		// Each step takes the previous result, so the labels pass through the user, contact,
		// address and supplier definitions in that order.
		String labels = getAttributeTranslatedLabels(ApplicationUser.DEFINITION, unTranslatedLabels);
		labels = getAttributeTranslatedLabels(Contact.DEFINITION, labels);
		labels = getAttributeTranslatedLabels(Address.DEFINITION, labels);
		labels = getAttributeTranslatedLabels(Supplier.DEFINITION, labels);
		
		return labels;
	}
	
	/**
	 * Collects the filtered attributes of the user, contact, address and supplier definitions.
	 */
	@Override
	public List<String> getFilteredAttributes(BusinessObjectDefinition<? extends Persistent> bod) {
		// bod is not used: the list is always built from the same four definitions, each call
		// taking the list returned by the one before.
		ArrayList<String> filteredAttributes = new ArrayList<String>();
		
		filteredAttributes = getFilteredAttributes(ApplicationUser.DEFINITION, filteredAttributes);
		filteredAttributes = getFilteredAttributes(Contact.DEFINITION, filteredAttributes);
		filteredAttributes = getFilteredAttributes(Address.DEFINITION, filteredAttributes);
		filteredAttributes = getFilteredAttributes(Supplier.DEFINITION, filteredAttributes);
		
		return filteredAttributes;
	}
}

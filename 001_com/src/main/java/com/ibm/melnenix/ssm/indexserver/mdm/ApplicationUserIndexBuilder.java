/*
 * Turns an ApplicationUser into a search index entry of type "user", keyed by the user id and
 * titled with its display name. prepareIndexContent gathers searchable values from the user, its
 * contact, its supplier and its organization into two parallel buffers, one of attribute labels
 * and one of values. getTranslatedLabels later maps a stored label string through the attribute
 * definitions those labels can come from.
 */
package com.ibm.melnenix.ssm.indexserver.mdm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.BaseSearchIndexObject;
import com.ibm.melnenix.ssm.indexserver.SearchIndexObject;
import com.jalvolio.model.Contact;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.util.StringUtil;

/**
 * ApplicationUser index builder.
 * 
 * 
 */
public class ApplicationUserIndexBuilder extends AbstractSearchIndexBuilder<ApplicationUser> {

	public static final String TYPE = "user";

	public ApplicationUserIndexBuilder() {
		super(ApplicationUser.DEFINITION);
	}

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public SearchIndexObject prepareIndexContent(ApplicationUser applicationUser) throws Exception {

		BaseSearchIndexObject object = new BaseSearchIndexObject(TYPE, applicationUser.getId());
		object.setTitle(applicationUser.getDisplayName());

		StringBuffer contents = new StringBuffer();
		StringBuffer labels = new StringBuffer();

		// The display name always opens both buffers and is appended directly, without the
		// emptiness check used for the other fields, so every entry has at least one label and one
		// value; later fields go through appendLabel and appendContent.
		labels.append(ApplicationUser.DISPLAY_NAME.getName());
		contents.append(applicationUser.getDisplayName());

		// A user with no contact skips all ten contact fields. Each field is added only when not
		// empty, label and value in the same step, so the buffers stay aligned: a contact with
		// only a first name and an email gives labels display name, first name, email and the
		// values in that same order.
		if (applicationUser.getContact() != null) {
			if (!StringUtil.isEmptyString(applicationUser.getContact().getFirstName())) {
				appendLabel(labels, Contact.FIRST_NAME.getName());
				appendContent(contents, applicationUser.getContact().getFirstName());
			}
			if (!StringUtil.isEmptyString(applicationUser.getContact().getLastName())) {
				appendLabel(labels, Contact.LAST_NAME.getName());
				appendContent(contents, applicationUser.getContact().getLastName());
			}
			if (!StringUtil.isEmptyString(applicationUser.getContact().getEmail())) {
				appendLabel(labels, Contact.EMAIL.getName());
				appendContent(contents, applicationUser.getContact().getEmail());
			}
			if (!StringUtil.isEmptyString(applicationUser.getContact().getPhone())) {
				appendLabel(labels, Contact.PHONE.getName());
				appendContent(contents, applicationUser.getContact().getPhone());
			}
			if (!StringUtil.isEmptyString(applicationUser.getContact().getAddressLine1())) {
				appendLabel(labels, Contact.ADDRESS_LINE1.getName());
				appendContent(contents, applicationUser.getContact().getAddressLine1());
			}
			if (!StringUtil.isEmptyString(applicationUser.getContact().getAddressLine2())) {
				appendLabel(labels, Contact.ADDRESS_LINE2.getName());
				appendContent(contents, applicationUser.getContact().getAddressLine2());
			}
			if (!StringUtil.isEmptyString(applicationUser.getContact().getCity())) {
				appendLabel(labels, Contact.CITY.getName());
				appendContent(contents, applicationUser.getContact().getCity());
			}
			if (!StringUtil.isEmptyString(applicationUser.getContact().getState())) {
				appendLabel(labels, Contact.STATE.getName());
				appendContent(contents, applicationUser.getContact().getState());
			}
			if (!StringUtil.isEmptyString(applicationUser.getContact().getCountry())) {
				appendLabel(labels, Contact.COUNTRY.getName());
				appendContent(contents, applicationUser.getContact().getCountry());
			}
			if (!StringUtil.isEmptyString(applicationUser.getContact().getPostalCode())) {
				appendLabel(labels, Contact.POSTAL_CODE.getName());
				appendContent(contents, applicationUser.getContact().getPostalCode());
			}
		}

		if (!StringUtil.isEmptyString(applicationUser.getUserStatus())) {
			appendLabel(labels, ApplicationUser.USER_STATUS.getName());
			appendContent(contents, applicationUser.getUserStatus());
		}

		// Supplier and organization each add one name only when present and not empty; the
		// organization name is filed under the user's own ORGANIZATION attribute label.
		if (applicationUser.getSupplier() != null) {
			if (!StringUtil.isEmptyString(applicationUser.getSupplier().getCompanyName())) {
				appendLabel(labels, Supplier.COMPANY_NAME.getName());
				appendContent(contents, applicationUser.getSupplier().getCompanyName());
			}
		}

		if (applicationUser.getOrganization() != null) {
			if (!StringUtil.isEmptyString(applicationUser.getOrganization().getName())) {
				appendLabel(labels, ApplicationUser.ORGANIZATION.getName());
				appendContent(contents, applicationUser.getOrganization().getName());
			}
		}

		object.setLabels(labels.toString());
		object.setContents(contents.toString());
		return object;
	}

	@Override
	public String getTranslatedLabels(String unTranslatedLabels) {

		// The label string passes through four definitions in turn, each call taking the previous
		// call's result, so labels of user, contact, address and supplier attributes can all be
		// handled.
		String labels = getAttributeTranslatedLabels(ApplicationUser.DEFINITION, unTranslatedLabels);
		labels = getAttributeTranslatedLabels(Contact.DEFINITION, labels);
		labels = getAttributeTranslatedLabels(Address.DEFINITION, labels);
		labels = getAttributeTranslatedLabels(Supplier.DEFINITION, labels);

		return labels;
	}
}

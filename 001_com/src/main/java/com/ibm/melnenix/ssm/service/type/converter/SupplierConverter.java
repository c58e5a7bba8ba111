/*
 * Converts a business Supplier into the web-service Supplier, or into a SupplierKey when linked.
 * Addresses and phone numbers are each converted through ConverterFactory.convert as linked
 * objects and marked primary against the supplier's designated entries. Fiscal year end and
 * ownership gender are turned into enum constant names.
 */
package com.ibm.melnenix.ssm.service.type.converter;

import com.ibm.melnenix.ssm.service.v10.type.PhoneNumber;
import com.ibm.melnenix.ssm.service.v10.type.enumeration.FiscalYearEnd;
import com.ibm.melnenix.ssm.service.v10.type.enumeration.Gender;
import com.ibm.melnenix.ssm.service.v10.type.key.SupplierKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SupplierConverter extends Converter {

	@Override
	protected Class<?>[] getConverterSignature() {
		return new Class[] {Supplier.class, com.ibm.melnenix.ssm.service.v10.type.Supplier.class};
	}

	protected void setAddresses(Supplier supplier, com.ibm.melnenix.ssm.service.v10.type.Supplier wsSupplier) throws RMException {
		if (supplier.getAddresses() != null) {
			// Two addresses can be primary, the legal address and the PO box address, since the
			// loop checks against both.
			Address primaryAddress = supplier.getLegalAddress();
			Address primaryPOBox = supplier.getPoboxAddress();
			List<com.ibm.melnenix.ssm.service.v10.type.Address> addresses = new ArrayList<com.ibm.melnenix.ssm.service.v10.type.Address>();
			wsSupplier.setAddresses(addresses);
			for (Address address : supplier.getAddresses()) {
				com.ibm.melnenix.ssm.service.v10.type.Address wsAddress = ConverterFactory.getInstance().convert(address, true, com.ibm.melnenix.ssm.service.v10.type.Address.class);
				// Uses equals against both designated addresses. With a legal address L, a PO box
				// P and a branch address B, L and P are flagged primary and B is not. A null
				// address set leaves addresses unset.
				wsAddress.setPrimary(address.equals(primaryAddress) || address.equals(primaryPOBox));
				addresses.add(wsAddress);
			}
		}
	}

	protected void setPhoneNumbers(Supplier supplier, com.ibm.melnenix.ssm.service.v10.type.Supplier wsSupplier) throws RMException {
		if (supplier.getPhoneNumbers() != null) {
			// Same scheme as for addresses: the primary phone and the primary fax can both end up
			// flagged primary. A null phone set leaves the numbers unset.
			SupplierPhoneNumber primaryPhone = supplier.getPrimaryPhoneNumber();
			SupplierPhoneNumber primaryFax = supplier.getPrimaryFaxNumber();
			List<PhoneNumber> phoneNumbers = new ArrayList<PhoneNumber>();
			wsSupplier.setPhoneNumbers(phoneNumbers);
			for (SupplierPhoneNumber phoneNumber : supplier.getPhoneNumbers()) {
				PhoneNumber wsPhoneNumber = ConverterFactory.getInstance().convert(phoneNumber, true, PhoneNumber.class);
				wsPhoneNumber.setPrimary(phoneNumber.equals(primaryPhone) || phoneNumber.equals(primaryFax));
				phoneNumbers.add(wsPhoneNumber);
			}
		}
	}

	protected void setFiscalYearEnd(Supplier supplier, com.ibm.melnenix.ssm.service.v10.type.Supplier wsSupplier) throws RMException {
		// The web-service field holds the constant's name, or null when the lookup yields no
		// constant.
		FiscalYearEnd fye = FiscalYearEnd.valueOf(supplier.getFiscalYearEnd());
		wsSupplier.setFiscalYearEnd(fye == null ? null : fye.name());
	}
	
	protected void setOwnershipGender(Supplier supplier, com.ibm.melnenix.ssm.service.v10.type.Supplier wsSupplier) throws RMException {
		// An empty gender string short-circuits to null, so only non-empty values reach
		// Gender.valueOf, and the field holds the constant's name.
		Gender gender = StringUtil.isEmptyString(supplier.getOwnershipGender()) ? null : Gender.valueOf(supplier.getOwnershipGender());
		wsSupplier.setOwnershipGender(gender == null ? null : gender.name());
	}

	@Override
	public <T> T newPojoInstance(Persistent rmObject, boolean isLinked, Class<T> clazz) throws RMException {
		// Linked conversions yield only a SupplierKey; otherwise the full supplier type is created
		// to be filled.
		return isLinked ?  (T)new SupplierKey() : (T)new com.ibm.melnenix.ssm.service.v10.type.Supplier();
	}
}

/*
 * Fills a web-service Supplier from a Supplier business object, replacing the default mapping for
 * addresses, phone numbers and fiscal year end; a linked conversion builds a SupplierKey instead.
 * Each address and phone number is converted through ConverterFactory and then flagged as primary
 * by comparison with the supplier's designated entries.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.PhoneNumber;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.enumeration.FiscalYearEnd;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.SupplierKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

public class SupplierConverter extends Converter {
	
	protected Class<?>[] getConverterSignature() {
		return new Class<?>[]{Supplier.class, com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Supplier.class};
	}
	
	protected void setAddresses(Supplier supplier,	com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Supplier supplierSsm) throws RMException  {
		// A null collection leaves the addresses unset, and the default mapping is still skipped
		// because the method returns normally.
		if (supplier.getAddresses() != null) {
			Address primaryAddress = supplier.getLegalAddress();
			Address primaryPOBox = supplier.getPoboxAddress();
			
			List<com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Address> addresses = new ArrayList();
			// The list goes to the setter before it is filled, as in the base collection mapping.
			// The converted entries reach supplierSsm only through this same list.
			supplierSsm.setAddresses(addresses);
			
			for (Address address : supplier.getAddresses()) {
				com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Address addressSsm =
					ConverterFactory.getInstance().convert(address, true, com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Address.class);
				
				// An address is primary when it equals the legal or the PO box address. With three
				// addresses, one legal and one a PO box, two are flagged.
				addressSsm.setPrimary(address.equals(primaryAddress) || address.equals(primaryPOBox));
				addresses.add(addressSsm);
			}
		}
	}
	
	protected void setPhoneNumbers(Supplier supplier,com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Supplier supplierSsm) throws RMException  {
		if (supplier.getPhoneNumbers() != null) {
			SupplierPhoneNumber primaryPhone = supplier.getPrimaryPhoneNumber();
			SupplierPhoneNumber primaryFax = supplier.getPrimaryFaxNumber();
			
			List<PhoneNumber> phoneNumbers = new ArrayList<PhoneNumber>();
			supplierSsm.setPhoneNumbers(phoneNumbers);
			
			for (SupplierPhoneNumber phoneNumber : supplier.getPhoneNumbers()) {
				PhoneNumber phoneSsm = ConverterFactory.getInstance().convert( phoneNumber, true,PhoneNumber.class);
				
				// A phone is primary when it equals the primary phone or the primary fax number.
				phoneSsm.setPrimary(phoneNumber.equals(primaryPhone) || phoneNumber.equals(primaryFax));
				phoneNumbers.add(phoneSsm);
			}
		}		
	}
	
	protected void setFiscalYearEnd(Supplier supplier,com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Supplier supplierSsm) throws RMException  {
		supplierSsm.setFiscalYearEnd(FiscalYearEnd.getFiscalYearEnd(supplier.getFiscalYearEnd()));	
	}
	
	public <T> T newPojoInstance(Persistent persistent, boolean isLinked, Class<T> clazz) throws RMException {
		// Only isLinked matters; the persistent and the requested class are ignored.
		return isLinked ? (T)new SupplierKey() : (T)new com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Supplier();
	}
	
}

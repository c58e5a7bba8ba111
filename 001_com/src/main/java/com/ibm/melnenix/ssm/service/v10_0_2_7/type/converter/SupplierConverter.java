/*
 * Maps a business Supplier to the service Supplier type, or to a SupplierKey alone when the
 * supplier is reached as a link from another object. Each protected set method fills one field of
 * the service type from the supplier. Addresses and phone numbers go one by one through
 * ConverterFactory into their supplier wrappers and are unwrapped, and their primary flags are set
 * again against this supplier. The fiscal year end and ownership gender are sent as enum names.
 * None of these methods is called within this class.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.PhoneNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.SupplierAddress;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.SupplierPhoneNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.enumeration.FiscalYearEnd;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.enumeration.Gender;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.SupplierKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplier converter -- sends out Supplier Key or complete data depending on whether the supplier is linked
 *
 */
public class SupplierConverter extends Converter
{
    @Override
    protected Class<?>[] getConverterSignature()
    {
        // The business Supplier paired with the full service Supplier; newPojoInstance may still
        // hand back a SupplierKey for this pair.
        return new Class<?>[]
                { Supplier.class, com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier.class };
    }

    /**
     * Builds the address list only when the supplier has addresses; otherwise the list is left
     * unset rather than emptied.
     */
    protected void setAddresses(Supplier supplier, com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier wsSupplier) throws RMException
    {
        if (supplier.getAddresses() != null)
        {
            // Read once before the loop; each address is compared with these through equals, so a
            // supplier with no legal or PO box address gives every entry false.
            Address primaryAddress = supplier.getLegalAddress();
            Address primaryPOBox = supplier.getPoboxAddress();
            List<com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address> addresses = new ArrayList<com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address>();
            // The list is attached before it is filled, so the service type holds the same list
            // that the loop appends to.
            wsSupplier.setAddresses(addresses);
            // Conversion follows the supplier's own iteration order, so the list keeps that order
            // and any repeats the collection holds.
            for (Address address : supplier.getAddresses())
            {
                // An address converts to the SupplierAddress wrapper; the supplier lists the wrapped address.
                com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address wsAddress = ConverterFactory.getInstance().convert(address, true, 
                        SupplierAddress.class).getAddress();
                // Both the legal address and the PO box address are flagged primary, so up to two
                // entries may carry the flag.
                wsAddress.setPrimary(address.equals(primaryAddress) || address.equals(primaryPOBox));
                addresses.add(wsAddress);
            }
        }
    }

    protected void setPhoneNumbers(Supplier supplier, com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier wsSupplier) throws RMException
    {
        // A null phone collection leaves the phone list unset, while an empty one gives an empty
        // list.
        if (supplier.getPhoneNumbers() != null)
        {
            com.jalvolio.model.mdm.SupplierPhoneNumber primaryPhone = supplier.getPrimaryPhoneNumber();
            com.jalvolio.model.mdm.SupplierPhoneNumber primaryFax = supplier.getPrimaryFaxNumber();
            List<PhoneNumber> phoneNumbers = new ArrayList<PhoneNumber>();
            // Attached before the loop fills it, so the service type sees every number the loop
            // appends.
            wsSupplier.setPhoneNumbers(phoneNumbers);
            for (com.jalvolio.model.mdm.SupplierPhoneNumber phoneNumber : supplier.getPhoneNumbers())
            {
                // Each number is converted through the SupplierPhoneNumber wrapper as linked, and
                // only the inner PhoneNumber is kept.
                PhoneNumber wsPhoneNumber = ConverterFactory.getInstance().convert(phoneNumber, true, SupplierPhoneNumber.class).getPhoneNumber();
                // Both the primary phone and the primary fax are marked primary, so the result can
                // hold two primary entries.
                wsPhoneNumber.setPrimary(phoneNumber.equals(primaryPhone) || phoneNumber.equals(primaryFax));
                phoneNumbers.add(wsPhoneNumber);
            }
        }
    }

    protected void setFiscalYearEnd(Supplier supplier, com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier wsSupplier) throws RMException
    {
        // valueOf here is the enum's own lookup on the stored value; the null check maps a missing
        // match to no fiscal year end.
        FiscalYearEnd fye = FiscalYearEnd.valueOf(supplier.getFiscalYearEnd());
        // The service type gets the constant's name, not the raw stored value.
        wsSupplier.setFiscalYearEnd(fye == null ? null : fye.name());
    }

    protected void setOwnershipGender(Supplier supplier, com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier wsSupplier) throws RMException
    {
        // An empty or null gender string yields null instead of reaching Enum.valueOf, which would
        // throw on a name it doesn't know.
        Gender gender = StringUtil.isEmptyString(supplier.getOwnershipGender()) ? null : Gender.valueOf(supplier.getOwnershipGender());
        // gender is null only for an empty or null string, and then the field is set to null too.
        wsSupplier.setOwnershipGender(gender == null ? null : gender.name());
    }

    /**
     * persistent and clazz are ignored; only isLinked chooses the type.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T newPojoInstance(Persistent persistent, boolean isLinked, Class<T> clazz) throws RMException
    {
        // A linked supplier is sent as a SupplierKey only, while a top-level one gets the full
        // Supplier type.
        return (T) (isLinked ? new SupplierKey() : new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier());
    }
}

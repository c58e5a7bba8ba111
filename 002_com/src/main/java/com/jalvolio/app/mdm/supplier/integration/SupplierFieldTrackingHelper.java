/*
 * Records field-tracking entries on a target supplier whenever a value propagated from a source
 * supplier differs from the target's current value. The address, phone and primary-contact methods
 * split a composite value into its parts, plus every custom attribute of that part's definition,
 * and pass each source/target pair to createSupplierFieldTrackingWithPropagationComment, which
 * filters out unchanged pairs and writes one tracking record per remaining field. A null address,
 * number or contact on either side yields null for each of its fields, so adding or removing a
 * whole part registers only the fields that are non-null on the other side.
 */
package com.jalvolio.app.mdm.supplier.integration;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.model.mdm.FieldTracking;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.util.ObjectUtil;

public class SupplierFieldTrackingHelper
{
  /**
   * Single writer used by every helper below; the three early returns mean nothing is recorded
   * when tracking is switched off, when the raw values are equal by ObjectUtil.equals, or when the
   * target supplier has not been saved yet.
   */
  public static void createSupplierFieldTrackingWithPropagationComment(final Attribute attribute, final Supplier source, final Supplier target, Object sourceValue, Object targetValue, boolean shouldTrack) throws PersistenceException
  {
    if (!shouldTrack) return;
    if (ObjectUtil.equals(sourceValue, targetValue)) return;
    if (!target.isSaved())
    {
      // Nothing is tracked while the target supplier is unsaved.
      return;
    }

    // Convert the values to the form used for tracking
    sourceValue = source.getValueForTracking(attribute, sourceValue);
    // Conversion happens only after the equality check, so the comparison is made on raw values;
    // two raw values that differ but convert to the same tracking form still reach
    // createTrackingForUpdate.
    targetValue = target.getValueForTracking(attribute, targetValue);

    // The comment attached to the record depends on the target's role: a master target cites the
    // source's id and data source name, any other target cites the source's VSM id. In both calls
    // targetValue is passed before sourceValue.
    FieldTracking fieldTracking = null;
    if (target.isMaster())
    {
      fieldTracking = (FieldTracking) FieldTracking.createTrackingForUpdate(target, attribute, targetValue, sourceValue, MessageVSM.CHANGE_PROPAGATED_FROM_TRUSTED_SUPPLIER.args(new Object[] {
        source.getId(), source.getDataSource().getName()
      }));
    }
    else
    {
      fieldTracking = (FieldTracking) FieldTracking.createTrackingForUpdate(target, attribute, targetValue, sourceValue, MessageVSM.CHANGE_PROPAGATED_FROM_MASTER_SUPPLIER.args(new Object[] {
        source.getVsmId()
      }));
    }
    // Saved at once, so one call that finds a difference produces one persisted record.
    fieldTracking.saveOrUpdate();
  }

  /**
   * Only LEGAL_ADDRESS and POBOX_ADDRESS are handled; any other addressType records nothing. A
   * legal address tracks seven standard fields, a PO box three (street1, city, postal code).
   * Example: the source has no PO box (null) and the target's street1 is "X" with city null;
   * street1 compares null with "X" and is recorded, while city compares null with null and is
   * skipped.
   */
  public static void trackAddressChangesOnSupplier(final Address sourceAddress, final Address targetAddress, final Attribute addressType, final Supplier sourceSupplier, final Supplier targetSupplier, boolean shouldTrack) throws PersistenceException
  {
    if (addressType.equals(Supplier.LEGAL_ADDRESS))
    {
      createSupplierFieldTrackingWithPropagationComment(Supplier.legalAddress().type(), sourceSupplier, targetSupplier, sourceAddress != null ? sourceAddress.getType() : null, targetAddress != null ? targetAddress.getType() : null, shouldTrack);
      createSupplierFieldTrackingWithPropagationComment(Supplier.legalAddress().street1(), sourceSupplier, targetSupplier, sourceAddress != null ? sourceAddress.getStreet1() : null, targetAddress != null ? targetAddress.getStreet1() : null, shouldTrack);
      createSupplierFieldTrackingWithPropagationComment(Supplier.legalAddress().street2(), sourceSupplier, targetSupplier, sourceAddress != null ? sourceAddress.getStreet2() : null, targetAddress != null ? targetAddress.getStreet2() : null, shouldTrack);
      createSupplierFieldTrackingWithPropagationComment(Supplier.legalAddress().state(), sourceSupplier, targetSupplier, sourceAddress != null ? sourceAddress.getState() : null, targetAddress != null ? targetAddress.getState() : null, shouldTrack);
      createSupplierFieldTrackingWithPropagationComment(Supplier.legalAddress().city(), sourceSupplier, targetSupplier, sourceAddress != null ? sourceAddress.getCity() : null, targetAddress != null ? targetAddress.getCity() : null, shouldTrack);
      createSupplierFieldTrackingWithPropagationComment(Supplier.legalAddress().country(), sourceSupplier, targetSupplier, sourceAddress != null ? sourceAddress.getCountry() : null, targetAddress != null ? targetAddress.getCountry() : null, shouldTrack);
      createSupplierFieldTrackingWithPropagationComment(Supplier.legalAddress().postalCode(), sourceSupplier, targetSupplier, sourceAddress != null ? sourceAddress.getPostalCode() : null, targetAddress != null ? targetAddress.getPostalCode() : null, shouldTrack);

      // Custom attributes are tracked under the Address attribute itself rather than a path under
      // legalAddress(), and the same loop appears in the PO box branch, so custom values of both
      // address kinds are recorded against the same attribute objects.
      for (final Attribute attr : Address.DEFINITION.getAttributes())
      {
        if (attr.isCustom())
        {
          createSupplierFieldTrackingWithPropagationComment(attr, sourceSupplier, targetSupplier, sourceAddress != null ? sourceAddress.getValue(attr) : null, targetAddress != null ? targetAddress.getValue(attr) : null, shouldTrack);
        }
      }
    }
    else if (addressType.equals(Supplier.POBOX_ADDRESS))
    {
      createSupplierFieldTrackingWithPropagationComment(Supplier.poboxAddress().street1(), sourceSupplier, targetSupplier, sourceAddress != null ? sourceAddress.getStreet1() : null, targetAddress != null ? targetAddress.getStreet1() : null, shouldTrack);
      createSupplierFieldTrackingWithPropagationComment(Supplier.poboxAddress().city(), sourceSupplier, targetSupplier, sourceAddress != null ? sourceAddress.getCity() : null, targetAddress != null ? targetAddress.getCity() : null, shouldTrack);
      createSupplierFieldTrackingWithPropagationComment(Supplier.poboxAddress().postalCode(), sourceSupplier, targetSupplier, sourceAddress != null ? sourceAddress.getPostalCode() : null, targetAddress != null ? targetAddress.getPostalCode() : null, shouldTrack);
      for (final Attribute attr : Address.DEFINITION.getAttributes())
      {
        if (attr.isCustom())
        {
          createSupplierFieldTrackingWithPropagationComment(attr, sourceSupplier, targetSupplier, sourceAddress != null ? sourceAddress.getValue(attr) : null, targetAddress != null ? targetAddress.getValue(attr) : null, shouldTrack);
        }
      }
    }
  }

  /**
   * Any phoneType other than PRIMARY_PHONE_NUMBER is tracked as the primary fax number. Numbers
   * are compared by their toDisplay() strings, so two number objects that display identically
   * count as unchanged.
   */
  public static void trackPhoneChangesOnSupplier(final SupplierPhoneNumber sourceNumber, final SupplierPhoneNumber targetNumber, final Attribute phoneType, final Supplier sourceSupplier, final Supplier targetSupplier, boolean shouldTrack) throws PersistenceException
  {
    if (Supplier.PRIMARY_PHONE_NUMBER.equals(phoneType))
    {
      createSupplierFieldTrackingWithPropagationComment(Supplier.PRIMARY_PHONE_NUMBER, sourceSupplier, targetSupplier, sourceNumber != null ? sourceNumber.toDisplay() : null, targetNumber != null ? targetNumber.toDisplay() : null, shouldTrack);
      // As with addresses, custom attributes of SupplierPhoneNumber are tracked under their own
      // attribute, shared by the phone and fax branches.
      for (final Attribute attr : SupplierPhoneNumber.DEFINITION.getAttributes())
      {
        if (attr.isCustom())
        {
          createSupplierFieldTrackingWithPropagationComment(attr, sourceSupplier, targetSupplier, sourceNumber != null ? sourceNumber.getValue(attr) : null, targetNumber != null ? targetNumber.getValue(attr) : null, shouldTrack);
        }
      }
    }
    else
    {
      createSupplierFieldTrackingWithPropagationComment(Supplier.PRIMARY_FAX_NUMBER, sourceSupplier, targetSupplier, sourceNumber != null ? sourceNumber.toDisplay() : null, targetNumber != null ? targetNumber.toDisplay() : null, shouldTrack);
      for (final Attribute attr : SupplierPhoneNumber.DEFINITION.getAttributes())
      {
        if (attr.isCustom())
        {
          createSupplierFieldTrackingWithPropagationComment(attr, sourceSupplier, targetSupplier, sourceNumber != null ? sourceNumber.getValue(attr) : null, targetNumber != null ? targetNumber.getValue(attr) : null, shouldTrack);
        }
      }
    }
  }

  /**
   * Unlike the other helpers, the suppliers come before the contacts in the parameter list. Name
   * fields are read from the user directly, while title, phones and emails are read through
   * getContact(); the display name is tracked under Supplier.primaryContact().displayName()
   * instead of an ApplicationUser.contact() path.
   */
  public static void trackPrimaryContactChangeOnSupplier(final Supplier sourceSupplier, final Supplier targetSupplier, final ApplicationUser sourceContact, final ApplicationUser targetContact, boolean trackChanges) throws PersistenceException
  {
    createSupplierFieldTrackingWithPropagationComment(ApplicationUser.contact().firstName(), sourceSupplier, targetSupplier, sourceContact != null ? sourceContact.getFirstName() : null, targetContact != null ? targetContact.getFirstName() : null, trackChanges);
    createSupplierFieldTrackingWithPropagationComment(ApplicationUser.contact().lastName(), sourceSupplier, targetSupplier, sourceContact != null ? sourceContact.getLastName() : null, targetContact != null ? targetContact.getLastName() : null, trackChanges);
    createSupplierFieldTrackingWithPropagationComment(Supplier.primaryContact().displayName(), sourceSupplier, targetSupplier, sourceContact != null ? sourceContact.getDisplayName() : null, targetContact != null ? targetContact.getDisplayName() : null, trackChanges);
    createSupplierFieldTrackingWithPropagationComment(ApplicationUser.contact().title(), sourceSupplier, targetSupplier, sourceContact != null ? sourceContact.getContact().getTitle() : null, targetContact != null ? targetContact.getContact().getTitle() : null, trackChanges);
    createSupplierFieldTrackingWithPropagationComment(ApplicationUser.contact().phone(), sourceSupplier, targetSupplier, sourceContact != null ? sourceContact.getContact().getPhone() : null, targetContact != null ? targetContact.getContact().getPhone() : null, trackChanges);
    createSupplierFieldTrackingWithPropagationComment(ApplicationUser.contact().alternatePhone(), sourceSupplier, targetSupplier, sourceContact != null ? sourceContact.getContact().getAlternatePhone() : null, targetContact != null ? targetContact.getContact().getAlternatePhone() : null, trackChanges);
    createSupplierFieldTrackingWithPropagationComment(ApplicationUser.contact().email(), sourceSupplier, targetSupplier, sourceContact != null ? sourceContact.getContact().getEmail() : null, targetContact != null ? targetContact.getContact().getEmail() : null, trackChanges);
    createSupplierFieldTrackingWithPropagationComment(ApplicationUser.contact().alternateEmail(), sourceSupplier, targetSupplier, sourceContact != null ? sourceContact.getContact().getAlternateEmail() : null, targetContact != null ? targetContact.getContact().getAlternateEmail() : null, trackChanges);
    // Custom attributes come from the Contact definition, but their values are read with getValue
    // on the ApplicationUser, not on its contact.
    for (final Attribute attr : Contact.DEFINITION.getAttributes())
    {
      if (attr.isCustom())
      {
        createSupplierFieldTrackingWithPropagationComment(attr, sourceSupplier, targetSupplier, sourceContact != null ? sourceContact.getValue(attr) : null, targetContact != null ? targetContact.getValue(attr) : null, trackChanges);
      }
    }
  }

}

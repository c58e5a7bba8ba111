/*
 * Lays out a single four-column group of address fields. The organization is shown read-only,
 * because the address table supplies it as the default for new rows.
 */
package com.jalvolio.app.gateway.org;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.ui.form.BaseForm;

/**
 * Form of a further address of an organization, made and opened from its Addresses tab
 * ({@link OrganizationAddressTable}); the organization is the table's.
 */
public class OrganizationAddressForm extends BaseForm {

    public OrganizationAddressForm() {
        super(OrganizationAddress.DEFINITION);
        addGroup(MessageVSM.ADDRESS_DETAILS, 4);
        addControl(OrganizationAddress.TYPE);
        // Read-only, so this form cannot move an address to another organization.
        addControl(OrganizationAddress.ORGANIZATION).setEditable(false);
        // The street lines each get a row of their own; city, state, country and postal code then
        // follow on the next row.
        startNewRow();
        addControl(OrganizationAddress.STREET1);
        startNewRow();
        addControl(OrganizationAddress.STREET2);
        startNewRow();
        addControl(OrganizationAddress.CITY);
        addControl(OrganizationAddress.STATE);
        addControl(OrganizationAddress.COUNTRY);
        addControl(OrganizationAddress.POSTAL_CODE);
    }
}

/*
 * Lists an organization's non-primary addresses. setOrganization records the owning organization
 * and makes it the default for new rows. The row-level-security override narrows whatever query
 * the base table is given, so that primary addresses never appear. The constructor also attaches
 * the mark-primary action.
 */
package com.jalvolio.app.gateway.org;

import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.table.BaseTable;

/**
 * Table of the further addresses of an organization (its addresses tab): the primary address is
 * shown in the organization's General tab, so it is left out here; another address is made
 * primary with {@link MarkAddressPrimaryAction}.
 */
public class OrganizationAddressTable extends BaseTable {

    private Organization _organization;

    public OrganizationAddressTable() {
        super(OrganizationAddress.DEFINITION);
        addColumn(OrganizationAddress.TYPE, true);
        addColumn(OrganizationAddress.STREET1);
        addColumn(OrganizationAddress.STREET2);
        addColumn(OrganizationAddress.CITY);
        addColumn(OrganizationAddress.STATE);
        addColumn(OrganizationAddress.COUNTRY);
        addColumn(OrganizationAddress.POSTAL_CODE);
        // Checked first so that no second MarkAddressPrimaryAction is added when the table already
        // has one.
        if (getDataAction(MarkAddressPrimaryAction.class) == null) {
            addDataAction(new MarkAddressPrimaryAction());
        }
    }

    /**
     * @param organization the organization whose addresses the table shows; new addresses are
     *                     created for it
     */
    public void setOrganization(Organization organization) {
        _organization = organization;
        // New rows point at this organization. A null organization is passed on as the default
        // unchanged.
        setDefault(OrganizationAddress.ORGANIZATION, organization);
    }

    public Organization getOrganization() {
        return _organization;
    }

    /**
     * The related addresses, without the primary one.
     */
    @Override
    public void setRowLevelSecurity(ObjectQuery<? extends Persistent> rowLevelSecurity, boolean updateQueries) {
        ObjectQuery<? extends Persistent> query = rowLevelSecurity;
        // A null query is handed on as null, so the primary filter is applied only when there is a
        // query to extend.
        if (query != null) {
            // NOT TRUE on its own would not match rows whose flag is null, because in SQL a
            // comparison with null is unknown; the isNull branch keeps them. For example, of flags
            // null, false and true, the first two are listed.
            query = query.and(OrganizationAddress.PRIMARY.isNull().or(OrganizationAddress.PRIMARY.isTrue().not()));
        }
        super.setRowLevelSecurity(query, updateQueries);
    }
}

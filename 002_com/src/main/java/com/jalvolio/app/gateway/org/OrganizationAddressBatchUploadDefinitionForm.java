/*
 * Sets up the generic batch upload definition form for organization addresses: its field tracking
 * controls stay visible, and Organization is the reference definition the base form works with.
 */
package com.jalvolio.app.gateway.org;

import com.jalvolio.app.mdm.batch.BatchUploadDefinitionForm;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.org.Organization;

/**
 * Upload definition form of organization addresses: the addresses are matched to their
 * organization by its code, and to existing addresses by their data source application id, with
 * change tracking.
 */
public class OrganizationAddressBatchUploadDefinitionForm extends BatchUploadDefinitionForm {

    public OrganizationAddressBatchUploadDefinitionForm() {
        super();
        // The same call is repeated in doBusinessObjectChanged, so the controls are visible both
        // before and after a business object is chosen.
        setVisibleTrackingControls(true);
    }

    @Override
    protected void doBusinessObjectChanged() {
        // The base handler may hide the tracking controls again.
        setVisibleTrackingControls(true);
        super.doBusinessObjectChanged();
    }

    /**
     * The addresses belong to organizations.
     */
    @Override
    protected BusinessObjectDefinition getReferenceBusinessObjectDefinition() {
        return Organization.DEFINITION;
    }
}

/*
 * Binds the generic form service to the organization definition and names ORGANIZATION_DETAIL as
 * its single dependent entity, so the base service handles the detail along with the organization.
 */
package com.jalvolio.app.gateway.org;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.org.Organization;
import com.jalvolio.service.AbstractFormService;

import java.util.ArrayList;
import java.util.List;

/**
 * Form service creating and updating organizations through their form (web services, batch
 * uploads): the organization's details are filled in along with it.
 */
public class OrganizationFormService extends AbstractFormService<Organization> {

    public OrganizationFormService() {
        super(Organization.DEFINITION);
    }

    /**
     * The organization's details are part of the organization.
     */
    @Override
    protected List<Attribute> getDependentEntities() {
        // A new list is built on each call, so a caller that changes it does not affect later
        // calls.
        List<Attribute> dependentEntities = new ArrayList<Attribute>();
        dependentEntities.add(Organization.ORGANIZATION_DETAIL);
        return dependentEntities;
    }
}

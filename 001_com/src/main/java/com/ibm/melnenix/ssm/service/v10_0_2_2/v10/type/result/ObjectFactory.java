/*
 * Gives JAXB a factory method for each result type in this package; every method returns a new
 * instance built by the no-argument constructor, so its list is null and its total count zero.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Marks the class so JAXB looks up its create methods when it builds a context for this package.
 */
@XmlRegistry
public class ObjectFactory
{
    
    public ApplicationUserResults createApplicationUserResults()
    {
      return new ApplicationUserResults();
    }
    
    public SupplierResults createSupplierResults()
    {
      return new SupplierResults();
    }

    public CategoryResults createCategoryResults()
    {
        return new CategoryResults();
    }
    
    public GroupResults createGroupResults()
    {
        return new GroupResults();
    }

    public RequestResults createRequestResults()
    {
        return new RequestResults();
    }

    public MilestoneResults createMilestoneResults()
    {
        return new MilestoneResults();
    }

    public ProjectResults createProjectResults()
    {
        return new ProjectResults();
    }

    public TaskResults createTaskResults()
    {
        return new TaskResults();
    }
    
    public OrganizationResults createOrganizationResults()
    {
        return new OrganizationResults();
    }
    
    public RoleResults createRoleResults()
    {
        return new RoleResults();
    }
    
    public OAuthUserTokenResults createOAuthUserTokenResults()
    {
        // Built without AnyResults, so the token decryption done in that constructor does not run
        // here.
        return new OAuthUserTokenResults();
    }
}

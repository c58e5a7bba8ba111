/*
 * JAXB registry that gives the binding runtime a no-argument factory method for each key type in
 * this package, so unmarshalling can create any key element it reads. Each method returns a new
 * key with no identifying values set; the setters fill it before validate() is called.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * Every key here is built with its public no-argument constructor, so values that other
     * constructors set, such as a data source name, stay null.
     */
    public AttachmentKey createAttachmentKey() {
        return new AttachmentKey();
    }    

    public SupplierKey createSupplierKey() {
        return new SupplierKey();
    }

    public GroupKey createGroupKey() {
        return new GroupKey();
    }

    public CategoryKey createCategoryKey() {
        return new CategoryKey();
    }

    public PhoneNumberKey createPhoneNumberKey() {
        return new PhoneNumberKey();
    }

    public RoleKey createRoleKey() {
        return new RoleKey();
    }

    public AddressKey createAddressKey() {
        return new AddressKey();
    }

    public OrganizationKey createOrganizationKey() {
        return new OrganizationKey();
    }

    public RegionKey createRegionKey() {
		return new RegionKey();
	}

	public RequestKey createRequestKey() {
		return new RequestKey();
	}

	public MilestoneKey createMilestoneKey() {
		return new MilestoneKey();
	}

	public ProjectKey createProjectKey() {
		return new ProjectKey();
	}

	public ProgramKey createProgramKey() {
		return new ProgramKey();
	}

	public ContractKey createContractKey() {
		return new ContractKey();
	}

	public TaskKey createTaskKey() {
		return new TaskKey();
	}

	public UserKey createUserKey() {
		return new UserKey();
	}

	public IndustryCodeKey createIndustryCodeKey() {
		return new IndustryCodeKey();
	}

	public DataSourceKey createDataSourceKey() {
		return new DataSourceKey();
	}

	public ContactKey createContactKey() {
		return new ContactKey();
	}

	public OAuthUserTokenKey createOAuthUserTokenKey() {
		return new OAuthUserTokenKey();
	}	

}

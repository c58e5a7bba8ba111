package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This class is in charge of creating any xml element.
 * It is required by JAXB.
 *
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * JAXB needs a public no-argument constructor to instantiate this registry.
     */
    public ObjectFactory(  )
    {}

    /**
     * Create the element Supplier Key.
     * @return The jaxb type.
     */
    public SupplierKey createSupplierKey(  )
    {
        // Each factory method returns a new, empty instance through the no-argument constructor.
        // JAXB then fills in the fields from the XML, so none of these instances is valid until
        // populated.
        return new SupplierKey(  );
    }

    /**
     * Create the element Group Key.
     * @return The jaxb type.
     */
    public GroupKey createGroupKey(  )
    {
        // The returned key has no name, UUID or remote id, so validate fails until one is set.
        return new GroupKey(  );
    }

    /**
     * Create the element Category Key.
     * @return The jaxb type.
     */
    public CategoryKey createCategoryKey(  )
    {
        return new CategoryKey(  );
    }

    /**
     * Create the element PhoneNumber Key.
     * @return The jaxb type.
     */
    public PhoneNumberKey createPhoneNumberKey(  )
    {
        return new PhoneNumberKey(  );
    }

    /**
     * Create the element Role Key.
     * @return The jaxb type.
     */
    public RoleKey createRoleKey(  )
    {
        return new RoleKey(  );
    }

    /**
     * Create the element Address Key.
     * @return The jaxb type.
     */
    public AddressKey createAddressKey(  )
    {
        return new AddressKey(  );
    }

    /**
     * Create the element Organization Key.
     * @return The jaxb type.
     */
    public OrganizationKey createOrganizationKey(  )
    {
        return new OrganizationKey(  );
    }

    /**
     * Create the element Region Key.
     * @return The jaxb type.
     */
    public RegionKey createRegionKey(  )
    {
        return new RegionKey(  );
    }

    /**
     * Create the element Request Key.
     * @return The jaxb type.
     */
    public RequestKey createRequestKey(  )
    {
        return new RequestKey(  );
    }

    /**
     * Create the element Milestone Key.
     * @return The jaxb type.
     */
    public MilestoneKey createMilestoneKey(  )
    {
        // JAXB needs a factory method per key type it unmarshals. Adding a new key class means
        // adding a matching method here.
        return new MilestoneKey(  );
    }

    /**
     * Create the element Project Key.
     * @return The jaxb type.
     */
    public ProjectKey createProjectKey(  )
    {
        return new ProjectKey(  );
    }

    /**
     * Create the element Program Key.
     * @return The jaxb type.
     */
    public ProgramKey createProgramKey(  )
    {
        return new ProgramKey(  );
    }

    /**
     * Create the element Contract Key.
     * @return The jaxb type.
     */
    public ContractKey createContractKey(  )
    {
        return new ContractKey(  );
    }

    /**
     * Create the element Task Key.
     * @return The jaxb type.
     */
    public TaskKey createTaskKey(  )
    {
        return new TaskKey(  );
    }

    /**
     * Create the element User Key.
     * @return The jaxb type.
     */
    public UserKey createUserKey(  )
    {
        return new UserKey(  );
    }

    /**
     * Create the element IndustryCode Key.
     * @return The jaxb type.
     */
    public IndustryCodeKey createIndustryCodeKey(  )
    {
        return new IndustryCodeKey(  );
    }

    /**
     * Create the element DataSource Key.
     * @return The jaxb type.
     */
    public DataSourceKey createDataSourceKey(  )
    {
        // The name stays null until set, and that is the only case DataSourceKey validation
        // rejects.
        return new DataSourceKey(  );
    }

    /**
     * Create the element Contact Key.
     * @return The jaxb type.
     */
    public ContactKey createContactKey( )
    {
        return new ContactKey( );
    }

    /**
     * Create the element OAuth User Token Key.
     * @return The jaxb type.
     */
    public OAuthUserTokenKey createOAuthUserTokenKey( )
    {
        // Uses the no-argument constructor, so the internal id is unset and every attribute is
        // still needed for validation.
        return new OAuthUserTokenKey( );
    }
}

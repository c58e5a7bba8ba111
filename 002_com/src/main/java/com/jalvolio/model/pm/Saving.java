package com.jalvolio.model.pm;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.Currency;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.CurrencyAttributes;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.attributes.CategoryAttributes;
import com.jalvolio.model.mdm.attributes.RegionAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.model.pm.attributes.ContractAttributes;
import com.jalvolio.model.pm.attributes.PartyAttributes;
import com.jalvolio.model.pm.attributes.ProjectAttributes;
import com.jalvolio.model.pm.attributes.SavingAttributes;
import com.jalvolio.model.pm.attributes.SavingsSplitAttributes;
import com.jalvolio.model.pm.attributes.TaskAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.form.FormUtil;
import com.jalvolio.ui.table.TableUtil;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Holds information related to a Saving within the application.
 * </p>
 */
public class Saving extends Persistent 
{
	/**
	 * Status for a saving that has been approved.
	 */
	public static final String STATUS_APPROVED = "approved";
	
	/**
	 * Status for a saving that has yet to be reviewed.
	 */
	public static final String STATUS_PENDING = "pending";
	/**
	 * Status for a saving which has been rejected.
	 */
	public static final String STATUS_REJECTED = "rejected";

	/**
	 * A shared boxed zero for Double-valued attributes.
	 */
	public static final Double ZERO = 0d;
	
	/**
	 * Specifies the Saving object definition.
	 */
	public static final BusinessObjectDefinition<Saving> DEFINITION =
		(BusinessObjectDefinition<Saving>) MetadataManager.getInstance().getType("com.jalvolio.model.pm.Saving");

	/**
	 * Backs the static accessors, such as businessUnit() and project(), that describe attribute
	 * paths through related objects for building queries.
	 */
	private static final SavingAttributes ATTRIBUTES = new SavingAttributes();
	public static final Attribute ID = DEFINITION.getAttribute("id");
	/**
	 * Additional ongoing savings beyond the single benefit.
	 */
	public static final Attribute ANNUALIZED_SAVING = DEFINITION.getAttribute("annualizedSaving");
	/**
	 * Annual baseline spend.
	 */
	public static final Attribute ANNUALIZED_SPEND = DEFINITION.getAttribute("annualizedSpend");
	/**
	 * Historical spend.
	 */
	public static final Attribute BASELINE_SPEND = DEFINITION.getAttribute("baselineSpend");
	/**
	 * Where the saving originates.
	 */
	public static final Attribute BUSINESS_UNIT = DEFINITION.getAttribute("businessUnit");
	/**
	 * UNSPSC code identifying the category of goods or services.
	 */
	public static final Attribute CATEGORY = DEFINITION.getAttribute("category");
	/**
	 * Used to closely track the saving through the Contracts team.
	 */
	public static final Attribute CONTRACT = DEFINITION.getAttribute("contract");
	/**
	 * Date the project was initiated.
	 */
	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
	/**
	 * User who created the saving.
	 */
	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
	/**
	 * Currency of the saving.
	 */
	public static final Attribute CURRENCY = DEFINITION.getAttribute("currency");
	/**
	 * Defines, describes and characterizes the saving.
	 */
	public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
	public static final Attribute JUSTIFICATION = DEFINITION.getAttribute("justification");
	/**
	 * Date the data was last changed.
	 */
	public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
	/**
	 * Non-cash Saving.
	 */
	public static final Attribute NON_CASH_SAVING = DEFINITION.getAttribute("nonCashSaving");
	/**
	 * Saving owner.
	 */
	public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
	public static final Attribute PARTIES = DEFINITION.getAttribute("parties");
	/**
	 * Product Name.
	 */
	public static final Attribute PRODUCT_NAME = DEFINITION.getAttribute("productName");
	/**
	 * The project from which the saving originated (optional).
	 */
	public static final Attribute PROJECT = DEFINITION.getAttribute("project");
	/**
	 * Single Saving the initiative hopes to achieve.
	 */
	public static final Attribute PROJECTED_SAVING = DEFINITION.getAttribute("projectedSaving");
	/**
	 * Once set to other than 1 (active), this object will occupy a reduced storage space and not be found by ordinary queries. 
	 */
	public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
	/**
	 * Region of the investment.
	 */
	public static final Attribute REGION = DEFINITION.getAttribute("region");
	public static final Attribute SPLITS = DEFINITION.getAttribute("splits");
	/**
	 * Status.
	 */
	public static final Attribute STATUS = DEFINITION.getAttribute("status");
	/**
	 * Supplier name.
	 */
	public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");
	/**
	 * The project task from which the saving originated.
	 */
	public static final Attribute TASK = DEFINITION.getAttribute("task");
	/**
	 * Saving identifying phrase.
	 */
	public static final Attribute TITLE = DEFINITION.getAttribute("title");
	/**
	 * What primary financial metric is being addressed: cost avoidance, etc.
	 */
	public static final Attribute TYPE = DEFINITION.getAttribute("type");
	
	/**
	 * the internal ID for the Saving
	 */
	private Long _id;
	
	
	/**
	 * Default Constructor.  Protected, so that only instances of this class or its subclasses
	 * may create a Saving object.
	 */
	protected Saving() 
	{
		/* most objects will get set to pending upon creation */
		setStatus(STATUS_PENDING); 
	}
	
	/**
	 * Retrieves the id of the Saving
	 */
	public Long getId()
	{
		return _id;
	}
	
	/**
	 * Sets the id of the Saving
	 * @param id The new id of the Saving
	 */
	public void setId(Long id)
	{
		_id = id;
	}
	
	
	
	/**
	 * Gets the Additional ongoing savings beyond the single benefit..
	 * 
	 * @return The Additional ongoing savings beyond the single benefit..
	 */
	public Double getAnnualizedSaving()
	{
		return (Double) getValue(ANNUALIZED_SAVING, false);
	}

	/**
	 * Sets the Additional ongoing savings beyond the single benefit..
	 *
	 * @param annualizedSaving The Additional ongoing savings beyond the single benefit..
	 */
	public void setAnnualizedSaving(Double annualizedSaving)
	{
		setValue(ANNUALIZED_SAVING, annualizedSaving, false);
	}
	
	
	
	/**
	 * Gets the Annual baseline spend..
	 * 
	 * @return The Annual baseline spend..
	 */
	public Double getAnnualizedSpend()
	{
		return (Double) getValue(ANNUALIZED_SPEND, false);
	}

	/**
	 * Sets the Annual baseline spend..
	 *
	 * @param annualizedSpend The Annual baseline spend..
	 */
	public void setAnnualizedSpend(Double annualizedSpend)
	{
		setValue(ANNUALIZED_SPEND, annualizedSpend, false);
	}
	
	
	
	/**
	 * Gets the Historical spend..
	 * 
	 * @return The Historical spend..
	 */
	public Double getBaselineSpend()
	{
		return (Double) getValue(BASELINE_SPEND, false);
	}

	/**
	 * Sets the Historical spend..
	 *
	 * @param baselineSpend The Historical spend..
	 */
	public void setBaselineSpend(Double baselineSpend)
	{
		setValue(BASELINE_SPEND, baselineSpend, false);
	}
	
	
	
	/**
	 * Gets the Where the saving originates..
	 * 
	 * @return The Where the saving originates..
	 */
	public Organization getBusinessUnit()
	{
		return (Organization) getValue(BUSINESS_UNIT, false);
	}

	/**
	 * Sets the Where the saving originates..
	 *
	 * @param businessUnit The Where the saving originates..
	 */
	public void setBusinessUnit(Organization businessUnit)
	{
		setValue(BUSINESS_UNIT, businessUnit, false);
	}
	
	
	
	/**
	 * Gets the UNSPSC code identifying the category of goods or services..
	 * 
	 * @return The UNSPSC code identifying the category of goods or services..
	 */
	public Category getCategory()
	{
		return (Category) getValue(CATEGORY, false);
	}

	/**
	 * Sets the UNSPSC code identifying the category of goods or services..
	 *
	 * @param category The UNSPSC code identifying the category of goods or services..
	 */
	public void setCategory(Category category)
	{
		setValue(CATEGORY, category, false);
	}
	
	
	
	/**
	 * Gets the Used to closely track the saving through the Contracts team..
	 * 
	 * @return The Used to closely track the saving through the Contracts team..
	 */
	public Contract getContract()
	{
		return (Contract) getValue(CONTRACT, false);
	}

	/**
	 * Sets the Used to closely track the saving through the Contracts team..
	 *
	 * @param contract The Used to closely track the saving through the Contracts team..
	 */
	public void setContract(Contract contract)
	{
		setValue(CONTRACT, contract, false);
	}
	
	
	
	/**
	 * Gets the Date the project was initiated..
	 * 
	 * @return The Date the project was initiated..
	 */
	public Date getCreationDate()
	{
		return (Date) getValue(CREATION_DATE, false);
	}

	/**
	 * Sets the Date the project was initiated..
	 *
	 * @param creationDate The Date the project was initiated..
	 */
	public void setCreationDate(Date creationDate)
	{
		setValue(CREATION_DATE, creationDate, false);
	}
	
	public ApplicationUser getCreatedBy()
	{
		return (ApplicationUser) getValue(CREATED_BY, false);
	}
	
	public void setCreatedBy(ApplicationUser createdBy) {
		setValue(CREATED_BY, createdBy, false);
	}
	
	/**
	 * Gets the currency of the saving.
	 * 
	 * @return The currency of the saving.
	 */
	public Currency getCurrency()
	{
		return (Currency) getValue(CURRENCY, false);
	}

	/**
	 * Sets the currency of the saving.
	 *
	 * @param currency The currency of the saving.
	 */
	public void setCurrency(Currency currency)
	{
		setValue(CURRENCY, currency, false);
	}
	
	
	
	/**
	 * Gets the Defines, describes and characterizes the saving..
	 * 
	 * @return The Defines, describes and characterizes the saving..
	 */
	public String getDescription()
	{
		return (String) getValue(DESCRIPTION, false);
	}

	/**
	 * Sets the Defines, describes and characterizes the saving..
	 *
	 * @param description The Defines, describes and characterizes the saving..
	 */
	public void setDescription(String description)
	{
		setValue(DESCRIPTION, description, false);
	}
	
	/**
	 * Gets the justification of the saving.
	 * 
	 * @return The justification of the saving.
	 */
	public String getJustification()
	{
		return (String) getValue(JUSTIFICATION, false);
	}

	/**
	 * Sets the justification of the saving.
	 *
	 * @param justification The justification of the saving.
	 */
	public void setJustification(String justification)
	{
		setValue(JUSTIFICATION, justification, false);
	}
	
	/**
	 * Gets the Date the data was last changed..
	 * 
	 * @return The Date the data was last changed..
	 */
	public Date getModificationDate()
	{
		return (Date) getValue(MODIFICATION_DATE, false);
	}

	/**
	 * Sets the Date the data was last changed..
	 *
	 * @param modificationDate The Date the data was last changed..
	 */
	public void setModificationDate(Date modificationDate)
	{
		setValue(MODIFICATION_DATE, modificationDate, false);
	}
	
	
	
	/**
	 * Gets the Non-cash Saving..
	 * 
	 * @return The Non-cash Saving..
	 */
	public Double getNonCashSaving()
	{
		return (Double) getValue(NON_CASH_SAVING, false);
	}

	/**
	 * Sets the Non-cash Saving..
	 *
	 * @param nonCashSaving The Non-cash Saving..
	 */
	public void setNonCashSaving(Double nonCashSaving)
	{
		setValue(NON_CASH_SAVING, nonCashSaving, false);
	}
	
	
	
	/**
	 * Gets the Saving owner..
	 * 
	 * @return The Saving owner..
	 */
	public ApplicationAccount getOwnerAccount()
	{
		return (ApplicationAccount) getValue(OWNER_ACCOUNT, false);
	}

	/**
	 * Sets the Saving owner..
	 *
	 * @param ownerAccount The Saving owner..
	 */
	public void setOwnerAccount(ApplicationAccount ownerAccount)
	{
		setValue(OWNER_ACCOUNT, ownerAccount, false);
	}
	

	/**
	 * Counts the number of Party objects in this Saving.
	 * 
	 * @return The number of Party objects in this Saving.
	 */
	public int getPartyCount()
	{
		return getParties().size();
	}

	/**
	 * Adds the specified Party object to the Saving.
	 * 
	 * @param addedParty the Party object to add.
	 */
	public void addParty(Party addedParty)
	{
		// The back-reference is set even when the party is already in the set. The contains check
		// then keeps the same party from being added twice.
		addedParty.setSavings(this);
		if (!getParties().contains(addedParty))
		{
			getParties().add(addedParty);
		}
	}

	/**
	 * Removes the specified Party object from the Saving.
	 * 
	 * @param removedParty The Party object to remove.
	 */
	public void removeParty(Party removedParty)
	{
		// Only the set entry is removed. The party's own reference back to this saving is left as
		// it was.
		getParties().remove(removedParty);
	}

	/**
	 * Removes all Parties, child objects of the Saving.
	 */
	public void removeAllParties()
	{
		getParties().clear();
	}

	/**
	 * Retrieves, but also initializes, all Party objects associated with this Saving.
	 * 
	 * @return The Party objects associated with this Saving.
	 */
	public Set<Party> getParties()
	{
		return (Set<Party>) getValue(PARTIES, false);
	}

	/**
	 * Sets attributes for all Party objects associated with this Saving.
	 * 
	 * @param parties The Party object to set for the Saving.
	 */
	protected void setParties(Set<Party> parties)
	{
		setValue(PARTIES, parties, false);
	}

	/**
	 * Gets the Product Name..
	 * 
	 * @return The Product Name..
	 */
	public String getProductName()
	{
		return (String) getValue(PRODUCT_NAME, false);
	}

	/**
	 * Sets the Product Name..
	 *
	 * @param productName The Product Name..
	 */
	public void setProductName(String productName)
	{
		setValue(PRODUCT_NAME, productName, false);
	}
	
	
	
	/**
	 * Gets the The project from which the saving originated (optional)..
	 * 
	 * @return The The project from which the saving originated (optional)..
	 */
	public Project getProject()
	{
		return (Project) getValue(PROJECT, false);
	}

	/**
	 * Sets the The project from which the saving originated (optional)..
	 *
	 * @param project The The project from which the saving originated (optional)..
	 */
	public void setProject(Project project)
	{
		setValue(PROJECT, project, false);
	}
	
	
	
	/**
	 * Gets the Single Saving the initiative hopes to achieve..
	 * 
	 * @return The Single Saving the initiative hopes to achieve..
	 */
	public Double getProjectedSaving()
	{
		return (Double) getValue(PROJECTED_SAVING, false);
	}

	/**
	 * Sets the Single Saving the initiative hopes to achieve..
	 *
	 * @param projectedSaving The Single Saving the initiative hopes to achieve..
	 */
	public void setProjectedSaving(Double projectedSaving)
	{
		setValue(PROJECTED_SAVING, projectedSaving, false);
	}
	
	
	
	/**
	 * Gets the Once set to other than 1 (active), this object will occupy a reduced storage 
	 * space and not be found by ordinary queries. .
	 * 
	 * @return The Once set to other than 1 (active), this object will occupy a reduced 
	 * storage space and not be found by ordinary queries. .
	 */
	public Integer getRecordState()
	{
		return (Integer) getValue(RECORD_STATE, false);
	}

	/**
	 * Sets the Once set to other than 1 (active), this object will occupy a reduced storage 
	 * space and not be found by ordinary queries. .
	 *
	 * @param recordState The Once set to other than 1 (active), this object will occupy a 
	 * reduced storage space and not be found by ordinary queries. .
	 */
	public void setRecordState(Integer recordState)
	{
		setValue(RECORD_STATE, recordState, false);
	}
	
	
	
	/**
	 * Gets the Region of the investment..
	 * 
	 * @return The Region of the investment..
	 */
	public Region getRegion()
	{
		return (Region) getValue(REGION, false);
	}

	/**
	 * Sets the Region of the investment..
	 *
	 * @param region The Region of the investment..
	 */
	public void setRegion(Region region)
	{
		setValue(REGION, region, false);
	}
	

	/**
	 * Counts the number of SavingsSplit objects in this Saving.
	 * 
	 * @return The number of SavingsSplit objects in this Saving.
	 */
	public int getSplitCount()
	{
		return getSplits().size();
	}

	/**
	 * Adds the specified SavingsSplit object to the Saving.
	 * 
	 * @param addedSplit the SavingsSplit object to add.
	 */
	public void addSplit(SavingsSplit addedSplit)
	{
		// The split's back-reference to this saving is always set, and the contains check keeps a
		// split from being added twice.
		addedSplit.setTheSaving(this);
		if (!getSplits().contains(addedSplit))
		{
			getSplits().add(addedSplit);
		}
	}

	/**
	 * Removes the specified SavingsSplit object from the Saving.
	 * 
	 * @param removedSplit The SavingsSplit object to remove.
	 */
	public void removeSplit(SavingsSplit removedSplit)
	{
		// Only the set entry is removed. The split's theSaving reference is left as it was.
		getSplits().remove(removedSplit);
	}

	/**
	 * Removes all Splits, child objects of the Saving.
	 */
	public void removeAllSplits()
	{
		getSplits().clear();
	}

	/**
	 * Retrieves, but also initializes, all SavingsSplit objects associated with this Saving.
	 * 
	 * @return The SavingsSplit objects associated with this Saving.
	 */
	public Set<SavingsSplit> getSplits()
	{
		return (Set<SavingsSplit>) getValue(SPLITS, false);
	}

	/**
	 * Sets attributes for all SavingsSplit objects associated with this Saving.
	 * 
	 * @param splits The SavingsSplit object to set for the Saving.
	 */
	protected void setSplits(Set<SavingsSplit> splits)
	{
		setValue(SPLITS, splits, false);
	}
	
	
	
	/**
	 * Gets the Status..
	 * 
	 * @return The Status..
	 */
	public String getStatus()
	{
		return (String) getValue(STATUS, false);
	}

	/**
	 * Sets the Status..
	 *
	 * @param status The Status..
	 */
	public void setStatus(String status)
	{
		setValue(STATUS, status, false);
	}
	
	
	
	/**
	 * Gets the Supplier name..
	 * 
	 * @return The Supplier name..
	 */
	public Supplier getSupplier()
	{
		return (Supplier) getValue(SUPPLIER, false);
	}

	/**
	 * Sets the Supplier name..
	 *
	 * @param supplier The Supplier name..
	 */
	public void setSupplier(Supplier supplier)
	{
		setValue(SUPPLIER, supplier, false);
	}
	
	
	
	/**
	 * Gets the The project task from which the saving originated..
	 * 
	 * @return The The project task from which the saving originated..
	 */
	public Task getTask()
	{
		return (Task) getValue(TASK, false);
	}

	/**
	 * Sets the The project task from which the saving originated..
	 *
	 * @param task The The project task from which the saving originated..
	 */
	public void setTask(Task task)
	{
		setValue(TASK, task, false);
		
		/* when setting a task, make sure the project matches as well */
		if (task != null) {
			// A task always brings its own project along, which replaces any project set earlier.
			// Passing null clears only the task and leaves the project unchanged.
			setProject(task.getProject());
		}
	}
	
	
	
	/**
	 * Gets the Saving identifying phrase..
	 * 
	 * @return The Saving identifying phrase..
	 */
	public String getTitle()
	{
		return (String) getValue(TITLE, false);
	}

	/**
	 * Sets the Saving identifying phrase..
	 *
	 * @param title The Saving identifying phrase..
	 */
	public void setTitle(String title)
	{
		setValue(TITLE, title, false);
	}
	
	
	
	/**
	 * Gets the What primary financial metric is being addressed: cost avoidance, etc..
	 * 
	 * @return The What primary financial metric is being addressed: cost avoidance, etc..
	 */
	public String getType()
	{
		return (String) getValue(TYPE, false);
	}

	/**
	 * Sets the What primary financial metric is being addressed: cost avoidance, etc..
	 *
	 * @param type The What primary financial metric is being addressed: cost avoidance, etc..
	 */
	public void setType(String type)
	{
		setValue(TYPE, type, false);
	}
	
	
	
	/**
	 * Returns a set of OrganizationAttributes for matching businessUnit attributes.
	 * 
	 * @return The set of OrganizationAttribute objects.
	 */
	public static OrganizationAttributes businessUnit()
	{
		return ATTRIBUTES.businessUnit();
	}

	/**
	 * Returns a set of CategoryAttributes for matching category attributes.
	 * 
	 * @return The set of CategoryAttribute objects.
	 */
	public static CategoryAttributes category()
	{
		return ATTRIBUTES.category();
	}

	/**
	 * Returns a set of ContractAttributes for matching contract attributes.
	 * 
	 * @return The set of ContractAttribute objects.
	 */
	public static ContractAttributes contract()
	{
		return ATTRIBUTES.contract();
	}
	

	/**
	 * Returns a set of ApplicationUserAttributes for matching createdBy attributes.
	 * 
	 * @return The set of ApplicationUserAttribute objects.
	 */
	public static ApplicationUserAttributes createdBy()
	{
		return ATTRIBUTES.createdBy();
	}
	
	/**
	 * Returns a set of CurrencyAttributes for matching currency attributes.
	 * 
	 * @return The set of CurrencyAttribute objects.
	 */
	public static CurrencyAttributes currency()
	{
		return ATTRIBUTES.currency();
	}
	
	/**
	 * Returns a set of ApplicationAccountAttributes for matching ownerAccount attributes.
	 * 
	 * @return The set of ApplicationAccountAttribute objects.
	 */
	public static ApplicationAccountAttributes ownerAccount()
	{
		return ATTRIBUTES.ownerAccount();
	}
	
	/**
	 * Returns a set of PartyAttributes for matching parties attributes.
	 * 
	 * @return The set of PartyAttribute objects.
	 */
	public static PartyAttributes parties()
	{
		return ATTRIBUTES.parties();
	}
	
	/**
	 * Returns a set of ProjectAttributes for matching project attributes.
	 * 
	 * @return The set of ProjectAttribute objects.
	 */
	public static ProjectAttributes project()
	{
		return ATTRIBUTES.project();
	}
	
	/**
	 * Returns a set of RegionAttributes for matching region attributes.
	 * 
	 * @return The set of RegionAttribute objects.
	 */
	public static RegionAttributes region()
	{
		return ATTRIBUTES.region();
	}
	
	/**
	 * Returns a set of SavingsSplitAttributes for matching splits attributes.
	 * 
	 * @return The set of SavingsSplitAttribute objects.
	 */
	public static SavingsSplitAttributes splits()
	{
		return ATTRIBUTES.splits();
	}
	
	/**
	 * Returns a set of SupplierAttributes for matching supplier attributes.
	 * 
	 * @return The set of SupplierAttribute objects.
	 */
	public static SupplierAttributes supplier()
	{
		return ATTRIBUTES.supplier();
	}
	
	/**
	 * Returns a set of TaskAttributes for matching task attributes.
	 * 
	 * @return The set of TaskAttribute objects.
	 */
	public static TaskAttributes task()
	{
		return ATTRIBUTES.task();
	}
	
	/**
	 * Starts a query for all Saving objects in the database.
	 *
	 * @return The query object to execute to retrieve all Saving objects.
	 */
	public static ObjectQuery<Saving> select()
	{
		return new ObjectQuery<Saving>(DEFINITION);
	}

	/**
	 * Starts a query for Saving objects, available to build an expression for the query.
	 *
	 * @param resultAttribute This indicates what information you want to return in columns, 
	 * if there is more than one column requested. For example, you might request just the ID
	 * column or the entire object. This indicates the plural attribute you want the values for.
	 *
	 * @return An AttributeQuery object to use to execute the query. You must specify at least
	 * one expression before you can execute this query.
	 */
	public static AttributeQuery select(Attribute resultAttribute)
	{
		return new AttributeQuery(DEFINITION, resultAttribute);
	}
	
	/**
	 * Returns the Saving object identified by the specified key.
	 *
	 * @param id The internal ID of the Saving to find.
	 * @return The Saving object matching the search criteria.
	 * @throws com.jalvolio.or.NoSuchObjectException If no Saving object matches 
	 * the specified key.
	 */
	public static Saving findByKey(Long id)
		throws NoSuchObjectException
	{
		ObjectQuery<Saving> request = new ObjectQuery<Saving>(DEFINITION);
		Expression expr = ID.isEqualTo(id);
		// Logically deleted rows are included, so a saving whose recordState is not active can
		// still be loaded by id, although ordinary queries do not return it.
		request.setShowLogicalDeletes(true);
		List<Saving> result = request.where(expr).execute();
		// An empty result raises the checked NoSuchObjectException. More than one match means the
		// id is not unique, which is treated as a broken invariant and raised as an unchecked
		// RuntimeException.
		if (result.size() == 0)
		{
			throw new NoSuchObjectException(Saving.class, "[" + id + "]");
		}
		else if (result.size() > 1)
		{
			throw new RuntimeException("More than one com.jalvolio.model.pm." +
				"Saving found with key [" + id + "]" + "!");
		}
		return result.get(0);
	}

	@Override
	public String toDisplay()
	{
		// A saving is shown by its title, so a null title displays as null.
		return (this.getTitle());
	}
	/**
	 * Declared after the other attributes. It still resolves from DEFINITION, which is initialized
	 * earlier in the class.
	 */
	public static final Attribute APPROVER = DEFINITION.getAttribute("approver");

	public ApplicationUser getApprover()
	{
		return (ApplicationUser) getValue(APPROVER, false);
	}
	public void setApprover(ApplicationUser approver)
	{
		setValue(APPROVER, approver, false);
	}
	public static ApplicationUserAttributes approver()
	{
		return ATTRIBUTES.approver();
	}
	public void setApproved() {
		// The modification date is stamped together with the status change, so the approval time
		// is recorded without a separate call.
		setStatus(STATUS_APPROVED);
		setModificationDate(new Date());
	}
	
	public boolean isApproved() {
		// The constant is the receiver, so a null status gives false and does not throw.
		return STATUS_APPROVED.equals(getStatus());
	}
	
	public boolean isRejected() {
		// A null status gives false here as well.
		return STATUS_REJECTED.equals(getStatus());
	}
	
	public void setRejected() {
		// As with approval, the rejection time is recorded in the modification date.
		setStatus(STATUS_REJECTED);
		setModificationDate(new Date());
	}

	@Override
	protected void onUpdate() throws RMException {
		super.onUpdate();
		
		// The project sums are recomputed before forms and tables are refreshed, so anything those
		// refreshes read from the project already holds the new totals.
		updateRelatedData();
		
		/* make sure that forms are updated when their data has changed */
		FormUtil.updateForms(this);
		TableUtil.updateTables(this);
	}
	
	@Override
	protected void onInsert() throws RMException {
		super.onInsert();

		// The project is refreshed before its sums are recomputed, so the roll-up starts from the
		// project's stored state and not from values cached in memory. The same order is kept in
		// onDelete.
		if (getProject() != null) {
			getProject().refresh();
		}
		updateRelatedData();
	}
	
	@Override
	protected void onDelete() throws RMException {
		super.onDelete();
		
		// As on insert, the refresh runs before updateRelatedData so the recomputed sums start
		// from the project's stored state.
		if (getProject() != null) {
			getProject().refresh();
		}
		updateRelatedData();
	}	
	
	/**
	 * Make sure that project is updated when a saving is inserted, updated or deleted 
	 * @throws RMException
	 */
	private void updateRelatedData() throws RMException {
		Project project = getProject();
		// A saving with no project has no sums to roll up, so insert, update and delete do nothing
		// further for it.
		if (project == null) { return; }

		// The project is committed only when updateSavingsSums() reports a change, so a save that
		// leaves the totals as they were does not write the project again.
		if (project.updateSavingsSums()) {
			project.commit();
		}	
	}
	
	/**
	 * Copies the currency of the project. With no project, the currency already set is kept.
	 */
	public void setDefaultCurrency() {
		Project project = getProject();
		if(project != null) {
			setCurrency(project.getCurrency());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	protected void createIndexBuilderJob(boolean delete) {
		/* don't index if inactive (recordState != 1) */
		if (delete || getRecordState().intValue() != 1) {
			// On delete, the document is removed from the search index. On every other path only
			// active records are added or updated.
			EnterpriseSolrSearchServer.getInstance().deleteDocument(this);
		} else {
			EnterpriseSolrSearchServer.getInstance().addOrUpdateDocument(this);
		}
	}
}

package com.jalvolio.model;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Wrapper for an application account database data set (i.e. the owner_account set of database rows).  This class
 * caches the references, workflow definitions and the exchange rate override flag of each application account in
 * order to avoid re-fetching them from the database, and falls back to the default data set where no override for
 * the requested type is present.
 */
public class Dataset
{
  private static Map<String, Dataset> s_datasetsByAaId = new HashMap<String, Dataset>();
  private static Dataset s_defaultDataset = null;
 
  private Dataset _parent;
  private String _aaId;
  private Map<String, Map<String, Reference>> _referencesBySubcategoryByCategory;
  private ApplicationProperties _props;
  private Boolean _overridesExchangeRates;
  private Map<BusinessObjectDefinition<? extends Persistent>, Collection<BusinessProcess>> _insertWorkflowsByBusinessObject =
    new HashMap<BusinessObjectDefinition<? extends Persistent>, Collection<BusinessProcess>>();
  private Map<BusinessObjectDefinition<? extends Persistent>, Collection<BusinessProcess>> _updateWorkflowsByBusinessObject =
    new HashMap<BusinessObjectDefinition<? extends Persistent>, Collection<BusinessProcess>>();
  private Map<String, Collection<BusinessProcess>> _actionWorkflowsByActionRef =
    new HashMap<String, Collection<BusinessProcess>>();
  private Map<BusinessObjectDefinition<? extends Persistent>, Boolean> _activeOrUpdateExistByBusinessObject =
    new HashMap<BusinessObjectDefinition<? extends Persistent>, Boolean>();
 
  /**
   * Constructor used only for the default data set.
   */
  private Dataset()
  {
    this(null, null);
  }
 
  /**
   * Creates the data set of the given application account, or the default data set if the account is <b>null</b>.
   */
  private Dataset(Dataset parent, String aaId)
  {
    _parent = parent;
    _aaId = aaId;
   
    if (aaId == null)
    {
      _props = ApplicationProperties.getDefaultInstance();
    }
    else
    {
      _props = ApplicationProperties.createInstance(aaId);
    }
  }

  /**
   * Returns the Dataset instance associated with the application account of the current Application object.
   *
   * @return Dataset
   */
  public static synchronized Dataset getInstance()
  {
    Dataset dataset = null;
   
    if (ApplicationProperties.MULTI_CUSTOMER_ENABLED)
    {
      Application app = Application.getInstance();
     
      if (app != null)
      {
        String aaId = app.getApplicationAccountId();
       
        if (aaId != null)
        {
          dataset = s_datasetsByAaId.get(aaId);
         
          if (dataset == null)
          {
            dataset = new Dataset(getDefaultDataset(), aaId);
            s_datasetsByAaId.put(aaId, dataset);
          }
        }
      }
    }
   
    // Falls back to the default dataset when multi-customer mode is off, there is no current
    // Application, or it has no account id.
    if (dataset == null)
    {
      dataset = getDefaultDataset();
    }
     
    return dataset;
  }
 
  /**
   * Returns the default Dataset instance.
   *
   * @return Dataset
   */
  public static synchronized Dataset getDefaultDataset()
  {
    if (s_defaultDataset == null)
    {
      s_defaultDataset = new Dataset();
    }
   
    return s_defaultDataset;
  }
 
  /**
   * resets cache for [category].
   */
  public synchronized void resetReference(String category)
  {
    if (isDefault())
    {
      if (_referencesBySubcategoryByCategory != null)
      {
        // The default cache may hold keys built from "%" patterns by getReferenceMap; toString of
        // the key set is a cheap check for any such key before scanning.
        if (_referencesBySubcategoryByCategory.keySet().toString().contains("%"))
        {
          for (Iterator<String> it = _referencesBySubcategoryByCategory.keySet().iterator(); it.hasNext();)
          {
            String key = it.next();
            // A pattern key is dropped when the category ends with the text after its "%", e.g.
            // key "%type" matches category "AssetType". Every matching key is removed through the
            // iterator, so that removing from the key set while iterating does not throw.
            if (key.contains("%") && category.endsWith(key.substring(key.indexOf("%") + 1, key.length())))
            {
              it.remove();
              continue;
            }

            if (key.equals(category.toLowerCase()))
            {
              it.remove();
            }
          }
        }
        else
        {
          _referencesBySubcategoryByCategory.remove(category.toLowerCase());
        }
      }
    }
    else
    {
      // Account datasets drop their whole cache, since getReferences reloads every category in one
      // query, and then clear the same category in the default parent.
      _referencesBySubcategoryByCategory = null;

      if (_parent != null)
      {
        _parent.resetReference(category);
      }
    }
  }
 
  /**
   * Forces the exchange rates to be refreshed next time they are accessed.
   */
  public void resetExchangeRates()
  {
    // Not synchronized; the next overridesExchangeRates call repeats the count query.
    _overridesExchangeRates = null;
  }
 
  /**
   * Returns a Map of references keyed by subcategory for the given category.  If there are no Reference objects for
   * the override data set, then this method will return the parent data set's Map of references for the given
   * category.  The specified category is case insensitive.<br><br>
   *
   * <font color="#FF0000"><b><u>WARNING</u></b>: Changing the map returned by this method will have unforeseen
   * consequences!</font>
   */
  public synchronized Map<String, Reference> getReferenceMap(String category)
  {
    Map<String, Map<String, Reference>> referencesBySubcategoryByCategory = getReferences();
    // Keys are stored lower-cased, so callers may pass any case; subcategory lookups inside each
    // map are case-insensitive through CASE_INSENSITIVE_ORDER.
    Map<String, Reference> referencesBySubcategory = referencesBySubcategoryByCategory.get(category.toLowerCase());
   
    if (referencesBySubcategory == null)
    {
      if (isDefault())
      {
        Expression where = Reference.OWNER_ACCOUNT.isNull();
       
        // A category starting with "%" is matched as a contains search and cached under the
        // lower-cased pattern itself, which resetReference later matches by suffix.
        if (category.startsWith("%"))
          where = where.and(Reference.CATEGORY.containsIgnoreCase(category));
        else
          where = where.and(Reference.CATEGORY.isEqualToIgnoreCase(category));

        ObjectQuery<Reference> query = Reference.select().where(where).orderBy(Reference.TEXT);
       
        // Rows come back ordered by TEXT, but the TreeMap orders by subcategory; a repeated
        // subcategory keeps the last row read.
        referencesBySubcategory = new TreeMap<String, Reference>(String.CASE_INSENSITIVE_ORDER);
       
        for (Reference ref : query.execute())
          referencesBySubcategory.put(ref.getSubcategory(), ref);
       
        referencesBySubcategoryByCategory.put(category.toLowerCase(), referencesBySubcategory);
      }
      else
        referencesBySubcategory = _parent.getReferenceMap(category);
    }
   
    return referencesBySubcategory;
  }
 
  /**
   * Returns the Reference whose category and subcategory equals to the given values or <b>null</b> if no such
   * reference exists.
   */
  public synchronized Reference getReference(String category, String subcategory)
  {
    Map<String, Reference> referencesBySubcategory = getReferenceMap(category);
   
    // An account map that lacks the subcategory falls back to the default map, so a partial
    // override still resolves to default entries.
    if (!referencesBySubcategory.containsKey(subcategory) && !isDefault())
      referencesBySubcategory = _parent.getReferenceMap(category);
   
    return referencesBySubcategory.get(subcategory);
  }

  /**
   * Returns an expression that returns all of Reference's whose category equals to the given argument value. 
   * Depending on the state of the data set multiplexing, this will return references from either the default data set
   * or the application account data set.
   */
  public Expression getReferenceExpression(String category)
  {
    // Uses the current Application's account id rather than _aaId, so it assumes this dataset
    // belongs to the current application.
    if (!isDefault() && getReferences().containsKey(category.toLowerCase()))
      return Reference.ownerAccount().id().isEqualTo(Application.getInstance().getApplicationAccountId());
    else
      return Reference.OWNER_ACCOUNT.isNull();
  }
 
  /**
   * Returns an expression that returns all exchange rates that belong to the default data set or the application
   * account data set depending on whether the latter has any overriding exchange rate objects or not.
   */
  public Expression getExchangeRateExpression()
  {
    if (overridesExchangeRates())
      return ExchangeRate.ownerAccount().id().isEqualTo(Application.getInstance().getApplicationAccountId());
    else
      return ExchangeRate.OWNER_ACCOUNT.isNull();
  }
 
  /**
   * Returns <b>true</b> if the current application account data set overrides the global exchange rates; returns
   * <b>false</b> otherwise.
   */
  public boolean overridesExchangeRates()
  {
    if (Application.getInstance() == null)
      return false;

    if (_overridesExchangeRates == null)
    {
      // The count is taken across datasets with the dataset filter disabled, and the result is
      // cached in _overridesExchangeRates until resetExchangeRates clears it.
      AttributeQuery query = new AttributeQuery(ExchangeRate.DEFINITION, null, AttributeOperator.COUNT)
        .where(ExchangeRate.ownerAccount().id().isEqualTo(Application.getInstance().getApplicationAccountId()));
      query.setApplyDatasetExpression(false);
     
      int count = (Integer) query.execute().get(0); 
      _overridesExchangeRates = count > 0;
    }
   
    return _overridesExchangeRates;
  }
   
  /**
   * Returns <b>true</b> if this data set has its own references for the given category; returns <b>false</b>
   * otherwise.
   */
  public boolean overridesReference(String category)
  {
    return getReferences().containsKey(category.toLowerCase());
  }
 
  /**
   * Returns an expression that returns all properties that belong to the default data set or the application
   * account data set depending on whether the latter has any properties starting with the given prefix or not.
   */
  public Expression getPropertyExpression(String prefix)
  {
    // Configuration 1 is used for the default dataset and for accounts with no property under the
    // given prefix.
    if (!isDefault() && !_props.getPropertiesStartingWith(prefix).isEmpty())
      return Property.CONFIGURATION_ID.isEqualTo(Configuration.getInstance().getId());
    else
      return Property.CONFIGURATION_ID.isEqualTo(1);
  }
 
  /**
   * Returns the 2-level deep Map of references keyed by category and subcategory for this application account.
   */
  private Map<String, Map<String, Reference>> getReferences()
  {
    if (_referencesBySubcategoryByCategory == null)
    {
      // The default dataset starts empty and is filled one category at a time by getReferenceMap;
      // an account dataset loads all its categories at once here.
      _referencesBySubcategoryByCategory = new HashMap<String, Map<String, Reference>>();

      if (!isDefault())
      {
        List<OrderBy> orderBy = new ArrayList<OrderBy>();
       
        orderBy.add(new OrderBy(Reference.CATEGORY));
        orderBy.add(new OrderBy(Reference.TEXT));
       
        ObjectQuery<Reference> query = Reference.select().where(Reference.ownerAccount().id().isEqualTo(_aaId)).
          orderBy(orderBy);
        // The dataset filter is disabled because this query selects the account explicitly by
        // _aaId.
        query.setApplyDatasetExpression(false);
       
        for (Reference ref : query.execute())
        {
          String lcCat = ref.getCategory().toLowerCase();
          Map<String, Reference> referencesBySubcategory = _referencesBySubcategoryByCategory.get(lcCat); 
         
          if (referencesBySubcategory == null)
          {
            referencesBySubcategory = new TreeMap<String, Reference>(String.CASE_INSENSITIVE_ORDER);
            _referencesBySubcategoryByCategory.put(lcCat, referencesBySubcategory);
          }
         
          referencesBySubcategory.put(ref.getSubcategory(), ref);
        }
      }
    }
   
    return _referencesBySubcategoryByCategory;
  }
 
  /**
   * Returns <b>true</b> if this dataset is a default data set; return <b>false</b> otherwise.
   */
  private boolean isDefault()
  {
    return _aaId == null;
  }
 
  /**
   * Returns the value of a property, looking further up the chain of parent datasets if it can't be found in this
   * one.
   */
  public String getString(PropertyDefinition prop)
  {
    // The parent's value becomes the fallback, so the order is: this dataset's value, then the
    // parent's, then the definition's default.
    String defaultValue = null;
   
    if (_parent != null)
      defaultValue = _parent.getString(prop);
   
    if (defaultValue == null)
      defaultValue = prop.getDefaultString();
   
    String value = _props.getString(prop.getName(), defaultValue);
   
    return value;
  }

  /**
   * Returns the value of a property, looking further up the chain of parent datasets if it can't be found in this
   * one.
   */
  public String getString(String name, String defaultValue)
  {
    // The caller's default is used only when no parent supplies a value.
    String theDefaultValue = null;
   
    if (_parent != null)
      theDefaultValue = _parent.getString(name, null);
   
    if (theDefaultValue == null)
      theDefaultValue = defaultValue; 
   
    return _props.getString(name, theDefaultValue);
  }

  /**
   * Returns the ApplicationProperties object for this dataset.  Only properties specific to this dataset will be
   * returned.
   */
  public ApplicationProperties getProperties()
  {
    return _props;
  }
 
  /**
   * Returns <b>true</b> if the property is overridden in this dataset; <b>false</b> otherwise.
   */
  public boolean isOverridden(PropertyDefinition prop)
  {
    // The default dataset has no parent and so never counts as overriding.
    if (_parent == null)
      return false;
   
    return _props.containsKey(prop.getName());
  }
 
  /**
   * Forces the application properties to be reloaded from the database
   */
  public void reloadProperties()
  {
    _props.reloadProperties();
  }

  /**
   * Returns the identifier of this Dataset (the application account identifier) if it overrides the default; returns
   * <b>null</b> otherwise.
   */
  public String getApplicationAccountId()
  {
    return _aaId;
  }
 
  /**
   * Returns the ApplicationAccount object associated with this Dataset if it overrides the default data set. Returns
   * <b>null</b> if not.
   */
  public ApplicationAccount getApplicationAccount()
  {
    if (_aaId == null)
      return null;
    else
    {
      try
      {
        return ApplicationAccount.findByKey(_aaId);
      }
      catch (NoSuchObjectException e)
      {
        // An account id that no longer exists is turned into an unchecked exception.
        throw new RMRuntimeException(e);
      }
    }
  }

  /**
   * Returns BPMProcess collection for the "INSERTED" event and the business object name if it exists; cached for
   * subsequent usages otherwise.
   */
  public synchronized Collection<BusinessProcess> getWorkflowDefinitionsForInserted(
    BusinessObjectDefinition<? extends Persistent> bod)
  {
    // Parent workflows are resolved first and placed ahead of this dataset's own in the result.
    Collection<BusinessProcess> datasetAgnosticWorkflows = null;
   
    if (_parent != null)
    {
      datasetAgnosticWorkflows = _parent.getWorkflowDefinitionsForInserted(bod);
    }
   
    Collection<BusinessProcess> datasetSpecificWorkflows = _insertWorkflowsByBusinessObject.get(bod);
     
    if (datasetSpecificWorkflows == null)
    {
      // "insupd" workflows run for inserts and for updates, so they are fetched by both the insert
      // and the update lookups.
      List<String> eventTypes = new ArrayList<String>();
     
      eventTypes.add("insert");
      eventTypes.add("insupd");
     
      datasetSpecificWorkflows = getWorkflows(bod.getClassName(), eventTypes);
     
      // An empty result is cached too, so a business object without workflows is not queried again
      // until refreshWorkflowFlags.
      _insertWorkflowsByBusinessObject.put(bod, datasetSpecificWorkflows);
    }
   
    return prepareWorkflows(datasetAgnosticWorkflows, datasetSpecificWorkflows); 
  }

  /**
   * Returns the names of all active workflow definitions for the business object, including those of the parent
   * data set.
   */
  public synchronized List<String> getWorkflowNamesForInserted(
    BusinessObjectDefinition<? extends Persistent> bod)
  {
    List<String> workflowNames = new AttributeList<String>();

    if (_parent != null)
    {
      // The parent's list replaces the initial empty list, and this dataset's names are appended
      // to it; no event filter is applied.
      workflowNames = _parent.getWorkflowNames(bod.getClassName(), null);
    }

    workflowNames.addAll(getWorkflowNames(bod.getClassName(), null));

    return workflowNames;
  }

  /**
   * Returns Workflow Definition by name.
   */
  public synchronized Collection<BusinessProcess> getWorkflowDefinitionsByName(
      String nextWorkflowToExecuteName) {

    Expression expr = BusinessProcess.TYPE.isEqualTo("workdef")
        .and(BusinessProcess.NAME.isEqualTo(nextWorkflowToExecuteName)
            .and((BusinessProcess.STATUS.isEqualTo("active"))));

    if (ApplicationProperties.MULTI_CUSTOMER_ENABLED)
    {
      if (_aaId == null)
        expr = expr.and(BusinessProcess.APPLICATION_ACCOUNT.isNull());
      else
        expr = expr.and(BusinessProcess.applicationAccount().id().isEqualTo(_aaId));
    }

    ObjectList <BusinessProcess> workflows = BusinessProcess.select().where(expr).execute();
    // Exactly one active workflow with this name must exist in the dataset; zero or several fail.
    // The result is not cached.
    if(workflows.size() == 0) {
      throw new RMRuntimeException(new Exception("Workflow with name " + nextWorkflowToExecuteName
          + " not found"));
    }

    if(workflows.size() > 1) {
      throw new RMRuntimeException(new Exception("More than one workflows with name " + nextWorkflowToExecuteName
        + " found!!"));
    }

    return prepareWorkflows(null, workflows);
  }
 
  /**
   * Returns BPMProcess collection for the "UPDATED" event and the business object name if it exists; cached for
   * subsequent usages otherwise.
   */
  public synchronized Collection<BusinessProcess> getWorkflowDefinitionsForUpdated(
    BusinessObjectDefinition<? extends Persistent> bod)
  {
    Collection<BusinessProcess> datasetAgnosticWorkflows = null;
   
    if (_parent != null)
    {
      datasetAgnosticWorkflows = _parent.getWorkflowDefinitionsForUpdated(bod);
    }
   
    Collection<BusinessProcess> datasetSpecificWorkflows = _updateWorkflowsByBusinessObject.get(bod);
     
    if (datasetSpecificWorkflows == null)
    {
      List<String> eventTypes = new ArrayList<String>();

      eventTypes.add("update");
      eventTypes.add("insupd");
     
      datasetSpecificWorkflows = getWorkflows(bod.getClassName(), eventTypes);
     
      _updateWorkflowsByBusinessObject.put(bod, datasetSpecificWorkflows);
    }

    return prepareWorkflows(datasetAgnosticWorkflows, datasetSpecificWorkflows); 
  }
 
  /**
   * Returns BPMProcess collection for the "ACTION" event and the business object name and action reference if it
   * exists; cached for subsequent usages otherwise.
   */
  public synchronized Collection<BusinessProcess> getWorkflowsForAction(DataAction dataAction)
  {
    // Actions without a business object never have workflows.
    if (dataAction.getBusinessObjectDefinition() == null)
      return new ArrayList<BusinessProcess>(0);
   
    Collection<BusinessProcess> datasetAgnosticWorkflows = null;
   
    if (_parent != null)
    {
      datasetAgnosticWorkflows = _parent.getWorkflowsForAction(dataAction);
    }
   
    // Cached by action ref alone; refreshWorkflowFlagsInternal relies on refs starting with the
    // business object ref and a dot.
    Collection<BusinessProcess> datasetSpecificWorkflows = _actionWorkflowsByActionRef.get(dataAction.getRef());
     
    if (datasetSpecificWorkflows == null)
    {
      List<String> eventTypes = new ArrayList<String>();
     
      eventTypes.add("action");
     
      datasetSpecificWorkflows = getWorkflows(dataAction.getBusinessObjectDefinition().getClassName(), eventTypes,
        dataAction.getRef());
     
      _actionWorkflowsByActionRef.put(dataAction.getRef(), datasetSpecificWorkflows);
    }
   
    return prepareWorkflows(datasetAgnosticWorkflows, datasetSpecificWorkflows); 
  }

  /**
   * Prepares workflow definitions for usages. Creates workflow copy based on cached workflow.
   */
  private static Collection<BusinessProcess> prepareWorkflows(Collection<BusinessProcess> datasetAgnosticWorkflows,
    Collection<BusinessProcess> datasetSpecificWorkflows)
  {
    // Each call returns clones so that callers never change the cached instances; parent entries
    // come before dataset entries.
    List<BusinessProcess> workflows = new ArrayList<BusinessProcess>();
    
    try
    {
      if (datasetAgnosticWorkflows != null)
      {
        for (BusinessProcess workflow : datasetAgnosticWorkflows)
        {
          workflows.add((BusinessProcess) workflow.clone());
        }
      }
    
      if (datasetSpecificWorkflows != null)
      {
        for (BusinessProcess workflow : datasetSpecificWorkflows)
        {
          workflows.add((BusinessProcess) workflow.clone());
        }
      }
    }
    catch (CloneNotSupportedException e)
    {
      throw new RMRuntimeException(e);
    }

    return Collections.unmodifiableCollection(workflows);
  }

  /**
   * Performs a query on BPMProcess for the specified business object and list of event types; returns the resulting
   * BPMProcess collection.
   */
  private Collection<BusinessProcess> getWorkflows(String boClassName, List<String> eventTypes)
  {
    return getWorkflows(boClassName, eventTypes, null);
  }
 
  /**
   * Performs a query on BPMProcess for the specified business object, list of event types, and action reference;
   * returns the resulting BPMProcess collection.
   */
  private Collection<BusinessProcess> getWorkflows(String boClassName, List<String> eventTypes, String actionRef)
  {
    Expression expr = BusinessProcess.BUSINESS_OBJECT_CLASS_NAME.isEqualTo(boClassName).
      and(BusinessProcess.TYPE.isEqualTo("workdef"). 
      and(BusinessProcess.STATUS.isEqualTo("active").
      and(BusinessProcess.EVENT.isContainedIn(eventTypes))));
   
    if (actionRef != null)
    {
      expr = expr.and(BusinessProcess.DATA_ACTION.isEqualTo(actionRef));
    }
   
    // Outside multi-customer mode workflows are not filtered by account at all.
    if (ApplicationProperties.MULTI_CUSTOMER_ENABLED)
    {
      if (_aaId == null)
        expr = expr.and(BusinessProcess.APPLICATION_ACCOUNT.isNull());
      else
        expr = expr.and(BusinessProcess.applicationAccount().id().isEqualTo(_aaId));
    }

    ObjectQuery<BusinessProcess> query = BusinessProcess.select().where(expr);
    query.setApplyDatasetExpression(false);
   
    List<BusinessProcess> workflows = query.execute();
    if (workflows.isEmpty())
    {
      workflows = new ArrayList<BusinessProcess>(0);
    }
    else
    {
      for (BusinessProcess workflow : workflows)
      {
        // need to make the objects not persistent hence a new instance can be created each time it is used
        PersistenceService.getInstance().evict(workflow);
        workflow.reset();
      }
    }

    return Collections.unmodifiableCollection(workflows);
  }

  /**
   * Gets workflow names for set operations.
   */
  private List<String> getWorkflowNames(String boClassName, List<String> eventTypes)
  {
    Expression expr = BusinessProcess.BUSINESS_OBJECT_CLASS_NAME.isEqualTo(boClassName).
      and(BusinessProcess.TYPE.isEqualTo("workdef").
      and(BusinessProcess.STATUS.isEqualTo("active")));

    if (eventTypes != null)
    {
      expr = expr.and(BusinessProcess.EVENT.isContainedIn(eventTypes));
    }

    if (ApplicationProperties.MULTI_CUSTOMER_ENABLED)
    {
      if (_aaId == null)
        expr = expr.and(BusinessProcess.APPLICATION_ACCOUNT.isNull());
      else
        expr = expr.and(BusinessProcess.applicationAccount().id().isEqualTo(_aaId));
    }

    AttributeQuery query = BusinessProcess.select(BusinessProcess.NAME).where(expr);
    query.setApplyDatasetExpression(false);

    return query.execute();
  }

  /**
   * Returns the Dataset object whose application account ID ends with a hyphen and the given
   * configuration ID (AA-12 for 12, as Configuration.getConfigurationId reads it).
   *
   * @param configId <code>long</code>
   * @return Dataset or <b>null</b> if no application account with that ID was found
   */
  public static synchronized Dataset getDatasetForConfigId(long configId)
  {
    // Looks at cached datasets first, then loads every internal account. Matching takes the
    // hyphen too, so config 1 matches AA-1 and not AA-11.
    for(Dataset dataset : s_datasetsByAaId.values())
    {
      if (dataset.getApplicationAccountId().endsWith("-" + configId))
        return dataset;
    }
   
    for(Dataset dataset : getInstances())
    {
      if (dataset.getApplicationAccountId().endsWith("-" + configId))
        return dataset;
    }
   
    return null;
  }
 
  /**
   * Returns a list of Dataset objects, one for each internal application account in the system.
   */
  private static synchronized List<Dataset> getInstances()
  {
    List<Dataset> datasets = new ArrayList<Dataset>();
   
    @SuppressWarnings("unchecked")
    AttributeQuery query = ApplicationAccount.select(ApplicationAccount.ID).
      where(ApplicationAccount.ORDER_CLASS.isEqualTo(ApplicationAccount.ORDER_CLASS_INTERNAL));
    query.setApplyDatasetExpression(false);
      
    for(@SuppressWarnings("unchecked")
    Iterator i = query.execute().iterator(); i.hasNext();)
    {
      String aaId = "" + i.next();
     
      // getInstance(String) creates and caches a dataset for each internal account, so this call
      // fills the cache.
      datasets.add(getInstance(aaId));
    }
   
    return datasets;
  }

  /**
   * Refresh all data using Business Object instance.
   */
  public static void refreshWorkflowFlags(BusinessObjectDefinition<? extends Persistent> bod)
  {
    // Not synchronized at class level; iterating s_datasetsByAaId while another thread adds an
    // account can fail.
    getDefaultDataset().refreshWorkflowFlagsInternal(bod);
    for (Dataset dataset : s_datasetsByAaId.values())
    {
      dataset.refreshWorkflowFlagsInternal(bod);
    }
  }

  /**
   * Refresh state using Business Object instance.
   */
  private synchronized void refreshWorkflowFlagsInternal(BusinessObjectDefinition<? extends Persistent> bod)
  {
    // refresh all the WorkflowMap
    _insertWorkflowsByBusinessObject.remove(bod);
    _updateWorkflowsByBusinessObject.remove(bod);
    _activeOrUpdateExistByBusinessObject.remove(bod);

    // Keys are collected first and removed afterwards so the map is not changed while its key set
    // is being iterated.
    List<String> actionRefsToRemove = new ArrayList<String>();
    String actionRefPrefix = bod.getRef() + ".";
    for (String actionRef : _actionWorkflowsByActionRef.keySet()) {
      if (actionRef.startsWith(actionRefPrefix)) {
        actionRefsToRemove.add(actionRef);
      }
    }

    for (String actionRefToRemove : actionRefsToRemove) {
      _actionWorkflowsByActionRef.remove(actionRefToRemove);
    }
  }

  /**
   * Returns the cached Dataset of the given application account, creating it if necessary.
   */
  public static synchronized Dataset getInstance(String aaId)
  {
    Dataset ds = s_datasetsByAaId.get(aaId);
   
    if (ds == null)
    {
      ds = new Dataset(getDefaultDataset(), aaId);
      s_datasetsByAaId.put(aaId, ds);
    }
   
    return ds;
  }
 
  /**
   * Returns a descriptive string for this object. Internal only.
   */
  @Override
  public String toString()
  {
    return MessageAdministration.DATASET_WITH_BRACKET.args(ApplicationAccount.DEFINITION.getName(), _aaId).
      getTranslatedText();
  }
}

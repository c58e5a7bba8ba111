/*
 * Holds the runtime metadata for one persistent business object type and serves it to the rest of
 * the program. Attribute metadata is built lazily from one or more configuration definitions
 * collected by updateFrom. Attributes can be resolved by name, by dotted path or by mapped column.
 * Reflection over the Java class binds getters, setters, adders and removers to attribute names.
 * Objects are loaded by key with row-level and dataset security expressions added. Workflow, key,
 * sort and search lookups are cached in fields until a refresh or a class-name change clears them,
 * and the file also builds search SQL and checks value sizes against database columns.
 */
package com.jalvolio.metadata;

import com.jalvolio.adf.SequenceGeneratorType;
import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.step.Step;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.BooleanProperty;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.EnableTicketProperty;
import com.jalvolio.config.IntProperty;
import com.jalvolio.config.MessageProperty;
import com.jalvolio.config.StringProperty;
import com.jalvolio.config.component.EagerAttributesProperty;
import com.jalvolio.config.component.ImplementationProperty;
import com.jalvolio.config.component.SequenceGeneratorTypeProperty;
import com.jalvolio.config.component.TableMappingProperty;
import com.jalvolio.config.component.ToStringImplementationValidator;
import com.jalvolio.config.component.UniqueAttributesProperty;
import com.jalvolio.exception.AttributeValidationException;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.log.Logger;
import com.jalvolio.model.AdfGroupObject;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.Currency;
import com.jalvolio.model.Dataset;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.CompositeKey;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.SQLReportBusinessObjectDefinition;
import com.jalvolio.search.IndexBuilder;
import com.jalvolio.search.SearchException;
import com.jalvolio.security.DatasetSecurityManager;
import com.jalvolio.security.DefaultDatasetSecurityManager;
import com.jalvolio.security.Group;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.system.event.EventType;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.DataActionManager;
import com.jalvolio.ui.app.FormManager;
import com.jalvolio.ui.app.FormRegistryEntry;
import com.jalvolio.ui.app.TableManager;
import com.jalvolio.ui.app.TableRegistryEntry;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.DefaultComparator;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StreamUtil;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.MMapDirectory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Definition for persistent type E; most derived data lives in lazily filled fields, where null or
 * -1 means not yet computed, and is rebuilt on the next access after being reset.
 */
public class BusinessObjectDefinition<E extends Persistent> extends Type
{
    private static final Logger s_log = Logger.getLogger(BusinessObjectDefinition.class.getName());

    /**
     * Component key under which every configurable property below is registered; the getters and
     * setters inherited from Type read and write values through these property objects.
     */
    public static final String COMPONENT_TYPE = "businessObject";

    /**
     * Each property pairs a key under COMPONENT_TYPE with its default value and a label message;
     * booleans such as ALLOWED, INSERTABLE, UPDATABLE and DELETABLE default to true.
     */
    public static final ConfigurableProperty ALLOW_ALL                  = new BooleanProperty(COMPONENT_TYPE, "allowAll", true, Message.VIEW_ALL);
    public static final ConfigurableProperty ALLOWED                    = new BooleanProperty(COMPONENT_TYPE, "allowed", true, Message.VIEW);
    public static final ConfigurableProperty DELETABLE                  = new BooleanProperty(COMPONENT_TYPE, "deletable", true, Message.DELETE);
    public static final ConfigurableProperty DESCRIPTION                = new MessageProperty(COMPONENT_TYPE, "description", ControlType.TEXT_AREA);
    public static final ConfigurableProperty DISPLAY_IMPL               = new ImplementationProperty(COMPONENT_TYPE, "displayImpl", Message.PROVIDE_THE_JAVA_CODE_THAT_WILL_RETURN_THE_DISPLAY_VALUE_THAT_SHOULD_BE_USED_FOR_INSTANCES_OF_THIS_OBJECT, new ToStringImplementationValidator(), Message.DISPLAY_IMPLEMENTATION);
    public static final ConfigurableProperty DOWNLOAD_LIMIT             = new IntProperty(COMPONENT_TYPE, "downloadLimit", MessageAdministration.DOWNLOAD_LIMIT);
    public static final ConfigurableProperty ENABLE_TICKETS             = new EnableTicketProperty(COMPONENT_TYPE, "enableTickets", true);
    public static final ConfigurableProperty EAGER_ATTRIBUTES           = new EagerAttributesProperty();
    public static final ConfigurableProperty ICON_PATH                  = new StringProperty(COMPONENT_TYPE, "iconPath");
    public static final ConfigurableProperty INSERTABLE                 = new BooleanProperty(COMPONENT_TYPE, "insertable", true, Message.CREATE);
    public static final ConfigurableProperty PHYSICAL_DELETE            = new BooleanProperty(COMPONENT_TYPE, "physicalDelete", true);
    public static final ConfigurableProperty PLURAL                     = new MessageProperty(COMPONENT_TYPE, "plural", MessageAdministration.PLURAL);
    public static final ConfigurableProperty SEQUENCE_GENERATOR_TYPE    = new SequenceGeneratorTypeProperty();
    public static final ConfigurableProperty SEQUENCE_GENERATOR_VALUE   = new StringProperty(COMPONENT_TYPE, "seqGenValue", Message.SEQUENCE_GENERATOR_VALUE);
    public static final ConfigurableProperty TABLE_MAPPING              = new TableMappingProperty();
    public static final ConfigurableProperty TREE_DISPLAY_IMPL          = new ImplementationProperty(COMPONENT_TYPE, "treeDisplayImpl",
                                                                                                     Message.PROVIDE_THE_JAVA_CODE_THAT_WILL_RETURN_THE_DISPLAY_VALUE_THAT_SHOULD_BE_USED_WHEN_THIS_OBJECT_IS_DISPLAYED_IN_A_TREE,
                                                                                                     new ToStringImplementationValidator(), Message.TREE_DISPLAY_IMPLEMENTATION);
    public static final ConfigurableProperty UNIQUE_ATTRIBUTES          = new UniqueAttributesProperty();
    public static final ConfigurableProperty UPDATABLE                  = new BooleanProperty(COMPONENT_TYPE, "updatable", true, Message.EDIT);
    public static final ConfigurableProperty TOP_LEVEL                  = new StringProperty(COMPONENT_TYPE, "topLevel");

    /**
     * Integer codes stored in SEQUENCE_GENERATOR_TYPE; of the three, only SEQUENCE lets
     * getNextSequence return a value, and the other two make it throw.
     */
    public static final int SEQUENCE = 0;
    public static final int ASSIGNED = 1;
    public static final int FOREIGN = 2;

    /**
     * Fallback row limit that getDownloadLimit returns when the configured DOWNLOAD_LIMIT reads as
     * 0.
     */
    public static final int DOWNLOADLIMIT = 10000;

    /**
     * Static registry shared by all instances: setSearchType adds entries and getBySearchType
     * reads them, and a second registration under the same search type replaces the first.
     */
    private static Map<String, BusinessObjectDefinition<? extends Persistent>> s_businessObjectDefinitionsBySearchType = new HashMap<String, BusinessObjectDefinition<? extends Persistent>>();

    /**
     * Attribute list kept sorted by AttributeComparator, with a companion index keyed by the
     * lowercased attribute name; a null list tells getAttributes to rebuild both.
     */
    private ArrayList<Attribute> _attributes;
    /**
     * Cache of column name to attribute, filled on demand by getAttributeMappedToColumn and keyed
     * by the exact column string the caller passed.
     */
    private HashMap<String, Attribute> _attributesByColumnName;
    private HashMap<String, Attribute> _attributesByName;

    /**
     * Reflective accessor maps keyed by lowercased attribute name; when any one of them is null,
     * the matching getter rebuilds all five through initMethodsByReflection.
     */
    private HashMap<String, Method> _gettersByAttributeName;
    private HashMap<String, Method> _settersByAttributeName;
    private HashMap<String, Method> _addersByAttributeName;
    private HashMap<String, Method> _removersByAttributeName;
    private HashMap<String, Method> _removeAllersByAttributeName;

    /**
     * _bod is the definition passed to the public constructor; _bods holds every definition merged
     * through updateFrom, in call order, and getAttributes reads them in that order.
     */
    private com.jalvolio.adf.BusinessObjectDefinition _bod;
    private List<com.jalvolio.adf.BusinessObjectDefinition> _bods;
    /**
     * _keyAttribute is set only when exactly one attribute is part of the key; _keyCount stays at
     * -1 until getKeyAttributes has counted the key attributes.
     */
    private ArrayList<Attribute> _keyAttributes;
    private Attribute _keyAttribute;
    private int _keyCount = -1;

    /**
     * Raw configured names; the constructor trims them and stores null when they are blank, so the
     * sort and search lookups take their fallback paths.
     */
    private String _searchByAttributeNames;
    private String _sortByAttributeName;
    private Attribute _sortByAttribute;
    private List<Attribute> _searchByAttributes;
    private CacheType _cacheType;
    private ToStringEvaluator _toStringEvaluator;
    private ToTreeStringEvaluator _toTreeStringEvaluator;
    private List<String> _mappedColumnNames;
    private boolean _securityManagerInitialized = false;
    private DatasetSecurityManager _securityManager;
    private List<Long> _groupIdsWithExplicitlyAssignedObjects;

    /**
     * Each flag/attribute pair caches a lookup whose answer may legitimately be null, so the
     * boolean records that the lookup ran and a missing attribute is not searched for again.
     */
    private boolean _modificationDateAttributeInitialized = false;
    private Attribute _modificationDateAttribute = null;
    private boolean _modifiedByAttributeInitialized = false;
    private Attribute _modifiedByAttribute = null;
    /**
     * Three-state caches: null means the workflow query has not run yet; refreshWorkflowFlags puts
     * them back to null.
     */
    private Boolean _workflowDefinitionsForInsertedExist = null;
    private Boolean _workflowDefinitionsForUpdatedExist = null;
    private Boolean _activeWorkflowsExistOrUpdateWorkflowsDefined = null;
    private List<String> _actionRefsForWhichWorkflowsDefined = null;

    private String _searchType;
    private Class<? extends IndexBuilder> _indexBuilder = null;
    private String _query;
    private boolean _allowUserToResubmitWorkflow = false;
    private List<Attribute> _expansionAttributes;
    private boolean _obsolete;
    private boolean _highVolume;
    private boolean _batchUploadable;
    private boolean _webServiceEnabled;
    private boolean _cloneable;
    private boolean _canBeSavedAsTemplate;
    private boolean _canCloneMultipleObjects;
    private boolean _supportsExplicitRLS;
    private boolean _purgeable;
    private List<Attribute> _toStringAttributes;
    private boolean _bulkUpdateable = true;
    private boolean _tableCanBeCloned;
    private String _extends;
    private boolean _isValidBPMCreateObjectType = true;
    private boolean _isValidForAttributeSelectionMode = true;
    /**
     * Step instances whose classes isInvalidBPMStepOption reports as invalid; addInvalidBPMSteps
     * only appends to this list.
     */
    private final List<Step> _invalidBPMSteps = new ArrayList<Step>();
    private boolean _segmentedByCustomer;
    private boolean _showLogicalDeletes;
    private boolean _isAssignedGeneratorSequenceType = false;
    private boolean _exportImportable = false;
    private Set<Attribute> _skipValidationOnSearchAttributes;
    /**
     * Sentinel -1 makes the getters below compute the column-based limits once and then reuse
     * them.
     */
    private int _maxAttributeNameLength = -1;
    private int _maxAttributeFormLabelLength = -1;
    private boolean _allowShowLogicalDeletesOnBatchJob = false;

    private ArrayList<String> _drillableAttributeNames;

    public BusinessObjectDefinition(com.jalvolio.adf.BusinessObjectDefinition bod)
    {
        super(bod);
        _bod = bod;
        _extends = bod.getExtends();
        // Registering the definition in _bods has to come before any getAttributes call, because
        // getAttributes builds the attribute list only from _bods.
        updateFrom(bod);

		// The cache type is decoded from the configured value once here and then returned
		// unchanged by getCacheType.
		_cacheType = CacheType.decode(_bod.getCacheType().getValue());

		// Blank search attribute text is normalised to null, so getSearchByAttributes falls back
		// to the sort attribute instead of parsing an empty list.
		_searchByAttributeNames = bod.getSearchAttributes();
        if (_searchByAttributeNames != null)
        {
            _searchByAttributeNames = _searchByAttributeNames.trim();
            if (_searchByAttributeNames.length() == 0) {
				_searchByAttributeNames = null;
			}
        }

		// Blank sort attribute text is likewise normalised to null, which lets getSortByAttribute
		// fail over to the search attributes.
		_sortByAttributeName = bod.getSortByAttribute();
        if (_sortByAttributeName != null)
        {
            _sortByAttributeName = _sortByAttributeName.trim();
            if (_sortByAttributeName.length() == 0) {
				_sortByAttributeName = null;
			}
        }

        _toStringEvaluator = new DefaultToStringEvaluator(this);
        _toTreeStringEvaluator = new DefaultToTreeStringEvaluator(this);
        
        setIconPath(_bod.getIconName());
		setPlural(new Message(_bod.getPlural()));

		setPhysicalDelete(_bod.isPhysicalDelete());
		// The configured enum literal is mapped to the integer codes above; when none of the three
		// literals matches, no generator type is set here.
		if (_bod.getSequenceGeneratorType() == SequenceGeneratorType.SEQUENCE_LITERAL) {
			setSequenceGeneratorType(SEQUENCE);
		} else if (_bod.getSequenceGeneratorType() == SequenceGeneratorType.ASSIGNED_LITERAL) {
			setSequenceGeneratorType(ASSIGNED);
		} else if (_bod.getSequenceGeneratorType() == SequenceGeneratorType.FOREIGN_LITERAL) {
			setSequenceGeneratorType(FOREIGN);
		}

		setSequenceGeneratorValue(_bod.getSequenceGeneratorValue());
		setTableMapping(_bod.getTableMapping());

        // The description is wrapped in a Message only when it is present; otherwise null is
        // stored.
        Message msg = null;
		if (_bod.getDescription() != null) {
			msg = new Message(_bod.getDescription());
		}
        setDescription(msg);
    }

    /**
     * Builds a definition with no configuration source: the attribute list and index start empty
     * rather than null, so getAttributes returns them as they are and callers fill them with
     * setAttributes or addAttribute.
     */
    protected BusinessObjectDefinition(String className)
    {
        super(className);
        _attributes = new ArrayList<Attribute>();
        _attributesByName = new HashMap<String, Attribute>();
        _cacheType = CacheType.DEFAULT;
        _toStringEvaluator = new DefaultToStringEvaluator(this);
        _toTreeStringEvaluator = new DefaultToTreeStringEvaluator(this);

		setAllowed(true);
		setAllowAll(false);
        setEagerAttributes(new ArrayList<String>());
        // This icon path is overwritten further down, so the value that stays in effect is the
        // lowercased simple class name.
        setIconPath("businessobject");

        setName(new Message(getSimpleName()));
        setPhysicalDelete(true);
        // The plural is derived from the name set on the line above, so that name must be set
        // first.
        setPlural(StringUtil.getPlural(getName()));
        setIconPath(getSimpleName().toLowerCase());
        setSequenceGeneratorType(ASSIGNED);

        setBase(false);
    }

    /**
     * Creates a definition for a new custom type under the first free generated class name, and
     * sets it to draw its keys from a sequence.
     */
    public static BusinessObjectDefinition createCustomBusinessObjectDefinition()
    {
        String className = getNextUnusedCustomClassName();
        BusinessObjectDefinition bod = new BusinessObjectDefinition(className);
        bod.setSequenceGeneratorType(SEQUENCE);
        bod.setBase(false);
		return bod;
    }

    // Find a custom class name to associate with a new business object.
    // Custom classes have names of format com.jalvolio.model.custom.CustomXXX.
    private static String getNextUnusedCustomClassName()
    {
        // Tries slots 1 to 100, zero-padding the number to three digits: slot 7 gives Custom007,
        // slot 42 gives Custom042, slot 100 gives Custom100.
        for (int i = 1; i <= 100; i++)
        {
            String className = null;
            String tableName = null;
            boolean classAlreadyInUse = false;
            boolean tableAlreadyInUse = false;

            if (i < 10)
            {
                className = "com.jalvolio.model.custom.Custom00" + i;
                tableName = "Custom00" + i;
            }
            else if (i < 100)
            {
                className = "com.jalvolio.model.custom.Custom0" + i;
                tableName = "Custom0" + i;
            }
            else
            {
                className = "com.jalvolio.model.custom.Custom" + i;
                tableName = "Custom" + i;
            }

			// A class name counts as taken only on an exact, case-sensitive match with a known
			// type.
			for (Type type : MetadataManager.getInstance().getTypes())
            {
                if (type.getClassName().equals(className))
                {
                    classAlreadyInUse = true;
                    break;
                }
            }

			// Table names are compared ignoring case, so an existing table CUSTOM007 also blocks
			// slot 7.
			for (TableDefinition aTable : MetadataManager.getInstance().getTables())
            {
                if (aTable.getName().equalsIgnoreCase(tableName))
                {
                    tableAlreadyInUse = true;
                    break;
                }
            }

            // A slot is used only when both its class name and its table name are free.
            if (!(classAlreadyInUse || tableAlreadyInUse)) {
				return className;
			}
        }

        // Reached when all 100 slots are taken.
        throw new RMRuntimeException();
    }

    /**
     * Builds a definition from explicit values; _bods stays null, so getAttributes yields an empty
     * list until attributes are added.
     */
    public BusinessObjectDefinition(String className, String displayImpl, Message name, boolean physicalDelete, Message plural, int sequenceGeneratorType, String sequenceGeneratorValue, String tableMapping, String treeDisplayImpl, List<Attribute> uniqueAttributes, int downloadLimit, boolean enableTickets)
    {
        super(className);
        _toStringEvaluator = new DefaultToStringEvaluator(this);
        _toTreeStringEvaluator = new DefaultToTreeStringEvaluator(this);
        _cacheType = CacheType.DEFAULT;

		setAllowed(true);
		setAllowAll(false);
        setDisplayImpl(displayImpl);
        setDownloadLimit(downloadLimit);
        setEnableTickets(enableTickets);
		setIconPath("businessobject");
        setName(name);
        setPhysicalDelete(physicalDelete);
        setPlural(plural);
        setSequenceGeneratorType(sequenceGeneratorType);
        setSequenceGeneratorValue(sequenceGeneratorValue);
        setTableMapping(tableMapping);
        setTreeDisplayImpl(treeDisplayImpl);
        setUniqueAttributes(uniqueAttributes);
        setBase(false);
    }

    /**
     * Returns null for a null or blank name; any other name is trimmed and resolved by
     * getAttribute, which throws when the name is unknown and follows dotted paths.
     */
    Attribute parseAttribute(String attributeName)
    {
        if ((attributeName != null) && (attributeName.trim().length() > 0))
        {
            return getAttribute(attributeName.trim());
        }
        return null;
    }

    /**
     * Splits the name list with StringUtil.toList and resolves each entry; blank entries are
     * dropped, but an unknown name still throws from getAttribute.
     */
    private ArrayList<Attribute> parseAttributes(String attributeNames)
    {
        ArrayList attributes = new ArrayList();
        for (String attributeName : StringUtil.toList(attributeNames))
        {
            Attribute attribute = parseAttribute(attributeName);
            if (attribute != null) {
				attributes.add(attribute);
			}
        }
        return attributes;
    }

    public String getTableMapping()
    {
        return getString(TABLE_MAPPING);
    }

    public void setTableMapping(String tableMapping)
    {
        setString(TABLE_MAPPING, tableMapping);
    }

    public int getSequenceGeneratorType()
    {
        return getInt(SEQUENCE_GENERATOR_TYPE);
    }

    private void setSequenceGeneratorType(int sequenceGeneratorType)
    {
        setInt(SEQUENCE_GENERATOR_TYPE, sequenceGeneratorType);
    }

	/**
	 * Synchronized lazy build that merges the attributes of every definition in _bods into one
	 * list, keyed case-insensitively.
	 */
	public synchronized ArrayList<Attribute> getAttributes()
	{
        if (_attributes == null)
        {
            _attributes = new ArrayList<Attribute>();
            _attributesByName = new HashMap<String, Attribute>();

            // With no definitions the empty list is cached, so later calls return it without
            // rebuilding.
            if (_bods == null) {
				return _attributes;
			}

			for (com.jalvolio.adf.BusinessObjectDefinition bod : _bods)
			{
                List bodAttributes = bod.getAttributes();
                if (bodAttributes != null)
                {
                    // The configured attribute list is copied before it is iterated.
                    List attributes = new ArrayList(bodAttributes);

                    for (com.jalvolio.adf.AttributeDefinition adfAttr : (List<com.jalvolio.adf.AttributeDefinition>) attributes)
                    {
                        // Descriptions are looked up in MetadataManager under
                        // definitionName.attributeName (for example Order.amount) and the entry is
                        // removed, so each description is taken from that map only once.
                        String key = bod.getName() + "." + adfAttr.getName();
                        AttributeDefinition attribute = new AttributeDefinition(this, adfAttr);
                        String description = MetadataManager.getInstance()._descriptionByNameMap.get(key);
                        MetadataManager.getInstance()._descriptionByNameMap.remove(key);
                        if (description != null) {
							attribute.setDescription(new Message(description));
						}
                        String lcName = attribute.getName().toLowerCase();
                        Attribute existing = _attributesByName.get(lcName);
                        // When a later definition repeats an attribute name, ignoring case, the
                        // existing attribute is updated from the new configuration and no second
                        // entry is added.
                        if (existing != null)
                        {
							((AttributeDefinition)existing).updateFrom(adfAttr);
                        }
                        else
                        {
                            _attributes.add(attribute);
                            _attributesByName.put(lcName, attribute);
                        }
                    }
				}
			}
            // Sorting keeps the list order fixed no matter the order in which definitions or
            // attributes were read.
            Collections.sort(_attributes, new AttributeComparator());
		}

		return _attributes;
    }

	/**
	 * Replaces the list and rebuilds the lowercase name index from it; the list is not sorted and
	 * the reflective accessor maps are not reset here.
	 */
	protected void setAttributes(ArrayList<Attribute> attributes)
	{
		_attributes = attributes;
		_attributesByName = new HashMap<String, Attribute>();
        for (Attribute attribute : attributes)
        {
            _attributesByName.put(attribute.getName().toLowerCase(), attribute);
        }
	}

    /**
     * A name containing a dot is resolved as an AttributePath; other names are looked up ignoring
     * case, building the attribute index first if needed.
     */
    public Attribute getAttribute(String name)
    {
        int index = name.indexOf(".");
        if (index != -1) {
            return getAttributePath(name);
        }

        if (_attributesByName == null) {
            getAttributes();
        }

        Attribute attr = _attributesByName.get(name.toLowerCase());
        // A real attribute called count takes precedence; only when none exists does COUNT, in any
        // case, map to the AttributeOperator.COUNT pseudo-attribute, and every other unknown name
        // throws.
        if (attr == null) {
            if (!name.equalsIgnoreCase("COUNT")) {
                throw new RMRuntimeException("Attribute '" + name + "' not found within " + getClassName());
            } else {
				attr = AttributeOperator.COUNT;
			}
        }
        return attr;
    }

	/**
	 * Scans only an attribute list that has already been built and otherwise returns null; it
	 * returns the first attribute whose untranslated form label equals the label.
	 */
	public Attribute getAttributeByLabel(String label)
	{
		if (_attributes == null) {
			return null;
		}
		for (Attribute attr : _attributes)
		{
			if (ObjectUtil.equals(attr.getFormLabel().getUnTranslatedText(), label)) {
				return attr;
			}
		}
		return null;
	}

    /**
     * Builds a path recursively from the left: for a.b.c it builds the path for a.b, then appends
     * findAttribute(a.b.c). The path for a.b is in turn the path for a plus findAttribute(a.b).
     */
    private AttributePath getAttributePath(String name)
    {
        int index = name.lastIndexOf(".");
        if (index == -1) {
            // The name here contains no dot, so getAttribute does a plain lookup and the recursion
            // ends.
            return new AttributePath(new AttributePath(), getAttribute(name));
        }

        String firstPart = name.substring(0, index);
        return new AttributePath(getAttributePath(firstPart), findAttribute(name));
    }

    // Resolves a dotted attribute reference by walking through the related business objects.
    public Attribute findAttribute(String attributeReference)
    {
        // Each token is resolved against the definition reached so far; every token except the
        // last must name an attribute whose type is itself a business object definition.
        StringTokenizer tokenizer = new StringTokenizer(attributeReference, ".");
        BusinessObjectDefinition declaredBy = this;
        while (tokenizer.hasMoreTokens())
        {
            String attributeName = tokenizer.nextToken();
            Attribute attribute = declaredBy.getAttribute(attributeName);
            if (!tokenizer.hasMoreTokens()) {
                return attribute;
            }

            if (!(attribute.getType() instanceof BusinessObjectDefinition)) {
                throw new RMRuntimeException(attributeReference + " is not a valid attribute specification");
            }
            declaredBy = (BusinessObjectDefinition)attribute.getType();
        }

        // Reached only when the reference yields no tokens, for example an empty string or one
        // made only of dots.
        throw new RMRuntimeException(attributeReference + " is not a valid attribute specification");
    }

    /**
     * Finds the attribute that is mapped to the given column name.
     * @param columnName
     * @return the attribute that is mapped to the column name.
     */
    public Attribute getAttributeMappedToColumn(String columnName)
    {
		// Found columns are cached, so repeated lookups skip the scan; a column that is not found
		// throws and is not cached.
		if (_attributesByColumnName == null) {
			_attributesByColumnName = new HashMap<String, Attribute>();
		}

		Attribute attr = _attributesByColumnName.get(columnName);
		if (attr != null) {
			return attr;
		}

		for (Attribute anAttribute : getAttributes())
        {
            // Derived, one-to-many and unmapped attributes have no column of their own and are
            // skipped.
            MappingType mappingType = anAttribute.getMappingType();
            if (mappingType != null && (mappingType.equals(MappingType.DERIVED) ||
                                        mappingType.equals(MappingType.ONE_TO_MANY) ||
                                        mappingType.equals(MappingType.UNMAPPED)))
            {
                continue;
            }

            String mapping = anAttribute.getMapping();
            if (mapping == null || mapping.trim().length() == 0) {
				continue;
			}

            // Ignore multi-table mappings
            if (mapping.indexOf(" AND ") > -1) {
				continue;
			}

            // For a join mapping, the left side names the column and one table prefix is removed:
            // T.COL_A = U.ID yields COL_A. That name is compared with exact case, while the other
            // mapping forms ignore case.
            if (mapping.indexOf("=") > -1)
            {
                int index = mapping.indexOf("=");
                String left = mapping.substring(0, index).trim();
                String colName = left;
                // The prefix is cut at the first dot, so the text after it is the column name.
                if (left.indexOf(".") > -1) {
					colName = left.substring(left.indexOf(".") + 1).trim();
				}

                if (colName.equals(columnName))
                {
                    attr = anAttribute;
                    break;
                }
            }
            else if (mapping.indexOf(".") > -1)
            {
                int idx = mapping.lastIndexOf(".");
                if (mapping.substring(idx + 1).equalsIgnoreCase(columnName))
                {
                    attr = anAttribute;
                    break;
                }
            }
            else if (mapping.indexOf(";") > -1)
            {
                int idx = mapping.indexOf(";");
                if (mapping.substring(0, idx).equalsIgnoreCase(columnName))
                {
                    attr = anAttribute;
                    break;
                }
            }
            else
            {
                if (mapping.equalsIgnoreCase(columnName))
                {
                    attr = anAttribute;
                    break;
                }
            }
        }

        if (attr == null) {
			throw new RMRuntimeException("Attribute which maps to '" + columnName + "' not found in " + this + ".  You will have to restart you application server for newly added database fields to be accounted for.");
		}

		_attributesByColumnName.put(columnName, attr);
		return attr;
	}

    /**
     * Plain case-insensitive lookup in the name index: unlike getAttribute it never throws, treats
     * COUNT as undefined and does not follow dotted paths.
     */
    public boolean isAttributeDefined(String name)
    {
        if (_attributesByName == null) {
            getAttributes();
        }

        Attribute attr = _attributesByName.get(name.toLowerCase());
        if (attr == null) {
			return false;
		}

		return true;
    }

    public String getSequenceGeneratorValue()
    {
        return getString(SEQUENCE_GENERATOR_VALUE);
    }

    private void setSequenceGeneratorValue(String sequenceGeneratorValue)
    {
        setString(SEQUENCE_GENERATOR_VALUE, sequenceGeneratorValue);
    }

	public Message getPlural()
	{
        return getMessage(PLURAL);
    }

    public void setPlural(Message plural)
    {
        setMessage(PLURAL, plural);
    }

    public boolean isPhysicalDelete()
    {
        return getBoolean(PHYSICAL_DELETE);
    }

    private void setPhysicalDelete(boolean physicalDelete)
    {
        setBoolean(PHYSICAL_DELETE, physicalDelete);
    }

    /**
     * Calculated attributes are evaluated by the attribute itself with a null first argument; all
     * others are read through the reflective getter.
     */
    public Object getAttributeValue(Persistent o, Attribute attribute)
    {
		if (attribute.isCalculated()) {
			return attribute.getCalculatedValue(null, o);
		} else {
			return getAttributeValue(o, attribute.getName());
		}
	}

    /**
     * The getter is found by lowercased name in the map built by initMethodsByReflection; each
     * reflection failure is wrapped in RMRuntimeException with the class and attribute name.
     */
    public Object getAttributeValue(Persistent o, String attributeName)
    {
        Method getter = getGettersByAttributeName().get(attributeName.toLowerCase());

        if (getter == null) {
			throw new RMRuntimeException("Getter for " + getName() + "." + attributeName + " does not exist!");
		}

		Object[] args = {};
        try
        {
            return getter.invoke(o, args);
        }
        catch (IllegalArgumentException e)
        {
            throw new RMRuntimeException("Error trying to invoke getter for " + getClassName() + "." + attributeName, e);
        }
        catch (IllegalAccessException e)
        {
            throw new RMRuntimeException("Error trying to invoke getter for " + getClassName() + "." + attributeName, e);
        }
        catch (InvocationTargetException e)
        {
            throw new RMRuntimeException("Error trying to invoke getter for " + getClassName() + "." + attributeName, e);
        }
 	}

	// Return true if getter for given attribute exists, so that we can invoke it without
	// throwing exceptions.
	public boolean isMethodDefined(Attribute attribute)
    {
        Method getter = getGettersByAttributeName().get(attribute.getName().toLowerCase());

		if (getter == null) {
			return false;
		}

		return true;
 	}

    public void setAttributeValue(Persistent o, Attribute attribute, Object value)
    {
		setAttributeValue(o, attribute.getName(), value);
	}

    /**
     * Setters are matched by lowercased name; every failure message appends the value and its
     * runtime class, for example 5 (class java.lang.Integer), to help trace type mismatches.
     */
    public void setAttributeValue(Persistent o, String attributeName, Object value)
    {
        Method setter = getSettersByAttributeName().get(attributeName.toLowerCase());
        if (setter == null) {
			throw new RMRuntimeException("Setter for " + getSimpleName() + "." + attributeName + " does not exist!");
		}

		Object[] args = {value};

        try
        {
            setter.invoke(o, args);
        }
        catch (IllegalArgumentException e)
        {
            String valueDescription = "" + value;
            if (value != null) {
				valueDescription += " (" + value.getClass() + ")";
			}
            throw new RMRuntimeException("Error trying to invoke setter for " + getClassName() + "." + attributeName + " with " + valueDescription, e);
        }
        catch (IllegalAccessException e)
        {
            String valueDescription = "" + value;
            if (value != null) {
				valueDescription += " (" + value.getClass() + ")";
			}
            throw new RMRuntimeException("Error trying to invoke setter for " + getClassName() + "." + attributeName + " with " + valueDescription, e);
        }
        catch (InvocationTargetException e)
        {
            String valueDescription = "" + value;
            if (value != null) {
				valueDescription += " (" + value.getClass() + ")";
			}
            throw new RMRuntimeException("Error trying to invoke setter for " + getClassName() + "." + attributeName + " with " + valueDescription, e);
        }
	}

	/**
	 * Calls the one-argument add method bound to the relationship; that map holds both the name
	 * derived from the method and the matching collection attribute name.
	 */
	public void addAttributeValue(Persistent o, Attribute relationship, Persistent related)
	{
        Method adder = getAddersByAttributeName().get(relationship.getName().toLowerCase());
        if (adder == null) {
			throw new RMRuntimeException("Adder for " + getSimpleName() + "." + relationship + " does not exist!");
		}

		Object[] args = {related};
        try
        {
            adder.invoke(o, args);
        }
        catch (IllegalArgumentException e)
        {
            String valueDescription = "" + related;
            if (related != null) {
				valueDescription += " (" + related.getClass() + ")";
			}
            throw new RMRuntimeException("Error trying to invoke adder for " + getName() + "." + relationship + " with " + valueDescription, e);
        }
        catch (IllegalAccessException e)
        {
            String valueDescription = "" + related;
            if (related != null) {
				valueDescription += " (" + related.getClass() + ")";
			}
            throw new RMRuntimeException("Error trying to invoke adder for " + getName() + "." + relationship + " with " + valueDescription, e);
        }
        catch (InvocationTargetException e)
        {
            String valueDescription = "" + related;
            if (related != null) {
				valueDescription += " (" + related.getClass() + ")";
			}
            throw new RMRuntimeException("Error trying to invoke adder for " + getName() + "." + relationship + " with " + valueDescription, e);
        }
	}

	/**
	 * Works like addAttributeValue but uses the one-argument remove method found for the
	 * relationship.
	 */
	public void removeAttributeValue(Persistent o, Attribute relationship, Persistent related)
	{
        Method remover = getRemoversByAttributeName().get(relationship.getName().toLowerCase());
        if (remover == null) {
			throw new RMRuntimeException("Remover for " + getSimpleName() + "." + relationship + " does not exist!");
		}

		Object[] args = {related};
        try
        {
            remover.invoke(o, args);
        }
        catch (IllegalArgumentException e)
        {
            String valueDescription = "" + related;
            if (related != null) {
				valueDescription += " (" + related.getClass() + ")";
			}
            throw new RMRuntimeException("Error trying to invoke remover for " + getName() + "." + relationship + " with " + valueDescription, e);
        }
        catch (IllegalAccessException e)
        {
            String valueDescription = "" + related;
            if (related != null) {
				valueDescription += " (" + related.getClass() + ")";
            }
			throw new RMRuntimeException("Error trying to invoke remover for " + getName() + "." + relationship + " with " + valueDescription, e);
        }
        catch (InvocationTargetException e)
        {
            String valueDescription = "" + related;
            if (related != null) {
				valueDescription += " (" + related.getClass() + ")";
			}
            throw new RMRuntimeException("Error trying to invoke remover for " + getName() + "." + relationship + " with " + valueDescription, e);
        }
	}

	/**
	 * Calls the no-argument removeAll method bound to the relationship name.
	 */
	public void removeAllAttributeValues(Persistent o, Attribute relationship)
	{
        Method removeAll = getRemoveAllersByAttributeName().get(relationship.getName().toLowerCase());
        if (removeAll == null) {
			throw new RMRuntimeException("Remove-all for " + getSimpleName() + "." + relationship + " does not exist!");
		}

		Object[] args = {};
        try
        {
            removeAll.invoke(o, args);
        }
        catch (IllegalArgumentException e)
        {
            throw new RMRuntimeException("Error trying to invoke remove-all for " + getName() + "." + relationship, e);
        }
        catch (IllegalAccessException e)
        {
            throw new RMRuntimeException("Error trying to invoke remove-all for " + getName() + "." + relationship, e);
        }
        catch (InvocationTargetException e)
        {
            throw new RMRuntimeException("Error trying to invoke remove-all for " + getName() + "." + relationship, e);
        }
	}

	/**
	 * Each accessor-map getter rebuilds all five maps when its own map is null.
	 */
	private HashMap<String, Method> getGettersByAttributeName()
    {
        if (_gettersByAttributeName == null) {
			initMethodsByReflection();
		}

		return _gettersByAttributeName;
	}

	private synchronized HashMap<String, Method> getSettersByAttributeName()
	{
        if (_settersByAttributeName == null) {
			initMethodsByReflection();
		}

		return _settersByAttributeName;
	}

	private HashMap<String, Method> getAddersByAttributeName()
    {
        if (_addersByAttributeName == null) {
			initMethodsByReflection();
		}

		return _addersByAttributeName;
    }

	private HashMap<String, Method> getRemoversByAttributeName()
	{
        if (_removersByAttributeName == null) {
			initMethodsByReflection();
		}

		return _removersByAttributeName;
	}
	
	private HashMap<String, Method> getRemoveAllersByAttributeName()
	{
        if (_removeAllersByAttributeName == null) {
			initMethodsByReflection();
		}

		return _removeAllersByAttributeName;
	}

	/**
	 * Scans the public methods of the Java class, inherited ones included, and files each get, is,
	 * set, add, remove and removeAll method under a lowercased attribute-style name.
	 */
	@SuppressWarnings("rawtypes")
	private void initMethodsByReflection()
    {
        try
        {
            // Attributes must be built first, because matching a method to a collection attribute
            // reads _attributesByName.
            if (_attributesByName == null) {
            	getAttributes();
            }
            
            _gettersByAttributeName = new HashMap<String, Method>();
            _settersByAttributeName = new HashMap<String, Method>();
            _addersByAttributeName = new HashMap<String, Method>();
            _removersByAttributeName = new HashMap<String, Method>();
            _removeAllersByAttributeName = new HashMap<String, Method>();

			Class c = null;
			try
			{
				// The class is loaded by its configured name; if it cannot be found the whole scan
				// fails with a wrapped exception.
				c = Class.forName(getClassName());
			}
			catch (ClassNotFoundException e)
			{
				throw new RMRuntimeException(e);
			}

            Method[] methods = c.getMethods();
            int numMethods = methods.length;
            for (int i = 0; i < numMethods; i++)
            {
                Method method = methods[i];
                String methodName = method.getName();

				// Methods named exactly like a bare prefix carry no attribute name and are
				// skipped.
				if (methodName.equals("set") || methodName.equals("get") || methodName.equals("is") || methodName.equals("add") || methodName.equals("remove") || methodName.equals("removeAll")) continue;

				if (methodName.startsWith("get") || methodName.startsWith("is") || methodName.startsWith("set") || methodName.startsWith("add") || methodName.startsWith("remove"))
                {
                    // The prefix length is get/set/add 3, is 2, removeAll 9, remove 6; removeAll
                    // is tested before remove because every removeAll name also starts with
                    // remove.
                    int prefixLength = 3;
                    if (methodName.startsWith("is"))
                    {
                        prefixLength = 2;
                    }
                    else if (methodName.startsWith("removeAll"))
                    {
                        prefixLength = 9;
                    }
                    else if (methodName.startsWith("remove"))
                    {
                        prefixLength = 6;
                    }
					
					// The first remaining character is lowercased: getAmount gives amount and getX
					// gives x. Because the map keys are fully lowercased, the exact casing does
					// not matter for lookups.
					String attributeName = methodName.substring(prefixLength);
                    if (attributeName.length() == 1) {
						attributeName = attributeName.toLowerCase();
					} else {
						attributeName = attributeName.substring(0,1).toLowerCase()+attributeName.substring(1);
					}

					// Only parameterless get and is methods count as getters; Object.getClass also
					// appears among the public methods, so a key named class is always present.
					if (methodName.startsWith("get") || methodName.startsWith("is"))
                    {
                        if (method.getParameterTypes().length == 0)
                        {
                            Attribute attribute = _attributesByName.get(attributeName.toLowerCase());

							_gettersByAttributeName.put(attributeName.toLowerCase(), method);
                            if (attribute != null) {
								_gettersByAttributeName.put(attributeName.toLowerCase(), method);
							}
						}
					}
                    else if (methodName.startsWith("set"))
                    {
                        if (method.getParameterTypes().length == 1)
                        {
                            Attribute attribute = _attributesByName.get(attributeName.toLowerCase());

							_settersByAttributeName.put(attributeName.toLowerCase(), method);
                            if (attribute != null) {
								_settersByAttributeName.put(attributeName.toLowerCase(), method);
							}
						}
					}
                    else if (methodName.startsWith("add"))
					{
                        if (method.getParameterTypes().length == 1)
						{
							_addersByAttributeName.put(attributeName.toLowerCase(), method);
							Attribute attribute = getCollectionAttribute(attributeName);
							if (attribute != null) {
								_addersByAttributeName.put(attribute.getName().toLowerCase(), method);
							}
						}
                    }
                    else if (methodName.startsWith("removeAll"))
                    {
                        if (method.getParameterTypes().length == 0)
                        {
                            _removeAllersByAttributeName.put(attributeName.toLowerCase(), method);
                            Attribute attribute = getCollectionAttribute(attributeName);

							if (attribute != null) {
								_removeAllersByAttributeName.put(attribute.getName().toLowerCase(), method);
							}
						}
					}
                    else if (methodName.startsWith("remove"))
                    {
                        if (method.getParameterTypes().length == 1)
                        {
							_removersByAttributeName.put(attributeName.toLowerCase(), method);
								Attribute attribute = getCollectionAttribute(attributeName);
								if (attribute != null) {
									_removersByAttributeName.put(attribute.getName().toLowerCase(), method);
								}
                        }
                    }
                }
            }
        }
        catch (Throwable t)
        {
            s_log.error(t);
            throw new RMRuntimeException(t);
        }
    }
	
	/**
	 * Matches a method-derived name to an attribute by trying variants in order: the name itself,
	 * without ies, without a trailing s, with a trailing y turned into ies, and with an s added.
	 * For example category finds categories, and item finds items.
	 */
	private Attribute getCollectionAttribute(String attributeName) {
		Attribute attribute = _attributesByName.get(attributeName.toLowerCase());
		if (attribute == null && attributeName.endsWith("ies")) {
			attribute = _attributesByName.get(attributeName.substring(0, attributeName.length()-3).toLowerCase());
		}
		if (attribute == null && attributeName.endsWith("s")) {
			attribute = _attributesByName.get(attributeName.substring(0, attributeName.length()-1).toLowerCase());
		}
		if (attribute == null && attributeName.endsWith("y")) {
			attribute = _attributesByName.get(attributeName.substring(0, attributeName.length()-1).toLowerCase()+"ies");
		}
		if (attribute == null) {
			attribute = _attributesByName.get(attributeName.toLowerCase()+"s");
		}		
		return attribute;
	}

	public Message getDescription()
	{
        return getMessage(DESCRIPTION);
    }

    public void setDescription(Message description)
    {
        setMessage(DESCRIPTION, description);
    }

    /**
     * Cached choice: the configured sort attribute, otherwise the first search attribute,
     * otherwise the first key attribute for a composite key or the single key attribute.
     */
    public synchronized Attribute getSortByAttribute()
    {
        if (_sortByAttribute == null)
        {
            _sortByAttribute = getSortByAttribute(true);

			if (_sortByAttribute == null)
            {
                if (hasCompositeKey())
                {
                    List keyAttributes = getKeyAttributes();
                    _sortByAttribute = (Attribute)keyAttributes.get(0);
                }
                else {
					_sortByAttribute = getKeyAttribute();
				}
			}
		}

		return _sortByAttribute;
    }

	/**
	 * The flag blocks the search lookup from calling back into this method, so the two fallbacks
	 * cannot recurse into each other.
	 */
	private Attribute getSortByAttribute(boolean failoverToSearchByAttribute)
    {
        Attribute sortByAttribute = null;
        if (_sortByAttributeName != null) {
			sortByAttribute = parseAttribute(_sortByAttributeName);
		}

		if (sortByAttribute == null && failoverToSearchByAttribute)
        {
            List searchByAttributes = getSearchByAttributes(false);
            if (searchByAttributes != null && !searchByAttributes.isEmpty()) {
				sortByAttribute = (Attribute)searchByAttributes.iterator().next();
			}
        }

		// An unmapped attribute cannot be sorted in a query, so it is discarded with a warning and
		// the caller falls back further.
		if (sortByAttribute != null && !sortByAttribute.isMapped())
        {
            s_log.warn("Sort-by attribute (" + sortByAttribute + ") for " + this + " is unmapped!  Ignoring this configuration.");
            sortByAttribute = null;
        }

		return sortByAttribute;
	}

	/**
	 * Cached choice: the configured search attributes, otherwise the sort attribute, otherwise a
	 * one-element list holding the first key attribute; a definition with no key attributes fails
	 * on that last step.
	 */
	public synchronized List<Attribute> getSearchByAttributes() {
		if (_searchByAttributes == null) {
			_searchByAttributes = getSearchByAttributes(true);

			if (_searchByAttributes == null)
			{
				_searchByAttributes = new ArrayList();
				_searchByAttributes.add(getKeyAttributes().get(0));
			}
		}

		return _searchByAttributes;
	}

	private List<Attribute> getSearchByAttributes(boolean failoverToSortByAttribute)
	{
		List searchByAttributes = null;
		// Any configured name text yields a list, even an empty one, so the fallback to the sort
		// attribute runs only when no names are configured.
		if (_searchByAttributeNames != null) {
			searchByAttributes = parseAttributes(_searchByAttributeNames);
		}

		if (searchByAttributes == null && failoverToSortByAttribute)
		{
			Attribute sortByAttribute = getSortByAttribute(false);
			if (sortByAttribute != null)
			{
				searchByAttributes = new ArrayList<Attribute>();
				searchByAttributes.add(sortByAttribute);
			}
		}

		return searchByAttributes;
	}

	public String getIconPath()
	{
        return getString(ICON_PATH);
    }

    private void setIconPath(String iconPath)
    {
        setString(ICON_PATH, iconPath);
    }

	/**
	 * When the property is unset and a configuration source exists, the list is seeded from the
	 * configured eager names plus every attribute flagged eager, then stored, so later calls only
	 * resolve the stored names.
	 */
	public Collection<Attribute> getEagerAttributes()
	{
        ArrayList eagerAttributes = new ArrayList();
        Collection eagerAttributeNames = (Collection)getValue(EAGER_ATTRIBUTES);

		if ((eagerAttributeNames == null) && (_bod != null))
		{
			eagerAttributeNames = StringUtil.toList(_bod.getEagerAttributes());

            for (Attribute attribute : getAttributes())
            {
                if (attribute.isEager() && !eagerAttributeNames.contains(attribute.getName()))
                {
                    eagerAttributeNames.add(attribute.getName());
                }
            }

            setEagerAttributes(eagerAttributeNames);
		}

        if (eagerAttributeNames != null)
        {
            for (String attributeName : (Collection<String>)eagerAttributeNames)
            {
                // Each stored name is resolved through getAttribute, so an unknown name throws
                // here.
                eagerAttributes.add(getAttribute(attributeName));
            }
        }

		return eagerAttributes;
	}

	private void setEagerAttributes(Collection<String> eagerAttributes)
	{
		setValue(EAGER_ATTRIBUTES, eagerAttributes);
	}

    /**
     * Resolves and stores the configured unique column names on first use; without a configuration
     * source a new empty list is returned on each call and nothing is stored.
     */
    public Collection<Attribute> getUniqueAttributes()
    {
        Collection uniqueAttributes = (Collection)getValue(UNIQUE_ATTRIBUTES);
        if (uniqueAttributes == null)
        {
            uniqueAttributes = new ArrayList();
            if (_bod != null)
            {
                List uniqueAttributeNames = StringUtil.toList(_bod.getUniqueColumns());
                for (String attributeName : (List<String>)uniqueAttributeNames)
                {
                    uniqueAttributes.add(getAttribute(attributeName));
                }
                setUniqueAttributes(uniqueAttributes);
            }
        }
        return uniqueAttributes;
    }

    private void setUniqueAttributes(Collection<Attribute> uniqueAttributes)
    {
        setValue(UNIQUE_ATTRIBUTES, uniqueAttributes);
    }

    public CacheType getCacheType()
    {
        return _cacheType;
    }

	/**
	 * getAttributes must run first so that a later lazy build cannot replace the list; the list is
	 * re-sorted and the mapped column names are extended with the new attribute's columns.
	 */
	public void addAttribute(AttributeDefinition attribute)
	{
		getAttributes(); // triggers initialization of _attributes list
		_attributes.add(attribute);
		Collections.sort(_attributes, new AttributeComparator());

		getMappedColumnNames(); // triggers initialization
		_mappedColumnNames.addAll(attribute.getMappedColumnNames());

		if (_attributesByName == null) {
			_attributesByName = new HashMap<String, Attribute>();
		}

		String lcName = attribute.getName().toLowerCase();
		// A name already present in the lowercase index, ignoring case, causes an exception.
		if (_attributesByName.containsKey(lcName)) {
			throw new RMRuntimeException("Attribute '" + attribute.getName() + "' added twice to " + this + "!");
		}

		_attributesByName.put(lcName, attribute);

		// Resetting the maps makes the next reflective access rescan the class so that it picks up
		// accessors for the new attribute.
		_gettersByAttributeName = null; // force recalculation of getters on next attribute value access operation
		_settersByAttributeName = null; // force recalculation of setters on next attribute value access operation
		_addersByAttributeName = null; // force recalculation of adders on next attribute value access operation
	}

	/**
	 * After removing the attribute, the mapped column names are rebuilt from the attributes that
	 * remain instead of being edited in place.
	 */
	public void removeAttribute(AttributeDefinition attribute)
	{
		getAttributes(); // triggers initialization of _attributes list
		_attributes.remove(attribute);
		Collections.sort(_attributes, new AttributeComparator());

		_mappedColumnNames = null; // force recalculation
		getMappedColumnNames(); // triggers initialization

		_attributesByName.remove(attribute.getName().toLowerCase());

		_gettersByAttributeName = null; // force recalculation of getters on next attribute value access operation
		_settersByAttributeName = null; // force recalculation of setters on next attribute value access operation
		_addersByAttributeName = null; // force recalculation of adders on next attribute value access operation
	}

	/**
	 * Empties the list and index while keeping them non-null, so getAttributes does not rebuild
	 * them from configuration afterwards.
	 */
	public void removeAllAttributes()
	{
		getAttributes(); // triggers initialization of _attributes list
		_attributes.clear();

		_mappedColumnNames = null; // force recalculation
		getMappedColumnNames(); // triggers initialization

		_attributesByName.clear();

		_gettersByAttributeName = null; // force recalculation of getters on next attribute value access operation
		_settersByAttributeName = null; // force recalculation of setters on next attribute value access operation
		_addersByAttributeName = null; // force recalculation of adders on next attribute value access operation
	}

    /**
     * Instantiates the Java class reflectively and lets the new object apply its own defaults; an
     * instantiation failure is wrapped as a runtime exception.
     */
    @SuppressWarnings("unchecked")
	public E newInstance()
    {
        try
        {
            E object = (E)ClassUtil.newInstance(getJavaClass());
            object.setDefaults();
            return object;
        }
        catch (RMException e)
        {
            throw new RMRuntimeException(e);
        }
    }

 	/**
 	 * Default lookup: row-level and dataset security are both applied.
 	 */
 	public E findByKey(Serializable key)
	throws NoSuchObjectException
	{
		return findByKey(key, null, true, true);
	}

    public E findByKey(Serializable key, Collection<Attribute> eagerFetchAttributes)
        throws PersistenceException
    {
        return findByKey(key, eagerFetchAttributes, true, true);
    }

    /**
     * This overload turns row-level security off and applies dataset security only as the flag
     * says.
     */
    public E findByKey(Serializable key, boolean applyDataSecurity)
        throws NoSuchObjectException
    {
        return findByKey(key, null, false, applyDataSecurity);
    }

    public E findByKey(Serializable key, boolean applyRowLevelSecurity, boolean applyDataSecurity)
        throws NoSuchObjectException
    {
        return findByKey(key, null, applyRowLevelSecurity, applyDataSecurity);
    }

    /**
     * Builds an equality expression over the key attributes, adds optional security, and runs the
     * query.
     */
    private E findByKey(Serializable key, Collection<Attribute> eagerFetchAttributes, boolean applyRowLevelSecurity, boolean applyExtendedSecurity)
        throws NoSuchObjectException
	{
		Expression keyExpr = null;

		if (getKeyCount() == 0) {
			throw new RMRuntimeException("findByKey called on " + this + " but no key attributes are defined!");
		} else if (getKeyCount() == 1) {
			Attribute keyAttribute = getKeyAttribute();
			Object keyValue = keyAttribute.getType().toValue(key);
			keyExpr = getKeyAttribute().isEqualTo(keyValue);
		} else {
			// Composite key values are matched by position to the key attributes in sorted order:
			// for keys a and b and values 1 and 2 the expression is a = 1 AND b = 2.
			if (key instanceof CompositeKey) {
				int index = 0;
				for (Attribute keyAttribute : getKeyAttributes())
				{
			        Object keyValue = ((CompositeKey)key).getValue(index);
			        Expression subExpr = keyAttribute.isEqualTo(keyValue);
					
					if (keyExpr == null) {
						keyExpr = subExpr;
					} else {
						keyExpr = keyExpr.and(subExpr);						
					}
					
					index++;
				}
			} else {
				throw new RMRuntimeException("Expecting CompositeKey but received " + key.getClass().getName() + ", instead!");				
			}
		}

        ObjectQuery query = null;
        // The current row-level security condition, if there is one, is ANDed to the key
        // expression.
        if (applyRowLevelSecurity)
        {
            Expression rls = getRowLevelSecurity().getWhere();
            if (rls != null) {
            	keyExpr = keyExpr.and(rls);
            }
        }
        query = new ObjectQuery<E>(this).where(keyExpr);

        if (eagerFetchAttributes != null)
        {
            for (Attribute eagerAttribute : eagerFetchAttributes)
            {
                // attributes that are not AttributeDefinitions (e.g. from a search definition) cannot be fetched eagerly
                if (eagerAttribute instanceof AttributeDefinition) {
					query.setEager(eagerAttribute);
				}
			}
        }
        // Logically deleted rows stay visible, so an object can still be loaded by its key after a
        // logical delete.
        query.setShowLogicalDeletes(true);


        // Turning the dataset expression off lets the lookup reach objects of other accounts.
        if (!applyExtendedSecurity)
            query.setApplyDatasetExpression(false);


		ObjectList objects = query.execute();

        // No rows raises NoSuchObjectException; when several rows match, the first is returned.
        if (objects.size() == 0) {
			throw new NoSuchObjectException(getJavaClass(), key);
		} else if (objects.size() > 1) {
        }
        return (E)objects.get(0);
    }

	/**
	 * Collects the attributes flagged as part of the key, sorts them, and records the count;
	 * _keyAttribute is set only when exactly one is found.
	 */
	public synchronized List<Attribute> getKeyAttributes()
	{
		if (_keyAttributes == null)
		{
			ArrayList keyAttributes = new ArrayList();
			for (Attribute attribute : getAttributes())
			{
				if (attribute.isPartOfKey()) {
					keyAttributes.add(attribute);
				}
			}
		
			Collections.sort(keyAttributes, new AttributeComparator());
		
			if (keyAttributes.size() == 1) {
				_keyAttribute = (Attribute)keyAttributes.get(0);
			}
		
			_keyAttributes = keyAttributes;
			_keyCount = _keyAttributes.size();
		}

        return _keyAttributes;
    }

    /**
     * When a dataset security manager exists and there is no current application account,
     * inserting is refused unless the manager is a DefaultDatasetSecurityManager marked optional;
     * otherwise the insert data action decides.
     */
    public boolean isInsertable()
    {
        if (getSecurityManager() != null)
        {
            if (Application.getInstance().getApplicationAccountId() == null)
            {
                if (getSecurityManager() instanceof DefaultDatasetSecurityManager)
                {
                    if (!((DefaultDatasetSecurityManager)getSecurityManager()).isOptional()) {
                        return false;
                    }
                }
                else {
                    return false;
                }
            }
        }

		return createInsertAction().isAllowed();
    }

    /**
     * The edit action must be allowed in general and enabled for this particular object.
     */
    public boolean isUpdatable(Persistent object)
    {
        DataAction edit = createEditAction();
        return (edit.isAllowed() && edit.isEnabledFor(object));
    }

    public boolean isUpdatable()
    {
        DataAction edit = createEditAction();
        return edit.isAllowed();
    }

    public boolean isDeletable()
    {
        return createDeleteAction().isAllowed();
    }

	public boolean isDeletable(Persistent object)
	{
		DataAction delete = createDeleteAction();
		return (delete.isAllowed() && delete.isEnabledFor(object));
	}

	public boolean isAllowed()
	{
		return getBoolean(ALLOWED);
	}

	public void setAllowed(boolean allowed)
	{
		setBoolean(ALLOWED, allowed);
	}

	public boolean isAllowAll()
	{
		return getBoolean(ALLOW_ALL);
	}

	public void setAllowAll(boolean allowAll)
	{
		setBoolean(ALLOW_ALL, allowAll);
	}

    /**
     * Row-level security comes from the running Application; the double cast only adjusts the
     * generic type.
     */
    public ObjectQuery<E> getRowLevelSecurity()
    {
        return (ObjectQuery<E>)(ObjectQuery)Application.getInstance().getRowLevelSecurity(this);
    }

    public DataAction createInsertAction()
	{
		return getDataActionManager().createInsert();
	}

	public DataAction createEditAction()
	{
		return getDataActionManager().createEdit();
	}

	public DataAction createDeleteAction()
	{
		return getDataActionManager().createDelete();
    }

	@SuppressWarnings("unchecked")
	public <T extends DataAction> T createDataAction(Class<T> c)
	{		    
		return (T) getDataActionManager().createDataAction(c);
	}

	/**
	 * All data action checks and factories go through the manager tied to this definition.
	 */
	private DataActionManager getDataActionManager()
	{
	    return DataActionManager.getDataActionManager(this);
	}

	/**
	 * Derives the type from the return type of the reflective getter, so it works only for direct
	 * attribute names that have a getter.
	 */
	public Type getType(String name)
    {
        HashMap getters = getGettersByAttributeName();
        Method m = (Method)getters.get(name.toLowerCase());
        if (m == null) {
			throw new RMRuntimeException("Can not find a getter for " + name + "!");
		}

		return MetadataManager.getInstance().getType(m.getReturnType().getName());
    }

    /**
     * The -1 sentinel makes the first call count the key attributes.
     */
    public int getKeyCount()
    {
        if (_keyCount == -1) {
			getKeyAttributes();
		}
        return _keyCount;
    }
    
    /**
     * With one key attribute the identifier is its value; with exactly two the object itself is
     * returned; any other count throws.
     */
    public Serializable getIdentifier(Persistent object)
    {
		if (getKeyCount() == 1) {
			return (Serializable) object.getValue(getKeyAttribute());
        } else if (getKeyCount() == 2) {
			return object;
        } else {
			throw new RMRuntimeException(this + " has a key count of " + getKeyCount() + "!");
		}
    }
    
    /**
     * For anything other than a single key, builds a CompositeKey whose values follow the sorted
     * key attribute order, the same order findByKey expects.
     */
    public Serializable getPrimaryKey(Persistent object)
    {
		if (getKeyCount() == 1) {
			return getIdentifier(object);
        }
		
		CompositeKey key = new CompositeKey();
        for (Attribute keyAttr : getKeyAttributes())
        {
            key.addValue((Serializable)object.getValue(keyAttr));
        }
		return key;
    }
    
    /**
     * Throws UnsupportedOperationException whenever the key count is not exactly one, including
     * when there are no key attributes.
     */
    public Attribute getKeyAttribute()
	{
		if (_keyAttribute == null)
        {
            getKeyAttributes();

			if (_keyAttribute == null) {
				throw new UnsupportedOperationException(this + " has more than one key attribute: " + _keyAttributes);
			}
		}
		return _keyAttribute;
    }

	/**
	 * Looks the type up by class name and casts it, so a name that maps to a non-business type
	 * fails with ClassCastException.
	 */
	public static BusinessObjectDefinition<? extends Persistent> getInstance(String className)
	{
		return (BusinessObjectDefinition)MetadataManager.getInstance().getType(className);
    }

    public BaseForm createDefaultForm()
	{
        return FormManager.getFormManager(this).createDefaultForm();
    }

    public BaseTable createDefaultTable()
	{
        return TableManager.getTableManager(this).createDefaultTable();
    }

    public BaseTable createTable(Persistent object)
	{
		return TableManager.getTableManager(this).createTable(object);
	}

    public BaseForm createForm(Persistent object)
    {
        return FormManager.getFormManager(this).createForm(object);
    }

	public BaseForm createNamedForm(Persistent object, String formSimpleClassName)
	{
		return FormManager.getFormManager(this).createNamedForm(object, formSimpleClassName);
	}

	public BaseTable createNamedTable(Persistent object, String tableSimpleClassName)
	{
		return TableManager.getTableManager(this).createNamedTable(object, tableSimpleClassName);
	}

	public List<TableRegistryEntry> getTableRegistry()
	{
		return TableManager.getTableManager(this).getRegistry();
	}

	public List<FormRegistryEntry> getFormRegistry()
	{
		return FormManager.getFormManager(this).getRegistry();
	}

    public Collection<ObjectQuery<? extends Persistent>> getQueries()
    {
        return Application.getInstance().getQueries(this);
    }

	/**
	 * The running Application's list is preferred; without an Application the action manager's
	 * list is used.
	 */
	public List<DataAction> getDataActions()
	{
	    Application app = Application.getInstance();
	    
	    if (app != null) {	
	        return app.getDataActions(this);
		}
	    
	    return DataActionManager.getDataActionManager(this).getDataActions();
	}
    
    /**
     * Only SEQUENCE draws a value, using the configured generator value as the sequence name; the
     * other codes throw.
     */
    public long getNextSequence()
    {
        switch (getSequenceGeneratorType()) {
		case BusinessObjectDefinition.SEQUENCE:
			String sequenceName = getSequenceGeneratorValue();
			return SequenceManager.getInstance().getNextSequence(sequenceName);
		case BusinessObjectDefinition.ASSIGNED:
			throw new RMRuntimeException("Can't call getNextSequence when sequence generator type is set to ASSIGNED");
		case BusinessObjectDefinition.FOREIGN:
			throw new RMRuntimeException("Can't call getNextSequence when sequence generator type is set to FOREIGN");
		default:
			throw new RMRuntimeException();
        }
    }

	public Collection<BusinessProcess> getWorkflowDefinitionsForInserted(Persistent o)
	{
        Collection workflows = null;
        // The cached existence flag avoids a dataset lookup when no insert workflows exist.
        if (workflowDefinitionsForInsertedExist())
        {
            // With multiple customers enabled, the dataset of the object's account is used, or the
            // default dataset when the object has no account.
            if (ApplicationProperties.MULTI_CUSTOMER_ENABLED)
            {
                ApplicationAccount applicationAccount = o.getApplicationAccount();
                if (applicationAccount == null) {
					workflows = Dataset.getDefaultDataset().getWorkflowDefinitionsForInserted(this);
				} else {
					workflows = Dataset.getInstance(applicationAccount.getId()).getWorkflowDefinitionsForInserted(this);
				}
			}
            else {
				workflows = Dataset.getDefaultDataset().getWorkflowDefinitionsForInserted(this);
			}
		}
        else {
			workflows = new ArrayList(0);
		}

		return workflows;
	}

	public Collection<BusinessProcess> getWorkflowDefinitionsForUpdated(Persistent o)
	{
        Collection workflows = null;
        if (workflowDefinitionsForUpdatedExist())
        {
            if (ApplicationProperties.MULTI_CUSTOMER_ENABLED)
            {
                ApplicationAccount applicationAccount = o.getApplicationAccount();
                if (applicationAccount == null) {
					workflows = Dataset.getDefaultDataset().getWorkflowDefinitionsForUpdated(this);
				} else {
					workflows = Dataset.getInstance(applicationAccount.getId()).getWorkflowDefinitionsForUpdated(this);
				}
			}
            else {
				workflows = Dataset.getDefaultDataset().getWorkflowDefinitionsForUpdated(this);
			}
		}
        else {
			workflows = new ArrayList(0);
		}
		return workflows;
	}

	/**
	 * Unlike the insert and update variants, the account comes from the current Application rather
	 * than an object, and a new list is always returned.
	 */
	public List<BusinessProcess> getWorkflowDefinitionsForAction(DataAction dataAction)
	{
        Collection workflows = null;

        if (workflowDefinitionsForActionExist(dataAction))
        {
            if (ApplicationProperties.MULTI_CUSTOMER_ENABLED)
            {
                String aaId = Application.getInstance().getApplicationAccountId();
                if (aaId == null) {
					workflows = Dataset.getDefaultDataset().getWorkflowsForAction(dataAction);
				} else {
					workflows = Dataset.getInstance(aaId).getWorkflowsForAction(dataAction);
				}
			}
            else {
				workflows = Dataset.getDefaultDataset().getWorkflowsForAction(dataAction);
			}
		}
        else {
			workflows = new ArrayList(0);
		}

		return new ArrayList<BusinessProcess>(workflows);
	}

    /**
     * Counts active workflow definitions for this class that fire on insert or insupd; the dataset
     * expression is off so all accounts are counted, and the answer is cached until
     * refreshWorkflowFlags.
     */
    public synchronized boolean workflowDefinitionsForInsertedExist()
	{
        if (_workflowDefinitionsForInsertedExist == null)
        {
            List eventTypes = new ArrayList();
            eventTypes.add("insert");
            eventTypes.add("insupd");

            Expression expr = BusinessProcess.BUSINESS_OBJECT_CLASS_NAME.isEqualTo(getClassName()).and(BusinessProcess.TYPE.isEqualTo("workdef").and(
            										BusinessProcess.STATUS.isEqualTo("active").and(
            										BusinessProcess.EVENT.isContainedIn(eventTypes))));
            AttributeQuery query = new AttributeQuery(BusinessProcess.DEFINITION, null, AttributeOperator.COUNT).where(expr);
            query.setApplyDatasetExpression(false);
            _workflowDefinitionsForInsertedExist = (((Number) query.execute().get(0)).intValue() > 0);
        }
        return _workflowDefinitionsForInsertedExist;
	}

	/**
	 * Same count as the insert variant but for the update and insupd events.
	 */
	private synchronized boolean workflowDefinitionsForUpdatedExist()
	{
		if (_workflowDefinitionsForUpdatedExist == null)
        {
            List eventTypes = new ArrayList();
            eventTypes.add("update");
            eventTypes.add("insupd");

            Expression expr = BusinessProcess.BUSINESS_OBJECT_CLASS_NAME.isEqualTo(getClassName()).and(BusinessProcess.TYPE.isEqualTo("workdef").and(
                    BusinessProcess.STATUS.isEqualTo("active").and(
                    BusinessProcess.EVENT.isContainedIn(eventTypes))));
            AttributeQuery query = new AttributeQuery(BusinessProcess.DEFINITION, null, AttributeOperator.COUNT).where(expr);
            query.setApplyDatasetExpression(false);
            _workflowDefinitionsForUpdatedExist = (((Number) query.execute().get(0)).intValue() > 0);
        }
        return _workflowDefinitionsForUpdatedExist;
	}

	/**
	 * Loads once the distinct data action refs that have active action-triggered workflow
	 * definitions for this class, then checks the given action's ref against that list.
	 */
	public synchronized boolean workflowDefinitionsForActionExist(DataAction dataAction)
    {
        if (_actionRefsForWhichWorkflowsDefined == null)
        {
            AttributeQuery query = new AttributeQuery(
                BusinessProcess.DEFINITION, BusinessProcess.DATA_ACTION).where(BusinessProcess.TYPE.isEqualTo("workdef").and(
                                                                        BusinessProcess.STATUS.isEqualTo("active").and(
                                                                        BusinessProcess.BUSINESS_OBJECT_CLASS_NAME.isEqualTo(getClassName()).and(
                                                                        BusinessProcess.EVENT.isEqualTo("action")))));
            query.setApplyDatasetExpression(false);
            query.setDistinct(true);
            _actionRefsForWhichWorkflowsDefined = (List<String>)query.execute();
        }

        return _actionRefsForWhichWorkflowsDefined.contains(dataAction.getRef());
    }

    /**
     * True as soon as update workflow definitions exist; otherwise counts active workflow-type
     * processes for this class, and caches the result.
     */
    public synchronized boolean activeWorkflowsExistOrUpdateWorkflowsDefined()
	{
		if (_activeWorkflowsExistOrUpdateWorkflowsDefined == null)
        {
            if (workflowDefinitionsForUpdatedExist()) {
				_activeWorkflowsExistOrUpdateWorkflowsDefined = true;
			} else
            {
                AttributeQuery query = new AttributeQuery(BusinessProcess.DEFINITION, null, AttributeOperator.COUNT). where(BusinessProcess.TYPE.isEqualTo("workflow").and(
                                                                                                                    BusinessProcess.STATUS.isEqualTo("active").and(
                                                                                                                    BusinessProcess.BUSINESS_OBJECT_CLASS_NAME.isEqualTo(getClassName()))));
                query.setApplyDatasetExpression(false);
                _activeWorkflowsExistOrUpdateWorkflowsDefined = (((Number) query.execute().get(0)).intValue() > 0);
            }
        }
        return _activeWorkflowsExistOrUpdateWorkflowsDefined;
	}

	/**
	 * Caches the distinct ids of groups that have explicit object assignments for this class, then
	 * checks the given group's id against them.
	 */
	public synchronized boolean anyExplicitlyAssignedObjects(Group group)
    {
        if (_groupIdsWithExplicitlyAssignedObjects == null)
        {
            AttributeQuery query = AdfGroupObject.select(
                  AdfGroupObject.group().id()).where(
                  AdfGroupObject.OBJECT_CLASS_NAME.isEqualTo(getClassName()));
            query.setDistinct(true);
            _groupIdsWithExplicitlyAssignedObjects = (List<Long>)query.execute();
        }
        return _groupIdsWithExplicitlyAssignedObjects.contains(group.getId());
    }

	public synchronized void refreshExplicitlyAssignedObjectsFlags()
	{
		refreshExplicitlyAssignedObjectsFlags(true);
	}

	/**
	 * Clears the cached group ids; with notify true an event carrying the class name is also
	 * broadcast, while false clears only this instance.
	 */
	public synchronized void refreshExplicitlyAssignedObjectsFlags(boolean notify)
	{
		_groupIdsWithExplicitlyAssignedObjects = null;
        if (notify) {
			EventType.REFRESH_EXPLICITLY_ASSIGNED_OBJECTS_FLAGS.broadcast(getClassName());
		}
	}

	public synchronized void refreshWorkflowFlags()
	{
		refreshWorkflowFlags(true);
	}

	/**
	 * Clears all four workflow caches, has Dataset refresh its own flags for this definition, and
	 * optionally broadcasts the change.
	 */
	public synchronized void refreshWorkflowFlags(boolean notify)
	{
		_workflowDefinitionsForInsertedExist = null;
		_workflowDefinitionsForUpdatedExist = null;
		_activeWorkflowsExistOrUpdateWorkflowsDefined = null;
		_actionRefsForWhichWorkflowsDefined = null;

		Dataset.refreshWorkflowFlags(this);

		if (notify) {
			EventType.REFRESH_WORKFLOW_FLAGS.broadcast(getClassName());
		}
	}

	/**
	 * Forces the combined workflow flag to true without a query; the next refreshWorkflowFlags
	 * resets it.
	 */
	public synchronized void setActiveWorkflowExists()
    {
        _activeWorkflowsExistOrUpdateWorkflowsDefined = true;
    }

	/**
	 * Null stays null and an instance of the Java class is returned as is; any other Serializable
	 * is treated as a key and loaded without row-level security but with dataset security.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Object toValue(Object value)
	{
		if (value == null) {
			return null;
        }

        if (getJavaClass().isAssignableFrom(value.getClass())) {
            return value;
        }

        if (value instanceof Serializable)
        {
            try
            {
                return findByKey((Serializable)value, null, false, true);
            }
            catch (NoSuchObjectException e)
            {
                throw new RMRuntimeException(e);
            }
        }

        throw new RMRuntimeException("Unable to convert '" + value + "' into a " + getName() + "!");
    }

	/**
	 * Forces the key attributes to be computed, ignoring the exception thrown when the count is
	 * not one, and then reports true only for more than one key attribute.
	 */
	public boolean hasCompositeKey()
	{
		try
		{
			this.getKeyAttribute();
		}
		catch (UnsupportedOperationException uoe)
		{
		}

		if (_keyAttributes != null) {
			return _keyAttributes.size() > 1;
		} else if (_keyAttribute != null) {
			return false;
        } else {
			return false;
		}
    }

    /**
     * The manager can be set once; a second call throws.
     */
    public void setSecurityManager(DatasetSecurityManager datasetSecurityManager)
    {
        if (_securityManager != null) {
			throw new RMRuntimeException("Already set a DatasetSecurityManager on " + this + "!");
		}

		_securityManager = datasetSecurityManager;
        _securityManagerInitialized = true;
    }

	public void setDefaults(Persistent object)
    {
        // An explicit default always wins; without one, defaults depend only on the attribute
        // name, and attributes not named below are left unset.
        for (Attribute attribute : getAttributes())
        {
            Object defaultValue = attribute.getDefault();
            if (defaultValue != null) {
				object.setValue(attribute, defaultValue);
			}
            else if (!attribute.getName().equals("creationDate") && !attribute.getName().equals("modificationDate"))
            {
                // recordState starts at zero in the Java type the attribute declares; other types
                // are left unset.
                if (attribute.getName().equals("recordState"))
                {
                    if (attribute.getType().getJavaClass() == Integer.class) {
						object.setValue(attribute, new Integer(0));
					}
                    else if (attribute.getType().getJavaClass() == Double.class) {
						object.setValue(attribute, new Double(0.0));
					}
                }
                else if (attribute.getName().equals("createdBy") && Application.getInstance() != null && Application.getInstance().getUserId() != null)
                {
                    if (attribute.getType() == ApplicationUser.DEFINITION) {
						object.setValue(attribute, Application.getInstance().getApplicationUser());
					}
                }
                else if (attribute.getName().equals("modifiedBy") && Application.getInstance() != null && Application.getInstance().getUserId() != null)
                {
                    if (attribute.getType() == ApplicationUser.DEFINITION) {
						object.setValue(attribute, Application.getInstance().getApplicationUser());
					}
                }
                else if (attribute.getName().equals("currency"))
                {
                    if (attribute.getType() == Currency.DEFINITION) {
						object.setValue(attribute, Currency.getInstance());
					}
                }
            }
            else if (attribute.getType() == SimpleType.DATE) {
				object.setValue(attribute, new Date());
			}
        }
        // After attribute defaults, the dataset security manager applies its own defaults to the
        // object.
        DatasetSecurityManager securityManager = getSecurityManager();

		if (securityManager != null)
		{
			// ADF_GROUP objects get no security defaults while the system is not yet initialized
			if (SystemInitializer.isInitialized() || !_bod.getClassName().equals(AdfGroup.class.getName()))
			{
				securityManager.setDefaults(object);
			}
        }
    }

	/**
	 * Returns null when no security manager is set; otherwise the manager derives the expression
	 * from the current one.
	 */
	public Expression getDatasetExpression(Expression current)
    {
        DatasetSecurityManager securityManager = getSecurityManager();
        if (securityManager != null) {
			return securityManager.getDatasetExpression(current);
		} else {
			return null;
		}
	}

    public ApplicationAccount getApplicationAccount(Persistent object)
    {
        DatasetSecurityManager securityManager = getSecurityManager();
        if (securityManager != null) {
			return securityManager.getApplicationAccount(object);
        } else {
			return null;
		}
    }

    /**
     * Returns the manager given to setSecurityManager, or null when none was set.
     */
    public DatasetSecurityManager getSecurityManager()
    {
        if (!_securityManagerInitialized)
        {
            _securityManagerInitialized = true;
        }

		return _securityManager;
    }

	@Override
	public String toString()
	{
		return getName().toString();
	}

	/**
	 * Both display methods delegate to the evaluators created in the constructors, which read this
	 * definition.
	 */
	public String toString(Persistent object)
	{
		return (String)_toStringEvaluator.toString(object);
	}

	public String toTreeString(Persistent object)
	{
		return (String)_toTreeStringEvaluator.toString(object);
	}

    public ObjectQuery<E> select()
	{
		return new ObjectQuery<E>(this);
	}

	public boolean isTableRegistered(BaseTable table)
	{
		// A null or empty registry always gives false; with entries, a null table gives true.
		List registry = TableManager.getTableManager(this).getRegistry();
        if (registry != null && !registry.isEmpty())
        {
            // For objects with extended business objects, the registry may hold a parent table rather than
            // the child class's table; a table assignable to a registered one is treated as "registered".
            if (table == null) {
				return true;
			} else {
				for (TableRegistryEntry registryEntry : (List<TableRegistryEntry>)registry)
				{
					if (registryEntry.getTableClass().isAssignableFrom(table.getClass())) {
						return true;
					}
				}
			}
		}
        return false;
    }

    public boolean isTableRegistered()
    {
        return isTableRegistered(null);
    }

	String getDisplayImpl()
    {
        return getString(DISPLAY_IMPL);
    }

    private void setDisplayImpl(String displayImpl)
    {
        setString(DISPLAY_IMPL, displayImpl);
    }

	String getTreeDisplayImpl()
    {
        return getString(TREE_DISPLAY_IMPL);
    }

    private void setTreeDisplayImpl(String treeDisplayImpl)
    {
        setString(TREE_DISPLAY_IMPL, treeDisplayImpl);
    }

	private void setDownloadLimit(int downloadLimit)
	{
		setInt(DOWNLOAD_LIMIT, downloadLimit);
	}

    /**
     * A stored limit of 0 is read as unset and yields 10000; any other value, such as 500, is
     * returned unchanged.
     */
    public int getDownloadLimit()
    {
        int downloadLimit = getInt(DOWNLOAD_LIMIT);
        if (downloadLimit == 0) {
			return DOWNLOADLIMIT;
		} else {
			return downloadLimit;
		}
    }

    private void setEnableTickets(boolean enableTickets)
    {
        setBoolean(ENABLE_TICKETS, enableTickets);
    }

    public Boolean isEnableTickets()
    {
        return (Boolean)getValue(ENABLE_TICKETS);
    }

    /**
     * Attributes typed as java.lang.Object or java.io.Serializable are moved to the end; the rest
     * are sorted with DefaultComparator and come first.
     */
    public ArrayList<Attribute> getReorderedAttributes()
    {
        ArrayList attributes = getAttributes();
        ArrayList reorderedAttributes = new ArrayList();
        ArrayList objectAttributes = new ArrayList();

        for (Attribute attribute : (ArrayList<Attribute>)attributes)
        {
            if (attribute.getType().getClassName().equals(Object.class.getName()) ||
                    attribute.getType().getClassName().equals(Serializable.class.getName())) {
				objectAttributes.add(attribute);
			} else {
				reorderedAttributes.add(attribute);
			}
        }
        Collections.sort(reorderedAttributes, new DefaultComparator());
        if (!objectAttributes.isEmpty()) {
			reorderedAttributes.addAll(objectAttributes);
		}
		return reorderedAttributes;
    }

    /**
     * Cached column list collected in reordered-attribute order; only AttributeDefinition
     * instances contribute columns.
     */
    public List<String> getMappedColumnNames()
    {
        if (_mappedColumnNames == null)
        {
            _mappedColumnNames = new ArrayList<String>();
            for (Attribute attr : getReorderedAttributes())
            {
                if (attr instanceof AttributeDefinition) {
					_mappedColumnNames.addAll(((AttributeDefinition)attr).getMappedColumnNames());
				}
            }
		}
        return _mappedColumnNames;
	}

	/**
	 * Java serialization writes a proxy holding only the class name instead of this definition.
	 */
	private Object writeReplace()
		throws ObjectStreamException
	{
		return new BusinessObjectDefinitionProxy(getClassName());
	}

	/**
	 * Adds the definition to the merge list and adopts its class name when none is set yet or when
	 * the new definition extends the current class. For example, current class A plus a definition
	 * of B extending A switches to B and records A as extended.
	 */
	public void updateFrom(com.jalvolio.adf.BusinessObjectDefinition bod)
	{
		if (_bods == null) {
			_bods = new ArrayList<com.jalvolio.adf.BusinessObjectDefinition>();
		}

		_bods.add(bod);

		if ((getClassName() == null) || ((bod.getExtends() != null) && (bod.getExtends().equals(getClassName()))))
		{
			setClassName(bod.getClassName());
			_extends = bod.getExtends();
		}

	}

	/**
	 * Changing the class invalidates everything derived from it, so attributes, column names and
	 * accessor maps are cleared and rebuilt on next use.
	 */
	@Override
	protected void setClassName(String className)
	{
		super.setClassName(className);

		_attributes = null;
		_mappedColumnNames = null;
		_attributesByName = null;
		_gettersByAttributeName = null;
		_settersByAttributeName = null;
		_addersByAttributeName = null;
	}

	/**
	 * The Application's verdict comes first; only when it is false is the TOP_LEVEL property read,
	 * and a missing value counts as false.
	 */
	public boolean isTopLevel()
	{
	    if (Application.getInstance() == null) {
	        return false;
	    }
	    
	    Boolean topLevel = Application.getInstance().isTopLevelBusinessObject(this);
	    if (topLevel == false) {
	        topLevel = (Boolean)getValue(TOP_LEVEL);
	        if (topLevel == null) {
	            topLevel = false;
	        }
	    }
	    
		return topLevel;
	}

	/**
	 * Uses attributes flagged top-level; when none are flagged, derives them once from the default
	 * table and form and saves the result.
	 */
	public Collection<Attribute> getTopLevelAttributes()
	{
		Collection topLevelAttributes = new ArrayList();

		for (Attribute attribute : getAttributes())
		{
			if (attribute instanceof AttributeDefinition) {
				if (((AttributeDefinition)attribute).isTopLevel()) {
					topLevelAttributes.add(attribute);
				}
			}
		}

		if (topLevelAttributes.isEmpty())
		{
			// derive the top-level attributes from the default table and form, as seen by the default role
			s_log.debug("lazily initializing top-level attributes...");
			Group defaultRole = DefaultRole.getInstance();
			// The default role is applied temporarily so the table and form show what that role
			// sees; the finally block restores the assigned groups even if building fails.
			Application.getInstance().getSecurityManager().setGroup(defaultRole);

			try
			{
				try
				{
					BaseTable table = createDefaultTable();
					// A failure while building or validating either the table or the form is
					// swallowed, so the other can still contribute attributes.
					table.validate();
					for (Attribute attribute : table.getAttributes())
					{
						Attribute rootAttribute = attribute.getRootAttribute();
						// Paths are reduced to their root attribute, and the contains check keeps
						// each root only once.
						if (!topLevelAttributes.contains(rootAttribute)) { topLevelAttributes.add(rootAttribute); }
					}
				}
				catch (Throwable t) {}

				try
				{
					BaseForm form = createDefaultForm();
					form.validate();
					for (Attribute attribute : form.getControlMap().keySet())
					{
						Attribute rootAttribute = attribute.getRootAttribute();
						if (!topLevelAttributes.contains(rootAttribute)) { topLevelAttributes.add(rootAttribute); }
					}
				}
				catch (Throwable t) {}
			}
			finally
			{
				Application.getInstance().getSecurityManager().revertToAssignedGroups();
			}

			// Saving marks the derived attributes on the role, so the next call finds them flagged
			// and skips this derivation.
			saveTopLevelAttributes(defaultRole, topLevelAttributes);
		}

		return topLevelAttributes;
	}

    /**
     * Flags each AttributeDefinition as top-level on the role and commits once; the annotation
     * asks for rollback on any Throwable.
     */
    @Transactional(propagation = Propagation.REQUIRED,rollbackFor = {java.lang.Throwable.class})
	public void saveTopLevelAttributes(Group defaultRole, Collection<Attribute> topLevelAttributes)
	{
        for (Attribute attribute : topLevelAttributes)
        {
            if (attribute instanceof AttributeDefinition) {
				defaultRole.setValue(attribute, AttributeDefinition.TOP_LEVEL, Boolean.TRUE);
			}
        }
        defaultRole.commit();
	}

	public Attribute self()
	{
		return new SelfAttribute(this);
	}

	/**
	 * Linear scan that returns the first AttributeDefinition whose ref equals the argument, or
	 * null.
	 */
	public Object getAttributeByRef(String ref)
	{
        for (Attribute attribute : getAttributes())
        {
            if (attribute instanceof AttributeDefinition) {
				if (((AttributeDefinition)attribute).getRef().equals(ref)) {
					return attribute;
				}
			}
        }
		return null;
	}

	/**
	 * Defaults to a one-element list holding the sort attribute, with the search-attribute
	 * fallback, or an empty list when there is none; the list is cached after the first call.
	 */
	public synchronized List<Attribute> getToStringAttributes()
	{
		if (_toStringAttributes == null)
		{
			_toStringAttributes = new ArrayList<Attribute>();

			if (getSortByAttribute(true) != null) {
				_toStringAttributes.add(getSortByAttribute(true));
			}
		}

		return _toStringAttributes;
	}

	/**
	 * Replaces the contents of the cached list in place with the given attributes.
	 */
	public synchronized void setToStringAttributes(Attribute... attributes)
	{
		if (_toStringAttributes == null) {
			_toStringAttributes = new ArrayList<Attribute>();
		} else {
			_toStringAttributes.clear();
		}

		for (Attribute attribute : attributes) {
			_toStringAttributes.add(attribute);
		}
	}

	/**
	 * Sets the current date only when the type defines modificationDate; the lookup result is
	 * cached, even when it is null.
	 */
	public void updateModificationDate(Persistent object)
	{
		Attribute modificationDateAttribute = getModificationDateAttribute();

		if (modificationDateAttribute != null) {
			object.setValue(modificationDateAttribute, new Date());
		}
    }

	private Attribute getModificationDateAttribute()
	{
		if (!_modificationDateAttributeInitialized)
		{
			if (isAttributeDefined("modificationDate")) {
				_modificationDateAttribute = getAttribute("modificationDate");
			}

			_modificationDateAttributeInitialized = true;
		}

		return _modificationDateAttribute;
	}

	/**
	 * Sets the current user only when the attribute exists, has ApplicationUser type and a user is
	 * logged in.
	 */
	public void updateModifiedBy(Persistent object)
	{
		Attribute modifiedByAttribute = getModifiedByAttribute();

		if (modifiedByAttribute != null &&
			modifiedByAttribute.getType() == ApplicationUser.DEFINITION &&
			Application.getInstance() != null &&
			Application.getInstance().getUserId() != null) {
			object.setValue(modifiedByAttribute, Application.getInstance().getApplicationUser());
		}
    }

	private Attribute getModifiedByAttribute()
	{
		if (!_modifiedByAttributeInitialized)
		{
			if (isAttributeDefined("modifiedBy")) {
				_modifiedByAttribute = getAttribute("modifiedBy");
			}

			_modifiedByAttributeInitialized = true;
		}

		return _modifiedByAttribute;
	}

	/**
	 * Looks workflow definitions up by name in the dataset of the object's account, or the default
	 * dataset without one; a null name gives an empty list. Unlike the insert and update lookups,
	 * this one does not check the multi-customer setting.
	 */
	public Collection<BusinessProcess> getNextWorkflowDefinitionsToExecute(Persistent o, String nextWorkflowToExecuteName)
	{
		Collection workflows = null;
        ApplicationAccount applicationAccount = o.getApplicationAccount();
        if (nextWorkflowToExecuteName != null) {
			if (applicationAccount == null) {
				workflows = Dataset.getDefaultDataset().getWorkflowDefinitionsByName(nextWorkflowToExecuteName);
			} else {
				workflows = Dataset.getInstance(applicationAccount.getId()).getWorkflowDefinitionsByName(nextWorkflowToExecuteName);
			}
		} else {
			workflows = new ArrayList(0);
		}
		return workflows;
	}

    /**
     * Opens the Lucene index folder for this type as a memory-mapped directory; an IOException
     * becomes a SearchException.
     */
    public Directory getSearchDirectory() throws SearchException
    {
        try
        {
            return new MMapDirectory(getSearchDirectoryFile());
        }
        catch (IOException e)
        {
            throw new SearchException(e);
        }
    }

    /**
     * The index folder is home/data/indexes/<searchType>, so a search type must be set before
     * calling.
     */
    public File getSearchDirectoryFile()
    {
        File home = ApplicationProperties.getJalvolioHome();
        File data = new File(home, "data");
        File indexes = new File(data, "indexes");
        return new File(indexes, getSearchType());
    }

    public String getSearchType()
    {
        return _searchType;
    }

    /**
     * Also registers this definition globally under the search type for getBySearchType.
     */
    public void setSearchType(String searchType)
    {
        _searchType = searchType;
        s_businessObjectDefinitionsBySearchType.put(searchType, this);
    }

    public void setIndexBuilder(Class<? extends IndexBuilder> indexBuilder)
    {
        _indexBuilder = indexBuilder;
    }

    public boolean isSearchable()
    {
        return getSearchType() != null;
    }

    public static BusinessObjectDefinition<? extends Persistent> getBySearchType(String searchType)
    {
        return s_businessObjectDefinitionsBySearchType.get(searchType);
    }

    /**
     * The classpath query is loaded once and cached.
     */
    public synchronized String getQuery() throws SearchException
    {
        if (_query == null) {
            _query = createQuery();
        }
        return _query;
    }

    /**
     * Reads the first search_index row for this search type and account; when none exists the
     * classpath query is used. Every [AA_ID] placeholder is then replaced with the account id.
     */
    public String getQuery(String aaId) throws SearchException
    {
        final String AA_ID = "[AA_ID]";
        String query = null;

        // Both values are passed through escapeLiteral before being placed inside the quoted SQL
        // literals.
        ResultSet rs = JDBCUtil.executeQuery("select search_sql from search_index where " +
        		"entity_type = '" + escapeLiteral(getSearchType()) + "' and aa_id = '" + escapeLiteral(aaId) + "'");
        if (rs.getRowCount() > 0) {
            query = rs.getRow(0).getString(0);
        }

        if (query == null) {
            query = getQuery();
        }

        return StringUtil.replace(query, AA_ID, aaId);
    }

    // Doubles single quotes so the value can be embedded in a SQL string literal.
    private static String escapeLiteral(String value)
    {
        // For example O'Brien becomes O''Brien; a null passes through and string concatenation
        // then turns it into the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Reads the SQL resource named after the search type and replaces tabs with spaces; a read
     * failure becomes a SearchException.
     */
    private String createQuery() throws SearchException
    {
        try
        {
            String resource = "com/jalvolio/search/sql/" + getSearchType() + ".sql";
            String query = StreamUtil.getString(resource);
            return StringUtil.replace(query, "\t", " ");
        }
        catch (RMException e)
        {
            throw new SearchException(e);
        }
    }

    /**
     * Wraps the account's query in a primary key filter, then fills in the key literal for the
     * [KEY] placeholder.
     */
    public synchronized String getQuery(String aaId, String key) throws SearchException
    {
        final String KEY = "[KEY]";

        String pkQuery = createPrimaryKeyQuery(getQuery(aaId));
        return StringUtil.replace(pkQuery, KEY, toKeyLiteral(key));
    }

    // Renders the key for the primary key query: quoted keys are escaped, numeric keys must be numbers.
    private String toKeyLiteral(String key)
    {
        // A quoted key is only escaped, because createPrimaryKeyQuery already puts quotes around
        // the placeholder.
        if (key == null || isKeyQuoted()) {
            return escapeLiteral(key);
        }
        // A numeric key is trimmed and must parse as a BigDecimal: " 42 " becomes 42, while 42abc
        // throws.
        String trimmed = key.trim();
        try
        {
            new BigDecimal(trimmed);
        }
        catch (NumberFormatException e)
        {
            throw new RMRuntimeException("Key '" + key + "' is not a valid numeric key for " + this, e);
        }
        return trimmed;
    }

    /**
     * Counts the rows of the account query by wrapping it as a derived table; the MYSQL dialect
     * also receives an alias for that table.
     */
    public String getCountQuery(String aaId) throws SearchException
    {
        StringBuffer countQuery = new StringBuffer();
        countQuery.append("SELECT COUNT(*) FROM (");
        countQuery.append(getQuery(aaId));
        countQuery.append(")");

        if (DatabaseDialect.getDialect() == DatabaseDialect.MYSQL) {
            countQuery.append(" as t ");
        }

        return countQuery.toString();
    }


    /**
     * Produces SELECT * FROM (query) WHERE PK = [KEY], or '[KEY]' when the key is quoted, so the
     * inner query must expose a column named PK.
     */
    private String createPrimaryKeyQuery(String query) throws SearchException
	{
		StringBuffer pkQuery = new StringBuffer();
        pkQuery.append("SELECT * FROM (");
        pkQuery.append(query);
        pkQuery.append(") ");

        if (DatabaseDialect.getDialect() == DatabaseDialect.MYSQL) {
            pkQuery.append("as t ");
        }

        pkQuery.append("WHERE PK = ");
        if (isKeyQuoted()) {
			pkQuery.append("'[KEY]'");
        } else {
			pkQuery.append("[KEY]");
		}

		return pkQuery.toString();
	}

	/**
	 * Keys of non-numeric attributes are quoted; this goes through getKeyAttribute, so a composite
	 * key throws.
	 */
	private boolean isKeyQuoted()
	{
		return !getKeyAttribute().isNumeric();
	}

    public void setAllowUserToResubmitWorkflow(boolean allowUserToRestartWorkflow)
    {
        _allowUserToResubmitWorkflow = allowUserToRestartWorkflow;
    }

    public boolean allowUserToResubmitWorkflow()
    {
        return _allowUserToResubmitWorkflow;
    }

    public void setExpansionAttributes(List<Attribute> expansionAttributes)
    {
        _expansionAttributes = expansionAttributes;
    }

    public boolean expands()
    {
        return _expansionAttributes != null && !_expansionAttributes.isEmpty();
    }

    public List<Attribute> getExpansionAttributes()
    {
        return _expansionAttributes;
    }

    public void setObsolete(boolean obsolete)
    {
        _obsolete = obsolete;
    }

    public boolean isObsolete()
    {
        return _obsolete;
    }

    public void setHighVolume(boolean highVolume)
    {
        _highVolume = highVolume;
    }

    public boolean isHighVolume()
    {
        return _highVolume;
    }

    public void setSegmentedByCustomer(boolean segmentedByCustomer)
	{
		_segmentedByCustomer = segmentedByCustomer;
	}

	public boolean isSegmentedByCustomer()
	{
		return _segmentedByCustomer;
	}

    public void setBatchUploadable(boolean batchUploadable)
    {
        _batchUploadable = batchUploadable;
    }

    public boolean isBatchUploadable()
    {
        return _batchUploadable;
    }

	public void setWebServiceEnabled(boolean webServiceEnabled)
	{
		_webServiceEnabled = webServiceEnabled;
	}

	public boolean isWebServiceEnabled()
	{
		return _webServiceEnabled;
	}

	public void setCloneable(boolean cloneable)
	{
		_cloneable = cloneable;
	}

	public boolean isCloneable()
	{
		return _cloneable;
	}

	public void setCanBeSavedAsTemplate(boolean canBeSavedAsTemplate)
	{
		_canBeSavedAsTemplate = canBeSavedAsTemplate;
	}

	public boolean canBeSavedAsTemplate()
	{
		return _canBeSavedAsTemplate;
	}

	public void setCanCloneMultipleObjects(boolean canCloneMultipleObjects)
	{
		_canCloneMultipleObjects = canCloneMultipleObjects;
	}

	public boolean canCloneMultipleObjects()
	{
		return _canCloneMultipleObjects;
	}

	public void setSupportsExplicitRLS(boolean supportsExplicitRLS)
	{
		_supportsExplicitRLS = supportsExplicitRLS;
	}

	public boolean supportsExplicitRLS()
	{
		return _supportsExplicitRLS;
	}

	public void setPurgeable(boolean purgeable)
	{
		_purgeable = purgeable;
	}

	public boolean isPurgeable()
	{
		return _purgeable;
	}

	public void setBulkUpdateable(boolean bulkUpdateable)
	{
		_bulkUpdateable = bulkUpdateable;
	}

	public boolean isBulkUpdateable()
	{
		return _bulkUpdateable;
	}

	public void setTableCanBeCloned(boolean tableCanBeCloned)
	{
		_tableCanBeCloned = tableCanBeCloned;
	}

	public boolean canTableBeCloned()
	{
		return _tableCanBeCloned;
	}

    public String getExtends()
    {
        return _extends;
    }
   
    public IndexBuilder getIndexBuilder()
    {
        if (_indexBuilder == null)
        {
            return new IndexBuilder(this);
        }
        else
        {
            try
            {
                return (IndexBuilder)ClassUtil.newInstance(_indexBuilder);
            }
            catch (RMException e)
            {
                throw new RMRuntimeException(e);
            }
        }
    }

    public boolean isShowLogicalDeletes()
	{
		return _showLogicalDeletes;
	}

	public void setShowLogicalDeletes(boolean showLogicalDeletes)
	{
		this._showLogicalDeletes = showLogicalDeletes;
	}

	public void setAssignedGeneratorSequenceType(boolean isAssignedGeneratorSequenceType)
	{
		_isAssignedGeneratorSequenceType = isAssignedGeneratorSequenceType;
	}
	
	public boolean isAssignedGeneratorSequenceType()
	{
		return _isAssignedGeneratorSequenceType;
	}

	/**
	 * Only STRING attributes are checked; a size of zero or less falls back to 3999. For example,
	 * a 4000-character value on an unsized attribute throws, and so does 51 characters on size 50.
	 */
	public static void validateAttributeSize(Attribute attribute, int valueLength)
	{
		if (attribute.getType() == SimpleType.STRING)
		{
			int size = 3999;
			if (attribute.getSize() > 0) { size = attribute.getSize();}

			if (valueLength > size)
			{
				throw new AttributeValidationException(MessageAdministration.VALUE_IS_TOO_LONG_FOR_ATTRIBUTE.args(attribute.getFormLabel(), size));
			}
		}
	}

	/**
	 * Creates the set on first use and returns the live set, so callers can add to it.
	 */
	public Set<Attribute> getSkipValidationOnSearchAttributes()
	{
		if (_skipValidationOnSearchAttributes==null){
			_skipValidationOnSearchAttributes=new HashSet<Attribute>();
		}

		return _skipValidationOnSearchAttributes;
	}

	public void setSkipValidationOnSearchAttributes(Attribute... attributes)
	{
		if (_skipValidationOnSearchAttributes==null){
			_skipValidationOnSearchAttributes=new HashSet<Attribute>();
		}else{
			_skipValidationOnSearchAttributes.clear();
		}

		for (Attribute attribute : attributes)
		{
			_skipValidationOnSearchAttributes.add(attribute);
		}
	}

	/**
	 * An attribute is validated unless it is in the skip set.
	 */
	public boolean shouldValidateSearchAttribute(Attribute attribute)
	{
		if (_skipValidationOnSearchAttributes == null){
			_skipValidationOnSearchAttributes=new HashSet<Attribute>();
		}

		boolean result = true;

		if (_skipValidationOnSearchAttributes.contains(attribute)){
			result = false;
		}

		return result;
	}
	public static BusinessObjectDefinition<? extends Persistent> extractBusinessObjectDefinition(String ref)
	{
		return extractBusinessObjectDefinition(ref, false);
	}

	/**
	 * Refs starting with Persistent. are resolved by the SQL report definitions; other refs are
	 * split on dots and trimmed.
	 */
	public static BusinessObjectDefinition<? extends Persistent> extractBusinessObjectDefinition(String ref, boolean lookFirst)
	{
		if (ref.startsWith("Persistent.")) {
			return SQLReportBusinessObjectDefinition.getInstanceForRef(ref);		
		}
		
		StringTokenizer tokenizer = new StringTokenizer(ref, ".");
		List<String> tokens = new ArrayList<String>();

		while (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken().trim();
			// Tokens are tried from last to first by default and from first to last with
			// lookFirst: a.b.c is tried as c, b, a by default. The first token that resolves to a
			// business object definition wins.
			if (lookFirst) {
				tokens.add(token);
			} else {
				tokens.add(0, token);
			}
		}

		MetadataManager mm = MetadataManager.getInstance();
		for (String token : tokens)
		{
			Type type = mm.getTypeByRef(token);
			if ((type != null) && (type instanceof BusinessObjectDefinition)) { return (BusinessObjectDefinition)type; }
		}

		throw new RMRuntimeException("Couldn't find a business object from '" + ref + "'!");
	}

	/**
	 * The table comes from TABLE_MAPPING and the column is looked up by the attribute's raw
	 * mapping string.
	 */
	public ColumnDefinition getColumnDefinition(Attribute attribute)
	{
		TableDefinition table = MetadataManager.getInstance().getTable(getTableMapping());
		return table.getColumn(attribute.getMapping());
	}

	/***
	 * Validates the value against the column's max size.
	 * If the value may be bigger, the method applies
	 * database specific fetching of length and compares it instead of string length.
	 *
	 * Note: DB specific variable length limits are implemented for DB2 and ORACLE; for all others if the initial length validation
	 * passed then the length limit is assumed to pass.
	 *
	 * @param attribute attribute to validate against
	 * @param value value that will be checked for length
	 * @throws com.jalvolio.exception.ValidationException throws exception for database length limit
	 */
	public void validateAttributeValueAgainstDBSize(Attribute attribute, String value) throws ValidationException
	{
		ColumnDefinition columnDefinition = getColumnDefinition(attribute);
		// Only non-empty VARCHAR values are checked.
		if (columnDefinition.getType()==Types.VARCHAR && !StringUtil.isEmptyString(value)) {
			// Values of at most a quarter of the column size pass without a database call: with a
			// column size of 400, up to 100 characters return at once.
			if (value.length() > (columnDefinition.getSize() / 4)) {
				String dbLengthQuery = null;
				
				// Under the DB2 dialect the dialect's own parameter expression is used and its
				// named parameter is replaced by a JDBC placeholder; the ORACLE dialect measures
				// bytes with lengthb. With any other dialect no query is built and the value
				// passes.
				if (DatabaseDialect.getDialect()==DatabaseDialect.DB2) {
					dbLengthQuery = "select length("+DatabaseDialect.getDialect().getRightParameter(attribute, value,"param0", true)+") from DUAL";
					dbLengthQuery = dbLengthQuery.replace(":param0", "?");

				} else if (DatabaseDialect.getDialect()==DatabaseDialect.ORACLE) {
					dbLengthQuery = "select lengthb(?) from DUAL";
				}

				if (dbLengthQuery!=null) {
					int dbLength = 0;
					try {
						dbLength = JDBCUtil.executeCount(dbLengthQuery, null, new Object[]{value});
					} catch (RMRuntimeException e) {
						// Under the ORACLE dialect a SQL failure triggers measuring in
						// 1000-character chunks that are added up: 2500 characters are measured as
						// 1000, 1000 and 500. Every other failure becomes a ValidationException.
						if ((e.getCause() instanceof SQLException)&& DatabaseDialect.getDialect()==DatabaseDialect.ORACLE) {
							// measure the value in chunks of 1000 characters and add up the lengths
							dbLength = 0;
							String remain;
							while (value.length()>=1000){
								remain = value.substring(1000);
								value = value.substring(0, 1000);
								dbLength+=JDBCUtil.executeCount(dbLengthQuery, null, new Object[]{value});
								value = remain;
							}
							dbLength+=JDBCUtil.executeCount(dbLengthQuery, null, new Object[]{value});
							
						} else {
							throw new ValidationException(e);
						}
					}

					// The measured length is compared with the full column size, not the quarter
					// used for the pre-check.
					int maxDBSize = columnDefinition.getSize();
					if (dbLength > maxDBSize) {
						throw new ValidationException(MessageAdministration.VALUE_EXCEEDS_MAXIMUM_ALLOWABLE_SIZE_IN_DB.args(attribute.getFullName(), dbLength, maxDBSize));
					}
				}
			}
		}
	}

	/**
	 * A null value is not checked; otherwise the value's text is encoded with the platform default
	 * charset and its byte count is compared with the column size.
	 */
	public void validateAttributeByteValueAgainstDBSize(Attribute attribute, Object rawValue) throws ValidationException
	{
		String value = (rawValue == null) ? null : rawValue.toString();
		if (value == null) {
			return;	
		}
		
		ColumnDefinition columnDefinition = getColumnDefinition(attribute);
		int valueByteLength = value.getBytes().length;
		if (valueByteLength > columnDefinition.getSize()) {
			throw new ValidationException(MessageAdministration.VALUE_EXCEEDS_MAXIMUM_ALLOWABLE_SIZE_IN_DB.args(attribute.getFullName(), valueByteLength, columnDefinition.getSize()));
		}
	}

	/**
	 * Serialized form of a definition: only the class name travels, and readResolve swaps in the
	 * instance registered in MetadataManager, so deserialization yields the live definition.
	 */
	private static class BusinessObjectDefinitionProxy implements Serializable
	{
		private static final long serialVersionUID = -7036474149959524427L;

		private String _className;

		private BusinessObjectDefinitionProxy(String className)
		{
			_className = className;
		}

		private Object readResolve()
			throws ObjectStreamException
		{
			return MetadataManager.getInstance().getType(_className);
		}
	}

	public boolean isExportImportable()
	{
		return _exportImportable;
	}

	public void setExportImportable(boolean exportable)
	{
		_exportImportable = exportable;
	}

	public boolean isValidBPMCreateObjectType()
	{
		return _isValidBPMCreateObjectType;
	}

	public void setIsValidBPMCreateObjectType(boolean isValidBPMCreateObjectType)
	{
		_isValidBPMCreateObjectType = isValidBPMCreateObjectType;
	}

	public boolean isValidForAttributeSelectionMode()
	{
		return _isValidForAttributeSelectionMode;
	}

	public void setIsValidForAttributeSelectionMode(boolean isValidForAttributeSelectionMode)
	{
		_isValidForAttributeSelectionMode = isValidForAttributeSelectionMode;
	}

	/**
	 * Returns the live list, so changes made by callers affect isInvalidBPMStepOption.
	 */
	public List<Step> getInvalidBPMSteps()
	{
		return _invalidBPMSteps;
	}

	public void addInvalidBPMSteps(List<Step> steps)
	{
		_invalidBPMSteps.addAll(steps);
	}

	/**
	 * Compares exact runtime classes, so a subclass of an invalid step class is not matched.
	 */
	public boolean isInvalidBPMStepOption(Step step)
	{
		Class stepClass = step.getClass();
		
		for (Step invalidStep : getInvalidBPMSteps())
		{
			if (stepClass.equals(invalidStep.getClass())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Subtracts this type's ref length plus one from the REF column size, with a floor of 0: a
	 * column size of 100 and a ref of 20 characters give 79. The result is cached.
	 */
	public int getMaxAttributeNameLength() {
		if (_maxAttributeNameLength < 0){
			TableDefinition table = MetadataManager.getInstance().getTable("ADF_CONFIGURED_PROPERTY");
			ColumnDefinition columnDefinition = table.getColumn("REF");
			_maxAttributeNameLength = Math.max(0, columnDefinition.getSize() - getRef().length() - 1);
		}
		return _maxAttributeNameLength;	
	}
	
	/**
	 * Caches the size of the FIELD_NAME column as the label length limit.
	 */
	public int getMaxAttributeFormLabelLength() {
		if (_maxAttributeFormLabelLength < 0){
			TableDefinition table = MetadataManager.getInstance().getTable("FIELD_TRACKING");
			ColumnDefinition columnDefinition = table.getColumn("FIELD_NAME");
			_maxAttributeFormLabelLength = columnDefinition.getSize();
		}
		return _maxAttributeFormLabelLength;	
	}

	public boolean isShowLogicalDeletesOnBatchJob()
	{
		return _allowShowLogicalDeletesOnBatchJob;
	}

	public void setShowLogicalDeletesOnBatchJob(boolean showLogicalDeletesOnBatchJob)
	{
		_allowShowLogicalDeletesOnBatchJob = showLogicalDeletesOnBatchJob;
	}

	/**
	 * Appends names without clearing earlier ones, so repeated calls can add duplicates.
	 */
	public void setDrillableAttributes(Attribute... attributes) 
	{
		if (_drillableAttributeNames == null) {
			_drillableAttributeNames = new ArrayList<String>();
		}

		for (Attribute attribute : attributes)
		{
			_drillableAttributeNames.add(attribute.getName());
		}

	}

	/**
	 * Returns null until setDrillableAttributes has been called; the list returned is the live
	 * field.
	 */
	public List<String> getDrillableParameterNames()
	{
		return _drillableAttributeNames;		
	}
}

/*
 * Builds a JPA 2.0 entity-mappings XML document from business-object metadata, and manages one
 * cached EntityManagerFactory for the "default" persistence unit. createOrmXML writes the root
 * element and the persistence-unit metadata with one shared entity listener, then adds one entity
 * element per definition, each produced by getConfiguration. getConfiguration walks a definition's
 * attributes in several passes and hands each kind of attribute to a builder (basic or id,
 * one-to-many, many-to-one, one-to-one). The relationship builders parse mappings of the form
 * TABLE.FK_COL=TABLE.PK_COL through ForeignKeyMapping. reload and getEntityManagerFactory are
 * synchronized on the instance and share the factory field, and subclasses add factory properties
 * through createProperties.
 */
package com.jalvolio.or.jpa;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.or.PersistenceServiceConfiguration;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.StringUtil;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Generates the orm.xml contents used by JPA to map our BusinessObjects.
 */
public abstract class AbstractJPAConfiguration extends PersistenceServiceConfiguration
{
	private static final Logger						s_log	= Logger.getLogger(AbstractJPAConfiguration.class.getName());
	/**
	 * Cached factory: null until the first reload, and null again between closing the old factory
	 * and creating the new one.
	 */
	private EntityManagerFactory					_entityManagerFactory;

	protected AbstractJPAConfiguration()
	{

	}

	/**
	 * @see com.jalvolio.or.PersistenceServiceConfiguration#reload()
	 */
	@Override
	public synchronized void reload() throws RMException
	{
		// The old factory is closed before a new one is built. If close throws, the failure is
		// wrapped in RMException and the field keeps its old reference, because the null
		// assignment below is not reached.
		if (_entityManagerFactory != null)
		{
			try
			{
				_entityManagerFactory.close();
			}
			catch (Throwable t)
			{
				throw new RMException(t);
			}
			_entityManagerFactory = null;
		}

		s_log.debug("Configuring JPA...");
		// If configureJPA throws, the field stays null, so the next getEntityManagerFactory call
		// tries to build it again.
		_entityManagerFactory = configureJPA();
		s_log.debug("Done configuring JPA.");
	}

	/**
	 * Retrieves the EntityManagerFactory, reloading the configuration if there is none yet.
	 * 
	 * @return EntityManagerFactory
	 */
	public synchronized EntityManagerFactory getEntityManagerFactory()
	{
		// Builds the factory lazily and turns reload's checked RMException into
		// RMRuntimeException, so callers need not declare it.
		if (_entityManagerFactory == null)
		{
			s_log.warn("EntityManagerFactory was null!  Reloading...");
			try
			{
				// reload is synchronized on the same instance; Java monitors are reentrant, so
				// this nested call does not block.
				reload();
			}
			catch (RMException e)
			{
				throw new RMRuntimeException(e);
			}
		}
		return _entityManagerFactory;
	}

	private EntityManagerFactory configureJPA()
	{
		long t0 = System.currentTimeMillis();

		final Map props = createProperties();
		// The unit name "default" must match a persistence unit known to the JPA provider; entries
		// in props are passed to the provider together with that unit's own settings.
		EntityManagerFactory factory = Persistence.createEntityManagerFactory("default", props);

		long t1 = System.currentTimeMillis();

		s_log.debug("Configured JPA in " + (t1 - t0) + "ms");
		return factory;
	}

	/**
	 * @return a Map containing the properties to use when creating the EntityManagerFactory
	 */
	protected Map createProperties()
	{
		// Returns an empty map by default; subclasses override this to supply provider settings.
		return new HashMap();
	}

	/**
	 * @return the orm.xml document mapping all BusinessObjects to map
	 */
	public XMLDocument createOrmXML()
	{
		XMLDocument doc = new XMLDocument();

		// Renames the document's root element instead of creating a new one, so the document keeps
		// exactly one root.
		Element entityMappings = doc.getRoot();
		entityMappings.setName("entity-mappings");
		// Namespace, schema location and version tell the JPA provider to read this as an orm 2.0
		// mapping file.
		entityMappings.setAttribute("xmlns", "http://java.sun.com/xml/ns/persistence/orm");
		entityMappings.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		entityMappings.setAttribute("xsi:schemaLocation", "http://java.sun.com/xml/ns/persistence/orm orm_2_0.xsd");
		entityMappings.setAttribute("version", "2.0");

		// PROPERTY access makes the provider read and write entity state through getters and
		// setters.
		entityMappings.addChild("access-type", "PROPERTY");

		Element puMetaData = entityMappings.addChild("persistence-unit-metadata");
		// xml-mapping-metadata-complete makes the provider ignore mapping annotations, so this XML
		// alone defines the mapping.
		puMetaData.addChild("xml-mapping-metadata-complete");
		puMetaData.addChild("exclude-default-mappings");
		puMetaData.addChild(getPersistenceUnitDefaults());

		// Entities are appended in the order getBusinessObjectsToMap returns them;
		// getConfiguration throws on a definition with no key attributes, which aborts the whole
		// document.
		for (BusinessObjectDefinition bod : getBusinessObjectsToMap())
		{
			entityMappings.addChild(getConfiguration(bod));
		}

		return doc;
	}

	/**
	 * 
	 * @return Element containing the persistence-unit-defaults Element
	 */
	protected Element getPersistenceUnitDefaults()
	{
		/*
		<persistence-unit-defaults>
			<entity-listeners>
				<entity-listener class="com.jalvolio.or.jpa.JPAEntityListener">
					<post-load method-name="onLoad" />
					<pre-update method-name="onFlushDirty" />
					<pre-persist method-name="onSave" />
					<pre-remove method-name="onDelete" />
				</entity-listener>
			</entity-listeners>
		</persistence-unit-defaults>		
		 */
		Element defaults = new Element("persistence-unit-defaults");
		// Listeners declared under persistence-unit-defaults apply to every entity of the unit, so
		// these four callbacks run for all mapped business objects.
		Element entityListeners = defaults.addChild("entity-listeners");
		Element entityListener = entityListeners.addChild("entity-listener");
		entityListener.setAttribute("class", "com.jalvolio.or.jpa.JPAEntityListener");

		Element postLoad = entityListener.addChild("post-load");
		postLoad.setAttribute("method-name", "onLoad");

		Element preUpdate = entityListener.addChild("pre-update");
		preUpdate.setAttribute("method-name", "onFlushDirty");

		Element prePersist = entityListener.addChild("pre-persist");
		prePersist.setAttribute("method-name", "onSave");

		Element preRemove = entityListener.addChild("pre-remove");
		preRemove.setAttribute("method-name", "onDelete");

		return defaults;
	}

	/**
	 * @param bod
	 * @return the Element containing the entity Element
	 */
	protected Element getConfiguration(BusinessObjectDefinition<? extends Persistent> bod)
	{
		// First pass: collects the upper-cased column names of every attribute whose mapping has
		// no '=', skipping attributes typed by an obsolete definition. For example
		// "CTB2_STORE_ITEM.STORE_ITEM_KEY" adds STORE_ITEM_KEY and "amount" adds AMOUNT; a column
		// is stored once. The relationship builders later read this list.
		List columnsMappedDirectly = new ArrayList();
		for (Attribute attribute : bod.getReorderedAttributes())
		{
			if (attribute.getType() instanceof BusinessObjectDefinition)
			{
				if (((BusinessObjectDefinition)attribute.getType()).isObsolete())
				{
					continue;
				}
			}

			final String mapping = attribute.getMapping();
			if (mapping != null && mapping.indexOf("=") == -1)
			{
				String column = mapping.toUpperCase();
				// lastIndexOf keeps only the text after the final dot, so "A.B.COL" yields COL.
				int index = mapping.lastIndexOf(".");
				if (index != -1)
				{
					column = mapping.substring(index + 1).toUpperCase();
				}

				if (!columnsMappedDirectly.contains(column))
				{
					columnsMappedDirectly.add(column);
				}
			}
		}

		Element entity = new Element("entity");
		entity.setAttribute("class", bod.getClassName());
		// Dots become underscores, so the class com.x.Order gets the entity name com_x_Order.
		entity.setAttribute("name", bod.getClassName().replace('.', '_'));
		entity.setAttribute("access", "PROPERTY");

		Element table = entity.addChild("table");
		table.setAttribute("name", bod.getTableMapping());

		int numKeys = 0;
		// Counts key attributes and clears the dynamically-mapped flag on every attribute before
		// any elements are built.
		for (Attribute attribute : bod.getReorderedAttributes())
		{
			((AttributeDefinition)attribute).setDynamicallyMapped(false);
			if (attribute.isPartOfKey())
			{
				numKeys++;
			}
		}

		// Zero keys is an error. With two or more keys an id-class is declared, named after the
		// entity class, a '$', the value of ClassUtil.getSimpleName and "Id"; for a simple name
		// Order that ends in "$OrderId".
		if (numKeys == 0)
		{
			throw new RMRuntimeException("No key attributes defined in " + bod.getClassName());
		}
		else if (numKeys > 1)
		{
			Element idClass = entity.addChild("id-class");
			idClass.setAttribute("class", bod.getClassName() + "$" + ClassUtil.getSimpleName(bod.getClassName()) + "Id");
		}

		Element attributes = entity.addChild("attributes");
		// Main pass: only attributes declared by this definition itself (identity comparison),
		// skipping "ts", empty mappings, mappings containing '(' (handled by the last pass), CASE
		// WHEN expressions and attributes typed by obsolete definitions.
		for (Attribute anAttribute : bod.getReorderedAttributes())
		{
			if (anAttribute.getDeclaredBy() != bod)
			{
				continue;
			}

			if (anAttribute.getName().equals("ts"))
				continue;

			if (anAttribute.getMapping() == null || anAttribute.getMapping().trim().length() == 0)
			{
				continue;
			}

			if (anAttribute.getMapping().indexOf("(") != -1)
			{
				continue;
			}

			/* This is for a calculated field mapped to "CASE WHEN..." */
			if (anAttribute.getMapping().toLowerCase().startsWith("case when"))
			{
				continue;
			}

			/* Ignore attrs that reference OBSOLETE Classes */
			if (anAttribute.getType() instanceof BusinessObjectDefinition)
			{
				if (((BusinessObjectDefinition)anAttribute.getType()).isObsolete())
				{
					continue;
				}
			}

			MappingType mappingType = anAttribute.getMappingType();
			if (mappingType == MappingType.DIRECT)
			{
				attributes.addChild(getBasicAttributeConfiguration(anAttribute));
			}
			else if (mappingType == MappingType.ONE_TO_MANY)
			{
				attributes.addChild(getOneToManyAttributeConfiguration(anAttribute));
			}
			else if (mappingType == MappingType.MANY_TO_ONE)
			{
				// A many-to-one for which isAlreadyMapped returns true is not emitted here; the
				// next pass emits it.
				if (!isAlreadyMapped(anAttribute, columnsMappedDirectly))
				{
					attributes.addChild(getManyToOneAttributeConfiguration(anAttribute, columnsMappedDirectly));
				}
			}
			else if (mappingType == MappingType.ONE_TO_ONE)
			{
				// Mapped further below
			}
			else if (mappingType == MappingType.UNMAPPED)
			{
				// Ignore
			}
			else if (mappingType == MappingType.DERIVED)
			{
				// Ignore
			}
			else
			{
				// Any other mapping type stops the whole generation with a runtime exception.
				throw new RMRuntimeException("Unsupported mapping type for " + anAttribute + " declared by " + anAttribute.getDeclaredBy()
						+ ": " + mappingType);
			}
		}

		/*
		  Now we need to take care of our dynamically-mapped relationships.  These are 
		  attributes that are mapped to the same columns of another attribute.
		*/

		for (Attribute anAttribute : bod.getReorderedAttributes())
		{
			// These later passes go over every reordered attribute, not only those declared by
			// this definition, and skip key attributes.
			if (anAttribute.getMapping() == null || anAttribute.getMapping().trim().length() == 0)
			{
				continue;
			}

			if (anAttribute.isPartOfKey())
			{
				continue;
			}

			MappingType mappingType = anAttribute.getMappingType();
			if (mappingType == MappingType.MANY_TO_ONE)
			{
				// Emits the many-to-ones deferred above, after all basic, one-to-many and
				// first-pass many-to-one elements.
				if (isAlreadyMapped(anAttribute, columnsMappedDirectly))
				{
					((AttributeDefinition)anAttribute).setDynamicallyMapped(false);
					attributes.addChild(getManyToOneAttributeConfiguration(anAttribute, columnsMappedDirectly));
				}
			}
		}

		for (Attribute anAttribute : bod.getReorderedAttributes())
		{
			if (anAttribute.getMapping() == null || anAttribute.getMapping().trim().length() == 0)
			{
				continue;
			}

			if (anAttribute.isPartOfKey())
			{
				continue;
			}

			MappingType mappingType = anAttribute.getMappingType();
			// One-to-one relationships are emitted only here, after every many-to-one.
			if (mappingType == MappingType.ONE_TO_ONE)
			{
				((AttributeDefinition)anAttribute).setDynamicallyMapped(false);
				attributes.addChild(getOneToOneAttributeConfiguration(anAttribute, columnsMappedDirectly));
			}
		}

		/* Direct mappings containing "(" that were skipped above */
		for (Attribute anAttribute : bod.getReorderedAttributes())
		{
			// Last pass: direct mappings containing '(' that do not start with CASE WHEN. This
			// pass does not check the declaring definition, the "ts" name or obsolete types.
			if (anAttribute.getMappingType() != MappingType.DIRECT)
			{
				continue;
			}

			if (anAttribute.getMapping() == null)
			{
				continue;
			}

			if (anAttribute.getMapping().indexOf("(") == -1)
			{
				continue;
			}

			if (anAttribute.getMapping().toLowerCase().startsWith("case when"))
			{
				continue;
			}

			((AttributeDefinition)anAttribute).setDynamicallyMapped(false);
			attributes.addChild(getBasicAttributeConfiguration(anAttribute));
		}

		return entity;
	}

	/**
	 * @param attribute
	 * @return the Element containing the one-to-one sub-Element
	 */
	protected Element getOneToOneAttributeConfiguration(Attribute attribute, List<String> columnsMappedDirectly)
	{
		//	<one-to-one name="itemComponent" target-entity="com.seq.businessobjects.InspectableItem" fetch="LAZY" mapped-by="parentTransactionItem">			

		Element oneToOne = new Element("one-to-one");
		oneToOne.setAttribute("name", attribute.getName());
		oneToOne.setAttribute("target-entity", attribute.getType().getClassName());

		addFetchConfiguration(attribute, oneToOne);

		// When an inverse is named and getInverse finds the attribute, this side is the non-owning
		// side: it gets mapped-by and no join column.
		if (attribute.getInverse() != null && attribute.getInverse().trim().length() > 0)
		{
			Attribute owner = getInverse(attribute);
			if (owner != null)
			{
				oneToOne.setAttribute("mapped-by", owner.getName());
				return oneToOne;
			}
		}

		// Otherwise this side holds the foreign key. For "A.B_KEY = B.ID" the join column is B_KEY
		// and the referenced column is ID.
		final ForeignKeyMapping fkMapping = new ForeignKeyMapping(attribute);

		final Element joinColumn = oneToOne.addChild("join-column");
		joinColumn.setAttribute("name", fkMapping._fkColumn);
		joinColumn.setAttribute("referenced-column-name", fkMapping._pkColumn);

		// When the foreign-key column is also mapped as a direct column, the join column is made
		// read-only, so only the basic attribute writes that column.
		if (columnsMappedDirectly.contains(fkMapping._fkColumn.toUpperCase()))
		{
			joinColumn.setAttribute("insertable", "false");
			joinColumn.setAttribute("updatable", "false");
		}

		return oneToOne;
	}

	/**
	 * @param attribute
	 * @return the Element containing the one-to-many sub-Element
	 */
	protected Element getOneToManyAttributeConfiguration(Attribute attribute)
	{
		//		<one-to-many name="dcnDetails" target-entity="com.seq.businessobjects.DcnDetail" fetch="LAZY" mapped-by="dcn" />

		if (attribute.getMapping().toUpperCase().indexOf(" AND ") != -1)
		{
			// Mappings joined with " AND " describe composite keys and are rejected.
			throw new RMRuntimeException("Haven't implemented composite-id's used in 1-M! " + attribute + ", mapping=" + attribute.getMapping());
		}

		Element oneToMany = new Element("one-to-many");
		oneToMany.setAttribute("name", attribute.getName());
		oneToMany.setAttribute("target-entity", attribute.getType().getClassName());

		addFetchConfiguration(attribute, oneToMany);

		// getInverse supplies the owning attribute on the other side. When it is found the
		// collection is mapped-by that attribute and gets no join column of its own.
		Attribute owner = getInverse(attribute);
		if (owner != null)
		{
			oneToMany.setAttribute("mapped-by", owner.getName());
		}

		// Every one-to-many gets cascade-all, whether or not it has an owner.
		addCascadeConfiguration(attribute, oneToMany);

		// Without an owner the parsed columns are swapped: for "PARENT.ID = CHILD.PARENT_ID" the
		// join column is PARENT_ID and the referenced column is ID.
		if (owner == null)
		{
			final ForeignKeyMapping fkMapping = new ForeignKeyMapping(attribute);

			final Element joinColumn = oneToMany.addChild("join-column");
			joinColumn.setAttribute("name", fkMapping._pkColumn);
			joinColumn.setAttribute("referenced-column-name", fkMapping._fkColumn);
		}

		return oneToMany;
	}

	/**
	 * @param attribute
	 * @param parent
	 */
	protected void addFetchConfiguration(Attribute attribute, Element parent)
	{
		// Direct attributes are always EAGER; relationships follow isEager, so LAZY is the result
		// when it is false.
		if (attribute.getMappingType() == MappingType.DIRECT)
		{
			parent.setAttribute("fetch", "EAGER");
		}
		else
		{
			if (attribute.isEager())
			{
				parent.setAttribute("fetch", "EAGER");
			}
			else
			{
				parent.setAttribute("fetch", "LAZY");
			}
		}
	}

	/**
	 * @param attribute
	 * @return the Element containing the many-to-one sub-Element
	 */
	protected Element getManyToOneAttributeConfiguration(Attribute attribute, List<String> columnsMappedDirectly)
	{
		//		<many-to-one name="dcn" target-entity="com.seq.businessobjects.Dcn" fetch="EAGER" optional="false" />

		if (attribute.getMapping().toUpperCase().indexOf(" AND ") != -1)
		{
			// A composite foreign key (" AND " in the mapping) is rejected before any element is
			// built.
			throw new RMRuntimeException("Haven't implemented 1-1's that use a composite foreign key: " + attribute + ", mapping="
					+ attribute.getMapping());
		}

		Element manyToOne = new Element("many-to-one");
		manyToOne.setAttribute("name", attribute.getName());

		String typeName = attribute.getType().getClassName();
		manyToOne.setAttribute("target-entity", typeName);

		addFetchConfiguration(attribute, manyToOne);

		// optional is written explicitly in both cases, "false" for required attributes.
		if (attribute.isRequired())
		{
			manyToOne.setAttribute("optional", "false");
		}
		else
		{
			manyToOne.setAttribute("optional", "true");
		}

		if (attribute.isPartOfKey())
		{
			// id="true" makes this relationship part of the entity's identity; multi-key entities
			// also get the id-class added in getConfiguration.
			manyToOne.setAttribute("id", "true");
		}

		ForeignKeyMapping fkMapping = new ForeignKeyMapping(attribute);

		final Element joinColumn = manyToOne.addChild("join-column");
		joinColumn.setAttribute("name", fkMapping._fkColumn);
		joinColumn.setAttribute("referenced-column-name", fkMapping._pkColumn);

		// Same read-only rule as in getOneToOneAttributeConfiguration when the foreign-key column
		// is also a direct column.
		if (columnsMappedDirectly.contains(fkMapping._fkColumn.toUpperCase()))
		{
			joinColumn.setAttribute("insertable", "false");
			joinColumn.setAttribute("updatable", "false");
		}

		return manyToOne;
	}

	/**
	 * 
	 * @param attribute
	 * @param parent
	 * @return the Element containing the dependent cascade information
	 */
	protected Element addCascadeConfiguration(Attribute attribute, Element parent)
	{
		// The attribute is not consulted; every caller gets cascade-all.
		Element cascade = parent.addChild("cascade");
		cascade.addChild("cascade-all");

		return cascade;
	}

	/**
	 * 
	 * @param attribute
	 * @return the Element containing the basic attribute Element
	 */
	protected Element getBasicAttributeConfiguration(Attribute attribute)
	{
		//		<basic name="ts" optional="false">
		//			<column name="TS" />
		//			<temporal>TIMESTAMP</temporal>
		//		</basic>

		Element basic = new Element("basic");
		// Key attributes become an "id" element with the same children, for example <id name="key"
		// fetch="EAGER" optional="false">.
		if (attribute.isPartOfKey())
		{
			basic.setName("id");
		}
		basic.setAttribute("name", attribute.getName());

		// Direct attributes always get fetch="EAGER" through addFetchConfiguration.
		addFetchConfiguration(attribute, basic);
		if (attribute.isRequired())
		{
			basic.setAttribute("optional", "false");
		}
		else
		{
			basic.setAttribute("optional", "true");
		}

		if (attribute.isDate())
		{
			// Date attributes are mapped as TIMESTAMP.
			basic.addChild("temporal", "TIMESTAMP");
		}

		/* Only the part of the mapping before a ';' is used as the column name */
		String mapping = attribute.getMapping();
		// For "AMOUNT;x" the column name becomes AMOUNT; a mapping without ';' is used whole.
		int index = mapping.indexOf(";");

		if (index != -1)
		{
			mapping = mapping.substring(0, index);
		}

		final Element column = basic.addChild("column");
		column.setAttribute("name", mapping);
		return basic;
	}

	/**
	 * Parses a relationship mapping into its left (foreign-key) and right (primary-key) table and
	 * column parts; every constructor failure is an RMRuntimeException.
	 */
	private static final class ForeignKeyMapping
	{
		private String	_fkTable;
		private String	_pkTable;
		private String	_fkColumn;
		private String	_pkColumn;

		private ForeignKeyMapping(final Attribute attribute)
		{
			//	Based on a mapping like: CTB2_STORE_ITEM.STORE_ITEM_KEY = CTB2_STORE_ITEM_BILLING.STORE_ITEM_KEY

			final String mapping = StringUtil.replace(attribute.getMapping().trim(), " ", "");
			final int equalsIndex = mapping.indexOf("=");

			if (equalsIndex == -1)
			{
				throw new RMRuntimeException("Invalid mapping for " + attribute + " (" + mapping + ").  " + "Mapping format is "
						+ "SOURCE_TABLE.FK_COL=TARGET_TABLE.PK_COL");
			}

			final String fkColumn = mapping.substring(0, equalsIndex);
			// The split is at the first dot on each side, so "S.T.COL" gives table S and column
			// T.COL.
			final int fkDotIndex = fkColumn.indexOf(".");
			if (fkDotIndex == -1)
			{
				throw new RMRuntimeException("Invalid mapping for " + attribute + " (" + mapping + ").  " + "Mapping format is "
						+ "SOURCE_TABLE.FK_COL=TARGET_TABLE.PK_COL");
			}

			_fkTable = fkColumn.substring(0, fkDotIndex);
			_fkColumn = fkColumn.substring(fkDotIndex + 1);

			// Everything after the first '=' is the right side; a missing dot there is rejected
			// like one on the left.
			final String pkColumn = mapping.substring(equalsIndex + 1);
			final int pkDotIndex = pkColumn.indexOf(".");
			if (pkDotIndex == -1)
			{
				throw new RMRuntimeException("Invalid mapping for " + attribute + " (" + mapping + ").  " + "Mapping format is "
						+ "SOURCE_TABLE.FK_COL=TARGET_TABLE.PK_COL");
			}

			_pkTable = pkColumn.substring(0, pkDotIndex);
			_pkColumn = pkColumn.substring(pkDotIndex + 1);
		}
	}

}

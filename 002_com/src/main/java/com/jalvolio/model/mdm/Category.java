/*
 * Stores a category record whose fields are kept in the inherited attribute store, and places it
 * in a tree. Each field is read and written through an Attribute handle looked up from the
 * metadata definition, and the static finders build ObjectQuery requests against that same
 * definition. Tree links run both ways: a parent and a set of children, plus stored level and
 * level1 to level10 ancestor slots that updateParentInfo recomputes through the whole subtree.
 * Before a save or a writable commit, a category from a master data source is given a generated
 * vsmId once. validateUniqueness checks unique attributes with count queries, and
 * createIndexBuilderJob adds the record to the Solr search index or deletes it from there,
 * depending on its record state.
 */
package com.jalvolio.model.mdm;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.app.mdm.hierarchy.HierarchyTranslationManager;
import com.jalvolio.app.mdm.util.IdentifierGeneratorManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.Hierarchy;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CategoryAttributes;
import com.jalvolio.model.mdm.attributes.DataSourceAttributes;
import com.jalvolio.model.mdm.attributes.SupplierCategoryAttributes;
import com.jalvolio.model.mdm.attributes.UserCategoryAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Implements Hierarchy so that generic hierarchy code can ask ancestry questions through
 * isDescendant; every property goes through getValue and setValue with the attribute handles
 * declared below rather than through Java fields, except the id.
 */
public class Category extends Persistent implements Hierarchy {

  /**
   * Type tag for category records, compared with the value held in the TYPE attribute.
   */
  public static final String TYPE_CATEGORY = "category";
  
  /**
   * Values kept in the recordState attribute; validateUniqueness counts only the active and
   * discontinued states, and createIndexBuilderJob removes the record from the index when the
   * state is deleted.
   */
  public final static int RECORD_STATE_ACTIVE = 0;
  public final static int RECORD_STATE_DELETED = 1;
  public final static int RECORD_STATE_DISCONTINUED = 2;
  
  /**
   * Text values for the status attribute; createActivateDiscontinueTracking records changes of
   * this attribute.
   */
  public static final String STATUS_ACTIVE = "Active";
  public static final String STATUS_DICONTINUED = "Discontinued";  
  public static final String STATUS_MAPPED = "Mapped";
  public static final String STATUS_UNMAPPED = "Unmapped";
  public static final String STATUS_SYNCHED = "Synched";
  
  /**
   * Must stay above every Attribute constant in this class, because static fields initialise in
   * textual order and each later handle is fetched from DEFINITION; moving it down would leave
   * those lookups running on a null definition.
   */
  public static final BusinessObjectDefinition<Category> DEFINITION = (BusinessObjectDefinition<Category>) MetadataManager.getInstance()
      .getType("com.jalvolio.model.mdm.Category");
  /**
   * Shared attribute-path builder behind the static navigation helpers such as children() and
   * parent().
   */
  private static final CategoryAttributes ATTRIBUTES = new CategoryAttributes();
  public static final Attribute ID = DEFINITION.getAttribute("id");
  public static final Attribute CHILDREN = DEFINITION.getAttribute("children");
  public static final Attribute CODE = DEFINITION.getAttribute("code");
  public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
  public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
  public static final Attribute DATA_SOURCE = DEFINITION.getAttribute("dataSource");
  public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
  public static final Attribute DUPLICATE_OF = DEFINITION.getAttribute("duplicateOf");
  public static final Attribute DUPLICATES = DEFINITION.getAttribute("duplicates");
  public static final Attribute LEVEL = DEFINITION.getAttribute("level");
  public static final Attribute LEVEL1 = DEFINITION.getAttribute("level1");
  public static final Attribute LEVEL2 = DEFINITION.getAttribute("level2");
  public static final Attribute LEVEL3 = DEFINITION.getAttribute("level3");
  public static final Attribute LEVEL4 = DEFINITION.getAttribute("level4");
  public static final Attribute LEVEL5 = DEFINITION.getAttribute("level5");
  public static final Attribute LEVEL6 = DEFINITION.getAttribute("level6");
  public static final Attribute LEVEL7 = DEFINITION.getAttribute("level7");
  public static final Attribute LEVEL8 = DEFINITION.getAttribute("level8");
  public static final Attribute LEVEL9 = DEFINITION.getAttribute("level9");
  public static final Attribute LEVEL10 = DEFINITION.getAttribute("level10");
  public static final Attribute MASTER_RECORD = DEFINITION.getAttribute("masterRecord");
  public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
  public static final Attribute NAME = DEFINITION.getAttribute("name");
  public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
  public static final Attribute PARENT = DEFINITION.getAttribute("parent");
  public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
  public static final Attribute SOURCE_RECORDS = DEFINITION.getAttribute("sourceRecords");  
  public static final Attribute STATUS = DEFINITION.getAttribute("status");
  public static final Attribute SUPPLIER_CATEGORIES = DEFINITION.getAttribute("supplierCategories");
  public static final Attribute TYPE = DEFINITION.getAttribute("type");
  /**
   * Only property held in a plain Java field instead of the attribute store; findByKey matches it
   * through the ID attribute.
   */
  private Long _id;

  /**
   * Protected, so instances are not built with new from outside the package or subclasses.
   */
  protected Category() {
  }

  public Long getId() {
    return this._id;
  }

  public void setId(Long id) {
    this._id = id;
  }

  public int getChildrenCount() {
    return getChildren().size();
  }

  /**
   * Sets the back-reference first, then adds only when the set lacks the child, so calling this
   * twice leaves one entry. It does not recompute levels; call updateParentInfo afterwards to
   * refresh level and the ancestor slots.
   */
  public void addChildren(Category children) {
    children.setParent(this);
    if (!getChildren().contains(children)) {
      getChildren().add(children);
    }
  }

  /**
   * Removes only from this set; the child's parent attribute is left as it was.
   */
  public void removeChildren(Category children) {
    getChildren().remove(children);
  }

  public void removeAllChildren() {
    getChildren().clear();
  }

  public Set<Category> getChildren() {
    return (Set<Category>) getValue(CHILDREN, false);
  }

  protected void setChildren(Set<Category> children) {
    setValue(CHILDREN, children, false);
  }

  public String getCode() {
    return (String) getValue(CODE, false);
  }

  public void setCode(String code) {
    setValue(CODE, code, false);
  }

  public ApplicationUser getCreatedBy() {
    return (ApplicationUser) getValue(CREATED_BY, false);
  }

  public void setCreatedBy(ApplicationUser createdBy) {
    setValue(CREATED_BY, createdBy, false);
  }

  public Date getCreationDate() {
    return (Date) getValue(CREATION_DATE, false);
  }

  public void setCreationDate(Date creationDate) {
    setValue(CREATION_DATE, creationDate, false);
  }

  public DataSource getDataSource() {
    return (DataSource) getValue(DATA_SOURCE, false);
  }

  public void setDataSource(DataSource dataSource) {
    setValue(DATA_SOURCE, dataSource, false);
  }

  public Category getDuplicateOf() {
    return (Category) getValue(DUPLICATE_OF, false);
  }

  public void setDuplicateOf(Category duplicateOf) {
    setValue(DUPLICATE_OF, duplicateOf, false);
  }

  /**
   * Each duplicate points back through duplicateOf; addDuplicate keeps both sides in step,
   * removeDuplicate touches only this side.
   */
  public int getDuplicateCount() {
    return getDuplicates().size();
  }

  public void addDuplicate(Category duplicate) {
    duplicate.setDuplicateOf(this);
    if (!getDuplicates().contains(duplicate)) {
      getDuplicates().add(duplicate);
    }
  }

  public void removeDuplicate(Category duplicate) {
    getDuplicates().remove(duplicate);
  }

  public void removeAllDuplicates() {
    getDuplicates().clear();
  }

  public Set<Category> getDuplicates() {
    return (Set<Category>) getValue(DUPLICATES, false);
  }

  protected void setDuplicates(Set<Category> duplicates) {
    setValue(DUPLICATES, duplicates, false);
  }

  /**
   * Depth in the tree, where a root is 1; set by updateParentInfo.
   */
  public Integer getLevel() {
    return (Integer) getValue(LEVEL, false);
  }

  public void setLevel(Integer level) {
    setValue(LEVEL, level, false);
  }

  /**
   * level1 to level10 hold the ancestor at depth 1 to 10 on this node's path, filled by
   * updateParentInfo.
   */
  public Category getLevel1() {
    return (Category) getValue(LEVEL1, false);
  }

  public void setLevel1(Category level1) {
    setValue(LEVEL1, level1, false);
  }

  public Category getLevel2() {
    return (Category) getValue(LEVEL2, false);
  }

  public void setLevel2(Category level2) {
    setValue(LEVEL2, level2, false);
  }

  public Category getLevel3() {
    return (Category) getValue(LEVEL3, false);
  }

  public void setLevel3(Category level3) {
    setValue(LEVEL3, level3, false);
  }

  public Category getLevel4() {
    return (Category) getValue(LEVEL4, false);
  }

  public void setLevel4(Category level4) {
    setValue(LEVEL4, level4, false);
  }

  public Category getLevel5() {
    return (Category) getValue(LEVEL5, false);
  }

  public void setLevel5(Category level5) {
    setValue(LEVEL5, level5, false);
  }

  public Category getLevel6() {
    return (Category) getValue(LEVEL6, false);
  }

  public void setLevel6(Category level6) {
    setValue(LEVEL6, level6, false);
  }

  public Category getLevel7() {
    return (Category) getValue(LEVEL7, false);
  }

  public void setLevel7(Category level7) {
    setValue(LEVEL7, level7, false);
  }

  public Category getLevel8() {
    return (Category) getValue(LEVEL8, false);
  }

  public void setLevel8(Category level8) {
    setValue(LEVEL8, level8, false);
  }

  public Category getLevel9() {
    return (Category) getValue(LEVEL9, false);
  }

  public void setLevel9(Category level9) {
    setValue(LEVEL9, level9, false);
  }

  public Category getLevel10() {
    return (Category) getValue(LEVEL10, false);
  }

  public void setLevel10(Category level10) {
    setValue(LEVEL10, level10, false);
  }

  public Category getMasterRecord() {
    return (Category) getValue(MASTER_RECORD, false);
  }

  public void setMasterRecord(Category masterRecord) {
    setValue(MASTER_RECORD, masterRecord, false);
  }

  public Date getModificationDate() {
    return (Date) getValue(MODIFICATION_DATE, false);
  }

  public void setModificationDate(Date modificationDate) {
    setValue(MODIFICATION_DATE, modificationDate, false);
  }

  public ApplicationAccount getOwnerAccount() {
    return (ApplicationAccount) getValue(OWNER_ACCOUNT, false);
  }

  public void setOwnerAccount(ApplicationAccount ownerAccount) {
    setValue(OWNER_ACCOUNT, ownerAccount, false);
  }

  public Category getParent() {
    return (Category) getValue(PARENT, false);
  }

  public void setParent(Category parent) {
    setValue(PARENT, parent, false);
  }

  public Integer getRecordState() {
    return (Integer) getValue(RECORD_STATE, false);
  }

  public void setRecordState(Integer recordState) {
    setValue(RECORD_STATE, recordState, false);
  }

  public int getSourceRecordCount() {
    return getSourceRecords().size();
  }

  /**
   * Source records point back to this category as their master; the add sets that link, the remove
   * only drops the set entry.
   */
  public void addSourceRecord(Category sourceRecord) {
    sourceRecord.setMasterRecord(this);
    if (!getSourceRecords().contains(sourceRecord)) {
      getSourceRecords().add(sourceRecord);
    }
  }

  public void removeSourceRecord(Category sourceRecord) {
    getSourceRecords().remove(sourceRecord);
  }

  public void removeAllSourceRecords() {
    getSourceRecords().clear();
  }

  public Set<Category> getSourceRecords() {
    return (Set<Category>) getValue(SOURCE_RECORDS, false);
  }

  protected void setSourceRecords(Set<Category> sourceRecords) {
    setValue(SOURCE_RECORDS, sourceRecords, false);
  }

  public String getStatus() {
    return (String) getValue(STATUS, false);
  }

  public void setStatus(String status) {
    setValue(STATUS, status, false);
  }

  public int getSupplierCategoryCount() {
    return getSupplierCategories().size();
  }

  /**
   * Sets the category on the supplier category before adding it, and skips the add when it is
   * already present.
   */
  public void addSupplierCategory(SupplierCategory supplierCategory) {
    supplierCategory.setCategory(this);
    if (!getSupplierCategories().contains(supplierCategory)) {
      getSupplierCategories().add(supplierCategory);
    }
  }

  public void removeSupplierCategory(SupplierCategory supplierCategory) {
    getSupplierCategories().remove(supplierCategory);
  }

  public void removeAllSupplierCategories() {
    getSupplierCategories().clear();
  }

  public Set<SupplierCategory> getSupplierCategories() {
    return (Set<SupplierCategory>) getValue(SUPPLIER_CATEGORIES, false);
  }

  protected void setSupplierCategories(Set<SupplierCategory> supplierCategories) {
    setValue(SUPPLIER_CATEGORIES, supplierCategories, false);
  }

  public String getType() {
    return (String) getValue(TYPE, false);
  }

  public void setType(String type) {
    setValue(TYPE, type, false);
  }

  /**
   * Static helpers that hand back attribute paths from the shared CategoryAttributes instance, one
   * per relation, for building query expressions.
   */
  public static CategoryAttributes children() {
    return ATTRIBUTES.children();
  }

  public static ApplicationUserAttributes createdBy() {
    return ATTRIBUTES.createdBy();
  }

  public static DataSourceAttributes dataSource() {
    return ATTRIBUTES.dataSource();
  }

  public static CategoryAttributes duplicateOf() {
    return ATTRIBUTES.duplicateOf();
  }

  public static CategoryAttributes duplicates() {
    return ATTRIBUTES.duplicates();
  }

  public static CategoryAttributes level1() {
    return ATTRIBUTES.level1();
  }

  public static CategoryAttributes level2() {
    return ATTRIBUTES.level2();
  }

  public static CategoryAttributes level3() {
    return ATTRIBUTES.level3();
  }

  public static CategoryAttributes level4() {
    return ATTRIBUTES.level4();
  }

  public static CategoryAttributes level5() {
    return ATTRIBUTES.level5();
  }

  public static CategoryAttributes level6() {
    return ATTRIBUTES.level6();
  }

  public static CategoryAttributes level7() {
    return ATTRIBUTES.level7();
  }

  public static CategoryAttributes level8() {
    return ATTRIBUTES.level8();
  }

  public static CategoryAttributes level9() {
    return ATTRIBUTES.level9();
  }

  public static CategoryAttributes level10() {
    return ATTRIBUTES.level10();
  }

  public static CategoryAttributes masterRecord() {
    return ATTRIBUTES.masterRecord();
  }

  public static ApplicationAccountAttributes ownerAccount() {
    return ATTRIBUTES.ownerAccount();
  }

  public static CategoryAttributes parent() {
    return ATTRIBUTES.parent();
  }

  public static CategoryAttributes sourceRecords() {
    return ATTRIBUTES.sourceRecords();
  }

  public static SupplierCategoryAttributes supplierCategories() {
    return ATTRIBUTES.supplierCategories();
  }

  /**
   * Starts a query for whole Category objects; add conditions with where before execute.
   */
  public static ObjectQuery<Category> select() {
    return new ObjectQuery(DEFINITION);
  }

  /**
   * Starts a query that returns values of the one given attribute rather than whole objects.
   */
  public static AttributeQuery select(Attribute attribute) {
    return new AttributeQuery(DEFINITION, attribute);
  }

  /**
   * Includes logically deleted rows, so a deleted category can still be loaded by id. Throws
   * NoSuchObjectException when nothing matches and a RuntimeException when more than one row
   * shares the id.
   */
  public static Category findByKey(Long id) throws NoSuchObjectException {
    ObjectQuery<Category> request = new ObjectQuery(DEFINITION);
    Expression expression = ID.isEqualTo(id);
    request.setShowLogicalDeletes(true);
    List<Category> objects = request.where(expression).execute();
    if (objects.size() == 0) {
      throw new NoSuchObjectException(Category.class, "[" + id + "]");
    }
    if (objects.size() > 1) {
      throw new RuntimeException("More than one com.jalvolio.model.mdm.Category found with key [" + id + "]" + "!");
    }
    return objects.get(0);
  }

  /**
   * Builds the display label from the name attribute for the user's language, found by appending
   * the translation manager's suffix to "name". With name "Tools" and code "T01" the result is
   * "Tools (T01)"; with no name in that language it is just "T01".
   */
  public String toDisplay() {
    HierarchyTranslationManager transManager = HierarchyTranslationManager.getInstance();
    String userLanguageSuffix = transManager.getUserLanguageSuffix();
    String name = (String) getValue("name" + userLanguageSuffix);

    StringBuffer sb = new StringBuffer();
    if (name == null)
      sb.append(getCode());
    else {
      sb.append(name).append(" (").append(getCode()).append(")");
    }
    return sb.toString();
  }

  /**
   * Recomputes depth and ancestor slots from the parent, then repeats this for every child, so one
   * call on a moved node refreshes its whole subtree. The parent must already hold correct values
   * and a non-null level, since its level is unboxed here.
   */
  public void updateParentInfo() {
    // get the parent
    Category parent = getParent();
    // A root sits at level 1 and has no ancestors, so all ten slots are cleared.
    if (parent == null) {
      setLevel(Integer.valueOf(1));
      setLevel1(null);
      setLevel2(null);
      setLevel3(null);
      setLevel4(null);
      setLevel5(null);
      setLevel6(null);
      setLevel7(null);
      setLevel8(null);
      setLevel9(null);
      setLevel10(null);
    } else {
      // Starts from the parent's ancestor slots and adds the parent itself at its own depth.
      // Example: a parent at level 2 with level1 = R gives this node level 3, level1 = R and
      // level2 = the parent.
      setLevel(Integer.valueOf(parent.getLevel().intValue() + 1));
      setLevel1(parent.getLevel1());
      setLevel2(parent.getLevel2());
      setLevel3(parent.getLevel3());
      setLevel4(parent.getLevel4());
      setLevel5(parent.getLevel5());
      setLevel6(parent.getLevel6());
      setLevel7(parent.getLevel7());
      setLevel8(parent.getLevel8());
      setLevel9(parent.getLevel9());
      setLevel10(parent.getLevel10());

      // The slot name is built from the parent's level, so a parent at level 4 goes into level4;
      // below a parent deeper than 10 the level still grows but no slot is written, leaving at
      // most ten ancestors stored.
      if (parent.getLevel().intValue() <= 10)
        setValue("level" + parent.getLevel(), parent);
    }

    // update children
    for (Category child : getChildren())
      child.updateParentInfo();
  }

  /**
   * Gives a master record its vsmId only on writable commits, and before the superclass commit
   * logic runs, so the id is set when that logic sees the object.
   */
  public void beforeCommit(boolean readOnly) {
    if (!readOnly) {
      doSetVsmId();
    }

    super.beforeCommit(readOnly);
  }

  /**
   * Assigns the vsmId before saving so a new master record is stored with it; a
   * PersistenceException is rethrown unchecked as RMRuntimeException.
   */
  public void saveOrUpdate() {
    doSetVsmId();

    try {
      super.saveOrUpdate();
    } catch (PersistenceException pe) {
      throw new RMRuntimeException(pe);
    }
  }

  /**
   * Generates an id only when the data source is present, is a master, and no vsmId exists yet, so
   * repeated saves and commits keep the first id. The generator is looked up by the simple class
   * name, here "Category"; a generator failure becomes an RMRuntimeException.
   */
  private void doSetVsmId() {
    DataSource dataSource = getDataSource();
    if (dataSource != null && dataSource.isMaster() && getVsmId() == null) {
      try {
        String vsmId = IdentifierGeneratorManager.getIdentifierGenerator(Category.class.getSimpleName()).generate();
        setVsmId(vsmId);
      }
      catch (RMException rme) {
        throw new RMRuntimeException(rme);
      }
    }
  }

  /**
   * Declared after DEFINITION like the other handles, which keeps its lookup valid despite sitting
   * lower in the class.
   */
  public static final Attribute VSM_ID = DEFINITION.getAttribute("vsmId");

  public String getVsmId() {
    return (String) getValue(VSM_ID, false);
  }

  public void setVsmId(String vsmId) {
    setValue(VSM_ID, vsmId, false);
  }

  /**
   * Returns true when this category is the given node or lies anywhere beneath it, searching the
   * given node's subtree depth first through children. A null argument gives false; an argument
   * that is not a Category fails on the cast.
   */
  @Override
  public boolean isDescendant(com.jalvolio.model.Hierarchy hierarchy) {
    Category ancestor = (Category) hierarchy;
    
    if (ancestor == null)
      return false;
    
    // element is considered descendant of own. So this method is more like isDescendantOrSelf
    if (ancestor.equals(this))
      return true;
    
    // Each recursive call keeps this node fixed and moves the candidate ancestor one level down;
    // with A holding child B and B holding this node, the calls test A, then B, then this node,
    // which matches.
    for (Category child : ancestor.getChildren())
      if (isDescendant(child))
        return true;
    
    return false;
  }
  
  
	  // multi language attributes
	public static final Attribute KEYWORDS= DEFINITION.getAttribute("keywords");
	/**
	 * Per-language copies of description, keywords and name; toDisplay reaches the name copies by
	 * attribute name rather than through these handles.
	 */
	public static final Attribute DESCRIPTION_LANG1 = DEFINITION.getAttribute("descriptionLang1");
	public static final Attribute DESCRIPTION_LANG2 = DEFINITION.getAttribute("descriptionLang2");
	public static final Attribute DESCRIPTION_LANG3 = DEFINITION.getAttribute("descriptionLang3");
	public static final Attribute DESCRIPTION_LANG4 = DEFINITION.getAttribute("descriptionLang4");
	public static final Attribute KEYWORDS_LANG1 = DEFINITION.getAttribute("keywordsLang1");
	public static final Attribute KEYWORDS_LANG2 = DEFINITION.getAttribute("keywordsLang2");
	public static final Attribute KEYWORDS_LANG3 = DEFINITION.getAttribute("keywordsLang3");
	public static final Attribute KEYWORDS_LANG4 = DEFINITION.getAttribute("keywordsLang4");
	public static final Attribute NAME_LANG1 = DEFINITION.getAttribute("nameLang1");
	public static final Attribute NAME_LANG2 = DEFINITION.getAttribute("nameLang2");
	public static final Attribute NAME_LANG3 = DEFINITION.getAttribute("nameLang3");
	public static final Attribute NAME_LANG4 = DEFINITION.getAttribute("nameLang4");
  
	
	
	public String getDescriptionLang1() {
		return (String) getValue(DESCRIPTION_LANG1, false);
	}
	
	public void setDescriptionLang1(String descriptionLang1) {
		setValue(DESCRIPTION_LANG1, descriptionLang1, false);
	}

	public String getDescriptionLang2() {
		return (String) getValue(DESCRIPTION_LANG2, false);
	}
	
	public void setDescriptionLang2(String descriptionLang2) {
		setValue(DESCRIPTION_LANG2, descriptionLang2, false);
	}

	public String getDescriptionLang3() {
		return (String) getValue(DESCRIPTION_LANG3, false);
	}

	public void setDescriptionLang3(String descriptionLang3) {
		setValue(DESCRIPTION_LANG3, descriptionLang3, false);
	}
	
	public String getDescriptionLang4() {
		return (String) getValue(DESCRIPTION_LANG4, false);
	}

	public void setDescriptionLang4(String descriptionLang4) {
		setValue(DESCRIPTION_LANG4, descriptionLang4, false);
	}
	
	public String getKeywordsLang1() {
		return (String) getValue(KEYWORDS_LANG1, false);
	}
	
	public void setKeywordsLang1(String keywordsLang1) {
		setValue(KEYWORDS_LANG1, keywordsLang1, false);
	}
	
	public String getKeywordsLang2() {
		return (String) getValue(KEYWORDS_LANG2, false);
	}
	
	public void setKeywordsLang2(String keywordsLang2) {
		setValue(KEYWORDS_LANG2, keywordsLang2, false);
	}

	public String getKeywordsLang3() {
		return (String) getValue(KEYWORDS_LANG3, false);
	}

	public void setKeywordsLang3(String keywordsLang3) {
		setValue(KEYWORDS_LANG3, keywordsLang3, false);
	}

	public String getKeywordsLang4() {
		return (String) getValue(KEYWORDS_LANG4, false);
	}

	public void setKeywordsLang4(String keywordsLang4) {
		setValue(KEYWORDS_LANG4, keywordsLang4, false);
	}

	public String getNameLang1() {
		return (String) getValue(NAME_LANG1, false);
	}

	public void setNameLang1(String nameLang1) {
		setValue(NAME_LANG1, nameLang1, false);
	}
	
	public String getNameLang2() {
		return (String) getValue(NAME_LANG2, false);
	}

	public void setNameLang2(String nameLang2) {
		setValue(NAME_LANG2, nameLang2, false);
	}
	
	public String getNameLang3() {
		return (String) getValue(NAME_LANG3, false);
	}

	public void setNameLang3(String nameLang3) {
		setValue(NAME_LANG3, nameLang3, false);
	}

	public String getNameLang4() {
		return (String) getValue(NAME_LANG4, false);
	}
	
	public void setNameLang4(String nameLang4) {
		setValue(NAME_LANG4, nameLang4, false);
	}	
	
	/**
	 * Unlike findByKey this leaves logically deleted rows out, so only a live record with this
	 * data source and code is found. No match throws NoSuchObjectException; more than one match
	 * throws a RuntimeException naming both parts of the key.
	 */
	public static Category findByDataSourceAndCode(DataSource dataSource, String code) throws NoSuchObjectException {
		    ObjectQuery<Category> request = new ObjectQuery(DEFINITION);
		    Expression expression = DATA_SOURCE.isEqualTo(dataSource).and(CODE.isEqualTo(code));
		    request.setShowLogicalDeletes(false);
		    List<Category> objects = request.where(expression).execute();
		    if (objects.size() == 0) {
		      throw new NoSuchObjectException(Category.class, "[" + dataSource + "/" + code + "]");
		    }
		    if (objects.size() > 1) {
		      throw new RuntimeException("More than one com.jalvolio.model.mdm.Category found with key [" + dataSource
		          + "/" + code + "]" + "!");
		    }
		return objects.get(0);
	} 

	public String getDescription() {
		return (String) getValue(DESCRIPTION, false);
	}

	public void setDescription(String description) {
		setValue(DESCRIPTION, description, false);
	}

	public String getKeywords() {
		return (String) getValue(KEYWORDS, false);
	}

	public void setKeywords(String keywords) {
		setValue(KEYWORDS, keywords, false);
	}

	public String getName() {
		return (String) getValue(NAME, false);
	}

	public void setName(String name) {
		setValue(NAME, name, false);
	}
	
	   /**
	    * Collects every uniqueness error first and throws one ValidationException holding all of
	    * them, so callers see each clash in one pass. With ignoreNulls set, attributes whose value
	    * is null are not checked.
	    */
	   public void validateUniqueness(boolean ignoreNulls) throws ValidationException
	    {
	      BusinessObjectDefinition<? extends Persistent> definition = getDefinition();
	      ArrayList errors = new ArrayList();
	      Expression pkExclusion = null;
	      // For a record that is already saved, the key attributes are ANDed into "not equal to my
	      // current key" so the record does not count as its own duplicate; for an unsaved record
	      // pkExclusion stays null.
	      if (this.isSaved())
	      {
	        for (Attribute keyAttribute : definition.getKeyAttributes())
	        {
	          Expression subExpr = keyAttribute.isNotEqualTo(definition.getAttributeValue(this, keyAttribute));
	          if (pkExclusion == null)
	          {
	            pkExclusion = subExpr;
	          }
	          else
	          {
	            pkExclusion = pkExclusion.and(subExpr);
	          }
	        }
	      }

	      // uniqueness for regular attributes
	      for (Attribute attribute : definition.getAttributes())
	      {
	        // Single-attribute check: each attribute whose definition is marked unique gets its
	        // own count query, and any count above zero adds an error carrying the object type
	        // name in lower case, the field label and the value.
	        if (attribute instanceof AttributeDefinition)
	        {
	          if (((AttributeDefinition) attribute).isUnique())
	          {
	            Object value = getValueForUniqueness(attribute);
	            if (!(ignoreNulls && (value == null)))
	            {
	              AttributeQuery countQuery = createUniquessCountQuery(definition, attribute, value, pkExclusion);
	              int count = ((Integer) (countQuery.execute()).get(0)).intValue();
	              if (count > 0)
	              {
	            	  errors.add(Message.ANOTHER_OBJECT_WITH_SAME_VALUES_FOUND.args(new Object[] { definition.getName().toLowerCase(), attribute.getFormLabel(), value }));
	              }
	            }
	          }
	        }
	      }
	      // uniqueness for multi attributes
	      AttributeQuery countQuery = createUniquenessCountQuery(definition, ignoreNulls, pkExclusion);
	      // Decides whether the combined check runs at all, and builds the label text for its
	      // message.
	      boolean hasUniqueAttributes = false;
	      String duplicateValues = "";
	      // dont check if all the unique attributes are null.
	      for (Attribute attribute : definition.getUniqueAttributes())
	      {
	        // Stops at the first attribute not skipped for being null, so the message carries at
	        // most one "label = value" pair even when several unique attributes are set.
	        Object value = getValueForUniqueness(attribute);
	        if (!(ignoreNulls && (value == null)))
	        {
	          hasUniqueAttributes = true;
	          if (duplicateValues != "")
	          {
	            duplicateValues = duplicateValues + ", ";
	          }
	          duplicateValues = duplicateValues + attribute.getFormLabel() + " = " + value;
	          break;
	        }
	      }
	      
	      // Limits the combined count to the listed record states, so rows in RECORD_STATE_DELETED
	      // do not count as clashes.
	      countQuery = countQuery.where(RECORD_STATE.isContainedIn(Arrays.asList(RECORD_STATE_ACTIVE, RECORD_STATE_DISCONTINUED, -999)));
	      countQuery.setShowLogicalDeletes(true);
	      // Runs the combined query only when at least one unique attribute was not skipped; with
	      // ignoreNulls set and all of them null, no query runs.
	      if (hasUniqueAttributes)
	      {
	        int count = ((Integer)countQuery.execute().get(0)).intValue();
	        if (count > 0)
	        {
	          errors.add(Message.ANOTHER_OBJECT_WITH_SAME_VALUES_FOUND2.args(new Object[] { definition.getName(), duplicateValues}));
	        }
	      }

	      
	      
	      if (!errors.isEmpty())
	      {
	        throw new ValidationException(errors);
	      }
	    }
	    
	    /**
	     * Relation to user category links; unlike addChildren, addCategoryUser only adds to the
	     * set and sets nothing on the argument.
	     */
	    public static final Attribute CATEGORY_USERS = DEFINITION.getAttribute("categoryUsers");

	    public int getCategoryUserCount()
	    {
	      return getCategoryUsers().size();
	    }

	    public void addCategoryUser(UserCategory categoryUser)
	    {
	      if (!getCategoryUsers().contains(categoryUser))
	      {
	        getCategoryUsers().add(categoryUser);
	      }
	    }

	    public void removeCategoryUser(UserCategory categoryUser)
	    {
	      getCategoryUsers().remove(categoryUser);
	    }

	    public void removeAllCategoryUsers()
	    {
	      getCategoryUsers().clear();
	    }

	    public Set<UserCategory> getCategoryUsers()
	    {
	      return (Set<UserCategory>)getValue(CATEGORY_USERS, false);
	    }

	    protected void setCategoryUsers(Set<UserCategory> categoryUsers)
	    {
	      setValue(CATEGORY_USERS, categoryUsers, false);
	    }
	    
	    public static UserCategoryAttributes categoryUsers()
	    {
	      return ATTRIBUTES.categoryUsers();
	    }
	    
	    /**
	     * Returns all nodes below this one, not this node itself, each child followed by its own
	     * subtree. For A with child B, where B has child C, A.getDescendants() gives [B, C];
	     * sibling order follows the children set's iteration, and the children links must form no
	     * cycle or the recursion never ends.
	     */
	    public List<Category> getDescendants()
	    {
	      List<Category> descendants = new ArrayList<Category>();
	      
	      for (Category child: getChildren())
	      {
	        descendants.add(child);
	        descendants.addAll(child.getDescendants());
	      }
	      
	      return descendants;
	    }	
	    
	    /**
	     * User stored as the last modifier, kept next to modificationDate.
	     */
	    public static final Attribute MODIFIED_BY = DEFINITION.getAttribute("modifiedBy");
		public ApplicationUser getModifiedBy()
		{
			return (ApplicationUser) getValue(MODIFIED_BY, false);
		}
		
		public void setModifiedBy(ApplicationUser modifiedBy)
		{
			setValue(MODIFIED_BY, modifiedBy, false);
		}
		public static ApplicationUserAttributes modifiedBy()
		{
			return ATTRIBUTES.modifiedBy();
		}
		
	    /**
	     * The delete argument is not read; the stored record state alone picks between deleting
	     * the document from the search index and adding or updating it there. The state must be
	     * non-null, because comparing it with the int constant unboxes it.
	     */
	    protected void createIndexBuilderJob(boolean delete) {
	    	if(this.getRecordState() == RECORD_STATE_DELETED)
	    		EnterpriseSolrSearchServer.getInstance().deleteDocument(this);
	    	else
	    		EnterpriseSolrSearchServer.getInstance().addOrUpdateDocument(this);
	    }   
	    
		 
	    /**
	     * Records a change of the status attribute as a field tracking entry, with the action
	     * message text and the old and new values, and saves it at once through the persistence
	     * service. A save failure is rethrown as an unchecked RuntimeException.
	     */
	    public void createActivateDiscontinueTracking(Object oldStatus, Object newStatus, Message action)
	    {
	      com.jalvolio.model.FieldTracking fieldTracking = null;
	      fieldTracking = com.jalvolio.model.FieldTracking.createTrackingForDataAction(this, action.toString(), STATUS, oldStatus, newStatus, Message.NONE);
	      try 
	      {
	        PersistenceService.getInstance().saveOrUpdate(fieldTracking);
	      }
	      catch (PersistenceException e)
	      {
	    	  throw new RuntimeException(e);
	      }
	    }
	 
}

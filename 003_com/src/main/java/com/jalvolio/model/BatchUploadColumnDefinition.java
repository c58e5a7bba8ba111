/*
 * Persistent record describing one column of an uploaded batch file: the target attribute it
 * feeds, its label or position, its usage (lookup, update or ignore), its width and its default
 * value. Apart from the id, every attribute is read and written through the inherited
 * getValue/setValue, keyed by Attribute constants looked up in DEFINITION. Static select and
 * findByKey build queries over DEFINITION. toDisplay and createElement render the column for
 * screens and XML, compareTo orders columns by position, and delete detaches the column from its
 * parent definition before removing it.
 */
package com.jalvolio.model;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.BatchUploadColumnDefinitionAttributes;
import com.jalvolio.model.attributes.BatchUploadDefinitionAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.xml.Element;

import java.util.Date;
import java.util.List;

/** 
 * Object that is used to define columns from the uploaded files. 
 */

public class BatchUploadColumnDefinition extends Persistent {

	/**
	 * Allowed values of columnUsage; isLookup tests against the first of them.
	 */
	public static final String COLUMN_USAGE_LOOKUP = "lookup";
 	public static final String COLUMN_USAGE_UPDATE = "update";
 	public static final String COLUMN_USAGE_IGNORE = "ignore";

	/**
	 * Resolved by class name when the class initializes. Static fields initialize in textual
	 * order, so every Attribute constant below must stay after this line or it would read a null
	 * DEFINITION.
	 */
	public static final BusinessObjectDefinition<BatchUploadColumnDefinition> DEFINITION =
					(BusinessObjectDefinition<BatchUploadColumnDefinition>) MetadataManager.getInstance().getType(
					"com.jalvolio.model.BatchUploadColumnDefinition");

	private static final BatchUploadColumnDefinitionAttributes ATTRIBUTES = new BatchUploadColumnDefinitionAttributes();

	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute BATCH_UPLOAD_DEFINITION = DEFINITION.getAttribute("batchUploadDefinition");
	public static final Attribute ATTRIBUTE_NAME = DEFINITION.getAttribute("attributeName");

	public static final Attribute COLUMN_LABEL = DEFINITION.getAttribute("columnLabel");
 	public static final Attribute COLUMN_POSITION = DEFINITION.getAttribute("columnPosition");

	public static final Attribute COLUMN_USAGE = DEFINITION.getAttribute("columnUsage");

	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
	public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

	// Attribute: id
	private Long _id;

    protected BatchUploadColumnDefinition() {
    }

	/**
	 * Unlike the other attributes, the id lives in a plain field rather than in the inherited
	 * value store.
	 */
	public Long getId() {
		return _id;
	}

	public void setId(Long id) {
		_id = id;
	}

	// Attribute: batchUploadDefinition
	public BatchUploadDefinition getBatchUploadDefinition() {
		return (BatchUploadDefinition) getValue(BATCH_UPLOAD_DEFINITION,false);
	}

	public void setBatchUploadDefinition(BatchUploadDefinition batchUploadDefinition) {
		setValue(BATCH_UPLOAD_DEFINITION, batchUploadDefinition,false);
	}

	// Attribute: attributeName
	public String getAttributeName() {
		return (String) getValue(ATTRIBUTE_NAME,false);
	}

	public void setAttributeName(String attributeName) {
		setValue(ATTRIBUTE_NAME, attributeName,false);
	}

    public String getColumnLabel() {
        return (String) getValue(COLUMN_LABEL, false);
    }

    public void setColumnLabel(String columnLabel) {
        setValue(COLUMN_LABEL, columnLabel, false);
    }

    public Integer getColumnPosition() {
        return (Integer) getValue(COLUMN_POSITION, false);
    }

    public void setColumnPosition(Integer columnPosition) {
        setValue(COLUMN_POSITION, columnPosition, false);
    }

	// Attribute: columnUsage
	public String getColumnUsage() {
		return (String) getValue(COLUMN_USAGE,false);
	}

	public void setColumnUsage(String columnUsage) {
		setValue(COLUMN_USAGE, columnUsage,false);
	}

	// Attribute: creationDate
	public Date getCreationDate() {
		return (Date) getValue(CREATION_DATE,false);
	}

	public void setCreationDate(Date creationDate) {
		setValue(CREATION_DATE, creationDate,false);
	}

	// Attribute: modificationDate
	public Date getModificationDate() {
		return (Date) getValue(MODIFICATION_DATE,false);
	}

	public void setModificationDate(Date modificationDate) {
		setValue(MODIFICATION_DATE, modificationDate,false);
	}

	// Attribute: createdBy
	public ApplicationUser getCreatedBy() {
		return (ApplicationUser) getValue(CREATED_BY,false);
	}

	public void setCreatedBy(ApplicationUser createdBy) {
		setValue(CREATED_BY, createdBy,false);
	}

	/**
	 * Static helpers for the related definition and creating user, both served by the one shared
	 * ATTRIBUTES instance.
	 */
	public static BatchUploadDefinitionAttributes batchUploadDefinition() {
		return ATTRIBUTES.batchUploadDefinition();
	}


	public static ApplicationUserAttributes createdBy() {
		return ATTRIBUTES.createdBy();
	}

    /**
     * Each call returns a fresh query, so conditions added to one never leak into another.
     */
    public static ObjectQuery<BatchUploadColumnDefinition> select() {
        return new ObjectQuery<BatchUploadColumnDefinition>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Exactly one match is required: none throws NoSuchObjectException with the key in brackets
     * (id 42 gives "[42]"), and more than one throws a RuntimeException.
     */
    public static BatchUploadColumnDefinition findByKey(Long id) throws NoSuchObjectException {

		ObjectQuery<BatchUploadColumnDefinition> request = new ObjectQuery<BatchUploadColumnDefinition>(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		// Logically deleted rows are included, so a key keeps resolving after a soft delete.
		request.setShowLogicalDeletes(true);

		List objects = request.where(expression).execute();

		if (objects.size() == 0) {
			throw new NoSuchObjectException(BatchUploadColumnDefinition.class, "["+id+"]");
		}

		if (objects.size() > 1) {
			throw new RuntimeException("More than one com.jalvolio.model.BatchUploadColumnDefinition found with key ["+ id + "]" + "!");
		}

		return (BatchUploadColumnDefinition) objects.get(0);
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

    @Override
    public String toDisplay() {
        StringBuffer sb = new StringBuffer();
        // Starts with the translated column text built from the usage's display value; a label or
        // attribute name may follow.
        sb.append(MessageAdministration.COLUMN_0.args(COLUMN_USAGE.getDisplayValue(getColumnUsage())).getTranslatedText() + " ");

        // The label is preferred when the column is unsaved, has no parent, or the parent is not
        // positional. A saved column of a positional definition shows only the attribute name. For
        // example, label "Price" with attribute "price" shows the label in the first case and only
        // the attribute in the second.
        if (!isSaved() || getBatchUploadDefinition() == null || !getBatchUploadDefinition().isPositional()) {
            if (getColumnLabel() != null) {
                sb.append(",  " + Message.LABEL.getTranslatedText() + "=" + getColumnLabel());
            } else if (getAttributeName() != null) {
                sb.append(", " + Message.ATTRIBUTE.getTranslatedText() + "=" + getAttributeName());
            }
        } else {
            if (getAttributeName() != null) {
                sb.append(", " + Message.ATTRIBUTE.getTranslatedText() + "=" + getAttributeName());
            }
        }

        return sb.toString();
    }

    /**
     * The parent definition must be set, because its object class name is resolved before
     * attributeName is checked. The result is true only when the named attribute is an
     * AttributePath over a collection; plain attributes and a null name give false.
     */
    public boolean isColumnDefinitionForCollectionAttribute() {
        BusinessObjectDefinition bod = BusinessObjectDefinition.getInstance(getBatchUploadDefinition().getObjectClassName());
        boolean result = false;
        if (getAttributeName() == null) {
            result = false;
        } else {
            Attribute attribute = bod.getAttribute(getAttributeName());
            if (attribute instanceof AttributePath) {
                AttributePath path = (AttributePath) attribute;
                if (path.isCollection()) {
                    result = true;
                }
            }
        }

        return result;
    }

	/**
	 * Builds a "feedColumn" XML element keyed by the attribute names. A null position or width is
	 * written as "0", so an unset value and an explicit 0 look the same in the output.
	 */
	public Element createElement() {
		Element columnDefinition = new Element("feedColumn");
		columnDefinition.setAttribute(ATTRIBUTE_NAME.getName(), getAttributeName());
		columnDefinition.setAttribute(COLUMN_LABEL.getName(), getColumnLabel());
		if ( getColumnPosition() == null ) {
			columnDefinition.setAttribute(COLUMN_POSITION.getName(), String.valueOf(0));
		} else {
			columnDefinition.setAttribute(COLUMN_POSITION.getName(), String.valueOf(getColumnPosition()));
		}
		columnDefinition.setAttribute(COLUMN_USAGE.getName(), getColumnUsage());
		if ( getColumnWidth() == null ) {
			columnDefinition.setAttribute(COLUMN_WIDTH.getName(), String.valueOf(0));
		} else {
			columnDefinition.setAttribute(COLUMN_WIDTH.getName(), String.valueOf(getColumnWidth()));
		}

		return columnDefinition;

	}

    /**
     * Orders columns by ascending position: positions 2 and 5 give a negative result. A null
     * argument compares as equal. Both positions must be non-null, and the argument must be a
     * BatchUploadColumnDefinition, or the cast fails.
     */
    @Override
    public int compareTo(Persistent that) {
        if (that == null) {
            return 0;
        }

        BatchUploadColumnDefinition thatUploadColDefn = (BatchUploadColumnDefinition) that;

        return this.getColumnPosition().compareTo(thatUploadColDefn.getColumnPosition());
    }

    /**
     * Reports whether the usage equals COLUMN_USAGE_LOOKUP. Update, ignore and a null usage all
     * give false.
     */
    public boolean isLookup() {
        return ObjectUtil.equals(getColumnUsage(), COLUMN_USAGE_LOOKUP);
    }

	/**
	 * Declared below DEFINITION like the other constants, so it still initializes after it.
	 */
	public static final Attribute COLUMN_WIDTH = DEFINITION.getAttribute("columnWidth");
	public Integer getColumnWidth() {
		return (Integer) getValue(COLUMN_WIDTH,false);
	}
	public void setColumnWidth(Integer columnWidth) {
		setValue(COLUMN_WIDTH, columnWidth,false);
	}

	public static final Attribute DEFAULT_VALUE = DEFINITION.getAttribute("defaultValue");
	public String getDefaultValue() {
		return (String) getValue(DEFAULT_VALUE,false);
	}
	public void setDefaultValue(String defaultValue) {
		setValue(DEFAULT_VALUE, defaultValue,false);
	}

	/**
	 * The column is first removed from its parent's collection and the parent is saved, and only
	 * then is the row deleted. The parent therefore no longer refers to a row that is being
	 * removed. A parent definition must be present.
	 */
	@Override
	public void delete() throws PersistenceException {
		// With session failover enabled, the change is committed at once instead of being left to
		// the surrounding transaction.
		if (ApplicationProperties.SESSION_FAILOVER_ENABLED) {
			getBatchUploadDefinition().removeColumnDefinition(this);
			PersistenceService.getInstance().saveOrUpdate(this.getBatchUploadDefinition());
			super.delete();
			PersistenceService.getInstance().commit();
		} else {
			getBatchUploadDefinition().removeColumnDefinition(this);
			PersistenceService.getInstance().saveOrUpdate(this.getBatchUploadDefinition());
			super.delete();
		}
	}

}

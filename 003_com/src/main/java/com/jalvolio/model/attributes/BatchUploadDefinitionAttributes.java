/*
 * Builds attribute paths over BatchUploadDefinition.DEFINITION in the same way as the other
 * attributes classes: start from the no-argument constructor or from a parent path, and each
 * method appends one attribute, found by its string name, with the current object as the left
 * part. Links to other entities return their typed attributes classes, so a chain can reach, for
 * example, a definition's column definitions or the user who created it.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.BatchUploadDefinition;

/**
 * Being an AttributePath subclass, an instance can stand for a whole path or be extended further.
 */
public class BatchUploadDefinitionAttributes extends AttributePath { 
	public BatchUploadDefinitionAttributes() { 
		super(); 
	}
	/**
	 * Used when a definition is reached from another entity's attribute; left is the path built so
	 * far.
	 */
	public BatchUploadDefinitionAttributes(AttributePath left, Attribute attr) { 
		super(left, attr); 
	}
	/**
	 * A plain AttributePath result ends typed navigation at this attribute.
	 */
	public AttributePath id() { 
		return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("id")); 
	}
	public AttributePath definitionName() { 
		return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("definitionName")); 
	}
	public AttributePath definitionType() { 
		return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("definitionType")); 
	}
	public AttributePath objectClassName() { 
		return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("objectClassName")); 
	}
	public AttributePath skipRequiredFieldsValidation() { 
		return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("skipRequiredFieldsValidation")); 
	}
	public AttributePath positional() { 
		return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("positional")); 
	}
	/**
	 * Continues into ApplicationAccountAttributes, so account attributes are reached via this
	 * definition.
	 */
	public ApplicationAccountAttributes ownerAccount() { 
		return new ApplicationAccountAttributes(this, BatchUploadDefinition.DEFINITION.getAttribute("ownerAccount")); 
	}
	public AttributePath creationDate() { 
		return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("creationDate")); 
	}
	public AttributePath modificationDate() { 
		return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("modificationDate")); 
	}
	/**
	 * Crosses into ApplicationUserAttributes, from which the chain can continue through user links
	 * such as manager().
	 */
	public ApplicationUserAttributes createdBy() { 
		return new ApplicationUserAttributes(this, BatchUploadDefinition.DEFINITION.getAttribute("createdBy")); 
	}
	public AttributePath recordState() { 
		return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("recordState")); 
	}
	/**
	 * Typed as BatchUploadAttributes, the same class ApplicationUserAttributes.batchUpload()
	 * returns, so upload attributes are reachable from either entity.
	 */
	public BatchUploadAttributes batchUploads() { 
		return new BatchUploadAttributes(this, BatchUploadDefinition.DEFINITION.getAttribute("batchUploads")); 
	}
	/**
	 * Lets a path descend into the column definitions' own attributes.
	 */
	public BatchUploadColumnDefinitionAttributes columnDefinitions() { 
		return new BatchUploadColumnDefinitionAttributes(this, BatchUploadDefinition.DEFINITION.getAttribute("columnDefinitions")); 
	}
	public AttributePath objectSimpleName() { 
		return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("objectSimpleName")); 
	}
	public AttributePath objectPluralName() { 
		return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("objectPluralName")); 
	}
	public AttributePath autoCreateParentEntities() { 
		return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("autoCreateParentEntities")); 
	}
	public AttributePath description() { 
		return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("description")); 
	}
	public AttributePath additionalParameters() { 
		return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("additionalParameters")); 
	}
	public AttributePath skipTopRows() { 
		return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("skipTopRows")); 
	}
	public AttributePath fixedWidth() { 
		return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("fixedWidth")); 
	}
	/**
	 * Continues the chain into DataSourceAttributes.
	 */
	public DataSourceAttributes dataSource() { 
		return new DataSourceAttributes(this, BatchUploadDefinition.DEFINITION.getAttribute("dataSource")); 
	}
	public AttributePath downloadReference() { 
		return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("downloadReference")); 
	}
	public AttributePath downloadCurrency() { 
		return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("downloadCurrency")); 
	}
}

/*
 * Defines the batch-upload setup for State records: the display name, the State business-object
 * definition, the upload form and a default column layout. getDefaultColumns lists Country (looked
 * up by country code), Subdivision (looked up by short name) and Name. It then adds a fourth
 * column, Level, which upload processing ignores.
 */
package com.jalvolio.app.mdm.state;

import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.batch.generic.GenericInsertUpdateBatchProcessor;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.mdm.State;

import java.util.ArrayList;
import java.util.List;

/**
 * A specialized implementation of the {@link GenericInsertUpdateBatchProcessor} to handle
 * upload design and processing for {@link State} objects.
 */
public class StateBatchProcessor extends GenericInsertUpdateBatchProcessor {

	/**
	 * {@inheritDoc}
	 */
	public Message getName() {
		return MessageVSM.STATE_BATCH_PROCESSOR;
	}

	/**
	 * {@inheritDoc}
	 */
	public BusinessObjectDefinition getBusinessObjectDefinition() {
		return State.DEFINITION;
	}

	/**
	 * {@inheritDoc}
	 */
	public BatchUploadDefinitionForm createUploadDefinitionForm() {
		return new StateBatchUploadDefinitionForm();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<BatchUploadColumnDefinition> getDefaultColumns() {
		List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
		addColumn(columns, "Country", State.country().countryCode(), "lookup");
		addColumn(columns, "Subdivision", State.SHORT_NAME, "lookup");
		addColumn(columns, "Name", State.NAME);
		// Level is built by hand rather than through addColumn so that its usage can be set to
		// ignore. Its position is the list size at this point, so it follows the three columns
		// added above.
		BatchUploadColumnDefinition column = BatchUploadColumnDefinition.DEFINITION.newInstance();
		column.setColumnLabel("Level");
		column.setColumnUsage("ignore");
		column.setColumnPosition(columns.size());
		columns.add(column);
		return columns;
	}
}

/*
 * Selection modes handed to the attribute tree child factory; `AttributeControl` branches on four
 * of them to reject some attribute choices with error dialogs.
 */
package com.jalvolio.ui.misc.expression;

public enum AttributeSelectionMode {

	DEFAULT,
	ATTRIBUTES_THAT_CAN_BE_SET,
	EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY,
	NON_COLLECTIONS,
	EDIT_ALL,
	MILESTONE_ATTRIBUTES,
	BUSINESS_OBJECTS,
	ADVANCED_SEARCH,
	BATCH_UPLOAD,
	FEED_CONFIGURATION,
	ORDER_ROUTING,
	QUERY_MODE,
	FEED_CONFIGURATION_AGG_GL_CODE,
	FEED_CONFIGURATION_AGG_CIR_ID,
	HR_BATCH_UPLOAD,
	PGM_BATCH_UPLOAD, 
	BUSINESS_PROCESS_WHEN_TO_USE,
	BULK_UPDATE_NON_COLLECTIONS;
}

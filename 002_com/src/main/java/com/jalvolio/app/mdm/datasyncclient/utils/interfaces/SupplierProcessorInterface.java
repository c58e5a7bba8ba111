package com.jalvolio.app.mdm.datasyncclient.utils.interfaces;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

/**
 * What the supplier sync client needs of the supplier processor of the installed web service
 * version (loaded by name through WebserviceVersionUtil), whatever that version is.
 */
public interface SupplierProcessorInterface {

	/** Whether every changed field is tracked, also when the version would not track it. */
	void setAlwaysTrackFields(boolean alwaysTrackFields);

	/** The comment of the field tracking written when a supplier is created. */
	void setFieldTrackingCreateMessage(Message message);

	/** The comment of the field tracking written when a supplier is updated. */
	void setFieldTrackingUpdateMessage(Message message);

	/**
	 * Creates the supplier.
	 *
	 * @param activate whether the new supplier is active (else it is created discontinued)
	 * @return the id of the new supplier
	 */
	Long create(boolean activate) throws RMException;

	/**
	 * Updates the supplier whose internal id the processor's supplier carries.
	 *
	 * @param ignoreNullFields whether fields without a value are left as they are
	 */
	void update(boolean ignoreNullFields) throws RMException;
}

/*
 * Defines the batch upload tracking switch in the general group of the system category, with its
 * own label and description keys.
 */
package com.jalvolio.config.property.batchupload;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether the audit tracking of changes made through batch uploads is shown.
 */
public class ShowBatchTrackingProperty extends PropertyDefinition {

    public ShowBatchTrackingProperty() {
        // Boolean.FALSE keeps batch upload tracking hidden until the switch is turned on.
        super("LOTS.batchupload.SHOW_BATCH_TRACKING", Boolean.FALSE, true);
        setCategory(Message.SYSTEM);
        setGroup(Message.GENERAL);
        setLabel(MessageAdministration.SHOW_BATCH_UPDATES);
        setDescription(MessageAdministration.GOVERNS_WHETHER_TO_DISPLAY_AUDIT_TRACKING_INFORMATION_FOR_TRANSACTIONS_PERFORMED_VIA_BATCH_UPLOAD);
    }
}

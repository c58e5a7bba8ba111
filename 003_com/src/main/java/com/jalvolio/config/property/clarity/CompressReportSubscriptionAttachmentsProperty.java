/*
 * Defines the attachment compression switch in the general group of the reporting category, with
 * separate label and description keys.
 */
package com.jalvolio.config.property.clarity;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;

/**
 * Whether the files attached to report subscription emails are compressed.
 */
public class CompressReportSubscriptionAttachmentsProperty extends PropertyDefinition {

    public CompressReportSubscriptionAttachmentsProperty() {
        // Boolean.FALSE sends subscription attachments uncompressed unless the switch is turned
        // on.
        super("LOTS.enterprise.COMPRESS_REPORT_SUBSCRIPTION_ATTACHMENTS", Boolean.FALSE, true);
        setCategory(Message.REPORTING);
        setGroup(Message.GENERAL);
        setLabel(MessageReport.COMPRESS_REPORT_SUBSCRIPTION_ATTACHMENTS);
        setDescription(MessageReport.COMPRESS_REPORT_SUBSCRIPTION_ATTACHMENTS_DESCRIPTION);
    }
}

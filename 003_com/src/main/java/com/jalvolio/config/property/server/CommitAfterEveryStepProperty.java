/*
 * Defines a boolean setting under the system category and the business-process workflow group. It
 * is keyed to a workflow commit flag, defaults to true and is shown as a checkbox. It is flagged
 * hidden after its label and description are set, so it keeps full metadata while marked hidden.
 */
package com.jalvolio.config.property.server;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

/**
 * Property that indicates whether work should be committed after each workflow step
 */
public class CommitAfterEveryStepProperty extends PropertyDefinition {

    public CommitAfterEveryStepProperty() {
        super("LOTS.workflow.COMMIT_AFTER_EVERY_STEP", true, true);
        setCategory(Message.SYSTEM);
        setControlType(ControlType.CHECKBOX);
        setGroup(MessageAdministration.BUSINESS_PROCESS_WORKFLOW);
        setDescription(MessageAdministration.SET_TO_TRUE_TO_COMMIT_WORK_AFTER_EACH_WORKFLOW_STEP);
        setLabel(MessageAdministration.COMMIT_AFTER_EVERY_STEP);
        setHidden(true);
    } // end constructor ------------------------------------------------------------

} // End class CommitAfterEveryStepProperty

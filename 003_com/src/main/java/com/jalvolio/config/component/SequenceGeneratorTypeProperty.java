/*
 * Offers the ways new object keys are made as the choices of a select control, storing the chosen
 * one as an int. Each option's value is a SequenceGeneratorType constant, and its label is made
 * from that type's name.
 */
package com.jalvolio.config.component;

import com.jalvolio.adf.SequenceGeneratorType;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.IntProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.util.StringUtil;

/**
 * How the keys of new objects of a business object are made: from a database sequence,
 * assigned by the user, or taken from a related object.
 */
public class SequenceGeneratorTypeProperty extends IntProperty {

    private static final long serialVersionUID = 1L;

    public SequenceGeneratorTypeProperty() {
        super(BusinessObjectDefinition.COMPONENT_TYPE, "seqGenType", MessageCommon.SEQ_GEN_TYPE);
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        SelectControl ctrl = new SelectControl(getLabel(), true);
        // Only these three constants are offered, in this order; each is boxed so the option
        // values are Integers that match the int property.
        for (int value : new int[] { SequenceGeneratorType.SEQUENCE, SequenceGeneratorType.ASSIGNED, SequenceGeneratorType.FOREIGN }) {
            ctrl.addOption(Integer.valueOf(value), StringUtil.createLabel(new Message(SequenceGeneratorType.get(value).getName())));
        }
        return ctrl;
    }
}

/*
 * An OK/Cancel dialog whose title, and two of its five labels, depend on whether a supplier is
 * being activated or discontinued. The labels appear in a fixed order: the caller's prompt, a
 * shared information text, the option text and the additional text for the chosen mode, then a
 * shared stop text. The dialog itself changes no supplier.
 */
package com.jalvolio.app.mdm.supplier;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.misc.BaseLabel;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;

/**
 * Asks whether to go on activating (or discontinuing) a supplier whose parent is discontinued (or
 * whose children are active): going on converts the affected suppliers to top level suppliers,
 * removing their parent relationship; Cancel stops, so the hierarchy can be changed first.
 */
public class ConvertToTopLevelSupplierPromptDialog extends BaseDialog {

    private static final long serialVersionUID = 1L;

    /**
     * @param prompt   what the supplier's hierarchy is like
     * @param activate true when activating, false when discontinuing
     */
    public ConvertToTopLevelSupplierPromptDialog(Message prompt, boolean activate) {
        // Activation takes the generic activate title, while discontinuing takes the
        // supplier-specific discontinue message. Both are filled with the supplier definition's
        // name.
        super(activate ? Message.ACTIVATE_THIS_OBJECTS.args(Supplier.DEFINITION.getName())
            : MessageVSM.DISCONTINUE_OBJECT.args(Supplier.DEFINITION.getName()), 550, 320, true, Buttons.OK_CANCEL);

        // Only the option text takes the supplier name as an argument. The additional text is used
        // as it stands.
        Message option = activate ? MessageVSM.ACTIVATE_SUPPLIER_WITH_CHILDREN_OPTION.args(Supplier.DEFINITION.getName())
            : MessageVSM.DISCONTINUE_SUPPLIER_WITH_CHILDREN_OPTION.args(Supplier.DEFINITION.getName());
        Message additional = activate ? MessageVSM.ACTIVATE_SUPPLIER_WITH_CHILDREN_ADDITIONAL_MESSAGE
            : MessageVSM.DISCONTINUE_SUPPLIER_WITH_CHILDREN_ADDITIONAL_MESSAGE;

        Column col = new Column();
        // The order of this array is the order of the labels on screen.
        for (Message text : new Message[] {prompt, MessageVSM.ACTIVATE_DISCONTINUE_SUPPLIER_WITH_CHILDREN_INFO_MSG,
            option, additional, MessageVSM.ACTIVATE_DISCONTINUE_SUPPLIER_WITH_CHILDREN_STOP_MESSAGE}) {
            BaseLabel label = new BaseLabel(text);
            // Line wrap lets the long texts wrap within the dialog instead of running past its
            // edge.
            label.setLineWrap(true);
            // Each label gets its own layout data with the same insets, so no layout object is
            // shared between labels.
            ColumnLayoutData cld = new ColumnLayoutData();
            cld.setInsets(new Insets(10, 5, 10, 5));
            label.setLayoutData(cld);
            col.add(label);
        }
        setContent(col);
    }
}

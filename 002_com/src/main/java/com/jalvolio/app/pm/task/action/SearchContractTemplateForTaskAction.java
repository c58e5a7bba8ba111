/*
 * Opens a contract template search prefilled from a contract task form and sends the confirmed
 * template back into that form. The form's last chosen category and the origin "AUTHORED" narrow
 * the search. The permission is checked each time the button runs, and without a form the action
 * does nothing.
 */
package com.jalvolio.app.pm.task.action;

import com.jalvolio.app.pm.contract.ContractTemplateSearchDialog;
import com.jalvolio.app.pm.task.ContractTaskForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.pm.Task;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Finds a contract template for the contract of a task: the template search is limited to the
 * contract category chosen on the form and to templates for authored contracts; the chosen template
 * fills the form's contract fields. Granted to groups, it is run from the template control's button.
 */
public class SearchContractTemplateForTaskAction extends DataAction {

    private static final String ORIGIN_AUTHORED = "AUTHORED";

    /**
     * Null for the no-argument instance, which therefore returns at once from actionPerformed.
     */
    private final ContractTaskForm _form;

    /**
     * The action as a permission (for granting it to groups).
     */
    public SearchContractTemplateForTaskAction() {
        this(null);
    }

    public SearchContractTemplateForTaskAction(ContractTaskForm form) {
        super(Task.DEFINITION, MessagePGM.CONTRACT_TEMPLATE_SEARCH, MessagePGM.CONTRACT_TEMPLATE_SEARCH,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "search"), false, false);
        _form = form;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (_form == null) {
            return;
        }
        if (!isAllowed()) {
            // A user without the permission gets this message and no dialog.
            new MessageDialog(Message.ERROR, MessagePGM.CONTRACT_TEMPLATE_SEARCH_ERROR_YOU_ARE_NOT_PERMITTED, Buttons.OK).setVisible(true);
            return;
        }
        ContractTemplateSearchDialog dialog = new ContractTemplateSearchDialog(MessagePGM.CONTRACT_TEMPLATE_SEARCH);
        // The category is read when the button is pressed, so changing it on the form later does
        // not affect a dialog that is already open.
        dialog.setContractCategory(_form.getLastCategory());
        dialog.setOrigin(ORIGIN_AUTHORED);
        dialog.addListener(new DialogListener() {
            @Override
            public void dialogClosed(BaseDialog d) {
                if (!d.isCanceled()) {
                    // The selected template is passed on without a null check, unlike
                    // LinkContractToTaskAction, which ignores a null contract.
                    _form.setContractTemplate(((ContractTemplateSearchDialog) d).getSelectedContractTemplate());
                }
            }
        });
        dialog.setVisible(true);
    }
}

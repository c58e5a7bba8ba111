/*
 * Opens the inbox submodule of the selected module and can put the unread count in its label.
 * updateCount runs a COUNT query over InboxItem and writes the first result into the label through
 * INBOX_COUNT. actionPerformed searches the selected module's submodules for an InboxSubModule.
 * Nothing here calls updateCount, so the label keeps the plain Inbox text until some caller does.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.inbox.InboxSubModule;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Opens the user's inbox in the module shown. Its label tells how many items addressed to the
 * user are unread.
 */
public class InboxAction extends AbstractAction {

    public InboxAction() {
        super(Message.INBOX, Message.INBOX, BaseImage.getImage(ResourcePath.IMAGE_ICON, "inbox"));
    }

    /**
     * Counts the unread items addressed to the user and shows the count in the label.
     */
    public void updateCount() {
        // The attribute is null and the operator is COUNT; the first element of the result is then
        // taken as the count.
        AttributeQuery query = new AttributeQuery(InboxItem.DEFINITION, (Attribute) null, AttributeOperator.COUNT);
        // Only items whose TO is the current user and whose STATUS is unread are counted.
        query.setWhere(InboxItem.TO.isEqualTo(RuntimeParameter.USER)
                .and(InboxItem.STATUS.isEqualTo(InboxItem.STATUS_UNREAD)));
        Object count = query.execute().get(0);
        setText(MessageCommon.INBOX_COUNT.args(count));
    }

    public void actionPerformed(ActionEvent e) {
        ApplicationWithModules app = ApplicationWithModules.getInstanceWithModules();
        Module module = app.getSelectedModule();
        // A module without submodules, or without an InboxSubModule, leaves the click without
        // effect.
        if (module instanceof ModuleWithSubModules) {
            for (SubModule subModule : ((ModuleWithSubModules) module).getSubModules()) {
                if (subModule instanceof InboxSubModule) {
                    // Only the first InboxSubModule found is selected.
                    app.selectSubModule(subModule);
                    return;
                }
            }
        }
    }
}

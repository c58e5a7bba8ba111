/*
 * Turns a user's comment into a FieldTracking record, saves and commits it for the current object,
 * then refreshes the given table so the comment appears. The prompt closes asynchronously, so the
 * work happens in its close listener, not in actionPerformed.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Asks for a comment and records it in the field tracking of the object set with setObject; the
 * comments table is then refreshed. The action is enabled only while an object is set.
 */
public class AddCommentAction extends AbstractAction {
    private static final Logger s_log = Logger.getLogger(AddCommentAction.class.getName());

    private final BaseTable _table;
    private Persistent _object;

    public AddCommentAction(BaseTable table) {
        super(Message.COMMENT, Message.COMMENT, BaseImage.getImage(ResourcePath.IMAGE_ICON, "comment"));
        _table = table;
        // Disabled until setObject gives it a saved object.
        setEnabled(false);
    }

    /**
     * @param object the object comments are added to (null disables the action)
     */
    public void setObject(Persistent object) {
        _object = object;
        // An object that is not yet saved keeps the action disabled, as does null.
        setEnabled(object != null && object.isSaved());
    }

    public Persistent getObject() {
        return _object;
    }

    public void actionPerformed(ActionEvent e) {
        if (_object == null) {
            return;
        }
        PromptDialog prompt = new PromptDialog(Message.COMMENT, ControlType.TEXT_AREA, true, Message.COMMENT, Buttons.OK_CANCEL);
        prompt.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog dialog) {
                // A canceled prompt adds nothing.
                if (!dialog.isCanceled()) {
                    addComment(((PromptDialog) dialog).getEnteredText());
                }
            }
        });
        prompt.setVisible(true);
    }

    private void addComment(String text) {
        // Blank text is ignored; the object is checked again because setObject may have cleared it
        // while the prompt was open.
        if (StringUtil.isEmptyString(text) || _object == null) {
            return;
        }
        FieldTracking tracking = FieldTracking.createTrackingForComment(_object, new Message(text));
        try {
            // Saving and committing count as one step: if either throws, the error is logged and
            // shown, and the table is not refreshed.
            PersistenceService.getInstance().saveOrUpdate(tracking);
            PersistenceService.getInstance().commit();
        } catch (PersistenceException ex) {
            s_log.error(ex.getMessage(), ex);
            new ErrorDialog(ex).setVisible(true);
            return;
        }
        // The table is reloaded only after a successful commit.
        _table.refresh();
    }
}

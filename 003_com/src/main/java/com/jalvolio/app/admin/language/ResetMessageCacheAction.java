/*
 * Gives administrators an action that clears the cached translations of all languages, refreshes
 * the table it is bound to, and confirms the reset in a dialog. The action needs no selected rows
 * and stays enabled.
 */
package com.jalvolio.app.admin.language;

import com.jalvolio.i18n.LanguagePhrase;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.TextManager;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Drops the cached translations of every language, so phrases changed directly in the database are
 * used from now on. Offered only while translations are cached.
 */
public class ResetMessageCacheAction extends DataAction
    {
    public ResetMessageCacheAction()
        {
        super(LanguagePhrase.DEFINITION, MessageAdministration.RESET_MESSAGE_CACHE, MessageAdministration.RESET_MESSAGE_CACHE,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "refresh"), true, false);
        // The allowed state is set once, right after the parent constructor has stored the
        // definition and labels.
        setAllowed();
        }

    public void actionPerformed(ActionEvent e)
        {
        TextManager.refreshAll();
        // The action can be used without a table; then only the caches are cleared and the dialog
        // is shown.
        if (getTable() != null)
            {
            getTable().refresh();
            }
        new MessageDialog(MessageAdministration.RESET_MESSAGE_CACHE, MessageAdministration.RESET_MESSAGE_CACHE_COMPLETED_SUCCESSFULLY,
                Buttons.OK).setVisible(true);
        }

    /**
     * Always re-enables the action, whatever the selection, because clearing the caches does not
     * depend on selected rows.
     */
    public void resetState()
        {
        setEnabled(true);
        }
    }

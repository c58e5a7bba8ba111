package com.jalvolio.ui.util;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.system.event.EventType;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.servlet.SessionManager;

public class SystemUtil {

    private static final Logger s_log = Logger.getLogger(SystemUtil.class.getName());

    /**
     * Reloads and broadcasts the RELOAD event.
     */
    public static void reload() throws RMException {
        reload(true);
    }

    /**
     * reload the metadata
     */
    public static void reload(boolean notify) throws RMException {
    	if (SystemProperties.ENABLE_CC_LOGS) s_log.info("zz SystemUtil.reload() entry.");
        /// close all Session but let the one logged in to the editor stay.
        RequestContext reqCtx = RequestContext.getInstance();
        String ourSessionId = null;
        if (reqCtx != null) {
            ourSessionId = reqCtx.getRequest().getSession().getId();
        }
        if (SystemProperties.ENABLE_CC_LOGS) s_log.info("zz SystemUtil.reload() sessionmanager removeAll except -ourSessionId" + ourSessionId);
        SessionManager.getInstance().removeAll(ourSessionId);

        // Close, clear, then reload must stay in this order so that the reload starts from an
        // empty instance.
        PersistenceService.closeInstance(true);
        PersistenceService.clearInstance();
        PersistenceService.reload();
        if (notify) {
            EventType.RELOAD.broadcast();
        }
        if (SystemProperties.ENABLE_CC_LOGS) s_log.info("zz SystemUtil.reload() again sessionmanager removeAll except -ourSessionId" + ourSessionId);
        // remove the sessions that were opened after this reload started.
        SessionManager.getInstance().removeAll(ourSessionId);

        // Form dialogs built on the old metadata are closed last, after the data has been
        // reloaded.
        Application app = Application.getInstance();
        if (app != null) {
            app.closeAllFormDialogs();
        }
        if (SystemProperties.ENABLE_CC_LOGS) s_log.info("zz SystemUtil.reload() exit.");
    }

    /**
     * Ask the user if they want to reload the metadata.
     * If they say yes then reload and notify server+all users to do same..
     */
    public static void reloadMetadata(Message dialogTitle, Message dialogMessage) {

    	if (SystemProperties.ENABLE_CC_LOGS) s_log.info("zz SystemUtil.reloadMetadata() entry-" + dialogMessage);
        MessageDialog dialog = new MessageDialog(
                dialogTitle,
                dialogMessage,
                Buttons.YES_NO);
        dialog.addListener(new DialogListener() {
            @Override
            public void dialogClosed(BaseDialog d) {
                if (!d.isCanceled()) {
                    try {
                        // Reload metadata
                        SystemUtil.reload();
                        // Inform the user that the reload is complete
                        new MessageDialog(Message.METADATA_RELOADED, Message.METADATA_RELOAD_IS_COMPLETE, Buttons.OK)
                                .setVisible(true);
                    } catch (RMException e) {
                        new ErrorDialog(e).setVisible(true);
                        // Returns early so that the trailing log line is written only on success
                        // or cancel.
                        return;
                    }
                } else {
                    // "You changes have been saved, but will only take effect
                    // after metadata reloaded."
                    new MessageDialog(dialogTitle, Message.YOUR_CHANGES_HAVE_BEEN_SAVED_BUT_WILL_ONLY_TAKE_EFFECT_AFTER_METADATA_RELOADED, Buttons.OK).setVisible(true);
                }
            	if (SystemProperties.ENABLE_CC_LOGS) s_log.info("zz SystemUtil.reloadMetadata() dialogclosed.");

            }
        });
        dialog.setVisible(true);
    }
}

/*
 * Data action that runs the selected active process definitions. Each enabled definition goes to
 * execute, which clones it into an active process instance, commits it, runs it and commits again,
 * so every definition is its own unit of work. Errors are gathered per definition, shown in one
 * dialog after the loop, and the view is then refreshed.
 */
package com.jalvolio.ui.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.BusinessProcessException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Runs an active process definition: an instance of it (a process) is made and started.
 */
public class ExecuteProcessAction extends DataAction {
    private static final Logger s_log = Logger.getLogger(ExecuteProcessAction.class.getName());

    public ExecuteProcessAction() {
        super(BusinessProcess.DEFINITION, Message.EXECUTE, Message.EXECUTE, BaseImage.getImage(ResourcePath.IMAGE_ICON, "execute"),
                true, true);
        // Only active process definitions qualify; workflow definitions are never run from here.
        setBaseRule(BusinessProcess.TYPE.isEqualTo(BusinessProcess.TYPE_PROCESS_DEFINITION)
                .and(BusinessProcess.STATUS.isEqualTo("active")));
    }

    public void actionPerformed(ActionEvent e) {
        clearErrors();
        List<Persistent> selected = getSelectedObjects();
        if (selected == null) {
            return;
        }
        for (Persistent object : selected) {
            if (object instanceof BusinessProcess && isEnabledFor(object)) {
                execute((BusinessProcess) object);
            }
        }
        showErrorDialogIfErrorsOccurred();
        refresh();
    }

    /**
     * Makes a process of the definition, saves it and starts it.
     */
    private void execute(BusinessProcess definition) {
        try {
            // The definition itself is left as it is; only the clone becomes the running instance.
            BusinessProcess process = (BusinessProcess) definition.clone();
            process.setType(BusinessProcess.TYPE_PROCESS);
            process.setActive();
            PersistenceService.getInstance().saveOrUpdate(process);
            // The instance is committed before it runs, so it is already stored if execute throws.
            PersistenceService.getInstance().commit();
            process.execute();
            // Saved and committed again to keep the state that execute left behind.
            PersistenceService.getInstance().saveOrUpdate(process);
            PersistenceService.getInstance().commit();
            // Tracking is recorded only when every step above succeeded.
            createDataActionTracking(definition);
        } catch (CloneNotSupportedException ex) {
            s_log.error(ex.getMessage(), ex);
            addError(definition, ex);
        } catch (PersistenceException ex) {
            s_log.error(ex.getMessage(), ex);
            addError(definition, ex);
        } catch (BusinessProcessException ex) {
            s_log.error(ex.getMessage(), ex);
            addError(definition, ex);
        }
    }
}

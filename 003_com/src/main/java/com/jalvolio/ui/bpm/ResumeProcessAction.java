/*
 * Data action that resumes the selected active process and workflow instances. Each enabled
 * instance is resumed and saved inside the loop, and everything is committed once afterwards.
 * Errors are gathered per instance, shown together, and the view is then refreshed.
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
 * Resumes running processes and workflows (instances) at the steps they are waiting in.
 */
public class ResumeProcessAction extends DataAction {
    private static final Logger s_log = Logger.getLogger(ResumeProcessAction.class.getName());

    public ResumeProcessAction() {
        super(BusinessProcess.DEFINITION, Message.RESUME, Message.RESUME, BaseImage.getImage(ResourcePath.IMAGE_ICON, "resume"),
                true, true);
        // Definitions are excluded; only active instances can be resumed.
        setBaseRule(BusinessProcess.TYPE.isEqualTo(BusinessProcess.TYPE_PROCESS)
                .or(BusinessProcess.TYPE.isEqualTo(BusinessProcess.TYPE_WORKFLOW))
                .and(BusinessProcess.STATUS.isEqualTo("active")));
    }

    public void actionPerformed(ActionEvent e) {
        clearErrors();
        List<Persistent> selected = getSelectedObjects();
        if (selected == null) {
            return;
        }
        for (Persistent object : selected) {
            // Objects that the base rule rejects are skipped silently.
            if (!(object instanceof BusinessProcess) || !isEnabledFor(object)) {
                continue;
            }
            BusinessProcess process = (BusinessProcess) object;
            try {
                // resume runs before the save, so an instance whose resume throws is not saved,
                // while the others carry on.
                process.resume();
                PersistenceService.getInstance().saveOrUpdate(process);
                createDataActionTracking(process);
            } catch (BusinessProcessException ex) {
                s_log.error(ex.getMessage(), ex);
                addError(process, ex);
            } catch (PersistenceException ex) {
                s_log.error(ex.getMessage(), ex);
                addError(process, ex);
            }
        }
        try {
            // A single commit for all saved instances; its failure is reported without an object.
            PersistenceService.getInstance().commit();
        } catch (PersistenceException ex) {
            addError(null, ex);
        }
        showErrorDialogIfErrorsOccurred();
        refresh();
    }
}

/*
 * Data action that copies the selected process and workflow definitions. Each selected definition
 * that passes isEnabledFor is cloned, reset to an inactive, unversioned, non-base latest
 * definition with a translated copy suffix on its name, and saved. All saves are committed once at
 * the end. Errors are gathered per object, shown together after the commit, and the view is then
 * refreshed.
 */
package com.jalvolio.ui.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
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
 * Copies process and workflow definitions: each copy is a new, inactive definition of the same
 * kind, named after the original ("... (Copy)"), with the same steps and variables.
 */
public class CloneProcessAction extends DataAction {
    private static final Logger s_log = Logger.getLogger(CloneProcessAction.class.getName());

    public CloneProcessAction() {
        super(BusinessProcess.DEFINITION, Message.CLONE, MessageAdministration.CLONE_PROCESS,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "clone"), true, true);
        // The base rule limits the action to definitions, so process and workflow instances are
        // never offered.
        setBaseRule(BusinessProcess.TYPE.isEqualTo(BusinessProcess.TYPE_PROCESS_DEFINITION)
                .or(BusinessProcess.TYPE.isEqualTo(BusinessProcess.TYPE_WORKFLOW_DEFINITION)));
    }

    @Override
    public boolean isEnabledFor(Persistent object) {
        // Only an explicit TRUE allows cloning; a null or false isCloneAllowed disables the action
        // for that object.
        if (object instanceof BusinessProcess && !Boolean.TRUE.equals(((BusinessProcess) object).isCloneAllowed())) {
            return false;
        }
        return super.isEnabledFor(object);
    }

    public void actionPerformed(ActionEvent e) {
        clearErrors();
        List<Persistent> selected = getSelectedObjects();
        // With no selection nothing is saved or committed, and no dialog or refresh happens.
        if (selected == null) {
            return;
        }
        for (Persistent object : selected) {
            // The check is repeated per object, so a mixed selection copies only the allowed ones
            // and skips the others silently.
            if (!(object instanceof BusinessProcess) || !isEnabledFor(object)) {
                continue;
            }
            BusinessProcess original = (BusinessProcess) object;
            try {
                BusinessProcess copy = (BusinessProcess) original.clone();
                // The copy keeps the original's type, so a workflow definition yields a workflow
                // definition.
                copy.setType(original.getType());
                copy.setInactive();
                // Parent process, version and base flag are cleared so the copy stands as a new
                // latest definition rather than as a version of the original.
                copy.setParentProcessId(null);
                copy.setVersion(null);
                copy.setLatest(Boolean.TRUE);
                copy.setBase(Boolean.FALSE);
                copy.setName(original.getName() + " (" + Message.COPY.getTranslatedText() + ")");
                PersistenceService.getInstance().saveOrUpdate(copy);
                // Tracking is recorded against the original, not the copy.
                createDataActionTracking(original);
            } catch (CloneNotSupportedException ex) {
                s_log.error(ex.getMessage(), ex);
                addError(original, ex);
            } catch (PersistenceException ex) {
                s_log.error(ex.getMessage(), ex);
                addError(original, ex);
            }
        }
        try {
            // One commit covers all copies; a commit failure is reported without an object.
            PersistenceService.getInstance().commit();
        } catch (PersistenceException ex) {
            addError(null, ex);
        }
        showErrorDialogIfErrorsOccurred();
        refresh();
    }
}

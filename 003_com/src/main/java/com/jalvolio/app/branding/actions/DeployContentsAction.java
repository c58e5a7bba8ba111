/*
 * Deploys the selected branding so it becomes the active one for its owner account and type.
 * actionPerformed calls performAction, which is annotated to roll back on any Throwable.
 * performAction reads the branding from the form, deactivates the other active brandings of that
 * owner and type, activates the selected one and saves a tracking record for each change. The
 * outcome is shown in a message dialog. afterCommit then triggers the data action workflows for
 * the same form object, and doAftertWorkflowCompletion refreshes the form.
 */
package com.jalvolio.app.branding.actions;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.Iterator;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

/**
 * The action used to deploy contents.
 */
public class DeployContentsAction extends DataAction implements AfterCommitSynchronizationTask {
    /**
     * The log.
     */
    private static final Logger s_log = Logger.getLogger(DeployContentsAction.class);

    /**
     * Create a new <code>DeployContentsAction</code> instance.
     */
    public DeployContentsAction() {
        super(Branding.DEFINITION, MessageAdministration.BRANDING_DEPLOY_CONTENTS, MessageAdministration.BRANDING_DEPLOY_CONTENTS_DESC,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "import"), false, true);
        // The base rule limits this action to branding records whose record state equals 0.
        setBaseRule(Branding.RECORD_STATE.isEqualTo(0));
    }

    /**
     * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        try {
            // The success dialog is built only if performAction returns normally; an RMException
            // skips it and its reason is shown instead.
            performAction();

            // The two translated texts are joined with a blank line between them.
            Message dialogMsg = new Message("{0}\n\n{1}", MessageAdministration.BRANDING_DEPLOY_CONTENTS_INFO.getTranslatedText(),
                    MessageAdministration.BRANDING_CACHE_NOTE.getTranslatedText());

            new MessageDialog(MessageAdministration.BRANDING_DEPLOY_CONTENTS, dialogMsg, Buttons.OK).setVisible(true);
        }
        catch (RMException e) {
            new MessageDialog(MessageAdministration.BRANDING_DEPLOY_CONTENTS, e.getReason(), Buttons.OK).setVisible(true);
        }
    }

    /**
     * @see com.jalvolio.ui.action.DataAction#performAction()
     */
    @Transactional(rollbackFor = { Throwable.class })
    @Override
    public void performAction() throws RMException {
        // The cast assumes the form is bound to a Branding record.
        Branding branding = (Branding) getForm().getObject();

        deployContents(branding);
    }

    /**
     * Deploy contents.
     *
     * @param branding The branding
     * @throws RMException If a error occurs
     */
    private void deployContents(final Branding branding) throws RMException {
        PersistenceService ps = PersistenceService.getInstance();

        // disable active deployed contents
        List results = Branding.DEFINITION.select().where(Branding.ownerAccount().id().isEqualTo(branding.getOwnerAccount().getId()))
                .and(Branding.TYPE.isEqualTo(branding.getType())).and(Branding.ACTIVE.isTrue()).and(Branding.ID.isNotEqualTo(branding.getId()))
                .execute();

        // Every other active branding with the same owner and type is switched off, so only the
        // selected branding stays active. The ID filter keeps the selected record out of this
        // loop.
        for (Iterator iterator = results.iterator(); iterator.hasNext();) {
            Branding brandingResult = (Branding) iterator.next();

            brandingResult.setActive(false);
            ps.saveOrUpdate(brandingResult);

            // update tracking
            FieldTracking fieldTracking = FieldTracking.createTrackingForUpdate(brandingResult, Branding.ACTIVE, Message.TRUE, Message.FALSE,
                    MessageAdministration.BRANDING_REPLACED_BY.args(branding.getName()));
            // The tracking category is the action's own translated label, the same as for the
            // activation entry below.
            fieldTracking.setCategory(getText().getTranslatedText());
            ps.saveOrUpdate(fieldTracking);
        }

        // activate the selected content if necessary
        if (!Boolean.TRUE.equals(branding.isActive())) {
            // Boolean.TRUE.equals treats a null active flag as inactive, so such a record is
            // activated here.
            branding.setActive(true);
            ps.saveOrUpdate(branding);

            // update tracking
            FieldTracking fieldTracking = FieldTracking.createTrackingForUpdate(branding, Branding.ACTIVE, Message.FALSE, Message.TRUE,
                    MessageAdministration.BRANDING_DEPLOY_CONTENTS_INFO);
            fieldTracking.setCategory(getText().getTranslatedText());
            ps.saveOrUpdate(fieldTracking);
        }
        else {
            // The branding is already active, so no field changes and a data action tracking entry
            // is written in place of a field change.
            createDataActionTracking(branding, MessageAdministration.BRANDING_DEPLOY_CONTENTS_INFO);
        }

        // update the active branding
        BrandingUtility.setActiveBranding(branding);
    }

    /**
     * @see com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask#afterCommit()
     */
    @Override
    public void afterCommit() {
        Branding branding = (Branding) getForm().getObject();
        try {
            triggerDataActionWorkflows(branding);
        }
        catch (PersistenceException pe) {
            // A workflow persistence failure is only logged, so the deployment saved by
            // performAction stays in place.
            s_log.error(pe);
        }
    }

    /**
     * @see com.jalvolio.ui.action.DataAction#doAftertWorkflowCompletion()
     */
    @Override
    protected void doAftertWorkflowCompletion() {
        // The form is refreshed so it shows the new active state.
        getForm().doRefresh();
    }
}

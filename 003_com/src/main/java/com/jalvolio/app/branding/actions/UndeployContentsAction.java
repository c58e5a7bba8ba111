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
import com.jalvolio.or.SortDirection;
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
 * The UI action used to undeploy contents. This action needs to pay attention to the following things: <br>
 * <br>
 * 
 * 1. Since the content being undeployed is not a system package, there should be a system package branding record of <br>
 * the same owner and type to replace it. If we can't find one, we have to throw an exception. <br>
 * 
 * 2. We have to deactivate the content being undeployed, and activate the system package branding.
 */
public class UndeployContentsAction extends DataAction implements AfterCommitSynchronizationTask {
    /**
     * The log.
     */
    private static final Logger s_log = Logger.getLogger(UndeployContentsAction.class);

    /**
     * Create a new <code>UndeployContentsAction</code> instance.
     */
    public UndeployContentsAction() {
        super(Branding.DEFINITION, MessageAdministration.BRANDING_UNDEPLOY_CONTENTS, MessageAdministration.BRANDING_UNDEPLOY_CONTENTS_DESC,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "export"), false, true);
        // Only an active, non system package branding can be undeployed, since a system package is
        // what takes its place.
        setBaseRule(Branding.ACTIVE.isTrue().and(Branding.SYSTEM_PACKAGE.isFalse()));
    }

    /**
     * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        // A missing system package ends in an RMException before anything is saved, and its reason
        // is shown in the dialog.
        try {
            performAction();

            Message dialogMsg = new Message("{0}\n\n{1}", MessageAdministration.BRANDING_UNDEPLOY_CONTENTS_INFO.getTranslatedText(),
                    MessageAdministration.BRANDING_CACHE_NOTE.getTranslatedText());

            new MessageDialog(MessageAdministration.BRANDING_UNDEPLOY_CONTENTS, dialogMsg, Buttons.OK).setVisible(true);
        }
        catch (RMException e) {
            new MessageDialog(MessageAdministration.BRANDING_UNDEPLOY_CONTENTS, e.getReason(), Buttons.OK).setVisible(true);
        }
    }

    /**
     * @see com.jalvolio.ui.action.DataAction#performAction()
     */
    @Transactional(rollbackFor = { Throwable.class })
    @Override
    public void performAction() throws RMException {
        Branding branding = (Branding) getForm().getObject();

        undeployContents(branding);
    }

    /**
     * Undeploy contents.
     *
     * @param branding The branding
     * @throws RMException If a error occurs
     */
    private void undeployContents(final Branding branding) throws RMException {
        // The rollbackFor on performAction covers every Throwable, so a failure after deactivation
        // also undoes the deactivation.
        PersistenceService ps = PersistenceService.getInstance();

        // find the system branding packages of the same owner and type, newest first
        List results = Branding.DEFINITION.select().where(Branding.ownerAccount().id().isEqualTo(branding.getOwnerAccount().getId()))
                .and(Branding.TYPE.isEqualTo(branding.getType())).and(Branding.SYSTEM_PACKAGE.isTrue()).orderBy(Branding.ID, SortDirection.DESCENDING)
                .execute();

        // require a system branding package to replace the undeployed one
        if (results.size() == 0) {
            // With no system package of the same owner account and type, undeploying would leave
            // nothing active, so the action is refused.
            throw new RMException(MessageAdministration.BRANDING_SYSTEM_PACKAGE_NOT_FOUND.args(branding.getOwnerAccount().getId(),
                    branding.getType()));
        }

        // deactivate the current branding
        branding.setActive(false);
        // Deactivation is saved before the replacement is activated; both happen in the same
        // transaction.
        ps.saveOrUpdate(branding);

        // update field tracking
        FieldTracking fieldTracking = FieldTracking.createTrackingForUpdate(branding, Branding.ACTIVE, Message.TRUE, Message.FALSE,
                MessageAdministration.BRANDING_UNDEPLOY_CONTENTS_INFO);
        fieldTracking.setCategory(getText().getTranslatedText());
        ps.saveOrUpdate(fieldTracking);

        // activate the system branding package
        Iterator iterator = results.iterator();
        // Only the first result is activated. Results are sorted by id descending, so with system
        // packages of ids 3 and 7 the one with id 7 is restored.
        if (iterator.hasNext()) {
            // The size check above guarantees this branch runs, so a replacement is always
            // activated once the current branding is deactivated.
            Branding brandingResult = (Branding) iterator.next();

            brandingResult.setActive(true);
            ps.saveOrUpdate(brandingResult);

            // update field tracking
            fieldTracking = FieldTracking.createTrackingForUpdate(brandingResult, Branding.ACTIVE, Message.FALSE, Message.TRUE,
                    MessageAdministration.BRANDING_RESTORED_BY_REVERTING.args(branding.getName()));
            fieldTracking.setCategory(getText().getTranslatedText());
            ps.saveOrUpdate(fieldTracking);

            // update the active branding
            BrandingUtility.setActiveBranding(brandingResult);
        }
    }

    /**
     * @see com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask#afterCommit()
     */
    @Override
    public void afterCommit() {
        // Workflows are triggered for the undeployed branding, not the restored system package,
        // and only after commit; a persistence failure is logged only.
        Branding branding = (Branding) getForm().getObject();
        try {
            triggerDataActionWorkflows(branding);
        }
        catch (PersistenceException pe) {
            s_log.error(pe);
        }
    }

    /**
     * @see com.jalvolio.ui.action.DataAction#doAftertWorkflowCompletion()
     */
    @Override
    protected void doAftertWorkflowCompletion() {
        // Refreshing shows the now inactive state of the undeployed branding.
        getForm().doRefresh();
    }
}

/*
 * Toolbar action on a data source's rules table that queues the data source's unprocessed data and
 * submits a rule processor job, after up to three Yes/No dialogs. resetState shows the action only
 * inside a related tab, and enables it only when the selected data source has an active rule other
 * than CREATE_MASTER_SUPPLIER. actionPerformed, checkCreateMasterSupplierRuleAndSubmitJob and
 * promptAndSubmitJob form a chain: a busy-job confirmation, then a master-supplier-rule warning,
 * then the final prompt. Each dialog listener continues only if its dialog was not canceled, so
 * the steps always run in that order and any No stops the chain.
 */
package com.jalvolio.app.mdm.datasource;

import com.jalvolio.app.mdm.batch.BatchJobUtil;
import com.jalvolio.app.mdm.datarule.DataSourceRuleProcessorJob;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.job.Job;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.model.mdm.DataSourceRule.RuleType;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.Iterator;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class ApplyDataSourceRulesAction extends DataAction {
	
    public ApplyDataSourceRulesAction() {
		super(DataSourceRule.DEFINITION, MessageVSM.APPLY_DATA_SOURCE_RULES.append("..."), MessageVSM.APPLY_DATA_SOURCE_RULES_DESCRIPTION, BaseImage.getImage(ResourcePath.IMAGE_ICON, "start"), true, false);
	}
    
    @Override
    public void resetState() {
        super.resetState();
        // A null related tab means the table is not shown under a data source form, so the action
        // is both hidden and disabled.
        RelatedTableTab relatedTableTab = getTable().getRelatedTableTab();
        if (relatedTableTab != null) {
            setVisible(true);
            // Starts disabled, and the loop enables it at the first active rule that is not
            // CREATE_MASTER_SUPPLIER. For example, rules [CREATE_MASTER_SUPPLIER, X] skip the
            // first and enable on X. No rules, or only CREATE_MASTER_SUPPLIER rules, leave it
            // disabled.
            setEnabled(false);
            DataSource ds = (DataSource)relatedTableTab.getObject(); 
            List<DataSourceRule> rules = ds.getActiveRules();
            for (Iterator iterator = rules.iterator(); iterator.hasNext();) {
                DataSourceRule r = (DataSourceRule) iterator.next();
                String type = r.getType();
                // valueOf throws IllegalArgumentException if a stored type string is not the exact
                // name of a RuleType constant.
                RuleType ruleType = DataSourceRule.RuleType.valueOf(type);
                if (RuleType.CREATE_MASTER_SUPPLIER.equals(ruleType)) {
                    continue;
                }
                setEnabled(true);
                break;
            }
        } 
        else {
            setEnabled(false);
            setVisible(false);
        }
    }
    
    
    public void actionPerformed(ActionEvent e) {
        Message confirmMessage = null;
        // The rules-job check comes first, so when both kinds of job are running only the
        // rules-job confirmation is shown.
        if (BatchJobUtil.isDataSourceRulesJobRunning()) {
            confirmMessage = MessageVSM.DATASOURCE_RULE_JOB_CONFIRM;
        } else if (BatchJobUtil.isAnySupplierRelatedBatchUploadJobRunning()) {
            confirmMessage = MessageVSM.BATCHUPLOAD_DATASOURCE_RULE_JOB_CONFIRM;
        }
        if (confirmMessage != null) {
            // Yes continues to the master supplier rule check; No ends the action with nothing
            // submitted.
            MessageDialog confirmDialog = new MessageDialog(Message.CONFIRMATION, confirmMessage, Buttons.YES_NO);
            confirmDialog.addListener(new DialogListener() {
                public void dialogClosed(BaseDialog d) {
                    if (!d.isCanceled()) {
                        checkCreateMasterSupplierRuleAndSubmitJob();
                    }
                }
            });
            confirmDialog.setVisible(true);
        } else {
            checkCreateMasterSupplierRuleAndSubmitJob();
        }
    }
    
    private boolean containsCreateMasterSupplierRule() {
        // Compares the stored type string with the enum name, so an unknown type just fails the
        // match rather than throwing. It expects the related tab to exist, as resetState requires
        // for the action to be enabled.
        DataSource ds = (DataSource)getTable().getRelatedTableTab().getObject();
        for (DataSourceRule rule : ds.getActiveRules()) {
            if (rule.getType().equals(RuleType.CREATE_MASTER_SUPPLIER.name())) {
                return true;
            }
        }
        return false;
    }
    
    private void checkCreateMasterSupplierRuleAndSubmitJob() {
        if (containsCreateMasterSupplierRule()) {
            // Shown only when a CREATE_MASTER_SUPPLIER rule is active; Yes moves on to the final
            // prompt.
            MessageDialog warnDialog = new MessageDialog(MessageVSM.CREATE_MASTER_SUPPLIER_RULE_NOT_APPLIED_TITLE, MessageVSM.CREATE_MASTER_SUPPLIER_RULE_NOT_APPLIED_MESSAGE, Buttons.YES_NO);
            warnDialog.addListener(new DialogListener() {
                public void dialogClosed(BaseDialog d) {
                    if (!d.isCanceled()) {
                        promptAndSubmitJob();
                    }
                }
            });
            warnDialog.setVisible(true);
        } else {
            promptAndSubmitJob();
        }
    }
    
    private void promptAndSubmitJob() {
        MessageDialog promptDialog = new MessageDialog(
                MessageVSM.APPLY_DATA_SOURCE_RULES, 
                MessageVSM.APPLY_DATA_SOURCE_RULES_PROMPT.args(Supplier.DEFINITION.getName()), 
                Buttons.YES_NO);
        promptDialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                if (!d.isCanceled()) {
                    try {
                        // The related tab is read again when the dialog closes; if it is gone by
                        // then, nothing is queued or submitted and no error is shown.
                        RelatedTableTab relatedTableTab = getTable().getRelatedTableTab();
                        if (relatedTableTab != null) {
                            DataSource ds = (DataSource) relatedTableTab.getObject();
                            // Queue the data source's unprocessed data, then submit the rule processor job
                            SupplierManager.getInstance().writeUnprocessedDataToDataSourceProcessDataQueue(ds);
                            // The queue is written before the job is created, so an RMException
                            // from either step stops the job submission and is reported in an
                            // ErrorDialog.
                            Job job = Job.createJob(DataSourceRuleProcessorJob.class.getName());
                            job.submit();
                        }
                    } catch (RMException e) {
                        new ErrorDialog(e).setVisible(true);
                    }
                }
            }
        });
        promptDialog.setVisible(true);
    }
}

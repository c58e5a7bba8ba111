/*
 * Multi-row action that enables each selected rule: it sets and saves the status, records the
 * change, and starts the data action workflows for the rule, then refreshes the view. Any
 * RMException is shown in an error dialog instead.
 */
package com.jalvolio.app.mdm.datarule;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Enables disabled data source rules, so the supplier master rules apply them again to the
 * records of their data source.
 */
public class EnableDataSourceRuleAction extends DataAction {

    public EnableDataSourceRuleAction() {
        super(DataSourceRule.DEFINITION, MessageVSM.ENABLE_RULE, MessageVSM.ENABLE_RULE_DESCRIPTION,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "approve"), true, true);
        // The base rule offers the action only for rules whose status is not already enabled.
        setBaseRule(DataSourceRule.STATUS.isNotEqualTo(DataSourceRule.STATUS_ENABLED));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            enable(getSelectedObjects());
            // refresh is skipped when enable throws, so the view is not reloaded after an error.
            refresh();
        } catch (RMException ex) {
            new ErrorDialog(ex).setVisible(true);
        }
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    private void enable(List<Persistent> rules) throws RMException {
        for (Persistent object : rules) {
            DataSourceRule rule = (DataSourceRule) object;
            // Read before setStatus, so the tracking entry holds the real previous value and
            // STATUS_ENABLED as the new one.
            String oldStatus = rule.getStatus();
            rule.setStatus(DataSourceRule.STATUS_ENABLED);
            rule.saveOrUpdate();
            createDataActionTracking(rule, DataSourceRule.STATUS, oldStatus, DataSourceRule.STATUS_ENABLED, MessageVSM.ENABLE_RULE);
            // Triggered for each rule after its save and its tracking entry, so the workflows
            // start once per rule.
            triggerDataActionWorkflows(rule);
        }
    }
}

/*
 * Builds the options drop-down of one step panel: one AddStepAction for each offered step type,
 * plus an action that links to an existing step, in the panel's colours. Step types that the
 * process's business object definition marks as invalid are left out. The Java and update-object
 * steps are offered only under the conditions checked below. newInstance builds a fresh bar from
 * the same process and panel.
 */
package com.jalvolio.ui.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.step.CallWebServiceStep;
import com.jalvolio.bpm.step.CreateObjectStep;
import com.jalvolio.bpm.step.DoNothingStep;
import com.jalvolio.bpm.step.ExecuteJobStep;
import com.jalvolio.bpm.step.JavaStep;
import com.jalvolio.bpm.step.NotifyUserStep;
import com.jalvolio.bpm.step.PauseStep;
import com.jalvolio.bpm.step.RestartStep;
import com.jalvolio.bpm.step.SetVariableStep;
import com.jalvolio.bpm.step.Step;
import com.jalvolio.bpm.step.StopStep;
import com.jalvolio.bpm.step.UpdateObjectStep;
import com.jalvolio.bpm.step.UserTaskStep;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.menu.BaseMenu;
import com.jalvolio.ui.menu.BaseMenuBar;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.servlet.RequestContext;

class StepMenuBar extends BaseMenuBar {

    /**
     * Kept so that newInstance can rebuild an identical menu bar.
     */
    private BusinessProcess _process;
    private NextStepPanel _nextStepPanel;

    StepMenuBar(BusinessProcess process, NextStepPanel nextStepPanel) {
        super(false);
        _process = process;
        _nextStepPanel = nextStepPanel;
        setBackground(_nextStepPanel._bg);
        BaseMenu options = new BaseMenu(Message.OPTIONS, false, false);
        options.setOutlineColor(BaseColor.BLACK);
        options.setBackground(_nextStepPanel._bg);
        options.setForeground(BaseColor.DEFAULT_WHITE);
        add(options);

        BusinessObjectDefinition<? extends Persistent> sourceBOD = null;
        // Without a business object class name sourceBOD stays null, and addStep then adds every
        // step type passed to it.
        if (process.getBusinessObjectClassName() != null) {
            sourceBOD = (BusinessObjectDefinition) MetadataManager.getInstance()
                .getType(process.getBusinessObjectClassName());

        }

        addStep(options, sourceBOD, new CallWebServiceStep());
        addStep(options, sourceBOD, new CreateObjectStep());
        addStep(options, sourceBOD, new ExecuteJobStep());

        // Java steps are only available when SQL access is enabled and either
        // multi customer mode is disabled or the user is a system administrator.
        if ((!ApplicationProperties.MULTI_CUSTOMER_ENABLED || Application.getInstance().isSystemAdministrator())
            && SystemProperties.SQL_ACCESS_ENABLED) {
            addStep(options, sourceBOD, new JavaStep());
        }

        addStep(options, sourceBOD, new NotifyUserStep());
        addStep(options, sourceBOD, new PauseStep());
        addStep(options, sourceBOD, new SetVariableStep());
        // In a process definition, the update-object step depends on a variable whose name is the
        // step's variable prefix followed by Message.OBJECT_SMALL_O.
        if (process.isWorkflowDefinition()
            || ((process.isProcessDefinition()) && (_nextStepPanel._nextStep.getStep()
                .getBusinessProcess()
                .getVariable(_nextStepPanel._nextStep.getStep().getVariablePrefix() + Message.OBJECT_SMALL_O) != null))) {
            // updating an object is offered in workflows and in processes that define an object variable.
            addStep(options, sourceBOD, new UpdateObjectStep());
        }
        addStep(options, sourceBOD, new UserTaskStep());
        addStep(options, sourceBOD, new DoNothingStep());
        options.addSeparator();
        // The link action sits between two separators, before the restart and stop steps.
        options.addMenuItem(new LinkToStepAction(_nextStepPanel._processEditor, _nextStepPanel._nextStep));
        options.addSeparator();

        addStep(options, sourceBOD, new RestartStep());
        addStep(options, sourceBOD, new StopStep());

        // Counts the ancestors of the panel's step by following getParent and then getParentStep
        // until null; a step whose parent has its own parent gives 2.
        int parentsNum = 0;
        for (Step nextStep = _nextStepPanel._nextStep.getParent(); nextStep != null; nextStep = nextStep.getParentStep()) {
            parentsNum++;
        }

        if (parentsNum >= 2) {
            // need to adjust menu placement for this case.
            int menuItemHeight = 27;
            int menuItemSeparatorHeight = 1;
            // height of menuItem varies by internet explorer.
            if (RequestContext.getInstance() != null && RequestContext.getInstance().isInternetExplorer()) {
                menuItemHeight = 22;
                menuItemSeparatorHeight = 3;
            }
            // Moves the menu upward by its estimated height, with two separator heights for the
            // two separators added above. For example, if the menu reports 12 items at 27 px, the
            // offset is -(12 * 27 + 2 * 1) = -326.
            options.setTopOffset(-((options.getMenuItems().length * menuItemHeight) + (2 * menuItemSeparatorHeight)));
        }

    }

    @SuppressWarnings("rawtypes")
    private void addStep(BaseMenu options, BusinessObjectDefinition bod, Step stepToAdd) {
        if (bod == null || !bod.isInvalidBPMStepOption(stepToAdd)) {
            options.addMenuItem(new AddStepAction(_nextStepPanel._processEditor, _nextStepPanel._nextStep.getStep(), stepToAdd));
        }
    }

    @Override
    public BaseMenuBar newInstance() {
        return new StepMenuBar(_process, _nextStepPanel);
    }

}

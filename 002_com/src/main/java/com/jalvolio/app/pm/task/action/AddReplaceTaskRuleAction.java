/*
 * Lets the user add a rule to, or replace the rules of, the selected tasks. A prompt dialog offers
 * the two choices, and the chosen one opens a form dialog that edits a new rule bound to the first
 * selected task. On OK, replace mode first deletes each task's other rules; then a clone of the
 * rule is saved for every other selected task, and each task is reloaded and its start date
 * recomputed from its rules. Each of these phases is committed on its own. The action is disabled
 * for a task whose milestone is complete.
 */
package com.jalvolio.app.pm.task.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.pm.TaskRule;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class AddReplaceTaskRuleAction extends DataAction
{
    public AddReplaceTaskRuleAction()
    {
        super(Task.DEFINITION, MessageVSM.ADD_REPLACE_RULE,
                MessageVSM.ADD_REPLACE_RULE_DESCRIPTION,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "preference"),
                true, false);
    }
    
    public void actionPerformed(ActionEvent e)
    {
        List prompts = new ArrayList();
        prompts.add(MessageVSM.ADD_A_RULE.getTranslatedText());
        prompts.add(MessageVSM.REPLACE_ANY_EXISTING_RULES.getTranslatedText());
        PromptDialog dialog = new PromptDialog(MessageVSM.ADD_REPLACE_RULE,
                                               prompts,
                                               Message.WHAT_DO_YOU_WANT_TO_DO,
                                               Buttons.OK_CANCEL);
        dialog.addListener(new DialogListener()
        {
            public void dialogClosed(BaseDialog d)
            {
                if (!d.isCanceled())
                {
                    String answer = (String) ((PromptDialog) d)
                            .getSelectedPrompt();

                    List<Task> tasks = new ArrayList();
                    
                    for (Persistent object : AddReplaceTaskRuleAction.this
                            .getSelectedObjects())
                        tasks.add((Task) object);

                    // The selected prompt is matched by its translated text, so both sides must
                    // come from the same messages; a non-matching answer opens nothing.
                    if (answer.equals(MessageVSM.ADD_A_RULE.getTranslatedText()))
                    {
                        new AddReplaceRuleDialog(AddReplaceTaskRuleAction.this
                                .getTable(), 
                                tasks, false).setVisible(true);
                    } else if (answer.equals(MessageVSM.REPLACE_ANY_EXISTING_RULES.getTranslatedText()))
                    {
                        new AddReplaceRuleDialog(AddReplaceTaskRuleAction.this
                                .getTable(), tasks, true).setVisible(true);
                    }
                }
            }
        });
        dialog.setVisible(true);
    }

    private static final class AddReplaceRuleDialog extends FormDialog
    {
        private BaseTable _table;

        private List<Task> _tasks;

        private boolean _deleteExistingRules;

        private AddReplaceRuleDialog(BaseTable table, List<Task> tasks,
                                     boolean deleteExistingRules)
        {
            // The form is built from the first task, so the task list must not be empty; on an
            // empty list get(0) throws.
            super(createForm(tasks.get(0)), Buttons.OK_CANCEL, true);

            _table = table;
            _tasks = tasks;
            _deleteExistingRules = deleteExistingRules;

            setModal(true);
        }

        private static BaseForm createForm(Task task)
        {
            BaseForm form = TaskRule.DEFINITION.createDefaultForm();
            // Data actions are removed from the embedded form, so OK and Cancel on this dialog are
            // the only ways to act on the new rule.
            form.removeAllDataActions();
            form.setPlain();
            TaskRule rule = TaskRule.DEFINITION.newInstance();
            rule.setTask(task);
            form.setObject(rule);
            return form;
        }

        /* (non-Javadoc)
         * @see com.jalvolio.ui.form.FormDialog#doOK()
         */
        public void doOK()
        {
            super.doOK();

            // The base OK handling runs first; the rule is then read from the form.
            TaskRule rule = (TaskRule) getForm().getObject();
            
            try
            {
                PersistenceService ps = PersistenceService.getInstance();
                if (_deleteExistingRules)
                {
                    for (Task task : _tasks)
                    {
                        // Iterates over a copy of the rule list because deleting a rule may change
                        // the task's own collection. The rule just edited is excluded, so
                        // replacing keeps it.
                        for (TaskRule aRule : new ArrayList<TaskRule>(task
                                .getRules()))
                            if (!aRule.equals(rule))
                            {
                                aRule.delete();
                            }
                    }
                    ps.commit();
                }
                
                
                for (Task task : _tasks)
                {
                    // The first task is skipped because the edited rule is already bound to it in
                    // createForm; every other task gets its own clone, re-pointed at that task.
                    if (task.equals(_tasks.get(0)))
                    {
                        continue;
                    }
                    TaskRule ruleClone = (TaskRule) rule.clone();
                    ruleClone.setTask(task);
                    ps.saveOrUpdate(ruleClone);
                }
                
                ps.commit();
                
                for (Task task : _tasks)
                {
                    // Each task is reloaded first so the rules committed above are seen before its
                    // start date is recomputed from them.
                    task.refresh();
                    task.updateStartDateBasedOnRules(true, true);
                    ps.saveOrUpdate(task);
                }
                
                ps.commit();
                
                _table.refresh();
            } catch (PersistenceException e)
            {
                new ErrorDialog(e).setVisible(true);
            } catch (CloneNotSupportedException e)
            {
                new ErrorDialog(e).setVisible(true);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.jalvolio.ui.action.DataAction#isEnabledFor(com.jalvolio.or.Persistent)
     */
    @Override
    public boolean isEnabledFor(Persistent object)
    {
        if(object instanceof Task){
            Milestone milestone = ((Task)object).getMilestone();
            // A task under a completed milestone cannot get rules here; every other object is left
            // to the base check.
            if(milestone != null && milestone.isComplete()){
                return false;      
            }
        }
        return super.isEnabledFor(object);
    }
}

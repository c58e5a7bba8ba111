/*
 * Edits a TaskRule: its type, status and description, plus a related task and/or related
 * milestone, each with a condition expression over Task or Milestone attributes. setObject loads
 * the rule's stored conditions and limits the related-task and related-milestone choices to open
 * items of the project of the rule's task. It also sets the group titles and attribute trees to
 * match the rule type. Changing the type retitles the groups, swaps the attribute trees and clears
 * both conditions, while picking a related item can fill in a default condition. validateControls
 * gathers every error, including circular dependencies, before throwing once, and applyChanges
 * stores the conditions as XML and derives the rule's name from them.
 */
package com.jalvolio.app.pm.taskrule;

import com.jalvolio.app.DynamicForm;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.pm.TaskRule;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.ExtendedExpressionTableControl;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;

import nextapp.echo2.app.event.ActionEvent;

public class TaskRuleForm extends DynamicForm
{
  /**
   * The two groups are kept so their titles can follow the rule type. The select and expression
   * controls are kept so the listeners, setObject and applyChanges can read and write them
   * directly.
   */
  private CollapsableControlGroup _taskGroup;
  private SelectControl _relatedTask;
  private ExtendedExpressionTableControl _taskCondition;
  private CollapsableControlGroup _milestoneGroup;
  private SelectControl _relatedMilestone;
  private ExtendedExpressionTableControl _milestoneCondition;

  
  public TaskRuleForm() 
  {
    super(TaskRule.DEFINITION, MessagePGM.RULE_TYPE_AND_DESCRIPTION, TaskRule.TYPE);

    // Both a successful insert and a successful update close the form.
    setPostInsertAction(BaseForm.PostInsertAction.CLOSE);
    setPostUpdateAction(BaseForm.PostUpdateAction.CLOSE);

    // The type select shows no empty option, so the user can only pick among the listed types. The
    // instanceof check leaves other control kinds untouched.
    FormControl typeControl = getControl(TaskRule.TYPE);
    if (typeControl instanceof SelectControl)
    {
      ((SelectControl)typeControl).setDisplayNullOption(false);
    }
    
    
    addControl(TaskRule.STATUS);
    startNewRow(true);
    
    addControl(TaskRule.DESCRIPTION, ControlType.TEXT_FIELD);
    startNewRow(true);
    
    
    //TASK CONDITION
    _taskGroup = (CollapsableControlGroup)addGroup(TaskRule.TASK_CONDITION.getFormLabel(), 1);
    
    _relatedTask = new SelectControl(TaskRule.RELATED_TASK.getFormLabel(), false);
    // Selecting a related task may prefill the task condition; see doRelatedTaskChanged.
    _relatedTask.addActionListener(new BaseActionListener() 
                        {
                          public void actionPerformed(ActionEvent e) 
                          {
                            doRelatedTaskChanged();
                          }
                        });
    addControl(TaskRule.RELATED_TASK, _relatedTask);
    
    // Task conditions may use only attributes whose expressions can be evaluated in memory. The
    // attribute tree used here is replaced per rule type in updateExpressionEditors.
    _taskCondition = new ExtendedExpressionTableControl(Task.DEFINITION, AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY);
    _taskCondition.setLabel(TaskRule.TASK_CONDITION.getFormLabel());
    addControl(_taskCondition);    
    

    //MILESTONE CONDITION
    _milestoneGroup = (CollapsableControlGroup)addGroup(TaskRule.MILESTONE_CONDITION.getFormLabel(), 1);
    
    _relatedMilestone = new SelectControl(TaskRule.RELATED_MILESTONE.getFormLabel(), false);
    _relatedMilestone.addActionListener(new BaseActionListener() 
                            {
                              public void actionPerformed(ActionEvent e) 
                              {
                                doRelatedMilestoneChanged();
                              }
                            });
    addControl(TaskRule.RELATED_MILESTONE, _relatedMilestone);
    
    _milestoneCondition = new ExtendedExpressionTableControl(Milestone.DEFINITION, AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY);
    _milestoneCondition.setLabel(TaskRule.MILESTONE_CONDITION.getFormLabel());
    addControl(_milestoneCondition);
  }
  
  
  /**
   * Fills in a default condition of status equal to "Complete" only when a task is selected and
   * the condition is still empty. An existing condition is kept, and clearing the selection leaves
   * the condition as it is.
   */
  private void doRelatedTaskChanged()
  {
    if (_relatedTask.getValue() != null && _taskCondition.getValue() == null)
    {
      _taskCondition.setValue(Task.STATUS.isEqualTo("Complete"));
    }
  }
  
  
  /**
   * Same rule as doRelatedTaskChanged, applied to the milestone selection and its condition.
   */
  private void doRelatedMilestoneChanged()
  {
    if (_relatedMilestone.getValue() != null && _milestoneCondition.getValue() == null)
    {
      _milestoneCondition.setValue(Milestone.STATUS.isEqualTo("Complete"));
    }
  }

  
  protected void doTypeChanged()
  {
    super.doTypeChanged();
    
    updateGroupTitles();
    // reset is true here, so a type change empties both conditions as well as switching their
    // attribute trees.
    updateExpressionEditors((String)getControl(TaskRule.TYPE).getValue(), true);
  }
  
  
  /**
   * For "Auto Start", each editor gets its own AutoStartTaskRuleAttributeTreeNodeChildFactory. Any
   * other type, including null, gets the component factory's tree limited to in-memory
   * expressions. With reset false, the current condition values are kept.
   */
  private void updateExpressionEditors(String type, boolean reset)
  {
    if (type != null && (type.equals("Auto Start")))
    {
      _taskCondition.getExpressionEditor().setChildFactory(new AutoStartTaskRuleAttributeTreeNodeChildFactory());
      _milestoneCondition.getExpressionEditor().setChildFactory(new AutoStartTaskRuleAttributeTreeNodeChildFactory());
    }
    else 
    {
      _taskCondition.getExpressionEditor().setChildFactory(ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY));
      _milestoneCondition.getExpressionEditor().setChildFactory(ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY));
    }
    
    if (reset)
    {
      _taskCondition.setValue(null);
      _milestoneCondition.setValue(null);
    }
  }
  
  
  /**
   * Maps the three known type values to matching group titles. Null or any other value falls back
   * to the related task and related milestone labels.
   */
  private void updateGroupTitles()
  {
    String type = (String)getControl(TaskRule.TYPE).getValue();
    if (type != null && (type.equals("Auto Start")))
    {
      _taskGroup.setTitle(MessagePGM.TASK_SHOULD_AUTOMATICALLY_START_WHEN_THE_FOLLOWING_TASK);
      _milestoneGroup.setTitle(MessagePGM.TASK_SHOULD_AUTOMATICALLY_START_WHEN_THE_FOLLOWING_MILESTONE);
    }
    else if (type != null && (type.equals("Task Start")))
    {
      _taskGroup.setTitle(MessagePGM.TASK_CANNOT_START_UNTIL_THE_FOLLOWING_TASK);
      _milestoneGroup.setTitle(MessagePGM.TASK_CANNOT_START_UNTIL_THE_FOLLOWING_MILESTONE);
    }
    else if (type != null && (type.equals("Task End")))
    {
      _taskGroup.setTitle(MessagePGM.TASK_CANNOT_COMPLETE_UNTIL_THE_FOLLOWING_TASK);
      _milestoneGroup.setTitle(MessagePGM.TASK_CANNOT_COMPLETE_UNTIL_THE_FOLLOWING_MILESTONE);
    }
    else 
    {
      _taskGroup.setTitle(TaskRule.RELATED_TASK.getFormLabel());
      _milestoneGroup.setTitle(TaskRule.RELATED_MILESTONE.getFormLabel());
    }
  }

  
  public void setObject(Persistent object)
  {
    super.setObject(object);
    
    // The object must be a TaskRule, or this cast throws.
    TaskRule rule = (TaskRule)object;
    
    // Conditions are loaded before updateExpressionEditors runs at the end of this method, which
    // is called with reset false so these values are not wiped.
    _taskCondition.setValue(rule.getTaskExpression());
    _milestoneCondition.setValue(rule.getMilestoneExpression());
    
    ApplicationUser actor = (ApplicationUser)Application.getInstance().getApplicationUser();
    // Users without task-rule edit permission get no edit action, but the rule is still loaded for
    // viewing.
    if (actor.canCreateEditTaskRule() == false)
    {
      getEditAction().setVisible(false);
    }
    
    // Choices are limited to the project of the rule's own task. Without a task or a project, both
    // selects are emptied, so neither related item can be picked.
    if (rule.getTask() != null && rule.getTask().getProject() != null)
    {
      // Offers tasks of that project that are not Complete, sorted by name, excluding the rule's
      // own task so that a rule cannot point at itself.
      ObjectQuery<Task> taskQuery = Task.select()
        .where(Task.project().id().isEqualTo(rule.getTask().getProject().getId()))
        .and(Task.STATUS.isNotEqualTo("Complete"))
        .and(Task.ID.isNotEqualTo(rule.getTask().getId()))
        .orderBy(Task.NAME);
      _relatedTask.setQuery(taskQuery);

      
      // Offers milestones of the same project that have tasks and are not Complete. setDistinct
      // keeps a milestone from repeating when the tasks condition matches more than one of its
      // tasks.
      ObjectQuery<Milestone> milestoneQuery = Milestone.select()
        .where(Milestone.project().id().isEqualTo(rule.getTask().getProject().getId()))
        .and(Milestone.tasks().isNotNull())
        .and(Milestone.STATUS.isNotEqualTo("Complete"))
        .orderBy(Milestone.NAME);
      milestoneQuery.setDistinct(true);
      _relatedMilestone.setQuery(milestoneQuery);
    }
    else 
    {
      _relatedTask.removeAllOptions();
      _relatedMilestone.removeAllOptions();
    }
    
    updateGroupTitles();
    updateExpressionEditors(rule.getType(), false);
  }


  public void validateControls() throws ValidationException
  {
    // Errors from the base validation are caught and merged, so they reach the user together with
    // the dependency checks in one ValidationException.
    ArrayList<Message> errors = new ArrayList<Message>();
    
    try 
    {
      super.validateControls();
    }
    catch (ValidationException e)
    {
      errors.addAll(e.getReasons());
    }

    
    Task task = ((TaskRule)getObject()).getTask();
    
    FormControl relatedTaskCtrl = getControl(TaskRule.RELATED_TASK);
    Task relatedTask = (Task)relatedTaskCtrl.getValue();
    
    if (relatedTask != null)
    {
      // A related task that already depends on this rule's task would make each task wait on the
      // other.
      if (relatedTask.dependsOn(task))
      {
        errors.add(MessagePGM.TASK_HAS_CIRCULAR_DEPENDENCY.args(relatedTask.getName()));
        relatedTaskCtrl.setErrorMessage(MessagePGM.TASK_HAS_CIRCULAR_DEPENDENCY.args(relatedTask.getName()));
      }
    }
    
    FormControl relatedMilestoneCtrl = getControl(TaskRule.RELATED_MILESTONE);
    Milestone relatedMilestone = (Milestone)relatedMilestoneCtrl.getValue();
    
    if (relatedMilestone != null)
    {
      // Milestones are compared by identity. If the rule's task belongs to the related milestone,
      // the rule would make the task wait on itself.
      if (task.getMilestone() == relatedMilestone)
      {
        errors.add(MessagePGM.TASK_HAS_CIRCULAR_DEPENDENCY.args(relatedMilestone.getName()));
        relatedMilestoneCtrl.setErrorMessage(MessagePGM.TASK_HAS_CIRCULAR_DEPENDENCY.args(relatedMilestone.getName()));
      }
      else 
      {
        // Otherwise the milestone is circular if any of its undeleted tasks depends on this task.
        // The loop stops at the first match, so the message is added only once.
        for (Task relatedMilestoneTask : relatedMilestone.getUndeletedTasks())
        {
          if (relatedMilestoneTask.dependsOn(task))
          {
            errors.add(MessagePGM.TASK_HAS_CIRCULAR_DEPENDENCY.args(relatedMilestone.getName()));
            relatedMilestoneCtrl.setErrorMessage(MessagePGM.TASK_HAS_CIRCULAR_DEPENDENCY.args(relatedMilestone.getName()));
            break;
          }
        }
      }
    }
    
    // Conditions are optional, but a rule needs at least one related task or milestone.
    if (relatedMilestone == null && relatedTask == null)
    {
      errors.add(MessagePGM.RULE_MUST_HAVE_EITHER_RELATED_TASK_OR_RELATED_MILESTONE);
    }
    
    
    if (!errors.isEmpty())
    {
      throw new ValidationException(errors);
    }
  }

  
  public void applyChanges() throws ValidationException
  {
    // Base changes are applied first. Each condition is then serialised to XML, and a null
    // condition clears the stored one.
    super.applyChanges();
    
    TaskRule rule = (TaskRule)getObject();
    
    Expression taskCondition = (Expression)_taskCondition.getValue();
    Expression milestoneCondition = (Expression)_milestoneCondition.getValue();
    
    if (taskCondition == null)
    {
      rule.setTaskCondition(null);
    }
    else 
    {
      rule.setTaskCondition(taskCondition.toXML());
    }
    
    if (milestoneCondition == null)
    {
      rule.setMilestoneCondition(null);
    }
    else 
    {
      rule.setMilestoneCondition(milestoneCondition.toXML());
    }
    
    // The name is built after the conditions are stored, because getRuleDisplayName reads the
    // expressions back from the rule.
    String ruleName = getRuleDisplayName(rule);
    rule.setName(ruleName);
  }

  
  /**
   * Builds a rule name from the related object and its condition. The related task wins when both
   * are set; otherwise the milestone is used. A missing object or condition shows as "?".
   */
  protected static String getRuleDisplayName(TaskRule rule)
  {
    Persistent object = null;
    Expression condition = null;
    if (rule.getRelatedTask() != null)
    {
      object = rule.getRelatedTask();
      condition = rule.getTaskExpression();
    }
    else 
    {
      object = rule.getRelatedMilestone();
      condition = rule.getMilestoneExpression();
    }
    
    
    String objectString = "?";
    String conditionString = "?";
    
    if (object != null)
    {
      objectString = object.toString();
    }
    
    if (condition != null)
    {
      conditionString = ExtendedExpressionTableControl.getExpressionDisplayName(condition);
      // Every "(" and ")" is removed from the displayed condition before it goes into the name.
      conditionString = StringUtil.replace(conditionString, "(", "");
      conditionString = StringUtil.replace(conditionString, ")", "");
    }
    
    // The rule type picks the message, and a rule that is none of the three kinds raises
    // RMRuntimeException.
    Message msg = null;
    if (rule.isAutoStartRule())
    {
      msg = MessagePGM.AUTOMATICALLY_START_WHEN_OBJECT_CONDITION;
    }
    else if (rule.isCannotStartUntilRule())
    {
      msg = MessagePGM.CANNOT_START_UNTIL_OBJECT_CONDITION;
    }
    else if (rule.isCannotCompleteRule())
    {
      msg = MessagePGM.CANNOT_COMPLETE_UNTIL_OBJECT_CONDITION;
    }
    else 
    {
      throw new RMRuntimeException();
    }
    
    String ruleName = msg.args(objectString, conditionString).getTranslatedText();
    // Names over 255 characters are cut to 252 characters plus "...". For example, a 300-character
    // name becomes exactly 255 characters.
    if (ruleName.length() > 255)
    {
      ruleName = ruleName.substring(0, 252) + "...";
    }
    
    return ruleName;
  }
}

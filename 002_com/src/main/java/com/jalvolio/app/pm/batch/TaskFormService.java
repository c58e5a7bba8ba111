package com.jalvolio.app.pm.batch;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Party;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.AbstractFormService;
import com.jalvolio.util.BusinessCalendar;
import com.jalvolio.util.ObjectUtil;

import java.util.Date;
import java.util.HashMap;

public class TaskFormService<E extends Persistent> extends AbstractFormService<E> {

    public TaskFormService() {
        super(Task.DEFINITION);
    }

    /**
     * Returns the entity map of the superclass, with the project values added
     * to the milestone and assigned party entries when those have values.
     *
     * @param updateValuesByAttributeName a map of {@link Attribute} names to their values.
     * @return a map of entity attributes to their values
     * @throws RMException
     * raised if any retrieving or determination cannot be performed.
     */
    @Override
    protected HashMap<Attribute, HashMap<String, Object>> getEntityMap(HashMap<String, Object> updateValuesByAttributeName) throws RMException {
        HashMap<Attribute, HashMap<String, Object>> entityMap = super.getEntityMap(updateValuesByAttributeName);
        HashMap<String, Object> projectMap = entityMap.get(Task.PROJECT);
        HashMap<String, Object> milestoneMap = entityMap.get(Task.MILESTONE);
        HashMap<String, Object> assignedRoleMap = entityMap.get(Task.ASSIGNED_PARTY);
        // Project values are copied into the milestone map only when some milestone value is
        // non-null, so the milestone is looked up within the task's project. projectMap is assumed
        // present in that case; a null projectMap would throw here.
        if (milestoneMap != null && !milestoneMap.isEmpty()) {
            boolean isAddProjectInfo = false;
            for (final String key : milestoneMap.keySet()) {
                Object value = milestoneMap.get(key);
                if (value != null) {
                    isAddProjectInfo = true;
                    break;
                }
            }
            if (isAddProjectInfo) {
                for (final String key : projectMap.keySet()) {
                    // Keys are prefixed with the milestone's project path, e.g. key "name" becomes
                    // the project path plus ".name".
                    String milestoneAttrKey = Milestone.project().getFullName() + "." + key;
                    milestoneMap.put(milestoneAttrKey, projectMap.get(key));
                }
            }
        }
        // Same as for the milestone: the assigned party is resolved within the task's project.
        if (assignedRoleMap != null && !assignedRoleMap.isEmpty()) {
            boolean isAddProjectInfo = false;
            for (final String key : assignedRoleMap.keySet()) {
                Object value = assignedRoleMap.get(key);
                if (value != null) {
                    isAddProjectInfo = true;
                    break;
                }
            }
            if (isAddProjectInfo) {
                for (final String key : projectMap.keySet()) {
                    String assignedRoleAttrKey = Party.project().getFullName() + "." + key;
                    assignedRoleMap.put(assignedRoleAttrKey, projectMap.get(key));
                }
            }
        }
        return entityMap;
    }

    protected void populateObject(final Persistent object, final HashMap<String, Object> updateValuesByAttributeName) throws RMException {
        this.populateObject(object, updateValuesByAttributeName, false);
    }

    /**
     * After populating, moves the scheduled start date of an unscheduled or
     * scheduled task without auto-start rules to the start of its day, unless
     * the date format carries a time.
     */
    @Override
    protected void populateObject(final Persistent object, final HashMap<String, Object> updateValuesByAttributeName, final boolean shouldUpdateDatasetProperties) throws RMException {
        super.populateObject(object, updateValuesByAttributeName, shouldUpdateDatasetProperties);

        if (object instanceof Task) {
            Task task = (Task) object;

            // Tasks with auto-start rules are left unchanged
            if (updateValuesByAttributeName.get(TaskBatchProcessor.s_taskScheduledStartDateKey) != null
                    && (task.isUnscheduled() || task.isScheduled())
                    && !task.hasAutoStartRules()) {

                String dateFormat = getDateFormat();

                // A format with "H:m:s" (single or repeated letters) carries a time of day, so the uploaded time is kept; with
                // no format or a date-only format the time is cut to the start of the day.
                if (dateFormat == null || !(dateFormat.matches(".*H+:m+:s+.*"))) {

                    // Repeats the outer condition, so it is always true here.
                    if (updateValuesByAttributeName.get(TaskBatchProcessor.s_taskScheduledStartDateKey) != null
                            && (task.isUnscheduled() || task.isScheduled())
                            && !task.hasAutoStartRules()) {
                        Date date = task.getScheduledStartDate();

                        BusinessCalendar bc = new BusinessCalendar();
                        Date newdate = bc.getStartOfDay(date);

                        task.setScheduledStartDate(newdate);
                    }
                }
            }
        }
    }

    protected void validateObject(int isCreateOrUpdate, Persistent object, HashMap<Attribute, Object> origValues, HashMap<String, Object> updateValuesByAttributeName) throws ValidationException {
        if (object instanceof Task) {
            Task task = (Task) object;
            // Only Unscheduled and Scheduled tasks are checked; started or finished tasks may keep
            // a past start date.
            if (task != null && (task.isUnscheduled() || task.isScheduled())) {
                // A created task, or an updated one with changes other than the assigned user, may not have a
                // Scheduled Start Date in the past. 0 = insert.
                boolean taskCreatedOrUpdated = isCreateOrUpdate == 0;
                if (!taskCreatedOrUpdated) {
                    // On update the past-date check applies only if some attribute other than the
                    // assigned user or user name changed, so reassigning an overdue task is still
                    // allowed.
                    for (Attribute attribute : origValues.keySet()) {
                        if (!TaskBatchProcessor.s_assignedUserKey.equals(attribute.getName())
                                && !TaskBatchProcessor.s_assignedUserNameKey.equals(attribute.getName())
                                && !ObjectUtil.equals(task.getValue(attribute), origValues.get(attribute))) {
                            taskCreatedOrUpdated = true;
                            break;
                        }
                    }
                }

                if (taskCreatedOrUpdated) {
                    Date startDate = (Date) task.getValue(Task.SCHEDULED_START_DATE);
                    if (Task.isScheduledStartDateInPast(startDate)) {
                        throw new ValidationException(Message.OBJECT_CANNOT_BE_IN_THE_PAST.args(TaskBatchProcessor.s_taskScheduledStartDateKey));
                    }
                }
            }
        }
    }
}

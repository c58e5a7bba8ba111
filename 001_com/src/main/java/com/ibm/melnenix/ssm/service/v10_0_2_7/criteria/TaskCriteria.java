/*
 * Builds query criteria that select tasks, either from a ready-made criteria or from a task key. A
 * key with an internal id matches on ID alone. Otherwise its name, project, milestone and custom
 * attributes each add a match when present.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesBusinessObjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.TaskKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a criteria for tasks based on a task key
 * @see com.jalvolio.model.pm.Task
 */
public class TaskCriteria extends BusinessObjectCriteria {
    
    /**
     * Shared map, built on first use, from the POJO property internalId to the task ID attribute
     * name.
     */
    private static Map<String,String> s_nameMap;
    
    private TaskCriteria() throws RMException {
        super(Task.DEFINITION);
    }
    
    public TaskCriteria(Criteria criteria) throws RMException {
        this();
        setCriteria(criteria);
    }
    
    public TaskCriteria(TaskKey task) throws RMException {
        this();
        // The ID match wins, and the other key fields are ignored when an internal id is set.
        if(task.getInternalId() != null) {
            getCriteria().getWheres().add(new WhereMatchesNumber(Task.ID.getFullName(),task.getInternalId()));
        } else {
            // Each null field is skipped, so a key with only a name gives one name match plus any
            // custom attribute matches.
            if(task.getName()!=null) {
                getCriteria().getWheres().add(new WhereMatchesString(Task.NAME.getFullName(),task.getName()));
            }
            if (task.getProject() != null) {
                getCriteria().getWheres().add(new WhereMatchesBusinessObjectKey(Task.PROJECT.getFullName(),task.getProject()));
            }
            if (task.getMilestone() != null) {
                getCriteria().getWheres().add(new WhereMatchesBusinessObjectKey(Task.MILESTONE.getFullName(), task.getMilestone()));
            }
            addCustomAttributeWheres(task);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected String getAttributeName(String pojoName) {
        if (s_nameMap == null) {
          s_nameMap = new HashMap();
          s_nameMap.put("internalId", Task.ID.getFullName());
        }
        // Unmapped property names are returned as given.
        return (s_nameMap.containsKey(pojoName)) ? s_nameMap.get(pojoName) : pojoName;
      }

}

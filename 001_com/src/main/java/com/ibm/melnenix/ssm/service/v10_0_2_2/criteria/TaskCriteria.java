/*
 * Builds lookup criteria for Task objects, either from a given Criteria or from a TaskKey. A key
 * with an internal id yields only an ID match. Otherwise the task name, the project and the
 * milestone each add a match when non-null, and custom attribute wheres follow. getAttributeName
 * maps internalId to the Task ID attribute name.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.WhereMatchesBusinessObjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.TaskKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Task;

import java.util.HashMap;
import java.util.Map;

public class TaskCriteria extends BusinessObjectCriteria
{
    /**
     * Created lazily on the first getAttributeName call and then reused by every instance.
     */
    private static Map<String, String> s_nameMap;
    
    private TaskCriteria() throws RMException
    {
        super(Task.DEFINITION);
    }
    
    public TaskCriteria(Criteria criteria) throws RMException
    {
        this();
        setCriteria(criteria);
    }

    public TaskCriteria(TaskKey task) throws RMException
    {
        this();
        
        // The internal id takes precedence: name, project, milestone and custom attributes are not
        // consulted when it is set.
        if (task.getInternalId() != null)
        {
            getCriteria().getWheres().add(new WhereMatchesNumber(Task.ID.getFullName(), task.getInternalId()));
        }
        else
        {
            if (task.getName() != null)
            {
                getCriteria().getWheres().add(new WhereMatchesString(Task.NAME.getFullName(), task.getName()));            
            }
            
            // Project and milestone are matched as business object keys rather than strings, so
            // the key objects are passed through as they are.
            if (task.getProject() != null)
            {
                getCriteria().getWheres().add(new WhereMatchesBusinessObjectKey(Task.PROJECT.getFullName(), task.getProject()));
            }
            
            if (task.getMilestone() != null)
            {
                getCriteria().getWheres().add(new WhereMatchesBusinessObjectKey(Task.MILESTONE.getFullName(), task.getMilestone()));
            }
            
            //Intercept any Custom Attribute and add them to the criteria
            addCustomAttributeWheres(task);    
        }        
    }

    @Override
    protected String getAttributeName(String pojoName)
    {
        if (s_nameMap == null)
        {
            s_nameMap = new HashMap<String, String>();
            s_nameMap.put("internalId", Task.ID.getFullName());
        }
        // Any name other than internalId is returned unchanged.
        return (s_nameMap.containsKey(pojoName) ?  s_nameMap.get(pojoName) : pojoName);
    }
}

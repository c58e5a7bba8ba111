/*
 * Maps a business Task to the service Task, or to a TaskKey alone when the task is reached as a
 * link. setSuppliers turns the task's TaskSupplier links into a list of SupplierKeys through
 * ConverterFactory. setStatus passes the task's status through the inherited resolveStatus.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.SupplierKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.TaskKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.pm.TaskSupplier;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TaskConverter extends Converter
{
    @Override
    protected Class<?>[] getConverterSignature()
    {
        return new Class<?>[]
                { Task.class, com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task.class };
    }

    /**
     * A null task supplier set leaves the list null, while an empty set gives an empty list;
     * callers can tell the two apart.
     */
    protected void setSuppliers(Task mdmTask, com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task wsTask) throws RMException
    {
        Set<TaskSupplier> taskSuppliers = mdmTask.getTaskSuppliers();
        List<SupplierKey> suppliers = null;

        if (taskSuppliers != null)
        {
            suppliers = new ArrayList<SupplierKey>();
            
            for (TaskSupplier taskSupplier : taskSuppliers)
            {
                // Each supplier is converted as linked, so the task carries SupplierKeys and not
                // full supplier data.
                SupplierKey supplier = ConverterFactory.getInstance().convert(taskSupplier.getSupplier(), true, SupplierKey.class);
                // A Set need not have a fixed order, so the key order follows the set's iteration.
                suppliers.add(supplier);
            }
        }
        // Runs on every call, so a null task supplier set also writes null over any list already
        // on wsTask.
        wsTask.setSuppliers(suppliers);
    }

    protected void setStatus(Task mdmTask, com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task wsTask)
    {
        // resolveStatus comes from the base Converter and receives the task as well as its raw
        // status.
        wsTask.setStatus(this.resolveStatus(mdmTask, mdmTask.getStatus()));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T newPojoInstance(Persistent persistent, boolean isLinked, Class<T> clazz) throws RMException
    {
        // The message is built on every call, whether or not debug output is on.
        ServiceUtility.s_log.debug("creating a new type:" + (isLinked?TaskKey.class.getName() : com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task.class.getName()));

        // Linked tasks are returned as TaskKey and top-level ones as the full Task type, matching
        // the class named in the debug line.
        return (T) (isLinked ? new TaskKey() : new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task());

    }
}

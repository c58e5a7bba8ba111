/*
 * Plugs groups into the generic object-based batch upload with the group definition, the standard
 * definition form and two default columns. On create it places the group under the hierarchy root
 * before the generic save. After every save, create or update alike, it reloads the group in the
 * group manager.
 */
package com.jalvolio.app.admin.batchupload;

import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.batch.generic.ObjectBasedBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.GroupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Batch upload of groups. A new group is created under the root of the group hierarchy with the ref
 * "&lt;root ref&gt;.&lt;name&gt;"; once saved, the group manager picks the group up.
 */
public class GroupBatchProcessor extends ObjectBasedBatchProcessor
{
    @Override
    public Message getName()
    {
        return MessageAdministration.GROUP_BATCH_PROCESSOR;
    }

    @Override
    public BusinessObjectDefinition getBusinessObjectDefinition()
    {
        return AdfGroup.DEFINITION;
    }

    @Override
    public BatchUploadDefinitionForm createUploadDefinitionForm()
    {
        return new BatchUploadDefinitionForm();
    }

    @Override
    public List<BatchUploadColumnDefinition> getDefaultColumns()
    {
        // The "* " prefix marks the header of a required column; the name identifies the group.
        List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
        // Name is a lookup column, so an uploaded row is matched to an existing group by its name;
        // applications is a plain column.
        addColumn(columns, "* " + Message.NAME.getTranslatedText(), AdfGroup.NAME, "lookup");
        addColumn(columns, MessageAdministration.APPLICATIONS.getTranslatedText(), AdfGroup.APPLICATIONS);
        return columns;
    }

    /**
     * Places a new group under the group hierarchy root and registers the saved group with the group
     * manager.
     */
    @Override
    protected String doCreateOrUpdate(Persistent object, int isCreateOrUpdate) throws RMException
    {
        AdfGroup group = (AdfGroup) object;
        if (isCreateOrUpdate == CREATE)
        {
            AdfGroup root = GroupManager.getInstance().getGroupRoot();
            group.setParent(root);
            // The ref joins the root ref and the group name with a dot; for example, root ref ROOT
            // and name Sales give ROOT.Sales. It is set only on create.
            group.setRef(root.getRef() + "." + group.getName());
        }
        String key = super.doCreateOrUpdate(object, isCreateOrUpdate);
        // The reload follows the save, so the manager sees the stored group; if the save throws,
        // nothing is reloaded.
        GroupManager.getInstance().reload(group);
        return key;
    }
}

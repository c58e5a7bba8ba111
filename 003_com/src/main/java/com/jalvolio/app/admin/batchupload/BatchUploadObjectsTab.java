/*
 * Fills a related tab in two steps. It selects the object ids of the upload's rows whose status is
 * in the given list and converts each to the key type of the shown definition. It then queries the
 * objects whose key is among them. displayCount counts the rows under the same filter and appends
 * the number to the label.
 */
package com.jalvolio.app.admin.batchupload;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadObject;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.table.BaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab of a batch upload form listing the objects of the uploaded type whose upload rows ended in
 * one of the given statuses (for instance the records mastered, or found to be duplicates).
 */
public class BatchUploadObjectsTab extends RelatedTableTab
{
    private final BatchUpload _batchUpload;
    private final List<String> _statuses;
    /**
     * The base label, kept unchanged so that each displayCount builds from it rather than from a
     * label that already carries a count.
     */
    private final Message _label;

    public BatchUploadObjectsTab(BusinessObjectDefinition<? extends Persistent> objectDefinition, BatchUpload batchUpload,
                                 List<String> statuses, Message label)
    {
        super(objectDefinition, label);
        _batchUpload = batchUpload;
        _statuses = statuses;
        _label = label;
    }

    /**
     * The rows of the upload with one of the statuses.
     */
    private Expression getRowsExpression()
    {
        // Shared by populateTable and displayCount, so the list and its count always use the same
        // row filter.
        return BatchUploadObject.BATCH_UPLOAD.isEqualTo(_batchUpload).and(BatchUploadObject.STATUS.isContainedIn(_statuses));
    }

    @Override
    protected void populateTable(BaseTable table, Persistent object)
    {
        BusinessObjectDefinition<? extends Persistent> bod = getBusinessObjectDefinition();
        Attribute keyAttribute = bod.getKeyAttribute();
        // The rows keep the object ids as text; they are turned into key values for the query.
        List<Object> keys = new ArrayList<Object>();
        for (Object objectId : BatchUploadObject.select(BatchUploadObject.OBJECT_ID).where(getRowsExpression()).execute())
        {
            // Rows without an object id add no key.
            if (objectId != null)
            {
                keys.add(keyAttribute.getType().toValue(objectId));
            }
        }
        // With no rows the key cannot be null, so the query finds nothing.
        Expression where = keys.isEmpty() ? keyAttribute.isNull() : keyAttribute.isContainedIn(keys);
        ObjectQuery<? extends Persistent> query = bod.select().where(where);
        // The query is named with the label and handed to the table as its row-level security
        // query before the default query runs.
        query.setName(_label);
        table.setRowLevelSecurity(query);
        table.executeDefaultQuery();
    }

    /**
     * Shows the number of such rows of the upload in the tab label, for example "Duplicates (3)".
     */
    public void displayCount(Persistent object)
    {
        AttributeQuery count = new AttributeQuery(BatchUploadObject.DEFINITION, null, AttributeOperator.COUNT).where(getRowsExpression());
        // The number counts rows, while the table lists objects by key, so the two can differ: a
        // row without an object id is counted but shows no object.
        int numRows = ((Number)count.execute().get(0)).intValue();
        setLabel(_label.append(" (" + numRows + ")"));
    }
}

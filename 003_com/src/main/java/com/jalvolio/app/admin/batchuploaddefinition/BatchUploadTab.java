/*
 * Related tab of a batch upload definition that shows the uploads linked through the given
 * attribute. They are sorted by one attribute in the given direction and shown in a fresh
 * BatchUploadTable.
 */
package com.jalvolio.app.admin.batchuploaddefinition;

import com.jalvolio.app.admin.batchupload.BatchUploadTable;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.table.BaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab of a batch upload definition listing the uploads made with it, in the batch upload table
 * (status and row counts).
 */
public class BatchUploadTab extends RelatedTableTab
{
    public BatchUploadTab(Attribute relatedAttribute, Attribute orderByAttribute, SortDirection direction)
    {
        super(relatedAttribute, createOrderBy(orderByAttribute, direction));
    }

    /**
     * Static because it runs inside the super call, before the instance exists; it wraps the
     * single sort order in the list that the superclass takes.
     */
    private static List<OrderBy> createOrderBy(Attribute orderByAttribute, SortDirection direction)
    {
        List<OrderBy> orderBy = new ArrayList<OrderBy>();
        orderBy.add(new OrderBy(orderByAttribute, direction));
        return orderBy;
    }

    @Override
    protected BaseTable createTable(Persistent object)
    {
        // The related object is ignored; every definition gets a new BatchUploadTable.
        return new BatchUploadTable();
    }
}

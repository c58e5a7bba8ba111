/*
 * Lists UserCategory rows with four columns in this order: category, type, creator and creation
 * date.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.model.mdm.UserCategory;
import com.jalvolio.ui.table.BaseTable;

/**
 * Table of the categories of a user.
 */
public class UserCategoryTable extends BaseTable
{
    public UserCategoryTable()
    {
        super(UserCategory.DEFINITION);
        addColumn(UserCategory.CATEGORY);
        addColumn(UserCategory.TYPE);
        addColumn(UserCategory.CREATED_BY);
        addColumn(UserCategory.CREATION_DATE);
    }
}

/*
 * Builds query criteria for categories from either a caller's criteria or a category key. Every
 * instance includes logically deleted categories. For caller criteria, field names are mapped
 * through a static map built on first use.
 */
package com.ibm.melnenix.ssm.service.criteria;

import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10.type.criteria.WhereMatchesBusinessObjectKey;
import com.ibm.melnenix.ssm.service.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10.type.key.CategoryKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Query criteria over categories, built either from a caller's criteria object or from a category
 * key.
 */
public class CategoryCriteria extends BusinessObjectCriteria {

    private static Map<String, String> s_nameMap = null;

    /**
     * Both public constructors chain here, so the logical-delete setting applies to every
     * instance.
     */
    @SuppressWarnings("unused")
    private CategoryCriteria() {
        super(Category.DEFINITION);
        setIncludeLogicalDeletes(true);
    }

    public CategoryCriteria(Criteria criteria) {
        this();
        // The caller's criteria replaces the empty one, but logically deleted rows are still
        // included.
        setCriteria(criteria);
    }

    /**
     * An internal id takes precedence: when present, code and data source are ignored. A key with none of them set adds no where clause.
     */
    public CategoryCriteria(CategoryKey category) throws RMException {
        this();
        if (category.getInternalId() != null) {
            getCriteria().getWheres().add(new WhereMatchesNumber(Category.ID.getFullName(), category.getInternalId()));
        } else {
            // Null and empty codes both skip the code match, so an empty code never filters.
            if (!StringUtil.isEmptyString(category.getCode()))
                getCriteria().getWheres().add(new WhereMatchesString(Category.CODE.getFullName(), category.getCode()));

            if (category.getDataSource() != null) {
                // The data source is matched as a business object key, not as a string. A code and
                // a data source together narrow the result to that code within that source.
                getCriteria().getWheres().add(new WhereMatchesBusinessObjectKey(Category.DATA_SOURCE.getFullName(), category.getDataSource()));
            }

        }
    }

    @Override
    protected String getAttributeName(String pojoName) {
        // Built lazily on first use; any name without an entry passes through unchanged, so only
        // "internalId" is renamed.
        if (s_nameMap == null) {
            s_nameMap = new HashMap<String, String>();
            s_nameMap.put("internalId", Category.ID.getFullName());
        }
        return s_nameMap.containsKey(pojoName) ? s_nameMap.get(pojoName) : pojoName;
    }
}

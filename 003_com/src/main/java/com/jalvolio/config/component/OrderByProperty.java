/*
 * Converts the sort order of a query or report between stored text and a list of OrderBy, and
 * supplies the table control that edits it. toValue resolves each comma-separated token against
 * the row's business object. toString writes each element back as full name, a space and the
 * direction's getSQL text.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The sort order of a query or report: a list of OrderBy, stored as "attribute direction" pairs
 * joined by commas, for example "name ASC,creationDate DESC".
 */
public class OrderByProperty extends ConfigurableProperty {

    private static final long serialVersionUID = 1L;

    public OrderByProperty(String componentType) {
        super(componentType, "orderBy", Message.ORDER_BY, ControlType.TABLE);
    }

    /**
     * Pairs whose attribute the row's business object does not have are left out.
     */
    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        String value = configured.getValue();
        BusinessObjectDefinition<? extends Persistent> bod = configured.getBusinessObjectDefinition();
        // Empty text, or a row without a business object, gives null rather than an empty list.
        if (value == null || value.trim().length() == 0 || bod == null) {
            return null;
        }
        List<OrderBy> orderBy = new ArrayList<OrderBy>();
        for (String token : StringUtil.toList(value, ",")) {
            String name = token;
            // A token with no space sorts ascending, so "name" gives name ascending.
            SortDirection direction = SortDirection.ASCENDING;
            // The last space splits the name from the direction, so "creationDate DESC" gives
            // "creationDate" and "DESC".
            int index = token.lastIndexOf(' ');
            if (index != -1) {
                name = token.substring(0, index).trim();
                // The direction text is passed untrimmed to SortDirection.decode.
                direction = SortDirection.decode(token.substring(index + 1));
            }
            // When no name resolves, the list comes back empty, not null.
            Attribute attribute = bod.getAttribute(name);
            if (attribute != null) {
                orderBy.add(new OrderBy(attribute, direction));
            }
        }
        return orderBy;
    }

    @Override
    public String toString(Object value) {
        // Null is written as null.
        if (value == null) {
            return null;
        }
        if (value instanceof Collection) {
            StringBuilder sb = new StringBuilder();
            for (Object element : (Collection<?>) value) {
                // Elements that are not OrderBy are skipped; commas go only between written pairs.
                if (!(element instanceof OrderBy)) {
                    continue;
                }
                OrderBy orderBy = (OrderBy) element;
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(orderBy.getAttribute().getFullName()).append(" ").append(orderBy.getDirection().getSQL());
            }
            return sb.toString();
        }
        // Values that are not collections are written with their own toString.
        return value.toString();
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        // The table control is labeled with this property's label; the group and configurable are
        // not used.
        OrderByTableControl ctrl = new OrderByTableControl();
        ctrl.setLabel(getLabel());
        return ctrl;
    }
}

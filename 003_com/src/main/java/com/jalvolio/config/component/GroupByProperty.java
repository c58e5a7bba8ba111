/*
 * Converts a report's grouping setting between stored text and a map from Attribute to
 * GroupByInfo, and supplies the control that edits it. toValue parses the text against the
 * configured row's business object. toString writes the map back in iteration order, using each
 * attribute's full name and the GroupByInfo name. Pair order therefore survives a read followed by
 * a write.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.Persistent;
import com.jalvolio.report.GroupByInfo;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a grouping report does with each of its columns (group by it, or count, sum, average...):
 * a map from attribute to GroupByInfo, stored as "attribute=GROUP_BY,amount=SUM".
 */
public class GroupByProperty extends ConfigurableProperty {

    private static final long serialVersionUID = 1L;

    public GroupByProperty() {
        super(ReportDefinition.COMPONENT_TYPE, "groupBy", Message.GROUP_BY, ControlType.CUSTOM);
    }

    /**
     * Pairs whose attribute the report's business object does not have are left out.
     */
    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        String value = configured.getValue();
        BusinessObjectDefinition<? extends Persistent> bod = configured.getBusinessObjectDefinition();
        // Empty text, or a row without a business object, gives null rather than an empty map.
        if (value == null || value.trim().length() == 0 || bod == null) {
            return null;
        }
        // A LinkedHashMap keeps the stored column order; a repeated attribute keeps its first
        // position but takes the last kind read.
        Map<Attribute, GroupByInfo> groupBy = new LinkedHashMap<Attribute, GroupByInfo>();
        for (String token : StringUtil.toList(value, ",")) {
            // The last '=' splits the name from the kind, so "amount=SUM" gives "amount" and
            // "SUM"; tokens without '=' are skipped.
            int index = token.lastIndexOf('=');
            if (index == -1) {
                continue;
            }
            Attribute attribute = bod.getAttribute(token.substring(0, index).trim());
            if (attribute != null) {
                // The kind must match a GroupByInfo name after trimming, for example "SUM".
                groupBy.put(attribute, GroupByInfo.valueOf(token.substring(index + 1).trim()));
            }
        }
        return groupBy;
    }

    @Override
    public String toString(Object value) {
        if (!(value instanceof Map)) {
            // Values that are not maps are written with their own toString, and null stays null.
            return value == null ? null : value.toString();
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            // Entries whose key or value has another type are dropped rather than written.
            if (!(entry.getKey() instanceof Attribute) || !(entry.getValue() instanceof GroupByInfo)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            // Each pair is written as full name, '=', then the name, for example "amount=SUM",
            // with commas only between written pairs.
            sb.append(((Attribute) entry.getKey()).getFullName()).append("=").append(((GroupByInfo) entry.getValue()).name());
        }
        return sb.toString();
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        // The form edits the value with a GroupByControl; the group and configurable are not used.
        return new GroupByControl();
    }
}

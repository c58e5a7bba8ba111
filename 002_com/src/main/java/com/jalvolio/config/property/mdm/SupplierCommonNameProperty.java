/*
 * Defines the required text-area setting that maps common company-name words to a canonical term,
 * written as target=alias, alias and separated by semicolons. Saving first builds a synonym
 * updater from the new text and then stores the value through the base class. Before a change is
 * applied, getChangeWarning flattens the old and new text into target=alias pairs with getList. It
 * warns that search reindexing is needed only when the two sets of pairs differ.
 */
package com.jalvolio.config.property.mdm;

import com.ibm.melnenix.ssm.indexserver.SolrSearchSynonymUpdator;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.mdm.Supplier;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/*
 * Defines a configuration property to specify common names to map to for Supplier Company Name matching algorithms.
 */
public class SupplierCommonNameProperty extends PropertyDefinition {
    @SuppressWarnings("hiding")
    private static final Logger s_log = Logger.getLogger(SupplierCommonNameProperty.class.getName());
    private static final String COMMON_NAME_MAPPINGS = "company=company, companies, corp, corporation, inc, incorporated;"
            + "technology=tech, technologies, technology;" + "industry=ind, industries, industry;";


    public SupplierCommonNameProperty() {
        super("LOTS.mdm.COMMON_NAME_MAPPINGS", COMMON_NAME_MAPPINGS);
        setCategory(MessageVSM.VIRTUAL_SUPPLIER_MASTER);
        setGroup(MessageVSM.DEFAULT_MATCHING_ALGORITHM.args(Supplier.DEFINITION.getName()).append(" - ")
                .append(Supplier.DEFINITION.getName()));
        setLabel(MessageVSM.SUPPLIER_COMMON_NAME_MAPPING);
        setDescription(MessageVSM.SUPPLIER_COMMON_NAME_MAPPING_DESCRIPTION.args(Supplier.DEFINITION.getName()));
        setControlType(ControlType.TEXT_AREA);
        setRequired(true);
    }

    @Override
    protected String saveOrUpdate(String propName, String description, Object newValue) throws RMException {
        @SuppressWarnings("unused")
        SolrSearchSynonymUpdator updator = new SolrSearchSynonymUpdator(newValue.toString());
        return super.saveOrUpdate(propName, description, newValue);
    }

    @Override
    public Message getChangeWarning(Object oldValue, Object newValue) {
        Message msg = null;
        List<String> oldList = new ArrayList<String>();
        List<String> newList = new ArrayList<String>();
        if (oldValue != null) {
            s_log.debug("oldValue: " + oldValue.toString());
            oldList = getList(oldValue);
        }

        if (newValue != null) {
            s_log.debug("newValue: " + newValue.toString());
            newList = getList(newValue);
        }

        // Sets ignore order and repeats, so reordering aliases or changing case or spacing gives
        // no warning. For example, "Corp, Inc" and "inc,corp" under company both become
        // {company=corp, company=inc}. A null side counts as an empty list.
        boolean same = new HashSet(oldList).equals(new HashSet(newList));
        if (!same) {
            msg = MessageVSM.PROPERTY_LABEL_REQUIRES_SEARCH_INDEXING_TO_TAKE_EFFECT.args(getLabel());
            return msg;
        }


        return null;
    }

    private List<String> getList(Object value) {
        List<String> valueList = new ArrayList<String>();
        String valueString = value.toString().toLowerCase().trim();
        String[] valueArray = valueString.split(";");
        for (String val : valueArray) {
            String[] mapping = val.trim().split("=");
            // Drops segments without exactly two parts. This covers the empty segment after a
            // final semicolon, "a=b=c", and "tech=", which splits to just ["tech"] because split
            // drops trailing empty parts.
            if (mapping.length == 2) {
                String mappedTo = mapping[0].trim();
                String[] commonNames = mapping[1].trim().split(",");
                for (String mTo : commonNames) {
                    String combined = mappedTo + "=" + mTo.trim();
                    valueList.add(combined);
                }
            }
        }
        return valueList;
    }


}

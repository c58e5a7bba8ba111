/*
 * Turns the values collected for an added business object into a BusinessObjectDefinition. The
 * class name is required, the name falls back to a label made from the ref, and missing numbers
 * and flags become 0 and false. Those twelve values go into the constructor; every other collected
 * value is then copied with setValue, and a set of the consumed properties keeps the twelve from
 * being set twice.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.Type;
import com.jalvolio.util.StringUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds a business object definition that was added through configuration, from its class name,
 * names, mapping and sequence settings; its other values are then set as configured.
 */
class BusinessObjectFactory extends ConfigurableFactory {

    private static final long serialVersionUID = 1L;

    /**
     * Package-visible, and reached through ConfigurableFactory.getFactory for the type
     * "businessObject".
     */
    BusinessObjectFactory(String ref) {
        super(BusinessObjectDefinition.COMPONENT_TYPE, ref);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Configurable createInstance(Object parent) {
        String className = (String) getValue(Type.CLASS_NAME);
        // The class name is the only required value; without it the build fails with the ref in
        // the message.
        if (className == null) {
            throw new RMRuntimeException("Business object " + getRef() + " has no class name");
        }
        Message name = (Message) getValue(Type.NAME);
        if (name == null) {
            // A missing name becomes a label made by StringUtil.createLabel from the ref.
            name = StringUtil.createLabel(new Message(getRef()));
        }
        Message plural = (Message) getValue(BusinessObjectDefinition.PLURAL);
        // The values are typed by each property's toValue, so these casts expect Integer and
        // Boolean; a value of another type throws ClassCastException here.
        Integer sequenceGeneratorType = (Integer) getValue(BusinessObjectDefinition.SEQUENCE_GENERATOR_TYPE);
        Integer downloadLimit = (Integer) getValue(BusinessObjectDefinition.DOWNLOAD_LIMIT);
        Boolean physicalDelete = (Boolean) getValue(BusinessObjectDefinition.PHYSICAL_DELETE);
        Boolean enableTickets = (Boolean) getValue(BusinessObjectDefinition.ENABLE_TICKETS);

        // Arguments follow the constructor's order: a missing sequence generator type and download
        // limit become 0, missing physical-delete and ticket flags become false, and the remaining
        // strings, plural and unique attributes pass through as null when unset.
        BusinessObjectDefinition<?> bod = new BusinessObjectDefinition(className,
                (String) getValue(BusinessObjectDefinition.DISPLAY_IMPL),
                name,
                physicalDelete != null && physicalDelete.booleanValue(),
                plural,
                sequenceGeneratorType == null ? 0 : sequenceGeneratorType.intValue(),
                (String) getValue(BusinessObjectDefinition.SEQUENCE_GENERATOR_VALUE),
                (String) getValue(BusinessObjectDefinition.TABLE_MAPPING),
                (String) getValue(BusinessObjectDefinition.TREE_DISPLAY_IMPL),
                (List<Attribute>) getValue(BusinessObjectDefinition.UNIQUE_ATTRIBUTES),
                downloadLimit == null ? 0 : downloadLimit.intValue(),
                enableTickets != null && enableTickets.booleanValue());

        // The values the constructor took are not set a second time.
        Set<ConfigurableProperty> used = new HashSet<ConfigurableProperty>();
        // This set must list exactly the properties read for the constructor above; one missing
        // here would also be applied a second time through setValue.
        used.add(Type.CLASS_NAME);
        used.add(Type.NAME);
        used.add(BusinessObjectDefinition.DISPLAY_IMPL);
        used.add(BusinessObjectDefinition.PHYSICAL_DELETE);
        used.add(BusinessObjectDefinition.PLURAL);
        used.add(BusinessObjectDefinition.SEQUENCE_GENERATOR_TYPE);
        used.add(BusinessObjectDefinition.SEQUENCE_GENERATOR_VALUE);
        used.add(BusinessObjectDefinition.TABLE_MAPPING);
        used.add(BusinessObjectDefinition.TREE_DISPLAY_IMPL);
        used.add(BusinessObjectDefinition.UNIQUE_ATTRIBUTES);
        used.add(BusinessObjectDefinition.DOWNLOAD_LIMIT);
        used.add(BusinessObjectDefinition.ENABLE_TICKETS);
        // getValuesByProperty returns a copy in insertion order, so the remaining values are
        // applied in the order they were collected.
        for (Map.Entry<ConfigurableProperty, Object> entry : getValuesByProperty().entrySet()) {
            if (!used.contains(entry.getKey())) {
                bod.setValue(entry.getKey(), entry.getValue());
            }
        }
        return bod;
    }
}

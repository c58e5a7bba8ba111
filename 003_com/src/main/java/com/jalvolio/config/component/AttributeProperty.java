/*
 * Reads a stored attribute name back as an Attribute of the row's business object, writes an
 * Attribute as its full name, and offers a popup tree of attributes in its control. There are two
 * ways to build it: with a selection mode and no child factory, or with a child factory, a
 * required flag and the mode fixed at DEFAULT. createControl chooses the AttributeControl
 * constructor by which of the two was used. The business object that supplies the attributes comes
 * from BusinessObjectLookup.of.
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
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.expression.AttributeControl;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.AttributeTreeNodeChildFactory;

/**
 * A configurable property whose value is an attribute of the business object of the
 * configurable, such as the attribute a form control shows; it is stored as the attribute's full
 * name (for example "supplier.name").
 */
public class AttributeProperty extends ConfigurableProperty {

    private static final long serialVersionUID = 1L;

    /**
     * Only used by createControl when _childFactory is null; the child-factory constructor always
     * sets it to DEFAULT.
     */
    private final AttributeSelectionMode _mode;
    /**
     * Null for the mode constructors; when it is non-null, createControl builds the tree from this
     * factory instead of from the mode.
     */
    private final AttributeTreeNodeChildFactory _childFactory;
    /**
     * Always false for the mode constructors, so only the child-factory path can make a choice
     * required.
     */
    private final boolean _required;

    public AttributeProperty(String componentType, String name, AttributeSelectionMode mode) {
        this(componentType, name, mode, null);
    }

    /**
     * @param label the English label, or null for one made from the name
     */
    public AttributeProperty(String componentType, String name, AttributeSelectionMode mode, String label) {
        // The label text is wrapped in a Message as given; null is passed on as a null label.
        super(componentType, name, label == null ? null : new Message(label), ControlType.POPUP_TREE);
        _mode = mode;
        _childFactory = null;
        _required = false;
    }

    /**
     * @param childFactory the attributes offered to choose from
     * @param label the English label
     * @param required whether an attribute must be chosen
     */
    public AttributeProperty(String componentType, String name, AttributeTreeNodeChildFactory childFactory, String label,
            boolean required) {
        super(componentType, name, label == null ? null : new Message(label), ControlType.POPUP_TREE);
        _mode = AttributeSelectionMode.DEFAULT;
        _childFactory = childFactory;
        _required = required;
    }

    public AttributeSelectionMode getAttributeSelectionMode() {
        return _mode;
    }

    /**
     * Finds the stored attribute among those of the row's business object; null when the object
     * is not known or has no such attribute.
     */
    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        String name = configured.getValue();
        BusinessObjectDefinition<? extends Persistent> bod = configured.getBusinessObjectDefinition();
        // Null, blank text or a row without a business object gives null; for example, a row whose
        // value is "  " has no attribute.
        if (name == null || name.trim().length() == 0 || bod == null) {
            return null;
        }
        // The name is trimmed before the lookup, so " supplier.name " is looked up as
        // "supplier.name".
        return bod.getAttribute(name.trim());
    }

    @Override
    public String toString(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Attribute) {
            // The full name, rather than the short one, keeps a path through related objects such
            // as "supplier.name" intact when toValue looks it up again.
            return ((Attribute) value).getFullName();
        }
        return value.toString();
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        // May be null when the configurable has no business object; it is passed to the control as
        // it is.
        BusinessObjectDefinition<? extends Persistent> bod = BusinessObjectLookup.of(configurable);
        AttributeControl ctrl;
        if (_childFactory != null) {
            ctrl = new AttributeControl(getLabel(), _required, bod, _childFactory);
        } else {
            ctrl = new AttributeControl(bod, _mode);
            // The mode constructor takes no label, so the label is set afterwards.
            ctrl.setLabel(getLabel());
        }
        return ctrl;
    }
}

/*
 * Puts the supplier hierarchy on the supplier form as a related tab. The constructor keeps the
 * attributes that lead to the parent and to the children, and the attributes to show for each
 * supplier. createRelatedContent passes them, with the form's supplier, to a
 * SupplierHierarchyContainer that builds the view.
 */
package com.jalvolio.app.mdm.supplier.hierarchy;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.RelatedTab;

import nextapp.echo2.app.Component;

/**
 * Related tab of the supplier form that draws the supplier's corporate hierarchy, from the topmost
 * parent down, with the supplier highlighted and the given attributes shown for each supplier.
 */
public class SupplierHierarchyTab extends RelatedTab {

    private final Attribute _parentAttribute;
    private final Attribute _childrenAttribute;
    private final Attribute[] _attributesToDisplay;

    public SupplierHierarchyTab(Message label, Attribute parentAttribute, Attribute childrenAttribute,
        Attribute... attributesToDisplay) {
        super(Supplier.DEFINITION, label);
        _parentAttribute = parentAttribute;
        _childrenAttribute = childrenAttribute;
        _attributesToDisplay = attributesToDisplay;
    }

    @Override
    protected Component createRelatedContent(Persistent object) {
        // The cast relies on the tab being built for Supplier.DEFINITION, so the related object is
        // a Supplier; the varargs array is handed on unchanged.
        return new SupplierHierarchyContainer((Supplier) object, _parentAttribute, _childrenAttribute, _attributesToDisplay);
    }
}

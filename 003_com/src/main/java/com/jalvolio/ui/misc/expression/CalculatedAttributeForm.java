/*
 * Builds a dialog where the user picks a top-level business object, types a display name and a
 * formula, and saves them as a new calculated attribute. Changing the selected business object
 * rebuilds the formula control's attribute tree and clears the formula. On save, the name and
 * formula are checked, the factory creates the attribute, its settings are written to the default
 * role group and committed, and only then is the attribute added to the business object. Only the
 * one-argument constructor sets _new, and the two-argument constructor throws for any non-null
 * attribute.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.CalculatedAttribute;
import com.jalvolio.metadata.CalculatedAttributeFactory;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldAttributeControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;

class CalculatedAttributeForm extends PlainForm {

    /**
     * Select control listing every top-level business object; its current value decides both the
     * formula tree and the object the attribute is added to on save.
     */
    private SelectControl _bod;
    private CalculatedAttribute _attribute;
    private TextFieldControl _name;
    private TextFieldAttributeControl _formula;
    /**
     * True only for forms built through the one-argument constructor; it gates the name checks,
     * the label, the generated name and the default-role settings in saveChanges.
     */
    private boolean _new = false;

    /** Creates a form for a new calculated attribute on the given business object. */
    CalculatedAttributeForm(BusinessObjectDefinition<? extends Persistent> bod) {
        // Delegates with a null attribute so the whole layout is built; _new is set afterwards
        // because the two-argument constructor leaves it false.
        this(bod, null);
        _new = true;
    }

    /** Editing an existing attribute is not supported. */
    CalculatedAttributeForm(BusinessObjectDefinition<? extends Persistent> bod,
        CalculatedAttribute attribute) {
        _attribute = attribute;
        if (attribute != null) {
            // Any non-null attribute stops construction here, so the remaining steps always run
            // with attribute null.
            throw new UnsupportedOperationException();
        }
        setPreferredWidth(500);
        setPreferredHeight(300);
        addGroup(MessageReport.CALCULATED_ATTRIBUTE, 1);
        _bod = new SelectControl(Message.BUSINESS_OBJECT, true);
        // With no null option the select always holds a business object, so the casts in
        // doBusinessObjectChanged and saveChanges get a definition.
        _bod.setDisplayNullOption(false);
        for (BusinessObjectDefinition aBod : Application.getInstance().getTopLevelBusinessObjects()) {
            _bod.addOption(aBod, aBod.getName());
        }
        if (attribute != null) {
            bod = attribute.getDeclaredBy();
        }
        _bod.setValue(bod);
        _bod.addActionListener(new BaseActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doBusinessObjectChanged();
            }
        });
        addControl(_bod);
        _name = new TextFieldControl(Message.NAME, true);
        addControl(_name);
        // The first attribute tree comes from the business object given to the constructor;
        // doBusinessObjectChanged swaps it when the selection changes.
        _formula = new TextFieldAttributeControl(MessageCommon.FORMULA, true, bod,
            new DerivedFromAttributeChildFactory());
        // Attribute names picked from the tree are inserted bare, matching the example formulas
        // such as day(creationDate).
        _formula.setWrapAttributesWithBrackets(false);
        addControl(_formula);
        if (attribute != null) {
            _bod.setValue(attribute.getDeclaredBy());
            _bod.setEditable(false);
            _name.setValue(attribute.getFormLabel().getTranslatedText());
            _name.setEditable(false);
            _formula.setValue(attribute.getMapping());
        }
        Column examples = new Column();
        BaseLabel l = new BaseLabel(MessageReport.EXAMPLES);
        l.setFont(BaseFont.DEFAULT_BOLD_ITALIC);
        examples.add(l);
        addExample(examples, "day(creationDate)");
        addExample(examples, "month(creationDate)");
        addExample(examples, "quarter(creationDate)");
        addExample(examples, "year(creationDate)");
        addExample(examples, "orderCompletionDate - creationDate");
        addControl(examples);
    }

    private void doBusinessObjectChanged() {
        // The select only holds business object definitions added in the constructor, so this
        // unchecked cast matches what was put in.
        BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) _bod.getValue();
        _formula.setTree(new AttributeTree(bod, new DerivedFromAttributeChildFactory()));
        // The formula is cleared because attribute names in it may not exist on the newly chosen
        // business object.
        _formula.setValue(null);
    }

    private static void addExample(Column examples, String example) {
        BaseLabel l = new BaseLabel(example);
        l.setFont(BaseFont.DEFAULT_ITALIC);
        ColumnLayoutData cld = new ColumnLayoutData();
        // Echo2 Insets take left, top, right, bottom, so each example is indented 20 pixels under
        // the bold heading.
        cld.setInsets(new Insets(20, 0, 0, 0));
        l.setLayoutData(cld);
        examples.add(l);
    }

    @Override
    public void saveChanges() throws ValidationException, PersistenceException, RMException {
        BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) _bod.getValue();
        String name = (String) _name.getValue();
        Message label = null;
        if (_new) {
            if (name == null || name.trim().length() == 0) {
                Message error = Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args("Name");
                _name.setErrorMessage(error);
                throw new ValidationException(error);
            }
            name = name.trim();
            Attribute existing = null;
            // Checks the trimmed name case-insensitively against each attribute's name, then its
            // form label and column label in both untranslated and translated text, stopping at
            // the first match; entering "created" clashes with an attribute whose form label
            // translates to "Created".
            for (Attribute attribute : bod.getAttributes()) {
                if (attribute.getName().equalsIgnoreCase(name)) {
                    existing = attribute;
                    break;
                }
                Message formLabel = attribute.getFormLabel();
                if ((formLabel != null)
                    && (formLabel.getUnTranslatedText().equalsIgnoreCase(name) || formLabel.getTranslatedText().equalsIgnoreCase(
                        name))) {
                    existing = attribute;
                    break;
                }
                Message columnLabel = attribute.getColumnLabel();
                if ((columnLabel != null)
                    && (columnLabel.getUnTranslatedText().equalsIgnoreCase(name) || columnLabel.getTranslatedText().equalsIgnoreCase(
                        name))) {
                    existing = attribute;
                    break;
                }
            }
            if (existing != null) {
                throw new ValidationException(MessageReport.AN_ATTRIBUTE_WITH_THIS_NAME_ALREADY_EXISTS);
            }
            _name.clearErrorMessage();
            // The user's text becomes the label, and the internal name is replaced by "a" followed
            // by the current time in milliseconds, for example "a123456789".
            label = new Message(name);
            name = "a" + System.currentTimeMillis();
        }

        String formula = (String) _formula.getValue();
        // The formula is required on every save, new or not; a blank value marks the formula
        // control and stops before anything is created.
        if (formula == null || formula.trim().length() == 0) {
            Message error = Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args("Formula");
            _formula.setErrorMessage(error);
            throw new ValidationException(error);
        }
        formula = formula.trim();
        _formula.clearErrorMessage();
        _attribute = CalculatedAttributeFactory.getInstance().createAttribute(bod, name, label, formula);
        Group group = DefaultRole.getInstance();
        if (_new) {
            // The reference joins the business object's reference and the generated name, so a
            // business object with reference "Order" gives "Order.a123456789".
            String ref = bod.getRef() + "." + name;
            _attribute.setRef(ref);
            _attribute.setBase(false);
            // Each setting is stored on the default role group against the new attribute: allowed
            // is true, the mapping type is DERIVED, and the labels, format, name, sortable flag
            // and type are copied from what the factory produced.
            setValue(group, _attribute, AttributeDefinition.ALLOWED, true);
            setValue(group, _attribute, AttributeDefinition.COLUMN_LABEL, _attribute.getColumnLabel());
            setValue(group, _attribute, AttributeDefinition.FORM_LABEL, _attribute.getFormLabel());
            setValue(group, _attribute, AttributeDefinition.FORMAT, _attribute.getFormat());
            setValue(group, _attribute, AttributeDefinition.MAPPING_TYPE, MappingType.DERIVED);
            setValue(group, _attribute, AttributeDefinition.NAME, _attribute.getName());
            setValue(group, _attribute, AttributeDefinition.SORTABLE, _attribute.isSortable());
            setValue(group, _attribute, AttributeDefinition.TYPE, _attribute.getType());
        }
        // The mapping is written on every save, unlike the settings above, which are written only
        // for a new attribute.
        setValue(group, _attribute, AttributeDefinition.MAPPING, formula);
        // Commit runs before the attribute is added, so if commit throws, the business object is
        // left without the attribute.
        group.commit();
        if (_new) {
            bod.addAttribute(_attribute);
        }
        // The base form's save runs last, after the group is committed.
        super.saveChanges();
    }

    /**
     * Thin wrapper that keeps the calls above short; it passes every argument straight to the
     * group.
     */
    private static void setValue(Group group, Configurable configurable, ConfigurableProperty property,
        Object value) {
        group.setValue(configurable, property, value);
    }
}

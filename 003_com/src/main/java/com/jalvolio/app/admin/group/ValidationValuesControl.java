/*
 * Provides a popup control that shows an attribute's current validation source and opens a modal
 * form to change it. The constructor picks the displayed value from its arguments in the order
 * values, query, reference category, SQL. When none of them yields a value, it falls back to the
 * group's stored settings for the attribute in the same order, resolving a query ref to the
 * group's matching object query. The label is bolded when the group reports the chosen source as
 * modified. When the dialog closes with OK, the selected source in the inner control group becomes
 * the new value passed to notifyPopupClosed.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupFormControl;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.util.ObjectUtil;

import java.util.Iterator;
import java.util.List;

import nextapp.echo2.app.Extent;

/**
 * This is a custom control for the selection of a validation value set.
 *
 */
public final class ValidationValuesControl extends PopupFormControl implements DialogListener {

    /**
     * Group whose queries and stored settings are consulted, both in the constructor and when the
     * dialog closes.
     */
    private Group _group;
    private BusinessObjectDefinition<? extends Persistent> _bod;
    /**
     * Form and dialog are created once per control and reused by every popup.
     */
    private ValidationValuesForm _form;
    private FormDialog _dialog;

    @SuppressWarnings("unchecked")
    public ValidationValuesControl(Group group, FormControl ctrl,  Attribute attribute, String query, String referenceCategory, String sql, List<ValidationValue> values) {
        super(Message.VALIDATION_VALUES, false);
        _group = group;

        // Set only from the group's modified check for the argument that supplied the value, and
        // stays false when no ctrl is given.
        boolean modified = false;
        // _bod is set from the attribute's type whatever is passed in, so dialogClosed can resolve
        // a selected query.
        if (attribute != null && attribute.getType() instanceof BusinessObjectDefinition<?>)
            _bod = (BusinessObjectDefinition<? extends Persistent>) attribute.getType();

        Object value = null;
        // Only the first non-null argument decides the displayed value. For example, with both
        // values and sql given, the values win and sql is not displayed, though both still reach
        // the form.
        if (values != null) {
            value = values;
            if (ctrl != null)
                modified = group.isModified(ctrl, FormControl.VALIDATION_VALUES);
        } else if (query != null) {
            // A query ref is shown as the group's matching object query for the attribute's object
            // type. If none matches or the type is not an object definition, value stays null and
            // the stored settings below are tried.
            if (attribute != null) {
                Type type = attribute.getType();
                if (type instanceof BusinessObjectDefinition<?>) {
                    BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) type;
                    for (Iterator<ObjectQuery<? extends Persistent>> queriesIter = group.getQueries(bod).iterator(); queriesIter.hasNext();) {
                        ObjectQuery<? extends Persistent> lQuery = queriesIter.next();
                        if (ObjectUtil.equals(lQuery.getRef(), query)) {
                            value = lQuery;
                            break;
                        }
                    }
                }
            }
            if (ctrl != null)
                modified = group.isModified(ctrl, FormControl.VALIDATION_QUERY);
        } else if (referenceCategory != null) {
            value = referenceCategory;
            if (ctrl != null)
                modified = group.isModified(ctrl, FormControl.VALIDATION_REFERENCE_CATEGORY);
        } else if (sql != null ) {

            value = sql;
            if ( ctrl != null )
                modified = group.isModified(ctrl, FormControl.VALIDATION_SQL);
        }

        // Nothing usable came from the arguments, so the group's stored settings for the attribute
        // are read. The local variables are also updated so the form below opens on the same
        // source.
        if (value == null) {

            AttributeDefinition attrDefn = null;
            if (attribute != null) {
                if (attribute instanceof AttributeDefinition) {
                    attrDefn = (AttributeDefinition) attribute;
                } else if (attribute instanceof AttributePath) {
                    attrDefn = (AttributeDefinition) ((AttributePath) attribute).getRight();
                }
            }
            if (attrDefn != null) {
                if (group.getValue(attrDefn, AttributeDefinition.VALIDATION_VALUES) != null) {
                    value = group.getValue(attrDefn, AttributeDefinition.VALIDATION_VALUES);
                    values = (List<ValidationValue>) value;
                } else if (group.getValue(attrDefn, AttributeDefinition.VALIDATION_QUERY) != null) {
                    // The query variable takes the stored ref even when no matching object query
                    // is found, so the form still receives that ref.
                    String queryRef = (String) group.getValue(attrDefn, AttributeDefinition.VALIDATION_QUERY);
                    Type type = attribute.getType();
                    if (type instanceof BusinessObjectDefinition<?>) {
                        _bod = (BusinessObjectDefinition<? extends Persistent>) type;
                        for (Iterator<ObjectQuery<? extends Persistent>> queriesIter = group.getQueries(_bod).iterator(); queriesIter.hasNext();) {
                            ObjectQuery<? extends Persistent> lQuery = queriesIter.next();
                            if (ObjectUtil.equals(lQuery.getRef(), queryRef)) {
                                value = lQuery;
                                break;
                            }
                        }
                    }
                    query = queryRef;
                } else if (group.getValue(attrDefn, AttributeDefinition.VALIDATION_REFERENCE_CATEGORY) != null) {
                    value = group.getValue(attrDefn, AttributeDefinition.VALIDATION_REFERENCE_CATEGORY);
                    referenceCategory = (String) value;
                } else if ( group.getValue(attrDefn,AttributeDefinition.VALIDATION_SQL) != null)
                {
                    value = group.getValue(attrDefn, AttributeDefinition.VALIDATION_SQL);
                    sql = (String) value;
                }
            }
        }

        // The default message is displayed while value is still null.
        setNullText(Message.DEFAULT);
        setValue(value);

        if (modified) {
            setLabelFont(BaseFont.DEFAULT_BOLD);
        }

        // The form gets the possibly updated arguments, and ctrl becomes its control group's
        // configurable, which decides which radio buttons are enabled. A null ctrl leaves every
        // source except the query selectable.
        _form = new ValidationValuesForm(group, ctrl, query, referenceCategory, sql, values);
        _dialog = new FormDialog(_form, Buttons.OK_CANCEL, true);
        _dialog.setTitle("Edit Validation Values");
        _dialog.setModal(true);
        _dialog.setWidth(new Extent(500));
        _dialog.setHeight(new Extent(300));
        _dialog.addListener(this);

    }

    @Override
    public void doPopup() {

        // Resets the form's closed state before showing the dialog again, since one form and
        // dialog serve every popup.
        _form.resetIsClosed();
        _dialog.setVisible(true);
    }

    @Override
    public void dialogClosed(BaseDialog dialog) {

        // Cancel leaves the current value untouched; only OK reports a new one.
        if (dialog.isCanceled() == false) {

            Object value = null;
            // The selected source decides the new value. A query ref is mapped to the group's
            // matching object query, and gives null if none matches or no object definition is
            // held.
            if (_form._ctrlGroup._values.isSelected()) {
                value = _form._ctrlGroup._values.getValue();
            } else if (_form._ctrlGroup._query.isSelected()) {
                if (_bod != null) {
                    String queryRef = (String) _form._ctrlGroup._query.getValue();
                    for (Iterator<ObjectQuery<? extends Persistent>> queriesIter = _group.getQueries(_bod).iterator(); queriesIter.hasNext();) {
                        ObjectQuery<? extends Persistent> lQuery = queriesIter.next();
                        if (ObjectUtil.equals(lQuery.getRef(), queryRef)) {
                            value = lQuery;
                            break;
                        }
                    }
                }
            } else if (_form._ctrlGroup._referenceCategory.isSelected())
                value = _form._ctrlGroup._referenceCategory.getValue();
            else if (_form._ctrlGroup._sql.isSelected())
                value = _form._ctrlGroup._sql.getValue();

            // The reported value is null when no source is selected.
            notifyPopupClosed(value);
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Validation Values Form Class
    // /////////////////////////////////////////////////////////////////////////

    public static final class ValidationValuesForm extends PlainForm {

        private ValidationControlGroup _ctrlGroup;

        private ValidationValuesForm(Group group, FormControl ctrl, String query, String referenceCategory, String sql, List<ValidationValue> values) {
            _ctrlGroup = new ValidationControlGroup(group, ctrl, query, referenceCategory, sql, values);
            addGroup(_ctrlGroup);

            setTitle(Message.EDIT_VALIDATION_VALUES);
        }

        public ValidationControlGroup getValidationControlGroup() {
            return _ctrlGroup;
        }
    }

    public ValidationValuesForm getValidationValuesForm() {
        return _form;
    }
    
    /**
     * Names the selected source, checking values, query, reference category and SQL in that order;
     * a selected source whose value is null counts as unselected. The names validationValues,
     * validationReferenceCategory and validationSql are the ones ValidationControlGroup's full
     * constructor turns back into a selection.
     */
    public String getValidationType()
    {
       if(getValidationValuesForm().getValidationControlGroup().getValues() != null)
           return "validationValues";
       else if(getValidationValuesForm().getValidationControlGroup().getQuery() != null)
           return "validationQuery";
       else if(getValidationValuesForm().getValidationControlGroup().getReferenceCategory() != null)
           return "validationReferenceCategory";
       else if(getValidationValuesForm().getValidationControlGroup().getSQL() != null)
           return "validationSql";
       else
           return null;
    }

}

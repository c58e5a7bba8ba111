/*
 * The control for an attribute's contract term. When it pops up, it reads the attribute's type,
 * format and label, first from the values on the configurable form and otherwise from the stored
 * configuration, and opens a contract term search with them. If the user confirms the search, the
 * first column of the chosen row (the term definition) is handed back through notifyPopupClosed as
 * the control's new value. A failure while the properties are read shows an error dialog, and the
 * search is then not opened.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.app.admin.group.ConfigurableForm;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.control.PopupControl;
import com.jalvolio.ui.table.BaseTableRow;

/**
 * The control of the contract term of an attribute definition: its "..." button opens the contract
 * term search for the type and format the attribute has on the form, and the chosen term's name
 * becomes the value.
 */
public class ContractTermControl extends PopupControl {

    private static final long serialVersionUID = 1L;

    /**
     * The component type under which the type, format and label properties are looked up.
     */
    private static final String COMPONENT_TYPE = "attribute";

    /**
     * The form being edited; its unsaved control values take precedence over the stored
     * configuration.
     */
    private final ConfigurableForm _form;
    /**
     * May be null, for example for a configurable that does not exist yet; in that case only the
     * form's values are used.
     */
    private final Configurable _configurable;

    public ContractTermControl(ConfigurableForm form, Configurable configurable, ConfigurableProperty property) {
        super(ControlType.POPUP_FORM, property.getLabel(), false);
        _form = form;
        _configurable = configurable;
    }

    @Override
    public void doPopup() {
        Type type;
        Format format;
        String label;
        try {
            // A property that is missing, or whose value is not of the given class, comes back as
            // null, so the search dialog may receive null for any of the three.
            type = (Type) getAttributeValue("type", Type.class);
            format = (Format) getAttributeValue("format", Format.class);
            Object labelValue = getAttributeValue("label", Object.class);
            // The label is accepted as any object and turned into text with toString, so a label
            // value that is not a String still reaches the search.
            label = (labelValue == null) ? null : labelValue.toString();
        } catch (RMException e) {
            // Reading a configured value can fail; the user sees the error and no dialog opens.
            new ErrorDialog(e).setVisible(true);
            return;
        }
        ContractTermSearchDialog dialog = new ContractTermSearchDialog(type, format, label);
        dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                // A canceled dialog leaves the control's value as it was.
                if (!d.isCanceled()) {
                    BaseTableRow term = ((ContractTermSearchDialog) d).getSelectedTerm();
                    // Column 0 is the term definition column of ContractTermTable. Confirming
                    // without a selected row hands back null, which clears the value.
                    notifyPopupClosed(term == null ? null : term.getValue(0));
                }
            }
        });
        dialog.setVisible(true);
    }

    /**
     * The value of an attribute property: as entered on the form, else as configured; null when it
     * is not of the expected kind.
     */
    private Object getAttributeValue(String name, Class<?> kind) throws RMException {
        // A property that is not defined for attributes gives null at once, without consulting the
        // form or the configuration.
        ConfigurableProperty property = ConfigurableProperty.getProperty(COMPONENT_TYPE, name);
        if (property == null) {
            return null;
        }
        // The form is asked for its value only when it actually shows a control for the property.
        Object value = (_form.getControl(property) != null) ? _form.getControlValue(property) : null;
        // The stored value is used only when the form gives null, so a value the user has entered
        // on the form wins.
        if (value == null && _configurable != null) {
            value = _configurable.getValue(property);
        }
        // Example: when Type is asked for but the stored value is a String, the method returns
        // null instead of letting a ClassCastException occur in doPopup.
        return kind.isInstance(value) ? value : null;
    }
}

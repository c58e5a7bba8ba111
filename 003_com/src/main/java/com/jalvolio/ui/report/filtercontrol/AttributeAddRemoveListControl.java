/*
 * A multi-value report prompt made of two lists. For a dropdown prompt, the values are chosen from
 * the dropdown's options. For a text attribute, the choose-from list stays empty and values are
 * typed in a field and added with a button. The super constructor calls
 * getChooseFromSouthComponent before this class's fields are set, so that method fills _text and
 * _typedValueRow. The constructors then finish the setup and start with no values.
 */
package com.jalvolio.ui.report.filtercontrol;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.report.filter.ReportFilter;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.form.control.AddRemoveListControl;
import com.jalvolio.ui.form.control.Null;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.BaseTextField;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.list.DefaultListModel;

/**
 * Multi-value prompt as two lists: values are moved from the options of the prompt's dropdown to
 * the list of values; for a text attribute, where there are no options, each value is typed in
 * and added.
 */
class AttributeAddRemoveListControl extends AddRemoveListControl {

    private final SelectControl _select;
    private final Attribute _attribute;
    // made by getChooseFromSouthComponent, which the super constructor calls
    private BaseTextField _text;
    /**
     * Neither this field nor _text has an initializer. The values getChooseFromSouthComponent
     * assigns during super(...) therefore stay; an explicit "= null" would erase them once super
     * returns.
     */
    private Row _typedValueRow;

    /**
     * Values chosen among the options of the dropdown.
     */
    AttributeAddRemoveListControl(ReportFilter filter, SelectControl select) {
        super(filter.getLabel(), filter.isRequired(), 150);
        _select = select;
        _attribute = filter.getAttribute();
        // Values from a dropdown need no typing, so the text field and button are hidden. By now
        // the super constructor has already made them.
        if (_typedValueRow != null) {
            _typedValueRow.setVisible(false);
        }
        // Runs only after _select and _attribute are set, starting the control with no values.
        setControlValue(null);
    }

    /**
     * Values typed in, for an attribute of text type.
     */
    AttributeAddRemoveListControl(ReportFilter filter, Attribute attribute) {
        super(filter.getLabel(), filter.isRequired(), 150);
        _select = null;
        _attribute = attribute;
        // The typed-value row stays visible, as typing is the only way to add text values.
        setControlValue(null);
    }

    public Attribute getFilterAttribute() {
        return _attribute;
    }

    /**
     * @return the options of the dropdown (the empty choice left out), none for typed values
     */
    @Override
    protected List getChooseFromItems() {
        // A new list is made on every call. It stays empty for typed values, where there is no
        // dropdown.
        List<Object> options = new ArrayList<Object>();
        if (_select == null) {
            return options;
        }
        int numOptions = _select.getOptionCount();
        for (int i = 0; i < numOptions; i++) {
            Object option = _select.getOption(i);
            // Null and Null options are the dropdown's empty choice and are dropped; for example,
            // options [Null, A, B] give [A, B].
            if (option != null && !(option instanceof Null)) {
                options.add(option);
            }
        }
        return options;
    }

    /**
     * A text field and an Add button below the list to choose from, for typed values (hidden when
     * the values come from a dropdown). Called by the super constructor, before the fields are
     * set.
     */
    @Override
    protected Component getChooseFromSouthComponent() {
        Row row = new Row();
        _typedValueRow = row;
        _text = new BaseTextField();
        _text.setWidth(new Extent(150));
        row.add(_text);
        BaseButton add = new BaseButton(Message.ADD);
        add.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doAddTypedValue();
            }
        });
        row.add(add);
        return row;
    }

    private void doAddTypedValue() {
        // Null text counts as empty and surrounding blanks are trimmed, so "  x " adds "x" and a
        // blank field adds nothing.
        String text = _text.getText() == null ? "" : _text.getText().trim();
        if (text.length() == 0) {
            return;
        }
        // The cast requires that the values list uses a DefaultListModel.
        DefaultListModel model = (DefaultListModel) getList().getModel();
        // A value already in the list is not added twice and fires no event, but the field is
        // cleared either way.
        if (model.indexOf(text) == -1) {
            model.add(text);
            fireActionPerformed();
        }
        _text.setText("");
    }
}

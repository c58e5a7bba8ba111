/*
 * A text field paired with a "..." button inside a column. The button opens an attribute tree for
 * the control's business object definition and appends the picked attribute's full name to the
 * text. Each popup builds a fresh AttributeTree from the stored tree's definition and child
 * factory and shows it in a PopupTreeDialog without a control. The attribute is pasted only when
 * the dialog closes without being canceled and the chosen value is an Attribute. The bracket flag
 * decides the form of the pasted reference, and enabling or disabling the control also enables or
 * disables the button.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.misc.BaseTextField;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.AttributeTree;
import com.jalvolio.ui.misc.expression.AttributeTreeNodeChildFactory;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;
import nextapp.echo2.app.text.TextComponent;

/**
 * Text field with a button that pastes an attribute of a business object, picked in an attribute
 * tree, at the end of the text: as a "[attribute.path]" parameter (StringUtil.replaceParameters)
 * or, with setWrapAttributesWithBrackets(false), as the bare path (formulas).
 */
public class TextFieldAttributeControl extends TextFieldControl {

    private final BaseButton _button;
    /**
     * A template for each popup: its definition and child factory are copied, and the tree itself
     * is not shown.
     */
    private AttributeTree _tree;
    private boolean _wrapAttributesWithBrackets = true;

    public TextFieldAttributeControl(Message label, boolean required, BusinessObjectDefinition<? extends Persistent> bod) {
        // The default child factory comes from ComponentFactory in DEFAULT selection mode.
        this(label, required, bod, ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(AttributeSelectionMode.DEFAULT));
    }

    public TextFieldAttributeControl(Message label, boolean required, BusinessObjectDefinition<? extends Persistent> bod,
            AttributeTreeNodeChildFactory childFactory) {
        super(ControlType.TEXT_FIELD, new Column(), new BaseTextField(), label, required, -1, null);
        _tree = new AttributeTree(bod, childFactory);

        TextComponent tc = getTextComponent();
        RowLayoutData rld = new RowLayoutData();
        // The text field takes the full row width, so it fills the row beside the button.
        rld.setWidth(new Extent(100, Extent.PERCENT));
        tc.setLayoutData(rld);

        _button = new BaseButton(new Message("..."));
        _button.setToolTipText(MessageCommon.PASTE_ATTRIBUTE.getTranslatedText());
        // The ARIA attribute tells assistive technology that the button opens a popup.
        _button.setElementAttribute("aria-haspopup", Boolean.TRUE.toString());
        _button.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doPopup();
            }
        });

        Row row = new Row();
        // This order puts the button to the right of the text field.
        row.add(tc);
        row.add(_button);
        ((Column) getControl()).add(row);
    }

    /**
     * @return the button that opens the attribute tree
     */
    public BaseButton getButton() {
        return _button;
    }

    public AttributeTree getTree() {
        return _tree;
    }

    /**
     * Offers the attributes of another tree (e.g. after the business object was changed).
     */
    public void setTree(AttributeTree tree) {
        _tree = tree;
    }

    /**
     * @param wrap whether the pasted attribute is written "[path]" (default) or as the bare path
     */
    public void setWrapAttributesWithBrackets(boolean wrap) {
        _wrapAttributesWithBrackets = wrap;
    }

    public boolean isWrapAttributesWithBrackets() {
        return _wrapAttributesWithBrackets;
    }

    /**
     * Opens the attribute tree; the attribute picked is pasted at the end of the text.
     */
    public void doPopup() {
        // a tree of its own for each popup, so that any attribute may be picked again
        AttributeTree tree = new AttributeTree(_tree.getBusinessObjectDefinition(), _tree.getChildFactory());
        // With no control passed, the dialog applies the child factory's isValidSelection check to
        // attributes and turns a top-level attribute path into its attribute.
        PopupTreeDialog dialog = new PopupTreeDialog(Message.SELECT_ATTRIBUTE, Buttons.CANCEL, tree, null);
        dialog.setWidth(400);
        dialog.setHeight(400);
        dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                // A canceled dialog pastes nothing.
                if (!d.isCanceled()) {
                    Object selected = ((PopupTreeDialog) d).getValueSelected();
                    // Any value that is not an Attribute is ignored.
                    if (selected instanceof Attribute) {
                        pasteAttribute((Attribute) selected);
                    }
                }
            }
        });
        dialog.setVisible(true);
    }

    /**
     * Appends the attribute's reference to the text.
     */
    protected void pasteAttribute(Attribute attribute) {
        String reference = attribute.getFullName();
        // With wrapping on, a full name customer.name is pasted as "[customer.name]"; with
        // wrapping off, it is pasted as customer.name.
        if (_wrapAttributesWithBrackets) {
            reference = "[" + reference + "]";
        }
        TextComponent tc = getTextComponent();
        // A null text counts as empty, so the reference becomes the whole text.
        String text = tc.getText() == null ? "" : tc.getText();
        // The reference is always appended at the end of the text, not at the caret.
        tc.setText(text + reference);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The button follows the control, so a disabled control cannot paste attributes.
        _button.setEnabled(enabled);
    }

    @Override
    public void setWidth(Extent width) {
        // The width goes to the text field only, and the button keeps its own size.
        getTextComponent().setWidth(width);
    }
}

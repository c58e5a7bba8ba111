/*
 * Turns the inherited attribute text field into a multi-line text area with a right-aligned action
 * bar above it. After the superclass constructor has built its column, initComponents clears that
 * column. It then adds a bar holding the components returned by getDataActions and puts a new text
 * area in place as the text component. Subclasses can override getDataActions to put other actions
 * in the bar; the default holds only the paste-attribute button.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.form.DataActionBar;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseTextArea;
import com.jalvolio.ui.misc.expression.AttributeTreeNodeChildFactory;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.TextArea;
import nextapp.echo2.app.layout.ColumnLayoutData;

public class TextAreaAttributeControl extends TextFieldAttributeControl {
    private TextArea _textArea;
    
    public TextAreaAttributeControl(Message label,
            boolean required,
            BusinessObjectDefinition<? extends Persistent> bod) {
        super(label, required, bod);
        initComponents();
    }
    
    public TextAreaAttributeControl(Message label,
            boolean required,
            BusinessObjectDefinition<? extends Persistent> bod,
            AttributeTreeNodeChildFactory childFactory) {
        super(label, required, bod, childFactory);
        initComponents();
    }

    private void initComponents() {
        // Assumes the superclass control is a Column; its existing children are removed so that
        // only the bar and the text area remain.
        Column col = (Column)getControl();
        col.removeAll();
        
        DataActionBar dataActionBar = new DataActionBar();
        for(Component dataAction : getDataActions()) {
            dataActionBar.addRightDataAction(dataAction);
        }
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setAlignment(BaseAlignment.EAST);
        dataActionBar.setLayoutData(cld);
        col.add(dataActionBar);
        
        
        _textArea = new BaseTextArea();
        // setTextComponent swaps components in the tree only while the old one still has a parent,
        // and removeAll has already detached it, so here it mainly stores the new reference.
        setTextComponent(_textArea);
        
        // The height is 250 pixels, and the width is 100 percent, the same pair TextAreaControl
        // uses.
        _textArea.setHeight(new Extent(250));
        _textArea.setWidth(new Extent(100, Extent.PERCENT));
        // Clears layout data so the area carries no column layout settings of its own.
        _textArea.setLayoutData(null);
        col.add(_textArea);
    }
    
    protected List<Component> getDataActions() {
        List<Component> dataActions = new ArrayList<Component>();

        // Reuses the inherited button, relabelled with trailing dots and stripped of fixed size
        // and layout data so the bar can lay it out.
        BaseButton pasteAttribute = getButton();
        pasteAttribute.setText(MessageCommon.PASTE_ATTRIBUTE.append("...")); //$NON-NLS-1$
        pasteAttribute.setWidth(null);
        pasteAttribute.setHeight(null);
        pasteAttribute.setLayoutData(null);
        dataActions.add(pasteAttribute);

        return dataActions;
    }
    
    public void setHeight(Extent height) {
        // Ignored until initComponents has created the area.
        if (_textArea != null) {
            _textArea.setHeight(height);
        }
    }
}

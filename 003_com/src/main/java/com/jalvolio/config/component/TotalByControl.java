/*
 * A checkbox group for total-by attributes in which choices appear one at a time: every attribute
 * up to and including the first unchecked one is shown. Any change to the checked boxes, or a new
 * full attribute list, rebuilds the choices and puts back the previous selection.
 * setAllChooseFromAttributes must run before the first rebuild, since the rebuild walks that list.
 */
package com.jalvolio.config.component;

import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.control.ButtonGroupControl;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class TotalByControl extends ButtonGroupControl {

    private List<Attribute> _allChooseFromAttributes;

    public TotalByControl() {
        super(MessageReport.TOTAL_BY, false, List.class, Style.CHECKBOX);
        addActionListener(new BaseActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                resetChooseFromAttributes();
            }
        });
    }

    public void setAllChooseFromAttributes(List<Attribute> attributes) {
        _allChooseFromAttributes = attributes;
        resetChooseFromAttributes();
    }
    
    private void resetChooseFromAttributes() {
        
        //Remember the current selection, since the choices are rebuilt below.
        List<Attribute> currentlySelectedAttributes = (List<Attribute>) getValue();
        if (currentlySelectedAttributes == null) {
            currentlySelectedAttributes = new ArrayList<Attribute>();
        }
        removeAllChoices();
        // Example: attributes A, B, C, D with A checked: A is added and kept, B is added and
        // unchecked, so the loop stops with A and B shown; checking B then shows A, B and C.
        for (Attribute attribute : _allChooseFromAttributes) {
            addChoice(attribute);
            if (!currentlySelectedAttributes.contains(attribute)) {
                //Just add one more
                break;
            }
        }
        associateLabel(getControlLabel());
        setValue(currentlySelectedAttributes); 
        setHorizontalOrientation(1);
    }
}

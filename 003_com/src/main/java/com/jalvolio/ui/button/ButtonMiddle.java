/*
 * Clickable middle segment of a CompositeButton: it listens to its own clicks and forwards each
 * one to the parent's fireActionPerformed. It also swaps style names when enabled or disabled.
 */
package com.jalvolio.ui.button;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.image.BaseImage;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.event.ActionEvent;

public class ButtonMiddle extends Button implements BaseActionListener {

    private CompositeButton _parent;
    
    private Message _text;

    ButtonMiddle(CompositeButton parent, String label, BaseImage icon, String styleName) {
        _parent = parent;
        
        // A String label goes to Button.setText(String), so _text stays unset until
        // setText(Message) is called.
        setText(label);
        
        if (styleName != null) {
            setStyleName(styleName);
        }
        if (icon != null) {
            setIcon(icon);
        }

        this.addActionListener(this);
        setHeight(new Extent(15));
        setElementAttribute("role", "button");
    }

    public void setText(Message text){
        _text = text;
        super.setText(_text.getTranslatedText());
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (enabled) {
            // Enabling always sets the style "default", replacing any style name passed to the
            // constructor.
            setStyleName("default");
            setElementAttribute("aria-disabled", "false");
        }
        else {
            setStyleName("default-disabled");
            setElementAttribute("aria-disabled", "true");
        }
    }

    
    /**
     * @see nextapp.echo2.app.event.ActionListener#actionPerformed(ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        _parent.fireActionPerformed();
    }

}

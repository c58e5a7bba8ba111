/*
 * A text field in the default style with the textbox role that joins focus traversal, and is given
 * a blank render id when built. Enabling or disabling it also toggles focus traversal and the
 * aria-readonly and aria-disabled flags. The placeholder is kept as an element attribute and the
 * extra style as a component property.
 */
package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.util.RenderIdentifierUtil;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.TextField;

public class BaseTextField extends TextField
{
    public static final String PROPERTY_ADDITIONAL_STYLE = "additionalStyle";

    public BaseTextField()
    {
        setStyleName("default");
        setElementAttribute("role","textbox");
        setFocusTraversalParticipant(true);

        RenderIdentifierUtil.setRenderId(this,
                                    Message.BLANK);
    }

    public BaseTextField(Component labeler)
    {
        this();
        // The labeler's client id comes first, then the field's own id, space separated, so ARIA
        // builds the name from both in that order.
        setElementAttribute("aria-labelledby",RenderIdentifierUtil.getClientRenderId(labeler) + " " + RenderIdentifierUtil.getClientRenderId(this));
    }

    @Override
    public void setEnabled(boolean newValue)
    {
        super.setEnabled(newValue);
        // A disabled field leaves the focus order, and an enabled one rejoins it.
        setFocusTraversalParticipant(newValue);
        if (newValue)
        {
            setElementAttribute("aria-readonly", "false");
            setElementAttribute("aria-disabled","false");
        }
        else
        {
            setElementAttribute("aria-readonly", "true");
            setElementAttribute("aria-disabled","true");
        }
    }

    /**
     * The hint shown in the empty field: the element's placeholder attribute.
     */
    public void setPlaceholder(String placeholder)
    {
        setElementAttribute("placeholder", placeholder);
    }

    public String getPlaceholder()
    {
        return getElementAttributes().get("placeholder");
    }

    /**
     * CSS declarations ("name:value;...") to be added to the field's own style.
     */
    public void setAdditionalStyle(String additionalStyle)
    {
        setProperty(PROPERTY_ADDITIONAL_STYLE, additionalStyle);
    }

    public String getAdditionalStyle()
    {
        // The cast is needed because getProperty returns Object, and setAdditionalStyle stores
        // only Strings.
        return (String) getProperty(PROPERTY_ADDITIONAL_STYLE);
    }
}

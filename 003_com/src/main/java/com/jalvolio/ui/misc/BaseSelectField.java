/*
 * A select field in the default style with the listbox role. It is named either by a translated
 * aria-label or, through aria-labelledby, by another component's client render id.
 */
package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.util.RenderIdentifierUtil;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.list.DefaultListModel;

public class BaseSelectField extends SelectField
{
    public BaseSelectField()
    {
        setStyleName("default");
        setElementAttribute("role","listbox");

    }

    public BaseSelectField(Message label)
    {
        this();
        if(label != null)
        {
            setElementAttribute("aria-label",label.getTranslatedText());
        }
    }

    /**
     * The model must be a DefaultListModel, or the cast throws ClassCastException.
     */
    public void addOption(Object option)
    {
        ((DefaultListModel)getModel()).add(option);
    }

    public void associateLabel(Component component)
    {
        setElementAttribute("aria-labelledby",RenderIdentifierUtil.getClientRenderId(component));
    }


}

/*
 * Base for tabs of a form: each tab holds exactly one BaseForm, set once, and builds its content
 * from that form's current object through the abstract createContent(Persistent). Tabs are
 * stateful by default. Changing a tab's visibility or label asks the owning tabbed pane, if there
 * is one yet, to reorder its tab indexes.
 */
package com.jalvolio.ui.form;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.tab.BaseTab;

import nextapp.echo2.app.Component;

public abstract class AbstractFormTab extends BaseTab
{
    private BaseForm _form;

    AbstractFormTab(BusinessObjectDefinition<? extends Persistent> bod)
    {
        // Without an explicit label the tab is titled with the definition's plural name.
        this(bod, bod.getPlural());
    }

    AbstractFormTab(BusinessObjectDefinition<? extends Persistent> bod, Message label)
    {
        super(bod);
        setLabel(label);
        setStateful(true);
    }

    /**
     * @param form the form; may only be set once
     */
    public void setForm(BaseForm form)
    {
        // A second call throws, so the form cannot be swapped after it is set.
        if (_form != null)
        {
            throw new RMRuntimeException();
        }
        _form = form;
    }

    /**
     * @return Returns the form.
     */
    public BaseForm getForm()
    {
        if (_form == null)
        {
            throw new RMRuntimeException("form is null!");
        }
        return _form;
    }

    @Override
    protected Component createContent()
    {
        // Reads the field directly, so setForm must have been called before content is created.
        return createContent(_form.getObject());
    }

    protected abstract Component createContent(Persistent object);

    public abstract void setObject(Persistent object);

    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        // The tab may not be in a tabbed pane yet, for example during construction, so the reorder
        // is skipped then.
        if (this.getTabbedPane() != null)
        {
            this.getTabbedPane().reorderTabIndexBasedOnVisibility();
        }
    }

    @Override
    public void setLabel(Message label)
    {
        super.setLabel(label);
        if (this.getTabbedPane() != null)
        {
            this.getTabbedPane().reorderTabIndexBasedOnVisibility();
        }
    }
}

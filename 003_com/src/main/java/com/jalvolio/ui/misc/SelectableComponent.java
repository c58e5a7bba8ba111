package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;
import com.jalvolio.log.ActivityLogger;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Component;

/**
 * Something a SelectableComponentContainer shows one at a time, such as a tab: it has a label,
 * an optional icon and description for the control that selects it, and content that is built
 * when first asked for. Label, visibility and enabled state changes are passed on to the
 * container.
 */
public abstract class SelectableComponent
{
    private Message _label;
    private Message _description;
    private String _iconName;
    private ResourcePath _iconPath = ResourcePath.IMAGE_ICON;
    private SelectableComponentContainer _container;
    private Component _content;
    private boolean _selected = false;
    private boolean _visible = true;
    private boolean _enabled = true;

    protected SelectableComponent(Message label)
    {
        _label = label;
    }

    /**
     * Builds the content shown while this component is selected.
     */
    protected abstract Component createContent();

    /**
     * The content, built on the first call.
     */
    public Component getContent()
    {
        if (_content == null)
        {
            _content = createContent();
        }
        return _content;
    }

    public Message getLabel()
    {
        return _label;
    }

    public void setLabel(Message label)
    {
        _label = label;
        if (_container != null)
        {
            _container.setSelectionLabel(this, label);
        }
    }

    public Message getDescription()
    {
        return _description;
    }

    public void setDescription(Message description)
    {
        _description = description;
    }

    public String getIconName()
    {
        return _iconName;
    }

    public void setIconName(String iconName)
    {
        _iconName = iconName;
    }

    /**
     * The directory of the icon; the icon directory unless set.
     */
    public ResourcePath getIconPath()
    {
        return _iconPath;
    }

    public void setIconPath(ResourcePath iconPath)
    {
        _iconPath = iconPath;
    }

    public SelectableComponentContainer getSelectableComponentContainer()
    {
        return _container;
    }

    /**
     * Called by the container this component is added to.
     */
    public void setContainer(SelectableComponentContainer container)
    {
        _container = container;
    }

    public boolean isSelected()
    {
        return _selected;
    }

    /**
     * Marks the component as the selected one of its container; a selection is logged.
     */
    public void setSelected(boolean selected)
    {
        if (selected && !_selected)
        {
            logActivity();
        }
        _selected = selected;
    }

    public boolean isVisible()
    {
        return _visible;
    }

    public void setVisible(boolean visible)
    {
        _visible = visible;
        if (_container != null)
        {
            _container.setSelectionVisible(this, visible);
        }
    }

    public boolean isEnabled()
    {
        return _enabled;
    }

    public void setEnabled(boolean enabled)
    {
        _enabled = enabled;
        if (_container != null)
        {
            _container.setSelectionEnabled(this, enabled);
        }
    }

    /**
     * Records the selection in the activity log.
     */
    protected void logActivity()
    {
        ActivityLogger.log("Selected: " + getLabel());
    }

    @Override
    public String toString()
    {
        return _label == null ? super.toString() : _label.getTranslatedText();
    }
}

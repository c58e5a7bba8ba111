/*
 * Selectable item shown by a SelectableComponentContainer. It builds its content lazily, logs each
 * new selection, and discards its content when deselected unless it is stateful. Its label,
 * visibility and enabled setters pass each change to the container once setContainer has been
 * called. Before that, the values are only stored, and the container is never told the values that
 * were in place when it was attached.
 */
package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;
import com.jalvolio.log.ActivityLogger;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Component;

/**
 * Something a SelectableComponentContainer shows one at a time, such as a tab: it has a label,
 * an optional icon and description for the control that selects it, and content that is built
 * when first asked for. A component that is not stateful drops its content when it is
 * deselected, so the content is built anew on its next selection. Label, visibility and enabled
 * state changes are passed on to the container.
 */
public abstract class SelectableComponent
{
    private Message _label;
    private Message _description;
    private String _iconName;
    /**
     * Icon directory used when setIconPath is never called.
     */
    private ResourcePath _iconPath = ResourcePath.IMAGE_ICON;
    private SelectableComponentContainer _container;
    private Component _content;
    /**
     * Selection, visibility, enabled state and statefulness start as: not selected, visible,
     * enabled and stateful.
     */
    private boolean _selected = false;
    private boolean _visible = true;
    private boolean _enabled = true;
    private boolean _stateful = true;

    protected SelectableComponent(Message label)
    {
        // through setLabel, which subclasses (Module, SubModule) extend to keep their properties
        setLabel(label);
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
        // The content is built once and reused until setSelected drops it. A null result from
        // createContent leads to a rebuild on the next call.
        if (_content == null)
        {
            _content = createContent();
        }
        return _content;
    }

    /**
     * Whether the content has been built (and not dropped since).
     */
    public boolean isInitialized()
    {
        return _content != null;
    }

    public boolean isStateful()
    {
        return _stateful;
    }

    /**
     * Stateful components (the default) keep their content while deselected.
     */
    public void setStateful(boolean stateful)
    {
        // Turning statefulness off does not drop content that is already built. The content is
        // dropped at the next deselection.
        _stateful = stateful;
    }

    public Message getLabel()
    {
        return _label;
    }

    public void setLabel(Message label)
    {
        _label = label;
        // Changes made before the component is added to a container are not forwarded.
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
     * Marks the component as the selected one of its container; a selection is logged, and a
     * component that is not stateful drops its content when deselected.
     */
    public void setSelected(boolean selected)
    {
        // Only a change from not selected to selected is logged, so repeated setSelected(true)
        // calls log once.
        if (selected && !_selected)
        {
            logActivity();
        }
        // The content is dropped only when a selected, non-stateful component is deselected.
        // getContent then builds new content on its next call.
        if (!selected && _selected && !_stateful)
        {
            _content = null;
        }
        _selected = selected;
    }

    public boolean isVisible()
    {
        return _visible;
    }

    public void setVisible(boolean visible)
    {
        // The new value is forwarded even when it matches the old one, so the container is told
        // about every call.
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
        // The label's string form is logged; toString shows that Message can give translated text,
        // but its exact form here is not shown.
        ActivityLogger.log("Selected: " + getLabel());
    }

    @Override
    public String toString()
    {
        // Falls back to Object's identity string when no label is set.
        return _label == null ? super.toString() : _label.getTranslatedText();
    }
}

/*
 * Contract between a container and its SelectableComponents. The container shows the selected
 * component's content, and each component calls the setSelection methods to keep the container's
 * selection controls in line with its own label, visibility and enabled state.
 */
package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;

import nextapp.echo2.app.Component;

/**
 * Shows one of several SelectableComponents at a time (tabs, modules, sub-modules) and offers a
 * way to pick among them, which the components keep up to date through the setSelection calls.
 */
public interface SelectableComponentContainer {

    /**
     * The component in which the selected component's content is shown.
     */
    public Component getContainer();

    /**
     * Shows the given content in place of the current one.
     */
    public void setContent(Component content);

    /**
     * Called by SelectableComponent.setLabel while the component is attached, so the control that
     * selects it shows the new label.
     */
    public void setSelectionLabel(SelectableComponent component, Message label);

    /**
     * Called by SelectableComponent.setVisible while the component is attached;
     * setSelectionEnabled is called the same way from setEnabled.
     */
    public void setSelectionVisible(SelectableComponent component, boolean visible);

    public void setSelectionEnabled(SelectableComponent component, boolean enabled);
}

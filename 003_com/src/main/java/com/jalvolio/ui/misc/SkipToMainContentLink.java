package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.action.Action;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleTree;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.util.ComponentUtil;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;

/**
 * This class adds a skip link to the main content of a page. By default it
 * skips to the top element in the Selected module (if there is one).
 */
public class SkipToMainContentLink extends Hyperlink
    implements BaseActionListener
{
    private Component _targetComponent;

    /**
     * Constructs an instance of SkipToMainContentLink.
     * <p>
     * 
     * @param action Action to associate with link.
     */
    public SkipToMainContentLink(Action action)
    {
        // This constructor registers no listener, so activating the link does not move focus
        // unless the caller wires it.
        super(action);
    }

    /**
     * Creates a new SkipToMainContentLink with the specified text.
     * The link will take the associated event to the first component of the 
     * currently selected Module tree, if there is one.
     * 
     * @param text The text label.
     */
    public SkipToMainContentLink(Message text)
    {
        this(text, null);
    }

    /**
     * Constructs a new SkipToMainContentLink with the specified text and the
     * specified targetComponent. The text label is shown as an HTML anchor.
     * 
     * @param text
     *            the text to show on the anchor tag.
     * @param targetComponet
     *            the component to focus when this skip link is triggered
     */
    public SkipToMainContentLink(Message text, Component targetComponet)
    {
        super(text);
        // this is the component to which the anchor element will move the
        // keyboard focus.
        _targetComponent = targetComponet;
        // set the alt text to a user friendly message
        setElementAttribute("aria-label", MessageAdministration.SKIP_TO_MAIN_CONTENT.getTranslatedText());

        // The link listens to itself, so activating it runs actionPerformed.
        addActionListener(this);
    }

    /**
     * Creates a new SkipToMainContentLink with the specified text, and layout
     * characteristics.
     * 
     * @param message
     *            the text to show on the anchor tag.
     * @param insets
     *            value for the anchor tag.
     * @param isEnabled
     *            the enabled state of the anchor tag.
     */
    public SkipToMainContentLink(Message message, Insets insets,
        boolean isEnabled)
    {
        super(message, insets, isEnabled);
        addActionListener(this);
    }

    /*
     * sets the key board focus to the first component of the targetComponent if
     * it exists, else to the first component of the most recently opened window,
     * else to the first component of the currently selected Module
     */
    public void actionPerformed(ActionEvent e)
    {
        Application app = Application.getInstance();
        // Priority: explicit target, then topmost open window, then the selected module.
        if (_targetComponent != null)
        {
            // move focus to the component specified in the constructor (if
            // any)
            Component targetComp = ComponentUtil
                .getFirstVisibleComponent(_targetComponent);
            if (targetComp != null)
            {
                Application.getInstance().setFocusedComponent(targetComp, true);
            }
        }
        else if (app.getMostRecentlyOpenedWindow() != null)
        {
            // Assumes every opened window is a BaseDialog; another type would throw
            // ClassCastException.
            BaseDialog topDialog = (BaseDialog) app.getMostRecentlyOpenedWindow();
            Component targetComp = ComponentUtil
                .getFirstVisibleComponent(topDialog);
            if (targetComp != null)
            {
                Application.getInstance().setFocusedComponent(targetComp, true);
            }
        }
        else if (app instanceof ApplicationWithModules)
        {
            // if there is a module selected, get the first element focusable in
            // that module.
            Module module = ((ApplicationWithModules) app).getSelectedModule();
            if (module != null)
            {
                // Plain modules focus the first visible content component; that may be null and is
                // passed on unchecked.
                if (!(module instanceof ModuleWithSubModules))
                {
                    // move focus to the first component in the module
                    Component targetComp = ComponentUtil.getFirstVisibleComponent(module.getContent());
                    app.setFocusedComponent(targetComp, true);
                    return;
                }

                ModuleTree tree = ((ModuleWithSubModules) module).getTree();
                SubModule subModule = ((ModuleWithSubModules) module).getSelectedSubModule();

                // A submodule that exists but is not selected falls through to the tree.
                if (subModule != null && subModule.isSelected())
                {
                    // move focus to the first component in the submodule
                    // content
                    Object lastComponent = subModule.getSelectionPath().getLastPathComponent();
                    // If the path end is not a SubModuleTreeNode, focus stays put, yet the method
                    // still returns.
                    if (lastComponent != null && lastComponent instanceof SubModuleTreeNode)
                    {
                        Component targetComp = ComponentUtil.getFirstVisibleComponent(((SubModuleTreeNode) lastComponent).getContent());
                        app.setFocusedComponent(targetComp, true);
                    }
                    
                    return;
                }

                // Assumes the tree root has at least one child; getChildAt(0) on an empty root
                // throws.
                tree = ((ModuleWithSubModules) module).getTree();
                // move focus to the first node of the module tree
                app.setFocusedComponent(tree.getInternalTree().getComponent(tree.getRoot().getChildAt(0)), true);
            }
        }
    }
}

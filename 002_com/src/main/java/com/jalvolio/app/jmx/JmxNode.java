/*
 * Represents one entry of a JMX tree in one of two modes. A node with an ObjectName is a leaf that
 * shows an MBeanForm. A node without one shows a DescriptionForm with a label and body text.
 * Operation enablement rules and the naming factory are copied from a parent JmxNode when content
 * is first created, while the MBean server and the persistence flag must be set on each node
 * itself.
 */
package com.jalvolio.app.jmx;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.DescriptionForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.util.ResourcePath;

import java.util.Collection;
import java.util.Map;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import nextapp.echo2.app.Component;

public class JmxNode extends SubModuleTreeNode
{
    /**
     * Image key shared by the tree icon and the DescriptionForm.
     */
    private static final String iconName = "businessobject";

    private final ObjectName objName ;

    // Used when this node has no ObjectName: "nodeName" labels the node in
    // the tree and "body" is displayed in a description form.
    private Message nodeName;
    private Message body;

    private boolean formPersistent = false;

    /**
     * Null until set through the setter or copied from the parent JmxNode in createContent; passed
     * to MBeanForm as it stands, so it may still be null there.
     */
    private Map<MBeanOperationInfo, OperationEnablementRule> oppEnablementRules = null;

    private MBeanNamingFactory namingFactory = null;

    private MBeanServer mbeanServer = null;

    /**
     * Builds a descriptive node: objName stays null, so createContent shows nodeName and body, and
     * isLeaf returns false.
     */
    public JmxNode(
        BaseTree tree, AbstractTreeNode parent, SubModule subModule, Message nodeName, Message body)
    {
        super(tree, parent, subModule, nodeName);
        objName = null;
        this.nodeName = nodeName;
        this.body = body;

        super.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, iconName));
    }

    /**
     * Builds an MBean node: nodeName only labels it in the tree, and body stays null and is never
     * shown, because createContent takes the MBeanForm branch.
     */
    public JmxNode(
        BaseTree tree, AbstractTreeNode parent, SubModule subModule, ObjectName objName,
        Message nodeName)
    {
        super(tree, parent, subModule, nodeName);
        this.objName = objName;

        super.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, iconName));
    }

    @Override
    protected Component createContent()
    {
        final AbstractTreeNode parent = getParent();
        if (parent != null && parent instanceof JmxNode)
        {
            // Only values not yet set on this node are filled, and the parent's fields are read as
            // they stand now. A grandparent's value therefore reaches this node only if it was set
            // on the parent or the parent's content was created first.
            JmxNode parentNode = (JmxNode) parent;
            // Cascade all shared values to the children.
            if (oppEnablementRules == null)
            {
                oppEnablementRules = parentNode.oppEnablementRules;
            }

            if (namingFactory == null)
            {
                namingFactory = parentNode.namingFactory;
            }
        }

        // mbeanServer is never taken from the parent, so setMBeanServer must be called on each
        // MBean node before its content is created.
        return (objName != null) ? new MBeanForm(
            objName, oppEnablementRules, namingFactory, getMBeanServer(), formPersistent)
            : new DescriptionForm(nodeName, body, iconName);
    }

    @Override
    public boolean isLeaf()
    {
        return (objName != null);
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren()
    {
        // We use MBeanForms to display the children. So the JmxNode should
        // have no children
        return null;
    }

    public void setNamingFactory(MBeanNamingFactory namingFactory)
    {
        this.namingFactory = namingFactory;
    }

    public void setOppEnablementRules(
        Map<MBeanOperationInfo, OperationEnablementRule> oppEnablementRules)
    {
        this.oppEnablementRules = oppEnablementRules;
    }

    public void setPersistent(boolean isPersistent)
    {
        this.formPersistent = isPersistent;
    }

    public void setMBeanServer(MBeanServer server)
    {
        this.mbeanServer = server;
    }

    private MBeanServer getMBeanServer()
    {
        return mbeanServer;
    }
}

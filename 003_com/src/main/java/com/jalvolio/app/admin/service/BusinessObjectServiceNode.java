/*
 * Tree node for one business object definition in the web service administration tree. Its
 * children are found by instantiating the implementation class of each registered web service and
 * keeping those whose business object definition is the very same instance as this node's. Each
 * match is wrapped in a ServiceNode, and the list is sorted. In development mode the node's
 * content is a button that generates web services for the definition; otherwise the node has no
 * content.
 */
package com.jalvolio.app.admin.service;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.AbstractWebService;
import com.jalvolio.service.WebServiceManager;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.util.Mode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;

import org.apache.axis.description.JavaServiceDesc;

class BusinessObjectServiceNode extends SubModuleTreeNode {
    private static final Logger s_log = Logger.getLogger(BusinessObjectServiceNode.class.getName());

    /**
     * Compared by identity in createChildren, so it must be the same definition instance the
     * services return.
     */
    private BusinessObjectDefinition _bod;

    BusinessObjectServiceNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, BusinessObjectDefinition<? extends com.jalvolio.or.Persistent> bod){
        super(tree, parent, subModule, bod.getName());
        _bod = bod;
        setIconName(bod.getIconPath());
    }

    protected Collection<? extends AbstractTreeNode> createChildren() {
        ArrayList<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
        BaseTree tree = getTree();
        SubModule subModule = getSubModule();

        for(JavaServiceDesc svc: WebServiceManager.getInstance().getServices()){
            // only display web services of this business object
            Class svcClass = svc.getImplClass();
            AbstractWebService<? extends com.jalvolio.or.Persistent> aws = null;
            try {
                // Each service class is created through its no-argument constructor only to read
                // its business object definition. A class that cannot be instantiated is logged
                // and skipped, while one that is not an AbstractWebService fails the cast.
                aws = (AbstractWebService<? extends com.jalvolio.or.Persistent>)svcClass.newInstance();
            } catch(InstantiationException e){
                s_log.error(e);
                continue;
            } catch(IllegalAccessException e){
                s_log.error(e);
                continue;
            }
            // Identity comparison: an equal but distinct definition object does not match.
            if(aws.getBusinessObjectDefinition() == _bod){
                children.add(new ServiceNode(tree, this, subModule, svc));
            }
        }
        // Collections.sort needs the children to be mutually comparable, so ServiceNode's natural
        // ordering decides the display order.
        Collections.sort(children);
        return children;
    }

    /**
     * Always reports a non-leaf, so the tree treats the node as expandable even when no service
     * matches.
     */
    public boolean isLeaf(){ return false; }

    protected Component createContent() {
        if(Mode.isDev()){
            BaseButton generate = new BaseButton(MessageAdministration.GENERATE_WEB_SERVICES);
            generate.addActionListener(new BaseActionListener() {
                public void actionPerformed(ActionEvent e) {
                    WebServiceGenerator generator = ComponentFactory.getInstance().getWebServiceGenerator(_bod);
                    generator.generate("10");
                }
            });
            Row row = new Row();
            row.add(generate);
            return row;
        } else {
            // Outside development mode the node shows no content pane.
            return null;
        }
    }
}

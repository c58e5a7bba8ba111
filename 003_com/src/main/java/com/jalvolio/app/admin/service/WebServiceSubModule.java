/*
 * Administration sub-module that lists web services in a tree. Its root node picks the business
 * objects to show: from the metadata in development mode, and from the services deployed in
 * WebServiceManager otherwise. It sorts them and makes one BusinessObjectServiceNode per object.
 * Those child nodes supply all content, since neither the sub-module nor the root creates any.
 */
package com.jalvolio.app.admin.service;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.BusinessObjectDefinitionComparator;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.AbstractWebService;
import com.jalvolio.service.WebServiceManager;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.util.Mode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.Component;

import org.apache.axis.description.JavaServiceDesc;

/**
 * Administration sub-module of the web services: one node per business object that has
 * deployed services (in development mode, per top level business object, so that services can
 * be generated), under which its services are listed.
 */
public class WebServiceSubModule extends SubModule {

    private static final Logger s_log = Logger.getLogger(WebServiceSubModule.class.getName());

    public WebServiceSubModule(ModuleWithSubModules module) {
        super(module, MessageAdministration.WEB_SERVICES, "webservice");
    }

    @Override
    public SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent) {
        return new WebServicesRoot(tree, parent, this);
    }

    /**
     * The nodes of the tree supply the content.
     */
    @Override
    protected Component createContent() {
        return null;
    }

    /**
     * Root node: the business objects with web services.
     */
    private static final class WebServicesRoot extends SubModuleTreeNode {

        private WebServicesRoot(BaseTree tree, AbstractTreeNode parent, SubModule subModule) {
            super(tree, parent, subModule, subModule.getLabel());
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Collection<? extends AbstractTreeNode> createChildren() {
            List<BusinessObjectDefinition<? extends Persistent>> bods = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();
            // Development mode takes every type in the metadata that is a top-level business
            // object definition, so an object appears whether or not a service for it is deployed.
            if (Mode.isDev()) {
                for (Type type : MetadataManager.getInstance().getTypes()) {
                    if (type instanceof BusinessObjectDefinition && ((BusinessObjectDefinition<?>) type).isTopLevel()) {
                        bods.add((BusinessObjectDefinition<? extends Persistent>) type);
                    }
                }
            } else {
                for (JavaServiceDesc svc : WebServiceManager.getInstance().getServices()) {
                    try {
                        // Each deployed service's implementation class is instantiated through its
                        // no-argument constructor only to ask which business object it serves. The
                        // instance is then discarded.
                        AbstractWebService<? extends Persistent> aws =
                            (AbstractWebService<? extends Persistent>) svc.getImplClass().newInstance();
                        BusinessObjectDefinition<? extends Persistent> bod = aws.getBusinessObjectDefinition();
                        // Services without a business object are left out, and several services of
                        // the same object yield a single node.
                        if (bod != null && !bods.contains(bod)) {
                            bods.add(bod);
                        }
                    } catch (InstantiationException e) {
                        s_log.error(e);
                    } catch (IllegalAccessException e) {
                        s_log.error(e);
                    }
                }
            }
            // Sorted with BusinessObjectDefinitionComparator, so the order of the nodes does not
            // depend on metadata or deployment order.
            Collections.sort(bods, new BusinessObjectDefinitionComparator());
            List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
            for (BusinessObjectDefinition<? extends Persistent> bod : bods) {
                children.add(new BusinessObjectServiceNode(getTree(), this, getSubModule(), bod));
            }
            return children;
        }

        @Override
        public boolean isLeaf() {
            // Always reported as a branch, even when no business object qualifies and the list of
            // children is empty.
            return false;
        }

        @Override
        protected Component createContent() {
            return null;
        }
    }
}

/*
 * Adds a data-sync monitoring entry to a module's navigation tree and keeps one proxied MBean
 * server per server id. createSubModuleRoot builds a root node that shows a description form and
 * creates the child server nodes. There is always a base server node, plus Contracts and Spend
 * nodes when the "suite.apps" system property lists those suites. Each DsfProxiedMBeanServer gets
 * the root node as its server-switch listener. When a switch happens, the root collapses, selects,
 * re-expands and re-clicks itself.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor;

import com.jalvolio.app.mdm.datasyncserver.monitor.intf.DsfServerSwitchListener;
import com.jalvolio.app.mdm.datasyncserver.monitor.jmx.DsfProxiedMBeanServer;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.form.DescriptionForm;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import nextapp.echo2.app.Component;

public class DsfMonitorSubModule extends SubModule
{
    /**
     * The same icon name goes to the superclass and to the DescriptionForm the root node shows.
     */
    private static final String iconName = "undefined";
    
    /**
     * Maps a server id to the proxied server created for it; every access goes through the
     * synchronized getProxiedMBeanServer.
     */
    private final Map<String, DsfProxiedMBeanServer> dsfProxiedServers = new HashMap<String, DsfProxiedMBeanServer>();
    
    public DsfMonitorSubModule(ModuleWithSubModules module)
    {
        // The label defaults to MessageVSM.DATA_SYNC; the other constructor lets the caller choose
        // it.
        super(module, MessageVSM.DATA_SYNC, iconName);
    }

    public DsfMonitorSubModule(ModuleWithSubModules module, Message label)
    {
        super(module, label, iconName);
    }

    @Override
    public SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent)
    {
        // The returned node carries this sub-module's content and children, and it is the listener
        // handed to each proxied server.
        return new DsfMonitorSubModuleRoot(tree, parent, this);
    }

    @Override
    protected Component createContent()
    {
        // The sub-module itself builds no content; the root node's createContent supplies the
        // DescriptionForm instead.
        return null;
    }
    
    protected Message getModuleDescription()
    {
        return MessageVSM.DATA_SYNC_GENERIC_DESCRIPTION;
    }
    
    protected Message getModuleLabel()
    {
        return MessageVSM.DATA_SYNC;
    }
    
    /**
     * Returns the proxied MBean server registered under the given id,
     * creating it on first request.
     */
    public synchronized DsfProxiedMBeanServer getProxiedMBeanServer(String serverId,
            Set<URI> dsfServerBaseURI, String notificationServletPath)
    {
        // Once an id is cached, later calls return that same server and ignore their URI set and
        // servlet path, even if these differ from the first call's.
        DsfProxiedMBeanServer proxiedServer = dsfProxiedServers.get(serverId);
        if (proxiedServer == null)
        {
            // The cast relies on the sub-module root being the DsfMonitorSubModuleRoot built by
            // createSubModuleRoot, which implements DsfServerSwitchListener.
            proxiedServer = new DsfProxiedMBeanServer(dsfServerBaseURI, notificationServletPath,
                    (DsfServerSwitchListener)getSubModuleRoot());
            dsfProxiedServers.put(serverId, proxiedServer);
        }
        return proxiedServer;
    }
    
    private static class DsfMonitorSubModuleRoot extends SubModuleTreeNode implements DsfServerSwitchListener
    {
        final DsfMonitorSubModule thisModule;
        
        /**
         * The value is null until first computed, then cached for the life of the class. It is
         * static so all roots share one answer, and volatile so other threads see the stored
         * value. If two threads race, both compute and store the same result.
         */
        private static volatile Boolean contractsInstalled = null;
        
        private static volatile Boolean spendInstalled = null;

        DsfMonitorSubModuleRoot(BaseTree tree, AbstractTreeNode parent, DsfMonitorSubModule subModule)
        {
            super(tree, parent, subModule, subModule.getModuleLabel());
            thisModule = subModule;
        }

        @Override
        protected Component createContent()
        {
            return new DescriptionForm(thisModule.getModuleLabel(),
                    thisModule.getModuleDescription(), iconName);
        }

        @Override
        protected Collection<? extends AbstractTreeNode> createChildren()
        {
            ArrayList<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
            // The base server node is always added and always comes first; optional suite nodes
            // follow in a fixed order.
            children.add(new DsfServerTreeNode(getTree(), this, getSubModule()));
            // If Contracts is installed create a ContractsDsfServerTreeNode
            if (isContractsInstalled())
            {
                children.add(new ContractsDsfServerTreeNode(getTree(), this, getSubModule()));
            }
            // If Spend is installed create a SpendDsfServerTreeNode
            if (isSpendInstalled())
            {
                children.add(new SpendDsfServerTreeNode(getTree(), this, getSubModule()));
            }
            return children;
        }

        /**
         * Looks in System properties for "suite.apps" and checks to see if
         * "ecm" is in the list.
         * 
         * @return true if contracts is installed, false otherwise
         */
        @SuppressWarnings("finally")
        private static boolean isContractsInstalled()
        {
            if (contractsInstalled == null)
            {
                // The property is lower-cased, split on commas, and each entry is trimmed. For
                // "Spend, ECM" this gives "spend" and " ecm", and the trimmed " ecm" matches. A
                // missing property yields the single entry "", so the result is false.
                String[] suites = System.getProperty("suite.apps", "").toLowerCase().split(",");
                boolean ecmInstalled = false;
                for (String suite : suites)
                {
                    if ("ecm".equals(suite.trim()))
                    {
                        ecmInstalled = true;
                        break;
                    }
                }
                try
                {
                    return ecmInstalled;
                }
                finally
                {
                    // The finally block stores the cache after the return value is fixed, so later
                    // calls skip parsing and return the same answer. Property changes after the
                    // first call are not seen.
                    contractsInstalled = (ecmInstalled ? Boolean.TRUE : Boolean.FALSE);
                }
            }
            return contractsInstalled;
        }

        /**
         * Looks in System properties for "suite.apps" and checks to see if
         * "spend" is in the list.
         * 
         * @return true if spend is installed, false otherwise
         */
        @SuppressWarnings("finally")
        private static boolean isSpendInstalled()
        {
            if (spendInstalled == null)
            {
                String[] suites = System.getProperty("suite.apps", "").toLowerCase().split(",");
                // This local shadows the static cache field, which is why the field is written and
                // read through the class name below.
                boolean spendInstalled = false;
                for (String suite : suites)
                {
                    // The list is already lower-cased, so this case-insensitive compare matches
                    // "spend" written in any case.
                    if ("Spend".equalsIgnoreCase(suite.trim()))
                    {
                        spendInstalled = true;
                        break;
                    }
                }
                try
                {
                    return spendInstalled;
                }
                finally
                {
                    DsfMonitorSubModuleRoot.spendInstalled = (spendInstalled ? Boolean.TRUE
                            : Boolean.FALSE);
                }
            }
            return DsfMonitorSubModuleRoot.spendInstalled;
        }

        @Override
        public void onServerSwitch()
        {
            // Collapsing before expanding makes the node expand again after a server switch;
            // selecting and clicking it then runs the node's normal click handling.
            this.setCollapsed();
            this.setSelected();
            this.setExpanded();
            this.doTreeNodeClicked();
        }
    }
}

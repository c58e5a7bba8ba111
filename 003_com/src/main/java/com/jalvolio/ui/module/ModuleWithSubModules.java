package com.jalvolio.ui.module;

import com.jalvolio.app.admin.group.CustomizeTableModule;
import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.app.util.UtilityManager;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.personalization.general.DefaultFolderPreference;
import com.jalvolio.personalization.general.DefaultSubModulePreference;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.inbox.InboxSubModule;
import com.jalvolio.ui.misc.ExplorerPane;
import com.jalvolio.ui.misc.SelectableComponent;
import com.jalvolio.ui.misc.SelectableComponentContainer;
import com.jalvolio.ui.misc.explorer.ExplorerTreeNodeRenderer;
import com.jalvolio.ui.module.report.ClarityModule;
import com.jalvolio.ui.module.report.DashboardNode;
import com.jalvolio.ui.module.sqlquery.SQLQuerySubModule;
import com.jalvolio.ui.module.table.GladdenSubModuleContent;
import com.jalvolio.ui.module.table.SearchNode;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.style.gladden.GladdenStyleSheet;
import com.jalvolio.ui.tree.AbstractTreeNode;

import echopointng.ContainerEx;
import echopointng.tree.TreePath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;

/**
 * A layered superclass to support modules that contain subModules. THis server class is layered in support
 * or a different UI metaphors. This module support the following UI schemes:
 * 
 *   CLASSIC:  a tree on the left containing module names, expandable submodules and leaf nodes 
 *   GLADDEN:  a tab panel on the top that contains all the submodule names
 */

public abstract class ModuleWithSubModules extends Module implements SelectableComponentContainer
{
    private ModuleTree _tree;
    private ExplorerPane _explorer;
    private ArrayList<SubModule> _subModules; // the loaded submodules

    private int _initSeparatorPosition;
    private boolean _initiallyCollapsed = false;
    private Component _subModuleContainer;
    protected boolean _inboxVisible = true;
    private boolean _selectDefaultSubModule = true;


    /**
     * Constructors a new Module with the specified name, short name, and icon.
     *
     * @param name the long name
     * @param shortLabel the short name
     * @param iconName the icon name
     */
    protected ModuleWithSubModules(Message name, Message shortLabel, String iconName, int initSeparatorPosition)
    {
        super(name, shortLabel, iconName);
        _initSeparatorPosition = initSeparatorPosition;
    }

    /**
     * Set the visibility of the inbox submodule when it is chosen.
     *
     * @param inboxVisible true if visible, false otherwise
     */
    protected void setInboxVisible(boolean inboxVisible)
    {
        _inboxVisible = inboxVisible;
    }


    /**
     * Request that the explorerPane is initially collapsed when first displayed.
     */

    protected void setInitiallyCollapsed()
    {
        _initiallyCollapsed = true;
    }

    @Override
    protected Component createContent()
    {
    	// module tree for participation in menu bar
        _tree = new ModuleTree(this, getSubModules());

        
        // The Gladden tab layout is used only when the Gladden style sheet is active. Table
        // customization, administration and Clarity modules keep the explorer tree even under that
        // style.
        if ((Application.getInstance().getStyleSheet() instanceof GladdenStyleSheet) && 
            !(this instanceof CustomizeTableModule) && !(this instanceof AdministrationModule) 
             && !(this instanceof ClarityModule))
        {
        	_subModuleContainer = new Column();
        	
            List<SubModule> primarySubModules = new ArrayList<SubModule>();
            List<SubModule> secondarySubModules = new ArrayList<SubModule>();
            
            // Partition modules into those that are "primary" (shown in the module's vertical tabs) and
            // "secondary" (shown in a module pull-down)
            for(SubModule subModule : this.getSubModules()) 
            { 
            	if (subModule.isPrimary())
            	{
            		primarySubModules.add(subModule);
            	}
            	else
            	{
            		secondarySubModules.add(subModule);
            	}
            }
            
            // If none of the modules are primary, then make them all primary
            if (primarySubModules.isEmpty())
            {
            	// When no submodule is flagged primary, every submodule becomes a tab and the
            	// pull-down list is left empty.
            	primarySubModules = secondarySubModules;
            	secondarySubModules = new ArrayList<SubModule>();
            }
            
            return new GladdenModuleContent(primarySubModules, secondarySubModules);
        }
        else
        {
        	_subModuleContainer = new ContainerEx();
        	((ContainerEx)_subModuleContainer).setWidth(new Extent(100, Extent.PERCENT));
        	((ContainerEx)_subModuleContainer).setHeight(new Extent(100, Extent.PERCENT));
        	
		    _explorer = new ExplorerPane(_tree, new ModuleWithSubModules.MyExplorerTreeNodeRenderer(this), _initSeparatorPosition, _initiallyCollapsed);
		    _explorer.getExploreTreePane().setWaiAriaRole("navigation");
		    _explorer.getExploreTreePane().setWaiAriaLabel(MessageAdministration.EXPLORER.args(this.getLabel()).getTranslatedText());
		    
		    return(_explorer);
        }
    }

    public void setSelectDefaultSubModule(boolean selectDefaultSubModule)
    {
    	_selectDefaultSubModule = selectDefaultSubModule;
    }
    
    /**
     * Overrides Component.setSelected. If the module is deselected, all subModules
     * are reset and discarded. If the module is selected, the default subModule
     * (from the user's preferences, otherwise the subModule marked as default) is
     * selected, which indirectly causes setContent to be invoked as well.
     *
     * @param selected the new selection state
     * see Module#setContent()
     */
    @Override
    public void setSelected(boolean selected)
    {
        // Selecting an already selected module, or deselecting an unselected one, does nothing, so
        // the submodules are not reset twice.
        if (isSelected() == selected)
        {
            return;
        }

        if (!selected)
        {
            // On deselection every loaded submodule is reset, and the cached list, tree, explorer
            // and container are dropped (the module's content is made again). The next
            // getSubModules call then rebuilds the list, rechecking permissions and custom
            // submodules.
            if (_subModules != null)
            {
            	for (SubModule aSubModule : _subModules)
                {
                    aSubModule.reset();
                }
            }
            
            _subModules = null;

            _tree = null;
            _explorer = null;
            _subModuleContainer = null;
        }

        // The module must be marked selected before a default submodule is chosen, because
        // selectSubModule throws while the module is unselected.
        super.setSelected(selected);

        if (selected && _selectDefaultSubModule) 
        {
        	// There is no tree if the framework style is Gladden
        	if (_tree == null || Application.getInstance().getStyleSheet() instanceof GladdenStyleSheet)
        	{
        		selectDefaultSubModule();
        	}
        	else // ** DESKTOP **
        	{
   
		        boolean selectedSubModule = false;
	
		        if (!selectedSubModule)
		        {
		            // The preference key combines this module with its default folder preference.
		            // A null result means no preference is stored, and the isDefault search below
		            // is used instead.
		            Message defaultSubModuleLabel = UserPreferences.getInstance().getMessage(
		                    new DefaultSubModulePreference(this,
		                    new DefaultFolderPreference(this)));
		
		            if (defaultSubModuleLabel != null)
		            {
		                for (SubModule subModule : getSubModules())
		                {
		                    // Submodules are matched by label, so the first submodule whose label
		                    // equals the preference wins.
		                    if (subModule.getLabel().equals(defaultSubModuleLabel))
		                    {
		                    	Message defaultFolderName = UserPreferences.getInstance().getMessage(
		                        	new DefaultFolderPreference(this));
		                    	
		                    	boolean folderSelected = false;
		                    	SearchNode searchNode = null;
		                    	
		                    	if (defaultFolderName != null)
		                    	{
		                    		SubModuleTreeNode root = subModule.getSubModuleRoot();
		                    		if (root != null)
		                    		{
		                    			// The folder search stops at the first child with the
		                    			// preferred name. The last SearchNode seen before that
		                    			// point is kept as the fallback.
		                    			for (AbstractTreeNode child : (List<AbstractTreeNode>)root.getChildren())
		                    			{
		                    				if (child.getName().equals(defaultFolderName))
		                    				{
		                    					child.setSelected();
		                    					folderSelected = true;
		                    					
		            		                    // "Collapse" the explorer pane if the folder that
		            		                    // is chosen in the dashboard
		            		                    if (child instanceof DashboardNode && _explorer != null)
		            			                {
		            		                    	// Choosing a dashboard folder collapses the explorer
		            		                    	// pane. _explorer is null when the tree is not shown
		            		                    	// in an explorer.
		            		                    	_explorer.setCollapsed();
		            		                    }
		                    					
		                    					break;
		                    				}
		                    				// search node should come after all folders
		                    				else if (child instanceof SearchNode)
		                    				{
		                    					searchNode = (SearchNode)child;
		                    				}
		                    			}
		                    		}
		                    	}
		
		                    	// If the preferred folder no longer exists, the search node is
		                    	// selected instead, when there is one. If neither exists, nothing
		                    	// inside the submodule is selected.
		                    	if (!folderSelected)
		                    	{
		                    		// select 'search' node if the folder doesn't exist anymore
		                    		if (searchNode != null)
		                    		{
		                    			searchNode.setSelected();
		                    		}
		                    	}
		                    	
		            			selectedSubModule = true;
		                        // A submodule whose label matches the preference ends the search
		                        // even if no folder inside it could be selected.
		                        break;
		                    }
		                }
		            }
		        }
	
		        if (!selectedSubModule)
		        {
		        	for (SubModule subModule : getSubModules())
		            {
		                if (subModule.isDefault())
		                {
		                	if (subModule instanceof TableSubModule)
			                {	
		                		
		                		// For a table submodule, its default query is selected by name. If
		                		// no query matches, or the selection throws, the search node is
		                		// selected instead.
		                		Message defaultQueryName = subModule.getDefaultQuery(); 
			                	
			                	boolean querySelected = false;
			                	
			                	if (defaultQueryName != null)
			                	{
			                		Collection<ObjectQuery<? extends Persistent>> queries = ((TableSubModule)subModule).getQueries();
			                		for (ObjectQuery query : queries)
					                {
					                   	if (query.getName().equals(defaultQueryName))
					                   	{
							                try
							                { 
							                	((TableSubModule)subModule).selectChild(query.getName());
							                	querySelected = true;
							                	break;
							                }
							                catch (Throwable t) { }
					                	}
					                }
			                	}
			                		
			                	if (!querySelected)
			                	{
			                		// select 'search' node if query selection fails, this can happen if
			                		// the query was deleted or is no longer allowed
			                		List<AbstractTreeNode> nodes = (List<AbstractTreeNode>)subModule.getSubModuleRoot().getChildren();
			                		for (AbstractTreeNode node : nodes)
			                		{
			                			// The search node is found by comparing its display text
			                			// with the translated "Search..." label, so this depends
			                			// on the node's toString using the same message.
			                			if (node.toString().equals(Message.SEARCH.append("...").getTranslatedText()))
			                			{
					                		((TableSubModule)subModule).selectSearch();
			                			}
			                		}
			                	}
			                	
			                    // A default table submodule returns here without calling
			                    // selectSubModule. Only the query or search-node selection above
			                    // takes effect.
			                    return;
			                }
		                	
		                	// default submodule is a regular submodule selectSubModule
		                    selectSubModule(subModule);
		                    
		                    return;
		                }
		            }
		        }   
		    }
    	}
    }
    
    
    /**
     * Picks the submodule named in the user's preference, or else the first one flagged as
     * default. If neither exists, nothing is selected.
     */
    private void selectDefaultSubModule()
    {
    	SubModule defaultSubModule = null;
    	
        Message defaultSubModuleLabel =
            UserPreferences.getInstance().getMessage(new DefaultSubModulePreference(this, new DefaultFolderPreference(this)));

        if (defaultSubModuleLabel != null)
        {
            for (SubModule subModule : getSubModules())
            {
                if (subModule.getLabel().equals(defaultSubModuleLabel))
                {
                	defaultSubModule = subModule;
                	break;
                }
            }
        }

        if (defaultSubModule == null)
        {
        	for (SubModule subModule : this.getSubModules()) 
            { 
            	if (subModule.isDefault())
            	{
                	defaultSubModule = subModule;
                	break;
            	}
            }
        }

        if (defaultSubModule != null)
        {
        	selectSubModule(defaultSubModule);
        }
    }
    
    
	/**
     * Set a submodule as the selected submodule.
     *
     * @param subModule the sub module
     */

    
    public void selectSubModule(SubModule subModule)
    {
        // Selecting a submodule requires the module to be selected first. setSelected(true)
        // follows this order.
        if (!isSelected())
        {
            throw new RMRuntimeException("Can't start selecting subModules within a module before selecting the module!");
        }

        // Ensure that no other Sub-module is selected

        for (SubModule aSubModule : getSubModules())
        {
            // Other submodules are compared by identity, so only the requested instance stays
            // selected.
            if (subModule != aSubModule && aSubModule.isSelected())
            {
            	aSubModule.setSelected(false);
            }
        }
        
        // Selecting an already selected submodule does nothing, so its content is not rebuilt.
        if (!subModule.isSelected())
        {
            // ** GLADDEN **

            if (getContent() instanceof GladdenModuleContent)
            {
            	GladdenModuleContent gmc = (GladdenModuleContent)getContent();
            	gmc.selectSubModule(subModule, null);
            }
            // ** DESKTOP **
            else
            {
	            // Changing selection for the tree also causes module content to change
	            Object[] path = subModule.getSubModuleRoot().getPath();
	            // In the tree layout, setting the tree selection is what triggers the content
	            // change; setContent is not called here.
	            getTree().setSelectionPath(new TreePath(path));
         	}
        }
    }

    /**
     * Unlike selectSubModule, this marks the submodule selected and installs its content directly,
     * without going through the tabs or the tree.
     */
    public void setSelectedSubModule(SubModule subModule)
    {
    	if (!subModule.isSelected())
    	{
    		for (SubModule aSubModule : getSubModules())
    		{
            	if (aSubModule.isSelected()) aSubModule.setSelected(false);    		    
    		}
	    			    
	    	subModule.setSelected(true);
	
	    	setContent(subModule.getContent());
    	}	
   }
     
    
    
    public SubModule getSelectedSubModule()
    {
    	for(SubModule subModule : getSubModules())
    	{    		
    		// Returns the first selected submodule, or null if none is selected or the list is
    		// empty.
    		if (subModule.isSelected()) return subModule;
    	}
    	
    	return null;
    }
    
    
    /**
     * Returns the tree component for this module.
     *
     * @return the tree component
     */

    public ModuleTree getTree()
    {
        return _tree;
    }
    

    
    /**
     * Returns the root node of this module.
     *
     * @return the root node
     */
    public AbstractTreeNode getRoot()
    {
        // Valid only after createContent has built the tree.
        return (AbstractTreeNode) getTree().getModel().getRoot();
    }


	/**
	 * Method to be overridden by subclasses to create Submodules. 
	 */
	protected abstract List<SubModule> createSubModules();
	
 
	
	/**
	 * API for loading system-wide and customized subModules for a module.
	 *
	 * @return the list of subModules
	 */
    public final List<SubModule> createSubModules(boolean includeCustomSubModules, boolean includleUtilitySubModule)
    {
        List<SubModule> subModules = new ArrayList<SubModule>();
        // Subclass submodules come first, then custom ones, then the utility submodule. The final
        // sort orders them all by SubModule's own ordering.
        subModules.addAll(createSubModules());
        if (includeCustomSubModules) {
	        // Add the custom subModules declared for this module.
	        Application app =  Application.getInstance();
	
	        // There are cases where create modules are invoked before Application creation.
	        if (app != null && app.getSecurityManager() != null) { 
		        // Custom submodules are declared under this module's ref followed by a dot. For
		        // example, ref "asset" yields the prefix "asset.".
		        Collection customSubModules = app.getSecurityManager().createInstances(this, getRef() + ".", "subModule");
		        for (Object o : customSubModules) {
		            if (((SubModule) o).getModule() == null) {
		                ((SubModule) o).setModule(this);
		            }
		            subModules.add((SubModule)o);
		        }
	        }
        }
        
        if (includleUtilitySubModule)
	    {
	        // Add a utility module for this applicable subModule
	    	boolean utilitySubModulePresent = false;
		    for (SubModule subModule : subModules)
		    {
		        // The label comparison ignores case, so an existing Utilities submodule prevents a
		        // second one from being added.
		        if (subModule.getLabel().equalsIgnoreCase(Message.UTILITIES))
		        {
		        	utilitySubModulePresent = true;
		        	break;   
		        }
		    }
	    	if (!utilitySubModulePresent)
	        {
	    		SubModule utilitySubModule = UtilityManager.getInstance().createUtilitySubModule(this);
	    		// A null result means no utility submodule applies to this module.
	    		if (utilitySubModule != null) subModules.add(utilitySubModule);
	        }
	    }
	    
        Collections.sort(subModules);
        
        return subModules;
    }

    
    /**
     * Returns a list of all the subModules which are permissioned for access to the currently
     * logged in user.
     *
     * @return the allowed subModules
     */
    public List<SubModule> getSubModules()
    {
        // The list is built lazily once and cached until the module is deselected.
        if (_subModules == null)
        {
            _subModules = new ArrayList<SubModule>();
           
            // The inbox is added ahead of the sorted submodules and is not permission-checked.
            if (_inboxVisible)
            {
                // Adds the Inbox subModule.

                _subModules.add(new InboxSubModule(this));
            }

            // Adds allowed subModules

            for (SubModule subModule : createSubModules(true, true))
            {
                // Special case: if there is a BO definition, check for canAccess privilege on
                // the corresponding BO class before allowing access to the subModule.

                if ((subModule.getBusinessObjectDefinition() == null ||
                     subModule.getBusinessObjectDefinition().isAllowed()))
                {
                    // A submodule is kept only when both its business object definition, if any,
                    // and the submodule itself are allowed.
                    if (subModule.isAllowed())
                    {
                        _subModules.add(subModule);
                    }
                }
            }
            
            // Do not support SQL Queries for Clarity
            if (!ApplicationProperties.IS_CLARITY_ENABLED)
            {
	            // Adds SQL Query subModule if applicable
	            List<ObjectQuery<? extends Persistent>> sqlQueries = new ArrayList<ObjectQuery<? extends Persistent>>();
	            SystemGroup systemGroup = SystemGroup.getInstance(); 
	            Collection allQueries = systemGroup.createInstances(null, null, "query");
	            for (Object o : allQueries) {
	                ObjectQuery<? extends Persistent> query = (ObjectQuery<? extends Persistent>)o;
	                // A query belongs to this module when its MODULES setting lists this module's
	                // ref and the user is allowed to run it.
	                List applicableModules = (List)systemGroup.getFactory("query", query.getRef()).getValue(ObjectQuery.MODULES);
	                if (applicableModules != null && applicableModules.contains(getRef()) && query.isAllowed() ) {
	                    sqlQueries.add(query);
	                }
	            }
	            
	            // The SQL query submodule is added last and only when at least one query
	            // qualifies.
	            if (!sqlQueries.isEmpty())
	            {
	                Collections.sort(sqlQueries);
	                _subModules.add(new SQLQuerySubModule(this, sqlQueries));
	            }
			}
        }

        return _subModules;
    }


    @Override
    public Component getContainer()
    {
        return _subModuleContainer;
    }

    @Override
    public void setContent(Component content)
    {
        // Gladden content manages its own submodule display, so no content is swapped here.
        if (_subModuleContainer instanceof GladdenModuleContent) return;

        // Remove any previous components.

    	Component[] existingComponents = _subModuleContainer.getComponents();
    	
    	// If the content is already shown, it returns before removeAll, so the content is not
    	// removed and added again.
    	for (Component existing : existingComponents)
    	{
    		// prevent duplicate
    		if (existing == content) return;
    	}
     
		// The container holds at most one content component. A null content simply clears it.
		_subModuleContainer.removeAll();
    	
    	if (content != null)
    	{
    		// The accessibility role and label mark the content as this module's main region.
    		content.setElementAttribute("role", "main");
    		content.setElementAttribute("aria-label", MessageAdministration.CONTENT.args(this.getLabel()).getTranslatedText());
		    _subModuleContainer.add(content);
		}
    }

    /**
     * The selection state of child components is not tracked at module level, so these callbacks
     * do nothing.
     */
    @Override
    public void setSelectionVisible(SelectableComponent component, boolean visible)
    {
    }
    
    @Override
    public void setSelectionEnabled(SelectableComponent component, boolean enabled)
    {
    }

    @Override
    public void setSelectionLabel(SelectableComponent component, Message label)
    {
    }

	/**
	 * On application account change, the selected subModule's content is refreshed.
	 */
	public void notifyApplicationAccountChanged()
	{
		SubModule selectedSubModule = getSelectedSubModule();
		if (selectedSubModule != null)
		{
			selectedSubModule.notifyApplicationAccountChanged();
			
			SelectableComponentContainer container = selectedSubModule.getSelectableComponentContainer(); 
			if (container instanceof GladdenSubModuleContent)
			{
				((GladdenSubModuleContent)container).notifyApplicationAccountChanged();
			}
		}
	}

    @Override
    public String toString()
    {
        return getLabel().getTranslatedText();
    }

    /**
     * Every tree node renders to the same shared submodule container, whose content setContent
     * replaces.
     */
    private static final class MyExplorerTreeNodeRenderer implements ExplorerTreeNodeRenderer
    {
        private ModuleWithSubModules _module;

        private MyExplorerTreeNodeRenderer(ModuleWithSubModules module)
        {
            _module = module;
        }

        @Override
        public Component getRendering(AbstractTreeNode node)
        {
            return _module.getContainer();
        }
    }
}

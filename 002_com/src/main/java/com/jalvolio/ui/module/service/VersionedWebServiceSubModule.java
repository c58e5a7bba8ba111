/*
 * Tree node for one WSDL version of the web service sub module, labelled with that version. Its
 * children are built by listing the version's WSDL files and mapping each file name to a business
 * object definition through a fixed service table. One JAXWS service node is created per
 * recognised file, and getServiceName offers the reverse lookup.
 */
package com.jalvolio.ui.module.service;

import com.jalvolio.file.FileMetadata;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.security.Group;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.module.service.wsdl.WSDLUtil;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import nextapp.echo2.app.Component;

public class VersionedWebServiceSubModule extends SubModuleTreeNode
{
	private WSDLUtil _wsdlUtil;
	
	// map of service names, to business objects
	private static Map<String,BusinessObjectDefinition> _serviceBO = new HashMap<String,BusinessObjectDefinition>();
	
	/**
	 * Filled once at class load with eleven entries; each definition appears once, so the reverse
	 * lookup yields at most one name.
	 */
	static
	{
		_serviceBO.put("AttachmentService", FileMetadata.DEFINITION);
		_serviceBO.put("UserService", ApplicationUser.DEFINITION);
		_serviceBO.put("CategoryService", Category.DEFINITION);
		_serviceBO.put("GroupService", Group.DEFINITION);
		_serviceBO.put("OrganizationService", Organization.DEFINITION);
		_serviceBO.put("RequestService", Request.DEFINITION);
		_serviceBO.put("TaskService", Task.DEFINITION);
		_serviceBO.put("MilestoneService", Milestone.DEFINITION);
		_serviceBO.put("ProjectService", Project.DEFINITION);
		_serviceBO.put("ContractService", Contract.DEFINITION);
		_serviceBO.put("SupplierService", Supplier.DEFINITION);
	}
	
	VersionedWebServiceSubModule(BaseTree tree, AbstractTreeNode parent, SubModule subModule, WSDLUtil wsdl)
	{
		// The version is passed to the base node and also used as the argument of the display
		// label message.
		super(tree,parent,subModule,wsdl.getVersion());
		_wsdlUtil = wsdl;
		setIconName(subModule.getIconName());
		setDisplayValue(MessageVSM.WEB_SERVICE_VERSION.args(wsdl.getVersion()),false);
	}
	
	protected Collection<? extends AbstractTreeNode> createChildren() 
	{
		ArrayList<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
		
		BaseTree tree = getTree();
		SubModule subModule = getSubModule();
		// dynamically find and create the child endpoint nodes
		for (File file : _wsdlUtil.getFiles(false))
		{
			// For example, "TaskService.wsdl" becomes "TaskService" and maps to Task.DEFINITION;
			// files whose names are not keys in the table are skipped.
			String serviceName = file.getName().replace(".wsdl",""); // remove the file extension, if present
			if (serviceName != null && _serviceBO.containsKey(serviceName))
			{
				children.add(new JAXWSServiceNode(tree,this,subModule,_serviceBO.get(serviceName),_wsdlUtil));
			}
		}
		return children;
	}

	/**
	 * The content is the sub module's own content, not anything specific to this version.
	 */
	protected Component createContent() 
	{
		return getSubModule().getContent();
	}

	/**
	 * @return the name of the web service of the business object ("SupplierService"), or null
	 */
	static String getServiceName(BusinessObjectDefinition bod)
	{
		// Linear scan with identity comparison; an unregistered definition returns null.
		for (Map.Entry<String,BusinessObjectDefinition> entry : _serviceBO.entrySet())
		{
			if (entry.getValue() == bod)
				return entry.getKey();
		}
		return null;
	}

}

/*
 * Turns an exported XML document of admin configuration into a list of ComponentDescription
 * objects for a later import step. deserialize checks the root element, then the dispatching
 * processNode hands each top-level child to a handler for its element name, but only when that
 * name fits the business object definition the caller selected. The group, component, business
 * process, batch upload definition, event configuration and branding handlers look up existing
 * records to decide whether each item is new, and they append their errors to one list shared
 * across the whole document. Component imports walk nested component elements recursively,
 * building Configurable instances through ConfigurableFactory. They also record business object
 * types they register with, or find already in, the MetadataManager in two instance maps that
 * deserialize clears at the start of each call.
 */
package com.jalvolio.app.admin.util;

import com.jalvolio.app.branding.BrandingDescription;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.config.component.ConfigurableFactory;
import com.jalvolio.exception.InvalidXMLException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.AdfGroupSecurity;
import com.jalvolio.model.metadata.EventConfig;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.ApplicationSecurityManager;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.Role;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.app.DataActionManager;
import com.jalvolio.ui.app.FormManager;
import com.jalvolio.ui.app.FormRegistryEntry;
import com.jalvolio.ui.app.TableManager;
import com.jalvolio.ui.app.TableRegistryEntry;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Instances keep state between calls: the two business object maps, which are cleared per
 * document, and the implementation-property flag, which is not cleared, so a new instance per
 * import keeps results independent.
 */
public class XMLDeserializer
{
    /**
     * Element names expected in the export document; processNode compares them to each child's
     * name exactly, so case matters.
     */
    public static final String XML_COMPONENTS = "components";
    public static final String XML_COMPONENT = "component";
    public static final String XML_PROCESS = "process";
    public static final String XML_GROUP = "group";
    public static final String XML_AUDIT_RULE = "rule";
    public static final String XML_PROPERTY = "property";
    public static final String XML_PROPERTY_UPDATE = "update";

    /**
     * Attribute names read from component, group and property elements; a missing attribute is
     * read through getAttribute(...).getValue() without a presence check, except where
     * hasAttribute is tested first.
     */
    public static final String XML_ATTRIBUTE_TYPE = "type";
    public static final String XML_ATTRIBUTE_REF = "ref";
    public static final String XML_ATTRIBUTE_NAME = "name";
    public static final String XML_ATTRIBUTE_APPLICATIONS = "applications";
    public static final String XML_ATTRIBUTE_BASE = "base";
    public static final String XML_ATTRIBUTE_VALUE = "value";
    public static final String XML_ATTRIBUTE_XMLREP = "xmlRep";
    public static final String XML_FEED_CONFIGURATION = "feedConfiguration";
    public static final String XML_BATCH_UPLOAD_DEFINITION = "batchUploadDefinition";
    public static final String XML_EVENT_CONFIG = "eventConfig";
    public static final String XML_EVENT_CONFIGS = "eventConfigs";
    public static final String XML_EVENT_CONFIG_ACTION = "eventconfigaction";
    public static final String XML_CONDITION = "condition";
    public static final String XML_ACTION = "action";
    public static final String XML_EVENT_CONFIG_CONDITION_GROUP = "eventConfigConditionGroup";

    public static final String XML_BRANDING = "branding";

    /**
     * Business object types whose ref matched a type already known to the MetadataManager, keyed
     * by ref; the existing type is kept here and passed to each ConfigurableDescription so the
     * import step can put it back.
     */
    private Map<String, BusinessObjectDefinition<? extends Persistent>> _componentsToRestore = new HashMap<String, BusinessObjectDefinition<? extends Persistent>>();
    /**
     * Business object types this deserializer itself registered with the MetadataManager, keyed by
     * ref, so they can be taken out again if the import does not go through.
     */
    private Map<String, BusinessObjectDefinition<? extends Persistent>> _componentsToRemove = new HashMap<String, BusinessObjectDefinition<? extends Persistent>>();
    /**
     * Group or role the import runs under; isNew, processEventConfiguration and the form, table,
     * query and action checks all read its ref or id, so it must not be null.
     */
    private AdfGroup _groupToImportUnder;
    /**
     * Set to true whenever an implementation-hook property is dropped because SQL access is
     * disabled; only ever set to true here and not reset by deserialize, so later descriptions
     * from the same instance also report it.
     */
    private boolean _isImplPropFound = false;
    
    private static final Logger s_log = Logger.getLogger(XMLDeserializer.class.getName());

    /**
     * Only stores the group; no lookups run until deserialize is called.
     */
    public XMLDeserializer(AdfGroup groupToImportUnder)
    {
       _groupToImportUnder = groupToImportUnder;
    }

    /**
     * Returns one description per accepted top-level child, in document order; rejected or failed
     * children add messages to errors instead. The bod argument is compared by identity against
     * the known DEFINITION constants to choose which element names are accepted.
     */
    public List<ComponentDescription> deserialize(XMLDocument doc, List<String> errors, BusinessObjectDefinition bod) throws InvalidXMLException, NoParentFound
    {
        // Clearing both maps first keeps business object types from an earlier document out of the
        // descriptions built for this one.
        _componentsToRestore.clear();
        _componentsToRemove.clear();
        
        Element root = doc.getRoot();

        // Anything but a components root is refused before any child is read, so nothing is looked
        // up or registered for a wrong file.
        if (!root.getName().equals(XML_COMPONENTS)) throw new InvalidXMLException(Message.ROOT_ELEMENT_SHOULD_BE_XML_COMPONENTS.args(XML_COMPONENTS));

        ArrayList<ComponentDescription> result = new ArrayList<ComponentDescription>();

        for (Element child : root.getChildren())
        {
            processNode(errors, result, child, bod);
        }
        
        return result;
    }

    /**
     * Each accepted element name is paired with exactly one selected definition: component, group
     * and eventConfigs need Group.DEFINITION, process needs BusinessProcess.DEFINITION,
     * batchUploadDefinition needs BatchUploadDefinition.DEFINITION, and branding needs
     * Branding.DEFINITION. A matching pair calls its handler and returns early; any other pair,
     * including an unknown element name, falls through to the mismatch message at the end.
     */
    protected void processNode(List<String> errors, ArrayList<ComponentDescription> result, Element node, BusinessObjectDefinition bod) throws NoParentFound, InvalidXMLException
    {
        String name = node.getName();

        if (name.equals(XML_COMPONENT))
        {
            // Uses == on the definition objects, so the caller must pass the same DEFINITION
            // instance, not an equal copy.
            if(bod == Group.DEFINITION) {
                processComponent(errors, result, node);
                return;
            }
        }
        else if (name.equals(XML_PROCESS))
        {
            if(bod == BusinessProcess.DEFINITION) {
                processBusinessProcess(errors, result, node);
                return;
            }
        }
        else if (name.equals(XML_GROUP))
        {
            if(bod == Group.DEFINITION) {
                processGroup(errors, result, node);
                return;
            }
        }
        else if (name.equals(XML_BATCH_UPLOAD_DEFINITION))
        {
            if (bod == BatchUploadDefinition.DEFINITION) {
            processBatchUploadDefinition(result,  node);    
                return;
            }
        }
        else if (name.equals(XML_EVENT_CONFIGS))
        {
            if(bod == Group.DEFINITION) {
                processEventConfiguration(result, node, true);
                return;
            }
        }
        else if (name.equals(XML_BRANDING))
        {
            if(bod == Branding.DEFINITION) {
                processBranding(result, node);
                return;
            }
        }
        
        // Reached only when no branch returned; for example a process element while
        // Group.DEFINITION is selected is reported here and skipped instead of throwing.
        String bodName = bod.getName().toString();
        errors.add(MessageAdministration.FILE_OBJECT_DOESNT_MATCH_BOD_SELECTED.args(name, bodName).toString());
    }

    /**
     * Reads a group exported as a nested XML string, collects per business object permissions,
     * group-to-group security rows, property updates and component property inserts, then adds a
     * single AdfGroupDescription if no error is known at that point.
     */
    private void processGroup(List<String> errors, ArrayList<ComponentDescription> result, Element componentRoot) throws InvalidXMLException
    {
        // The group is stored as escaped XML in the xmlRep attribute, so it is parsed as a second
        // document and everything below reads from that inner root.
        String xmlRep = componentRoot.getAttribute(XML_ATTRIBUTE_XMLREP).getValue();
        XMLDocument serializedGroup = new XMLDocument(xmlRep);
        Element serializedGroupRoot = serializedGroup.getRoot();

        String name = serializedGroupRoot.getAttribute(XML_ATTRIBUTE_NAME).getValue();
        String ref = serializedGroupRoot.getAttribute(XML_ATTRIBUTE_REF).getValue();
        String applications = null;
        if (serializedGroupRoot.hasAttribute(XML_ATTRIBUTE_APPLICATIONS)) {
            applications = serializedGroupRoot.getAttribute(XML_ATTRIBUTE_APPLICATIONS).getValue();
        }
        String external = null;
        if (serializedGroupRoot.hasAttribute("external")) {
           external = serializedGroupRoot.getAttribute("external").getValue();
        }
        HashMap<String, AdfGroupDescription.PermissionDesc> permissions = new HashMap<String, AdfGroupDescription.PermissionDesc>();
        ArrayList<AdfConfiguredProperty> updates = new ArrayList<AdfConfiguredProperty>();
        ArrayList<AdfConfiguredProperty> inserts = new ArrayList<AdfConfiguredProperty>();
        ArrayList<AdfGroupSecurity> securities = new ArrayList<AdfGroupSecurity>();
        // retrieve all the permission descriptions and business objects
        for (Element child : serializedGroupRoot.getChildren())
        {
            // Only permissionDesc children are read; any other child of the serialized group is
            // ignored.
            if (child.getName().equals("permissionDesc")) {
                String BORef = child.getAttribute("BORef").getValue();
                boolean view = Boolean.parseBoolean(child.getAttribute("view").getValue());
                boolean insert = Boolean.parseBoolean(child.getAttribute("insert").getValue());
                boolean edit = Boolean.parseBoolean(child.getAttribute("edit").getValue());
                boolean delete = Boolean.parseBoolean(child.getAttribute("delete").getValue());
                
                // add the permission descriptions in the map
                AdfGroupDescription.PermissionDesc permDesc = new AdfGroupDescription.PermissionDesc(view,insert,edit,delete);
                // Keyed by BORef, so a second permissionDesc for the same business object replaces
                // the first one's flags.
                permissions.put(BORef, permDesc);
                // Assumes every permissionDesc has a configurableDesc child; each child of it is
                // either a security entry or a property update or component.
                for (Element descChild : child.getChild("configurableDesc").getChildren())
                {
                    // handle group security
                    if(descChild.getAttribute("type") != null && descChild.getAttribute("type").getValue() != null && descChild.getAttribute("type").getValue().equalsIgnoreCase("security")){
                        
                        // For security entries the name attribute names the other group; the query
                        // below finds a row pairing that group with the group being imported,
                        // whose ref is the allowed group.
                        String groupName = descChild.getAttribute("name").getValue();
                        // An existing row is reused so importing the same group twice updates its
                        // security rather than adding a duplicate.
                        ObjectList<AdfGroupSecurity> existingSecurities = AdfGroupSecurity.select().where(
                                AdfGroupSecurity.group().name().isEqualTo(groupName)
                                .and(AdfGroupSecurity.allowedGroup().ref().isEqualTo(ref))).execute();
                        
                        AdfGroupSecurity groupSecurity = null;
                        
                        // With no existing row a new AdfGroupSecurity is made, but only if a group
                        // with that name already exists in the system.
                        if (existingSecurities.isEmpty()) {
                            AdfGroup thisGroup = getGroupBasedOnName(groupName);
                            
                            // if thisGroup is null this means that we can not create the associated security 
                            if(thisGroup == null){
                                // Skipping here drops the security entry silently; nothing is
                                // added to errors for the missing group.
                                continue;
                            }
                            
                            groupSecurity = AdfGroupSecurity.DEFINITION.newInstance();
                            groupSecurity.setGroup(thisGroup);
                        } else {
                            groupSecurity = existingSecurities.get(0);
                        }

                        // Flags come from the enclosing permissionDesc, not from the security
                        // element itself, so every security entry under one permissionDesc gets
                        // the same view, edit and grant values.
                        groupSecurity.setViewable(view);
                        // Boolean.parseBoolean yields false for any text other than true in any
                        // case, so a missing or odd grant value denies granting.
                        boolean grant = Boolean.parseBoolean(child.getAttribute("grant").getValue());
                        // Edit and grant are kept only when viewing is allowed; for example
                        // view=false, edit=true, grant=true ends up with all three false.
                        if (view) {
                            groupSecurity.setEditable(edit);
                            groupSecurity.setGrantable(grant);
                        } else {
                            groupSecurity.setEditable(false);
                            groupSecurity.setGrantable(false);
                        }
                        securities.add(groupSecurity);
                        
                    } else {
                        // Update elements carry their own name, value, type and ref; they become
                        // entries in the updates list.
                        if (descChild.getName().equals(XML_PROPERTY_UPDATE)) {
                            String propName = descChild.getAttribute(XML_ATTRIBUTE_NAME).getValue();
                            String value = descChild.getAttribute(XML_ATTRIBUTE_VALUE).getValue();
                            String type = descChild.getAttribute(XML_ATTRIBUTE_TYPE).getValue();

                            // The literal text null marks an unset property and is skipped, so it
                            // is never stored as a value.
                            if (value.equals("null")) continue;

                            // With SQL access disabled, implementation-hook properties (see
                            // isImplProperty) are dropped and only the flag records that this
                            // happened.
                            if(!SystemProperties.SQL_ACCESS_ENABLED && isImplProperty(type, propName)) {
                                _isImplPropFound = true;
                                continue;
                            }

                            AdfConfiguredProperty property = AdfConfiguredProperty.DEFINITION.newInstance();
                            property.setValue(value);
                            property.setName(propName);
                            property.setRef(descChild.getAttribute(XML_ATTRIBUTE_REF).getValue());
                            property.setComponentType(descChild.getAttribute(XML_ATTRIBUTE_TYPE).getValue());
                            updates.add(property);
                        }
                        // continue as normal to handle properties
                        if (descChild.getName().equals(XML_COMPONENT)) {
                            // Each child of a component element is one property; name and value
                            // come from the child, while ref and type come from the component
                            // element itself.
                            for (Element componentChild : descChild.getChildren())
                            {
                                String value = componentChild.getAttribute(XML_ATTRIBUTE_VALUE).getValue();

                                if (value.equals("null")) continue;

                                String propName = componentChild.getAttribute(XML_ATTRIBUTE_NAME).getValue();
                                // The impl check uses the component's type, since property
                                // children do not carry their own type.
                                String type = descChild.getAttribute(XML_ATTRIBUTE_TYPE).getValue();

                                if(!SystemProperties.SQL_ACCESS_ENABLED && isImplProperty(type, propName)) {
                                    _isImplPropFound = true;
                                    continue;
                                }

                                // These properties go to inserts, separate from the updates list
                                // filled above.
                                AdfConfiguredProperty property = AdfConfiguredProperty.DEFINITION.newInstance();
                                property.setValue(value);
                                property.setName(componentChild.getAttribute(XML_ATTRIBUTE_NAME).getValue());
                                property.setRef(descChild.getAttribute(XML_ATTRIBUTE_REF).getValue());
                                property.setComponentType(descChild.getAttribute(XML_ATTRIBUTE_TYPE).getValue());
                                inserts.add(property);
                            }
                        } 
                    }
                    
            } 
          }
        }

        // if exists a group with same ref or name as this one, mark it not new
        ObjectList<AdfGroup> sameGroups = AdfGroup.DEFINITION.select().where(
                AdfGroup.REF.isEqualTo(ref)).execute();
        // Groups are matched by ref and by name separately, so a clash on either one marks the
        // import as an update of an existing group.
        ObjectList<AdfGroup> sameGroupsWithName = AdfGroup.DEFINITION.select().where(
                AdfGroup.NAME.isEqualTo(name)).execute();
        // For example ref Groups.Sales absent but name Sales present gives isNew false.
        boolean isNew = sameGroups.isEmpty() && sameGroupsWithName.isEmpty();

        // Only attribute properties are checked; both lists add to the shared errors list.
        validateConfiguredProperties(inserts, errors);
        validateConfiguredProperties(updates, errors);
        
        // errors is the list shared across the whole document, so an error from any earlier node
        // or from validation here keeps this group out of the result.
        if(errors.isEmpty()){
            result.add(new AdfGroupDescription(permissions, updates, inserts, ref, name, applications, "Groups/Roles", external, isNew, _isImplPropFound,securities));
        }
    }
    
    /**
     * Returns the first group whose name matches exactly, or null when none does.
     */
    private AdfGroup getGroupBasedOnName(String name){
       
        ObjectList<AdfGroup> groups = AdfGroup.select().where(AdfGroup.NAME.isEqualTo(name)).execute();
        if(groups.isEmpty()){
            return null;
        } else {
            return groups.get(0);
        }
       
    }

    /**
     * Accepts a business process either inline, in which case it is renamed to avoid name clashes,
     * or as a serialized xmlRep string with a given name; both paths add a description marked new.
     */
    private void processBusinessProcess(List<String> errors, ArrayList<ComponentDescription> result, Element componentRoot) throws InvalidXMLException
    {   
        // When SQL access is disabled, a process whose XML text mentions the JavaStep class
        // anywhere is refused as a whole with a translated error.
        if(!SystemProperties.SQL_ACCESS_ENABLED && componentRoot.toXML(0).indexOf("com.jalvolio.bpm.step.JavaStep") > 0) {
            errors.add(MessageAdministration.IMPORT_OF_WF_BP_WITH_JAVASTEP_IS_DISABLED.getTranslatedText());
            return;
        }

        // The process is stored inline rather than as a serialized xmlRep attribute
        if(!componentRoot.hasAttribute(XML_ATTRIBUTE_NAME) || !componentRoot.hasAttribute(XML_ATTRIBUTE_XMLREP))
        {
            // The inline form is used when either the name or the xmlRep attribute is missing; the
            // element itself is handed to the BusinessProcess constructor.
            BusinessProcess bp = new BusinessProcess(componentRoot);
            String name = null;
            // Determine a unique name for the business process
            {
                // Tries the process's own name first and then numbered copies until no process of
                // the same type has that name.
                int copyNum = 1;
                while(name == null)
                {
                    String proposedName = null;
                    if(copyNum <= 1)
                    {
                        proposedName = bp.getName();
                    }
                    else
                    {
                        // Numbering starts at 2; for example if Review and Copy (2) of Review both
                        // exist with the same type, the loop settles on Copy (3) of Review.
                        proposedName = "Copy (" + copyNum + ") of " + bp.getName();
                    }

                    // The lookup is limited to processes of the same type, so the same name under
                    // a different type is not a clash.
                    ObjectList<BusinessProcess> sameProcesses = BusinessProcess.select().where(
                            (BusinessProcess.TYPE.isEqualTo(bp.getType())).and(BusinessProcess.NAME.isEqualTo(proposedName))).execute();
                    if(sameProcesses.isEmpty())
                    {
                        name = proposedName;
                    }
                    else
                    {
                        copyNum++;
                    }
                }
            }
            // The chosen name is written into the process so the description and the stored
            // process agree.
            bp.setName(name);
            boolean isNew = true;
            result.add(new BusinessProcessDescription(bp, name, "Business Process/Workflow", isNew));
            return;
        }

        // In the serialized form the name comes from the outer attribute and is not checked for
        // clashes.
        String name = componentRoot.getAttribute(XML_ATTRIBUTE_NAME).getValue();
        String xmlRep = componentRoot.getAttribute(XML_ATTRIBUTE_XMLREP).getValue();
        // The xmlRep string is parsed into its own document before the process is built from it.
        BusinessProcess bp = new BusinessProcess(new XMLDocument(xmlRep));

        result.add(new BusinessProcessDescription(bp, name, "BusinessProcess/Workflow", true));
    }

    /**
     * Builds a ConfigurableDescription for one component element: the recursive processNode
     * creates the component and its nested components, update children become property updates and
     * eventConfigs children become event configuration descriptions.
     */
    private void processComponent(List<String> errors, ArrayList<ComponentDescription> result, Element componentRoot) throws NoParentFound, InvalidXMLException
    {
        String typeName = componentRoot.getAttribute(XML_ATTRIBUTE_TYPE).getValue();
        String ref = componentRoot.getAttribute(XML_ATTRIBUTE_REF).getValue();
        String isBase = componentRoot.getAttribute(XML_ATTRIBUTE_BASE).getValue();
        // isNew runs before the ref and type null check and may throw NoParentFound, which ends
        // the whole deserialize call.
        boolean isNew = isNew(ref, typeName);

        if (ref != null && typeName != null)
        {
            List<String> processNodeErrors = new ArrayList<String>();
            boolean nodeHasError = false;
            // Errors from the recursive walk are kept in a local list first, so the code can tell
            // whether the walk produced anything at all.
            ArrayList<Configurable> subcomponents = processNode(componentRoot, null, processNodeErrors);
            if(!processNodeErrors.isEmpty())
            {
                // A walk that reported errors and created no subcomponents marks the node as
                // failed outright.
                if(subcomponents.size() == 0 )
                {
                    nodeHasError = true;
                }
                errors.addAll(processNodeErrors); 
            }
            
            ArrayList<AdfConfiguredProperty> updates = new ArrayList<AdfConfiguredProperty>();
            List<ComponentDescription> eventConfigDescriptions = new ArrayList<ComponentDescription>();

            // Only direct children are read here; update elements nested deeper are not collected.
            for (Element child : componentRoot.getChildren())
            {
                if (child.getName().equals("update"))
                {
                    String name = child.getAttribute("name").getValue();
                    String value = child.getAttribute("value").getValue();
                    String type = child.getAttribute("type").getValue();

                    if (value.equals("null")) continue;

                    if(!SystemProperties.SQL_ACCESS_ENABLED && isImplProperty(type, name)) {
                        _isImplPropFound = true;
                        continue;
                    }

                    AdfConfiguredProperty property = AdfConfiguredProperty.DEFINITION.newInstance();
                    property.setValue(value);
                    property.setName(name);
                    property.setRef(child.getAttribute("ref").getValue());
                    property.setComponentType(child.getAttribute("type").getValue());
                    updates.add(property);
                }
                // Passing false means no duplicate check against existing event configurations and
                // an empty control label for each one.
                if (child.getName().equals("eventConfigs"))
                {
                     processEventConfiguration(eventConfigDescriptions, child, false);
                }
            }
            // Attribute properties in the updates are checked against their business object;
            // failures land in the shared errors list.
            validateConfiguredProperties(updates, errors);
          
            // Because errors is shared, any earlier error in the document also stops this
            // description from being added.
            if(!nodeHasError && errors.isEmpty()){
                ConfigurableDescription description = new ConfigurableDescription(ref, typeName, isNew, subcomponents, updates, _componentsToRestore, _componentsToRemove, eventConfigDescriptions, _isImplPropFound);
                description.setBase(Boolean.valueOf(isBase));
                result.add(description);
            }
        }
        else
        {
            // Reached when the type or ref attribute gives null.
            throw new InvalidXMLException(Message.CORRUPTED_XML_NO_REF_OF_TYPE_DETECTED);
        }
    }

    /**
     * Finds or creates the Branding with the element's UUID, fills it from the element's name and
     * value children and adds a BrandingDescription.
     */
    private void processBranding(ArrayList<ComponentDescription> result, Element componentRoot) throws InvalidXMLException
    {
        String UUID = componentRoot.getAttribute(Branding.UU_ID.getName()).getValue();
        String brandingType = componentRoot.getAttribute(XML_ATTRIBUTE_TYPE).getValue();  
        Branding branding = null;
        boolean isNew = false;
        
        // The UUID is the only identity check, so a branding with the same name but a different
        // UUID is created as new.
        Expression whereClause = (Branding.UU_ID.isEqualTo(UUID));
        List<Branding> brandings = Branding.DEFINITION.select().where(whereClause).execute();
        if(brandings.isEmpty()) {
            isNew = true;
            branding = Branding.DEFINITION.newInstance();
            branding.setType(brandingType);
            branding.setUuId(UUID);
        }
        else  branding = brandings.get(0);

        HashMap<String, String> map = new HashMap<String, String>();
        List<Element> properties = componentRoot.getChildren();

        // Every child is treated as a property; a repeated name keeps the value of the last one.
        for (Element property : properties) {
            String name = property.getAttribute(XML_ATTRIBUTE_NAME).getValue();
            String value = property.getAttribute(XML_ATTRIBUTE_VALUE).getValue();
            map.put(name, value);
        }

        //Fills in the branding information
        branding.fromXML(map);
        // The description uses the name the branding has after fromXML has filled it in.
        result.add(new BrandingDescription(branding, branding.getName(), "branding", isNew));
    }
    
    /**
     * Rebuilds a batch upload definition from its serialized xmlRep string, reusing an existing
     * definition with the same name and replacing its settings and columns.
     */
    private void processBatchUploadDefinition(ArrayList<ComponentDescription> result, Element componentRoot) throws InvalidXMLException
    {
        String xmlRep = componentRoot.getAttribute(XML_ATTRIBUTE_XMLREP).getValue();
        XMLDocument serializedBatchUploadDefinition = new XMLDocument(xmlRep);
        Element serializedBatchUploadDefinitionRoot = serializedBatchUploadDefinition.getRoot();
        
        // The attribute names are taken from the model's attribute definitions, so the export and
        // import share the same names.
        String definitionName = serializedBatchUploadDefinitionRoot.getAttribute(BatchUploadDefinition.DEFINITION_NAME.getName()).getValue();
        boolean isNew = false;
        
        List<BatchUploadDefinition> definitions = BatchUploadDefinition.DEFINITION.select().where(
                BatchUploadDefinition.DEFINITION_NAME.isEqualTo(definitionName)).execute();
        BatchUploadDefinition definition = null;
        // The match is by definition name only; the first match is reused and updated in place.
        if(definitions.isEmpty()) {
            isNew = true;
            definition = BatchUploadDefinition.DEFINITION.newInstance();
        } else {
            definition = definitions.get(0);
        }

        definition.setDefinitionName(definitionName);
        definition.setDefinitionType(serializedBatchUploadDefinitionRoot.getAttribute(BatchUploadDefinition.DEFINITION_TYPE.getName()).getValue());
        definition.setObjectClassName(serializedBatchUploadDefinitionRoot.getAttribute(BatchUploadDefinition.OBJECT_CLASS_NAME.getName()).getValue());
        // Boolean flags use Boolean.parseBoolean, so any value but true, in any case, becomes
        // false rather than failing.
        definition.setSkipRequiredFieldsValidation(Boolean.parseBoolean(serializedBatchUploadDefinitionRoot.getAttribute(BatchUploadDefinition.SKIP_REQUIRED_FIELDS_VALIDATION.getName()).getValue()));
        definition.setPositional(Boolean.parseBoolean(serializedBatchUploadDefinitionRoot.getAttribute(BatchUploadDefinition.POSITIONAL.getName()).getValue()));
        definition.setFixedWidth(Boolean.parseBoolean(serializedBatchUploadDefinitionRoot.getAttribute(BatchUploadDefinition.FIXED_WIDTH.getName()).getValue()));
        // Double.parseDouble and the Integer.parseInt calls below throw NumberFormatException on
        // empty or non-numeric text, which ends the whole deserialize call.
        definition.setRecordState(Double.parseDouble(serializedBatchUploadDefinitionRoot.getAttribute(BatchUploadDefinition.RECORD_STATE.getName()).getValue()));
        definition.setAutoCreateParentEntities(Boolean.parseBoolean(serializedBatchUploadDefinitionRoot.getAttribute(BatchUploadDefinition.AUTO_CREATE_PARENT_ENTITIES.getName()).getValue()));
        
        // The two download settings are optional; when absent, a reused definition keeps its
        // previous values and a new one keeps its defaults.
        if (serializedBatchUploadDefinitionRoot.hasAttribute(BatchUploadDefinition.DOWNLOAD_CURRENCY.getName())) {
            definition.setDownloadCurrency(Boolean.parseBoolean(serializedBatchUploadDefinitionRoot.getAttribute(BatchUploadDefinition.DOWNLOAD_CURRENCY.getName()).getValue()));
        }
        
        if (serializedBatchUploadDefinitionRoot.hasAttribute(BatchUploadDefinition.DOWNLOAD_REFERENCE.getName())) {
            definition.setDownloadReference(serializedBatchUploadDefinitionRoot.getAttribute(BatchUploadDefinition.DOWNLOAD_REFERENCE.getName()).getValue());
        }
        
        // Existing columns are dropped first so the imported list replaces them instead of adding
        // to them.
        definition.removeAllColumnDefinitions();
        // Every child of the serialized root is read as a column, regardless of its element name.
        for (Element columnElement : serializedBatchUploadDefinitionRoot.getChildren()) {
            BatchUploadColumnDefinition column = BatchUploadColumnDefinition.DEFINITION.newInstance();
            column.setAttributeName(columnElement.getAttribute(BatchUploadColumnDefinition.ATTRIBUTE_NAME.getName()).getValue());
            column.setColumnLabel(columnElement.getAttribute(BatchUploadColumnDefinition.COLUMN_LABEL.getName()).getValue());
            // Position and width must be integers; for example a column at position 3 with width
            // 10 is stored as 3 and 10.
            column.setColumnPosition(Integer.parseInt(columnElement.getAttribute(BatchUploadColumnDefinition.COLUMN_POSITION.getName()).getValue()));
            column.setColumnWidth(Integer.parseInt(columnElement.getAttribute(BatchUploadColumnDefinition.COLUMN_WIDTH.getName()).getValue()));
            column.setColumnUsage(columnElement.getAttribute(BatchUploadColumnDefinition.COLUMN_USAGE.getName()).getValue());
            definition.addColumnDefinition(column);
        }
        
        result.add(new BatchUploadDefinitionDescription(definition, definitionName, "Batch Upload Definition", isNew));

    }

    /**
     * Recursively turns a component element and its nested component elements into Configurable
     * instances, returning them in pre-order: this element's instance, if one was created,
     * followed by each child's results in document order.
     */
    private ArrayList<Configurable> processNode(Element element, Configurable parent, List<String> errors) throws NoParentFound
    {
        ArrayList<Configurable> res = new ArrayList<Configurable>();
        String typeName = element.getAttribute(XML_ATTRIBUTE_TYPE).getValue();
        String ref = element.getAttribute(XML_ATTRIBUTE_REF).getValue();
        String isBase = element.getAttribute(XML_ATTRIBUTE_BASE).getValue();

        if (parent != null)
        {
            // The ref of a nested component is its parent's ref plus more dotted parts; if the
            // last dot lies beyond the given parent's ref, the real parent is deeper and is looked
            // up again.
            int lastDotPos = ref.lastIndexOf('.');
            // For example parent ref Claim.form1 has length 11 and child ref Claim.form1.grp.ctl
            // has its last dot at 15, so 15 > 11 triggers the lookup.
            if (lastDotPos > parent.getRef().length())
            {
                // In that example realParentRef is Claim.form1.grp, looked up as a controlGroup
                // because the child is a control.
                String realParentRef = ref.substring(0,lastDotPos);

                // the ref names a deeper parent than the one passed in, so look it up
                if (typeName.equals("controlGroup"))
                {
                    parent = getExistingComponent(realParentRef, "form");
                }
                else if (typeName.equals("control"))
                {
                    parent = getExistingComponent(realParentRef, "controlGroup");
                }
                else if (typeName.equals("column"))
                {
                    parent = getExistingComponent(realParentRef, "table");
                }
            }
        }
        else if (typeName.equals("subModule"))
        {
            // A top-level subModule takes its module from the first dotted part of its ref; a ref
            // without a dot makes substring throw StringIndexOutOfBoundsException.
            parent = getExistingComponent(ref.substring(0, ref.indexOf('.')), "module");
        }

        Configurable configurableInstance = null;
                
        // Base components, other than queries, are looked up rather than built; nothing is added
        // to res for them, and getExistingComponent returns null for types it does not handle,
        // such as control or attribute.
        if (isBase.equalsIgnoreCase("true") && !typeName.equals("query"))
        {
            //we don't want to create any new attributes for these, just find the existing one in the system
            //using the ref.
            configurableInstance = getExistingComponent(ref, typeName);
        }
        else
        {
            // Form and table types get registry-entry factories (see getFactory); the properties
            // set below shape the instance the factory then creates.
            ConfigurableFactory factory = getFactory(typeName, ref);

            //apply all properties inside the element to the factory
            for (Element child : element.getChildren())
            {
                if (child.getName().equals("property"))
                {
                    String name = child.getAttribute("name").getValue();
                    String value = child.getAttribute("value").getValue();

                    // Skips unset values, and skips none for the three validation properties only;
                    // && binds tighter than ||, so none is only skipped for those names.
                    if (value.equals("null") || (name.equalsIgnoreCase("validationReferenceCategory")  || name.equalsIgnoreCase("validationSql") || name.equalsIgnoreCase("validationValues")) && value.equalsIgnoreCase("none")) continue;
                    
                    // The impl check uses the element's own type name as it appears in the
                    // document.
                    if(!SystemProperties.SQL_ACCESS_ENABLED && isImplProperty(typeName, name)) {
                            _isImplPropFound = true;
                            continue;
                    }

                    AdfConfiguredProperty property = AdfConfiguredProperty.DEFINITION.newInstance();
                    property.setValue(value);
                    property.setName(name);
                    property.setRef(ref);
                    factory.setProperty(property);
                }
            }
    
            if (typeName.equals("attribute") && parent == null)
            {
                // Attributes without a parent are created on the business object named by their ref
                configurableInstance = factory.newInstance(AdfConfiguredProperty.extractBusinessObjectDefinition(ref));
            }
            else if (parent instanceof TableRegistryEntry)
            {
                // When the parent is a registry entry, the child is created against the table or
                // form that entry builds.
                configurableInstance = factory.newInstance(((TableRegistryEntry) parent).createTable());
            }
            else if (parent instanceof FormRegistryEntry)
            {
                configurableInstance = factory.newInstance(((FormRegistryEntry) parent).createForm());
            }
            else
            {
                // Any other parent, including null or a base lookup that found nothing, is passed
                // to the factory as it is.
                configurableInstance = factory.newInstance(parent);
            }
            // Added before the type checks below so a business object is returned even when it is
            // not registered; an invalid attribute is removed again further down.
            res.add(configurableInstance);
            
            // this is a special case, where a top level business object is being imported and it needs
            // to be registered with the metadata manager.  if the same name for the BO as the one 
            // being imported already exists then we won't register the incoming BO.  the registered
            // BOs are tracked so they can be removed again if the import fails.
            if ( configurableInstance instanceof BusinessObjectDefinition )
            {
                // The loop compares refs, not names, against every type the MetadataManager knows.
                BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>)configurableInstance;
                MetadataManager metadataManager = MetadataManager.getInstance();
                boolean shouldRegister = true;
                
                // look for an already registered type with the same ref
                for( Type type : metadataManager.getTypes() )
                {
                  if ( type.getRef().equals( bod.getRef() ) )
                  {
                      // The existing type is recorded for restoring and the incoming definition is
                      // left unregistered.
                      _componentsToRestore.put(type.getRef(), (BusinessObjectDefinition<? extends Persistent>) type);
                      shouldRegister = false;
                      break;
                  }
                }
                
                if (shouldRegister)
                {
                    // if there is not a BO with same name then we can register it.
                    _componentsToRemove.put(bod.getRef(), bod);
                    // Registering makes the new business object visible to lookups later in the
                    // same import, such as fetchBOD for its forms and attributes.
                    metadataManager.addType(bod);
                    
                    // Insert, edit and delete actions are registered for the new business object.
                    DataActionManager dataActionMgr = DataActionManager.getDataActionManager(bod);
                    dataActionMgr.registerDataAction(InsertAction.class);
                    dataActionMgr.registerDataAction(EditAction.class);
                    dataActionMgr.registerDataAction(DeleteAction.class);
                }
            }
            else if ( configurableInstance instanceof AttributeDefinition )
            {
                // The parent is cast to a business object definition; without a parent the
                // business object comes from the attribute's ref.
                AttributeDefinition attributeDefinition = (AttributeDefinition)configurableInstance;
                BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) parent;
                if (bod == null)
                {
                    bod = AdfConfiguredProperty.extractBusinessObjectDefinition(ref);
                }
                
                try {
                    
                    // Validation uses the property values the factory collected above; an
                    // attribute already defined on the business object is validated but not added
                    // again.
                    attributeDefinition.validateAttribute(attributeDefinition, factory.getValuesByProperty(), Message.ATTRIBUTE, false);
                    if (!bod.isAttributeDefined(attributeDefinition.getName())) {
                        bod.addAttribute(attributeDefinition);
                    } 
                } catch(ValidationException e) {
                    // we should not register invalid attributes 
                    errors.add(e.getMessage());
                    // Only the returned list is changed; the attribute was never added because
                    // validation threw before addAttribute.
                    res.remove(configurableInstance);
                }

            }
        }

        // Children are processed even for base lookups, with the found component, or null, as
        // their parent.
        for (Element child : element.getChildren())
        {
            if (child.getName().equals("component"))
            {
                try {
                    // An RMRuntimeException in one child subtree is turned into an error message
                    // so sibling components are still processed; NoParentFound still propagates.
                    res.addAll(processNode(child, configurableInstance, errors));
                } catch(RMRuntimeException e)
                {
                  errors.add(e.getMessage());
                }
            }
        }

        // May be empty, for example for a base component with no non-base children;
        // processComponent treats empty plus errors as failure.
        return res;
    }

    /**
     * Maps export type names to factory names: form becomes formRegistryEntry, table becomes
     * tableRegistryEntry, and every other type, including query, is passed through unchanged.
     */
    private ConfigurableFactory getFactory(String componentType, String ref)
    {
        ConfigurableFactory factory = null;
        if (componentType.equals("query"))
        {
            factory = ConfigurableFactory.getFactory(componentType, ref);
        }
        else if (componentType.equals( "form"))
        {
            factory = ConfigurableFactory.getFactory("formRegistryEntry", ref);
        }
        else if (componentType.equals("table"))
        {
            factory = ConfigurableFactory.getFactory("tableRegistryEntry", ref);
        }
        else
        {
            factory = ConfigurableFactory.getFactory(componentType, ref);
        }
        return factory;
    }

    /**
     * Decides whether a component would be new in the target system by looking for an existing one
     * of the same ref, using a different lookup per type; types not listed below count as new.
     */
    private boolean isNew (String ref, String type) throws NoParentFound
    {
        // The default role is taken from the first role reporting isDefault; only the subModule
        // branch uses it.
        Role defaultRole = null;
        final ApplicationSecurityManager appSecurityManager = Application.getInstance().getSecurityManager();
        
        Collection<Role> roles = GroupManager.getInstance().getRoles();
        for (Role role : roles) {
            if (role.isDefault()) {
                defaultRole = role;
                break;
            }
        }

        try{
            // For business objects, NoParentFound means the business object does not exist yet and
            // is caught as the normal case; for the other types below it propagates to the caller.
            if (type.equals("businessObject")){
                return getExistingComponent(ref, type)==null;
            }
        } catch (NoParentFound npf){ //this is thrown from extractBusinessObjectDefinition, this is the normal path if the BO is not in the system
            return true;
        }

        if (type.equals("form"))
        {
            //is there already an existing form registry entry for this ref?
            if (getExistingComponent(ref, type) != null) return false;

            //is there already an existing registry entry for the group being imported under?
            Group currentGroup = getGroupOrRole(_groupToImportUnder.getRef());
            // The business object is found from the form ref; the group then builds its own
            // instances of forms for that business object, whose refs start with the business
            // object's ref and a dot.
            BusinessObjectDefinition<? extends Persistent> bod = fetchBOD(ref);
            // Both the group's built instances and its form registry entries are checked; a match
            // in either means the form exists for this group.
            Collection instances = currentGroup.createInstances(bod, bod.getRef() + ".", "form");

            // For example ref Claim.main matching a form the import group builds gives false.
            if (isFromCollection(instances, ref)) return false;
            instances = currentGroup.getFormRegistryEntries(bod);
            return !isFromCollection(instances, ref);
        }
        else if (type.equals("table"))
        {
            //is there already an existing table registry entry for this ref?
            if (getExistingComponent(ref, type) != null) return false;
            Group currentGroup = getGroupOrRole(_groupToImportUnder.getRef());           
            BusinessObjectDefinition<? extends Persistent> bod = fetchBOD(ref);
            Collection instances = currentGroup.createInstances(bod, bod.getRef() + ".", "table");
                        
            if (isFromCollection(instances, ref)) return false;
            
            instances = currentGroup.getTableRegistryEntries(bod);
            return !isFromCollection(instances, ref);
        }
        else if (type.equals("query"))
        {
            // A query ref without a dot is a system-wide query, checked against the system group's
            // queries.
            int dotPos = ref.lastIndexOf('.');
            // For example ref AllOpen is looked up among the system group's queries, while
            // Claim.AllOpen is looked up among the import group's queries for business object
            // Claim.
            if (dotPos == -1) return !isFromCollection(SystemGroup.getInstance().getQueries(), ref);

            String parentBORef = ref.substring(0, dotPos);
            BusinessObjectDefinition<Persistent> bo = (BusinessObjectDefinition<Persistent>) getExistingComponent(parentBORef, "businessObject");
            
            return !isFromCollection(getGroupOrRole(_groupToImportUnder.getRef()).getQueries( bo), ref);
        }
        else if (type.equals("subModule"))
        {
            // The module ref is everything before the last dot; the default role builds that
            // module's submodule instances, which are searched by ref.
            String parentBORef = ref.substring(0, ref.lastIndexOf('.'));
            ModuleWithSubModules module = (ModuleWithSubModules) getExistingComponent(parentBORef, "module");

            // Relies on a default role existing and on the found module being a
            // ModuleWithSubModules.
            Collection instances = defaultRole.createInstances(module, module.getRef() + ".", "subModule");
            return !isFromCollection(instances, ref);
        }
        else if (type.equals("attribute"))
        {
            // Attribute refs split at the last dot into business object and attribute name; for
            // example Claim.amount checks attribute amount on Claim.
            String parentBORef = ref.substring(0, ref.lastIndexOf('.'));
            BusinessObjectDefinition<Persistent> bo = (BusinessObjectDefinition<Persistent>) getExistingComponent(parentBORef, "businessObject");

            // New when the business object does not yet define an attribute of that name.
            return !bo.isAttributeDefined(ref.substring(ref.lastIndexOf('.') + 1));
        }
        else if (type.equals("action"))
        {
            // Action refs also split at the last dot into business object and action.
            String parentBORef = ref.substring(0, ref.lastIndexOf('.'));
            BusinessObjectDefinition<Persistent> bo = (BusinessObjectDefinition<Persistent>) getExistingComponent(parentBORef, "businessObject");
            Group group = getGroupOrRole(_groupToImportUnder.getRef());
            // Data actions are looked up as seen by the import group, so the security manager is
            // switched to that group first.
            appSecurityManager.setGroup(group);
            
            //look up the data actions as seen by the group being imported under
            boolean isNew = !isFromCollection(bo.getDataActions(), ref);
            // The manager is put back to its assigned groups before returning, so later lookups
            // are not limited to the import group.
            appSecurityManager.revertToAssignedGroups();
            return isNew;
        }
        return true;
    }

    /**
     * Linear search by exact ref; each element is cast to Configurable, so the collection must
     * hold only Configurable objects.
     */
    private boolean isFromCollection(Collection elems, String ref)
    {
        for (Object elem : elems)
        {
            if (((Configurable)elem).getRef().equals(ref)) return true;
        }
        return false;
    }

    /**
     * Finds an existing table, form, module, control group or business object by ref; every other
     * type, or a ref with no match, gives null, while a business object that cannot be found
     * throws NoParentFound.
     */
    private Configurable getExistingComponent(String ref, String type) throws NoParentFound
    {
        Configurable component = null;

        if (type.equals ("table"))
        {
            BusinessObjectDefinition<? extends Persistent> bod = fetchBOD(ref);

            TableManager tableManager = TableManager.getTableManager(bod);
            for (Object tre : tableManager.getRegistry())
            {
                TableRegistryEntry entry = (TableRegistryEntry)tre;
                if (entry.getRef().equals(ref))
                {
                    // Returns the table built by the matching registry entry, not the entry
                    // itself.
                    component = entry.createTable();
                    break;
                }
            }
        }
        else if (type.equals ("form"))
        {
            BusinessObjectDefinition<? extends Persistent> bod = fetchBOD(ref);

            FormManager formManager = FormManager.getFormManager(bod);
            for (Object fre : formManager.getRegistry())
            {
                FormRegistryEntry entry = (FormRegistryEntry) fre;
                if (entry.getRef().equals(ref))
                {
                    component = entry.createForm();
                    break;
                }
            }
        }
        else if (type.equals("module"))
        {
            for (Module module : ApplicationWithModules.getInstanceWithModules().getModules())
            {
                if (module.getRef().equals(ref))
                {
                    component = module;
                    break;
                }
            }
        }
        else if (type.equals("controlGroup"))
        {
            BusinessObjectDefinition<? extends Persistent> bod = fetchBOD(ref);

            FormManager formManager = FormManager.getFormManager(bod);
            // For example ref Claim.main.Details names group Details on form Claim.main.
            String ctrlGroupName = ref.substring(ref.lastIndexOf('.') + 1);

            for (Object fre : formManager.getRegistry())
            {
                FormRegistryEntry entry = (FormRegistryEntry) fre;
                // The form's ref is everything before the last dot of the control group's ref.
                if (entry.getRef().equals(ref.substring(0, ref.lastIndexOf('.'))))
                {
                    BaseForm baseForm = entry.createForm();
                    // The group is found by its name wrapped in a Message and cast to
                    // CollapsableControlGroup; no match is reported if the form has no such group.
                    component = (CollapsableControlGroup)baseForm.getGroup(new Message(ctrlGroupName));
                    break;
                }
            }
        }
        else if (type.equals("businessObject"))
        {
            // Unlike the other branches this one does not return null on a miss, since fetchBOD
            // throws instead.
            BusinessObjectDefinition<? extends Persistent> bod = fetchBOD(ref);
            component = bod;
        }

        return component;
    }

    /**
     * Resolves a ref to a group or role through the shared GroupManager.
     */
    private Group getGroupOrRole(String ref)
    {
        return GroupManager.getInstance().getGroupOrRole(ref);
    }

    /**
     * Turns the runtime failure of finding the business object behind a ref into the checked
     * NoParentFound that callers declare.
     */
    private BusinessObjectDefinition<? extends Persistent> fetchBOD(String ref) throws NoParentFound
    {
        try
        {
            return AdfConfiguredProperty.extractBusinessObjectDefinition(ref);
        }
        catch (RMRuntimeException ex)
        {
            // The original exception is kept as the cause.
            throw new NoParentFound(ex);
        }
    }

    // Check Impl property
    private boolean isImplProperty(String type, String propName) {
       // Matches exact, case-sensitive type and property names; any other type or property gives
       // false, so it is kept.
       if (type.equals("businessObject") && (propName.equals("displayImpl") || propName.equals("treeDisplayImpl")) ) {
                return true;
       }
       if (type.equals("attribute") && (propName.equals("setterImpl") || propName.equals("getterImpl")) ) {
                return true;
       }
       if (type.equals("formRegistryEntry") && propName.equals("impl") ) {
                return true;
       }
       if (type.equals("control") && (propName.equals("impl") || propName.equals("onChangeImpl") 
           || propName.equals("onSetImpl") || propName.equals("onValidateImpl")) ) {
                return true;
       }
       if (type.equals("action") && propName.equals("impl") ) {
                return true;
       }
       return false;
    }
    
    /**
     * Adds one EventConfigDescription per child of an eventConfigs element, but only when
     * importing under the default role; with isFormImport set, each entry is checked against
     * existing event configurations of the import group and given a control label.
     */
    private void processEventConfiguration( List<ComponentDescription> result, Element node, boolean isFormImport)
    {
        int childcount = node.getChildCount();

        boolean isNew = true;
        
        // Under any other role nothing is added and only a warning is logged; no error reaches the
        // caller.
        if (!_groupToImportUnder.getRef().equalsIgnoreCase("Roles.Root.Default")) 
        {
               s_log.warn( "Event configurations were not imported since the role under which we are trying to import is not the default role");
               return;
        }
        
        String controlLabel = "";
        
        // Children are read by index, and each one is assumed to be an event configuration
        // element.
        for (int i=0; i < childcount; i++) 
        {              
            isNew = true;
            Element eventConfigElement = node.getChild(i);
            // The EventConfig object is built from the whole element; ref and event type are also
            // read directly for the duplicate check and the label.
            EventConfig eventConfig = EventConfig.fromXML(eventConfigElement);
            
            String eventConfigRef = eventConfigElement.getAttribute(EventConfig.REF.getName()).getValue();
            String eventTypeCode = eventConfigElement.getAttribute(EventConfig.EVENT_TYPE.getName()).getValue();

            // Only the top-level eventConfigs branch passes true; from processComponent every
            // entry stays new with an empty label.
            if (isFormImport)
            {
                Expression where = (EventConfig.REF.isEqualTo(eventConfigRef)).and(
                        EventConfig.EVENT_TYPE.isEqualTo(eventTypeCode)).and(
                        EventConfig.group().id().isEqualTo(_groupToImportUnder.getId()));

                AttributeQuery countQuery = EventConfig.selectCount().where(where);
                // A count above zero for the same ref, event type and import group marks the entry
                // as already present.
                Integer count = (Integer) countQuery.execute().get(0);
                if (count > 0)
                {
                    isNew = false;
                }

                // Keeps the ref up to and including its last dot and adds the name attribute; for
                // example ref Claim.main.amount with name Amount gives Claim.main.Amount, and a
                // ref without a dot gives just the name.
                controlLabel = eventConfigRef.substring(0, eventConfigRef.lastIndexOf(".") + 1)
                        + eventConfigElement.getAttribute("name").getValue();
            }
            
            Message eventType = EventConfig.getEventType(eventTypeCode); 
            // The description label joins the translated event configuration text and the
            // translated event type.
            result.add(new EventConfigDescription(eventConfig, controlLabel, MessageAdministration.EVENT_CONFIGURATION.getTranslatedText()+" - "+eventType.getTranslatedText(), isNew));
        }
    }
    
    /**
     * Checks attribute properties against their business objects: first all properties for one
     * attribute ref are gathered into one factory, then each attribute is validated as a whole.
     * Properties of other component types are ignored, and every failure is added to errors.
     */
    private void validateConfiguredProperties(List<AdfConfiguredProperty> propertyList,  List<String> errors){
        
        Map<String, ConfigurableFactory> attributeMap = new HashMap<String, ConfigurableFactory>();
        
        for(AdfConfiguredProperty property: propertyList){
            try{ 
                
                // Grouping by ref lets several properties of the same attribute be validated
                // together instead of one at a time.
                if("attribute".equals(property.getComponentType())){
                    ConfigurableFactory factory = attributeMap.get(property.getRef());
                    if(factory == null){
                        factory = getFactory("attribute", property.getRef());
                        attributeMap.put(property.getRef(), factory);
                    }
                    
                    // setProperty may already reject a property; any exception is kept only as its
                    // message.
                    factory.setProperty(property);
                }             
                
            } catch(Exception ex){
                // Catching Exception here means one bad property does not stop the rest from being
                // gathered.
                errors.add(ex.getMessage());
            }
            
        }
        
        // since errors contains all the initial errors here we need to check again
        if(!errors.isEmpty()){
            // The check also sees errors from before this call, so validation is skipped whenever
            // any error is already known.
            return;
        }
        
        Iterator<String> keyIt = attributeMap.keySet().iterator();

        while(keyIt.hasNext()) {
            try{
                String ref = keyIt.next();
                ConfigurableFactory factory = attributeMap.get(ref);
                AttributeDefinition attributeDefinition = null;
                
                // The attribute name is everything after the first dot; for example Claim.amount
                // gives amount, and A.B.c gives B.c.
                int index = ref.indexOf('.');
                String attrName = ref.substring(index + 1);
                
                BusinessObjectDefinition bod = null;
                
                try{
                    // When the business object cannot be found, the attribute is skipped with a
                    // warning rather than reported as an error.
                    bod = AdfConfiguredProperty.extractBusinessObjectDefinition(ref);
                } catch(RMRuntimeException rex){
                    s_log.warn("Couldn't find a business object from '"+ref+"'. Attribute validation is not performed.");
                    continue;
                }

                // An attribute the business object already defines is validated in its current
                // form, while a new one is built by the factory for that business object.
                if(bod.isAttributeDefined(attrName)){
                    // if it is already exists attribute get it from the bod
                    attributeDefinition = (AttributeDefinition) bod.getAttribute(attrName);
                } else {
                    // if it is new in import environment create it
                    attributeDefinition = (AttributeDefinition)factory.newInstance(bod);
                } 
                
                // Only ValidationException is caught here; other exceptions from newInstance or
                // validation leave the method.
                attributeDefinition.validateAttribute(attributeDefinition, factory.getValuesByProperty(), Message.ATTRIBUTE, false);
            } catch(ValidationException ex){
                errors.add(ex.getMessage());
            }
        }

    }

}

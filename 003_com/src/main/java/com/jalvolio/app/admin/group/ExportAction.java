/*
 * Turns the object on the current form, or the rows selected in the current table, into an XML
 * document rooted at "components" and hands it to the client as a download. actionPerformed picks
 * an export method from the form or table type. Each export method builds its document and ends in
 * the static doExport(XMLDocument, String), which encodes it and queues a DownloadFileCommand. For
 * configurable components, the exported settings come from an AdfGroup reloaded from persistence;
 * getEntriesByLevel and insertNodeOfEentries (or the same steps inlined in doExport) nest them
 * under component elements by how deep their dotted ref is. resetState turns the action on or off
 * for the current form or selection, and _group, fixed at construction, picks whose configuration
 * is exported.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionTable;
import com.jalvolio.app.admin.bpm.BusinessProcessForm;
import com.jalvolio.app.admin.bpm.BusinessProcessTable;
import com.jalvolio.app.admin.bpm.WorkflowTable;
import com.jalvolio.app.admin.sqlquery.SQLQueryNode;
import com.jalvolio.app.branding.BrandingForm;
import com.jalvolio.app.branding.BrandingTable;
import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.EventConfig;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.DownloadFileCommand;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableRowInterval;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Data action that exports groups, business processes, batch upload definitions, brandings and
 * configurable components, from either a form or a table selection.
 */
@SuppressWarnings("serial")
public class ExportAction extends DataAction
{

   /** the logger */ 
   private static final Logger s_log = Logger.getLogger(ExportAction.class.getName());
   
   /**
    * Group to export.
    */
   private Group _group;
   
   
   /**
    * Constructs an new ExportAction.
    */
   public ExportAction() {
      // The (Group) cast is required: a bare null would match both the Group and the
      // BusinessObjectDefinition constructor and fail to compile.
      this((Group)null);
   }

   /**
    * Constructs an new ExportAction.
    */
   public ExportAction(Group group) {
      // The two trailing flags are passed through unchanged to DataAction, the same as in the
      // business object constructor.
      super(Message.EXPORT,
            Message.EXPORT_COMPONENT,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "export"),
            true,
            true);
      // May be null. getAdfGroup and doBusinessObjectExport call methods on it, except for a
      // top-level query, where SystemGroup replaces it.
      _group = group;
   }
   
   /**
    * Constructs an new ExportAction.
    * 
    * @param bod        the business object definition
    */
   public ExportAction(BusinessObjectDefinition<? extends Persistent> bod) {
      // This constructor does not set _group, so it stays null.
      super(bod,
            Message.EXPORT,
            bod.getDescription(),
            BaseImage.getImage(ResourcePath.IMAGE_ICON,
                               "export"),
            true,
            true);
   }

   /**
    * A query whose ref has no dot is read from SystemGroup's configuration instead of the given
    * group. For example, "orders" of type "query" uses SystemGroup, while "orders.total" uses the
    * passed group.
    */
   private AdfGroup getAdfGroup(Configurable configurable, Group group){
      String ref = configurable.getRef();
      if(configurable.getComponentType().equals("query") && !ref.contains(".")){
         group = SystemGroup.getInstance();
      }
      // The group is refreshed before use so the export shows the persisted settings. A
      // PersistenceException is rethrown unchecked and stops the export.
      AdfGroup adfGroup = group.getAdfGroup();
      try {
         adfGroup.refresh();
      } catch (PersistenceException e) {
         throw new RMRuntimeException(e);
      }
      return adfGroup;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // A form, when present, takes precedence over a table; the table is only looked at when
      // there is no form.
      BaseForm form = getForm();
      BaseTable table = getTable();
      if (form != null){
         // A single-element list lets form exports reuse the same collection-based export methods
         // as table selections.
         ArrayList<Persistent> exportables = new ArrayList<Persistent>(1);
         exportables.add(form.getObject());
         // The instanceof checks run in order and the first match wins, so a form that matches a
         // specific type never reaches the generic ConfigurableForm branch further down.
         if (form instanceof GroupForm) {
            doGroupExport(exportables);
         }else if (form instanceof BusinessProcessForm) {
            doProcessExport(exportables);
         }else if (form instanceof BatchUploadDefinitionForm) {
            doBatchUploadDefinitionExport(exportables);
         }else if (form instanceof BrandingForm){
            doBrandingExport(exportables);
         }else if (form instanceof QueryForm) {
            ConfigurableForm confForm = (ConfigurableForm)form;
            Configurable object = confForm.getConfigurable();
            AdfGroup adfGroup = this.getAdfGroup(object, _group);
            // Non-base queries export their configured overrides like any configurable. Base ones
            // are cast to ObjectQuery and export the query's own exportable properties.
            if (!object.isBase()) {
               doExport(object, adfGroup);
            } else {
               doObjectQueryExport((ObjectQuery) object, adfGroup);
            }
         }else if (form instanceof BusinessObjectForm){
            BusinessObjectForm businessObjectForm = (BusinessObjectForm)form;
            BusinessObjectDefinition<?> object = (BusinessObjectDefinition<?>)businessObjectForm.getConfigurable();
            // Receives the raw _group rather than an AdfGroup, because doBusinessObjectExport
            // resolves and refreshes the group itself.
            doBusinessObjectExport(object,_group);
         }else if (form instanceof ConfigurableForm){
            ConfigurableForm confForm = (ConfigurableForm)form;
            Configurable object = confForm.getConfigurable();
            AdfGroup adfGroup = this.getAdfGroup(object, _group);
            doExport(object, adfGroup);
         }else{
            // An unknown form type produces an error dialog naming the form class, and nothing is
            // downloaded.
            new MessageDialog(Message.ERROR,
                              Message.DON_T_KNOW_HOW_TO_EXPORT_FROM_OBJECTS.args(form.getClass().getName()),
                              Buttons.OK).setVisible(true);
            return;
         }
      }else if (table != null){

         // Both interval ends are inclusive. Selecting rows 2–4 and 7 gives intervals [2,4] and
         // [7,7] and exports rows 2, 3, 4 and 7 in that order.
         ArrayList<Persistent> exportables = new ArrayList<Persistent>();
         
         for(TableRowInterval tableRowInterval : table.getSelectionIntervals()){
            for(int i = tableRowInterval.getFirstRow(); i <= tableRowInterval.getLastRow(); i++){
                  exportables.add(table.getObject(i));
            }
         }

         if (table instanceof GroupTable){

            doGroupExport(exportables);
            
         }else if (table instanceof BusinessProcessTable || table instanceof WorkflowTable){

            // Workflow tables are handled by the business process export, so each selected row is
            // expected to be a BusinessProcess.
            doProcessExport(exportables);
            
         }else if (table instanceof BatchUploadDefinitionTable){

            doBatchUploadDefinitionExport(exportables);
         }else if (table instanceof BrandingTable){

            doBrandingExport(exportables);
            
         }else{
            // Any other table type produces an error dialog naming the table class.
            new MessageDialog(Message.ERROR,
                              Message.DON_T_KNOW_HOW_TO_EXPORT_FROM_OBJECTS.args(table.getClass().getName()),
                              Buttons.OK).setVisible(true);
         }

      }
   }
   
   private void doBrandingExport(ArrayList<Persistent> exportables){
      // Returns early on an empty selection, because getName reads the first element.
      if (exportables.isEmpty()) return;

      com.jalvolio.xml.XMLDocument doc =BrandingUtility.doBrandingExport(exportables);
      // The branding utility may return null; in that case no file is offered.
      if(doc!=null){
         doExport(doc,getName(exportables) );
      }
   }

   
   @Override
   public void resetState() {
      BaseForm form = getForm();
      BaseTable table = getTable();
      if (form != null) {
         // Forms that are not configurable forms keep the action enabled.
         boolean enabled = true;
         if (form instanceof ConfigurableForm){
            ConfigurableForm confForm = (ConfigurableForm)form;
            Configurable object = confForm.getConfigurable();
            // some of the forms are not support the export action.
            enabled =  object instanceof BusinessObjectDefinition ||
            		            object instanceof BaseTable ||
            		            object instanceof AttributeDefinition ||
            		            object instanceof DataAction ||
            		            object instanceof SubModule ||
            		            object instanceof BaseForm ||
            		            (object instanceof ObjectQuery && (confForm.getRoot() instanceof QueryNode || confForm.getRoot() instanceof SQLQueryNode));
            // Row-level security and security forms are always disabled, whatever their
            // configurable is.
            enabled = (confForm instanceof RowLevelSecurityForm) || (confForm instanceof SecurityForm) ? false : enabled;
         }
         setEnabled(enabled);
      } else if (table != null) {
        // In table mode the action is shown and enabled only while at least one row is selected.
        if(!isVisible()) setVisible(true);
        setEnabled(table.getSelectionCount() > 0);
      }
    }
   
   
   /**
    * Returns the matching non-update settings grouped by depth below ref. As a side effect, update
    * settings are added straight to componentRootNode as "update" elements and are left out of the
    * result.
    */
   private static  ArrayList<ArrayList<AdfConfiguredProperty>> getEntriesByLevel(String ref, AdfGroup adfGroup, Element componentRootNode, boolean attributeComponent){
      ArrayList<ArrayList<AdfConfiguredProperty>> entriesByLevel = new ArrayList<ArrayList<AdfConfiguredProperty>>(5);
      for (AdfConfiguredProperty configured : adfGroup.getConfiguredProperties()) {
         // With attributeComponent true, only "attribute" settings are kept; with false, every
         // other component type is kept.
         if (attributeComponent ? !configured.getComponentType().equals("attribute") : configured.getComponentType().equals("attribute")) continue;
         // Keeps a ref equal to ref or starting with ref plus a dot. With ref "a", the refs "a"
         // and "a.b" pass, but "ab" does not.
         if (!configured.getRef().equals(ref) && configured.getRef().indexOf(ref + ".") != 0) continue;
         if (configured.isUpdate()) {
            Element node = new Element("update");
            node.setAttribute("name", configured.getName());
            node.setAttribute("ref", configured.getRef());
            node.setAttribute("value", configured.getValue());
            node.setAttribute("type", configured.getComponentType());
            componentRootNode.addChild(node);
            continue;
         }
         // Depth comes from the ref suffix. "a" gives suffix "", which splits to one part, so
         // level 0. "a.b" gives ".b", which splits to ["", "b"], so level 1. "a.b.c" goes to level
         // 2.
         String[] parts = configured.getRef().substring(ref.length()).split("\\.");
         // Adds empty levels up to the needed depth so that index parts.length - 1 exists. The
         // initial capacity of 5 is not a limit.
         if (parts.length > entriesByLevel.size()) {
            for (int i = entriesByLevel.size(); i < parts.length; i++) {
               entriesByLevel.add(new ArrayList<AdfConfiguredProperty>());
            }
         }
         entriesByLevel.get(parts.length - 1).add(configured);
      }
      
      return entriesByLevel;
   }
   
   
   
   /**
    * Levels are processed from shallowest to deepest, so a parent's component element already
    * exists when its children's properties arrive. nodesByRef maps each ref to its element and
    * starts with the root ref.
    */
   private static void insertNodeOfEentries(String ref, ArrayList<ArrayList<AdfConfiguredProperty>> entriesByLevel, Element componentRootNode){
      HashMap<String, Element> nodesByRef = new HashMap<String, Element>();
      nodesByRef.put(ref, componentRootNode);
      
      for (ArrayList<AdfConfiguredProperty> entries : entriesByLevel) {
         for (AdfConfiguredProperty entry : entries) {
            String entryRef = entry.getRef();
            // Concatenating with "" turns a null value into the text "null" instead of failing.
            String value = "" + entry.getValue();
            // For the mapping setting, every "+" is written as "%2B".
            if (entry.getName().equals(AttributeDefinition.MAPPING.toString())) value = value.replace("+", "%2B");
            // build the property node
            Element node = new Element("property");
            node.setAttribute("name", entry.getName());
            node.setAttribute("value", value);
            // find the insert point
            Element insertPoint = nodesByRef.get(entryRef);
            if (insertPoint == null) {
               // create any missing items
               // the parent is the ref up until the last '.'
               int pos = entryRef.lastIndexOf('.');
               // An entry reaching this line always contains a dot: a ref equal to ref finds the
               // seeded root, and every other ref starts with ref plus a dot.
               String parentRef = entryRef.substring(0, pos);
               Element parentNode = nodesByRef.get(parentRef);
               // If the parent ref has no element (for example, "a.b" has no settings of its own
               // when "a.b.c" is added), the new component is attached directly to the root
               // component.
               if (parentNode == null) parentNode = componentRootNode;
               insertPoint = new Element("component");
               insertPoint.setAttribute("ref", entryRef);
               insertPoint.setAttribute("type", entry.getComponentType());
               insertPoint.setAttribute("base", "false");
               parentNode.addChild(insertPoint);
               nodesByRef.put(entryRef, insertPoint);
            }
            // insert the property node
            insertPoint.addChild(node);
         }
      }
   }
   
   /**
    * Writes a fixed list of definition properties, then the attribute settings, then the other
    * settings, then the event configurations. All of these go inside the single root component
    * element.
    */
   protected void doBusinessObjectExport(BusinessObjectDefinition configurable,Group group){
      
      String ref = configurable.getRef();
      XMLDocument xmlDoc = new XMLDocument();
      Element root = xmlDoc.getRoot();
      root.setName("components");
      Element componentRootNode = new Element("component");
      root.addChild(componentRootNode);
      componentRootNode.setAttribute("ref", ref);
      componentRootNode.setAttribute("type", configurable.getComponentType());
      componentRootNode.setAttribute("base", "" + configurable.isBase());
      ArrayList<ConfigurableProperty> properties   = new ArrayList<ConfigurableProperty>();
      properties.add(Type.CLASS_NAME);
      properties.add(BusinessObjectDefinition.DISPLAY_IMPL);
      properties.add(Type.NAME);
      properties.add(BusinessObjectDefinition.PHYSICAL_DELETE);
      properties.add(BusinessObjectDefinition.PLURAL);
      properties.add(BusinessObjectDefinition.SEQUENCE_GENERATOR_TYPE);
      properties.add(BusinessObjectDefinition.SEQUENCE_GENERATOR_VALUE);
      properties.add(BusinessObjectDefinition.TABLE_MAPPING);
      properties.add(BusinessObjectDefinition.TREE_DISPLAY_IMPL);
      properties.add(BusinessObjectDefinition.DOWNLOAD_LIMIT);
      properties.add(BusinessObjectDefinition.ENABLE_TICKETS);
      for (ConfigurableProperty entry : properties) {
         // Definition properties whose value is null are left out of the export.
         if(configurable.getValue(entry) != null){
            Element node = new Element("property");
            String value = "" + configurable.getValue(entry);
            node.setAttribute("name", entry.getName());
            node.setAttribute("value", value);
            componentRootNode.addChild(node);
         }
      }


      // Same top-level-query rule as getAdfGroup.
      if(configurable.getComponentType().equals("query") && !ref.contains(".")){
        group = SystemGroup.getInstance();
      }
      AdfGroup adfGroup = group.getAdfGroup();
      try {
         adfGroup.refresh();
      } catch (PersistenceException e) {
         throw new RMRuntimeException(e);
      }
      
      // The attribute pass runs first, so attribute components come before other sub-components in
      // the file. Each pass builds its own ref-to-element map starting from the root.
      ArrayList<ArrayList<AdfConfiguredProperty>> entriesByLevelForAttribute = getEntriesByLevel(ref, adfGroup, componentRootNode, true);
      insertNodeOfEentries(ref,entriesByLevelForAttribute, componentRootNode);
      
      ArrayList<ArrayList<AdfConfiguredProperty>> entriesByLevelForOtherThanAttribute = getEntriesByLevel(ref, adfGroup, componentRootNode, false);
      insertNodeOfEentries(ref,entriesByLevelForOtherThanAttribute, componentRootNode);
      
      // Event configurations are looked up by ref alone (null configurable) and nested inside the
      // component element, not at root level.
      Element evenconfigs = EventConfig.doEventConfigurationExport(ref, adfGroup,null);
      if (evenconfigs != null && evenconfigs.getChildCount() > 0) {
         componentRootNode.addChild(evenconfigs);
      }
      // save the file
      String fileName = getCustomerName()+"."+configurable.getComponentType()+"."+configurable.getRef();
      // The file is named customer, type and ref with no timestamp, so repeated exports of one
      // definition get the same name.
      doExport(xmlDoc, fileName);
   }
   
   /**
    * Export the configuration of a configurable component.
    *
    * @param configurable the component to export
    * @param adfGroup     the group holding the configured properties
    */
   private void doExport(Configurable configurable, AdfGroup adfGroup){
      
      // Unlike the business object export, this applies one ref filter to all component types,
      // without separating attribute from non-attribute settings.
      String ref = configurable.getRef();
      XMLDocument xmlDoc = new XMLDocument();
      Element root = xmlDoc.getRoot();
      root.setName("components");
      Element componentRootNode = new Element("component");
      root.addChild(componentRootNode);
      componentRootNode.setAttribute("ref", ref);
      componentRootNode.setAttribute("type", configurable.getComponentType());
      componentRootNode.setAttribute("base", "" + configurable.isBase());
      ArrayList<ArrayList<AdfConfiguredProperty>> entriesByLevel = new ArrayList<ArrayList<AdfConfiguredProperty>>(5);
      for (AdfConfiguredProperty configured : adfGroup.getConfiguredProperties()) {
         // Only the ref itself or refs nested beneath it with a dot are exported.
         if (!configured.getRef().equals(ref) && configured.getRef().indexOf(ref + ".") != 0) continue;
         if (configured.isUpdate()) {
            Element node = new Element("update");
            node.setAttribute("name", configured.getName());
            node.setAttribute("ref", configured.getRef());
            node.setAttribute("value", configured.getValue());
            node.setAttribute("type", configured.getComponentType());
            componentRootNode.addChild(node);
            continue;
         }
         // Same depth rule as getEntriesByLevel: "a.b" under "a" goes to level 1.
         String[] parts = configured.getRef().substring(ref.length()).split("\\.");
         if (parts.length > entriesByLevel.size()) {
            for (int i = entriesByLevel.size(); i < parts.length; i++) {
               entriesByLevel.add(new ArrayList<AdfConfiguredProperty>());
            }
         }
         entriesByLevel.get(parts.length - 1).add(configured);
      }
      HashMap<String, Element> nodesByRef = new HashMap<String, Element>();
      nodesByRef.put(ref, componentRootNode);

      // Only configurables that are forms get their event configurations exported. These are added
      // as a sibling of the component element under the root.
      if(configurable instanceof BaseForm){
         Element eventConfigList = EventConfig.doEventConfigurationExport(ref, adfGroup,configurable);
         if (eventConfigList != null && eventConfigList.getChildCount() > 0) {
            root.addChild(eventConfigList);
         }
      }

      // The nesting below works the same way as insertNodeOfEentries: parents are found by cutting
      // the ref at its last dot, falling back to the root component.
      for (ArrayList<AdfConfiguredProperty> entries : entriesByLevel) {
         for (AdfConfiguredProperty entry : entries) {
            String entryRef = entry.getRef();
            String value = "" + entry.getValue();
            if (entry.getName().equals(AttributeDefinition.MAPPING.toString())) value = value.replace("+", "%2B");
            // build the property node
            Element node = new Element("property");
            node.setAttribute("name", entry.getName());
            node.setAttribute("value", value);
            // find the insert point
            Element insertPoint = nodesByRef.get(entryRef);
            if (insertPoint == null) {
               // create any missing items
               // the parent is the ref up until the last '.'
               int pos = entryRef.lastIndexOf('.');
               String parentRef = entryRef.substring(0, pos);
               Element parentNode = nodesByRef.get(parentRef);
               if (parentNode == null) parentNode = componentRootNode;
               insertPoint = new Element("component");
               insertPoint.setAttribute("ref", entryRef);
               insertPoint.setAttribute("type", entry.getComponentType());
               insertPoint.setAttribute("base", "false");
               parentNode.addChild(insertPoint);
               nodesByRef.put(entryRef, insertPoint);
            }
            // insert the property node
            insertPoint.addChild(node);
         }
      }
      // save the file
      String fileName = getCustomerName()+"."+configurable.getComponentType()+"."+configurable.getRef();
      // File name is customer, component type and ref.
      doExport(xmlDoc, fileName);

   }
   
   
   /**
    * Export the group data.
    *
    * @param exportables collection of groups have to export.
    */
   private void doGroupExport(Collection<Persistent> exportables){
      // Nothing is exported for an empty collection, which also keeps getName from reading an
      // empty collection.
      if (exportables.isEmpty()) return;
      
      XMLDocument xmlDoc = new XMLDocument();
      Element root = xmlDoc.getRoot();
      root.setName("components");
      String name = "";

      for (Persistent exportable : exportables) {
         Group group = (Group) exportable;
         name = group.getRef();
         Element node = new Element("group");
         root.addChild(node);
         node.setAttribute("name", name);
         // Each group's own XML form is stored as text in the xmlRep attribute, not as child
         // elements.
         node.setAttribute("xmlRep", group.toXML());
      }
      doExport(xmlDoc, getName(exportables));
   }
   
   /**
    * The byte count computed here is passed to the download command together with the stream and
    * the "text/xml" type. The client receives name plus ".xml".
    */
   public static void doExport(XMLDocument xmlDoc,  String name){

      byte[] bytes;
      try {
         // Encodes as UTF-8 and falls back to the platform default only if the runtime rejects
         // that encoding.
         bytes = xmlDoc.toXML().getBytes("UTF-8");
      } catch (UnsupportedEncodingException e) {
         s_log.error(e);
         bytes = xmlDoc.toXML().getBytes();
      }      
      int size = bytes.length;
      ByteArrayInputStream is = new ByteArrayInputStream(bytes);
      // The download is queued on the application rather than written directly, so it reaches the
      // client through the application's command handling.
      Application.getInstance().enqueueCommand(new DownloadFileCommand(is,"text/xml",name+".xml",size));
   }
   
   private void doProcessExport(List<Persistent> exportables){
      if (exportables.isEmpty()) return;

      com.jalvolio.xml.XMLDocument xmlDoc = new XMLDocument();
      com.jalvolio.xml.Element root = xmlDoc.getRoot();
      root.setName("components");

      for (Persistent exportable : exportables) {
         BusinessProcess process = (BusinessProcess)exportable;
         // Each process's own XML root element is placed directly under the shared "components"
         // root.
         root.addChild(process.toXML().getRoot());
      }

      doExport(xmlDoc,getName(exportables));
   }
   
   private void doBatchUploadDefinitionExport(Collection<Persistent> exportables){
      // Returns early on an empty list so getName never sees an empty collection.
      if (exportables.isEmpty()) return;
     
      XMLDocument xmlDoc = new XMLDocument();
      Element root = xmlDoc.getRoot();
      root.setName("components");
      String name = "";
      
      for (Persistent exportable : exportables) {
         BatchUploadDefinition definition = (BatchUploadDefinition) exportable;
         name = definition.getDefinitionName();
         Element node = new Element("batchUploadDefinition");
         root.addChild(node);
         node.setAttribute("name", name);
         // As with groups, each definition's XML is stored as text in the xmlRep attribute.
         node.setAttribute("xmlRep", definition.toXML());
      }
      doExport(xmlDoc,getName(exportables));
   }

   protected String getCustomerName(){
      // Without an application account, exports are named with "All" as the customer.
      if(Application.getInstance().getApplicationAccount()!=null){
         return  Application.getInstance().getApplicationAccount().getCompanyName();
      }
      return "All";
   }
   
   /**
    * Requires a non-empty collection, since iterator().next() throws on an empty one; every caller
    * checks this first. The type is taken from the first element only.
    */
   protected String getName(Collection<Persistent> exportables){
      String typeOfExport = "";
      String CustomerName=getCustomerName();
      Persistent persistentObject = exportables.iterator().next();
      if (persistentObject instanceof BatchUploadDefinition) {
         typeOfExport = BatchUploadDefinition.DEFINITION.getSimpleName();
      }else if (persistentObject instanceof Branding){
         typeOfExport = Branding.DEFINITION.getSimpleName();
      }else if (persistentObject instanceof BusinessProcess){
         typeOfExport = BusinessProcess.DEFINITION.getSimpleName();
      }else if(persistentObject instanceof Group){
         typeOfExport = ((Group)persistentObject).getTypeName();
      }
      // The millisecond timestamp keeps successive exports apart. An object of a type not listed
      // above leaves the middle segment empty, as in "All..<millis>".
      return CustomerName+"."+typeOfExport+"."+System.currentTimeMillis();
   }
   
   /**
    * Only settings whose ref exactly equals the query's ref are read, so sub-components are not
    * exported. The component is always marked as base.
    */
   private void doObjectQueryExport(ObjectQuery query, AdfGroup adfGroup) {
      String ref = query.getRef();
      XMLDocument xmlDoc = new XMLDocument();
      Element root = xmlDoc.getRoot();
      root.setName("components");
      Element componentRootNode = new Element("component");
      root.addChild(componentRootNode);
      componentRootNode.setAttribute("ref", ref);
      componentRootNode.setAttribute("type", query.getComponentType());
      componentRootNode.setAttribute("base", "true");
      
      HashMap<String, String> exportablePropsMap = query.getExportableProperties();
      Set <AdfConfiguredProperty> configuredProperties = adfGroup.getConfiguredProperties();
      for (AdfConfiguredProperty configured : configuredProperties) {
         if (!configured.getRef().equals(ref)) continue;
         if (configured.isUpdate()) {
            // Removing the key stops an updated setting from also appearing as a plain property
            // element.
            exportablePropsMap.remove(configured.getName());
            Element node = new Element("update");
            node.setAttribute("name", configured.getName());
            node.setAttribute("value", configured.getValue());
            node.setAttribute("ref", configured.getRef());
            node.setAttribute("type", configured.getComponentType());
            componentRootNode.addChild(node);
         }
      }
      Set <String> propKeys = exportablePropsMap.keySet();
      for (String key : propKeys) {
         Element node = new Element("property");
         node.setAttribute("name", key);
         node.setAttribute("value", exportablePropsMap.get(key));
         componentRootNode.addChild(node);
      }
      // The file name is just the query ref, with no customer prefix and no timestamp.
      doExport(xmlDoc, query.getRef());
   }

   /**
    * Keeps the export action out of the workflow action display.
    */
   @Override
   public boolean shouldDisplayAsWorkflowAction() {
      return false;
   }
}

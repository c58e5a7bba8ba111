/*
 * Edits a business object definition in the context of one security group, and also creates a new
 * custom business object from a database table. An existing definition shows its detail controls,
 * an attribute table and, for non-base objects, its table mapping and sequence generator settings.
 * A new definition builds attribute definitions from the columns of a chosen or newly created
 * table. On save it registers the type, its insert, edit and delete actions, a default form and a
 * default table, then commits and offers a metadata reload. Values are written through setValue,
 * which also updates the definition itself when it is non-base and the group is the default role.
 * A snapshot of original values, including top-level attributes, drives change detection and
 * configuration tracking records.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.component.TopLevelAttributesControl;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ColumnDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.TableDefinition;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.DefaultDatasetSecurityManager;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.SecurityProfile;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.DataActionManager;
import com.jalvolio.ui.app.FormRegistryEntry;
import com.jalvolio.ui.app.TableRegistryEntry;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ConfigurationCommentPromptDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.CustomForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.TableControlGroup;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;
import com.jalvolio.ui.table.BasicTable;
import com.jalvolio.ui.table.CustomTable;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.ui.util.SystemUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@SuppressWarnings("serial")
class BusinessObjectForm extends ConfigurableForm {
   /**
    * True only when the two-argument constructor builds a brand-new definition; addControls,
    * saveChanges, applyChanges and refresh all branch on it.
    */
   private boolean _new = false;
   /**
    * Set in addControls for existing non-base objects and reset after each save, this and the next
    * two fields hold the values saveChanges compares against to decide whether a metadata reload
    * prompt is needed.
    */
   private String _origTableMapping;
   private int _origSequenceGeneratorType;
   private String _origSequenceGeneratorValue;
   /**
    * Assigned only by the new-object constructor; holds the attribute preview table, which
    * doTableMappingChanged and addAttributes replace whenever the generated attributes change.
    */
   private TableControlGroup _attributes;
   private String _tableName;
   /**
    * Created only in the existing-object branch of addControls, so it stays null for new objects;
    * every use checks for null first.
    */
   private TopLevelAttributesControl _topLevelAttributes;
   /**
    * Stays null when editing the AdfGroup definition, which gets no attribute table, so change
    * detection and tracking check it before use.
    */
   private ConfigurableTable _attributeTable;
   
   /**
    * Builds the form for an existing definition; the AdfGroup definition gets read-only details
    * instead of an attribute table.
    */
   BusinessObjectForm(ConfigurableTreeNode root,Group group,final BusinessObjectDefinition<? extends Persistent> bod) {
      super(root,group,bod);
      // The AdfGroup definition is the only case without an attribute table and drill-down link.
      if(!bod.equals(AdfGroup.DEFINITION)) {
         _attributeTable = new AttributeTable(group,bod,true);
         addConfigurableTable(_attributeTable);
         // The attribute table does not prompt on its own; its trackings are gathered by
         // getTrackingsForUpdateConfiguration with this form's comment.
         _attributeTable.setShouldDisplayCommentPromptForTracking(false);
         // Drilling down leads to the tree's Attributes child, unless the object hides that node.
         if(!BusinessObjectNode.shouldHideAttributesNode(bod))
            setDrillParent(root.getChild(Message.ATTRIBUTES));
      }
      else {
         // Every control in the details group becomes read-only for the AdfGroup definition.
         Iterator formControls = getGroup(Message.BUSINESS_OBJECT_DETAILS).getControls().iterator();
         while(formControls.hasNext())
         {
            ((FormControl)formControls.next()).setEditable(false);
         }
      }
      
      final BusinessObjectDefinition bodToDelete = bod;
      // The delete button appears only for a non-base object, when the group is the default role
      // and the current user is a system administrator.
      if(getGroup().isRole() && getGroup().isDefault() && !bod.isBase() && Application.getInstance().isSystemAdministrator()) {
         final BaseButton delete = new BaseButton(Message.DELETE.append("..."));
         delete.setIconName("delete");
         delete.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
               doDeletePrompt(bodToDelete);
            }
         });
         addStandardDataAction(delete);
      }
      // Records the starting values, including the top-level attributes, so isChangeFound and the
      // tracking methods can compare against them later.
      initOrigValuesMapForTracking();
   }
   
   /**
    * Adds the top-level attributes value to the inherited snapshot; null is stored when the
    * control does not exist, which keeps later comparisons defined.
    */
   @Override
   protected void initOrigValuesMapForTracking(){
	   super.initOrigValuesMapForTracking();
	   Object topLevelAttributs = null;
	   if(_topLevelAttributes != null){
		   topLevelAttributs = _topLevelAttributes.getValue();
	   }
	   getOrigValuesMapForTracking().put(AttributeDefinition.TOP_LEVEL, topLevelAttributs);
	}
   
   /**
    * Selects tracking records for this object and its attributes. For a ref of "A.B", REF "A.B"
    * and "A.B.name" match, while "A.BC" does not, because the prefix includes the dot.
    */
   protected Expression getTrackingExpression(){
	   Expression trackingExpression =  ConfigurationTracking.COMPONENT_TYPE.isContainedIn(getComponentTypes());
	   if(getConfigurable()!=null){
		   Expression refExpression = ConfigurationTracking.REF.isEqualTo(getConfigurable().getRef()).
   		                           or(ConfigurationTracking.REF.startsWith(getConfigurable().getRef() + "."));
		   trackingExpression = trackingExpression.and(refExpression);	   
	   }
	   return trackingExpression;   
	}
   
   /**
    * Names of the attribute properties, allowed and editable, that the attribute table offers for
    * editing.
    */
   public List<String> getTablePropertyNames(){
	   List propNames = new ArrayList();
	   propNames.add(AttributeDefinition.ALLOWED.getName());
	   propNames.add(AttributeDefinition.EDITABLE.getName());
	   return propNames;
   }
   
   /**
    * The configurable's own component type plus "attribute", so attribute-level records are
    * included in getTrackingExpression.
    */
   private List<String> getComponentTypes(){
	   List componentTypes = new ArrayList();
	   componentTypes.add(getConfigurable().getComponentType());
	   componentTypes.add("attribute");
	   return componentTypes;
   }
   
   /**
    * First step of deletion: a confirmation dialog, then the comment prompt, then completeDelete.
    */
   private void doDeletePrompt(final BusinessObjectDefinition<? extends Persistent> bodToDelete) {
	   MessageDialog dialog = new MessageDialog(Message.CONFIRMATION,Message.ARE_YOU_SURE_YOU_WANT_TO_DELETE_OBJECTS.args(bodToDelete.getName()),Buttons.OK_CANCEL);
       dialog.addListener(new DialogListener() {
         public void dialogClosed(BaseDialog d) {
            // Deletion continues only after OK and while this form's comment-prompt flag is still
            // set; it clears the pending comment first.
            if(!d.isCanceled() && shouldDisplayCommentPromptForTracking()) {
            	setConfigurationCommentForTracking(null);
            	promptCommentDialogForDelete(bodToDelete);
            }
         }
      });
      dialog.setVisible(true);
   }
   
	// Asks for a configuration comment before deleting, when comment prompts are enabled
	private void promptCommentDialogForDelete(final BusinessObjectDefinition<? extends Persistent> bodToDelete){	  
		 // The global setting decides whether a comment dialog is shown at all.
		 if(ConfigurationCommentPromptDialog.shouldDisplayCommentPrompt()){
			final ConfigurationCommentPromptDialog promptDialog = new ConfigurationCommentPromptDialog();
			promptDialog.addListener(new DialogListener() {
            	public void dialogClosed(BaseDialog baseDialog) {
            		// Canceling the comment dialog abandons the delete.
            		if(!baseDialog.isCanceled())
            			completeDelete(bodToDelete, promptDialog.getEnteredText());
	                }
	            });
	            promptDialog.setVisible(true);
		    }
		    else{
            	// Without a prompt the delete runs with a null comment.
            	completeDelete(bodToDelete,null);
            }
	}

	// Runs the transactional delete and reports any failure
	private void completeDelete(BusinessObjectDefinition<? extends Persistent> bod, String configurationComment) {
		try {
			// Turns off further comment prompts for this form and stores the comment that doDelete
			// reads for its tracking record.
			setShouldDisplayCommentPromptForTracking(false);
			setConfigurationCommentForTracking(configurationComment);
			doDelete(bod);
		}
		catch (Exception e) {
			// Any failure from doDelete is shown to the user and logged, not rethrown.
			new ErrorDialog(e).setVisible(true);
            s_log.error(e);
		}
	}
   
	/**
	 * Removes the type from metadata and every group's settings, refreshes security, records a
	 * delete tracking entry, refreshes the tree and offers a metadata reload.
	 */
	@Transactional(propagation=Propagation.REQUIRED,rollbackFor=Throwable.class)
	private void doDelete(BusinessObjectDefinition<? extends Persistent> bodToDelete) {
            // The type is removed from the metadata manager before group settings are purged.
            MetadataManager.getInstance().removeType(bodToDelete);
            Iterator<Group> iter = GroupManager.getInstance().getGroupsAndRoles().iterator();
            while(iter.hasNext()) {
               Group group = iter.next();
               // Each group and role drops its settings under this object's ref and is committed
               // at once, one group at a time.
               group.delete(bodToDelete.getRef(),true);
               group.commit(false);
            }
            
            // Security profiles are rebuilt so no profile keeps rights on the removed type.
            SecurityProfile.refreshAll();
                        
            // This is the comment stored by completeDelete, or null when no prompt was shown.
            String configurationComment = BusinessObjectForm.this.getConfigurationCommentForTracking();
            try{
            	// A failure while writing the tracking record is logged only; the delete itself
            	// has already happened and stays in place.
            	ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingForConfiguration(getConfigurable(),getGroup().getAdfGroup(), configurationComment);
            	configurationTracking.setCategory(ConfigurationTracking.CATEGORY_DELETE);
            	configurationTracking.commit();
            }
            catch(Exception e){
            	s_log.error(e);
            }
            
            // Collapsing, expanding and selecting the parent node rebuilds its children, so the
            // deleted object's node disappears from the tree.
            AbstractTreeNode parentNode = getRoot().getParent();
            parentNode.setCollapsed();
            parentNode.setExpanded();
            parentNode.setSelected();
            // Yes reloads metadata at once; No only tells the user the change waits for a reload.
            // A reload failure shows an error dialog.
            MessageDialog dialog = new MessageDialog(
                  Message.CUSTOM_BUSINESS_OBJECT_DELETED,
                  Message.IN_ORDER_FOR_THESE_CHANGES_TO_BE_COMPLETED_METADATA_MUST_BE_RELOADED_UPDATED,
                  Buttons.YES_NO);
            dialog.addListener(new DialogListener(){
               public void dialogClosed(BaseDialog d) {
                  if(!d.isCanceled()) {
                     try {
                        SystemUtil.reload();
                        new MessageDialog(Message.METADATA_RELOADED,Message.METADATA_RELOAD_IS_COMPLETE,Buttons.OK).setVisible(true);
                     } catch(RMException e) {
                        new ErrorDialog(e).setVisible(true); return;
                     }
                  }
                  else {
                     new MessageDialog(Message.CUSTOM_BUSINESS_OBJECT_DELETED,Message.YOUR_CHANGES_HAVE_BEEN_SAVED_BUT_WILL_ONLY_TAKE_EFFECT_AFTER_METADATA_RELOADED,Buttons.OK).setVisible(true);
                  }
               }
            });
            dialog.setVisible(true);
	}
   
   /**
    * Builds the form for creating a new custom business object, which starts with an empty,
    * freshly created definition.
    */
   BusinessObjectForm(ConfigurableTreeNode root,Group group) {
      super(root,group,BusinessObjectDefinition.createCustomBusinessObjectDefinition(),false,false,false,false,false);
      _new = true;
      // An empty preview table is shown until a table mapping provides attributes.
      AttributePreviewTable attributeTable = new AttributePreviewTable(group,(BusinessObjectDefinition)getConfigurable());
      _attributes = new TableControlGroup(this,Message.ATTRIBUTES_TO_BE_ADDED_LATER,attributeTable);
	  _attributeTable = attributeTable;
	  _attributeTable.setShouldDisplayCommentPromptForTracking(false);
      // _attributes must be set before addControls, because the new-object branch calls
      // doTableMappingChanged, which rebuilds that group's table.
      addControls();
      addGroup(_attributes);
   }

   /**
    * Lists the properties this form may change; the two display implementation properties are
    * added only for system administrators.
    */
   protected List<ConfigurableProperty> getEditableProperties() {
      ArrayList<ConfigurableProperty> properties = new ArrayList<ConfigurableProperty>();
      properties.add(BusinessObjectDefinition.ALLOWED);
      properties.add(Type.CLASS_NAME);
      properties.add(Type.NAME);
      properties.add(BusinessObjectDefinition.PLURAL);
      properties.add(BusinessObjectDefinition.DOWNLOAD_LIMIT);
      properties.add(BusinessObjectDefinition.ENABLE_TICKETS);
      properties.add(BusinessObjectDefinition.TABLE_MAPPING);
      properties.add(BusinessObjectDefinition.SEQUENCE_GENERATOR_TYPE);
      properties.add(BusinessObjectDefinition.SEQUENCE_GENERATOR_VALUE);
      properties.add(BusinessObjectDefinition.INSERTABLE);
      properties.add(BusinessObjectDefinition.DELETABLE);
      properties.add(BusinessObjectDefinition.UPDATABLE);
      properties.add(BusinessObjectDefinition.PHYSICAL_DELETE);
      properties.add(BusinessObjectDefinition.UNIQUE_ATTRIBUTES);
      // Membership is tested by the literal role ref string of the system administrator role.
      if(Application.getInstance().getApplicationUser().getRoleRefs().contains("Roles.Root.System Administrator")) {
        properties.add(BusinessObjectDefinition.DISPLAY_IMPL);
        properties.add(BusinessObjectDefinition.TREE_DISPLAY_IMPL);
      }
      return properties;
   }
   
   /**
    * Reports a change if the inherited controls, the attribute table or the top-level attribute
    * selection differ from the snapshot.
    */
   protected boolean isChangeFound(){
	   boolean changeFoundForTopLevelAttrs = false;
	   if(_topLevelAttributes!=null){
		   if(!ObjectUtil.equals(getOrigValuesMapForTracking().get(AttributeDefinition.TOP_LEVEL),_topLevelAttributes.getValue())){
			   changeFoundForTopLevelAttrs = true;
		   }
	   }
	   // A missing attribute table or top-level control counts as unchanged.
	   return (super.isChangeFound() || (_attributeTable != null && _attributeTable.isChangesFound()) || changeFoundForTopLevelAttrs);
   }
   
  
   /**
    * Adds attribute-table trackings and, when the top-level selection changed, one extra tracking
    * for that property.
    */
   @Override
    protected List<ConfigurationTracking> getTrackingsForUpdateConfiguration(){
	    List configurationTrackingsList = super.getTrackingsForUpdateConfiguration();
	    if(_attributeTable != null){
	    	// The attribute table's records carry the same comment the user gave for this form.
	    	_attributeTable.setConfigurationCommentForTracking(getConfigurationCommentForTracking());
	    	configurationTrackingsList.addAll(_attributeTable.getTrackingsForUpdateConfiguration());
	    }
	   
	    if(_topLevelAttributes!=null){
	    	if(!ObjectUtil.equals(getOrigValuesMapForTracking().get(AttributeDefinition.TOP_LEVEL),_topLevelAttributes.getValue())){
	    		Object origValue = null;
	    	// Empty lists are recorded as null. For example, an original of [] and a current value
	    	// of [x] produce a tracking from null to [x].
	    	if(getOrigValuesMapForTracking().get(AttributeDefinition.TOP_LEVEL) !=null && !((List)getOrigValuesMapForTracking().get(AttributeDefinition.TOP_LEVEL)).isEmpty()){
		 	   origValue = getOrigValuesMapForTracking().get(AttributeDefinition.TOP_LEVEL);
		    }
	    	Object currentValue = null;
	        if(_topLevelAttributes.getValue()!=null && !((List)_topLevelAttributes.getValue()).isEmpty()){
		 	   currentValue = _topLevelAttributes.getValue();
		    }
	    	ConfigurationTracking tracking = ConfigurationTracking.createTrackingForUpdateConfiguration(getConfigurable(),getGroup().getAdfGroup(), getConfigurationCommentForTracking(),
	    			origValue, currentValue,AttributeDefinition.TOP_LEVEL);
	    	configurationTrackingsList.add(tracking);
	    	}
      }
	   return configurationTrackingsList;
   }

   @SuppressWarnings("unchecked")
   @Override
   protected void addControls() {
      final BusinessObjectDefinition bod = (BusinessObjectDefinition) getConfigurable();
      addGroup(Message.BUSINESS_OBJECT_DETAILS,2);
      if(_new) {
         // New objects may only be created from the default role; any other group fails here.
         if(!getGroup().isRole() || !getGroup().isDefault())
            throw new RMRuntimeException();
         addControl(getControl(bod,Type.NAME));
         getControl(bod,Type.NAME).setRequired(true);
         addControl(getControl(bod,BusinessObjectDefinition.SEQUENCE_GENERATOR_TYPE));
         getControl(bod,BusinessObjectDefinition.SEQUENCE_GENERATOR_TYPE).setRequired(true);
         addControl(getControl(bod,BusinessObjectDefinition.PLURAL));
         getControl(bod,BusinessObjectDefinition.PLURAL).setRequired(true);
         addControl(getControl(bod,BusinessObjectDefinition.DOWNLOAD_LIMIT));
         //TODO We need to get default value properties, for download limit, instead of hard code the value to 10000 in here.
         getControl(bod,BusinessObjectDefinition.DOWNLOAD_LIMIT).setValue(10000);
         addControl(getControl(bod,BusinessObjectDefinition.SEQUENCE_GENERATOR_VALUE));
         getControl(bod,BusinessObjectDefinition.SEQUENCE_GENERATOR_VALUE).setRequired(true);
         getControl(bod,BusinessObjectDefinition.SEQUENCE_GENERATOR_VALUE).setNullText(Message.AUTOMATIC);
         addControl(getControl(bod,BusinessObjectDefinition.TABLE_MAPPING));
         addControl(getControl(bod,BusinessObjectDefinition.ALLOWED));
         // New objects are always allowed, and the user cannot change that.
         getControl(bod,BusinessObjectDefinition.ALLOWED).setValue(true);
         getControl(bod,BusinessObjectDefinition.ALLOWED).setEditable(false);
         addControl(getControl(bod,Type.CLASS_NAME));
         getControl(bod,Type.CLASS_NAME).setEditable(false);
         startNewRow();
         addControl(getControl(bod,BusinessObjectDefinition.INSERTABLE));
         getControl(bod,BusinessObjectDefinition.INSERTABLE).setValue(true);
         addControl(getControl(bod,BusinessObjectDefinition.DELETABLE));
         getControl(bod,BusinessObjectDefinition.DELETABLE).setValue(true);
         addControl(getControl(bod,BusinessObjectDefinition.UPDATABLE));
         getControl(bod,BusinessObjectDefinition.UPDATABLE).setValue(true);
         addControl(getControl(bod,BusinessObjectDefinition.PHYSICAL_DELETE));
         // The table mapping control gets a trailing button that opens the create-table dialog,
         // and every selection change reruns doTableMappingChanged.
         FormControl tableMapping = getControl(bod,BusinessObjectDefinition.TABLE_MAPPING);
         final BaseButton addColumn = new BaseButton(Message.NEW.append("..."));
         addColumn.setToolTipText(MessageAdministration.ADD_A_NEW_TABLE_TO_THE_DATABASE.getUnTranslatedText());
         addColumn.addActionListener(new BaseActionListener(){
            public void actionPerformed(ActionEvent e) {
               createNewTable();
            }
         });
         tableMapping.setTrailer(addColumn);
         tableMapping.setNullText(Message.SELECT);
         tableMapping.addActionListener(new BaseActionListener(){
            public void actionPerformed(ActionEvent e) {
               doTableMappingChanged();
            }
         });
         // Runs once at build time so the sequence controls and the preview match the initial
         // mapping value.
         doTableMappingChanged();
      }
      else {
        addControl(getControl(bod,Type.NAME));
        if(Application.getInstance().getApplicationUser().getRoleRefs().contains("Roles.Root.System Administrator"))
            addControl(getControl(bod,BusinessObjectDefinition.DISPLAY_IMPL));
        addControl(getControl(bod,BusinessObjectDefinition.PLURAL));
        // Replace a missing or non-positive download limit with the default
        FormControl downloadLimitControl = getControl(bod,BusinessObjectDefinition.DOWNLOAD_LIMIT);
        // Uses getDownloadLimit, so for example a stored value of 0 is shown as 10000.
        downloadLimitControl.setValue(getDownloadLimit(downloadLimitControl.getValue()));    
        addControl(downloadLimitControl);
        if(Application.getInstance().getApplicationUser().getRoleRefs().contains("Roles.Root.System Administrator"))
            addControl(getControl(bod,BusinessObjectDefinition.TREE_DISPLAY_IMPL));
        // The selection shows every attribute that this group flags as top level.
        _topLevelAttributes = new TopLevelAttributesControl(bod);
        ArrayList value = new ArrayList();
        for(Attribute attribute: (ArrayList<Attribute>)bod.getAttributes()){
        	AttributeDefinition attributeDef = (AttributeDefinition)attribute;
        	if(isTopLevelAttributeForThisGroup(attributeDef))
        		value.add(attribute);
        }
        _topLevelAttributes.setValue(value);
        // Base objects show only unique attributes and the top-level selection; their mapping and
        // sequence settings stay hidden.
        if(bod.isBase()) {
        	addControl(getControl(bod,BusinessObjectDefinition.UNIQUE_ATTRIBUTES));
        	addControl(_topLevelAttributes);
        }
        else {
           // Non-base objects also show the read-only class name, mapping, sequence settings and
           // physical delete.
           startNewRow();
           addControl(getControl(bod,Type.CLASS_NAME));
           getControl(bod,Type.CLASS_NAME).setEditable(false);
           startNewRow();
           addControl(getControl(bod,BusinessObjectDefinition.TABLE_MAPPING));            
           addControl(getControl(bod,BusinessObjectDefinition.SEQUENCE_GENERATOR_TYPE));
           addControl(getControl(bod,BusinessObjectDefinition.UNIQUE_ATTRIBUTES));
		   addControl(_topLevelAttributes);
           addControl(getControl(bod,BusinessObjectDefinition.SEQUENCE_GENERATOR_VALUE));   
		   addControl(getControl(bod,BusinessObjectDefinition.PHYSICAL_DELETE));
         // Lock down physical delete, table mapping and the sequence generator settings outside the default role
         if(!getGroup().isRole() || !getGroup().isDefault()) {
		   getControl(bod,BusinessObjectDefinition.PHYSICAL_DELETE).setEditable(false);
            getControl(bod,BusinessObjectDefinition.SEQUENCE_GENERATOR_TYPE).setEditable(false);
            getControl(bod,BusinessObjectDefinition.SEQUENCE_GENERATOR_VALUE).setEditable(false);
            getControl(bod,BusinessObjectDefinition.TABLE_MAPPING).setEditable(false);
         }
            
         // The original values are captured after the controls are built; saveChanges compares
         // them with the saved values.
         _origTableMapping = bod.getTableMapping();
         _origSequenceGeneratorType = (Integer)bod.getSequenceGeneratorType();
         _origSequenceGeneratorValue = bod.getSequenceGeneratorValue();
        }
      }
      // The tickets option is added in every mode, on its own row.
      startNewRow();
      addControl(getControl(bod,BusinessObjectDefinition.ENABLE_TICKETS));
   }

    /**
     * Returns the given download limit if it is a positive number, otherwise the default limit.
     */
    private int getDownloadLimit(Object downloadLimit) {
        // Returns the limit when it parses to a positive number and 10000 otherwise.
        int limit = 0;
        
        try {
            // String.valueOf turns null into "null", which fails to parse. So null, "abc" and "-5"
            // all end at 10000, while "500" returns 500.
            limit = Integer.parseInt(String.valueOf(downloadLimit));
        } catch (NumberFormatException e) {}
        
        if (limit > 0) {
            return limit;
        }
        
        //TODO We need to get default value properties, for download limit, instead of hard code the value to 10000 in here.
        return 10000;
    }

    /**
     * Opens the create-table dialog, prefilled with the simple class name of the definition.
     */
    private void createNewTable() {
      final BusinessObjectDefinition bod = (BusinessObjectDefinition) getConfigurable();
      // Takes the text after the last dot. "a.b.Order" gives "Order", and a name without a dot is
      // kept whole, since lastIndexOf returns -1.
      String className = bod.getClassName().substring(bod.getClassName().lastIndexOf(".")+1);
      BaseForm createNewTableForm= new CreateNewTableForm(className);
      CreateNewTableDialog formDialog = new CreateNewTableDialog(bod,createNewTableForm,Buttons.OK_CANCEL,true);
      formDialog.setVisible(true);
      // The size and title are set after the dialog is made visible.
      formDialog.setHeight(200);
      formDialog.setTitle("Create new Table"); 
   }
   /**
    * Rebuilds the generated attributes and sequence controls whenever the table mapping selection
    * changes.
    */
   private void doTableMappingChanged() {
      final BusinessObjectDefinition bod = (BusinessObjectDefinition) getConfigurable();
      // Attributes from any earlier mapping are dropped first, so none survive a change of table.
      bod.removeAllAttributes();
      final String tableMapping = (String)getControl(bod,BusinessObjectDefinition.TABLE_MAPPING).getValue();
      // With no mapping, the preview is emptied and the sequence controls are disabled and reset.
      if(tableMapping == null) {
         // Wipe out the sequence if deselected.
         _attributes.removeAllControls();
         AttributePreviewTable attributeTable = new AttributePreviewTable(getGroup(),bod);
         _attributes.setTable(attributeTable);
         _attributes.setRestored();
         _attributes.setTitle(Message.AUTO_GENERATED_ATTRIBUTES_YOU_WILL_BE_ABLE_TO_EDIT_THESE_LATER);
         getControl(bod,BusinessObjectDefinition.SEQUENCE_GENERATOR_TYPE).setEditable(false);
         getControl(bod,BusinessObjectDefinition.SEQUENCE_GENERATOR_VALUE).setEditable(false);
         // The sequence generator type goes back to 0 and its value is cleared.
         getControl(bod,BusinessObjectDefinition.SEQUENCE_GENERATOR_TYPE).setValue(0);
         getControl(bod,BusinessObjectDefinition.SEQUENCE_GENERATOR_VALUE).setValue(null);
      }
      else {
         getControl(bod,BusinessObjectDefinition.SEQUENCE_GENERATOR_TYPE).setEditable(true);
         getControl(bod,BusinessObjectDefinition.SEQUENCE_GENERATOR_VALUE).setEditable(true);
         // The user chooses between generating attributes for all columns and generating only the
         // key columns.
         MessageDialog prompt = new MessageDialog(Message.TABLE_MAPPING_CHANGED,Message.WOULD_YOU_LIKE_TO_AUTO_GENERATE_ATTRIBUTES_FOR_THIS_TABLE,Buttons.YES_NO);
         prompt.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
               // When the prompt is canceled, only key columns become attributes.
               if(d.isCanceled()) {
                  _attributes.removeAllControls();
                  AttributePreviewTable attributeTable = new AttributePreviewTable(getGroup(),bod);
                  _attributes.setTable(attributeTable);
                  _attributes.setRestored();
                  _attributes.setTitle(Message.AUTO_GENERATED_ATTRIBUTES_YOU_WILL_BE_ABLE_TO_EDIT_THESE_LATER);
                  addAttributes(tableMapping,false);
               }
               else {
                  // All columns become attributes.
                  addAttributes(tableMapping,true);
                  Integer seqGenType = (Integer)getControl(bod,BusinessObjectDefinition.SEQUENCE_GENERATOR_TYPE).getValue();
                  // For sequence generator type 0 with no value yet, the value defaults to the
                  // table name plus "_SEQ", e.g. ORDERS becomes ORDERS_SEQ.
                  if(seqGenType != null && seqGenType == 0) {
                     if(getControl(bod,BusinessObjectDefinition.SEQUENCE_GENERATOR_VALUE).getValue() == null) {
                        getControl(bod,BusinessObjectDefinition.SEQUENCE_GENERATOR_VALUE).setValue(tableMapping+"_SEQ");
                     }
                  }
               }
            }
         });
         prompt.setVisible(true);
      }
   }

   /**
    * Checks the download limit before the inherited validation.
    */
   public void validateControls() throws ValidationException {
      final BusinessObjectDefinition bod = (BusinessObjectDefinition) getConfigurable();
      int downloadLimit = 0;
      //Checking the download limit only when it has a value; a missing value is rejected.
      if(getControl(bod,BusinessObjectDefinition.DOWNLOAD_LIMIT).getValue()!=null){
      try {
          downloadLimit = Integer.parseInt(getControl(bod,
                  BusinessObjectDefinition.DOWNLOAD_LIMIT).getValue().toString());
          // 25000 passes and 25001 fails as over the maximum. 0 and -2 are rejected as invalid, -1
          // and 1 are accepted, and non-numeric text is rejected.
          if (downloadLimit > 25000) {
              throw new ValidationException(
                      MessageAdministration.EXCEEDING_THE_MAXIMUM_VALUE_OF_OOTB_DOWNLOAD_LIMIT);
          } else if (downloadLimit == 0 || downloadLimit < -1) {
              throw new ValidationException(Message.IS_NOT_A_VALID.args(
                      downloadLimit + "",
                      BusinessObjectDefinition.DOWNLOAD_LIMIT));
          }
      } catch (NumberFormatException numberFormatException) {
          throw new ValidationException(Message.IS_NOT_A_VALID.args(
                  downloadLimit + "",
                  BusinessObjectDefinition.DOWNLOAD_LIMIT));
      }
      // The inherited validation runs only once the download limit has passed.
      super.validateControls();
      }else{
          throw new ValidationException(MessageAdministration.PLEASE_ENTER_A_VALID_DOWNLOAD_LIMIT);          
      }
   }

   @SuppressWarnings("unchecked")
   private void addAttributes(String tableName,boolean generateAllAttributes) {
      final BusinessObjectDefinition bod = (BusinessObjectDefinition) getConfigurable();
      bod.removeAllAttributes();
      TableDefinition tableDefn = MetadataManager.getInstance().getTable(tableName);
      int numColumns = tableDefn.getColumnCount();
      for(int i=0;i<numColumns;i++) {
         ColumnDefinition column = tableDefn.getColumn(i);
         // With generateAllAttributes false, only key columns are kept; the other columns are
         // skipped.
         if(generateAllAttributes || column.isPartOfKey())
            bod.addAttribute(createAttribute(bod,column));
      }
      _attributes.removeAllControls();
	  AttributePreviewTable attributeTable = new AttributePreviewTable(getGroup(),bod);
      _attributes.setTable(attributeTable);
      _attributes.setRestored();
      _attributes.setTitle(Message.AUTO_GENERATED_ATTRIBUTES_YOU_WILL_BE_ABLE_TO_EDIT_THESE_LATER);
   }

   /**
    * Builds one attribute from a column. The type comes from the JDBC type, with special handling
    * for key columns and an OWNER_AID column.
    */
   private AttributeDefinition createAttribute(BusinessObjectDefinition<? extends Persistent> bod,ColumnDefinition colDefn) {
      String name = StringUtil.createJavaIdentifier(colDefn.getName(),false);
      Type type = null;
      // Integer JDBC types become INTEGER, decimal and floating types DOUBLE, character types
      // STRING and date or time types DATE.
      switch(colDefn.getType()) {
      case Types.BIGINT:
      case Types.INTEGER:
      case Types.SMALLINT:
      case Types.TINYINT:
         type = SimpleType.INTEGER;
         break;
      case Types.DECIMAL:
      case Types.DOUBLE:
      case Types.FLOAT:
      case Types.NUMERIC:
      case Types.REAL:
         type = SimpleType.DOUBLE;
         break;
      case Types.CHAR:
      case Types.CLOB:
      case Types.VARCHAR:
         type = SimpleType.STRING;
         break;
      case Types.DATE:
      case Types.TIME:
      case Types.TIMESTAMP:
         type = SimpleType.DATE;
         break;
      // Any other JDBC type, such as BLOB, is treated as a string.
      default:
         type = SimpleType.STRING;
      }
      MappingType mappingType = MappingType.DIRECT;
      String mapping = colDefn.getName();
      // A key column always becomes a string attribute named "id", whatever its column type.
      if(colDefn.isPartOfKey()) {
         name = "id";
         type = SimpleType.STRING;
      }
      else if(colDefn.getName().equalsIgnoreCase("owner_aid")) {
         name = "customer";
         type = ApplicationAccount.DEFINITION;
         mappingType = MappingType.MANY_TO_ONE;
         mapping = colDefn.getTable().getName()+"."+colDefn.getName()+"=APPLICATION_ACCOUNT.AA_ID";
      }
      AttributeDefinition attr = new AttributeDefinition(bod,name,type);
      attr.setMappingType(mappingType);
      attr.setMapping(mapping);
      attr.setSearchable(true);
      attr.setSortable(true);
      attr.setEditable(true);
      if(colDefn.isPartOfKey()) {
         attr.setPartOfKey(true);
         attr.setPartOfKeySequence(colDefn.getPartOfKeyIndex());
         attr.setUnique(true);
      }
      // Size and precision are copied only for direct mappings and only when the column reports a
      // positive value.
      if(mappingType == MappingType.DIRECT) {
         if(colDefn.getSize() > 0) attr.setSize(colDefn.getSize());
         if(colDefn.getPrecision() > 0) attr.setPrecision(colDefn.getPrecision());
      }
      // Only nullable non-key columns are optional; key columns and NOT NULL columns are required.
      if(!colDefn.isPartOfKey() && colDefn.isNullable()) {
         attr.setRequired(false);
      }
      else {
         attr.setRequired(true);
      }
      // Date attributes get the date format.
      if(type == SimpleType.DATE) {
         attr.setFormat(Format.DATE);
      }
      return attr;
   }

   /**
    * Validates the table's key, then saves. For a new object it also registers the type and its
    * defaults, commits, creates the sequence and offers a reload; for an existing one it offers a
    * reload when the mapping or sequence settings changed.
    */
   public void saveChanges() throws ValidationException,PersistenceException,RMException {
      final BusinessObjectDefinition bod = (BusinessObjectDefinition) getConfigurable();
      final String tableMapping = (String)getControl(bod,BusinessObjectDefinition.TABLE_MAPPING).getValue();
      // The mapped table must have exactly one key column
      if(tableMapping != null && !bod.isBase()) {
         TableDefinition table = MetadataManager.getInstance().getTable(tableMapping);
         if(table.getKeyColumns().isEmpty()) {
            throw new ValidationException(Message.NO_KEY_COLUMNS_FOUND_ON_TABLEMAPPING.args(tableMapping));
         }
         if(table.getKeyColumns().size() > 1) {
            throw new ValidationException(Message.SORRY_MAPPING_TO_COMPOSITE_KEY_TABLES_SUCH_AS_THIS_ONE_ARE_NOT_ALLOWED_AT_THIS_TIME);
         }
      }
      if(_new) {
         // A new object cannot be saved without a table mapping.
         if(tableMapping == null) {
            throw new ValidationException(MessageAdministration.PLEASE_PROVIDE_TABLE_NAME);
         }
         bod.setTableMapping(tableMapping);
         // Attributes are rebuilt from every column, whatever the user chose in the preview
         // prompt.
         addAttributes(tableMapping,true);
         // Marks the tracking as an object creation and disables the comment prompt for this save.
         setCreateObjectFlagForTracking(true);
         setShouldDisplayCommentPromptForTracking(false);
      }
      else updateTopLevelAttributes(bod);
      // For existing objects the top-level flags have already been committed by
      // updateTopLevelAttributes when the inherited save runs.
      super.saveChanges();
      if(_new) {
         // The type is registered with metadata and its insert, edit and delete actions are
         // enabled through setValue.
         MetadataManager.getInstance().addType(bod);
         DataActionManager dataActionMgr = DataActionManager.getDataActionManager(bod);
         dataActionMgr.registerDataAction(InsertAction.class);
         dataActionMgr.registerDataAction(EditAction.class);
         dataActionMgr.registerDataAction(DeleteAction.class);
         // "Custom" <insert> <edit> and <delete> data actions need to be created explicitly, in order to apply the "Custom" configurable properties
         setValue(bod.createInsertAction(),DataAction.ALLOWED,true);
         setValue(bod.createEditAction(),DataAction.ALLOWED,true);
         setValue(bod.createDeleteAction(),DataAction.ALLOWED,true);
         // The first attribute typed as an application account, such as the generated "customer",
         // gets a dataset security manager on its ID path.
         for(Attribute attribute: (ArrayList<Attribute>)bod.getAttributes()) {
            if(attribute.getType() == ApplicationAccount.DEFINITION) {
               AttributePath path = new AttributePath(new AttributePath(),attribute);
               path = new AttributePath(path,ApplicationAccount.ID);
               bod.setSecurityManager(new DefaultDatasetSecurityManager(path,true));
               break;
            }
         }
         // The default form and table are built before the group and the persistence service are
         // committed.
         createDefaultForm(bod);
         createDefaultTable(bod);
         getGroup().commit();
         PersistenceService.getInstance().commit();
         // For sequence generator type 0 with a value, that value is set as the table's sequence
         // name and its DDL is run. Any failure is ignored.
         if(bod.getSequenceGeneratorType() == 0 && bod.getSequenceGeneratorValue() != null) {
            try {
               TableDefinition table = MetadataManager.getInstance().getTable(bod.getTableMapping());
               table.setSequenceName(bod.getSequenceGeneratorValue());
    		     JDBCUtil.executeUpdate(table.getCreateSequenceDDL());
            } catch(Throwable t) {
               // Failure to create the sequence is ignored
            }
         }
            
         // After closing, the group is reloaded and the tree node matching the new name is
         // selected; a failure to select is only printed.
         close();
         getGroup().reload();
         Message name = (Message)getControl(bod,Type.NAME).getValue();
         BaseTree tree = getRoot().getTree();
         AbstractTreeNode selectedNode = tree.getSelectedNode();
         try {
            selectedNode.getChild(name).setSelected();
         }
         catch(Throwable t) { t.printStackTrace(); }
         // Yes reloads metadata at once; No only tells the user the new object waits for a reload.
         MessageDialog dialog = new MessageDialog(Message.NEW_BUSINESS_OBJECT_CREATED,Message.IN_ORDER_FOR_THESE_CHANGES_TO_BE_COMPLETED_METADATA_MUST_BE_RELOADED_UPDATED,Buttons.YES_NO);
         dialog.addListener(new DialogListener(){
            public void dialogClosed(BaseDialog d) {
               if(!d.isCanceled()) {
                  try {
                     SystemUtil.reload();
                     new MessageDialog(Message.METADATA_RELOADED,Message.METADATA_RELOAD_IS_COMPLETE,Buttons.OK).setVisible(true);
                  } catch(RMException e) {
                     new ErrorDialog(e).setVisible(true); return;
                  }
               }
               else {
                  new MessageDialog(Message.NEW_BUSINESS_OBJECT_CREATED,Message.YOUR_CHANGES_HAVE_BEEN_SAVED_BUT_WILL_ONLY_TAKE_EFFECT_AFTER_METADATA_RELOADED,Buttons.OK).setVisible(true);
               }
            }
         });
         dialog.setVisible(true);
      }
      else {
         // Base objects never prompt here; for others, any difference in mapping, sequence type or
         // sequence value triggers the reload prompt.
         if(!bod.isBase()) {
            if(!ObjectUtil.equals(bod.getTableMapping(),_origTableMapping)
                  || !ObjectUtil.equals(bod.getSequenceGeneratorType(),_origSequenceGeneratorType)
                  || !ObjectUtil.equals(bod.getSequenceGeneratorValue(),_origSequenceGeneratorValue))
            {
               MessageDialog dialog = new MessageDialog(Message.MAPPING_SEQUENCE_GENERATOR_CHANGED,Message.MAPPING_AND_SEQUENCE_GENERATOR_CHANGES_REQUIRE_METADATA_RELOADED_UPDATED,Buttons.YES_NO);
               dialog.addListener(new DialogListener(){
                  public void dialogClosed(BaseDialog d) {
                     if(!d.isCanceled()) {
                        try {
                           SystemUtil.reload();
                           new MessageDialog(Message.METADATA_RELOADED,Message.METADATA_RELOAD_IS_COMPLETE,Buttons.OK).setVisible(true);
                        } catch(RMException e) {
                           new ErrorDialog(e).setVisible(true); return;
                        }
                     }
                     else {
                        new MessageDialog(Message.MAPPING_SEQUENCE_GENERATOR_CHANGED,Message.YOUR_CHANGES_HAVE_BEEN_SAVED_BUT_WILL_ONLY_TAKE_EFFECT_AFTER_METADATA_RELOADED,Buttons.OK).setVisible(true);
                     }
                  }
               });
               dialog.setVisible(true);
            }
            // The snapshot is refreshed so the next save compares against what was just saved.
            _origTableMapping = bod.getTableMapping();
            _origSequenceGeneratorType = (Integer)bod.getSequenceGeneratorType();
            _origSequenceGeneratorValue = bod.getSequenceGeneratorValue();
         }
      }
   }

   /**
    * For a new object, each attribute definition also has its properties written through setValue
    * after the inherited changes.
    */
   protected void applyChanges(final Configurable configurable) {
      super.applyChanges(configurable);
      final BusinessObjectDefinition bod = (BusinessObjectDefinition) configurable;
      if(_new) {
         for(Attribute attribute: (ArrayList<Attribute>)bod.getAttributes())
            if(attribute instanceof AttributeDefinition)
               applyAttributeChanges((AttributeDefinition)attribute);
      }
   }
	
   /**
    * Creates the default table configuration for a new object, with one column per attribute,
    * except for those skipped by the rule below.
    */
   private void createDefaultTable(BusinessObjectDefinition<? extends Persistent> bod) {
      String ref = bod.getRef()+".DefaultTable";
      TableRegistryEntry entry = new TableRegistryEntry(bod,ref,null,null,CustomTable.class);
      entry.setBase(false);
      setValue(entry,TableRegistryEntry.CLONE_OF,CustomTable.class.getName());
      setValue(entry,TableRegistryEntry.SELECTION_EXPRESSION,null);
      setValue(entry,TableRegistryEntry.NAME,null);
      BasicTable table = new BasicTable();
      table.setRef(ref);
      int colIndex=0;
      // Column refs use a millisecond counter that grows by one per column. With ms=1000 and kept
      // attributes name and customer, the refs end in .1000 and .1001, and COLUMN_ORDER is
      // "1000,1001".
      long ms = System.currentTimeMillis();
      StringBuffer columnOrder = new StringBuffer();
      for(Attribute attribute: bod.getAttributes()) {
    	  // Since && binds before ||, an attribute is skipped when it is a key with sequence type
    	  // 0 and other attributes exist, or when its mapping is RECORD_STATE.
    	  if(attribute.isPartOfKey() && bod.getSequenceGeneratorType()==0 && bod.getAttributes().size() > 1 || attribute.getMapping() != null && attribute.getMapping().equalsIgnoreCase("RECORD_STATE"))
            continue;
         if(columnOrder.length() > 0) columnOrder.append(",");
    	 columnOrder.append(ms);
         BaseTableColumn column = new BaseTableColumn(table,attribute,attribute.getColumnLabel(),
               colIndex,attribute.getPreferredAlignment(),attribute.isPartOfKey(),attribute.getType().getJavaClass());
         column.setBase(false);
         column.setRef(entry.getRef()+"."+(ms));
         ms++;
         setValue(column,BaseTableColumn.ALLOWED,true);
         setValue(column,BaseTableColumn.ATTRIBUTE,attribute);
         setValue(column,BaseTableColumn.SEARCHABLE,column.isSearchable());
   	  setValue(column,BaseTableColumn.SORTABLE,column.isSortable());
   	
         // Only the first column is a hyperlink
         setValue(column,BaseTableColumn.HYPERLINK,colIndex == 0);
  	   colIndex++;
      }
      // The column order lists the same counter values used in the column refs, in attribute
      // order.
      setValue(table,BaseTable.COLUMN_ORDER,columnOrder.toString());
      
   }
   
   /**
    * Creates the default form configuration for a new object: one two-per-row details group with a
    * default control per attribute, skipped by the same rule as the default table.
    */
   private void createDefaultForm(BusinessObjectDefinition<? extends Persistent> bod) {
      String ref = bod.getRef()+".DefaultForm";
      FormRegistryEntry entry = new FormRegistryEntry(bod,ref,null,null,CustomForm.class,null);
      entry.setBase(false);
      setValue(entry,FormRegistryEntry.CLONE_OF,CustomForm.class.getName());
      setValue(entry,FormRegistryEntry.SELECTION_EXPRESSION,null);
      setValue(entry,FormRegistryEntry.NAME,null);
      CollapsableControlGroup group = new CollapsableControlGroup(Message.DETAILS,2);
      group.setBase(false);
      // The group takes the first counter value, so controls start one higher. With ms=5000 the
      // group ends in .5000 and two controls give FIELD_ORDER "5001,5002".
      long ms = System.currentTimeMillis();
      group.setRef(entry.getRef()+"."+(ms));
      ms++;
      setValue(group,CollapsableControlGroup.ALLOWED,true);
      setValue(group,CollapsableControlGroup.CONTROLS_PER_ROW,2);
      setValue(group,CollapsableControlGroup.TITLE,group.getTitle());
      StringBuffer fieldOrder = new StringBuffer();
      for(Attribute attribute: bod.getAttributes()) {
    	  if(attribute.isPartOfKey() && bod.getSequenceGeneratorType()==0 && bod.getAttributes().size() > 1 || attribute.getMapping() != null && attribute.getMapping().equalsIgnoreCase("RECORD_STATE"))
            continue;
    	  if(fieldOrder.length() > 0) fieldOrder.append(",");
    	  fieldOrder.append(ms);
         FormControl ctrl = attribute.createDefaultControl();
         ctrl.setBase(false);
         ctrl.setRef(group.getRef()+"."+(ms));
         ms++;
         setValue(ctrl,FormControl.ALLOWED,true);
         setValue(ctrl,FormControl.ATTRIBUTE,attribute);
         setValue(ctrl,FormControl.CONTROL_TYPE,ControlType.DEFAULT);
         setValue(ctrl,FormControl.GROUP,group);
         // The key control can reach this point only when it is the sole attribute, since with
         // sequence type 0 and others present it was skipped above.
         if(attribute.isPartOfKey() && bod.getSequenceGeneratorType()==0) {
            setValue(ctrl,FormControl.READ_ONLY,true);
         }
      }
      setValue(group,CollapsableControlGroup.FIELD_ORDER,fieldOrder.toString());
   }
   
   /**
    * Writes an attribute's current property values through setValue, adding the type-specific ones
    * at the end.
    */
   private void applyAttributeChanges(AttributeDefinition attribute) {
      setValue(attribute,AttributeDefinition.ALLOWED,attribute.isAllowed());
      setValue(attribute,AttributeDefinition.COLUMN_LABEL,attribute.getColumnLabel());
      setValue(attribute,AttributeDefinition.CONTROL_TYPE,attribute.getControlType());
      setValue(attribute,AttributeDefinition.CURRENCY_ATTRIBUTE,attribute.getCurrencyAttribute());
      setValue(attribute,AttributeDefinition.CURRENCY_DATE_ATTRIBUTE,attribute.getCurrencyDateAttribute());
      setValue(attribute,AttributeDefinition.EDITABLE,attribute.isEditable());
      setValue(attribute,AttributeDefinition.EDIT_ALL_SETTING,attribute.getEditAllSetting());
      setValue(attribute,AttributeDefinition.FORM_LABEL,attribute.getFormLabel());
      setValue(attribute,AttributeDefinition.FORMAT,attribute.getFormat());
      setValue(attribute,AttributeDefinition.MAPPING_TYPE,attribute.getMappingType());
      setValue(attribute,AttributeDefinition.MAPPING,attribute.getMapping());
      setValue(attribute,AttributeDefinition.NAME,attribute.getName());
      setValue(attribute,AttributeDefinition.PART_OF_KEY,attribute.isPartOfKey());
      setValue(attribute,AttributeDefinition.PART_OF_KEY_SEQUENCE,attribute.getPartOfKeySequence());
      setValue(attribute,AttributeDefinition.NAME,attribute.getName());
      setValue(attribute,AttributeDefinition.PRECISION,attribute.getPrecision());
      setValue(attribute,AttributeDefinition.REQUIRED,attribute.isRequired());
      setValue(attribute,AttributeDefinition.SEARCHABLE,attribute.isSearchable());
      setValue(attribute,AttributeDefinition.SIZE,attribute.getSize());
      setValue(attribute,AttributeDefinition.SORTABLE,attribute.isSearchable());
      setValue(attribute,AttributeDefinition.TYPE,attribute.getType());
      // Numbers get range limits, text-field strings get min length and upper case, text-area
      // strings get upper case, and business-object references get the row-level security query.
      if(attribute.isNumeric()) {
         setValue(attribute,AttributeDefinition.RANGE_MIN,attribute.getRangeMin());
         setValue(attribute,AttributeDefinition.RANGE_MAX,attribute.getRangeMax());
      }
      else if(attribute.getType() == SimpleType.STRING && attribute.getDefaultControlType().equals(ControlType.TEXT_FIELD)) {
         setValue(attribute,AttributeDefinition.MIN_LENGTH,attribute.getMinLength());
         setValue(attribute,AttributeDefinition.UPPER_CASE,attribute.isUpperCase());
      }
      else if(attribute.getType() == SimpleType.STRING && attribute.getDefaultControlType().equals(ControlType.TEXT_AREA)) {
         setValue(attribute,AttributeDefinition.UPPER_CASE,attribute.isUpperCase());
      }
      else if(attribute.getType() instanceof BusinessObjectDefinition) {
         setValue(attribute,AttributeDefinition.ROW_LEVEL_SECURITY_QUERY,attribute.getRowLevelSecurityQuery());
      }
   }

   /**
    * After the inherited handling, the value is also set on the configurable itself, but only for
    * non-base configurables while the group is the default role.
    */
   protected void setValue(Configurable configurable,ConfigurableProperty property,Object currentValue) {
      super.setValue(configurable,property,currentValue);
      if(!configurable.isBase() && getGroup().isRole() && getGroup().isDefault()) {
         configurable.setValue(property,currentValue);
      }
   }
   
   
   /**
    * Creates a database table for the object with a key column and an OWNER_AID column, adds its
    * sequence and registers it with metadata.
    */
   @SuppressWarnings("unchecked")
   private TableDefinition createTable(BusinessObjectDefinition<? extends Persistent> bod,String tableNameGivenByUser) throws RMException {
      // Default table name derived from the business object's REF
      String ref = bod.getRef();
      // The ref in upper case is used when the user gave no name; the duplicate check and the key
      // column name are built from it.
      String tableName = ref.toUpperCase();
    	TableDefinition table;
    	if(tableNameGivenByUser!= null){
    		table = new TableDefinition(tableNameGivenByUser);
    	}
    	else{  table = new TableDefinition(tableName); }
      // Throws when a known table already has the ref-derived name, compared without regard to
      // case.
      for(TableDefinition aTable: (ArrayList<TableDefinition>)MetadataManager.getInstance().getTables()) {
    	  if(aTable.getName().equalsIgnoreCase(tableName)) {
    		  throw new RMException(Message.A_TABLE_NAMED_NAME_ALREADY_EXISTS.args(tableName));
    	  }
      }
	   // For a ref of "Order", the key column is "ORDER_ID", an INTEGER.
	   String pkColumnName = tableName+"_ID";
      ColumnDefinition column = new ColumnDefinition(table,pkColumnName,true,0,
                                                     Types.INTEGER,0,0,false,null);
      table.addColumn(column);
	   // A VARCHAR OWNER_AID column is added, which createAttribute later turns into the
	   // "customer" reference.
	   String ownerAidName = "OWNER_AID";
      column = new ColumnDefinition(table,ownerAidName,false,0,Types.VARCHAR,
                                    20,0,true,null);
      table.addColumn(column);
      try {
         // A failure in the table DDL is wrapped in an RMException for the caller.
         JDBCUtil.executeUpdate(table.getCreateDDL());
      }
      catch(Throwable t) { throw new RMException(t); }
      try {
    	  JDBCUtil.executeUpdate(table.getCreateSequenceDDL());
      }
      catch(Throwable t) {
         // Errors creating the sequence are ignored
      }
      // The table is registered only after its DDL succeeded.
      MetadataManager.getInstance().addTable(table);
      return table;
   }
   
   /**
    * Refs are never reassigned through this form.
    */
   protected void setRef(Configurable configurable) {
      throw new UnsupportedOperationException();
   }
   
   /**
    * Prompt text for reverting only this screen.
    */
   protected Message getRevertPrompt() {
      return Message.REVERT_SETTINGS_ON_THIS_SCREEN_ONLY;
   }
   
   /**
    * Prompt text for reverting the whole business object to its base configuration.
    */
   protected Message getRevertRecursivelyPrompt() {
      return Message.REVERT_THIS_BUSINESS_OBJECT_BACK_TO_ITS_BASE_CONFIGURATION;
   }
   
   /**
    * A new object has nothing saved to reload, so refresh is skipped.
    */
   public void refresh() {
      if(!_new) super.refresh();
   }
   
   /**
    * Compares this group's current top-level attributes with the selection and updates both the
    * group setting and the attribute for each one added or removed, then commits the group.
    */
   private void updateTopLevelAttributes(BusinessObjectDefinition<? extends Persistent> bod){
	   ArrayList topLevelAttributes = (ArrayList)_topLevelAttributes.getValue();
	   Group group = getGroup();
	   ArrayList originalTopLevelAttributes = new ArrayList();
	   for(Attribute attribute: bod.getAttributes()) {
		   AttributeDefinition attributeDef = (AttributeDefinition)attribute;
		   if(isTopLevelAttributeForThisGroup(attributeDef))
			   originalTopLevelAttributes.add(attribute);
	   }
		
	   // Any original attribute missing from the selection is cleared; a null selection clears
	   // every one of them.
	   for(Attribute originalTopLevelAttribute: (ArrayList<Attribute>)originalTopLevelAttributes){
		   if(topLevelAttributes!=null && topLevelAttributes.contains(originalTopLevelAttribute))
			   continue;
		   else{
			   // Clear the top level flag in the group and on the attribute itself
			   group.setValue(originalTopLevelAttribute,AttributeDefinition.TOP_LEVEL, false);
			   AttributeDefinition originalTopLevelAttributeDef = (AttributeDefinition)originalTopLevelAttribute;
			   originalTopLevelAttributeDef.setValue(AttributeDefinition.TOP_LEVEL, false);
		   }
	   }
	   if(topLevelAttributes!=null){
		   for(Attribute attribute: (ArrayList<Attribute>)topLevelAttributes){
			   if(!originalTopLevelAttributes.contains(attribute)){
				   // A selected attribute path is reduced to its right-hand attribute before being
				   // flagged.
				   if(attribute!=null && attribute instanceof AttributePath){
					   attribute = ((AttributePath)attribute).getRight();
				   }
				   group.setValue(attribute, AttributeDefinition.TOP_LEVEL, true);
				   AttributeDefinition attrDef = (AttributeDefinition)attribute;
				   attrDef.setValue(AttributeDefinition.TOP_LEVEL, true);
			   }
		   }
	   }
	   // The group is committed once, after all flags have been set.
	   group.commit();
   }
   
   private boolean isTopLevelAttributeForThisGroup(AttributeDefinition attribute){
	   // Reads the flag from the group's settings, not from the attribute itself; a flag the group
	   // does not set is not top level.
	   return Boolean.TRUE.equals(getGroup().getValue(attribute, AttributeDefinition.TOP_LEVEL));
   }

   public String getTableName() {
      return _tableName;
   }

	/**
	 * Lists a definition's attribute definitions for preview only: it has no editable properties,
	 * no revert and no links.
	 */
	private static final class AttributePreviewTable extends ConfigurableTable {
      private AttributePreviewTable(Group group,BusinessObjectDefinition<? extends Persistent> bod) {
         super(group,Message.ATTRIBUTE,Message.ATTRIBUTE);
         ArrayList<Configurable> configurableObjects = new ArrayList<Configurable>();
         for(Attribute attribute: bod.getAttributes()){
        	 if(attribute instanceof AttributeDefinition)
        		 configurableObjects.add((AttributeDefinition)attribute);
         }
         setConfigurableObjects(configurableObjects);
      }

      @Override
      protected List<ConfigurableProperty> getEditableProperties() {
         // An empty list leaves every cell read-only.
         return new ArrayList<ConfigurableProperty>();
      }

      @Override
      protected Message getRevertPrompt() {
         // Revert is not offered on a preview.
         throw new UnsupportedOperationException();
      }

      @Override
      protected Message getRevertRecursivelyPrompt() {
         throw new UnsupportedOperationException();
      }

      public boolean isHyperlink(Attribute attribute) {
    	  //There is no needs to have the table values as links as the purpose is to just preview the attributes of
    	  //a newly created business object
    	  return false;
      }

   }

   
   // Reads the name of a new table for the business object from the user
   
   private class CreateNewTableForm extends BaseForm {
	   
	  /**
	   * Text field holding the table name; the dialog reads it and clears it on bad input.
	   */
	  private
	  TextFieldControl _newTableName = null;
	  
	  public  TextFieldControl getTableName(){ return  _newTableName; }
	  
      /**
       * The default name is placed in an editable text field.
       */
      CreateNewTableForm(String defaultTableName) {
	     addGroup(MessageAdministration.TABLE_NAME_DETAILS);
	     _newTableName = new TextFieldControl(MessageAdministration.NEW_TABLE_NAME);
		 _newTableName.setValue(defaultTableName);
	     addControl(_newTableName);
	     setMode(FormMode.EDIT);
      }
   }
   
   /**
    * Dialog around CreateNewTableForm that checks the name, creates the table and then selects it
    * as the mapping.
    */
   private class CreateNewTableDialog extends FormDialog {
	   
	   BusinessObjectDefinition<? extends Persistent> _bod = null;
	   
	    public CreateNewTableDialog(BusinessObjectDefinition<? extends Persistent> bod,BaseForm form, Buttons buttons, boolean handleFormClose) { super(form,buttons,handleFormClose); _bod = bod;}
			
	      /**
	       * Validates the name, rejects duplicates, creates the table, then sets the mapping and
	       * default sequence value before rerunning doTableMappingChanged.
	       */
	      public void doOK() {
	    	  boolean tableAlreadyInUse = false;
	    	  CreateNewTableForm createNewTableForm = (CreateNewTableForm)getForm();
	    	  // "ORDERS_2" passes the check below; "2ORDERS", "MY-TABLE" and blank input fail it.
	    	  String tableName = (String)createNewTableForm.getTableName().getValue();
	    	  // The name goes into DDL, so only plain identifiers are accepted
	    	  if(tableName == null || tableName.trim().equals("") || !tableName.matches("[A-Za-z_][A-Za-z0-9_$#]*")){
	    		  MessageDialog prompt = new MessageDialog(Message.ERROR,MessageAdministration.PLEASE_PROVIDE_TABLE_NAME,Buttons.OK);
	    		  prompt.setVisible(true);
	    		  // The field is cleared and the dialog stays open.
	    		  createNewTableForm.getTableName().setValue(null);
	    		  return;
	    	  }
	    	  //check if the table with this name exists already
	    	  for(TableDefinition aTable: (ArrayList<TableDefinition>)MetadataManager.getInstance().getTables()) {
	    		  // Duplicates are matched against known tables without regard to case.
	    		  if(aTable.getName().equalsIgnoreCase(tableName)) {
	    			  tableAlreadyInUse = true;
	    			  break;
	    		  }
	    	  }
    		  if(tableAlreadyInUse){
	    		  MessageDialog prompt = new MessageDialog(Message.ERROR,MessageAdministration.TABLE_NAME_ALREADY_IN_USE,Buttons.OK);
	    		  prompt.setVisible(true);
	    		  createNewTableForm.getTableName().setValue(null);
	    		  return;
	    	  }
	    	  try{
	    		  // On failure an error is shown and the dialog stays open.
	    		  createTable(_bod,tableName);
	    	  }
	    	  catch(RMException e) {
	              new ErrorDialog(e).setVisible(true);
	              return;
	           }
	    	  getControl(_bod,BusinessObjectDefinition.TABLE_MAPPING).setValue(tableName);
	    	  // Sets the sequence value to the table name plus "_SEQ". doTableMappingChanged keeps
	    	  // it, since it fills this value only when empty.
	    	  getControl(_bod,BusinessObjectDefinition.SEQUENCE_GENERATOR_VALUE).setValue(tableName+"_SEQ");
	    	  close();
	    	  // Runs after the values are set, so the prompt offers attribute generation for the
	    	  // new table.
	    	  doTableMappingChanged();
	      }
   }
   
   /**
    * Logger used by the delete paths for errors that are not rethrown.
    */
   private static final Logger s_log = Logger.getLogger(BusinessObjectForm.class.getName());

}

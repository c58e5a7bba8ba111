/*
 * Stores one event configuration: a dotted ref naming a form group or control, an event type code,
 * an enabled flag, the owning group and a set of actions. Each action may point to a condition.
 * The actions set is the only stored link, so the conditions are found by walking it, and actions
 * that share one condition instance are grouped together. Static helpers run queries, export to
 * and import from XML, clone configurations from one form to another, move refs and delete
 * records. The cloning, moving and deleting helpers write through PersistenceService, and some of
 * them also commit.
 */
package com.jalvolio.model.metadata;

import com.jalvolio.config.Configurable;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.metadata.attributes.AdfGroupAttributes;
import com.jalvolio.model.metadata.attributes.EventConfigActionAttributes;
import com.jalvolio.model.metadata.attributes.EventConfigAttributes;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.CloneSetting;
import com.jalvolio.or.DeleteQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.ComponentExpressionUtil;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.xml.Element;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EventConfig extends Persistent {
   /**
    * Event type codes kept as strings in the eventType property; getEventType(String) maps each
    * code to a message, and isValidation compares against the validation code.
    */
   public static String EVENT_TYPE_ON_CHANGE="0";
   public static String EVENT_TYPE_ON_SET= "1";
   public static String EVENT_TYPE_ON_VALIDATION= "2";
   /**
    * Integer forms of the enabled flag; the enabled property itself is read and written as a
    * Boolean.
    */
   public static Integer EVENT_CONFIG_ENABLED = 1;
   public static Integer EVENT_CONFIG_DISABLED = 0;
    /**
     * Metadata definition for EventConfig
     */
    public static final BusinessObjectDefinition<EventConfig> DEFINITION =
        (BusinessObjectDefinition<EventConfig>) MetadataManager
            .getInstance().getType("com.jalvolio.model.metadata.EventConfig");

    /**
     * Shared attribute-path helper behind the static group(), createdBy() and actions() methods.
     */
    private static final EventConfigAttributes ATTRIBUTES = new EventConfigAttributes();

    // Static attribute references
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * Owning group of the configuration; the export and clone helpers select only rows whose group
     * id matches the default role's group.
     */
    public static final Attribute GROUP = DEFINITION.getAttribute("group");

    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

    /****************************************
     * Fields for EventConfig
     ****************************************/
    private Long _id;


    /**
     * Construction
     */
    protected EventConfig() {
        // empty
    }

    /**
     * Get the id property.
     */
    public Long getId() {
        // The id is held in a plain field, unlike the other properties, which go through getValue
        // and setValue with their Attribute.
        return _id;
    }

    /**
     * Set the id property.
     */
    public void setId(Long id) {
        _id = id;
    }
    /**
     * Get the group property.
     */
    public AdfGroup getGroup() {
        // The stored value is cast to AdfGroup, so a value of another type would throw
        // ClassCastException here.
        return (AdfGroup)getValue(GROUP, false);
    }

    /**
     * Set the group property.
     */
    public void setGroup(AdfGroup group) {
        setValue(GROUP, group, false);
    }
    /**
     * Get the createdBy property.
     */
    public ApplicationUser getCreatedBy() {
        return (ApplicationUser)getValue(CREATED_BY, false);
    }

    /**
     * Set the createdBy property.
     */
    public void setCreatedBy(ApplicationUser createdBy) {
        setValue(CREATED_BY, createdBy, false);
    }
    /**
     * Get the creationDate property.
     */
    public Date getCreationDate() {
        return (Date)getValue(CREATION_DATE, false);
    }

    /**
     * Set the creationDate property.
     */
    public void setCreationDate(Date creationDate) {
        setValue(CREATION_DATE, creationDate, false);
    }
    /**
     * Get the modificationDate property.
     */
    public Date getModificationDate() {
        return (Date)getValue(MODIFICATION_DATE, false);
    }

    /**
     * Set the modificationDate property.
     */
    public void setModificationDate(Date modificationDate) {
        setValue(MODIFICATION_DATE, modificationDate, false);
    }

    /**
     * Get the group attibutes for the group property.
     */
    public static AdfGroupAttributes group() {
        return ATTRIBUTES.group();
    }

    /**
     * Get the user attibutes for the createdBy property.
     */
    public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }
    /**
     * Starting point for a query over all EventConfig rows; callers chain where, and and orderBy
     * as the export and clone helpers do.
     */
    public static ObjectQuery<EventConfig> select() {
        return new ObjectQuery<EventConfig>(DEFINITION);
    }

    /**
     * Query that returns only the given attribute of matching rows instead of whole objects.
     */
    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Count query with a null attribute, so it counts rows rather than values of one attribute.
     */
    public static AttributeQuery selectCount() {
        return new AttributeQuery(DEFINITION, null, AttributeOperator.COUNT);
    }

    /**
     * Count query over the values of the given attribute.
     */
    public static AttributeQuery selectCount(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute, AttributeOperator.COUNT);
    }

    /**
     * Returns the EventConfig with the specified id.
     * @throws NoSuchObjectException if a EventConfig with
     * the specified id could not be found.
     */
    public static EventConfig findByKey(Long id)
       throws NoSuchObjectException
        {
            // Get the referenced object
            ObjectQuery<EventConfig> request = new ObjectQuery<EventConfig>(DEFINITION);
            Expression expression = ID.isEqualTo(id);
            // Logically deleted rows are included, so a key that was soft-deleted is still found
            // rather than reported missing.
            request.setShowLogicalDeletes(true);
            List<EventConfig> objects = request.where(expression).execute();

            // Verify result
            if (objects.size() == 0) {
                // No row for the key: the exception carries the key in brackets, e.g. id 42 gives
                // "[42]".
                throw new NoSuchObjectException(EventConfig.class, "[" + id + "]");
            } else if (objects.size() > 1) {
                // More than one row for a primary key breaks the key invariant, so an unchecked
                // exception is thrown rather than picking one row.
                throw new RuntimeException(
                    "More than one com.jalvolio.model.metadata.EventConfig found with key [" + id + "]" + "!"
                );
            }

            // Return the result
            return objects.get(0);

        }

    /**
     * Saves the EventConfig to the persistent store.
     */
        public void commit() throws PersistenceException {
        // The object is registered with saveOrUpdate before commit is called, so the commit that
        // follows covers it.
        PersistenceService.getInstance().saveOrUpdate(this);
        PersistenceService.getInstance().commit();
    }


    /**
     * equals and hashCode both delegate to Persistent and stay consistent; the contains and remove
     * calls on the actions set and the contains check in getConditions depend on this pair.
     */
    public boolean equals(Object o) {
        return super.equals(o);
    }

    public int hashCode() {
        return super.hashCode();
    }
    
    
    /**
     * Debug text built from the scalar properties only; actions and conditions are not listed, and
     * a missing value prints as "null".
     */
    public String toDisplay() {
            StringBuffer sb = new StringBuffer();
            sb.append("EventConfig(");
            sb.append("id="+getId());
            sb.append(",ref="+getRef());
            sb.append(",eventType="+getEventType());
            sb.append(",enabled="+isEnabled());
            sb.append(",creationDate="+getCreationDate());
            sb.append(",modificationDate="+getModificationDate());
            sb.append(")");
            return sb.toString();
        }

     /**
      * Declared after DEFINITION, which Java's textual static initialisation order requires,
      * because DEFINITION must already be set when getAttribute is called.
      */
     public static final Attribute ENABLED = DEFINITION.getAttribute("enabled");

     /**
      * Get the enabled property.
      */
    public Boolean isEnabled() {
       // May return null when the property is unset; toXML calls toString on this value, so export
       // needs it set.
       return (Boolean)getValue(ENABLED, false);
    }

   /**
    * Set the enabled property.
    */
    public void setEnabled(Boolean enabled) {
       setValue(ENABLED, enabled, false);
    }

    /**
     * REF is a dotted path. getConfiguredOnBOD takes the part before the last three segments as
     * the business object ref, and the clone and move helpers rewrite parts of it by string
     * replacement.
     */
    public static final Attribute REF = DEFINITION.getAttribute("ref");
    public static final Attribute EVENT_TYPE = DEFINITION.getAttribute("eventType");
    /**
     * ACTIONS is a collection attribute, so getCloneSetting below returns DONT_COPY for it and
     * cloning does not copy the source's actions.
     */
    public static final Attribute ACTIONS = DEFINITION.getAttribute("actions");

    /**
     * Get the REF property.
     */
    public String getRef() {
        return (String)getValue(REF, false);
    }

    /**
     * Set the REF property.
     */
    public void setRef(String ref) {
        setValue(REF, ref, false);
    }

    /**
     * Get the EVENT_TYPE property.
     */
    public String getEventType() {
        return (String)getValue(EVENT_TYPE, false);
    }

    /**
     * Set the EVENT_TYPE property.
     */
    public void setEventType(String eventType) {
        setValue(EVENT_TYPE, eventType, false);
    }

    /**
     * Returns the number of {@link EventConfigAction} objects for this {@link EventConfig}.
     * @return The number of {@link EventConfigAction} objects for this {@link EventConfig}.
     */
    public  int getActionCount(){
        // Counts every action, with or without a condition.
        return getActions().size();
    }

    /**
     * Adds an {@link EventConfigAction} to this {@link EventConfig}.
     * @param action The {@link EventConfigAction} to add to this {@link EventConfig}.
     */
    public void addAction(EventConfigAction action){
        // The back-reference is set before the membership check, so adding an action that is
        // already present still points its config here without adding a duplicate.
        action.setConfig(this);
        if(!getActions().contains(action)){
            getActions().add(action);
        }
    }

    /**
     * Deletes an {@link EventConfigAction} from this {@link EventConfig}.
     * @param action The {@link EventConfigAction} to remove from this {@link EventConfig}.
     */
    public void removeAction(EventConfigAction action){
        // Only removes the action from this set; its config reference is not cleared here.
        getActions().remove(action);
    }

    /**
     * Deletes All {@link EventConfigAction} from this {@link EventConfig}.
     */
    public void removeAllActions() {
        // Clears every action in the live set, conditioned or not.
        getActions().clear();
    }

	/**
     * Get the actions property.
     */
    public Set<EventConfigAction> getActions() {
        // Returns the stored set itself, so addAction, removeAction and removeAllActions change
        // the object's state directly.
        return (Set<EventConfigAction>)getValue(ACTIONS, false);
    }

    public List<EventConfigCondition> getConditions() {
        // Builds the distinct conditions in the actions set's iteration order, skipping
        // unconditioned actions; e.g. actions A(c1), B(none), C(c1), D(c2) give [c1, c2].
        List<EventConfigCondition> conditions = new ArrayList<EventConfigCondition>();
        for(EventConfigAction action : getActions()) {
           // The contains check uses equals, so one condition shared by several actions is listed
           // once.
           if(action.getCondition() != null && !conditions.contains(action.getCondition())) {
              conditions.add(action.getCondition());
           }
        }
        return conditions;
     }

     public List<EventConfigAction> getActionsByCondition(EventConfigCondition condition) {
         List<EventConfigAction> actions = new ArrayList<EventConfigAction>();
         for(EventConfigAction action : getActions()) {
            // Compares by identity rather than equals, so only actions pointing to this exact
            // condition instance match. Passing null returns the actions that have no condition,
            // which toXML and cloneEventConfiguration both rely on.
            if(action.getCondition() == condition) {
               actions.add(action);
            }
         }
         return actions;
      }

    /**
     * Set the actions property.
     */
    protected void setActions(Set<EventConfigAction> actions) {
        setValue(ACTIONS, actions, false);
    }

    /**
     * gets the actions attributes for the actions property.
     */
    public static EventConfigActionAttributes actions() {
       return ATTRIBUTES.actions();
    }

    /**
     * Convenience method returns true if the event being configured is an onValidate event.
     */

    public Boolean isValidation(){
        // True only when the stored event type equals the validation code.
        return ObjectUtil.equals(getEventType(),EVENT_TYPE_ON_VALIDATION);
    }

    /**
     * Business object definition read by getConfiguredOnBOD; when this field is null the getter
     * derives the value from the ref.
     */
    private BusinessObjectDefinition<? extends Persistent> _configuredOnBOD= null;

    /**
     * Return the BOD for which this EventConfig object is being configured.
     */
    public BusinessObjectDefinition<? extends Persistent> getConfiguredOnBOD() {
        BusinessObjectDefinition<? extends Persistent> configuredOnBOD = _configuredOnBOD;
        if(configuredOnBOD == null) {
            // The ref is cut at its last three dots. E.g. "x.Order.form1.grp1.fld1" gives groupRef
            // "x.Order.form1.grp1", formRef "x.Order.form1" and bodRef "x.Order". A ref with fewer
            // than three dots makes lastIndexOf return -1, and substring then throws
            // StringIndexOutOfBoundsException.
            String groupRef = getRef().substring(0, getRef().lastIndexOf("."));
            String formRef = groupRef.substring(0, groupRef.lastIndexOf("."));
            String bodRef = formRef.substring(0, formRef.lastIndexOf("."));
            configuredOnBOD=BusinessObjectDefinition.extractBusinessObjectDefinition(bodRef);
        }
        return configuredOnBOD;
    }

    public Element toXML(Element eventConfig) {
        // Writes onto the element the caller passes in; isEnabled must not be null, or toString
        // throws NullPointerException.
        eventConfig.setAttribute(REF.getName(),getRef());
        eventConfig.setAttribute(ENABLED.getName(),isEnabled().toString());
        eventConfig.setAttribute(EVENT_TYPE.getName(),getEventType());
        Element eventConfigActionElement = new Element("eventconfigaction");
        // Unconditioned actions all go into one eventconfigaction block, and that block is
        // attached only when it holds at least one action.
        List<EventConfigAction> actionList = getActionsByCondition(null);
        for(EventConfigAction eventConfigAction : actionList) {
           eventConfigActionElement.addChild(eventConfigAction.createElement(eventConfigActionElement));
        }
        if(actionList.size() > 0) {
           eventConfig.addChild(eventConfigActionElement);
        }
        Element eventConfigConditionElement = null;
        // Each distinct condition then gets its own eventconfigaction block, holding the condition
        // element followed by that condition's actions.
        for(EventConfigCondition eventConfigCondition : getConditions()) {
           eventConfigActionElement = new Element("eventconfigaction");
           // A condition element is written only when the condition has text or groups; without
           // either, its actions are written in the block with no condition element.
           if(eventConfigCondition.getCondition() != null || eventConfigCondition.getGroupCount() > 0) {
              eventConfigConditionElement=eventConfigCondition.createElement();
              eventConfigActionElement.addChild(eventConfigConditionElement);
           }
           for(EventConfigAction eventConfigAction : getActionsByCondition(eventConfigCondition)) {
              eventConfigActionElement.addChild(eventConfigAction.createElement(eventConfigActionElement));
          }
           for(EventConfigConditionGroup eventConfigConditionGroup : eventConfigCondition.getGroups()) {
              Element eventConfigGroup=eventConfigConditionGroup.createElement();
              // Group elements are nested inside the condition element. This only runs when groups
              // exist, and in that case the condition element was created above.
              eventConfigConditionElement.addChild(eventConfigGroup);
           }
          // The conditioned block is attached even if it ends up holding only the condition
          // element.
          eventConfig.addChild(eventConfigActionElement);
        }
        return eventConfig;
     }

    public static EventConfig fromXML(Element eventConfigElement) {
        // The ref, event type and enabled attributes are read first, and the new instance is
        // filled from them before any child is processed.
        String eventConfigRef=eventConfigElement.getAttribute(REF.getName()).getValue();
        String eventType=eventConfigElement.getAttribute(EVENT_TYPE.getName()).getValue();
        String enabled=eventConfigElement.getAttribute(ENABLED.getName()).getValue();
        EventConfig eventConfig=EventConfig.DEFINITION.newInstance();
        eventConfig.setRef(eventConfigRef);
        eventConfig.setEventType(eventType);
        // Boolean.valueOf gives true only for "true", ignoring case; any other text, including
        // null, gives false.
        eventConfig.setEnabled(Boolean.valueOf(enabled));
        // Each child is handled as one eventconfigaction block, the layout toXML writes.
        for(Element eventconfigaction : eventConfigElement.getChildren()) {
           EventConfigCondition eventConfigCondition = null;
           EventConfigAction eventConfigAction = null;
           Element conditionElement = null;
           if(eventconfigaction.hasChild("condition")) {
              conditionElement = eventconfigaction.getChild("condition");
              if(conditionElement != null) {
                 // One condition instance is made per block, so every action in that block shares
                 // it and getActionsByCondition can later regroup them by identity.
                 eventConfigCondition=EventConfigCondition.DEFINITION.newInstance();
                 eventConfigCondition.setCondition(conditionElement.getAttribute(EventConfigCondition.CONDITION.getName()).getValue());
              }
              // Once a condition has any eventConfigConditionGroup child, every child of the
              // condition element is read as a group, and its ref attribute is resolved to a group
              // or role by GroupManager.
              if(conditionElement.hasChild("eventConfigConditionGroup")) {
                 // We have groups specified within the event configuration
                 for(Element groupElement : conditionElement.getChildren()) {
                    EventConfigConditionGroup configGroup = EventConfigConditionGroup.DEFINITION.newInstance();
                    Group group = GroupManager.getInstance().getGroupOrRole(groupElement.getAttribute("ref").getValue());
                    configGroup.setGroup(group.getAdfGroup());
                    eventConfigCondition.addGroup(configGroup);
                 }
              }
           }

           // Only children named "action", ignoring case, become actions; the condition child was
           // already read above and is skipped here.
           for(Element actionOrConditionorGroup : eventconfigaction.getChildren()) {
              if(actionOrConditionorGroup.getName().equalsIgnoreCase("action")) {
                 eventConfigAction = EventConfigAction.DEFINITION.newInstance();
                 eventConfigAction.setTargetRef(actionOrConditionorGroup.getAttribute(EventConfigAction.TARGET_REF.getName()).getValue());
                 eventConfigAction.setProperty(actionOrConditionorGroup.getAttribute(EventConfigAction.PROPERTY.getName()).getValue());
                 eventConfigAction.setCategory(actionOrConditionorGroup.getAttribute(EventConfigAction.CATEGORY.getName()).getValue());
                 eventConfigAction.setSubCategory(actionOrConditionorGroup.getAttribute(EventConfigAction.SUB_CATEGORY.getName()).getValue());
                 eventConfigAction.setValue(actionOrConditionorGroup.getAttribute(EventConfigAction.VALUE.getName()).getValue());
                 // Actions in a block without a condition stay unconditioned, which matches the
                 // block toXML writes for getActionsByCondition(null).
                 if(eventConfigCondition != null) {
                    eventConfigAction.setCondition(eventConfigCondition);
                 }
                 // addAction sets each action's config to the new instance before adding it.
                 eventConfig.addAction(eventConfigAction);
              }
           }
        }
        return eventConfig;
     }

    public static Element doEventConfigurationExport(String ref,AdfGroup adfGroup, Configurable configurable) {
        // Only the group with ref "Roles.Root.Default" (compared ignoring case) is exported; any
        // other group gives null instead of an element.
        if(!adfGroup.getRef().equalsIgnoreCase("Roles.Root.Default")) {
           return null;
        }
        // The dot appended to ref keeps the match to refs nested under it: with ref "Order.form1",
        // "Order.form1.grp.fld" matches but "Order.form10.fld" does not. Rows are ordered by REF.
        ObjectQuery<EventConfig> eventConfigs = EventConfig.select().where(REF.startsWith(ref + ".")).
                                                and(EventConfig.GROUP.isEqualTo(adfGroup.getId())).
                                                orderBy(EventConfig.REF);
        List<EventConfig> eventConfigList = eventConfigs.execute();
        Element eventConfigurations = new Element("eventConfigs");
        for(Iterator<EventConfig> iter = eventConfigList.iterator();iter.hasNext();) {
           EventConfig eventConfig=iter.next();
           Element eventConfigNode=new Element("eventConfig");
           Message label = null;
           if(configurable != null) {
              // A label is looked up only when a configurable is given, and the name attribute is
              // set only when that lookup finds one; the untranslated text is used.
              label = eventConfig.getLabel(configurable);
           }
           if(label != null) {
              eventConfigNode.setAttribute("name",label.getUnTranslatedText());
           }
           // toXML fills the eventConfig element in place, and the element is then appended to the
           // result.
           eventConfig.toXML(eventConfigNode);
           eventConfigurations.addChild(eventConfigNode);
        }
        return eventConfigurations;
     }

    /**
     * Static lookup from a code to its display message, matched ignoring case; an unknown code
     * gives null, and a null code throws NullPointerException.
     */
    public static Message getEventType(String eventTypeCode) {
        if(eventTypeCode.equalsIgnoreCase(EventConfig.EVENT_TYPE_ON_SET)) {
           return MessageAdministration.ON_SET;
        } else if(eventTypeCode.equalsIgnoreCase(EventConfig.EVENT_TYPE_ON_CHANGE)) {
           return MessageAdministration.ON_CHANGE;
        } else if(eventTypeCode.equalsIgnoreCase(EventConfig.EVENT_TYPE_ON_VALIDATION)) {
           return MessageAdministration.ON_VALIDATE;
        } else {
           return null;
        }
     }
    @Override
     public void delete(boolean physicalDelete) throws PersistenceException {
        // Conditions are deleted before the configuration itself. Only conditions reached through
        // this configuration's actions are included here.
        List<EventConfigCondition> conditions = this.getConditions();
        for(EventConfigCondition condition : conditions) {
           condition.delete(physicalDelete);
        }
        super.delete(physicalDelete);
     }

    private Message getLabel(Configurable configurable) {
        // Labels are resolved only against a BaseForm. The group or field at this config's ref
        // gives its title if it is a collapsable group or its label if it is a form control;
        // anything else gives null.
        if(configurable instanceof BaseForm) {
           Configurable sourceConfigurable = ComponentExpressionUtil.getGroupOrFieldByRef((BaseForm)configurable, getRef());
           if(sourceConfigurable instanceof CollapsableControlGroup) {
             return ((CollapsableControlGroup)sourceConfigurable).getTitle();
           } else if(sourceConfigurable instanceof FormControl) {
             return ((FormControl)sourceConfigurable).getLabel();
           }
         }
         return null;
     }

    /**
     * Creates a Clone of the Event Configuration. This includes the corresponding Event Configuration Conditions and Event Configuration Actions
     */
    public Object cloneEventConfiguration(String sourceFormName,String cloneFormName) throws CloneNotSupportedException {
        // super.clone copies the scalar properties, while getCloneSetting keeps the actions
        // collection from being copied, so the clone gets its actions only through the addAction
        // calls below.
        EventConfig eventConfig = (EventConfig) super.clone();
        // String.replace swaps every literal occurrence: with form names "form1" and "form2", ref
        // "Order.form1.grp.fld" becomes "Order.form2.grp.fld".
        String cloneRef=this.getRef().replace(sourceFormName,cloneFormName);
        eventConfig.setRef(cloneRef);
        //Get the conditions set up for this event config.
        List<EventConfigCondition> eventConfigConditions = this.getConditions();
        //Actions without a condition are cloned separately below
        for(EventConfigCondition eventConfigCondition : eventConfigConditions) {
            // Each distinct condition is cloned once, and its condition text is rewritten to the
            // new form name when present.
            EventConfigCondition cloneCondition = (EventConfigCondition) eventConfigCondition.clone();
            String condition = eventConfigCondition.getCondition();
            if(condition != null) {
                condition=condition.replace(sourceFormName,cloneFormName);
                cloneCondition.setCondition(condition);
            }
           //Get the Actions set up for the condition
           List<EventConfigAction> actions = this.getActionsByCondition(eventConfigCondition);
           for(EventConfigAction action : actions) {
              // Every action under a condition is cloned and pointed at that one cloned condition,
              // so the clone keeps the same grouping that getActionsByCondition relies on.
              EventConfigAction clonedAction = (EventConfigAction)action.clone();
              if(clonedAction.getTargetRef() != null) {
                 String cloneTargetRef = clonedAction.getTargetRef().replace(sourceFormName,cloneFormName);
                 clonedAction.setTargetRef(cloneTargetRef);
              }
              clonedAction.setCondition(cloneCondition);
              // The link is made on both sides: the cloned condition gets the action, and the
              // cloned config gets it through addAction.
              cloneCondition.addAction(clonedAction);
              eventConfig.addAction(clonedAction);
           }
        }
      //Clone the Actions specified with no condition
      List<EventConfigAction> actionswithNoCondition = this.getActionsByCondition(null);
      // Unconditioned actions are cloned last, with only their target ref rewritten.
      for(EventConfigAction action : actionswithNoCondition) {
         EventConfigAction clonedAction = (EventConfigAction)action.clone();
         if(clonedAction.getTargetRef() != null){
             String cloneTargetRef = clonedAction.getTargetRef().replace(sourceFormName,cloneFormName);
             clonedAction.setTargetRef(cloneTargetRef);
         }
         eventConfig.addAction(clonedAction);
      }
    // Returned as Object; callers such as cloneEventConfigurations cast it back to EventConfig.
    return eventConfig;
    }


    protected CloneSetting getCloneSetting(Attribute attribute) {
       // Any collection attribute, the actions set among them, is not copied by clone; other
       // attributes keep the inherited setting.
       if(attribute.isCollection()) {
          return CloneSetting.DONT_COPY;
       } else {
        return super.getCloneSetting(attribute);
       }
     }

    public static void cloneEventConfigurations(String sourceformName,String sourceFormRef,String clonedFormName) throws RMException {
       // Only configurations owned by the default role's group are cloned.
       Group group = GroupManager.getInstance().getRole("Roles.Root.Default");
       AdfGroup targetAdfGroup = group.getAdfGroup();
       List<EventConfig> cloneEventconfigs = new ArrayList<EventConfig>();
       // As in the export query, the trailing dot limits the match to refs nested under the
       // source form ref.
       ObjectQuery<EventConfig> eventConfigs = EventConfig.select().where(REF.startsWith(sourceFormRef + ".")).
                                               and(EventConfig.GROUP.isEqualTo(targetAdfGroup.getId())).
                                               orderBy(REF);
       List<EventConfig> eventConfigList = eventConfigs.execute();
       try {
          // Every clone is built before any is saved, so a CloneNotSupportedException stops the
          // method before anything is written.
          for(EventConfig eventConfig : eventConfigList ) {
             EventConfig cloneConfig = (EventConfig)eventConfig.cloneEventConfiguration(sourceformName,clonedFormName);
             cloneEventconfigs.add(cloneConfig);
          }
          for(EventConfig cloneEventConfig : cloneEventconfigs) {
             PersistenceService.getInstance().saveOrUpdate(cloneEventConfig);
          }
          // One commit covers all saved clones; both failure types are rethrown wrapped in
          // RMException.
          PersistenceService.getInstance().commit();
       } catch (CloneNotSupportedException e) {
          throw new RMException(e);
       } catch (PersistenceException e) {
         throw new RMException(e);
       }
    }

    public static void deleteEventConfigurations(String ref) throws PersistenceException {
       // Matches refs that begin with ref exactly as given, with no dot appended and no group
       // filter. The query runs directly, and no commit is made here.
       DeleteQuery<EventConfig> deleteEventConfigs = new DeleteQuery<EventConfig>(EventConfig.DEFINITION, REF.startsWith(ref));
       deleteEventConfigs.execute();
    }

    /**
     * Move Event Configurations by updating the ref
     * @param formRef is the Ref of the source form where event configuration is being modified
     * @param sourceRef is the existing Ref of the Event Configuration which needs to be changed
     * @param newControlRef is the new Ref which should be used by the event configuration
     * @throws RMException
     */
    public static void moveEventConfiguration(String formRef,String sourceRef,String newControlRef) throws RMException {
       //This is for the Event Configured on this form.
       ObjectQuery<EventConfig> eventConfigs = EventConfig.select().where(REF.isEqualTo(sourceRef));
       // Configurations whose ref equals sourceRef exactly are given the new ref; a save failure
       // is rethrown wrapped in RMException.
       List<EventConfig> eventConfigList = eventConfigs.execute();
       for(EventConfig eventConfig: eventConfigList){
          eventConfig.setRef(newControlRef);
          try {
             PersistenceService.getInstance().saveOrUpdate(eventConfig);
          } catch (PersistenceException e) {
            throw new RMException(e);
          }
       }

       //This is for the Event Configuration which refer to this control in the condition.
       // A condition names a control by its ref, a dot and the property, so the dot keeps out the
       // controls whose ref only begins with this one.
       ObjectQuery<EventConfigCondition> eventConfigConditionQuery = EventConfigCondition.select().
       where(EventConfigCondition.CONDITION.contains(sourceRef + "."));
       List<EventConfigCondition> conditionsList = eventConfigConditionQuery.execute();
       for(EventConfigCondition eventConfigCondition : conditionsList) {
          // Every occurrence of sourceRef plus a dot in the condition text is replaced:
          // "Order.form1.fld1.value > 3" with new ref "Order.form1.fld9" becomes
          // "Order.form1.fld9.value > 3".
          String newcondition = eventConfigCondition.getCondition().replace(sourceRef + ".",newControlRef + ".");
          eventConfigCondition.setCondition(newcondition);
          PersistenceService.getInstance().saveOrUpdate(eventConfigCondition);
       }

       //This is for the Event Configuration which refer to this control in the action
       ObjectQuery<EventConfigAction> eventConfigActionQuery = EventConfigAction.select().
                        where(EventConfigAction.TARGET_REF.isEqualTo(sourceRef));
       // Actions whose target ref equals sourceRef exactly are pointed at the new ref.
       List<EventConfigAction> actionsList = eventConfigActionQuery.execute();
       for(EventConfigAction eventConfigAction : actionsList) {
          eventConfigAction.setTargetRef(newControlRef);
          PersistenceService.getInstance().saveOrUpdate(eventConfigAction);
       }
       //if any event configurations were moved commit the transaction
       if((eventConfigList.size() > 0) || (conditionsList.size() > 0) || (actionsList.size() > 0)) {
          PersistenceService.getInstance().commit();
       }
       //reset the event configurations cache.
       Group group = GroupManager.getInstance().getRole("Roles.Root.Default");
       // The default role's cache for formRef is reset every time, even when nothing was moved.
       group.resetEventConfigCache(formRef);
    }

    public static void removeEventConfigGroupEntries(AdfGroup adfGroup) throws PersistenceException {
        // Deletes every condition-group link whose group id matches the given group's id.
        DeleteQuery<EventConfigConditionGroup> eventConfigConditionGroupQuery = new DeleteQuery<EventConfigConditionGroup>(EventConfigConditionGroup.DEFINITION,
        		EventConfigConditionGroup.group().id().isEqualTo(adfGroup.getId()));
         eventConfigConditionGroupQuery.execute();
     }

    public static Set<String> getEventConfigReferences(FormControl control) {
       // Collects the labels of configurations that use this control; the set drops duplicate
       // labels.
       String ctrlRef = control.getRef();
       Set<String> sourceControlSet = new HashSet<String>();
       //This is for the Event Configuration which refer to this control in the condition (its ref
       //followed by a dot, as in moveEventConfiguration)
       ObjectQuery<EventConfigCondition> eventConfigConditionQuery =
       EventConfigCondition.select().where(EventConfigCondition.CONDITION.contains(ctrlRef + "."));
       List<EventConfigCondition> conditionsList = eventConfigConditionQuery.execute();
       for(EventConfigCondition eventConfigCondition : conditionsList) {
          // Only the first action in each condition's action set is used, because of the break
          // below, and its configuration's label, translated, is added.
          Set<EventConfigAction> actions = eventConfigCondition.getActions();
          for(Iterator actionIterator = actions.iterator(); actionIterator.hasNext();) {
             EventConfigAction eventConfigAction = (EventConfigAction)actionIterator.next();
             EventConfig config = eventConfigAction.getConfig();
             sourceControlSet.add(config.getLabel(control.getForm()).getTranslatedText());
             break;
          }
       }

       //This is for the Event Configuration which refer to this control in the action
       ObjectQuery<EventConfigAction> eventConfigActionQuery = EventConfigAction.select().
                        where(EventConfigAction.TARGET_REF.isEqualTo(ctrlRef));
       // Actions whose target ref equals the control's ref exactly also add their configuration's
       // translated label.
       List<EventConfigAction> actionsList = eventConfigActionQuery.execute();
       for(EventConfigAction eventConfigAction : actionsList) {
          EventConfig config = eventConfigAction.getConfig();
          sourceControlSet.add(config.getLabel(control.getForm()).getTranslatedText());
       }
       return sourceControlSet;
    }
}

/*
 * Describes one registered form for a business object definition: which BaseForm class to build,
 * an optional well-known name, an optional in-memory selection expression and a group order, all
 * held as configurable property values. matches decides whether the entry applies to an object.
 * createForm resolves the class to build (a configured implementation first, then the registered
 * class), constructs it and stamps it with this entry's group order and ref. The static cloneForm
 * methods add a CustomFormRegistryEntry to each given group, copy the source entry's control and
 * controlGroup customizations under the new ref, commit each group, optionally save configuration
 * tracking rows, and then refresh the security profiles that reference those groups.
 */
package com.jalvolio.ui.app;

import com.ibm.emptoris.tx.synchronization.BeforeTransactionalCreationAspect;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallbackAspect;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.StringProperty;
import com.jalvolio.config.component.ClassImplementationValidator;
import com.jalvolio.config.component.ConfigurableFactory;
import com.jalvolio.config.component.ExpressionProperty;
import com.jalvolio.config.component.ImplementationProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.AttributeUtil;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ConfigurableObject;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.ComponentProperties;
import com.jalvolio.security.Group;
import com.jalvolio.security.SecurityProfile;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.CustomForm;
import com.jalvolio.ui.form.NamedFormforBod;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.StringUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class FormRegistryEntry
extends ConfigurableObject
{
	private static final Logger s_log = Logger.getLogger(FormRegistryEntry.class.getName());
	
   /**
    * Passed as the component type to every property declared here and to the superclass
    * constructor.
    */
   public static final String COMPONENT_TYPE = "formRegistryEntry";
   public static final ConfigurableProperty CLONE_OF
      = new StringProperty(COMPONENT_TYPE, "cloneOf");
      
   public static final ConfigurableProperty GROUP_ORDER
      = new StringProperty(COMPONENT_TYPE, "groupOrder");
   
   /**
    * The implementation of the form that should be instantiated for this entry.
    */
   public static final ConfigurableProperty IMPLEMENTATION = new ImplementationProperty(
      COMPONENT_TYPE,
      "impl",
      Message.CREATE_A_CLASS_USING_NORMAL_JAVA_SYNTAX_THAT_EXTENDS_BASE_FORM_OR_ANY_OF_ITS_SUBCLASSES,
      new ClassImplementationValidator(BaseForm.class));
   
   /**
    * The optional name of the form.  This is a "well-known" name that can be retrieved
    * without going through Expression evaluation.
    */
   public static final ConfigurableProperty NAME = new StringProperty(
      COMPONENT_TYPE,
      "name");
   
   /**
    * The Expression that defines the scope of the form for a given set of objects.
    */
   public static final ConfigurableProperty SELECTION_EXPRESSION = new ExpressionProperty(
      COMPONENT_TYPE,
      "selectionCriteria",
      AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY);

   private BusinessObjectDefinition<? extends Persistent> _bod;
   private Class<? extends BaseForm> _formClass;
   /**
    * Set only by the constructor: true when the entry was built with no selection expression (or
    * EVERYTHING) and no name.
    */
   private boolean _default = false;
   
   public FormRegistryEntry(BusinessObjectDefinition<? extends Persistent> bod,
                            String ref, Expression selectionExpression, String name,
                            Class<? extends BaseForm> formClass, String groupOrder)
   {
      super(COMPONENT_TYPE, ref);
      _bod = bod;
      _formClass = formClass;
      
      // A missing or EVERYTHING expression makes the entry the default, and that expression is not
      // stored under SELECTION_EXPRESSION.
      if (selectionExpression == null || selectionExpression == Expression.EVERYTHING)
      {
         _default = true;
      }
      else
      {
         setValue(SELECTION_EXPRESSION, selectionExpression);
      }
      // A name always overrides default status. With EVERYTHING and the name "Summary", _default
      // is first set to true and then reset to false, and matches returns false because the entry
      // is named.
      if (name != null)
      {
    	  _default = false;
    	  setValue(NAME, name);
      }
      // Stored even when null; createForm copies it onto the form only when it is non-null.
      setValue(GROUP_ORDER, groupOrder);
      
      setBase(true);
   }

   public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition()
   {
      return _bod;
   }

   public Class<? extends BaseForm> getFormClass()
   {
      return _formClass;
   }

   public Expression getSelectionExpression()
   {
      return (Expression)getValue(SELECTION_EXPRESSION);
   }
   
   public String getImplementation()
   {
      return getString(IMPLEMENTATION);
   }
   
   public void setImplementation(String implementation)
   {
      setString(IMPLEMENTATION, implementation);
   }
   
   public String getName()
   {
      return getString(NAME);
   }

   public void setName(String name)
   {
      setString(NAME, name);
   }
   
   /**
    * Builds a fresh form on each call and gives it this entry's ref, so forms created from the
    * same entry share one ref. Configuration errors from construction reach the caller as
    * RMRuntimeException.
    */
   public BaseForm createForm()
   {
      // First take the route to a custom implementation class
      Class formClass = null;
      
      String impl = getImplementation();
      
      if (impl != null)
      {
         try
         {
            formClass = ClassUtil.createClass(impl);
            // A loadable class that is not a BaseForm is rejected here, which sends control to the
            // registered class below.
            if (!BaseForm.class.isAssignableFrom(formClass))
            {
               s_log.error("Custom implementation of "+getFormClass()+" does not inherit from BaseForm!");
               formClass = null;
            }
         }
         catch (RMException e)
         {
            // A class name that cannot be loaded is only logged; formClass stays null, so the
            // fallback below still produces a form.
            s_log.error(e);
         }
      }
      
      // Take the normal route as would be included for this registry entry
      if (formClass == null)
      {
         // Runs when IMPLEMENTATION is unset, unloadable or not a BaseForm.
         formClass = getFormClassToInstantiate();
      }
      
      try
      {
         //See if it can be constructed using a (String) constructor.
         BaseForm form = null;
         // The type is checked by its fully qualified name, so this file needs no compile-time
         // reference to that class.
         if(ClassUtil.isAssignableFrom("com.jalvolio.app.circuit.form.CircuitForm", formClass)) {
        	 //Try to get the circuit type from the selectionExpression, in case we are dealing with a CircuitForm
        	 String circuitType = getCircuitTypeFromSelectionExpression();
        	 // The String constructor is tried only when a type value was found. Any failure
        	 // during the reflective call is swallowed, form stays null, and the generic paths
        	 // below take over.
        	 if(circuitType != null) {
        		 Class[] parameterTypes = new Class[] {String.class};
        		 try {
        			 Constructor c = formClass.getConstructor(parameterTypes);
        			 Object[] initArgs = new Object[] {circuitType};
        			 form = (BaseForm) c.newInstance(initArgs);
        		 }
        		 catch (Throwable e) {
        			 //ignore the problem and move on
        		 }
        	 }
         }
        
         if(form == null) {
            // Matched by exact class name, so a subclass of CustomForm or NamedFormforBod does not
            // get the definition-taking constructor. It is built through the no-argument route
            // instead.
            if(formClass.getName().equals(CustomForm.class.getName())) {
           	form = new CustomForm(getBusinessObjectDefinition());
            }
            else if(formClass.getName().equals(NamedFormforBod.class.getName())) {
            	form = new NamedFormforBod(getBusinessObjectDefinition());
            }
            else {
            	// Every other class must be constructible by ClassUtil.newInstance; the cast
            	// relies on the class having passed the BaseForm checks above.
            	form = (BaseForm)ClassUtil.newInstance(formClass);
            }
         }
    	   
         //Set the FormRegistryEntry's groupOrder on the form itself
         String groupOrder = (String)getValue(GROUP_ORDER);
         if(groupOrder!=null){
        	 form.setValue(BaseForm.GROUP_ORDER, groupOrder);
         }
         
         //Set the form ref to the ref of its corresponding FormRegistryEntry
         form.setRef(this.getRef());
         
         return form;
      }
      catch (RMException e)
      {
         // Wrapped so callers of createForm need not declare RMException.
         throw new RMRuntimeException(e);
      }
   }

   /**
    * Scans the direct sub-expressions of the selection expression and returns the right-hand side
    * of the first one whose left attribute is "Circuit.TYPE". It returns null when there is no
    * expression or no such term.
    */
   private String getCircuitTypeFromSelectionExpression()
   {
      Expression selectionExpr = getSelectionExpression();
      if(selectionExpr != null) {
         for(Expression expr : selectionExpr.getExpressions()) {
            if(AttributeUtil.equals(expr.getLeft(), "Circuit.TYPE")) {
               return expr.getRight().toString();
            }
         }
      }
      
      return null;
   }

   /**
    * Order matters: the default check comes first, so a default entry matches every object,
    * including null. Named entries never match here, so they are found only by name.
    */
   boolean matches(Persistent object)
   {
      if (isDefault())
      {
         return true;
      }
      if (isNamed())
      {
         return false;
      }
      
      // Reached only when the entry is neither default nor named.
      return getSelectionExpression().evaluate(object);
   }
   public boolean isNamed()
   {
      return getName() != null;
   }
   public boolean isDefault()
   {
      return _default;
   }
   /**
    * Overridable hook. createForm consults it only when no valid IMPLEMENTATION class is
    * configured.
    */
   protected Class<? extends BaseForm> getFormClassToInstantiate()
   {
      return _formClass;
   }
   
   @Override
   public String toString()
   {
      return ClassUtil.getSimpleName(getFormClass());
   }
   
   public String getCloneOf() {
      return getString(CLONE_OF);
   }
   
   /**
    * One shared instance serves both static cloneForm overloads and holds no state of its own.
    */
   private static final CloneUtil _cloneUtil = new CloneUtil();
   
   public static void cloneForm(BusinessObjectDefinition<? extends Persistent> bod,
                                Group cloneFromGroup,
                                FormRegistryEntry cloneOfForm, 
                                String newFormName, 
                                boolean named, 
                                Expression selectionExpression,
                                List<Group> groups,
                                boolean shouldInsertTracking,
                                String trackingCategory) {
      
      // Same as the overload below with cascading turned off, so every target group receives the
      // source form's customizations.
      _cloneUtil.cloneForm(bod, 
                           cloneFromGroup,
                           cloneOfForm, 
                           newFormName, 
                           named, 
                           selectionExpression, 
                           groups,
                           false,
                           shouldInsertTracking,
                           trackingCategory);
   }
   
   public static void cloneForm(BusinessObjectDefinition<? extends Persistent> bod,
                                Group cloneFromGroup,
                                FormRegistryEntry cloneOfForm, 
                                String newFormName, 
                                boolean named, 
                                Expression selectionExpression,
                                List<Group> groups,
                                boolean cascadeCloneForm,
                                boolean shouldInsertTracking,
                                String trackingCategory) {
	   
	   _cloneUtil.cloneForm(bod, 
			                cloneFromGroup,
			                cloneOfForm, 
			                newFormName, 
			                named, 
			                selectionExpression, 
			                groups,
			                cascadeCloneForm,
			                shouldInsertTracking,
			                trackingCategory);
   }
   
   /**
    * Holds the clone logic behind the static entry points. The 9-argument method delegates to the
    * 10-argument one with cascading off.
    */
   private static final class CloneUtil {
      private CloneUtil() {
      }

     /**
      * Annotated to join an existing transaction or start one, and to roll back on any Throwable.
      */
     @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
      public void cloneForm(BusinessObjectDefinition<? extends Persistent> bod,
                            Group cloneFromGroup,
                            FormRegistryEntry cloneOfForm, 
                            String newFormName, 
                            boolean named, 
                            Expression selectionExpression,
                            List<Group> groups,
                            boolean shouldInsertTracking,
                            String trackingCategory) {
         
         cloneForm(bod, 
                   cloneFromGroup,
                   cloneOfForm, 
                   newFormName, 
                   named, 
                   selectionExpression, 
                   groups,
                   false,
                   shouldInsertTracking,
                   trackingCategory);
      }
      
       @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
       public void cloneForm(BusinessObjectDefinition<? extends Persistent> bod,
                             Group cloneFromGroup,
                             FormRegistryEntry cloneOfForm, 
                             String newFormName, 
                             boolean named, 
                             Expression selectionExpression,
                             List<Group> groups,
                             boolean cascadeCloneForm,
                             boolean shouldInsertTracking,
                             String trackingCategory) {
          
         List<ConfigurationTracking> trackingForCloneList = new ArrayList<ConfigurationTracking>();
          Class cloneOfClass = cloneOfForm.getFormClass();
          
          // cloneOf starts as the source's registered class name, or "" when the class is null. It
          // is replaced by the source's own CLONE_OF value when present, so cloning a clone keeps
          // pointing at the same origin.
          String cloneOf = "";
          if(cloneOfClass != null) {
        	 cloneOf = cloneOfClass.getName();
          }
          if(cloneOfForm.getCloneOf()!=null){
        	  cloneOf = cloneOfForm.getCloneOf();
          }
          // The check ignores case. "Invoice" becomes "InvoiceForm", while "invoiceform" is kept
          // unchanged.
          if (!newFormName.toUpperCase().endsWith("FORM")) {
             newFormName = newFormName+"Form";
          }
          
          //Carry over the group order of the original form
          String groupOrder = (String)(cloneOfForm.getValue(GROUP_ORDER));     
          
          // With a definition ref "Contract" and the name "InvoiceForm", the new ref is
          // "Contract.InvoiceForm". The same ref is used in every target group.
          String newRef = bod.getRef()+"."+newFormName;
          
          // Both lists are read once from the source group and then applied to each target group.
          List<ComponentProperties> updates = getUpdates(cloneFromGroup, cloneOfForm);
          List<ConfigurableFactory> inserts = getInserts(cloneFromGroup, cloneOfForm);
          
          for(Group group:groups) {
             String name = null;
             if (named) {
            	 name = newFormName;
             }
             // A separate entry object is created per group, all sharing newRef.
             CustomFormRegistryEntry newEntry = new CustomFormRegistryEntry(bod, 
                                                                                                                  newRef, 
                                                                                                                  cloneOf, 
                                                                                                                  selectionExpression, 
                                                                                                                  name,
                                                                                                                  groupOrder);
             group.addFormRegistryEntry(newEntry);
             // The values are also written through the group so that they are recorded as this
             // group's configuration of the new entry. Only one of the name or the selection
             // expression is recorded, depending on named.
             group.setValue(newEntry, CLONE_OF, cloneOf);
             if(named) {
                 group.setValue(newEntry, NAME, newFormName);
             }
             else {
                group.setValue(newEntry, SELECTION_EXPRESSION, selectionExpression);
             }
             if (groupOrder != null){
                group.setValue(newEntry, GROUP_ORDER, groupOrder);
             }
             
            // When cascading, only the default role receives the configured
            // properties of the original form.
            if (cascadeCloneForm) {
            	// With cascading on, only the group whose ref is "Roles.Root.Default" receives the
            	// copied control settings. Other groups get the bare entry.
            	if( group.getRef().equals("Roles.Root.Default") ) {
            		copyConfiguredProperties(group, cloneOfForm, newEntry, updates, inserts);
            	}
            }
            else {
            	copyConfiguredProperties(group, cloneOfForm, newEntry, updates, inserts);
            }
            // Each group is committed inside the loop, before the next group is processed.
            group.commit(false);
            if(shouldInsertTracking) {
                // Tracking rows are only collected here; they are saved after all groups are done.
                ConfigurationTracking trackingForCloneForm = ConfigurationTracking.createTrackingForConfiguration(newEntry, group.getAdfGroup(),null);
                // A CLONE category records the source ref as the old value and newRef as the new
                // one. CREATE sets only the category. Any other category, or null, leaves the row
                // as createTrackingForConfiguration built it.
                if(trackingCategory!=null && trackingCategory.equals(ConfigurationTracking.CATEGORY_CLONE)) {
                   trackingForCloneForm.setCategory(ConfigurationTracking.CATEGORY_CLONE);
                   trackingForCloneForm.setPropName(FormRegistryEntry.CLONE_OF.getName());
                   if (cloneOfForm.getRef()!=null) {
                      trackingForCloneForm.setOldValue(cloneOfForm.getRef());
                   }
                   if (newRef != null) {
                      trackingForCloneForm.setNewValue(newRef);
                   }
                }
                else if (trackingCategory!=null && trackingCategory.equals(ConfigurationTracking.CATEGORY_CREATE)){
                   trackingForCloneForm.setCategory(ConfigurationTracking.CATEGORY_CREATE);
                }
                trackingForCloneForm.setRef(newRef);
                trackingForCloneList.add(trackingForCloneForm);
             }
          }
          if(shouldInsertTracking) {
             insertTrackingForCloneForm(trackingForCloneList);
          }
          // Runs after every group has been committed.
          SecurityProfile.refreshProfilesReferencing(groups);
       }
    }
   
   /**
    * Saves each row and commits only if there was at least one. A PersistenceException is logged
    * and not rethrown, so the clone itself still completes.
    */
   private static void insertTrackingForCloneForm(List<ConfigurationTracking> trackingForCloneList) {
      PersistenceService ps = PersistenceService.getInstance();
      try {
         for (ConfigurationTracking trackingForClone:trackingForCloneList) {
            ps.saveOrUpdate(trackingForClone);
         }
         if (!trackingForCloneList.isEmpty()) {
            ps.commit();
         }
      }
      catch (PersistenceException e) {
         s_log.error(e);
      }
   }
   
   /**
    * Keeps only the group's control and controlGroup overrides under the source entry. With the
    * source ref "Contract.MainForm", "Contract.MainForm.header" is kept, while
    * "Contract.MainFormX.a" is not, because the prefix includes the trailing dot.
    */
   private static List<ComponentProperties> getUpdates(Group cloneFromGroup,
                                                       FormRegistryEntry cloneOfForm) {
      List<ComponentProperties> updates = new ArrayList<ComponentProperties>();
      
      String refPrefix = cloneOfForm.getRef()+".";
      
      for(ComponentProperties update:cloneFromGroup.getComponentProperties()) {
         if(update.getRef().startsWith(refPrefix)) {
            if(update.getComponentType().equals("controlGroup")||
               update.getComponentType().equals("control")) {
               updates.add(update);
            }
         }
      }
      
      return updates;
   }
   
   /**
    * Same filter as getUpdates, applied to the group's factories instead of its property
    * overrides.
    */
   private static List<ConfigurableFactory> getInserts(Group cloneFromGroup,
                                                                  FormRegistryEntry cloneOfForm) {
      List<ConfigurableFactory> inserts = new ArrayList<ConfigurableFactory>();
         
      String refPrefix = cloneOfForm.getRef()+".";
      
      for (ConfigurableFactory insert:cloneFromGroup.getFactories()) {
         if(insert.getRef().startsWith(refPrefix)) {
            if(insert.getComponentType().equals("controlGroup")||
               insert.getComponentType().equals("control")) {
               inserts.add(insert);
            }
         }
      }
      
      return inserts;
   }
   
   /**
    * Rewrites each collected ref from the source entry to the target entry and writes every
    * property value into toGroup. Overrides pass false as the last argument and factories pass
    * true.
    */
   private static void copyConfiguredProperties(Group toGroup,
                                                FormRegistryEntry fromEntry, 
                                                FormRegistryEntry toEntry,
                                                List<ComponentProperties> updates,
                                                List<ConfigurableFactory> inserts) {
      String fromEntryRef = fromEntry.getRef();
      String toEntryRef = toEntry.getRef();
      
      for(ComponentProperties update:updates) {
         Map<ConfigurableProperty, Object> valuesByProperty = update.getValuesByProperty();
         for(ConfigurableProperty property:valuesByProperty.keySet()) {
            Object value = valuesByProperty.get(property);
            
            // For example, "Contract.MainForm.header" becomes "Contract.InvoiceForm.header" when
            // cloning MainForm into InvoiceForm.
            String ref = StringUtil.replace(update.getRef(),
                                            fromEntryRef,
                                            toEntryRef);
            toGroup.setValue(ref, property, value, false);
         }
      }
      
      for (ConfigurableFactory insert:inserts) {
         Map<ConfigurableProperty, Object> valuesByProperty = insert.getValuesByProperty();
         for(ConfigurableProperty property:valuesByProperty.keySet()) {
            Object value = valuesByProperty.get(property);
            
            String ref = StringUtil.replace(insert.getRef(),
                                            fromEntryRef,
                                            toEntryRef);
            toGroup.setValue(ref, property, value, true);
         }
      }
   }
}

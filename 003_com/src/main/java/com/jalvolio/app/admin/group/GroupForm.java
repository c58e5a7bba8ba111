/*
 * Shows a security group or role for viewing and editing: its read-only name, its assigned users
 * or a note for default and customer groups, a dynamic-membership expression over users, and
 * optionally its enabled applications. Data actions cover revert, clone, export, security and a
 * configuration-tracking view. setObject loads a group into the controls and keeps a snapshot of
 * its expression so later saves can tell whether it changed. Save, delete and recursive revert use
 * two passes: with _shouldDisplayCommentPromptForTracking set, the first call opens a comment
 * prompt and returns; the dialog callback clears the flag, stores the comment and calls the
 * operation again, which persists, writes a ConfigurationTracking record and sets the flag back.
 * Cloning asks for a unique name, builds a new AdfGroup under the role or group root, copies base
 * queries and configured properties, commits, records the clone and reloads metadata.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.ApplicationGroup;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.EventConfig;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ConfigurationCommentPromptDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.ExpressionTableControl;
import com.jalvolio.ui.util.SystemUtil;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nextapp.echo2.app.event.ActionEvent;

public class GroupForm extends PlainForm {

   private static final Logger s_log = Logger.getLogger(GroupForm.class.getName());

   /**
    * Tree node for the shown group. It may be null; then revert stays disabled, and after a delete
    * the form closes instead of refreshing the tree.
    */
   private GroupNode _root;

   /**
    * Hidden by setObject for default and customer groups, whose membership is implicit.
    */
   private AssociatedUsersControlGroup _usersGroup;

   /**
    * Only created for system administrators when multi-customer mode is on; otherwise null, so
    * every use checks for null first.
    */
   private BaseButton _revert;

   private CollapsableControlGroup _msgGroup;

   private BaseLabel _msg;

   /**
    * Edits the dynamic membership expression over ApplicationUser. Its value is compared with the
    * snapshot stored under "dynExpr" to decide whether a save needs a comment and a tracking
    * record.
    */
   private ExpressionTableControl _expressionPropertyControl;

   /**
    * Built by createApplicationsControl, which returns null in this class. The applications group
    * and its save and refresh steps exist only when a subclass supplies a control.
    */
   protected FormControl _enabledApplicationsCtrl;

   private BaseButton _security;

   /**
    * Its query is rebuilt by initOrigValuesMapForTracking, so it lists records for whichever group
    * was loaded last.
    */
   private ConfigurationTrackingAction _configurationTrackingAction;

   /**
    * Comment attached to the next tracking record. It is null when the prompt is skipped or no
    * text was entered, and it is cleared after a successful save or delete.
    */
   protected String _configurationCommentForTracking = null;

   /**
    * True means the next save, delete or revert must first prompt for a comment. The complete*
    * methods set it false before calling the operation again, and the operation sets it back to
    * true once it finishes.
    */
   private boolean _shouldDisplayCommentPromptForTracking = true;
   
   /**
    * Snapshot of the values tracking compares against. Only the "dynExpr" key is used here; its
    * value is the group's expression, or null.
    */
   protected Map<String, Object> _origValuesMapForTracking = new HashMap<String, Object>();

   public GroupForm() {
      // No tree node, so revert stays disabled and delete closes the form.
      this(null, Group.GroupType.GROUP);
   }

   public GroupForm(Group.GroupType type) {
      this(null, type);
   }

   /**
    * Only affects revert when setObject runs next, because the revert button is enabled there.
    */
   public void setParent(GroupNode root) {
      _root = root;
   }

   public GroupForm(GroupNode root, Group.GroupType type) {

      // Binds the form to the AdfGroup metadata definition.
      super(AdfGroup.DEFINITION);

      _root = root;
      // With no node, a generic group label is used until setObject replaces it with the loaded
      // group's type name.
      if (root == null) {
         setBusinessObjectName(Message.DC_GROUP);
      } else {
         setBusinessObjectName(new Message(root.getGroup().getTypeName()));
      }
      setPreferredWidth(700);
      setPreferredHeight(500);
      setPostInsertAction(BaseForm.PostInsertAction.CLOSE);

      addGroup(Message.GENERAL);
      FormControl ctrl = addControl(AdfGroup.NAME);
      // Group names cannot be edited here; new names come only from the clone prompt.
      ctrl.setEditable(false);
      _usersGroup = new AssociatedUsersControlGroup(this);
      addGroup(_usersGroup);

      // Assigned Users Group (just visible for default and customer groups).
      _msgGroup = (CollapsableControlGroup)addGroup(Message.ASSIGNED_USERS);
      // Placeholder text built from the constructor's type; setObject replaces it with text for
      // the actual group.
      _msg = new NoteLabel(Message.ALL_USERS_ARE_AUTOMATICALLY_MEMBERS_OF_THE_DEFAULT_TYPE.args(type.toString().toLowerCase()));
      _msg.setFont(BaseFont.DEFAULT_ITALIC);
      addControl(_msg);

      // Dynamically assigned users expression group.
      addGroup(MessageAdministration.DYNAMICALLY_ASSIGNED_USERS);
      _expressionPropertyControl = new ExpressionTableControl(ApplicationUser.DEFINITION, AttributeSelectionMode.ADVANCED_SEARCH);
      addControl(_expressionPropertyControl);


      // Revert needs both administrator rights and multi-customer mode. It starts disabled until
      // setObject finds a base group with a tree node.
      if (Application.getInstance().isSystemAdministrator() && ApplicationProperties.MULTI_CUSTOMER_ENABLED) {
         _revert = new BaseButton(Message.REVERT.append("..."));
         _revert.setEnabled(false);
         _revert.setIconName("revert");
         _revert.addActionListener(new BaseActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
               doRevertPrompt();
            }
         });
         addDataAction(_revert);
      }

      // Cloning is offered only when the user may insert AdfGroup objects.
      if (AdfGroup.DEFINITION.createInsertAction().isAllowed()) {
         addDataAction(new CloneGroupAction(this, type));
      }
      addDataAction(ComponentFactory.getInstance().createExportAction());
      
      if (Application.getInstance().isSystemAdministrator()) {
         _security = new BaseButton(Message.SECURITY.append("..."));
         _security.setIconName("security");
         _security.addActionListener(new BaseActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
               // Opens the security dialog for whichever group is loaded when the button is
               // clicked, not the one loaded at construction.
               Group group = (Group)getObject();
               new GroupSecurityDialog(group).setVisible(true);
            }
         });
         addDataAction(_security);
      }

      // Subclass hook; with the base implementation no applications section is added.
      _enabledApplicationsCtrl = createApplicationsControl(type);
      if (_enabledApplicationsCtrl != null) {
         addGroup(MessageAdministration.ENABLED_APPLICATIONS);
         addControl(AdfGroup.APPLICATIONS, _enabledApplicationsCtrl);
      }
      
      // Must exist before any setObject call, because initOrigValuesMapForTracking sets its query.
      _configurationTrackingAction = new ConfigurationTrackingAction();
      addDataAction(_configurationTrackingAction);
   }
   
   /**
    * Returns a select query for fetching <tt>ConfigurationTracking</tt> objects.
    * 
    * @return select query for fetching <tt>ConfigurationTracking</tt> objects.
    */
   private ObjectQuery<ConfigurationTracking> getTrackingQuery() {
      // Selects tracking records for this group's id, in the configured-property or group tables,
      // whose component type is the group's type name, newest first by descending id.
      return ConfigurationTracking.select()
            .and(ConfigurationTracking.GROUP_ID.isEqualTo(getGroup().getId()))
            .and(ConfigurationTracking.TABLE.isContainedIn(getTableNames()))
            .and(ConfigurationTracking.COMPONENT_TYPE.isEqualTo(getGroup().getTypeName()))
            .orderBy(ConfigurationTracking.ID, SortDirection.DESCENDING);
   }
   
   /**
    * Table names of the two mappings whose changes count as group configuration; used in the IN
    * condition of the tracking query.
    */
   private List<String> getTableNames() {
      List<String> tableNames = new ArrayList<String>();
      tableNames.add(AdfConfiguredProperty.DEFINITION.getTableMapping());
      tableNames.add(AdfGroup.DEFINITION.getTableMapping());
      return tableNames;
   }

   /**
    * Returning null skips the applications section and every step that writes it back or refreshes
    * it.
    */
   protected FormControl createApplicationsControl(Group.GroupType type) {
      return null;
   }

   /**
    * A null applications string leaves whatever the control held before, so a value from a
    * previously shown group can remain.
    */
   protected void updateApplicationsControl(FormControl enabledApplicationsCtrl) {
      Group group = (Group)getObject();
      String applications = group.getApplications();
      if (applications != null) {
         enabledApplicationsCtrl.setValue(applications);
      }
   }

   /**
    * Asks for confirmation. On OK, doRevertRecursively runs its first pass, which opens the
    * comment prompt instead of reverting at once.
    */
   protected void doRevertPrompt() {
      MessageDialog dialog = new MessageDialog(Message.REVERT_OBJECT.args(getTypeName()), 
              Message.THIS_WILL_REVERT_THIS_TYPENAME_BACK_TO_ITS_BASE_CONFIGURATION.args(getTypeName().toLowerCase()), Buttons.OK_CANCEL);
      dialog.addListener(new DialogListener() {

         @Override
         public void dialogClosed(BaseDialog d) {
            if (!d.isCanceled()) {
               try {
                  doRevertRecursively();
               } catch (PersistenceException e) {
                  new ErrorDialog(e).setVisible(true);
                  return;
               }
            }
         }
      });
      dialog.setVisible(true);
   }

   /**
    * Prompts the comment dialog for revert group recursively.
    */
   private void promptCommentDialogForRevertRecursively() {
      // When comment prompts are globally disabled, the revert goes straight to completion with a
      // null comment.
      if (ConfigurationCommentPromptDialog.shouldDisplayCommentPrompt()) {
         final ConfigurationCommentPromptDialog promptDialog = new ConfigurationCommentPromptDialog();
         promptDialog.addListener(new DialogListener() {

            @Override
            public void dialogClosed(BaseDialog baseDialog) {
               if (!baseDialog.isCanceled()) {
                  // Cancelling the comment dialog drops the revert; the flag stays true, so the
                  // next attempt prompts again.
                  completeRevertRecusively(promptDialog.getEnteredText());
               }
            }
         });
         promptDialog.setVisible(true);
      } else {
         completeRevertRecusively(null);
      }
   }
   /**
    * Complete the revert recursively based on the user configuration comment.
    * 
    * @param configurationComment the user configuration comment.
    */
   private void completeRevertRecusively(String configurationComment) {
      try {
         // Clearing the flag first is what stops doRevertRecursively from opening the prompt again
         // in a loop.
         _shouldDisplayCommentPromptForTracking = false;
         _configurationCommentForTracking = configurationComment;
         doRevertRecursively();
      } catch (Exception e) {
         new ErrorDialog(e).setVisible(true);
         s_log.error(e);
         return;
      }
   }

   private void doRevertRecursively() throws PersistenceException {
      // First pass: reset any stale comment and defer to the prompt, which calls back into this
      // method.
      if (_shouldDisplayCommentPromptForTracking) {
         _configurationCommentForTracking = null;
         promptCommentDialogForRevertRecursively();
         return;
      }
      // Needs a non-null _root; setObject enables revert only on a form that has its root node.
      _root.doRevertRecursively();
      // The revert has already been done by the tree node, so a tracking failure is only logged
      // and does not undo it.
      try {
         insertTrackingForRevert(ConfigurationTracking.CATEGORY_REVERT_RECURSIVELY);
      } catch (Exception e) {
         s_log.error(e);
      }
      // Re-arms the prompt for the next operation; it is reached only when the node's revert does
      // not throw.
      _shouldDisplayCommentPromptForTracking = true;
   }
   
   /**
    * Saves each record from getTrackingsForRevert and commits once, only when there is at least
    * one record.
    */
   private void insertTrackingForRevert(String trackingCategory) throws PersistenceException
   {
      PersistenceService ps = PersistenceService.getInstance();
      List<ConfigurationTracking> configurationTrackingsList = getTrackingsForRevert(trackingCategory);
      
      for (ConfigurationTracking configurationTracking : configurationTrackingsList)
      {
         ps.saveOrUpdate(configurationTracking);
      }
      
      if (!configurationTrackingsList.isEmpty())
      {   
         ps.commit();
      }
   }

   protected List<ConfigurationTracking> getTrackingsForRevert(String trackingCategory) {
      // Component type is the untranslated ROLE text for roles and GROUP text otherwise. A single
      // record is built with the pending comment and the group's ref; subclasses may return more.
      AdfGroup adfGroup = getGroup().getAdfGroup();
      String componentType = Message.GROUP.getUnTranslatedText();
      if (adfGroup.isRole()) {
         componentType = Message.ROLE.getUnTranslatedText();
      }
      List<ConfigurationTracking> configurationTrackingsList = new ArrayList<ConfigurationTracking>();
      ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingByCategory(adfGroup, trackingCategory, componentType, adfGroup.getName(), _configurationCommentForTracking);
      configurationTracking.setRef(adfGroup.getRef());
      configurationTrackingsList.add(configurationTracking);
      return configurationTrackingsList;
   }
   
   /**
    * Returns true if there is any change in the dynamically Assigned Users expression.
    * @return true if there is any change else returns false.
    */
   protected boolean isChangeFound()
   {
      boolean expressionChanged = false;

      if (_expressionPropertyControl != null)
      {
         String origExpressionStr = null;
         if (_origValuesMapForTracking.get("dynExpr") != null) {
            Expression origExpression = (Expression)_origValuesMapForTracking.get("dynExpr");
            origExpressionStr = origExpression.toString(true, false);
         }
         
         String currentExpressionStr = null;
         if (_expressionPropertyControl.getValue() != null) {
            Expression currentExpression = (Expression)_expressionPropertyControl.getValue();
            currentExpressionStr = currentExpression.toString(true, false);
         }
         if (!ObjectUtil.equals(origExpressionStr, currentExpressionStr)) {
            expressionChanged = true;
         }
      }
      return expressionChanged;
   }

   /**
    * Prompts the comment dialog for update group.
    */
   private void promptCommentDialogForUpdateGroup() {
      if (ConfigurationCommentPromptDialog.shouldDisplayCommentPrompt()) {
         final ConfigurationCommentPromptDialog promptDialog = new ConfigurationCommentPromptDialog();
         promptDialog.addListener(new DialogListener() {

            @Override
            public void dialogClosed(BaseDialog baseDialog) {
               if (!baseDialog.isCanceled()) {
                  completeUpdateGroup(promptDialog.getEnteredText());
               }
            }
         });
         promptDialog.setVisible(true);
      } else {
         completeUpdateGroup(null);
      }
   }
   /**
    * Complete the update group based on the user configuration comment.
    * 
    * @param configurationComment the user configuration comment.
    */
   private void completeUpdateGroup(String configurationComment) {
      try {
         _shouldDisplayCommentPromptForTracking = false;
         _configurationCommentForTracking = configurationComment;
         completeSaveGroupChanges();
      } catch (Exception e) {
         new ErrorDialog(e).setVisible(true);
         s_log.error(e);
         return;
      }
   }

   @Override
   public void saveChanges() throws ValidationException, PersistenceException {
      // Evaluated before the flag check, so a save with no expression change never prompts and
      // commits directly.
      boolean changeFound = isChangeFound();
      if (_shouldDisplayCommentPromptForTracking && changeFound) {
         _configurationCommentForTracking = null;
         promptCommentDialogForUpdateGroup();
         return;
      }
      try {
         // Failures are shown and logged here rather than thrown, even though the signature
         // declares checked exceptions.
         completeSaveGroupChanges();
      } catch (Exception e) {
         new ErrorDialog(e).setVisible(true);
         s_log.error(e);
         return;
      }
   }

   /**
    * The order matters. The expression and applications are written and committed, then the change
    * test runs against the old snapshot, and only afterward is the snapshot renewed. Renewing it
    * first would make every save look unchanged and skip tracking.
    */
   protected void completeSaveGroupChanges() throws PersistenceException {

      Group group = (Group)getObject();
      
      if (_expressionPropertyControl != null)
      {
         Expression expression = (Expression)_expressionPropertyControl.getValue();
         group.setDynamicExpression(expression);
         // Puts the value just stored on the group back into the control.
         _expressionPropertyControl.setValue(expression);
      }

      if (_enabledApplicationsCtrl != null) {
         setApplication(group);
      }

      // The group is committed before tracking, so a tracking failure cannot roll back the saved
      // group.
      PersistenceService.getInstance().commit();
      if (isChangeFound())
      {
         insertTrackingForUpdateGroup(group);
      }
      _shouldDisplayCommentPromptForTracking = true;
      _configurationCommentForTracking = null;
      
      // Reloads application properties, since group changes can affect values derived from them.
      ApplicationProperties.reload();

      setMode(FormMode.VIEW);
      if (_enabledApplicationsCtrl != null) {
         updateApplicationsControl(_enabledApplicationsCtrl);
      }
      
      // Refreshes the snapshot even when nothing was tracked, so the next comparison starts from
      // the saved state.
      initOrigValuesMapForTracking();
      
   }

   /**
    * Recomputes both expression strings and, when they differ, stores a record holding the old and
    * new text under the untranslated dynamic-users label. It commits separately from the group,
    * then clears and rebuilds the snapshot.
    */
   protected void insertTrackingForUpdateGroup(Group group) throws PersistenceException
   {
      if (_expressionPropertyControl != null)
      {
         String origExpressionStr = null;
         if (_origValuesMapForTracking.get("dynExpr") != null) {
            Expression origExpression = (Expression)_origValuesMapForTracking.get("dynExpr");
            origExpressionStr = origExpression.toString(true, false);
         }
         
         String currentExpressionStr = null;
         if (_expressionPropertyControl.getValue() != null) {
            Expression currentExpression = (Expression)_expressionPropertyControl.getValue();
            currentExpressionStr = currentExpression.toString(true, false);
         }
         if (!ObjectUtil.equals(origExpressionStr, currentExpressionStr)) {
            PersistenceService ps = PersistenceService.getInstance();
            // An expression that was added or removed records null as the old or new value.
            ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingForGroupOrRoleUpdate(group.getAdfGroup(), _configurationCommentForTracking, 
                  origExpressionStr, currentExpressionStr, MessageAdministration.DYNAMICALLY_ASSIGNED_USERS.getUnTranslatedText());
            ps.saveOrUpdate(configurationTracking);
            ps.commit();
         }
         
      }
      _origValuesMapForTracking.clear();
      initOrigValuesMapForTracking();
   }

   /**
    * Writes the control's string to both the Group and its AdfGroup and queues the AdfGroup for
    * saving. The commit is left to completeSaveGroupChanges.
    */
   protected void setApplication(Group group) throws PersistenceException {
      String value = (String) _enabledApplicationsCtrl.getValue();
      group.setApplications(value);
      group.getAdfGroup().setApplications(value);
      PersistenceService.getInstance().saveOrUpdate(group.getAdfGroup());
      _enabledApplicationsCtrl.setValue(value);
   }

   @Override
   public void setObject(Persistent object) {
      // The object must be a Group; the cast below fails for any other persistent type.
      super.setObject(object);
      setBusinessObjectName(new Message(getTypeName()));
      // Title text is the object's toString. The icon name is the lower-cased type name plus "24".
      setTitle(new Message(object.toString()), getTypeName().toLowerCase() + "24");
      setControlEnabled(AdfGroup.NAME, false);
      Group group = (Group) object;
      // Default and customer groups get membership implicitly, so the users list is hidden and the
      // explanatory note is shown instead.
      if (group.isDefault() || group.isCustomerGroup()) {
         if (_usersGroup != null) {
            _usersGroup.setVisible(false);
         }
         _msgGroup.setVisible(true);
         if (group.isDefault()) {
            _msg.setText(Message.ALL_USERS_ARE_AUTOMATICALLY_MEMBERS_OF_THE_DEFAULT_TYPE.args(new Message(group.getTypeName())));
         } else {
            _msg.setText(MessageAdministration.ALL_COMPANY_USERS_ARE_AUTOMATICALLY_MEMBERS_OF_THIS_GROUP.args(group.getName()));
         }
      } else {
         if (_usersGroup != null) {
            _usersGroup.setVisible(true);
         }
         _msgGroup.setVisible(false);
      }
      if (_revert != null) {
         if (group.isBase() && _root != null) {
            // Revert is enabled only for base groups, on a form given their tree node, which does
            // the revert.
            _revert.setEnabled(true);
         } else {
            _revert.setEnabled(false);
         }
      }
      if (_expressionPropertyControl != null) {
         Expression expression = group.getDynamicExpression();
         // A group without an expression clears the control, so no value carries over from an
         // earlier object shown on this form.
         if (expression != null)
         {
            _expressionPropertyControl.setValue(expression);
         }
         else
         {
            _expressionPropertyControl.setValue(null);
         }
      }
      if (_enabledApplicationsCtrl != null) {
         updateApplicationsControl(_enabledApplicationsCtrl);
      }
      // Taken last, after the controls are filled, so the snapshot matches the group as loaded.
      initOrigValuesMapForTracking();
   }
   
   protected void initOrigValuesMapForTracking()
   {
      // Stores the expression even when it is null; a null entry makes isChangeFound treat the
      // original as having no expression.
      Group group = (Group)getObject();
      if (_expressionPropertyControl != null)
      {
         Expression expression = group.getDynamicExpression();
         _origValuesMapForTracking.put("dynExpr", expression);
      }
      // Rebuilt here because the query embeds the current group's id and type name.
      _configurationTrackingAction.setTrackingQuery(getTrackingQuery());      
   }   
   

   @Override
   public void doPromptDelete() {
      Group group = (Group) getObject();
      // Any assigned user blocks deletion with an informational dialog; only an empty group
      // reaches the normal delete prompt.
      int count = group.getUsers().size();
      if (count > 0) {
         new MessageDialog(Message.DELETE_OBJECT.args(group.getTypeName()), Message.YOU_MUST_REMOVE_ALL_USERS_FROM_THIS_TYPE_BEFORE_IT_CAN_BE_DELETED.args(group.getTypeName().toLowerCase()), Buttons.CLOSE).setVisible(true);
      } else {
         super.doPromptDelete();
      }
   }
   
   void doClonePrompt() {
      
      // The dialog comes from an overridable factory, so subclasses can ask for more than a name.
      final BaseDialog promptDialog = constructCloneGroupDialog();
      promptDialog.addListener(new DialogListener() {

         @Override
         public void dialogClosed(BaseDialog dialog) {

            if (!dialog.isCanceled()) {
               // Only OK leads to doClone; cancelling creates nothing.
               doClone(promptDialog);
            }
         }
      });

      // Prompt the user for the name of the new group
      promptDialog.setVisible(true);
   }

   private void doClone(BaseDialog cloneDialog) {

      try {
         // A validation failure shows its reason and returns before any group object is created.
         validateNewGroup(cloneDialog);
      } catch (ValidationException e) {
         new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
         return;
      }

      // Creation, naming and persisting are split so subclasses can override applyChanges and
      // doCloneGroup.
      AdfGroup group = createGroup();
      applyChanges(cloneDialog, group);
      doCloneGroup(group);
   }
   
   protected BaseDialog constructCloneGroupDialog() {
      Group group = getGroup();
      /* If the group is a role set the title of the dialog box to appropriate Role message */
      Message CLONE_OBJECT = MessageAdministration.CLONE_GROUP;
      Message NEW_OBJECT = MessageAdministration.NEW_GROUP;
      // Roles get role wording for both the title and the field label.
      if (group.isRole()) {
         CLONE_OBJECT = MessageAdministration.CLONE_ROLE;
         NEW_OBJECT = MessageAdministration.NEW_ROLE;
      }
      PromptDialog prompt = new PromptDialog(CLONE_OBJECT, ControlType.TEXT_FIELD, NEW_OBJECT, Buttons.OK_CANCEL);
      prompt.setWidth(300);
      prompt.setHeight(150);
      return prompt;
   }
   
   protected void validateNewGroup(BaseDialog dialog) throws ValidationException {

      // Assumes the dialog is a PromptDialog, as constructCloneGroupDialog returns; a subclass
      // that returns a different dialog must override this as well.
      String newGroupName = ((PromptDialog) dialog).getEnteredText();
      validateNewGroupName(newGroupName, false);
   }
   
   /**
    * Rejects null, empty and whitespace-only names, then any group whose name equals the given one
    * exactly. The deleted flag decides whether logically deleted groups also count: "  " fails the
    * first check, and an existing name with deleted false fails only against live groups.
    */
   protected void validateNewGroupName(String newGroupName, boolean deleted) throws ValidationException {

      List<Message> errors = new ArrayList<Message>();
      if (newGroupName == null || newGroupName.trim().equals("")) {
         errors.add(Message.PLEASE_ENTER_A_VALID_NAME);
         throw new ValidationException(errors);
      } else {
         ObjectQuery<AdfGroup> query = AdfGroup.select().where(AdfGroup.NAME.isEqualTo(newGroupName));
         query.setShowLogicalDeletes(deleted);
         if (!query.execute().isEmpty()) {
            errors.add(Message.THE_NAME_GROUPNAME_ALREADY_EXISTS_PLEASE_ENTER_ANOTHER_NAME.args(newGroupName));
            throw new ValidationException(errors);
         }
      }
   }

   private AdfGroup createGroup() {

      // The new group is attached to the role root when the current object is a role, otherwise to
      // the group root. It is not saved until doCloneGroup.
      AdfGroup newGroup = AdfGroup.DEFINITION.newInstance();

      AdfGroup groupParent = null;
      Group group = (Group) getObject();
      if(group.isRole()) {
         groupParent = GroupManager.getInstance().getRoleRoot();
      } else {
         groupParent = GroupManager.getInstance().getGroupRoot();
      }
      groupParent.addChildren(newGroup);
      return newGroup;
   }
   
   protected void applyChanges(BaseDialog dialog, AdfGroup newGroup) {

      // Takes the entered text as it is, without trimming, even though validation trimmed it when
      // checking for blanks.
      String newGroupName = ((PromptDialog) dialog).getEnteredText();
      newGroup.setName(newGroupName);
      // Copies every custom value of the source group onto the new one.
      applyCustomValues(newGroup);
   }

   protected void doCloneGroup(AdfGroup newGroup) {

      Group group = (Group)getObject();
      // A null application group means cloning cannot continue; the final else branch reports it.
      ApplicationGroup appGroup = newGroup.createOrSelectAppGroup(newGroup.getName());
      if (appGroup != null) {
         try
         {
            PersistenceService.getInstance().saveOrUpdate(appGroup);
         }
         catch (PersistenceException e1)
         {
            new ErrorDialog(e1).setVisible(true);
            return;
         }
         newGroup.setApplicationGroup(appGroup);
         newGroup.setRowLevelSecurityInferred(group.isRowLevelSecurityInferred());
         // The new ref keeps the source ref's prefix up to its last dot and ends with the current
         // millisecond count, so "Roles.Root.Sales" becomes "Roles.Root." followed by that number.
         // The source ref must contain a dot, or substring receives -1.
         String ref = group.getRef();
         int index = ref.lastIndexOf(".");
         ref = ref.substring(0, index) + "." + System.currentTimeMillis();
         newGroup.setRef(ref);
         newGroup.setApplications(group.getApplications());

         PersistenceService ps = PersistenceService.getInstance();

         try
         {
            ps.saveOrUpdate(newGroup);
         }
         catch (PersistenceException e)
         {
            new ErrorDialog(e).setVisible(true);
            return;
         }
         // Writes pending changes without committing. The commit comes after the queries and
         // configured properties are attached, so all of them are committed together.
         ps.flush();

         /* Go through each of the group's object queries and clone the base ones
          * as properties of the new group
          */
         AdfGroup adfGroup = group.getAdfGroup();
         for (ObjectQuery oq : group.getQueries()) {
            if (!oq.isBase()) {
               continue; // Only clone the base queries
            }
            ObjectQuery query = new ObjectQuery(oq);
            // Set the query ref to the ref of its source plus the name of the query
            query.setRef(query.getFrom().getRef() + "." + query.getName());
            // Each copied base query is stored as properties of the new group, always allowed and
            // with the source query's flags, clauses, page size and totals setting.
            newGroup.setProperty(query, ObjectQuery.ALLOWED, null, Boolean.valueOf(true), true);
            newGroup.setProperty(query, ObjectQuery.SHOW_LOGICAL_DELETES, null, Boolean.valueOf(query.getShowLogicalDeletes()), true);
            newGroup.setProperty(query, ObjectQuery.NAME, null, query.getName(), true);
            newGroup.setProperty(query, ObjectQuery.WHERE, null, query.getWhere(), true);
            newGroup.setProperty(query, ObjectQuery.ORDER_BY, null, query.getOrderBy(), true);
            newGroup.setProperty(query, ObjectQuery.ROW_LEVEL_SECURITY, null, Boolean.valueOf(query.isRowLevelSecurity()), true);
            newGroup.setProperty(query, ObjectQuery.DISTINCT, null, Boolean.valueOf(query.getDistinct()), true);
            newGroup.setProperty(query, ObjectQuery.PAGE_SIZE, null, Integer.valueOf(query.getPageSize()), true);
            newGroup.setProperty(query, ObjectQuery.IS_QUERY_FOLDER, null, Boolean.valueOf(query.isQueryFolder()), true);
            newGroup.setProperty(query, ObjectQuery.SHOW_TOTALS, null, Boolean.valueOf(query.getShowTotals()), true);
         }

         // Configured properties are copied for every role, but for groups only when the component
         // factory allows group authorization.
         if (group.isRole() || (group.isGroup() && ComponentFactory.getInstance().allowGroupAuthorization())) {
            // Create cloned group's AdfConfigured properties.
            for (AdfConfiguredProperty configured : adfGroup.getConfiguredProperties()) {
               // Reuses a property the new group already holds for the same ref and name, so a
               // copy is never added twice.
               AdfConfiguredProperty newConfigured = newGroup.getProperty(configured.getRef(), configured.getName());
               if (newConfigured == null) {
                  newConfigured = AdfConfiguredProperty.DEFINITION.newInstance();
               }
               // Query-type properties are marked as inserts instead of copying the source action.
               if (configured.getComponentType().equalsIgnoreCase("query")) {
                  newConfigured.setInsert();
               } else {
                  newConfigured.setAction(configured.getAction());
               }
               newConfigured.setBaseValue(configured.getBaseValue());
               newConfigured.setComponentType(configured.getComponentType());
               newConfigured.setRef(configured.getRef());
               newConfigured.setName(configured.getName());
               newConfigured.setValue(configured.getValue());
               newGroup.addConfiguredProperty(newConfigured);
            }
         }

         try
         {
            // Unlike the earlier save failures, which show a dialog and return, a commit failure
            // here escapes as an unchecked exception.
            ps.commit();
         }
         catch (PersistenceException e)
         {
            throw new RMRuntimeException(e);
         }
         
         // Tracking runs only after the commit, so the clone exists even if tracking fails.
         insertCloneConfigurationTrackings(group.getAdfGroup(), newGroup);

         // Refreshes and selects the parent tree node so the new group shows up; with no node
         // nothing is refreshed.
         if (_root != null) {
            _root.getParent().refresh();
            _root.getParent().setSelected();
         }
         // A cloned group needs a metadata reload before it takes effect.
         SystemUtil.reloadMetadata(MessageAdministration.METADATA_RELOAD_REQUIRED, MessageAdministration.METADATA_RELOAD_REQUIRED_FOR_CLONED_GROUPS);
      } else {
         new MessageDialog(Message.ERROR, Message.ERROR_OCCURRED_WHEN_CLONING_GROUP, Buttons.OK).setVisible(true);
      }

   }
   
   
   /**
    *  Inserts a configuration tracking record indicating that the group was cloned from the original group.
    */
   private void insertCloneConfigurationTrackings(AdfGroup origGroup, AdfGroup newGroup)
   {
      try
      {
         // Records the clone under property name "cloneOf", with the source name as old value and
         // the new name as new value, and no comment. Failures are only logged.
         ConfigurationTracking cloneRoleTracking = ConfigurationTracking.createTrackingForGroupOrRole(newGroup, null);
         cloneRoleTracking.setCategory(ConfigurationTracking.CATEGORY_CLONE);
         cloneRoleTracking.setOldValue(origGroup.getName());
         cloneRoleTracking.setNewValue(newGroup.getName());
         cloneRoleTracking.setPropName("cloneOf");
         cloneRoleTracking.commit();
      }
      catch (Exception e)
      {
         s_log.error(e);
      }
   }

   protected void applyCustomValues(AdfGroup newGroup) {
      // Copies each entry from the current group's custom values, overwriting any value with the
      // same key.
      Map<String, Object> customValues = ((Group) getObject()).getCustomValues();
      Set<Map.Entry<String, Object>> entries = customValues.entrySet();
      for (Map.Entry<String, Object> entry : entries) {
         newGroup.setCustomValue(entry.getKey(), entry.getValue());
      }
   }

   /**
    * Prompts the comment dialog for delete.
    */
   protected void promptCommentDialogForDelete() {
      // With prompts globally disabled the delete completes at once with a null comment.
      if (ConfigurationCommentPromptDialog.shouldDisplayCommentPrompt()) {
         final ConfigurationCommentPromptDialog promptDialog = new ConfigurationCommentPromptDialog();
         promptDialog.addListener(new DialogListener() {

            @Override
            public void dialogClosed(BaseDialog baseDialog) {
               if (!baseDialog.isCanceled()) {
                  completeDelete(promptDialog.getEnteredText());
               }
            }
         });
         promptDialog.setVisible(true);
      } else {
         completeDelete(null);
      }
   }
   
   /**
    * Complete the delete based on the user configuration comment.
    * 
    * @param configurationComment the user configuration comment.
    */
   private void completeDelete(String configurationComment) {
      try {
         // Clearing the flag lets doDelete go past its prompt step on this second call.
         _shouldDisplayCommentPromptForTracking = false;
         _configurationCommentForTracking = configurationComment;
         doDelete();
      } catch (Exception e) {
         new ErrorDialog(e).setVisible(true);
         s_log.error(e);
         return;
      }
   }

   @Override
   public void doDelete() throws ValidationException, PersistenceException {
      
      // Web-service requests never prompt; they always get the translated deleted-by-web-services
      // comment.
      if (ServiceRequestContext.isServiceRequest()) {
         _configurationCommentForTracking = MessageAdministration.DELETED_BY_WEB_SERVICES.getTranslatedText();
      }
      else {
         if (_shouldDisplayCommentPromptForTracking) {
            _configurationCommentForTracking = null;
            promptCommentDialogForDelete();
            return;
         }
      }

      // Reloads the group by id, so the delete works on a freshly fetched AdfGroup.
      AdfGroup adfGroup = getAdfGroup();

      // Delete the entity
      adfGroup.delete();
      // Committed before the manager and event configs are updated, so those are only touched
      // after the row is actually deleted.
      PersistenceService.getInstance().commit();

      GroupManager.getInstance().removeGroup(adfGroup);

      // Delete any associations between this adfGroup and any event configs
      EventConfig.removeEventConfigGroupEntries(adfGroup);
      
      try {
         // Built from the in-memory group after deletion; a failure is logged and does not affect
         // the delete.
         ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingForGroupOrRole(adfGroup, _configurationCommentForTracking);
         configurationTracking.setCategory(ConfigurationTracking.CATEGORY_DELETE);
         configurationTracking.commit();
      } catch (Exception e) {
         s_log.error(e);
      }
      // Resets the prompt state only after a successful delete; a failure above leaves it as the
      // completing call set it.
      _shouldDisplayCommentPromptForTracking = true;
      _configurationCommentForTracking = null;

      // With a tree node, the parent is refreshed and selected; without one the form closes, since
      // there is no group left to show.
      if (_root != null) {
         _root.getParent().refresh();
         _root.getParent().setSelected();
      } else {
         close();
      }
   }

   /**
    * Fetches the group's AdfGroup by its id; a missing row becomes an unchecked
    * RMRuntimeException.
    */
   private AdfGroup getAdfGroup() {
      Group group = (Group)getObject();
      try {
         return AdfGroup.findByKey(group.getId());
      } catch (NoSuchObjectException e) {
         throw new RMRuntimeException(e);
      }
   }
   
   @Override
   public void cancelChanges() {
      setMode(FormMode.VIEW);
   }

   Group getGroup() {
      return (Group)getObject();
   }

   private String getTypeName() {
      return getGroup().getTypeName();
   }

   public AssociatedUsersControlGroup getUsersGroup() {
      return _usersGroup;
   }

   /**
    * True only for two exact, case-sensitive role refs; any other ref, including the same text in
    * a different case, returns false.
    */
   protected boolean isDesignConsoleRole() {
       Group group = (Group)getObject();
       if (group.getRef().equals("Roles.Root.Design Console System Administrator") || group.getRef().equals("Roles.Root.Design Console SQL Administrator")) {
           return true;
       } else {
           return false;
       }
   }
}

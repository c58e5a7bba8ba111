/*
 * Shows and edits one persistent business object in an Echo2 column that holds a tabbed pane: a
 * general tab of control groups, plus related tabs for reports, tracking, attachments and related
 * tables. Most control, group and action calls are passed on to the general tab. Saving starts in
 * saveChanges, which validates the controls, copies their values onto the object and then calls
 * completeSaveChanges; that method stamps the modification date, commits through saveOrUpdate and
 * writes field tracking against the values captured on entering edit mode. Post-save handling then
 * runs from afterCommit for dependent forms, or from postWorkflowCompleted once the form has
 * registered as a workflow listener, and picks view, close or prompt from the post-action
 * settings. Save, delete, cancel and close are coordinated through the shared fields _lastAction,
 * _savingUpdate, _origValues, _isClosed and _handlePostSaveChangesInAfterCommit.
 */
package com.jalvolio.ui.form;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.ibm.emptoris.tx.synchronization.BeforeCompletionSynchronizationTask;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallback;
import com.jalvolio.app.IStoreApplication;
import com.jalvolio.bpm.BusinessProcessException;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.ConfigurablePropertyMap;
import com.jalvolio.config.StringProperty;
import com.jalvolio.currency.MultiCurrencyAware;
import com.jalvolio.exception.CurrencyException;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.model.Currency;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.security.Group;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.Action;
import com.jalvolio.ui.action.CancelAction;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.DownloadFormToPDFAction;
import com.jalvolio.ui.action.FormActions;
import com.jalvolio.ui.action.RefreshAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.InternalDialogPane;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.FormControlUtil;
import com.jalvolio.ui.form.group.BasicControlGroup;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.form.group.TableControlGroup;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.image.ViewIcon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.tab.BaseTab;
import com.jalvolio.ui.tab.BaseTabbedPane;
import com.jalvolio.ui.tab.SimpleTabbedPane;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;
import com.jalvolio.util.ViewModeListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The form registers itself as a WorkflowListener after a save, and it is the transaction
 * synchronization task whose afterCommit and beforeCompletion hooks drive the post-save and
 * post-delete steps below.
 */
public abstract class BaseForm extends Column implements MultiCurrencyAware, ViewModeListener, Configurable,
		AfterCommitSynchronizationTask, BeforeCompletionSynchronizationTask, WorkflowListener {

  public static final String COMPONENT_TYPE = "form";

  /**
   * Names the configured group order. getGroupOrder reads it from _properties, and
   * getReorderedGroups splits it with StringUtil.toList.
   */
  public static final ConfigurableProperty GROUP_ORDER = new StringProperty(COMPONENT_TYPE, "groupOrder");

  private static final Logger s_log = Logger.getLogger(BaseForm.class.getName());

  private BaseAlignment _alignment;

  /**
   * Attributes whose controls resetVisibility keeps visible even when their value is null. Filled
   * by setAlwaysShow and created on the first call.
   */
  private List<Attribute> _attributesToAlwaysShow;

  /**
   * Stays true until setBase(false) is called. isDefault can only return true while it is set.
   */
  private boolean _base = true;

  private final BusinessObjectDefinition<? extends Persistent> _bod;

  private Message _businessObjectName;

  private FormCloseHandler _closeHandler;

  /**
   * Set while closeInternal is running the close handler, so a close() made from inside the
   * handler is ignored and does not start a second close.
   */
  private boolean _closeInProgress = false;

  private String _createdByGroupRef;

  /**
   * When true, completeSaveChanges validates but does not commit or write tracking, and
   * afterCommit runs the post-save processing itself.
   */
  private boolean _dependent = false;

  private DownloadFormToPDFAction _downloadToPDF;

  private final GeneralTab _general;

  /**
   * When true, setMode and setObject call resetVisibility, which hides null-valued controls, and
   * groups left empty, while a saved object is viewed.
   */
  private boolean _hideControlsWithNullValues = false;

  /**
   * Chooses which close-handler method closeInternal calls. It is set by commitChanges, doDelete,
   * cancelChanges and close. doPostSaveProcessing and beforeCompletion act only on DELETED.
   */
  protected LastAction _lastAction;

  /**
   * Created on the first addListener call. While it is null, each fire method does nothing.
   */
  private ArrayList<FormListener> _listeners;

  private FormMode _mode = FormMode.VIEW;

  private String _name;

  /**
   * Read through getObject, which can reattach it to the persistence session first.
   */
  protected Persistent _object = null;

  /**
   * Recorded by setObject from whether the object was attached at that moment. While true,
   * getObject reattaches a saved object that has become detached. doDelete clears it so a deleted
   * object is not reattached.
   */
  private boolean _objectAttached = false;

  /**
   * Attribute values captured when edit mode begins (saveCurrentFieldValues).
   * insertTrackingForUpdate compares the current values against them and then empties the map. Any
   * other mode clears it.
   */
  private Map<Attribute, Object> _origValues = new HashMap<Attribute, Object>();

  private BaseForm _parentForm = null;

  private PostCancelInsertAction _postCancelInsertAction;

  private PostCancelUpdateAction _postCancelUpdateAction;

  private PostInsertAction _postInsertAction;

  /**
   * The prompt the post-insert dialog preselects. It is passed to PromptDialog and may be null.
   */
  private Message _postInsertDefaultPrompt = null;

  private ArrayList<Message> _postInsertPrompts;

  private PostUpdateAction _postUpdateAction;

  /**
   * The prompt the post-update dialog preselects. It is passed to PromptDialog and may be null.
   */
  private Message _postUpdateDefaultPrompt = null;

  private ArrayList<Message> _postUpdatePrompts;

  private int _preferredHeight = 450;

  private int _preferredWidth = 825;

  private boolean _prefersMaximized = false;

  /**
   * Configured values looked up under _ref. setRef moves the map to a new ref.
   */
  private final ConfigurablePropertyMap _properties;

  /**
   * Built in the constructor as the definition's ref, a dot, and ClassUtil.getSimpleName of the
   * form; without a definition it is the simple name alone. getName returns the text after the
   * last dot.
   */
  private String _ref;

  /**
   * When true, saveChanges tolerates failed validation if validateMinimumRequiredFields returns a
   * message. It then asks the user, or saves directly for a service request.
   */
  private boolean _skipRequiredFieldsValidation = false;

  private boolean _serviceRequest = false;

  private final BaseTabbedPane _tabs;

  private Message _title;

  /**
   * Makes validate link controls and add on-change listeners only on its first call, so repeated
   * validation does not add duplicate listeners.
   */
  private boolean _validated = false;

  /**
   * Once set by closeInternal, later closeInternal calls do nothing until resetIsClosed clears it.
   */
  private boolean _isClosed = false;
  
  /**
   * While this is false, doPostSaveProcessing skips doPostSaveChanges. The post-save prompt
   * listener clears it before handling the selection, and the finally block of
   * doPostSaveProcessing sets it back to true.
   */
  private boolean _handlePostSaveChangesInAfterCommit = true;

  /**
   * Whether the save being committed updates a saved object, as completeSaveChanges found it
   * before the save (after the commit a new object counts as saved); null when no save is pending.
   */
  private Boolean _savingUpdate = null;

  /**
   * Created by addWorkflowListener after a successful save. fireWorkflowCompleted notifies each
   * entry, and clearAllWorkflowListeners drops the list.
   */
  private ArrayList<WorkflowListener> _workflowListeners = null;


  /**
   * How the form's work ended. closeInternal maps each value to a close-handler method:
   * closeFormAfterSave, closeFormAfterDelete or closeFormAfterCancel.
   */
  public enum LastAction {
    CANCELLED, DELETED, SAVED
  }

  /**
   * The step after cancelling the creation of an unsaved object. cancelChanges uses CLOSE when
   * none is set.
   */
  public enum PostCancelInsertAction {
    CLOSE, DO_NOTHING
  }

  /**
   * The step after cancelling edits to a saved object. cancelChanges uses VIEW when none is set,
   * which refreshes the object and redisplays it.
   */
  public enum PostCancelUpdateAction {
    CLOSE, DO_NOTHING, VIEW
  }

  /**
   * The step after inserting. doPostSaveChanges uses VIEW when none is set, and replaces PROMPT
   * with VIEW when there are no insert prompts.
   */
  public enum PostInsertAction {
    CLOSE, DO_NOTHING, PROMPT, VIEW
  }

  /**
   * The step after updating. With none set, doPostSaveChanges uses CLOSE if the last action was
   * DELETED and VIEW otherwise. PROMPT with no update prompts becomes VIEW.
   */
  public enum PostUpdateAction {
    CLOSE, DO_NOTHING, PROMPT, VIEW
  }

  public class FormControlRuntimeParameter extends RuntimeParameter {

    private final FormControl _control;

    /**
     * Created only by getFormControlsAsRuntimeParams, once for each bound control.
     */
    private FormControlRuntimeParameter(FormControl control) {
      super("@" + control.getLabel().getUnTranslatedText() + ".value", new Message("@"
          + control.getLabel().getUnTranslatedText() + ".value"), SimpleType.STRING);
      _control = control;
    }

    @Override
    public Object resolve() {
      // The value is read when the parameter is resolved, not when it is created. A persistent
      // object resolves to its identifier, so expressions compare keys rather than objects.
      Object value = _control.getValue();
      if (value instanceof Persistent) {
        return ((Persistent) value).getIdentifier();
      } else {
        return value;
      }
    }
  }

  /**
   * With no definition, the name is UNDEFINED, the ref is the class's simple name, and no reports,
   * tracking or attachment tab is added, nor a PDF action.
   */
  protected BaseForm() {
    this(null);
  }

  /**
   * The order matters: _ref must exist before the property map is keyed by it, and the tabbed pane
   * must exist before the general tab is added and selected.
   */
  protected BaseForm(BusinessObjectDefinition<? extends Persistent> bod) {
    _bod = bod;
    if (bod != null) {
      _businessObjectName = _bod.getName();
      // For example, a definition ref "invoice" and a simple name "InvoiceForm" give the ref
      // "invoice.InvoiceForm", which getName shortens to "InvoiceForm".
      _ref = bod.getRef() + "." + ClassUtil.getSimpleName(this);
    } else {
      _businessObjectName = Message.UNDEFINED;
      _ref = ClassUtil.getSimpleName(this).toString();
    }

    _properties = new ConfigurablePropertyMap(_ref);

    _tabs = new SimpleTabbedPane();
    _tabs.setClosePersistenceServiceOnTabSelect(false);
    add(_tabs.getContainer());

    // createGeneralTab is overridable and receives the definition, which may be null.
    _general = createGeneralTab(bod);
    _tabs.addTab(_general);
    _tabs.selectTab(_general);

    if (bod != null) {
      ReportsTab reportsTab = createReportsTab();
      // In an IStoreApplication the reports and attachment tabs are not added. The tracking tab is
      // still offered, subject to isTabAllowed.
      if (!(Application.getInstance() instanceof IStoreApplication)) {
        if (reportsTab.isAllowed()) {
          addRelatedTab(reportsTab);
        }
      }
      addRelatedTab(createTrackingTab());
      if (!(Application.getInstance() instanceof IStoreApplication)) {
        AttachmentTab attachmentsTab = createAttachmentTab();
        // An override of createAttachmentTab may return null, so null means no attachment tab.
        if (attachmentsTab != null && attachmentsTab.isAllowed()) {
          addRelatedTab(attachmentsTab);
        }
      }

      // A null action from an override means no PDF download. Otherwise setMode shows the action
      // only in VIEW mode.
      _downloadToPDF = createDownloadToPDFAction();
      if (_downloadToPDF != null)
        addStandardDataAction(_downloadToPDF);
    }
  }

  /**
   * By default the element is added to the table as it is. The field values and the form are not
   * used.
   */
  @SuppressWarnings({"unused", "UnusedParameters"})
  public void addCollectionElementDuringServiceInvocation(final Map<String, String> values,
      final BaseTable table, final Persistent element) throws RMException {
    table.addObject(element);
  }

  /**
   * This overload and the control and data-action overloads after it forward to the general tab,
   * which owns the groups and the action bar.
   */
  public FormControl addControl(Attribute attribute) {
    return _general.addControl(attribute);
  }

  public FormControl addControl(Attribute attribute, ControlType controlType) {
    return _general.addControl(attribute, controlType);
  }

  public void addControl(Attribute attribute, FormControl control) {
    _general.addControl(attribute, control);
  }

  public void addControl(Component control) {
    _general.addControl(control);
  }

  public void addDataAction(Action action) {
    _general.addDataAction(action);
  }

  public void addDataAction(Component c) {
    _general.addDataAction(c);
  }

  /**
   * Add a group that is after the current last group in the form.
   *
   * @param group The group to add.
   */
  public void addGroup(ControlGroup group) {
    // Adds the group below the last group rather than beside it.
    addGroup(group, false);
  }

  /**
   * Add a group that is after the current last group in the form and can add either below the group
   * or along side the group.
   *
   * @param group The group to add.
   * @param addBesideLastGroup True if the group should be added beside the last group.
   */
  public void addGroup(ControlGroup group, boolean addBesideLastGroup) {
    _general.addGroup(group, addBesideLastGroup);
  }

  public ControlGroup addGroup(Message title) {
    // Uses two controls per row.
    return addGroup(title, 2);
  }

  public ControlGroup addGroup(Message title, int controlsPerRow) {
    return addGroup(title, controlsPerRow, false);
  }

  /**
   * Add a group that is after the current last group in the form and can add either below the group
   * or along side the group.
   *
   * @param title The title of the group to add.
   * @param controlsPerRow Number of controls per row.
   * @param addBesideLastGroup True if the group should be added beside the last group.
   * @return The newly added group.
   */
  public ControlGroup addGroup(Message title, int controlsPerRow, boolean addBesideLastGroup) {
    // A collapsable group bound to this form. Its ref is what getGroup and getReorderedGroups
    // match against.
    ControlGroup group = new CollapsableControlGroup(this, title, controlsPerRow);
    addGroup(group, addBesideLastGroup);
    return group;
  }

  public ControlGroup addGroup(String title) {
    return addGroup(new Message(title));
  }

  /**
   * The list is created lazily, and a listener already present, by equals, is not added twice.
   */
  public void addListener(FormListener l) {
    if (_listeners == null) {
      _listeners = new ArrayList<FormListener>();
    }

    if (!_listeners.contains(l)) {
      _listeners.add(l);
    }
  }

  public void addPostInsertPrompt(Message prompt) {
    addPostInsertPrompt(prompt, false);
  }

  /**
   * Adding any prompt switches the post-insert action to PROMPT, replacing an earlier
   * setPostInsertAction. isDefault also makes this prompt the preselected one.
   */
  public void addPostInsertPrompt(Message prompt, boolean isDefault) {
    if (_postInsertPrompts == null)
      _postInsertPrompts = new ArrayList<Message>();
    _postInsertPrompts.add(prompt);
    _postInsertAction = PostInsertAction.PROMPT;
    if (isDefault)
      setPostInsertDefaultPrompt(prompt);

  }

  public void addPostUpdatePrompt(Message prompt) {
    addPostUpdatePrompt(prompt, false);
  }

  /**
   * Adding any prompt switches the post-update action to PROMPT, replacing an earlier
   * setPostUpdateAction. isDefault also makes this prompt the preselected one.
   */
  public void addPostUpdatePrompt(Message prompt, boolean isDefault) {
    if (_postUpdatePrompts == null)
      _postUpdatePrompts = new ArrayList<Message>();
    _postUpdatePrompts.add(prompt);
    _postUpdateAction = PostUpdateAction.PROMPT;
    if (isDefault)
      setPostUpdateDefaultPrompt(prompt);
  }

  public RelatedTableTab addRelatedTab(Attribute relatedAttribute) {
    // A null ordering list is passed on to the RelatedTableTab.
    return addRelatedTab(relatedAttribute, (List<OrderBy>) null);
  }

  public RelatedTableTab addRelatedTab(Attribute relatedAttribute, Attribute orderByAttribute) {
    return addRelatedTab(relatedAttribute, orderByAttribute, SortDirection.ASCENDING);
  }

  public RelatedTableTab addRelatedTab(Attribute relatedAttribute, Attribute orderByAttribute,
      SortDirection direction) {
    List<OrderBy> orderBy = new ArrayList<OrderBy>();
    orderBy.add(new OrderBy(orderByAttribute, direction));
    return addRelatedTab(relatedAttribute, orderBy);
  }

  public RelatedTableTab addRelatedTab(Attribute relatedAttribute, List<OrderBy> orderBy) {
    RelatedTableTab tab = new RelatedTableTab(relatedAttribute, orderBy);
    addRelatedTab(tab);
    return tab;
  }

  /**
   * The tab is bound to the form even when isTabAllowed rejects it and the tab is not added to the
   * pane.
   */
  public void addRelatedTab(RelatedTab tab) {
    tab.setForm(this);

    if (isTabAllowed(tab)) {
      _tabs.addTab(tab);
    }
  }

  public void addSeparator(int thickness) {
    _general.addSeparator(thickness);
  }

  public void addStandardDataAction(Action action) {
    _general.addStandardDataAction(action);
  }

  public void addStandardDataAction(Component c) {
    _general.addStandardDataAction(c);
  }

  /**
   * Copies the control values onto the current object. With no object nothing happens.
   */
  public void applyChanges() throws ValidationException {
    Persistent object = getObject();
    if (object != null) {
      applyChanges(object);
    }
  }

  public void applyChanges(Persistent object) throws ValidationException {
    _general.applyChanges(object);
  }

  /**
   * With no object, attachments count as editable. Otherwise they follow the object's isUpdatable.
   */
  public boolean areAttachmentsEditable() {
    if (getObject() != null) {
      return getObject().isUpdatable();
    } else {
      return true;
    }
  }

  public void bindControl(Attribute attribute, FormControl control) {
    _general.bindControl(attribute, control);
  }

  public void bindControl(Attribute attribute, FormControl control, ControlGroup group) {
    _general.bindControl(attribute, control, group);
  }

  /**
   * Used when session failover is on. A value that is not yet initialized is initialized before it
   * is stored, and a PersistenceException is rethrown unchecked.
   */
  private void cacheOriginalValue(Attribute attribute, Object o) {
    if (!PersistenceService.isInitialized(o)) {
      try {
        PersistenceService.initialize(o);
      } catch (PersistenceException e) {
        throw new RMRuntimeException(e);
      }
    }
    _origValues.put(attribute, o);
  }

  /**
   * Undoes the editing: first embedded tables with pending row updates are refreshed, then the
   * post-cancel action runs, chosen by whether the object is new. CANCELLED is recorded only if no
   * last action was set.
   */
  public void cancelChanges() {
    if (_lastAction == null) {
      _lastAction = LastAction.CANCELLED;
    }

    boolean updating = false;
    // Uses the same test as isUpdating: no object, or a saved object, counts as updating. Only an
    // unsaved object takes the insert branch.
    if (getObject() == null || getObject().isSaved()) {
      updating = true;
    }

    for (ControlGroup controlGroup : getControlGroups()) {
      if (controlGroup instanceof TableControlGroup) {
        BaseTable table = ((TableControlGroup) controlGroup).getTable();
        if (table != null && table.getPendingUpdates().size() > 0) {
          table.refresh();
        }
      }
    }

    // For updates, VIEW, the default, reloads the object and redisplays it. If the refresh throws,
    // the error is logged and the form is closed instead.
    if (updating) {
      PostCancelUpdateAction postAction = _postCancelUpdateAction;
      if (postAction == null) {
        postAction = PostCancelUpdateAction.VIEW;
      }

      switch (postAction) {
        case DO_NOTHING:
          if (getObject() != null) {
            setObject(getObject());
          }
          break;
        case CLOSE:
          closeInternal();
          break;
        case VIEW:
          setMode(FormMode.VIEW);
          if (getObject() != null) {
            try {
              getObject().refresh();
              setObject(getObject());
            } catch (Throwable t) {
              s_log.error(t);
              closeInternal();
            }
          }
          break;
        default:
          throw new RMRuntimeException();
      }
    } else {
      // For an unsaved object the default is CLOSE. DO_NOTHING re-sets the object so the controls
      // show it again.
      PostCancelInsertAction action = _postCancelInsertAction;
      if (action == null) {
        action = PostCancelInsertAction.CLOSE;
      }

      switch (action) {
        case DO_NOTHING:
          if (getObject() != null) {
            setObject(getObject());
          }
          break;
        case CLOSE:
          closeInternal();
          break;
        default:
          throw new RMRuntimeException();
      }
    }

    // Listeners are told of the cancel after the post-cancel step, even when that step closed the
    // form.
    fireFormCancelled();
  }

  public void clearSelections() {
    _general.clearSelections();
  }
  
  /**
   * Lets closeInternal run again for a form that is being reused after being closed.
   */
  public void resetIsClosed() {
  	 _isClosed = false;
  }

  /**
   * Ignored while a close is already running. If no last action was recorded, the close counts as
   * a cancel.
   */
  public void close() {
    if (!_closeInProgress) {
      if (_lastAction == null) {
        _lastAction = LastAction.CANCELLED;
      }
      closeInternal();
    }
  }

  public void close(LastAction lastAction) {
    _lastAction = lastAction;
    close();
  }

  /**
   * Runs at most once until resetIsClosed. It needs a close handler and a last action, otherwise
   * it throws. The finally block marks the form closed even when the handler throws.
   */
  private void closeInternal() {
    if (!_isClosed) {
      if (_closeHandler == null) {
        // close handler has not been set properly
        throw new RMRuntimeException();
      }
      if (_lastAction == null) {
        // last action was never set
        throw new RMRuntimeException();
      }
      _closeInProgress = true;
      try {
        switch (_lastAction) {
          case SAVED:
            _closeHandler.closeFormAfterSave(this);
            break;
          case DELETED:
            _closeHandler.closeFormAfterDelete(this);
            break;
          case CANCELLED:
            _closeHandler.closeFormAfterCancel(this);
            break;
          default:
            throw new RMRuntimeException();
        }
      } finally {
        _closeInProgress = false;
        _isClosed = true;
      }
    }
  }

  /**
   * Commit all the changes of the form's object.
   *
   * @throws com.jalvolio.or.PersistenceException if there is a database issue saving the current
   * values.
   */
  @Transactional(propagation = Propagation.MANDATORY, rollbackFor = Throwable.class)
  public void commitChanges() throws PersistenceException {
    commitChanges(getObject());
    _lastAction = LastAction.SAVED;
    if (getObject() != null) {
      _title = null;
    }
    fireFormSaved();
  }

  /**
   * Commit all changes of the provided object.
   *
   * @param object The object to commit
   * @throws com.jalvolio.or.PersistenceException if there is a database issue saving the current
   * values.
   */
  @Transactional(propagation = Propagation.MANDATORY, rollbackFor = Throwable.class)
  protected void commitChanges(Persistent object) throws PersistenceException {
    // A null object is skipped, so commitChanges on an empty form still records SAVED and notifies
    // listeners.
    if (object != null) {
      // do the actual saving of current values
      saveOrUpdate(object);
    }
  }

  /**
   * Orders configurables by their toString, which for a form is its simple class name.
   */
  public int compareTo(Configurable that) {
    return toString().compareTo(that.toString());
  }

  /**
   * Records in _savingUpdate whether this is an update before committing, because
   * doPostSaveProcessing runs after the commit, when a new object already reports saved.
   * Uniqueness is validated for every form; only forms that are not dependent commit and write
   * tracking.
   */
  @RegistersTransactionalCallback
  public void completeSaveChanges() throws RMException {
    boolean _wasUpdate = isUpdating();
    _savingUpdate = _wasUpdate;

    Persistent object = getObject();
    validateObject();

    if (!_dependent) {

      if (_wasUpdate && object != null) {
        BusinessObjectDefinition def = object.getDefinition();
        // Only updates are stamped. A definition without a modificationDate attribute gets a
        // warning instead of an error.
        if (def.isAttributeDefined("modificationDate")) {
          object.setValue(def.getAttribute("modificationDate"), new Date());
        } else {
          s_log.warn("Modification Date is not recorded as the attribute not found in Business Object "
              + def.getName());
        }
      }
      commitChanges();

      // The local flag taken before the commit is used, because isUpdating after the commit would
      // report an update for a newly inserted object.
      insertTracking(/*Is update?*/_wasUpdate);
    }
  }

  /**
   * The general tab converts first. The two hooks below let subclasses convert related actions and
   * tabs, and by default they do nothing.
   */
  public void convertToCurrency(Currency currency) {
    _general.convertToCurrency(currency);
    convertToCurrencyInRelatedAction(currency);
    convertToCurrencyInRelatedTabs(currency);
  }

  protected void convertToCurrencyInRelatedAction(Currency currency) {
    // no need to display anything
  }

  protected void convertToCurrencyInRelatedTabs(Currency currency) {
    // no need to display anything
  }

  protected AttachmentTab createAttachmentTab() {
    return ComponentFactory.getInstance().createAttachmentTab();
  }

  /**
   * Only applies when the last group is collapsable. The control's ref becomes the group ref, a
   * dot, and the unconfigured label. If a configured control type differs by reference from the
   * unconfigured one, a new control of that type is created from the attribute. Otherwise the same
   * control is returned.
   */
  public FormControl createConfiguredControl(Attribute attribute, FormControl control) {
    ControlGroup _lastGroup = getGeneralTab().getLastGroup();
    if (_lastGroup instanceof CollapsableControlGroup) {
      String ref;
      ref = ((CollapsableControlGroup) _lastGroup).getRef() + "."
          + control.getUnconfiguredValue(FormControl.LABEL);
      control.setRef(ref);

      if (control.getConfiguredControlType() != null
          && control.getConfiguredControlType() != control
              .getUnconfiguredValue(FormControl.CONTROL_TYPE)) {
        control = attribute.createControl(control.getConfiguredControlType());
      }
    }
    return control;
  }

  protected DownloadFormToPDFAction createDownloadToPDFAction() {
    return new DownloadFormToPDFAction(this);
  }

  /**
   * The returned tracking may be null, in which case insertTrackingForUpdate saves nothing for
   * that field.
   */
  protected FieldTracking createFieldTrackingForUpdate(Attribute attribute, Object oldValue,
      Object newValue) {
    return FieldTracking.createTrackingForUpdate(getObject(), attribute, oldValue, newValue);
  }

  protected GeneralTab createGeneralTab(BusinessObjectDefinition<? extends Persistent> bod) {
    return ComponentFactory.getInstance().createGeneralTab(this, bod, FormActions.DEFAULT);
  }

  protected ReportsTab createReportsTab() {
    return new ReportsTab(getBusinessObjectDefinition());
  }

  protected TrackingTab createTrackingTab() {
    return ComponentFactory.getInstance().createTrackingTab();
  }


  /**
   * validateDelete runs first, so a ValidationException stops the deletion before delete is
   * called.
   */
  protected void delete(Persistent object) throws ValidationException, PersistenceException {
    object.validateDelete();
    object.delete();
  }

  /**
   * Marks the object detached so getObject does not reattach a deleted row, and records DELETED.
   * beforeCompletion and doPostSaveProcessing act on that value.
   */
  @Transactional(rollbackFor = Throwable.class)
  public void doDelete() throws ValidationException, PersistenceException {
    if (getObject() != null) {
      delete(getObject());
    }
    setObjectAttached(false);
    _lastAction = LastAction.DELETED;
  }

  public void doPostProcessingAfterSettingSubFormsInViewMode() {
    //Overriding classes will implement this
  }

  /**
   * Called by postWorkflowCompleted before doPostSaveProcessing, with the workflow's exception,
   * which may be null.
   */
  protected void doPostSaveChangesForObject(Persistent object,
      BusinessProcessException workflowException) {
    // By default we just ignore/ellipsis this operation.
  }

  /**
   * Chooses the post-save step: the update branch for a saved object, the insert branch for a new
   * one. Both default to VIEW. VIEW and PROMPT switch to view mode, reload the object and
   * redisplay it, and PROMPT then opens the prompt dialog.
   */
  protected void doPostSaveChanges(boolean updating) throws RMException {
    if (_lastAction == null) {
      _lastAction = LastAction.SAVED;
    }

    if (updating) {
      PostUpdateAction postAction = _postUpdateAction;
      if (postAction == null) {
        // A delete reaches this branch through doDeleteAndPostProcessing. With no post-update
        // action set, it closes the form rather than showing the deleted object.
        if (_lastAction == LastAction.DELETED) {
          postAction = PostUpdateAction.CLOSE;
        } else {
          postAction = PostUpdateAction.VIEW;
        }
      }
      List<?> list = getPostUpdatePrompts();
      // PROMPT without any update prompts falls back to VIEW, so doPrompt never gets an empty list
      // from here.
      if (postAction == PostUpdateAction.PROMPT && (list == null || list.isEmpty())) {
        postAction = PostUpdateAction.VIEW;
      }

      Message status = null;
      // The success message becomes the prompt dialog's title. Without a definition it is null.
      if (getBusinessObjectDefinition() != null) {
        status = Message.OBJECT_UPDATED_SUCCESSFULLY.args(getBusinessObjectName());
      }

      switch (postAction) {
        case DO_NOTHING:
          if (getObject() != null) {
            setObject(getObject());
          }
          break;
        case CLOSE:
          closeInternal();
          break;
        case PROMPT:
          setMode(FormMode.VIEW);
          if (getObject() != null) {
            PersistenceService.getInstance().refresh(getObject());
            setObject(getObject());
          }
          doPrompt(status, getPostUpdatePrompts(), _postUpdateDefaultPrompt);
          break;
        case VIEW:
          setMode(FormMode.VIEW);
          if (getObject() != null) {
            PersistenceService.getInstance().refresh(getObject());
            setObject(getObject());
          }
          break;
        default:
          throw new RMRuntimeException();
      }

    } else {
      PostInsertAction action = _postInsertAction;
      if (action == null) {
        action = PostInsertAction.VIEW;
      }
      List<?> list = getPostInsertPrompts();
      // Any empty insert prompt list forces VIEW, whatever the action. For example, CLOSE with an
      // empty non-null list becomes VIEW, while CLOSE with a null list stays CLOSE.
      if ((action == PostInsertAction.PROMPT && list == null) || (list != null && list.isEmpty())) {
        action = PostInsertAction.VIEW;
      }

      Message status = null;
      if (getBusinessObjectDefinition() != null) {
        status = Message.OBJECT_CREATED_SUCCESSFULLY.args(getBusinessObjectName());
      }

      switch (action) {
        case DO_NOTHING:
          if (getObject() != null) {
            setObject(getObject());
          }
          break;
        case CLOSE:
          closeInternal();
          break;
        case PROMPT:
          setMode(FormMode.VIEW);
          getObject().refresh();
          setObject(getObject());
          doPrompt(status, getPostInsertPrompts(), _postInsertDefaultPrompt);
          break;
        case VIEW:
          setMode(FormMode.VIEW);
          getObject().refresh();
          setObject(getObject());
          break;
        default:
          throw new RMRuntimeException();
      }
    }
  }

  /**
   * Does nothing unless session failover is enabled. Otherwise it reads every control's value,
   * then reattaches each persistent value of the object's attributes that is no longer attached to
   * the session.
   */
  public void doPreSaveTasks() {
    // reattach the related objects of the current object before saving
    if (ApplicationProperties.SESSION_FAILOVER_ENABLED) {
      Persistent object = getObject();

      if (object != null) {
        // read the value of every control first
        for (ControlGroup group : _general.getControlGroups()) {
          for (FormControl control : group.getControls()) {
            // The returned value is not used here.
            control.getValue();
          }
        }

        PersistenceService ps = PersistenceService.getInstance();

        // reattach current related objects
        for (Attribute attribute : object.getDefinition().getAttributes()) {
          Object value = object.getValue(attribute, false);
          if (value instanceof Persistent) {
            Persistent pValue = (Persistent) value;
            if (!ps.isAttached(pValue)) {
              // The attached instance returned by attach replaces the detached one on the object.
              object.setValue(attribute, ps.attach(pValue));
            }
          }
        }
      }
    }
  }

  /**
   * With no prompt list, the dialog offers CLOSE and KEEP_WORKING. A chosen prompt goes to
   * handlePostActionPrompt, and an RMException from it is shown as an error dialog. Cancelling
   * calls handlePostActionPromptCancelled.
   */
  private void doPrompt(Message title, List<Message> prompts, Message defaultPrompt) {
    if (prompts == null) {
      prompts = new ArrayList<Message>();
      prompts.add(Message.CLOSE);
      prompts.add(Message.KEEP_WORKING);
    }

    PromptDialog prompt = new PromptDialog(title, prompts, defaultPrompt);
    prompt.addListener(new DialogListener() {

      public void dialogClosed(BaseDialog dialog) {
        if (!dialog.isCanceled()) {
          Message selection = (Message) ((PromptDialog) dialog).getSelectedPrompt();
          try {
            // Cleared so that doPostSaveProcessing, if reached while the selection is handled,
            // skips doPostSaveChanges. doPostSaveProcessing restores the flag.
            _handlePostSaveChangesInAfterCommit = false;
            handlePostActionPrompt(selection);
          } catch (RMException e) {
            new ErrorDialog(e).setVisible(true);
          }
        } else {
          handlePostActionPromptCancelled();
        }
      }
    });
    prompt.setVisible(true);
  }

  /**
   * Asks yes or no with the object's own delete prompt. On yes it deletes and runs
   * post-processing, and validation or persistence failures are shown as error dialogs.
   */
  public void doPromptDelete() {
    Message boName = getBusinessObjectName();
    MessageDialog dialog =
        new MessageDialog(Message.DELETE_OBJECT.args(boName), getDeletePrompt(), Buttons.YES_NO);
    dialog.addListener(new DialogListener() {

      public void dialogClosed(BaseDialog d) {
        if (!d.isCanceled()) {
          try {
            doDeleteAndPostProcessing();
          } catch (ValidationException e) {
            new ErrorDialog(e).setVisible(true);
          } catch (PersistenceException e) {
            new ErrorDialog(e).setVisible(true);
          }
        }
      }
    });
    dialog.setVisible(true);
  }

  /**
   * doPostSaveProcessing sees DELETED and runs handleDeletePostCommit after the update-branch
   * post-save step.
   */
  protected void doDeleteAndPostProcessing() throws ValidationException, PersistenceException {
    doDelete();
    doPostSaveProcessing();
  }

  /**
   * Reloads the object and redisplays it. A currency conversion in force is undone before
   * setObject and applied again afterwards. If the refresh fails, an error dialog closes the form
   * when it is dismissed, but the redisplay below still runs.
   */
  public void doRefresh() {
    Currency oldConvertToCurrency = getConvertToCurrency();

    try {
      getObject().refresh();
    } catch (PersistenceException e) {
      MessageDialog messageDialog = new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK);
      messageDialog.addListener(new DialogListener() {
        public void dialogClosed(BaseDialog dialog) {
          BaseForm.this.close();
        }
      });
      messageDialog.setVisible(true);
    }

    if (oldConvertToCurrency != null) {
      convertToCurrency(null);
    }

    setObject(getObject());

    if (oldConvertToCurrency != null) {
      convertToCurrency(oldConvertToCurrency);
    }
  }

  private void fireFormCancelled() {
    if (_listeners != null) {
      // Iterates over a copy, so a listener may add or remove listeners while being notified.
      for (FormListener l : new ArrayList<FormListener>(_listeners)) {
        l.formCancelled(this);
      }
    }
  }

  private void fireFormDeleted() {
    if (_listeners != null) {
      for (FormListener l : new ArrayList<FormListener>(_listeners)) {
        l.formDeleted(this);
      }
    }
  }

  private void fireFormModeChanged() {
    if (_listeners != null) {
      for (FormListener l : new ArrayList<FormListener>(_listeners)) {
        l.formModeChanged(this);
      }
    }
  }

  private void fireFormObjectSet() {
    if (_listeners != null) {
      for (FormListener l : new ArrayList<FormListener>(_listeners)) {
        l.formObjectSet(this);
      }
    }
  }

  private void fireFormReplaced(BaseForm newForm) {
    if (_listeners != null) {
      for (FormListener l : new ArrayList<FormListener>(_listeners)) {
        l.formReplaced(this, newForm);
      }
    }
  }

  private void fireFormSaved() {
    if (_listeners != null) {
      for (FormListener l : new ArrayList<FormListener>(_listeners)) {
        l.formSaved(this);
      }
    }
  }

  /**
   * Tab implementations can call this method to fire event to updated related data.
   */
  public void fireRelatedDataChanged() {
    if (_listeners != null) {
      for (FormListener l : new ArrayList<FormListener>(_listeners)) {
        l.formRelatedDataChanged(this);
      }
    }
  }

  /**
   * Notifies the registered workflow listeners that the workflows have completed.
   *
   * @param object The BusinessObject.
   * @param processException Thrown exception by workflows.
   */
  public void fireWorkflowCompleted(Persistent object, BusinessProcessException processException) {
    if (_workflowListeners != null) {
      for (WorkflowListener l : new ArrayList<WorkflowListener>(_workflowListeners)) {
        l.postWorkflowCompleted(object, processException);
      }
    }
  }

  /**
   * Append the condition for where clause to the BaseTable query used for the Tracking Tab.
   *
   * @param where Overriding classes can add appending where clauses.
   * @return Where clause.
   */
  @SuppressWarnings({"UnusedParameters"})
  public Expression appendAdditionalWhereForTrackingTab(Expression where) {
    return where;
  }

  public BaseAlignment getAlignment() {
    return _alignment;
  }

  /**
   * Gets the directory path where the attachments of the provided object are to be located.
   *
   * @param object <code>Persistent</code> whose attachment directory path is desired.
   * @return <code>String</code> which contains attachments directory path.
   * @throws RMException if the directory cannot be determined.
   */
  public String getAttachmentsDirectory(Persistent object) throws RMException {
    // Delegates to AttachmentUtil for the object's attachment directory.
    return AttachmentUtil.getActualAttachmentDirectory(object);
  }

  public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
    return _bod;
  }

  public Message getBusinessObjectName() {
    return _businessObjectName;
  }

  public DataAction getCancelAction() {
    return _general.getCancelAction();
  }

  public DataAction getCloneAction() {
    return _general.getCloneAction();
  }

  public FormCloseHandler getCloseHandler() {
    return _closeHandler;
  }

  public String getComponentType() {
    return COMPONENT_TYPE;
  }

  public FormControl getControl(Attribute attribute) {
    // Builds the whole attribute-to-control map on each call, so the cost grows with the number of
    // controls.
    return getControlMap().get(attribute);
  }

  public FormControl getAllowedControl(Attribute attribute) {
    return getAllowedOnlyControlMap().get(attribute);
  }

  /**
   * The definition maps the column name to an attribute. The result is null when no attribute maps
   * to the column or no control is bound to it.
   */
  public FormControl getControlByColumn(String columnName) {
    Attribute attribute = getBusinessObjectDefinition().getAttributeMappedToColumn(columnName);
    if (attribute != null) {
      return getControl(attribute);
    }

    return null;
  }

  public List<ControlGroup> getControlGroups() {
    return _general.getControlGroups();
  }

  /**
   * Controls without an attribute are skipped. If two controls share an attribute, the later
   * group's control wins.
   */
  public Map<Attribute, FormControl> getControlMap() {
    HashMap<Attribute, FormControl> controlMap = new HashMap<Attribute, FormControl>();
    for (ControlGroup group : _general.getControlGroups()) {
      for (FormControl control : group.getControls()) {
        Attribute attribute = control.getAttribute();
        if (attribute != null) {
          controlMap.put(attribute, control);
        }
      }
    }
    return controlMap;
  }

  /**
   * Like getControlMap, but only controls whose isAllowed is true are included.
   */
  public Map<Attribute, FormControl> getAllowedOnlyControlMap() {
    HashMap<Attribute, FormControl> controlMap = new HashMap<Attribute, FormControl>();
    for (ControlGroup group : _general.getControlGroups()) {
      for (FormControl control : group.getControls()) {
        if (control.isAllowed()) {
          Attribute attribute = control.getAttribute();
          if (attribute != null) {
            controlMap.put(attribute, control);
          }
        }
      }
    }
    return controlMap;
  }

  /**
   * Unlike the maps, this list keeps every bound control, including several bound to the same
   * attribute.
   */
  public List<FormControl> getControls() {
    List<FormControl> controls = new ArrayList<FormControl>();
    for (ControlGroup group : _general.getControlGroups()) {
      for (FormControl control : group.getControls()) {
        Attribute attribute = control.getAttribute();
        if (attribute != null) {
          controls.add(control);
        }
      }
    }
    return controls;
  }

  /**
   * Only visible, editable bound controls are captured. replaceForm uses the result to carry
   * entered values over to the replacing form.
   */
  private HashMap<Attribute, Object> getControlValues() {
    HashMap<Attribute, Object> attributeValues = new HashMap<Attribute, Object>();
    for (ControlGroup eachGroup : getControlGroups()) {
      for (FormControl control : eachGroup.getControls()) {
        Attribute attribute = control.getAttribute();
        if (attribute != null && control.isVisible() && control.isEditable()) {
          Object value = control.getValue();
          attributeValues.put(attribute, value);
        }
      }
    }
    return attributeValues;
  }

  public Currency getConvertToCurrency() {
    return _general.getConvertToCurrency();
  }

  public String getCreatedByGroupRef() {
    return _createdByGroupRef;
  }

  /**
   * No exchange-rate currency by default.
   */
  public Currency getCurrencyForExchangeRate() {
    return null;
  }

  public DataAction getDataAction(Class<? extends DataAction> actionClass) {
    return _general.getDataAction(actionClass);
  }

  public ArrayList<Component> getDataActions() {
    return _general.getDataActions();
  }

  public DataAction getDeleteAction() {
    return _general.getDeleteAction();
  }

  /**
   * Falls back to ARE_YOU_SURE when there is no object.
   */
  protected Message getDeletePrompt() {
    if (getObject() != null) {
      return getObject().getDeletePrompt();
    } else {
      return Message.ARE_YOU_SURE;
    }
  }

  public DataAction getEditAction() {
    return _general.getEditAction();
  }

  public List<BaseTable> getEmbeddedTables() {
    return getEmbeddedTables(this);
  }

  /**
   * Walks the component tree depth first. A table is returned without looking inside it. Each
   * collapsable group passed on the way is restored, and a failure to restore it is ignored.
   */
  private List<BaseTable> getEmbeddedTables(Component parent) {
    if (parent instanceof BaseTable) {
      List<BaseTable> tables = new ArrayList<BaseTable>();
      tables.add((BaseTable) parent);
      return tables;
    } else {
      if (parent instanceof CollapsableControlGroup) {
        CollapsableControlGroup group = (CollapsableControlGroup) parent;
        try {
          group.setRestored();
        } catch (Throwable t) {
          // do nothing -- the group likely wasn't collapsed
        }
      }

      List<BaseTable> tables = new ArrayList<BaseTable>();
      for (Component child : parent.getComponents()) {
        tables.addAll(getEmbeddedTables(child));
      }
      return tables;
    }
  }

  public ControlGroup getFirstControlGroup() {
    return _general.getFirstGroup();
  }

  protected GeneralTab getGeneralTab() {
    return _general;
  }

  /**
   * Only collapsable groups are searched. A group matches if its ref ends with a dot followed by
   * the title's string form, or if its title equals the message. The first match wins, and null
   * means no match.
   */
  public ControlGroup getGroup(Message title) {
    for (ControlGroup group : getControlGroups()) {
      if (group instanceof CollapsableControlGroup) {
        if ((group.getRef() != null && group.getRef().endsWith("." + title))
            || ((CollapsableControlGroup) group).getTitle().equals(title)) {
          return group;
        }
      }
    }
    return null;
  }

  String getGroupOrder() {
    return _properties.getString(GROUP_ORDER);
  }

  public Message getHelpText() {
    return null;
  }

  /**
   * The icon is built from the definition's icon path. Without a definition there is none.
   */
  public Icon getIcon() {
    if (_bod != null) {
      return new ViewIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, _bod.getIconPath()));
    }
    return null;
  }

  public com.jalvolio.ui.form.FormMode getMode() {
    return _mode;
  }

  /**
   * With no explicit name, the ref's last dot-separated part is used. For example,
   * "invoice.InvoiceForm" gives "InvoiceForm", and a ref without a dot is returned whole.
   */
  public String getName() {
    if (_name == null) {
      String ref = getRef();
      int index = ref.lastIndexOf(".");
      if (index != -1) {
        ref = ref.substring(index + 1);
      }
      return ref;
    } else {
      return _name;
    }
  }

  /**
   * Currency attributes use the control's value, matching saveCurrentFieldValues, which stored the
   * control value for them. Other attributes go through FieldTracking with the object's current
   * value.
   */
  protected Object getNewValueForTrackingUpdate(Attribute attribute, FormControl control) {
    if (attribute.isCurrency()) {
      return control.getValue();
    } else {
      return FieldTracking.getValueForTrackingUpdate(attribute, control, getObject()
          .getValue(attribute), getObject().getValue(attribute));
    }
  }

  /**
   * Reattaches only when the object was attached at setObject time, is detached now and is saved.
   * Unsaved objects are returned as they are.
   */
  public Persistent getObject() {
    if (_objectAttached && !PersistenceService.getInstance().isAttached(_object)
        && _object.isSaved()) {
      _object = PersistenceService.getInstance().attach(_object);
    }
    return _object;
  }

  protected Object getOldValueForTrackingUpdate(Attribute attribute, FormControl control,
      Object newValue) {
    // The old value comes from the values captured on entering edit mode. It is null for an
    // attribute that was not captured.
    return FieldTracking.getValueForTrackingUpdate(attribute, control, _origValues.get(attribute),
        newValue);
  }

  protected Message getTrackingControlLabel(FormControl control) {
    return control.getLabel();
  }

  /**
   * Returns the live map, so callers that change it change what tracking compares against.
   */
  public Map<Attribute, Object> getOrigValues() {
    return _origValues;
  }

  public BaseForm getParentForm() {
    return _parentForm;
  }

  protected PostInsertAction getPostInsertAction() {
    return _postInsertAction;
  }

  public ArrayList<Message> getPostInsertPrompts() {
    return _postInsertPrompts;
  }

  /**
   * Zero when no insert prompt was ever added.
   */
  public int getPostInsertPromptsSize() {
    if (_postInsertPrompts != null) {
      return _postInsertPrompts.size();
    } else {
      return 0;
    }
  }

  public ArrayList<Message> getPostUpdatePrompts() {
    return _postUpdatePrompts;
  }

  public final int getPreferredHeight() {
    return _preferredHeight;
  }

  public final int getPreferredWidth() {
    return _preferredWidth;
  }

  /**
   * A non-null dialog makes saveChanges show it instead of completing the save.
   */
  protected MessageDialog getPromptValidateWarning() {
    return null;
  }

  public String getRef() {
    return _ref;
  }

  public RefreshAction getRefreshAction() {
    return _general.getRefreshAction();
  }

  /**
   * Returns the first related-table tab whose attribute equals the given one, or null.
   */
  public BaseTab getRelatedTab(Attribute relatedAttribute) {
    for (BaseTab tab : _tabs.getTabs()) {
      if (tab instanceof RelatedTableTab) {
        RelatedTableTab relatedTableTab = (RelatedTableTab) tab;
        if (relatedTableTab.getAttribute() != null
            && relatedTableTab.getAttribute().equals(relatedAttribute))
          return tab;
      }
    }

    return null;
  }

  /**
   * Any tab whose class is the given class or a subclass of it matches. The first one wins.
   */
  public BaseTab getRelatedTab(Class<? extends RelatedTab> relatedTabClass) {
    for (BaseTab tab : _tabs.getTabs()) {
      if (relatedTabClass.isAssignableFrom(tab.getClass())) {
        return tab;
      }
    }

    return null;
  }

  /**
   * Moves each group named in the order string to the front, in that order. A name matches the
   * group whose ref is the form ref plus a dot plus the name. Names with no match are ignored, and
   * the rest keep their original order. For example, groups A, B, C with the order C then A give
   * C, A, B. The list passed in is changed.
   */
  protected List<ControlGroup> getReorderedGroups(List<ControlGroup> controlGroups,
      String groupOrder) {
    if (groupOrder != null && groupOrder.length() > 0) {
      ArrayList<ControlGroup> reorderedGroups = new ArrayList<ControlGroup>();
      for (String groupTitle : StringUtil.toList(groupOrder)) {
        String groupRef = getRef() + "." + groupTitle;
        for (ControlGroup group : controlGroups) {
          if (group.getRef().equals(groupRef)) {
            reorderedGroups.add(group);
            // Removing inside the for-each is followed at once by break, so the iteration never
            // continues over the changed list.
            controlGroups.remove(group);
            break;
          }
        }
      }
      for (ControlGroup group : controlGroups) {
        reorderedGroups.add(group);
      }
      controlGroups = reorderedGroups;
    }
    return controlGroups;
  }

  public DataAction getSaveAction() {
    return _general.getSaveAction();
  }

  public DataAction getSendObjectAction() {
    return _general.getSendObjectAction();
  }

  public Collection<BaseTab> getTabs() {
    return _tabs.getTabs();
  }

  /**
   * A title set by setTitle wins. Otherwise a saved or saving object gets a "name - object" title,
   * and an unsaved object a create title. With no object the title is empty. The name falls back
   * to the definition's name when none is set.
   */
  public Message getTitle() {
    if (_title == null) {
      if (getObject() != null) {
        Message boName = getBusinessObjectName();
        if (boName == null) {
          boName = getObject().getDefinition().getName();
        }

        if (getObject().isSaved() || getObject().isSaving()) {
          return MessageCommon.OBJECT_0_DASH_OBJECT_1.args(boName, getObject());
        } else {
          return Message.CREATE_OBJECTS.args(boName);
        }
      } else {
        return new Message("");
      }
    }

    return _title;
  }

  public Object getUnconfiguredValue(ConfigurableProperty property) {
    return _properties.getUnconfigured(property);
  }

  public Object getValue(ConfigurableProperty property) {
    return _properties.get(property);
  }

  /**
   * Runs while the deleting transaction is still open, so listeners hear of the delete before the
   * commit.
   */
  private void handleDeleteBeforeCompletion() {
    fireFormDeleted();
  }

  //close this form and any open form whose object no longer exists
  private void handleDeletePostCommit() {
    // Closes this form first. If it also appears among the open dialogs checked below, its later
    // close does nothing, because it is already marked closed.
    closeInternal();

    List<FormDialog> openDialogs = Application.getInstance().getOpenFormDialogs();
    final ArrayList<BaseForm> formsToBeClosed = new ArrayList<BaseForm>();
    for (FormDialog d : openDialogs) {
      BaseForm form = d.getForm();
      if (form != null && form.getObject() != null) {
        Persistent object = form.getObject();
        // Re-queries by key. An empty result means the form's object has been deleted, for example
        // as a dependent object of the one just deleted.
        ObjectList<? extends Persistent> refreshedObjectList =
            object.getDefinition().select().where(
                object.getDefinition().getKeyAttribute().isEqualTo(object.getIdentifier()))
                .execute();
        if (refreshedObjectList.size() == 0) {
          formsToBeClosed.add(form);
        }
      }
    }
    if (!formsToBeClosed.isEmpty()) {
      ArrayList<BaseForm> finalFormsToBeClosed = formsToBeClosed;
      MessageDialog d =
          new MessageDialog(Message.INFO, Message.SOME_OF_THE_UNDERLYING_DEPENDENT_OBJECTS_GOT_DELETED_CLOSE_FORM.args(getObject()
              .getBusinessObjectName().toLowerCase()), Buttons.OK);
      // The collected forms are closed as deleted only once the user dismisses the information
      // dialog.
      d.addListener(new DialogListener() {
        public void dialogClosed(BaseDialog dialog) {
          for (BaseForm form : finalFormsToBeClosed) {
            form.close(LastAction.DELETED);
          }
        }
      });
      d.setVisible(true);
    }
  }

  /**
   * Handles only CLOSE and KEEP_WORKING. Subclasses that add custom prompts must override this, or
   * selecting one throws.
   */
  protected void handlePostActionPrompt(Message prompt) throws RMException {
    if (prompt.equals(Message.CLOSE)) {
      closeInternal();
    } else if (prompt.equals(Message.KEEP_WORKING)) {
      setObject(getObject());
    } else {
      throw new RMRuntimeException("Don't know how to handle custom prompt '" + prompt + "'");
    }
  }

  protected void handlePostActionPromptCancelled() {
    //nothing
  }

  protected void insertAdditionalTrackingForInsert() {

  }

  protected void insertAdditionalTrackingForUpdate() {

  }

  /**
   * Runs in the caller's transaction or starts one, and picks update tracking or insert tracking.
   */
  @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
  protected void insertTracking(boolean updating) throws PersistenceException {
    if (updating) {
      insertTrackingForUpdate();
    } else {
      insertTrackingForInsert();
    }
  }

  @Transactional(propagation = Propagation.MANDATORY, rollbackFor = Throwable.class)
  protected void insertTrackingForInsert() throws PersistenceException {
    PersistenceService ps = PersistenceService.getInstance();
    FieldTracking tracking = FieldTracking.createTrackingForInsert(getObject());
    ps.saveOrUpdate(tracking);
    insertAdditionalTrackingForInsert();
  }

  @Transactional(propagation = Propagation.MANDATORY, rollbackFor = Throwable.class)
  protected void insertTrackingForUpdate() throws PersistenceException {
    PersistenceService ps = PersistenceService.getInstance();
    for (ControlGroup group : _general.getControlGroups()) {
      for (FormControl control : group.getControls()) {
        Attribute attribute = control.getAttribute();
        if (attribute != null && control.isVisible() && control.isAllowed()) {
          String attributeName = attribute.getName();

          // ignore modification date and modified by
          if (attributeName.equals("modificationDate")
              || attributeName.equals("modifiedBy")) {
            continue;
          }

          if (_origValues.containsKey(attribute)) {
            Object newValue = getNewValueForTrackingUpdate(attribute, control);
            Object oldValue = getOldValueForTrackingUpdate(attribute, control, newValue);

            // ObjectUtil.equals does the comparison, so a field that was null before and after
            // produces no record.
            if (!ObjectUtil.equals(oldValue, newValue)) {
              //this is a debug statement not an error
              if (s_log.isDebugEnabled()) {
                s_log.debug("Detected changed field: " + attribute);
              }
              FieldTracking tracking =
                  createFieldTrackingForUpdate(attribute, oldValue, newValue);
              if (tracking != null) {
                ps.saveOrUpdate(tracking);
              }
            }
          }
        }
      }
    }
    insertAdditionalTrackingForUpdate();

    // clear the original values so we don't create tracking again
    _origValues.clear();
  }

  public boolean isBase() {
    return _base;
  }

  /**
   * Checks whether this form is one of the built-in default forms and has not been customized.
   *
   * @return true for an uncustomized built-in default form
   */
  public boolean isDefault() {
    // Matches the exact runtime class name against five built-in forms, so a subclass of one of
    // them is not counted as default. The form must also still be marked base.
    if (isBase()) {
      if (  this.getClass().getName().equals("com.jalvolio.app.circuit.form.DefaultCircuitForm") ||
            this.getClass().getName().equals("com.jalvolio.app.invoice.form.DefaultInvoiceForm") ||
            this.getClass().getName().equals("com.jalvolio.app.lineitem.form.DefaultLineItemForm") ||
            this.getClass().getName().equals("com.jalvolio.app.equipment.DefaultEquipmentForm") ||
            this.getClass().getName().equals("com.jalvolio.app.project.ProjectForm")
        ) {
        return true;
      }
    }
    return false;
  }
  
  public boolean isDependent() {
    return _dependent;
  }

  public boolean isSkipRequiredFieldsValidation() {
    return _skipRequiredFieldsValidation;
  }

  /**
   * A tab without a definition is always allowed. Otherwise the definition's isAllowed decides.
   */
  protected Boolean isTabAllowed(RelatedTab tab) {
    if (tab.getBusinessObjectDefinition() == null) {
      return true;
    }
    if (tab.getBusinessObjectDefinition() != null && !tab.getBusinessObjectDefinition().isAllowed()) {
      return false;
    }
    return true;
  }

  /**
   * Only a present, unsaved object counts as an insert. An empty form counts as an update.
   */
  protected boolean isUpdating() {
    boolean updating = false;
    Persistent object = getObject();
    if (object == null || object.isSaved()) {
      updating = true;
    }
    return updating;
  }

  public boolean isViewMode() {
    if (getMode() == FormMode.VIEW) {
      return true;
    } else {
      return false;
    }
  }

  boolean prefersMaximized() {
    return _prefersMaximized;
  }

  public void processDataActions() {
    //This method may be overriden to process data actions in the form.
  }

  /**
   * Saves with required-field checks skipped, after the user accepts the warning or for a service
   * request. Validation failures are rethrown with the same reasons. Persistence and other RM
   * errors become a ValidationException for a service request, and an error dialog otherwise.
   */
  @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
  protected void processRequiredFieldsWarningInput() throws ValidationException {
    try {
      validateControls(true);
      applyChanges();
      completeSaveChanges();
      addWorkflowListener(this);
    } catch (ValidationException ve) {
      ArrayList<Message> errors = new ArrayList<Message>();
      errors.addAll(ve.getReasons());
      throw new ValidationException(errors);
    } catch (PersistenceException e) {
      if (ServiceRequestContext.isServiceRequest()) {
        throw new ValidationException(e);
      }
      new ErrorDialog(e).setVisible(true);
    } catch (RMException e) {
      if (ServiceRequestContext.isServiceRequest()) {
        throw new ValidationException(e);
      }
      new ErrorDialog(e).setVisible(true);
    }
  }

  /**
   * Builds a data-action tracking record for the object and commits that record directly.
   */
  protected void recordDataAction(String actionName, Message description)
      throws PersistenceException {
    FieldTracking tracking =
        FieldTracking.createTrackingForDataAction(getObject(), actionName, description);

    tracking.commit();
  }

  public void removeAllDataActions() {
    _general.removeAllDataActions();
  }

  public void removeControl(Component control) {
    _general.removeControl(control);
  }

  public void removeListener(FormListener l) {
    if (_listeners != null) {
      _listeners.remove(l);
    }
  }

  public void clearAllWorkflowListeners() {
    _workflowListeners = null;
  }

  protected void removeRelatedTab(RelatedTab tab) {
    _tabs.removeTab(tab);
  }


  /**
   * Hands the captured control values, close handler, last action, dependency and object to the
   * new form, then puts it in this form's place. The close handler is only handed over if the new
   * form has none, because setCloseHandler ignores later calls.
   */
  public void replaceForm(BaseForm newForm, boolean applyChangesFirst) {
    HashMap<Attribute, Object> attributeValues = getControlValues();

    // hand the close handler, state and object over to the new form, then put it in this form's place
    newForm.setCloseHandler(_closeHandler);
    newForm._lastAction = _lastAction;
    if (isDependent()) {
      newForm.setDependent(true, _parentForm); // maintain the dependency
    }
    if (newForm.getObject() != getObject()) {
      newForm.setObject(getObject());
    }

    // A form container or a form dialog swaps the form itself. Any other parent gets the new form
    // at the same index with this form's layout data.
    Component parent = getParent();
    if (parent != null) {
      if (parent instanceof FormContainer) {
        ((FormContainer) parent).setForm(newForm);
      } else if (parent instanceof InternalDialogPane) {
        if (((InternalDialogPane) parent).getDialog() instanceof FormDialog) {
          ((FormDialog) ((InternalDialogPane) parent).getDialog())
              .setForm(newForm);
        }
      } else {
        int index = parent.indexOf(this);
        parent.remove(this);
        newForm.setLayoutData(getLayoutData());
        parent.add(newForm, index);
      }
    }
    // Values are copied after the new form is in place. Controls whose captured value is null, or
    // whose attribute was not captured, keep their own value.
    setControlValues(attributeValues, newForm);
    fireFormReplaced(newForm);
  }

  protected void resetDataActionBar() {
    _general.resetDataActionBar();
  }

  /**
   * Only acts for a saved object shown in VIEW mode. Controls with null values are hidden unless
   * always shown, and a group with no visible control is hidden. For example, a group whose two
   * controls are both null disappears.
   */
  private void resetVisibility() {
    if (getObject() != null && getObject().isSaved()
        && getMode() == FormMode.VIEW) {
      for (ControlGroup group : getControlGroups()) {
        int visibleCount = 0;
        for (FormControl ctrl : group.getControls()) {
          if (_attributesToAlwaysShow != null && _attributesToAlwaysShow.contains(ctrl.getAttribute())) {
            ctrl.setVisible(true);
            visibleCount++;
            continue;
          }
          if (ctrl.getValue() == null) {
            ctrl.setVisible(false);
          } else {
            ctrl.setVisible(true);
            visibleCount++;
          }
        }
        if (visibleCount == 0) {
          group.setVisible(false);
        } else {
          group.setVisible(true);
        }
      }
    }
  }

  public void save(Group group) throws PersistenceException {
    throw new UnsupportedOperationException();
  }

  /**
   * First validates with required-field checks skipped; failures there are thrown at once. Full
   * validation errors are then collected. With the skip flag set, a non-null minimum-fields
   * message asks the user, or for a service request saves directly, and returns. A
   * ValidationException from that check replaces the collected errors. Any errors left are thrown;
   * otherwise the changes are applied and the save is completed or a warning shown.
   */
  @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
  public void saveChanges() throws ValidationException, PersistenceException, RMException {
    ArrayList<Message> errors = new ArrayList<Message>();

    validateControls(true);

    try {
      validateControls();
    } catch (ValidationException ve) {
      errors.addAll(ve.getReasons());

      // validation errors are present
      if (_skipRequiredFieldsValidation) {
        // validates if the minimum required fields are filled in
        try {
          Message incompleteMessage = validateMinimumRequiredFields();
          if (incompleteMessage != null) {
            if (!ServiceRequestContext.isServiceRequest()) {
              MessageDialog md =
                  new MessageDialog(Message.REQUIRED_FIELDS_ARE_MISSING, incompleteMessage, Buttons.YES_NO);
              md.addListener(new RequiredFieldsDialogListener());
              md.setVisible(true);
            } else {
              // For a service request there is nobody to ask, so the save goes ahead with
              // required-field checks skipped.
              processRequiredFieldsWarningInput();
            }
            return;
          }
        } catch (ValidationException e) {
          errors = new ArrayList<Message>();
          errors.addAll(e.getReasons());
        }
      }
    }

    if (!errors.isEmpty()) {
      throw new ValidationException(errors);
    }

    applyChanges();

    MessageDialog md = getPromptValidateWarning();
    if (md != null) {
      md.setVisible(true);
    } else {
      completeSaveChanges();
      // Registering makes fireWorkflowCompleted reach this form's postWorkflowCompleted, which
      // runs the post-save handling.
      addWorkflowListener(this);
    }
  }

  /* Registering the workflow listeners */
  private void addWorkflowListener(WorkflowListener l) {
    if (_workflowListeners == null) {
      _workflowListeners = new ArrayList<WorkflowListener>();
    }

    if (!_workflowListeners.contains(this)) {
      _workflowListeners.add(this);
    }
  }

  /**
   * Captures the values that update tracking compares against, one for each attribute with a
   * control. Currency attributes take the control's value and others the object's value. With
   * failover on, lazy values are initialized first. Afterwards the object prepares its update
   * workflows.
   */
  public void saveCurrentFieldValues() {
    _origValues.clear();

    //If the form has an object record its original values
    if (getObject() != null) {
      for (Attribute attribute : getControlMap().keySet()) {
        if (attribute.isCurrency()) {
          if (ApplicationProperties.SESSION_FAILOVER_ENABLED) {
            cacheOriginalValue(attribute, getControl(attribute).getValue());
          } else {
            _origValues.put(attribute, getControl(attribute).getValue());
          }
        } else {
          if (ApplicationProperties.SESSION_FAILOVER_ENABLED) {
            cacheOriginalValue(attribute, getObject().getValue(attribute));
          } else {
            _origValues.put(attribute, getObject().getValue(attribute));
          }
        }
      }
      getObject().initUpdateWorkflowsToExecute();
    }
  }

  /**
   * Saves the current field values of subforms visible on the parent form; In cases like Master
   * Detail forms having master form and sub forms
   */
  public void saveCurrentFieldValuesForChildren() {
  }

  /**
   * The object is saved first, then the general tab saves its own part for the same object.
   */
  protected void saveOrUpdate(Persistent object) throws PersistenceException {
    object.saveOrUpdate();
    _general.saveOrUpdate(object);
  }

  public void selectControl(FormControl ctrl) {
    _general.selectControl(ctrl);
  }

  public void selectGroup(ControlGroup group) {
    _general.selectGroup(group);
  }

  public BaseTab selectTab(BaseTab tab) {
    // Returns the tab the pane reports as selected after the call.
    _tabs.selectTab(tab);
    return _tabs.getSelectedTab();
  }

  public void setActionBarVisible(boolean actionBarVisible) {
    _general.setActionBarVisible(actionBarVisible);
  }

  public void setAlignment(BaseAlignment alignment) {
    _alignment = alignment;
  }

  /**
   * Affects resetVisibility only.
   */
  protected void setAlwaysShow(Attribute attribute) {
    if (_attributesToAlwaysShow == null)
      _attributesToAlwaysShow = new ArrayList<Attribute>();
    _attributesToAlwaysShow.add(attribute);
  }

  /**
   * Only the first attachment tab is changed.
   */
  protected void setAttachmentsVisible(boolean visible) {
    for (BaseTab tab : _tabs.getTabs()) {
      if (tab instanceof AttachmentTab) {
        tab.setVisible(visible);
        break;
      }
    }
  }

  /**
   * Sets whether the form is a base form. By default, all forms are base forms, meaning that they
   * have not been customized.
   *
   * @param base true for base, false if customized.
   */
  public void setBase(boolean base) {
    _base = base;
  }

  protected void setBusinessObjectName(Message name) {
    _businessObjectName = name;
  }

  /**
   * Only the first tracking tab is changed.
   */
  protected void setChangeHistoryVisible(boolean visible) {
    for (BaseTab tab : _tabs.getTabs()) {
      if (tab instanceof TrackingTab) {
        tab.setVisible(visible);
        break;
      }
    }
  }

  /**
   * Set the close handler on the form. The close handler is used to handle the close event after
   * the form is saved, deleted, or just cancelled (closed).
   * <p/>
   * Only a single close handler can be set. Once it is set, any additional calls to this method
   * will be ignored.
   *
   * @param closeHandler the close handler to set
   */
  public void setCloseHandler(FormCloseHandler closeHandler) {
    // Once the close handler is set, don't allow changes.
    if (_closeHandler != null) {
      return;
    }

    _closeHandler = closeHandler;
  }

  public void setControlEnabled(Attribute attribute, boolean enabled) {
    FormControl ctrl = getControl(attribute);
    if (ctrl != null) {
      ctrl.setEditable(enabled);
    }
  }

  /**
   * Copies the captured values onto the new form's controls by attribute. Unbound controls look up
   * a null key, which is never captured, so they are left alone.
   */
  private void setControlValues(HashMap<Attribute, Object> attributeValues, BaseForm newForm) {
    for (ControlGroup eachGroup : newForm.getControlGroups()) {
      for (FormControl eachControl : eachGroup.getControls()) {
        Attribute eachAttribute = eachControl.getAttribute();
        if (attributeValues.get(eachAttribute) != null) {
          eachControl.setValue(attributeValues.get(eachAttribute));
        }
      }
    }
  }

  public void setCreatedByGroupRef(String createdByGroupRef) {
    _createdByGroupRef = createdByGroupRef;
  }

  public void setCurrency(Currency currency) {
    _general.setCurrency(currency);
  }

  @SuppressWarnings({"UnusedDeclaration", "UnusedParameters"})
  protected void setDefaults(Persistent object) {
    // no defaults by default
  }

  public void setDependent(boolean dependent) {
    // A dependent form set this way has no parent form.
    setDependent(dependent, null);
  }

  /**
   * Sets all four post actions to CLOSE, whether dependent is true or false. The mode-changed
   * event is fired so listeners see the updated buttons.
   */
  public void setDependent(boolean dependent, BaseForm parentForm) {
    _dependent = dependent;
    _parentForm = parentForm;

    // set the post to actions so that the form does not display and just closes
    setPostCancelInsertAction(PostCancelInsertAction.CLOSE);
    setPostCancelUpdateAction(PostCancelUpdateAction.CLOSE);
    setPostInsertAction(PostInsertAction.CLOSE);
    setPostUpdateAction(PostUpdateAction.CLOSE);

    // force the general tab to refresh with the new mode (update buttons)
    _general.setMode(getMode());
    fireFormModeChanged();
  }

  public void setEditable(Attribute attribute, boolean enabled) {
    _general.setEditable(attribute, enabled);
  }

  protected void setHideControlsWithNullValues(boolean hideControlsWithNullValues) {
    _hideControlsWithNullValues = hideControlsWithNullValues;
  }

  public void setLeftActionsVisible(boolean visible) {
    _general.setLeftActionsVisible(visible);
  }

  public void setLeftDataActionsVisible(boolean visible) {
    _general.setLeftDataActionsVisible(visible);
  }

  /**
   * Work happens only when the mode changes. CONFIGURATION rebuilds the form in plain layout. EDIT
   * captures original values and hides related tabs. VIEW clears them and shows related tabs.
   * Popup list creation adds save, cancel and a privacy link, and closes after insert. The PDF
   * action is visible only in VIEW mode.
   */
  public void setMode(FormMode mode) {
    if (mode != _mode) {
      _mode = mode;
      if (mode == FormMode.CONFIGURATION) {
        setPlain();
        _general.setMode(FormMode.CONFIGURATION);
      } else {
        if (mode == FormMode.EDIT) {
          saveCurrentFieldValues();
          saveCurrentFieldValuesForChildren();

        } else {
          _origValues.clear();
        }
        for (BaseTab tab : _tabs.getTabs()) {
          if (tab instanceof GeneralTab) {
            ((GeneralTab) tab).setMode(mode);
          } else {
            if (mode == FormMode.VIEW) {
              tab.setVisible(true);
            } else {
              tab.setVisible(false);
            }
          }
        }

        if (mode == FormMode.POPUP_LIST_CREATION) {
          addPrivacyLink();
          setPostInsertAction(PostInsertAction.CLOSE);
          addStandardDataAction(new SaveAction(_bod));

          CancelAction cancelAction = new CancelAction(_bod);
          addStandardDataAction(cancelAction);
        }
      }

      if (_downloadToPDF != null){
        if (_mode == FormMode.VIEW)
          _downloadToPDF.setVisible(true);
        else
          _downloadToPDF.setVisible(false);
      }
    }
    // Runs, and the event below fires, even when the mode did not change. The event is not fired
    // in configuration mode.
    if (_hideControlsWithNullValues) {
      resetVisibility();
    }

    if (mode != FormMode.CONFIGURATION) {
      fireFormModeChanged();
    }
  }

  private void addPrivacyLink() {
    _general.addPrivacyLink(this);
  }

  protected void setMultiCurrencyAware() {
    _general.setMultiCurrencyAware();
  }

  public void setName(String name) {
    _name = name;
  }

  /**
   * Records whether the object is attached, clears any currency conversion, applies defaults to an
   * unsaved object, and passes the object to each initialized form tab. A CurrencyException from a
   * tab is shown as an information dialog rather than stopping the other tabs.
   */
  public void setObject(Persistent object) {
    _object = object;
    _objectAttached = PersistenceService.getInstance().isAttached(_object);

    convertToCurrency(null);

    if (!getObject().isSaved()) {
      setDefaults(object);
    }

    for (BaseTab tab : _tabs.getTabs()) {
      if (tab instanceof AbstractFormTab) {
        AbstractFormTab aft = (AbstractFormTab) tab;
        // Tabs not yet initialized are skipped here.
        if (aft.isInitialized()) {
          try {
            aft.setObject(object);
          } catch (CurrencyException e) {
            new MessageDialog(Message.INFORMATION, e.getReason(), Buttons.OK)
                .setVisible(true);
          }
        }
        if (ApplicationProperties.shouldDisplayCountOnAttachmentTab() && tab instanceof AttachmentTab) {
          ((AttachmentTab) tab).appendFileCountToAttachmentTabLabel();
        }
      }
    }
    if (_hideControlsWithNullValues) {
      resetVisibility();
    }

    fireFormObjectSet();
  }

  public void setObjectAttached(boolean objectAttached) {
    _objectAttached = objectAttached;
  }

  /**
   * Replaces the map itself rather than copying into it.
   */
  public void setOrigValues(Map<Attribute, Object> values) {
    _origValues = values;
  }

  /**
   * Replaces the tabbed layout with an empty column followed by the general tab's content for the
   * current object, without layout data.
   */
  public void setPlain() {
    removeAll();
    add(new Column());
    Component content = _general.createContent(getObject());
    content.setLayoutData(null);
    add(content);
  }

  public void setPostCancelInsertAction(PostCancelInsertAction postCancelInsertAction) {
    _postCancelInsertAction = postCancelInsertAction;
  }

  public void setPostCancelUpdateAction(PostCancelUpdateAction postCancelUpdateAction) {
    _postCancelUpdateAction = postCancelUpdateAction;
  }

  public void setPostInsertAction(PostInsertAction postInsertAction) {
    _postInsertAction = postInsertAction;
  }

  public void setPostInsertDefaultPrompt(Message insertDefaultPrompt) {
    _postInsertDefaultPrompt = insertDefaultPrompt;
  }

  public void setPostUpdateAction(PostUpdateAction postUpdateAction) {
    _postUpdateAction = postUpdateAction;
  }

  public void setPostUpdateDefaultPrompt(Message updateDefaultPrompt) {
    _postUpdateDefaultPrompt = updateDefaultPrompt;
  }

  protected void setPreferredHeight(int preferredHeight) {
    _preferredHeight = preferredHeight;
  }

  protected void setPreferredWidth(int preferredWidth) {
    _preferredWidth = preferredWidth;
  }

  protected void setPrefersMaximized(boolean prefersMaximized) {
    _prefersMaximized = prefersMaximized;
  }

  /**
   * Sets whether the form prefers to be maximized when it is created.
   *
   * @param prefersMaximized true to prefer to be maximized upon creation, false to prefer to be
   * standalone.
   * @see #setPrefersMaximized(boolean)
   */
  protected void setPrefersMaximizedOnCreate(boolean prefersMaximized) {
    // Sets the same field as setPrefersMaximized.
    _prefersMaximized = prefersMaximized;
  }

  /**
   * The property map and general tab follow the new ref, so configured values are looked up under
   * it.
   */
  public void setRef(String ref) {
    _ref = ref;
    _properties.setRef(ref);
    _general.setRef(ref);
  }

  protected void setRelatedTabVisible(Attribute relatedAttribute, boolean visible) {
    BaseTab tab = getRelatedTab(relatedAttribute);
    if (tab != null) {
      tab.setVisible(visible);
    }
  }

  protected void setRelatedTabVisible(Class<? extends RelatedTab> relatedTabClass, boolean visible) {
    BaseTab tab = getRelatedTab(relatedTabClass);
    if (tab != null) {
      tab.setVisible(visible);
    }
  }

  public void setShouldOpenSubFormsInViewMode(boolean shouldOpenSubFormsInViewMode) {
    _general.setShouldOpenSubFormsInViewMode(shouldOpenSubFormsInViewMode);
    doPostProcessingAfterSettingSubFormsInViewMode();
  }

  public void setSkipRequiredFieldsValidation(boolean skipRequiredFieldsValidation) {
    _skipRequiredFieldsValidation = skipRequiredFieldsValidation;
  }

  /**
   * Marks the form as filled in and saved by a service request rather than by a user.
   */
  public void setServiceRequest(boolean serviceRequest) {
    _serviceRequest = serviceRequest;
  }

  /**
   * @return whether the form serves a service request: marked so, or used on a thread that
   * serves one
   */
  public boolean isServiceRequest() {
    // True if it was marked by setServiceRequest or if the current thread serves a service
    // request.
    return _serviceRequest || ServiceRequestContext.isServiceRequest();
  }
  
  protected void setTitle(Message title) {
    _title = title;
  }

  public void setValue(ConfigurableProperty property, Object value) {
    _properties.set(property, value);
  }

  /**
   * Adds a basic group aligned west after the last group.
   */
  public void startNewGroup() {
    addGroup(new BasicControlGroup(this, 1, false, BaseAlignment.WEST));
  }

  public void startNewRow() {
    startNewRow(true);
  }

  public void startNewRow(boolean stretchPrevious) {
    _general.startNewRow(stretchPrevious);
  }

  public String toString() {
    return ClassUtil.getSimpleName(this);
  }

  /**
   * Calls Echo2's validate first. On the first call it links each read-only, non-base path control
   * to the editable control of its root attribute. It also links custom currency controls to their
   * custom currency control and adds on-change listeners. On every call it marks the collapsable
   * groups initialized.
   */
  public void validate() {
    super.validate();

    if (!_validated) {
      Map<Attribute, FormControl> ctrlMap = getControlMap();
      for (Attribute attr : ctrlMap.keySet()) {
        FormControl ctrl = ctrlMap.get(attr);
        if (!ctrl.isBase() && !ctrl.isEditable()
            && attr instanceof AttributePath) {
          Attribute root = attr.getRootAttribute();
          for (Attribute attr2 : ctrlMap.keySet()) {
            FormControl ctrl2 = ctrlMap.get(attr2);
            if (ctrl != ctrl2 && attr2.equals(root) && ctrl2.isEditable()) {
              FormControlUtil.link(ctrl2, ctrl);
            }
          }
        }

        if (!ctrl.isBase() && ctrl instanceof CurrencyControl
            && attr.getCurrencyAttribute() != null && attr.isCurrency()) {
          if (attr.isCustom()) {
            FormControl customCurrencyControl = ctrlMap.get(attr.getCurrencyAttribute());
            if (customCurrencyControl != null) {
              Attribute customCurrencyAttr = customCurrencyControl.getAttribute();
              if (customCurrencyControl != null && !customCurrencyControl.isBase()
                  && customCurrencyControl.isEditable() && customCurrencyAttr.isCustom()) {
                FormControlUtil.currencyLink(customCurrencyControl, ctrl);
              }
            }
          }
        }
        // Guarded by _validated, so each control gets at most one on-change listener from this
        // loop.
        if (ctrl.getOnChangeImplementation() != null || ctrl.getOnChangeEventConfig() != null) {
          ctrl.addActionListener(new OnChangeListener(this, ctrl));
        }
      }
      _validated = true;
    }

    setGroupsInitialized();
  }

  public void validateControls() throws ValidationException {
    validateControls(false);
  }

  protected void validateControls(boolean skipRequiredFieldsValidation)
      throws ValidationException {
    _general.validateControls(skipRequiredFieldsValidation);
  }

  protected void validateControls(List<FormControl> skipValidationForFields)
      throws ValidationException {
    _general.validateControls(skipValidationForFields);
  }

  /**
   * By default there is no minimum-fields message, so saveChanges throws the full validation
   * errors even with the skip flag set.
   */
  protected Message validateMinimumRequiredFields() throws ValidationException {
    return null;
  }

  protected void validateObject() throws ValidationException {
    validateUniqueness();
  }

  protected void validateUniqueness() throws ValidationException {
    if (getObject() != null) {
      getObject().validateUniqueness();
    }
  }

  /**
   * One parameter for each bound control, as returned by getControls.
   */
  public List<RuntimeParameter> getFormControlsAsRuntimeParams() {
    List<RuntimeParameter> runtimeParams = new ArrayList<RuntimeParameter>();
    for (FormControl control : getControls()) {
      runtimeParams.add(new FormControlRuntimeParameter(control));
    }
    return runtimeParams;
  }

  /**
   * Only dependent forms do post-save processing at commit. Other forms wait for
   * postWorkflowCompleted.
   */
  public void afterCommit() {
    if (isDependent()) {
      doPostSaveProcessing();
    }
  }

  /**
   * Runs the subclass hook and the post-save processing, then shows a workflow error in a dialog
   * unless a service request is being served.
   */
  public void postWorkflowCompleted(Persistent object,
      BusinessProcessException workflowException) {
    doPostSaveChangesForObject(object, workflowException);
    doPostSaveProcessing();

    if (workflowException != null && !ServiceRequestContext.isServiceRequest()) {
      ErrorDialog errorDialog =
          new ErrorDialog(MessageCommon.ERROR_PROCESSING_WORKFLOW.args(workflowException
              .getMessage()));
      errorDialog.setTitle(Message.ERROR);
      errorDialog.setVisible(true);
    }
  }

  /**
   * Uses the update flag captured before the commit, falling back to isUpdating. For example,
   * after inserting a new object _savingUpdate is false, so the insert branch runs even though the
   * object now reports saved. Both flags are reset in the finally block, and a DELETED action then
   * closes forms whose objects are gone.
   */
  protected void doPostSaveProcessing() {
    try {
    	if(_handlePostSaveChangesInAfterCommit)
    		doPostSaveChanges(_savingUpdate != null ? _savingUpdate : isUpdating());
    } catch (RMException e) {
      throw new RuntimeException(e);
    } finally{
    	_handlePostSaveChangesInAfterCommit = true;
    	_savingUpdate = null;
    }

    if (_lastAction != null) {
      switch (_lastAction) {
        case DELETED:
          handleDeletePostCommit();
          break;
        case CANCELLED:
        default:
          break;
      }
    }
  }

  /**
   * Acts only for a delete, notifying form listeners before the transaction completes.
   */
  public void beforeCompletion() {
    if (_lastAction != null) {
      switch (_lastAction) {
        case DELETED:
          handleDeleteBeforeCompletion();
          break;
        case CANCELLED:
        default:
          break;
      }
    }
  }

  /**
   * Joins the label and error of each control that has both, as "label:error " with a trailing
   * space. For example, Name with the error Required gives "Name:Required ". The result becomes
   * the enclosing dialog's title aria-label.
   */
  public void setLabelForValidationErrors() {
    StringBuffer validationErrors = new StringBuffer();

    for (ControlGroup group : _general.getControlGroups()) {
      for (FormControl ctrl : group.getControls()) {
        if (ctrl.getErrorMessage() != null && ctrl.getLabel() != null) {
          validationErrors.append(ctrl.getLabel().getTranslatedText() + ":"
              + ctrl.getErrorMessage().getTranslatedText() + " ");
        }
      }
    }
    setTitleARIALabel(validationErrors.toString());
  }

  /**
   * Sets the aria-label of the title bar of the dialog that encloses this form.
   */
  private void setTitleARIALabel(String validationErrors) {
    Component parent = this.getParent();
    // Walks up to the nearest internal dialog pane. Without one, no label is set.
    while (parent != null && !(parent instanceof InternalDialogPane)) {
      parent = parent.getParent();
    }
    if (parent instanceof InternalDialogPane
        && ((InternalDialogPane) (parent)).getDialog() instanceof BaseDialog) {
      BaseDialog dialog = ((InternalDialogPane) (parent)).getDialog();
      // An empty string clears the label by passing null.
      if (validationErrors != null && validationErrors.length() > 0) {
        dialog.setTitleARIALabel(validationErrors);
      } else {
        dialog.setTitleARIALabel(null);
      }
    }
  }

  /**
   * Only collapsable groups are marked initialized and have their accessibility elements reset.
   */
  private void setGroupsInitialized() {
    for (ControlGroup group : getControlGroups()) {
      if (group instanceof CollapsableControlGroup) {
        group.setGroupInitialized(true);
        ((CollapsableControlGroup) group).resetAccessibilityElements();
      }
    }
  }

  /**
   * On yes, saves with required-field checks skipped. A ValidationException is shown as a message
   * dialog with its reason. Cancelling does nothing.
   */
  class RequiredFieldsDialogListener implements DialogListener {

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    public void dialogClosed(BaseDialog dialog) {
      if (!dialog.isCanceled()) {
        try {
          processRequiredFieldsWarningInput();
        } catch (ValidationException e2) {
          new MessageDialog(Message.ERROR, e2.getReason(), Buttons.OK)
          .setVisible(true);
        }
      }
    }
  }

  /**
   * No privacy link by default.
   */
  public Message getPrivacyLink() {
    return null;
  }

}

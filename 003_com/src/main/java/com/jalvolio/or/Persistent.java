package com.jalvolio.or;

import bsh.EvalError;
import bsh.Interpreter;

import com.ibm.emptoris.tx.synchronization.AbstractTransactionSynchronization;
import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.ibm.emptoris.tx.synchronization.BeforeCommitSynchronizationTask;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallback;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.BusinessProcessEngine;
import com.jalvolio.bpm.BusinessProcessException;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.config.importexport.Exportable;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileMetadata;
import com.jalvolio.file.home.AttachmentHomeSiteConnection;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobNotification;
import com.jalvolio.job.JobThread;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.CalculatedAttribute;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.SelfAttribute;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.Configuration;
import com.jalvolio.model.Currency;
import com.jalvolio.model.Dataset;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.Property;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.PersistentProxy;
import com.jalvolio.search.SearchManager;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.window.BaseWindow;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;
import com.jalvolio.xml.Element;

import java.io.File;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.HibernateProxyHelper;

/**
 * Base business object. It tracks its own save and delete lifecycle through four flags and runs
 * insert, update or delete hooks from the transaction's before-commit and after-commit callbacks.
 * It keeps either a generic values map or definition-driven getters and setters for attribute
 * access.
 */
public abstract class Persistent implements Serializable, Cloneable, Comparable<Persistent>, BeforeCommitSynchronizationTask, AfterCommitSynchronizationTask {
    private static final Logger s_log =
            Logger.getLogger(Persistent.class.getName());

    /**
     * Stays true from setSaving until afterCommit clears it, so it is still true while the
     * transaction is in flight.
     */
    private boolean _saving = false;
    /**
     * True once the row exists in the database, set by setLoaded or by afterCommit after an
     * insert. While true, beforeCommit and afterCommit treat the next commit as an update rather
     * than an insert.
     */
    private boolean _saved = false;

    private boolean _deleting = false;
    private boolean _deleted = false;

    /**
     * Set by setSaving and setDeleting and consumed once by afterCommit, so each registration
     * fires the lifecycle hooks at most once per commit.
     */
    private boolean _doAfterCommit = false;

    /**
     * Determines if workflows triggered for this object are 
     * enabled.
     * 
     * The trigger-suppression works by incrementing this counter when
     * this is called with <code>false</code>, and decrementing when
     * called with <code>true</code>; trigger-suppression is on when
     * this number is not zero. There are two reason for this. First,
     * it allows the trigger-suppression and trigger-enablement to be
     * nested within each other; the counter mechanism always make the
     * setting revert to what it was before <code>true</code> of
     * <code>false</code> was called. Also, this mechanism makes
     * the default state of workflow=enabled automatic, without having
     * to worry about resetting the flag to true when the object is
     * reloaded.
     */
    private int _workflowsEnabled = 0;

    /**
     * Transient cache filled by initUpdateWorkflowsToExecute. It is not serialized, so a
     * deserialized copy starts with no cached list.
     */
    private transient List<BusinessProcess> _updateWorkflowsToExecute;

    public boolean isSaving() {
        return _saving;
    }

    public boolean isSaved() {
        return _saved;
    }

    public final boolean isDeleting() {
        return _deleting;
    }

    public final boolean isDeleted() {
        return _deleted;
    }

    /**
     * Any call, with true or false, arms the after-commit hook.
     */
    @RegistersTransactionalCallback
    public final void setSaving(boolean saving) {
        _saving = saving;
        _doAfterCommit = true;
        // OBJECT MODIFIED
        updateModificationInfo();
    }

    /**
     * Passing false still arms the after-commit hook. afterCommit then treats the object as
     * updated, or as inserted if it was never saved.
     */
    @RegistersTransactionalCallback
    public final void setDeleting(boolean deleting) {
        _deleting = deleting;
        _doAfterCommit = true;
        // OBJECT MODIFIED
        updateModificationInfo();
    }

    /**
     * Stamps the modifier and modification date only when all of these hold: the object is already
     * saved, it is being saved or deleted, it is not a business process, and the persistence
     * service is not currently flushing this object. Stamping during a flush would modify the
     * object mid-save.
     */
    private void updateModificationInfo() {
        // Don't modify info if this is being saved
        Collection savingObjects = PersistenceService.getInstance()
                .getSavingObjects();
        if (savingObjects == null || !savingObjects.contains(this)) {
            // Business processes don't get their modification info updated
            if (_saved
                    && (_deleting || _saving)
                    && getDefinition() != BusinessProcess.DEFINITION) {
                // we've made it, update last modified by and date
                updateModifiedBy();
                updateModificationDate();
            }
        }
    }

    @RegistersTransactionalCallback
    public void registerCallback() {}

    /**
     * Marks the object deleted immediately, but defers onDelete until after commit. A rollback
     * therefore never cascades, although the flags stay changed.
     */
    public final void setDeleted() throws RMException {
        _deleted = true;
        _deleting = false;
        PersistenceService.registerSynchronizationTask(new AfterCommitSynchronizationTask() {
            public void afterCommit() {
                try {
                    onDelete();
                } catch (RMException rme) {
                    // The after-commit callback cannot throw checked exceptions, so RMException is
                    // wrapped.
                    throw new RuntimeException(rme);
                }
            }
        });
    }

    
    /**
     * The branches are checked in order: deleting first, then saved. An object that is both saved
     * and being deleted runs only the delete hook.
     */
    public void beforeCommit(boolean isReadOnly) {
        if (_deleting) {
            beforeDeleteCommit(isReadOnly);
        } else if (_saved) {
            beforeUpdateCommit(isReadOnly);
        } else {
            beforeInsertCommit(isReadOnly);
        }
    }

    
    /**
     * The order of the branches matters here too. Delete wins over update, and an object that is
     * not yet saved becomes saved here, so a second commit runs onUpdate rather than onInsert.
     */
    public void afterCommit() {
        if (_doAfterCommit) {
            _doAfterCommit = false;
            try {
                // Mirrors setDeleted, so onDelete runs whichever of the two paths is used.
                if (_deleting) {
                    _deleted = true;
                    _deleting = false;
                    onDelete();
                } else if (_saved) {
                    _saving = false;
                    onUpdate();
                } else {
                    _saved = true;
                    _saving = false;
                    onInsert();
                }
            } catch (RMException rme) {
                // Wrapped because afterCommit cannot declare RMException.
                throw new RuntimeException(rme);
            }
        }
    }
    public final void doSaveOrUpdate() throws PersistenceException {
        PersistenceService.getInstance().saveOrUpdate(this);
    }
    
    /**
     * Returns whether this is a template, false by default
     * @return true if the recordState attribute of current
     * business object is set to -999, else false
     */
    public boolean isTemplate() {
        // Returns false without looking up a value when the definition has no recordState
        // attribute.
        if (getDefinition().isAttributeDefined("recordState")) {
            Attribute recordStateAttr = getDefinition().getAttribute("recordState");
            Object value = getValue(recordStateAttr);
            // The value is compared as text, so numeric and string recordState types both match
            // "-999".
            if ((value != null) && (value.toString().equals("-999"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Enables or disables trigger-suppression.
     * 
     * @param workflowsEnabled
     *            If true, lift one level of trigger-suppression; if false,
     *            add one.
     */
    public void setWorkflowsEnabled(boolean workflowsEnabled) {
        // This is a suppression counter, not a flag. true lowers it and false raises it, and
        // workflows are enabled only at zero. For example, false, false, true leaves the count at
        // 1, so workflows stay suppressed.
        if (workflowsEnabled) {
            _workflowsEnabled--;
            if (_workflowsEnabled < 0) {
                // All calls of this method should have had it set to false
                // before being set to true. So, if this happens, whatever
                // is using the Persistent has used this method incorrectly.
                s_log.warn("_workflowsEnabled flag decremented less than"
                        + " zero!");
                // Clamped so that an unbalanced enable cannot build up a negative credit that
                // would cancel a later suppression.
                _workflowsEnabled = 0;
            }
        } else {
            _workflowsEnabled++;
        }
    }

    /**
     * Called from afterCommit. When workflows are enabled, update workflows are registered to run
     * after this commit, last in order. The index job and the logical-delete cascade run right
     * away in either case.
     */
    protected void onUpdate() throws RMException {
        // Save this for anonymous class
        final Persistent callback = this;
        if (isWorkflowsEnabled()) {
            // Execute workflows after commit.
            PersistenceService.registerTransactionSynchronization(
                    new AbstractTransactionSynchronization() {
                        public int getOrder() {
                            // Integer.MAX_VALUE makes this synchronization run after all others
                            // registered on the transaction.
                            return Integer.MAX_VALUE;
                        }
                        public void afterCommit() {
                            try {
                                BusinessProcessEngine.getInstance()
                                        .executeWorkflowsForUpdated(callback);
                                executeFormPostProcessing(callback);
                            } catch (BusinessProcessException e) {
                                s_log.error(e);
                                // On workflow failure the form is still notified, with the
                                // exception, so that the UI is not left waiting.
                                executeFormPostProcessing(callback, e);
                            }
                        }

                        public void afterCompletion(int status) {
                            // Runs on both commit and rollback, so the forced reload of active
                            // workflows never outlives the transaction.
                            setForceReloadActiveWorkflowFromDB(false);
                        }
                    });
        } else {
        	executeFormPostProcessing(this);
        }

        // A logically deleted object is indexed as a delete even though its row stays in the
        // database.
        createIndexBuilderJob(isLogicallyDeleted());
        // Cascade logical deletes only
        if (isLogicallyDeleted()) {
            // Only logical deletes cascade from here. Physical deletes cascade through onDelete.
            cascadeDelete(false);
        }
    }


    /**
     * Same as onUpdate for inserts, except that a new object needs no cascade and is always
     * indexed as present.
     */
    protected void onInsert() throws RMException {
        final Persistent callback = this;
        // Insert workflows run after commit, only if workflows are enabled.
        if (isWorkflowsEnabled()) {
            PersistenceService
                    .registerTransactionSynchronization(new AbstractTransactionSynchronization() {
                        public int getOrder() {
                            return Integer.MAX_VALUE;
                        }
                        public void afterCommit() {
                            try {
                                BusinessProcessEngine.getInstance()
                                        .executeWorkflowsForInserted(callback);
                                executeFormPostProcessing(callback);
                            } catch (BusinessProcessException e) {
                                s_log.error(e);
                                executeFormPostProcessing(callback, e);
                            }
                        }
                    });
        } else {
            executeFormPostProcessing(this);
        }
        createIndexBuilderJob(false);

    }
    
    private void executeFormPostProcessing(Persistent object){
    	executeFormPostProcessing(object, null);
    }
    
    /**
     * exception may be null when the workflows succeeded. Service requests return early and skip
     * the UI, except web-service requests for the Supplier class.
     */
    private void executeFormPostProcessing(Persistent object, BusinessProcessException exception){
    	// Service requests skip form post-processing, except supplier web service requests.
    	boolean proceedFlag = false;
        if (object != null && object.getDefinition() != null 
                && object.getDefinition().getClassName().equalsIgnoreCase("com.jalvolio.model.mdm.Supplier")
                && ServiceRequestContext.isWebServiceRequest()) {
            proceedFlag = true;
        }
        
        if (proceedFlag == false && ServiceRequestContext.isServiceRequest()) {
            return;
        }
        // With no application instance there is no UI to notify, so nothing happens.
        if (Application.getInstance() != null) {
            BaseWindow window = Application.getInstance()
                    .getMostRecentlyOpenedWindow();
            // If the most recent window is a form dialog, its form is told the workflow finished.
            // Otherwise the subclass hook postWorkFlowExecution receives the result.
            if (window != null && (window instanceof FormDialog)) {
                FormDialog dialog = (FormDialog)window;
                if (dialog != null && dialog.getForm() != null) {
                	dialog.getForm().fireWorkflowCompleted(object, exception);
                }
            } else {
            	postWorkFlowExecution(object, exception);
            }
        }
    }
    
    public boolean isWorkflowsEnabled() {
        return (_workflowsEnabled == 0);
    }

    /**
     * The cascade runs before the index job, so dependent objects are handled first.
     */
    protected void onDelete() throws RMException {
        cascadeDelete(true);
        createIndexBuilderJob(true);
    }
    
    protected void beforeDeleteCommit(boolean isReadOnly) {
    }
    protected void beforeUpdateCommit(boolean isReadOnly) {
    }
    protected void beforeInsertCommit(boolean isReadOnly) {
    }

    /**
     * Hook for subclasses. physical is true for real deletes and false for the logical cascade
     * triggered by onUpdate.
     */
    protected void cascadeDelete(boolean physical) throws PersistenceException {
    }

    /**
     * Schedules a search index update for this object.
     * 
     * @param delete
     */
    protected void createIndexBuilderJob(boolean delete) {
        // Objects without a key cannot be indexed.
        if (getPrimaryKey() == null) {
            return;
        }
        // Code running inside a job thread never schedules another index job. This also stops
        // index jobs from triggering themselves.
        if (Thread.currentThread() instanceof JobThread) {
            // Do not publish while we're in a job!
            return;
        } 
        
        Application app = Application.getInstance();
        if (app != null && app.shouldCreateIndexBuilderJob(this)) {
            // Even when the application wants an index job, the search manager can veto an
            // incremental update.
            if (!SearchManager.shouldUpdateIncrementally(this)) {
                return;
            }
            SearchManager.scheduleIndexBuilderJob(getDefinition()
                    .getSearchType(), getPrimaryKey(), delete);
        }
    }

    /**
     * Method setLoaded. This sets an object as unedited and loaded from the
     * database
     */
    public final void setLoaded() {
        // Marks the object as a persisted row that is not being saved. Lifecycle hooks will then
        // treat later commits as updates.
        _saved = true;
       _saving = false;
    }

    public final void setNotSaved() {
        _saved = false;
    }

    /**
     * Method getValue.
     * 
     * This automatically turns on the invokeMethod flag only if the object has
     * getXxx() and setXxx() methods.
     * 
     * @param attribute
     * @return Object
     */
    public Object getValue(Attribute attribute) {
        return getValue(attribute, true);
    }

    /**
     * The order of dispatch is significant. Calculated and self attributes short-circuit, and
     * paths recurse, before any getter or map lookup happens.
     */
    public Object getValue(Attribute attribute, boolean invokeMethod) {
        if (attribute instanceof CalculatedAttribute) {
            return ((CalculatedAttribute) attribute).getCalculatedValue(null, this);
        }
        if (attribute instanceof SelfAttribute) {
            return this;
        }

        // An AttributePath is resolved by walking it from this object.
        if (attribute instanceof AttributePath) {
            return getValue((AttributePath) attribute, invokeMethod);
        }

        // A requested getter call is downgraded to a map lookup when the definition has no method
        // for the attribute.
        if (invokeMethod && (! getDefinition().isMethodDefined(attribute))) {
            invokeMethod = false;
        }

        String getterImpl = null;
        // AdfConfiguredProperty objects always ignore scripted getters.
        if (!(this instanceof AdfConfiguredProperty)) {
            if (attribute instanceof AttributeDefinition) {
                getterImpl = ((AttributeDefinition) attribute).getGetterImpl();
                if (getterImpl != null) {
                    // Not invoking a getter since we need to implement one
                    // for virtual attributes
                    invokeMethod = false;
                }
            }
        }

        Object value = null;
        if (invokeMethod) {
            value = getDefinition().getAttributeValue(this, attribute);
        } else {
            value = getValue(attribute.getName(), false);
            // A missing collection value is replaced by an empty, insertion-ordered set that is
            // stored in the map. Callers can then add to it, and later reads see the same set.
            if ((value == null) && (attribute.isCollection())) {
                value = new LinkedHashSet();
                _values.put(attribute.getName(), value);
            }
            if (getterImpl != null) {
                // The BeanShell getter script sees object and value. Its result replaces the
                // value. If the script fails, the error is logged and the raw stored value is
                // returned.
                Interpreter interpreter = new Interpreter();
                try {
                    interpreter.set("object", this);
                    interpreter.set("value", value);
                    value = interpreter.eval(getterImpl);
                } catch (EvalError e) {
                    s_log.error(e);
                }
            }
        }
        // Under Hibernate, a plain Set is wrapped in a PersistentSet, but never for jobs or
        // business processes. A returned set that is already a PersistentSet is left as is.
        if (value instanceof Set && !(value instanceof PersistentSet)) {
            if (SystemProperties.PERSISTENCE_SERVICE_PROVIDER ==
                    PersistenceServiceProvider.HIBERNATE &&
                    // Never use persistent set for jobs
                    !(this instanceof Job) && !(this instanceof BusinessProcess)) {
                value = new PersistentSet((Set)value);
            }
        } else if (value instanceof String && attribute instanceof AttributeDefinition &&
            ((AttributeDefinition)attribute).isScrubbingEnabled()) {
            // If enabled remove all unicode control characters (e.g. Right-To-left Mark control
            // character from the string value
            value = StringUtil.removeUnicodeControlCharacters((String)value);
        }
        return value;
    }


    /**
     * Retrieves the value of the attribute with the given name from this
     * object.
     * 
     * @param name
     *            The name of the {@link Attribute} whose value is to be
     *            retrieved.
     * @return The value of the given attribute, or null if this object does not
     *         have an attribute with the given name.
     */
    public Object getValue(String name) {
        // The attribute is resolved by name through the definition, so the full dispatch in
        // getValue(Attribute) applies.
        Attribute attribute = getDefinition().getAttribute(name);
        return getValue(attribute);
    }

    /**
     * Gets a value by attribute name, either through the definition or
     * from the values map; no AttributePath traversal is done.
     * 
     * @param name
     *            name of the attribute
     * @return value of the attribute; null if it doesn't exist
     */
    private Object getValue(String name, boolean invokeMethod) {
        Object value = null;
        if (invokeMethod) {
            value = getDefinition().getAttributeValue(this, name);
        } else {
            if(_values == null) {
                _values = new HashMap();
            }
            value = _values.get(name);
        }

        if ((value instanceof Set) && !(value instanceof PersistentSet) &&
                SystemProperties.PERSISTENCE_SERVICE_PROVIDER ==
                        PersistenceServiceProvider.HIBERNATE &&
                // Never use persistent set for jobs
                !(this instanceof Job) && !(this instanceof BusinessProcess)) {
            value = new PersistentSet((Set)value);
        }

        return value;
    }

    /**
     * Returns null when there is no amount. Non-currency attributes use the base currency and the
     * current date. A currency attribute without a currency-attribute link is stamped with the
     * current date. One with a currency link but no date attribute gets a null date and a warning.
     */
    public CurrencyAmount getCurrencyAmount(Attribute attribute) {
        Double amount = getDouble(attribute);
        if (amount == null) {
            return null;
        }
        Currency currency = null;
        Date date = null;
        if (attribute.isCurrency()) {
            currency = getCurrency(attribute);
            if (attribute.getCurrencyAttribute() == null) {
                date = new Date();
                return new CurrencyAmount(currency, amount, date);
            }
            if (attribute.getCurrencyDateAttribute() == null) {
                s_log.warn("No currency date attribute set on " + attribute
                        + "!");
            } else {
                date = getDate(attribute.getCurrencyDateAttribute());
            }
        } else {
            currency = Application.getInstance().getBaseCurrency();
            date = new Date();
        }
        return new CurrencyAmount(currency, amount, date);
    }

    /**
     * Falls back to the application base currency when the attribute has no currency link, or when
     * the linked value is null or not a Currency.
     */
    public Currency getCurrency(Attribute attribute) {
        if (attribute.getCurrencyAttribute() == null) {
            s_log.warn("No currency attribute set on " + attribute + "!");
            return Application.getInstance().getBaseCurrency();
        }
        Object value = getValue(attribute.getCurrencyAttribute());
        if (value != null && value instanceof Currency) {
            return (Currency) value;
        }
        return Application.getInstance().getBaseCurrency();
    }

    /**
     * Throws instead of converting when the stored value is not a Date.
     */
    public Date getDate(Attribute attribute) {
        Object value = getValue(attribute);
        if (value == null) {
            return null;
        } else if (value instanceof Date) {
            return (Date) value;
        }
        throw new RMRuntimeException(
                "Expecting " + attribute + " to return a Date but it returned "
                    + "a " + value.getClass().getName() + ", instead!");
    }

    /**
     * Float, Integer and Long values are widened to Double. Any other type throws. A Long beyond
     * 2^53 loses precision in the conversion.
     */
    public Double getDouble(Attribute attribute) {
        Object value = getValue(attribute);
        if (value == null) {
            return null;
        } else if (value instanceof Double) {
            return (Double) value;
        } else if (value instanceof Float) {
            return new Double(((Float) value).doubleValue());
        } else if (value instanceof Integer) {
            return new Double(((Integer) value).doubleValue());
        } else if (value instanceof Long) {
            return new Double(((Long) value).doubleValue());
        }
        throw new RMRuntimeException(
                "Expecting " + attribute + " to return a Double but it "
                    + "returned " + "a " + value.getClass().getName()
                    + ", instead!");
    }

    /**
     * Resolves the left part of the path recursively, then applies the right part. Null anywhere
     * along the path yields null instead of throwing.
     */
    private Object getValue(AttributePath path, boolean invokeMethod) {
        AttributePath left = path.getLeft();
        Attribute right = path.getRight();

        if ((left == null) || (left.isRoot())) {
            if (right != null) {
                return getValue(right, invokeMethod);
            } else {
                return null;
            }
        } else {
            Object value = getValue(left, invokeMethod);

            if (value == null) {
                return null;
            }

            if (left.isCollection()) {
                if (!(value instanceof Collection)) {
                    throw new RMRuntimeException(
                            "Expecting "
                                + getBusinessObjectName()
                                + "."
                                + left.getFullName()
                                + " to return a Collection, got a "
                                + value.getClass() + ", instead!");
                }

                if (right == null) {
                    return value;
                } else if (right == AttributeOperator.COUNT) {
                    return ((Collection) value).size();
                } else {
                    // Projects the right attribute across the collection into a flat list. Null
                    // elements are skipped, so the list can be shorter than the collection.
                    List values = new ArrayList();
                    for (Iterator i = ((Collection) value).iterator(); i
                            .hasNext();) {
                        Object element = i.next();
                        if (element == null) {
                            continue;
                        }
                        values.add(((Persistent) element).getValue(right, invokeMethod));
                    }
                    return values;
                }
            } else {
                if (!(value instanceof Persistent)) {
                    throw new RMRuntimeException(
                            "Expecting "
                                + getBusinessObjectName()
                                + "."
                                + left.getFullName()
                                + " to return a Persistent, got a "
                                + value.getClass() + ", instead!");
                }

                if (right == null) {
                    return value;
                } else {
                    return ((Persistent) value).getValue(right, invokeMethod);
                }
            }
        }
    }

    /**
     * Method setValue.
     * 
     * Sets the value of the given attribute, invoking its setter where
     * applicable.
     * 
     * @param attribute
     *            Attribute
     * @param value
     *            Object
     */
    public void setValue(Attribute attribute, Object value) {
        setValue(attribute, value, true);
    }

    /**
     * This just sets an arbitrary value. All of the usual checks for
     * setting <code>Attribute</code>-related things are turned off.
     * 
     * The Attribute should really be set on the Business Object Definition, but
     * if a user of the API wants to just blow stuff in, they can.
     * 
     * @param name
     * @param value
     */
    public void setCustomValue(String name, Object value) {
        setValue(name, value, false);
    }

    /**
     * Sets a {@link CurrencyAmount}.
     * 
     * @param attribute
     *            The Attribute that stores the main numeric component of the
     *            <code>CurrencyAmount</code>.
     * @param currencyAmount
     *            The <code>CurrencyAmount</code> to set; this may be null, in
     *            which case the main attribute is set to null.
     */

    public void setCurrencyAmount(Attribute attribute,
            CurrencyAmount currencyAmount) {
        if (currencyAmount == null) {
            setValue(attribute, (Object) null);
        } else {
            setValue(attribute, currencyAmount.getAmount());
            if (attribute.getCurrencyAttribute() instanceof AttributeDefinition && !(attribute instanceof AttributePath)) {
                setValue(attribute.getCurrencyAttribute(), currencyAmount
                        .getCurrency());
            }
            // Note: We do not set any currency date attribute here.
        }
    }

    /**
     * Gets a custom attribute.
     * 
     * @param name
     * @return The value of the custom attribute.
     */
    public Object getCustomValue(String name) {
        return getValue(name, false);
    }
    
    /** 
     * Can be overridden by a subclass to handle a ConfigurableProperty value.
     * This implementation throws UnsupportedOperationException.
     */ 
    public boolean setValue(Configurable configurable, ConfigurableProperty property, Object value) {
    	throw new UnsupportedOperationException();
    }
    
    protected boolean shouldValidateAttributeSize(Attribute attribute){
    	return true;
    }

    /**
     * The steps run in this order: scrub and size-check strings, handle Configurable dispatch,
     * traverse paths, run scripted setters, then write through the setter or the values map.
     */
    public void setValue(Attribute attribute, Object value, boolean invokeMethod) {
 
        if (value != null && value instanceof String
                && attribute instanceof AttributeDefinition) {
            // If enabled remove all unicode control characters (e.g. Right-To-left Mark control
            // character from the string value
            if (((AttributeDefinition) attribute).isScrubbingEnabled()) {
                value = StringUtil.removeUnicodeControlCharacters((String) value);
            }
            
            // The size check applies only when both the subclass and the current service request
            // allow it. Because it runs after scrubbing, removed control characters do not count
            // toward the length.
            if (shouldValidateAttributeSize(attribute)) {
	            if (ServiceRequestContext.shouldValidateAttributeSize()) { 
	            	BusinessObjectDefinition.validateAttributeSize(attribute, ((String) value).length());
	            }
            }
        }
  
        // A ConfigurableProperty value set on a Configurable attribute goes to the overridable
        // handler, which in this base class throws UnsupportedOperationException. The value passed
        // is the boxed invokeMethod flag.
        if(value instanceof ConfigurableProperty &&
        		attribute instanceof Configurable) {
        	Configurable configurable = ((Configurable) attribute);
        	ConfigurableProperty property = ((ConfigurableProperty) value);
        	Object theValue = invokeMethod;
        	setValue(configurable, property, theValue);
        	return;
        }
        
        if (attribute instanceof AttributePath) {
            setValue((AttributePath) attribute, value, invokeMethod);
            return;
        }
        
        if (invokeMethod) {
            if (attribute instanceof AttributeDefinition) {
                String setterImpl = ((AttributeDefinition) attribute).getSetterImpl();
                if (setterImpl != null) {
                    // The BeanShell setter may rewrite value. The result is then stored directly
                    // in the values map. If the script fails, the error is logged and the normal
                    // setter path is used.
                    Interpreter interpreter = new Interpreter();
                    try {
                        interpreter.set("object", this);
                        interpreter.set("value", value);
                        interpreter.eval(setterImpl);
                        value = interpreter.get("value");
                        invokeMethod = false;
                    } catch (EvalError e) {
                        s_log.error(e);
                    }
                }
            }
        }
        // Custom and collection attributes are never set through a setter method, only through the
        // values map.
        if (attribute.isCustom() || attribute.isCollection()) {
            // If an attribute is 'custom' or 'collection',
            // we'll assume that there's only "getAttributeName"
            // and not a setAttributeName, only method for it
            invokeMethod = false;
        }
        if (invokeMethod) {
            getDefinition().setAttributeValue(this, attribute, value);
        } else {
            setValue(attribute.getName(), value, invokeMethod);
        }
    }

    /**
     * Sets the value of the attribute with the given name on this object.
     * 
     * @param name
     *            The name of the attribute whose value is to be changed; this
     *            must be the simple name of the attribute (e.g.,
     *            "totalAmount"), not the full name of the attribute (e.g.,
     *            "issued.totalAmount").
     * @param value
     *            The new value of the attribute.
     */
    public void setValue(String name, Object value) {
        // Only simple names resolve here, because getAttribute does not walk dotted paths.
        Attribute attribute = getDefinition().getAttribute(name);
        setValue(attribute, value);
    }

    /**
     * Sets a value by attribute name, either through the definition or
     * in the values map; no AttributePath traversal is done.
     * 
     * @param name
     *            name of the attribute
     * @param value
     *            value to set
     */
    private void setValue(String name, Object value, boolean invokeMethod) {
        if (invokeMethod) {
            getDefinition().setAttributeValue(this, name, value);
        } else {
            if (_values == null) {
                _values = new HashMap();
            }
            _values.put(name, value);
        }
    }

    /**
     * Sets the value of the attribute given by the AttributePath.
     */
    private void setValue(AttributePath path, Object value, boolean invokeMethod) {
        // Flattens the path from root to leaf. For example, a.b.c becomes [a, b, c].
        ArrayList attributes = new ArrayList();

        AttributePath p = path;
        while ((p != null) && (! p.isRoot())) {
            attributes.add(0, p.getRight());
            p = p.getLeft();
        }

        Persistent attributeOwner = this;

        int numAttributes = attributes.size();
        for(int i = 0; i < numAttributes; i++) {
            Attribute attr = (Attribute) attributes.get(i);
            if(attr.isCollection()) {
                throw new IllegalArgumentException(
                        "Invalid AttributePath given to getAttributeValue.  Can't "
                                + "call getAttributeValue and pass it a path "
                                + "containing an attribute that's a collection."
                                + "  ("
                                + path
                                + ")");
            }

            // Only the final attribute receives the value. Earlier ones must resolve to objects.
            if(i == numAttributes - 1) { // last attribute
                attributeOwner.setValue(attr, value, invokeMethod);
                return;
            }
            Object ownerValue = attributeOwner.getValue(attr, invokeMethod);
            if(ownerValue == null) {
                // A null value never creates intermediate objects. This keeps clearing a deep path
                // from building empty owners.
                if (value == null) {
                    // Can't traverse further here and nothing to set, so return without setting
                    return;
                }
                // A missing intermediate owner is instantiated from its definition and attached
                // before the walk goes on.
                ownerValue = ((BusinessObjectDefinition)attr.getType())
                        .newInstance();
                attributeOwner.setValue(attr, ownerValue, invokeMethod);
            }
            if (!(ownerValue instanceof Persistent)) {
                throw new IllegalArgumentException(
                        "Invalid AttributePath given to getAttributeValue.  AttributePath must resolve to Persistent objects up until the last element.  Value was "
                                + value + ", path was " + path);
            }
            attributeOwner = (Persistent) ownerValue;
        }
        // Reached only for an empty path, for example when the root path is given itself.
        throw new IllegalArgumentException();
    }

    /**
     * addValue, removeValue and removeAllValues accept only collection attributes and reject
     * single-valued ones at runtime.
     */
    public void addValue(Attribute relationship, Persistent related) {
        if (!relationship.isCollection()) {
            throw new RMRuntimeException(
                    "addValue called with a non-collection attribute: "
                            + relationship);
        }
        getDefinition().addAttributeValue(this, relationship, related);
    }

    public void removeValue(Attribute relationship, Persistent related) {
        if (!relationship.isCollection()) {
            throw new RMRuntimeException(
                    "removeValue called with a non-collection attribute: "
                            + relationship);
        }
        getDefinition().removeAttributeValue(this, relationship, related);
    }

    public void removeAllValues(Attribute relationship) {
        if (!relationship.isCollection()) {
            throw new RMRuntimeException(
                    "removeAllValues called with a non-collection attribute: "
                            + relationship);
        }
        getDefinition().removeAllAttributeValues(this, relationship);
    }

    /**
     * The definition is looked up by runtime class name on every call. Hibernate proxy subclasses
     * therefore depend on the metadata manager resolving their class name.
     */
    public BusinessObjectDefinition<? extends Persistent> getDefinition() {
        return (BusinessObjectDefinition<? extends Persistent>) MetadataManager.getInstance().getType(getClass().getName());
    }

    private Map<String, Object> _values;
    protected Map<String, Object> getValues() {
        return _values;
    }
    /**
     * This sets the <code>Map</code> used to store attribute values.
     * 
     * @param values
     */
    protected void setValues(Map<String, Object> values) {
        _values = values;
    }
    
    /**
     * This gets the attributes corresponding to the given array of column
     * names.
     * 
     * @param columnNames
     *            An array of column names whose corresponding Attribute objects
     *            are to be fetched.
     * @return The Attribute objects associated with the given column names, or
     *         null if the given array is null.
     */
    public Attribute[] getAttributesForColumns(String[] columnNames) {
        // A null array gives null. Unknown columns give whatever the definition returns for them,
        // in the same positions.
        if (columnNames == null) {
            return null;
        }
        Attribute[] attributes = new Attribute[columnNames.length];
        for (int i = 0; i < columnNames.length; i++) {
            attributes[i] = getAttributeForColumn(columnNames[i]);
        }
        return attributes;
    }

    private Attribute getAttributeForColumn(String columnName) {
        return getDefinition().getAttributeMappedToColumn(columnName);
    }

    public void refresh() throws PersistenceException {
        // Unsaved objects have no row, so refresh does nothing for them.
        if (isSaved()) {
            doBeforeRefresh();
            PersistenceService.getInstance().refresh(this);
            doAfterRefresh();
        }
    }
    
    /**
     * Allows subclasses to perform desired work before calling the refresh operation.
     * This implementation is empty.
     */
    protected void doBeforeRefresh() throws PersistenceException{
        
    }
    
    /**
     * Allows subclasses to perform desired work after calling the refresh operation.
     * This implementation is empty.
     */
    protected void doAfterRefresh() throws PersistenceException{
        
    }

    public boolean hasUnsavedChanges() {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets the appropriately formatted value of the given attribute on this
     * object. The formatting depends on the format assigned to the attribute.
     * 
     * @param attribute
     *            The attribute whose formatted value is to be fetched.
     * @return The attribute's formatted value.
     */
    public String getFormattedValue(Attribute attribute) {
        Format format = attribute.getFormat();
        if (format == null) {
            format = Format.NONE;
        }
        return format.getFormattedValue(this, attribute);
    }

    public Serializable getIdentifier() {
        return getDefinition().getIdentifier(this);
    }

    public Serializable getPrimaryKey() {
        return getDefinition().getPrimaryKey(this);
    }

    public String getKeyToDisplay() {
        return getPrimaryKey().toString();
    }

    public void setDefaults() {
        getDefinition().setDefaults(this);
    }

    public void validateDelete() throws ValidationException {
        // nothing
    }

    /**
    * Deletes this object; logically, unless the definition requires a
    * physical delete.
    * @exception PersistenceException
    */
   public void delete() throws PersistenceException {
       // delete(false) still performs a physical delete when the definition requires one.
       delete(false);
   }
   
   /**
    * Decides if a physical delete should be tracked in FieldTracking.
    * @return True if the application tracks all physical deletes or the
    *         object is top level.
    */
   protected boolean shouldtrackPhysicalDelete(){
       // Physical deletes are tracked when the application tracks them for every object, or when
       // this object is top level.
       if (Application.getInstance() != null && Application.getInstance().shouldtrackPhysicalDeleteForAllObjects()) {
           return true;
       }
       
       if (getDefinition().isTopLevel()) {
           return true;
       }
       
       return false;
   }

   /**
    * Deleting an unsaved object does nothing. A saved object is deleted physically, or logically
    * by setting recordState to 1 and saving. The delete is recorded in FieldTracking, and every
    * active workflow on it is marked failed.
    */
   @RegistersTransactionalCallback
   public void delete(final boolean physical) throws PersistenceException {
       if (isSaved()) {
           String primarykey = getPrimaryKey().toString();
           // The key is truncated to the size of the tracking column. Different long keys can
           // therefore share one tracking key.
           if (primarykey.length() > FieldTracking.KEY.getSize()) {
        	   primarykey = primarykey.substring(0, FieldTracking.KEY.getSize());
           }
           FieldTracking tracking = null;
           String idString = getIdString();
           // The table name is tracked in upper case
           String tableName = getDefinition().getTableMapping().toUpperCase();           
           if (physical || getDefinition().isPhysicalDelete()) {
               doPhysicalDelete();
               if (shouldtrackPhysicalDelete()) {
                   tracking = FieldTracking.createTrackingForDelete(
                           primarykey,
                           tableName, new Message(idString));
               }
           } else {
               // logical delete
               if (!getDefinition().isAttributeDefined("recordState")) {
                   // A logical delete needs a recordState attribute, so definitions without one
                   // must be deleted physically.
                   throw new RMRuntimeException(
                           getDefinition()
                                   +
                                   " marked as logical delete but 'recordState' attribute not found!");

               }
               Attribute attr = getDefinition()
                       .getAttribute("recordState");
               setValue(attr, attr.getType().toValue(Integer.valueOf(1)));
               PersistenceService.getInstance().saveOrUpdate(this);
               tracking = FieldTracking.createTrackingForDelete(
                       primarykey,
                       tableName,
                       Message.OBJECT_DELETED.args(toDisplay()));
           }         

           if (tracking != null) {
               // Workflows are suppressed on the tracking record so that writing it does not start
               // workflows of its own.
               tracking.setWorkflowsEnabled(false);
               PersistenceService.getInstance().saveOrUpdate(tracking);
           }
           if (getDefinition().activeWorkflowsExistOrUpdateWorkflowsDefined()) {
               // Each active workflow gets an active-to-failed tracking entry before it is failed,
               // which keeps an audit trail.
               for (BusinessProcess process : getActiveWorkflows()) {
                   FieldTracking trackingForUpdate = FieldTracking
                           .createTrackingForUpdate(
                                   process,
                                   BusinessProcess.STATUS,
                                   "active",
                                   "failed",
                                   Message.PROCESS_WAS_SET_TO_FAILD_BECAUSE_THE_0_WAS_DELETED
                                           .args(idString));
                   PersistenceService.getInstance().saveOrUpdate(
                           trackingForUpdate);
                   process.setFailed();
               }
           }
       }
   }

   /**
    * Handles physical deletes. Override this to, e.g., do physical deletes
    * in a batch.
    */
   protected void doPhysicalDelete() throws PersistenceException {
       doPhysicalDeleteViaHibernate();
   }
   
   /**
    * This does a physical delete via Hibernate.
    */
   protected void doPhysicalDeleteViaHibernate() throws PersistenceException {
       PersistenceService.getInstance().delete(this);
   }
   
   /**
    * Cascades first, then deletes the row with a hand-built SQL statement, then evicts the object
    * from the session so it does not hold a stale copy.
    */
   protected void doPhysicalDeleteViaSQL() throws PersistenceException {
       // Recursively delete dependent objects
       cascadeDelete(true);

       BusinessObjectDefinition bod = getDefinition();
       StringBuffer sql = new StringBuffer();
       
       sql.append("delete from ");
       sql.append(bod.getTableMapping());
       sql.append(" where ");
       sql.append(bod.getKeyAttribute().getMapping());
       sql.append(" = ");
       // Only STRING keys are quoted. Embedded apostrophes are doubled, so a key of O'Hara becomes
       // 'O''Hara'.
       if (bod.getKeyAttribute().getType() == SimpleType.STRING) {
           sql.append("'");
       }
       // TO support apostrope 
       sql.append(StringUtil.replace(getPrimaryKey()+"", "'", "''"));
       if (bod.getKeyAttribute().getType() == SimpleType.STRING) {
           sql.append("'");
       }
       // Uses the service's current connection when one exists, so the delete joins the open
       // transaction. Otherwise JDBCUtil runs it by itself.
       if (PersistenceService.isInstanceConnected()) {
           Connection con = PersistenceService.getInstance().getConnection();
           try {
               JDBCUtil.executeUpdate(sql.toString(), con);
           } catch (SQLException e) {
               throw new PersistenceException(e);
           }
       } else {
         JDBCUtil.executeUpdate(sql.toString());
       }
       PersistenceService.getInstance().evict(this);
   }

    public String dump() {
        StringBuffer sb = new StringBuffer();
        sb.append(getIdString() + ": ");

        sb.append(_values);

        return sb.toString();
    }

    /**
     * For example, "Invoice(42)", built from the simple name and the identifier.
     */
    public String getIdString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getDefinition().getSimpleName());
        sb.append("(");
        sb.append(getIdentifier());
        sb.append(")");
        return sb.toString();
    }

    public boolean isUpdatable() {
        return getDefinition().isUpdatable(this);
    }

    public Boolean isEnableTickets() {
        return getDefinition().isEnableTickets();
    }

    public boolean isDeletable() {
        return getDefinition().isDeletable(this);
    }

    public List<BusinessProcess> getActiveWorkflows() {
        // Returns an empty list without querying when no workflows can exist for the definition,
        // except for jobs, which always query.
        if (!(this instanceof Job)
                && !getDefinition().activeWorkflowsExistOrUpdateWorkflowsDefined()) {
            return new ArrayList(0);
        }
        // Finds active workflows linked to this object by class name and by the primary key as
        // text.
        ObjectQuery query = BusinessProcess.select().where(
                BusinessProcess.STATUS.isEqualTo("active").and(
                BusinessProcess.objects().objectClassName().isEqualTo(getDefinition().getClassName()).and(
                BusinessProcess.objects().objectId().isEqualTo(getPrimaryKey()
                        .toString()))));
        // Workflow lookups are not restricted by dataset.
        query.setApplyDatasetExpression(false);
        return query.execute();
    }

    /**
     * Returns all the inbox items that are not complete for the
     * current business object.
     * 
     * @return A list of inbox items that are associated(through a many to many
     *         relationship) with the current business object.
     */
    public List<InboxItem> getIncompleteInboxItems() {
        return InboxItem.select().where(
                InboxItem.STATUS.isNotEqualTo("complete")
                        .and(
                                InboxItem.objects().objectClassName()
                                        .isEqualTo(getDefinition().getClassName()).and(
                                                InboxItem.objects().objectId()
                                                        .isEqualTo(getPrimaryKey().toString())
                                )
                        )
        ).execute();
    }
    
    public ApplicationAccount getApplicationAccount() {
        return getDefinition().getApplicationAccount(this);
    }

    /**
     * Attaches the given java File object to this Persistent. The created
     * FileMetadata object is committed.
     * 
     * @param file
     *            A file to be attached to this Persistent.
     * @throws RMException
     */
    public void attachFile(File file) throws RMException {
        attachFile(file, null);
    }

    /**
     * Attaches the given java File object to this Persistent and associates the
     * given metadata with the file.
     * 
     * @param file
     *            A file to be attached to this Persistent.
     * @param metadata
     *            The metadata to be associated with the file; this may be null,
     *            in which case the metadata will be generated automatically.
     * @throws RMException
     */
    public void attachFile(File file, FileMetadata metadata)
            throws RMException {
        FileManager.attachFile(file, this);

        if (metadata == null) {
            metadata = FileMetadata.createMetadata(
                    AttachmentUtil.getActualAttachmentDirectory(this), file);
        }
        try {
            metadata.commit();
        } catch (PersistenceException e) {
            throw new RMRuntimeException(e);
        }
    }

    /**
     * Returns an array of attachment files on the home site.
     * 
     * @return Attachment files.
     */
    public File[] getAttachmentFiles() throws Exception {
        String directory = AttachmentUtil.getAttachmentDirectoryName(this);
        AttachmentHomeSiteConnection conn = new AttachmentHomeSiteConnection(
                directory);
        return conn.getFiles();
    }

    /**
     * Returns a list of attachment file names on the home site.
     * 
     * @return Attachment file names.
     */
    public List<String> getAttachmentFileNames() throws Exception {
        String directory = AttachmentUtil.getAttachmentDirectoryName(this);
        AttachmentHomeSiteConnection conn = new AttachmentHomeSiteConnection(
                directory);
        return conn.getFileNames();
    }

    /**
     * Shallow clone with its own values map, so setting a value on the clone does not change the
     * original. The values themselves are still shared.
     */
    protected Object internalClone() {
        try {
            Persistent clone = (Persistent) super.clone();
            clone._values = (_values == null) ? null : new HashMap(_values);
            return clone;
        } catch (CloneNotSupportedException e) {
            // Should never be reached -- all Persistent objects
            // are Cloneable.
            throw new RMRuntimeException(e);
        }
    }
    
    /**
     * Creates a new instance of this business object and copies the
     * attributes according to {@link #getCloneSetting(Attribute)}.
     * 
     * <p>
     * Creator and modifier are set to the current user, creation and
     * modification dates to now, and recordState is reset to active.
     * </p>
     */
    public Object clone() throws CloneNotSupportedException {
        // Builds a new instance through the definition, not through Object.clone, so key
        // attributes and lifecycle flags start fresh.
        Persistent clone = (Persistent)getDefinition().newInstance();

        for (Attribute attr : getDefinition().getAttributes()) {

            CloneSetting cloneSetting = getCloneSetting(attr);

            if(cloneSetting == CloneSetting.DONT_COPY) {
                continue;
            }
            // Creator and modifier are always the current user, and the dates are always now,
            // whatever the clone setting says.
            if (attr.getType() == ApplicationUser.DEFINITION &&
            	(attr.getName().equals("createdBy") || attr.getName().equals("modifiedBy"))) {
            	// If this is a record owner or modified attribute change it to current user.
            	clone.setValue(attr, Application.getInstance().getApplicationUser());
            	continue;
            } else if (attr.getName().equals("creationDate") ||
            	attr.getName().equals("modificationDate")) {
            	// If this is a record creation or modification attribute change date
            	clone.setValue(attr, new Date());
            	continue;
            }
          
        
            Object value = getValue(attr);
            if(value == null) {
                continue;
            }
            // Cloning is allowed only for collections and persistent objects. Any other type makes
            // the setting invalid.
            if(cloneSetting == CloneSetting.COPY_BY_CLONING
                    && !(value instanceof Collection)
                    && !(value instanceof Persistent)) {

                throw new RMRuntimeException("Invalid CloneSetting returned for "
                        + attr + ": " + cloneSetting);
            }

            switch(cloneSetting) {

            case COPY_BY_CLONING:
                if(value instanceof Collection) {
                    // The collection is copied before it is iterated, so adding elements to the
                    // clone cannot disturb the loop.
                    cloneCollection(clone, attr, new ArrayList((Collection)value));
                } else if(value instanceof Persistent) {
                    value = clone(attr, (Persistent)value);
                    clone.setValue(attr, value);
                } else {
                    // Shouldn't get here, (should've already been caught)!
                    throw new RMRuntimeException();
                }
                break;
            case COPY_BY_REFERENCE:
                // A copied recordState is reset to 0, which isLogicallyDeleted treats as active.
                if (attr.getName().equalsIgnoreCase("recordState")) {
                	value = attr.getType().toValue("0");
                } else if (attr.getName().equalsIgnoreCase("creationDate") ||
                	attr.getName().equalsIgnoreCase("modificationDate")) {
                	value = new Date();
                }
                clone.setValue(attr, value);
                break;
            default:
                break;
            }
        }
        return clone;
    }

    /**
     * Override this (in our BOs, anyway) instead of overriding clone() to
     * do anything interesting besides copying a (clonable) value.
     */
    protected Persistent clone(Attribute attribute, Persistent value)
            throws CloneNotSupportedException {
        return (Persistent)value.clone();
    }
    
    /**
     * Deep-clones each element and adds it to the clone. Logically deleted elements are skipped,
     * so they are left out of the copy.
     */
    protected void cloneCollection(Persistent clone, Attribute attr,
    		Collection collection) throws CloneNotSupportedException {
        for(Iterator it = collection.iterator(); it.hasNext();) {
        	Persistent pers = (Persistent)it.next();
        	
        	if (pers != null && pers.isLogicallyDeleted()) {
        		// Only clone collection elements which are not marked as
        		// logical deletes.
        		continue;
        	}
            Persistent p = (Persistent)pers.clone();
            
            clone.addValue(attr, p);
        }
    }
    
    /**
     * Keys and batch uploads are never copied, and neither is any attribute without a column
     * mapping. Mapped business-object collections are deep-cloned, and everything else mapped is
     * copied by reference.
     */
    protected CloneSetting getCloneSetting(Attribute attribute) {
        // If an attribute is mapped, then it's copied by reference,
        // unless it's a mapped BO collection. If it is, the
        // associated BOs are cloned.
        //
        // If an attribute is not mapped, is a batch upload, or is part
        // of the primary key, it is not copied.
        
        if(attribute.isPartOfKey()) {
            return CloneSetting.DONT_COPY;
        }

        if((attribute.getMapping() != null) &&
                (attribute.getMapping().trim().length() != 0) && (attribute.getType() != BatchUpload.DEFINITION )) {

            // Mapped BO collections get cloned
            if((attribute.getType() instanceof BusinessObjectDefinition) &&
                    attribute.isCollection()) {
                return CloneSetting.COPY_BY_CLONING;
            }

            return CloneSetting.COPY_BY_REFERENCE;
        }
        else {
            return CloneSetting.DONT_COPY;
        }
    }
    
    /**
     * Method isLogicallyDeleted.
     * 
     * Returns true if this object contains a recordState attribute
     * and the specified value is anything but active.
     * 
     * @return boolean
     */
    public boolean isLogicallyDeleted() {
        // Any recordState that does not parse to 0 counts as deleted. This includes 1 (logical
        // delete) and -999 (template).
        if(getDefinition().isAttributeDefined("recordState")) {
            Attribute recordStateAttr = getDefinition().getAttribute("recordState");
            Object value = getValue(recordStateAttr);
            if(StringUtil.parseInt(value) != 0) {
                return true;
            }
        }
        return false;
    }

    private Message _name;

    /**
     * An explicit name set with setBusinessObjectName takes precedence over the definition name.
     */
    public Message getBusinessObjectName() {
        if (_name != null) {
            return _name;
        }
        return getDefinition().getName();
    }

    public void setBusinessObjectName(Message name) {
        _name = name;
    }

    
    /**
     * Never throws. A failing definition toString is logged, and the error text is returned in its
     * place.
     */
    public String toString() {
        try {
            return getDefinition().toString(this);
        } catch (Throwable t) {
            s_log.error(t);
            if(t.getMessage() != null) {
                return t.getMessage();
            }
            return "" + t;
        }
    }
    
    /** 
     * Should return a nicer toString()-ish thing for the user. 
     * 
     * This should not be the key(s) for the object, but something nicer.
     * 
     * @return The user-visible "name" of this object.
     */
    public abstract String toDisplay();

    public String toTreeString() {
        return getDefinition().toTreeString(this);
    }

    public void validateUniqueness() throws ValidationException {
        validateUniqueness(true);
    }

    /**
     * Excludes this object's own key when it is saved. It first checks each unique attribute on
     * its own, then checks the combined unique attribute set as one count. All violations are
     * reported together in a single ValidationException.
     */
    public void validateUniqueness(boolean ignoreNulls)
            throws ValidationException {
        BusinessObjectDefinition definition = getDefinition();
        ArrayList errors = new ArrayList();
        
        Expression pkExclusion = null;
        // An unsaved object has no key to exclude, so pkExclusion stays null and where(null) is
        // expected to add no condition.
        if(isSaved()) {
            for (Attribute keyAttribute : (List<Attribute>)definition.getKeyAttributes()){
                Expression subExpr = keyAttribute.isNotEqualTo(definition.getAttributeValue(this, keyAttribute));
                if(pkExclusion == null) {
                    pkExclusion = subExpr;
                    continue;
                }
                pkExclusion = pkExclusion.and(subExpr);
            }
        }
        
        AttributeQuery countQuery = null;
        
        for (Attribute attribute : (ArrayList<Attribute>)definition.getAttributes()){
            if (attribute instanceof AttributeDefinition && ((AttributeDefinition)attribute).isUnique()) {
                Object value = getValueForUniqueness(attribute);
                
                if (ignoreNulls && value == null) {
                    continue;
                }

                countQuery = createUniquessCountQuery(definition, attribute, value, pkExclusion);
                
                int count = ((Integer) countQuery.execute().get(0)).intValue();
                if (count > 0) {
                    errors.add(Message.ANOTHER_RECORD_WITH_SAME_VALUES_FOUND
                                       .args(attribute.getFormLabel(), value));
                }                
            }
            
        }   
        countQuery = createUniquenessCountQuery(definition, ignoreNulls, pkExclusion);


        boolean hasUniqueAttributes = false;
        String duplicateValues = "";

        for (Attribute attribute : (Collection<Attribute>)definition.getUniqueAttributes()) {
            Object value = getValueForUniqueness(attribute);
            
            if (ignoreNulls && value == null) {
                continue;
            }
            hasUniqueAttributes = true;
            
            // Compares by reference. This works because the string starts as the "" literal and
            // every later value is a newly concatenated string.
            if (duplicateValues != "") {
                duplicateValues = duplicateValues + ", ";
            }
            duplicateValues = duplicateValues + attribute.getFormLabel()
                + " = " + value;
        }
        
        // The combined count runs only when at least one unique attribute contributed a condition.
        // Otherwise the query would count every record.
        if (hasUniqueAttributes) {
            int count = ((Integer)countQuery.execute().get(0)).intValue();
            if (count > 0) {
                errors.add(Message.ANOTHER_RECORD_WITH_SAME_VALUES_FOUND2
                                .args(duplicateValues));
            }
        }
        
        if(!errors.isEmpty()) {
            throw new ValidationException(errors);
        }
    }

    /**
     * Creates a query for counting the other records that have the same values
     * in all of the unique columns.
     * @param definition
     * @param ignoreNulls
     * @param pkExclusion
     * @return
     */
    protected AttributeQuery createUniquenessCountQuery(
            BusinessObjectDefinition<? extends Persistent> definition, boolean ignoreNulls,
            Expression pkExclusion) {
        AttributeQuery countQuery;
        countQuery = new AttributeQuery(definition, null,
                AttributeOperator.COUNT);

        // Strings match ignoring case, collections match by membership, and nulls match with IS
        // NULL unless ignoreNulls skips them.
        for (Attribute attribute : definition.getUniqueAttributes()) {
            Object value = getValueForUniqueness(attribute);
            
            if ((ignoreNulls) && (value == null)) {
                // If null values can be interpreted as "no value",
                // the continue.
                continue;
            }

            if(value == null) {
                countQuery = countQuery.where(attribute.isNull());
            } else if (value instanceof Collection) {
                countQuery = countQuery.where(attribute.isContainedIn(
                        new ArrayList((Collection)value)));
            } else if (value instanceof String) {
                countQuery = countQuery.where(attribute.isEqualToIgnoreCase(value));
            } else {
                countQuery = countQuery.where(attribute.isEqualTo(value));
            }
        }
        countQuery = countQuery.where(pkExclusion);// excluding duplicates along with its own pk
        return countQuery;
    }

    /**
     * Creates a query counting other records with the same value for a single
     * unique attribute; strings are compared ignoring case.
     * @param definition
     * @param attribute
     * @param value
     * @param pkExclusion
     * @return
     */
    protected AttributeQuery createUniquessCountQuery(
            BusinessObjectDefinition<? extends Persistent> definition, Attribute attribute,
            Object value, Expression pkExclusion) {
        AttributeQuery countQuery;
        countQuery = new AttributeQuery(definition, null,
                AttributeOperator.COUNT);

        if (value == null) {
            countQuery = countQuery.where(attribute.isNull());
        } else if (value instanceof Collection) {
            countQuery = countQuery.where(attribute
                    .isContainedIn(new ArrayList((Collection) value)));
        } else if (value instanceof String) {
            countQuery = countQuery.where(attribute.isEqualToIgnoreCase(value));
        } else {
            countQuery = countQuery.where(attribute.isEqualTo(value));
        }
        countQuery = countQuery.where(pkExclusion);// excluding duplicates
        // along with its own pk
        return countQuery;
    }

    protected Object getValueForUniqueness(Attribute attribute) {
        return getValue(attribute);
    }

    public Collection<BusinessProcess> getInsertWorkflowsToExecute() {
        return getDefinition().getWorkflowDefinitionsForInserted(this);
    }
    
    /**
     * Call this when you know you're done creating BusinessProcesses for this BO.
     */
    public void clearUpdateWorkflowsToExecute() {
        _updateWorkflowsToExecute = null;
    }
    
    /**
     * Call this when this BO is ready to be saved. This should cache the list of update workflows
     * to run so that the expression evaluation is performed the same even after the object is
     * saved.
     */
    public void initUpdateWorkflowsToExecute() {
        // The list is cleared first so that the call below computes a fresh list instead of
        // returning the cached one.
        _updateWorkflowsToExecute = null;
        _updateWorkflowsToExecute = getUpdateWorkflowsToExecute();
    }

    public void setForceReloadActiveWorkflowFromDB(boolean flag) {
        _forceReloadActiveWorkflowFromDB = flag;
    }
    
    public boolean isForceReloadActiveWorkflowFromDB() {
        return _forceReloadActiveWorkflowFromDB;
    }
    
    private boolean _forceReloadActiveWorkflowFromDB = false;
    
    /**
     * Without a cache, each call evaluates the before-expressions again against the current state.
     */
    public List<BusinessProcess> getUpdateWorkflowsToExecute() {
        // Use the list cached by initUpdateWorkflowsToExecute(), if any, since
        // an update workflow may change the values the "beforeExpression" checks.
       if (_updateWorkflowsToExecute != null) {
           return _updateWorkflowsToExecute;
       }
       List updateWorkflowsToExecute = new ArrayList();
        Collection<BusinessProcess> processes = getDefinition()
                .getWorkflowDefinitionsForUpdated(this);
        for (BusinessProcess process : processes){
            Expression beforeExpr = process.getBeforeExpression();
            // A workflow with no before-expression always runs.
            if (beforeExpr != null && !beforeExpr.evaluate(this)) {
                continue;
            }
            updateWorkflowsToExecute.add(process);
        }

        return updateWorkflowsToExecute;
    }

    public List<BusinessProcess> getNextWorkflowToExecuteByName() {
    	List nextWorkflowToExecuteByName = new ArrayList();
    	// Returns an empty list when nextWorkflowToRun is undefined or null. Otherwise it returns
    	// the definitions matching that name.
    	boolean isNextWorkflowNameDefined = isNextWorkflowNameDefined();
    	if (isNextWorkflowNameDefined) {
    		String nextWorkflowToExecuteName = (String) getValue(getDefinition().getAttribute("nextWorkflowToRun"));
    		Collection processes = getDefinition()
    				.getNextWorkflowDefinitionsToExecute(this, nextWorkflowToExecuteName);
    		if (processes != null) {
    			for (BusinessProcess process : (Collection<BusinessProcess>) processes){
    				nextWorkflowToExecuteByName.add(process);
    			}
    		}
    	}
    	return nextWorkflowToExecuteByName;
    }

    private boolean isNextWorkflowNameDefined() {
        boolean isAttributeDefined = getDefinition().isAttributeDefined("nextWorkflowToRun");
        if (isAttributeDefined) {
        	Object obj = getValue(getDefinition().getAttribute("nextWorkflowToRun"));
        	if (obj != null) {
        		String nextWorkflowToExecuteName = (String) obj; 
        		if (nextWorkflowToExecuteName != null) {
        			return true;
        		}
        	}
        }
		return false;
	}

	/**
     * Physically deletes the records of this business object that match the
     * given expression.
     * @param where
     * @param shouldIncludeLogicallyDeletedEntities
     * @return
     * @throws PersistenceException
     */
	public int purgeRelatedEntities(Expression where,boolean shouldIncludeLogicallyDeletedEntities) throws PersistenceException {
	    DeleteQuery delete = new DeleteQuery(getDefinition(),where) ;
	    delete.setPhysicalDelete(true);
	    delete.setShowLogicalDeletes(shouldIncludeLogicallyDeletedEntities);
	    return delete.execute();
	}
	/**
	 * This is called before deleting an object. It can be overridden by a sublcass that expects
	 * a specific prompt...
	 * @return
	 */
	public Message getDeletePrompt(){
		return Message.ARE_YOU_SURE;
	}
	
	
	public void updateModificationDate(){
		getDefinition().updateModificationDate(this);
	}
	
	public void updateModifiedBy(){
		getDefinition().updateModifiedBy(this);
	}
	
	/**
	 * Compares all services on an object and tracks the tracking events for the service that was changed.
	 * @param previousValues
	 * @param newValues
	 * @param attribute
	 * @param regex
	 */
	public void trackServices(String previousValues, String newValues, Attribute attribute, String regex) {
		boolean updated = false;
		// Tracks a change when services were added from nothing. When both sides are non-empty, it
		// compares the split lists ignoring order and case. Note that newValues must not be null.
		if (previousValues == null && newValues.trim().equals("") == false) {
			updated = true;
		} else if (previousValues != null && previousValues.equals(newValues.trim()) == false) {
			String [] previousValuesArray = previousValues.split(regex);
			String[] newValuesArray = newValues.split(regex);
			
			// A different number of entries counts as a change without comparing each one.
			if (previousValuesArray.length != newValuesArray.length) {
				updated = true;
			} else {
				// Every previous entry must appear among the new entries. For example, "a,b"
				// against "B,A" is not a change.
				for (String previousValue : previousValuesArray) {
					for (int i=0; i<newValuesArray.length; i++) {
						if (previousValue.equalsIgnoreCase(newValuesArray[i])) {
							break;
						}
						if (i == newValuesArray.length -1) {
							updated = true;
						}
					}
					if (updated) {
						break;
					}
				}
			}
		}
		if (updated) {
			FieldTracking tracking = FieldTracking.createTrackingForUpdate(this, attribute, previousValues, newValues);
			try {
				PersistenceService.getInstance().saveOrUpdate(tracking);
			} catch (PersistenceException e) {
				throw new RMRuntimeException(e);
			}
		}
	}
	
	/**
	 * @deprecated use saveOrUpdate() instead
	 * @throws PersistenceException
	 */
	@Deprecated
	public void commit() throws PersistenceException {
	    // Saves without flushing, then lets the commit flush everything.
	    saveOrUpdate(false);
        PersistenceService.getInstance().commit();
    }
	
    public void saveOrUpdate() throws PersistenceException {
        saveOrUpdate(true);
    }
    
    public void saveOrUpdateAndFlush() throws PersistenceException {
    	PersistenceService ps = PersistenceService.getInstance();
    	ps.saveOrUpdate(this);
    	ps.flush();
    }

    private void saveOrUpdate(boolean allowFlush)
        throws PersistenceException {
    	PersistenceService ps = PersistenceService.getInstance();
        ps.saveOrUpdate(this);
        // In batch mode the flush is skipped so that writes can be collected and sent together.
        if(allowFlush && (!PersistenceService.isBatchMode())) {
            ps.flush();
        } 
    }
    
    public void evict() {
        PersistenceService.getInstance().evict(this);
    }

    // Hibernate proxies are compared by class, definition and primary key;
    // anything else uses identity.
    public boolean equals(Object o) {

        if(o == this) {
            return true;
        }
        if(!(o instanceof Persistent)) {
            return false;
        }
        // Below code uses ProxyHelper's method to make sure we don't initialize hibernate to obtain class name
        if((this instanceof HibernateProxy) ||
                (o instanceof HibernateProxy)) {
            Persistent other = (Persistent)o;
            return HibernateProxyHelper.getClassWithoutInitializingProxy(this)
                    .equals(HibernateProxyHelper.getClassWithoutInitializingProxy(other)) &&
            getDefinition().equals(other.getDefinition()) &&
            ObjectUtil.equals(getPrimaryKey(), other.getPrimaryKey());
        }
        return super.equals(o);
    }

    /**
     * Combines the key hash and the definition hash. The identity hash is added only while there
     * is no key, so a proxy and its loaded instance hash alike.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = (prime * result) + getPrimaryKeyHash();
        result = (prime * result) + getDefinitionHash();
        result = (prime * result) + (getPrimaryKey() == null ? super.hashCode() : 0);
        return result;
    }
    /**
     * Cached the first time a key exists. If the key hash is 0 it is recomputed on every call, and
     * a key assigned after the first call is picked up then.
     */
    private int _pkHash = 0;
    private int getPrimaryKeyHash() {
        if(_pkHash == 0) {
            Object o = getPrimaryKey();
            if(o != null) {
                _pkHash = o.hashCode();
            } 
        }
        return _pkHash;
    }
    private int _defHash = 0;
    private int getDefinitionHash() {
        if(_defHash != 0)
            return _defHash;
        return _defHash = getDefinition().hashCode();
    }

    public Element export() {
        return export(true);
    }
    
    /**
     * Skips collections. Exportable values become child elements, persistent references are
     * written as their primary key, dates as epoch milliseconds, and everything else as toString.
     */
    public Element export(boolean exportReferences) {
        Element e = new Element(getDefinition().getRef().toLowerCase());

        for (Attribute attr : getDefinition().getAttributes()) {
            if(attr.isCollection()) {
                continue;
            }

            Object value = getValue(attr);

            if(value != null) {
                if(value instanceof Exportable) {
                    Element child = 
                        ((Exportable)value).export(exportReferences);
                    child.setName(attr.getName());
                    e.addChild(child);
                }
                else {
                    String stringValue = null;
                    if(value instanceof Persistent) {
                        stringValue = ((Persistent) value).getPrimaryKey().toString();
                    }
                    else {
                        stringValue = value.toString();
                    }
                    if(value instanceof Date) {
                        stringValue = "" + ((Date)value).getTime();
                    }
                    e.setAttribute(attr.getName(), stringValue);
                }
            }
        }
        
        return e;
    }
    
    public Object getDatasetValue(Attribute attribute) {
        return getDatasetValue(attribute.getFullName());
    }
    
    /**
     * In configuration 1 the object's own value is used. Elsewhere a dataset property overrides
     * it, and the stored value is the fallback.
     */
    protected Object getDatasetValue(String attributeName) {
        Attribute attribute = null;
        // An unknown attribute name is allowed, because a dataset property may exist without a
        // matching attribute.
        try {
            attribute = getDefinition().getAttribute(attributeName);
        } catch (Throwable t) {
        }
        long configId = Configuration.getInstance().getId();
        if (configId == 1L && attribute != null) {
            // In the base configuration just return the normal property value.
            return getValue(attribute, false);
        }
        String stringValue = Dataset.getInstance().getString(
                getDatasetPropertyName(attributeName), null);
        Object value = null;
        if(stringValue != null) {
            value = fromDatasetString(attributeName, stringValue);
        } else if (attribute != null) {
            // We didn't get anything out of the dataset, see if there
            // is a property representating the value that dataset may be shadowing.
            value = getValue(attribute, false);
        }
        return value;
    }

    /**
     * Gets the propertyName to use in the Property table to show a dataset
     * property for a property on a given business object.
     * 
     * @param attribute - The attribute to fetch the dataset
     *            overriden value.
     * @return The propName to use to put in the Property table.
     */
    public String getDatasetPropertyName(Attribute attribute) {
        return getDatasetPropertyName(attribute.getFullName());
    }
    
    protected String getDatasetPropertyName(String attributeName) {
        Serializable id = getIdentifier();
        // Unsaved objects have no identifier, so they cannot hold dataset properties.
        if (id == null) {
            throw new RMRuntimeException(MessageAdministration.CANT_SET_DATASET_PROPERTIES_ON_AN_OBJECT_THATS_NOT_SAVED
                  .args(ApplicationAccount.DEFINITION.getName())
                  .getTranslatedText());
        }
        // For example, "LOTS.persistent.<ref>.42.totalAmount".
        return "LOTS.persistent." +
                getDefinition().getRef()+"."+id+"."+attributeName;
    }

    protected void setDatasetValue(Attribute attribute, Object value) {
        setDatasetValue(attribute.getFullName(), value);
    }
    
    /**
     * Writes a Property row, unless the object is unsaved in configuration 1 or the attribute is
     * known and this is configuration 1, in which case the value goes onto the object itself. A
     * Property already in the pending save is reused first, so two rows are not created for one
     * name.
     */
    protected void setDatasetValue(String attributeName, Object value) {
        Attribute attribute = null;
        try {
            attribute = getDefinition().getAttribute(attributeName);
        } catch (Throwable t) {
        }
        long configId = Configuration.getInstance().getId();
        if (isSaved() && configId != 1L
                || attribute == null) {
            // Non-attribute values, and values of saved objects outside the
            // base configuration, are stored as dataset properties.
            String propName = getDatasetPropertyName(attributeName);
            Collection savingObjects = PersistenceService.getInstance()
                    .getSavingObjects();
            if (savingObjects != null) {
                for (Persistent o : (Collection<Persistent>)savingObjects){
                    if (o instanceof Property) {
                        Property aProp = (Property)o;
                        if (aProp.getConfigurationId().longValue() == configId
                                && aProp.getPropName().equals(propName)) {
                            aProp.setCurrentValue(toDatasetString(attribute,
                                    value));
                            return;
                        }
                    }
                }
            }
            ObjectQuery query = Property.select().where(
                    Property.CONFIGURATION_ID.isEqualTo(configId).and(
                            Property.PROP_NAME.isEqualTo(propName)));
            query.setApplyDatasetExpression(false);
            ObjectList props = query.execute();
            Property prop = null;
            if (!props.isEmpty()) {
                prop = (Property)props.get(0);
            }
            if (prop == null) {
                // A new Property is created as not deprecated, editable and not required.
                prop = Property.DEFINITION.newInstance();
                prop.setConfigurationId(configId);
                prop.setPropName(propName);
                prop.setDeprecated(Boolean.FALSE);
                prop.setEditable(Boolean.TRUE);
                prop.setRequired(Boolean.FALSE);
            }
            prop.setCurrentValue(toDatasetString(attribute, value));
            try {
                PersistenceService.getInstance().saveOrUpdate(prop);
            } catch (PersistenceException e) {
                throw new RMRuntimeException(e);
            }
        } else {
            // Otherwise store the value on the object itself.
            setValue(attribute,
                    value,
                    false);
        }
    }
    
    /**
     * Null gives null. Expressions become XML, business objects their primary key, dates epoch
     * milliseconds, and everything else toString. fromDatasetString reverses these forms.
     */
    protected String toDatasetString(Attribute attribute, Object value) {
        if(value == null) {
            return null;
        }
        if(value instanceof Expression) {
            return ((Expression) value).toXML();
        }
        if ((attribute != null)
                && (attribute.getType() instanceof BusinessObjectDefinition)) {
            Persistent persistent = (Persistent)value;
            return persistent.getPrimaryKey().toString();
        } else if ((attribute != null) && 
                (attribute.getType().equals(SimpleType.DATE))){
            Date date = (Date) value;
            Long dateValue = date.getTime();
            return dateValue.toString();
        } 
        else {
            return value.toString();
        }
    }
    
    protected Object fromDatasetString(Attribute attribute, String stringValue) {
        return fromDatasetString(attribute.getFullName(), stringValue);
    }
    
    /**
     * Business-object values are looked up by key. A missing object throws instead of returning
     * null.
     */
    protected Object fromDatasetString(String attributeName, String stringValue) {
        if(stringValue == null) {
            return null;
        }
        Attribute attribute = getDefinition().getAttribute(attributeName);
        if (attribute.getType() instanceof BusinessObjectDefinition) {
            BusinessObjectDefinition bod = (BusinessObjectDefinition)attribute.getType();
            try {
                return bod.findByKey((Serializable)bod.getKeyAttribute().getType().toValue(stringValue));
            } catch (NoSuchObjectException e) {
                throw new RMRuntimeException(e);
            }
        } else {
            return attribute.getType().toValue(stringValue);
        }
    }
    
    /**
     * Returns a debugging string.
     * 
     * @return A debugging string.
     */
    public String toDebugString() {
        return getDefinition().getName() + "(" + getPrimaryKey() + ")";
    }
           
    /**
     * Compares the toString() values of the objects; a null string is
     * treated as empty and a null argument compares as equal.
     */
    public int compareTo(Persistent that) {
        // A null argument compares as equal, which does not follow the usual Comparable contract.
        if (that == null) {
            return 0;
        } else {
            String ourString = this.toString();
            if (ourString == null) {
                ourString = "";
            }
            String thatString = that.toString();
            if (thatString == null) {
                thatString = "";
            }
            return ourString.compareTo(thatString);
        }
    }
    
    
    /**
     * Fetches the latest value of this object.
     * This operation is different from {@link #refresh}. This method does not alter
     * the properties of the current object.
     * @return The latest value
     * @throws PersistenceException In case of an exception
     */
    public Persistent refetch() throws PersistenceException {
        return PersistenceService.getInstance().refetch(this);
    }

    /**
     * Submits a background purge job. With no expression it purges this object by primary key. The
     * outcome is shown in a dialog, so the method needs a UI and a logged-in user.
     */
    public void createPurgeJob(
            Expression where,String islogicallydeletedRecord) {
		BusinessObjectDefinition bod = getDefinition();
		Job job = Job.createJob("com.jalvolio.app.admin.util.PurgeUtilityJob");
		if (where != null) {
			job.addParameter("Select Criteria", where.toXML());
			job.setDescription("Purging " + bod + " where " + where.toString());
		} else {
			job.addParameter("Select Criteria", null);
			job.addParameter("Primary Key", getIdentifier().toString());
			job.setDescription("Purging " + bod +" "+ toDisplay());
		}
		job.addParameter("Business Object Definition", bod.getClassName());
		job
				.addParameter("Include logically deleted records",
						islogicallydeletedRecord);
		JobNotification subscriber = JobNotification.DEFINITION.newInstance();
		// Notify the logged in user about the job.
		subscriber.setUser(Application.getInstance().getApplicationUser());
		job.addSubscriber(subscriber);
		
		try {
			job.submit();

			new MessageDialog(Message.PURGING_OBJECT_IN_PROGRESS
					.args(bod),
					Message.PURGING_IN_PROGRESS_YOU_WILL_BE_NOTIFIED_WHEN_ALL_RECORDS_HAVE_BEEN_PURGED,
					Buttons.OK).setVisible(true);

		} catch (PersistenceException e) {
			new ErrorDialog(e).setVisible(true);
		}
    
	}
    
    public Persistent getRelatedTrackingObject() {
    	return null;
    }
    
    /**
     * @return A Map holding the names and values of custom attributes defined on this businessObjectInstance
     */
    public Map<String,Object> getCustomValues() {
    	// Only keys that are both defined on the definition and marked custom are included. Note
    	// that this assumes the values map has already been created.
    	Map customValues = new HashMap<String,Object>();
    	Map allValues = getValues();
    	Set keyList = allValues.keySet();
    	BusinessObjectDefinition bod = getDefinition();
    	
    	for (Object key : keyList) {
    		boolean isAttributeDefined = bod.isAttributeDefined((String)key);
    		if (isAttributeDefined) {
                Attribute attribute = bod.getAttribute((String)key);
                if (attribute.isCustom()) {
                	customValues.put((String)key, getCustomValue((String)key));
                }
    		}
    	}	
    	return customValues;
    }
    
    public void postWorkFlowExecution(Persistent object, BusinessProcessException workflowException){
    	
    }
    
    public static final String getCurrencyAmountLabel(
            String attributeLabel, String currencyAttributeLabel,
            Attribute attribute) {
        // Looks up the currency label only when none is given. An attribute with no currency link
        // would throw here.
        if (currencyAttributeLabel == null && attribute != null) {
            currencyAttributeLabel = attribute.getCurrencyAttribute().getColumnLabel().getTranslatedText();
        }
        return currencyAttributeLabel == null
                ? attributeLabel
                : attributeLabel + " (" + currencyAttributeLabel + ")";
    }
    
    /**
     * Returns the serialized representation of this Persistent: a
     * {@link PersistentProxy} holding its definition and identifier.
     * 
     * @see java.io.ObjectStreamClass
     */
    protected Object writeReplace() throws ObjectStreamException {
        // Serializes as a definition-and-identifier proxy rather than the object's state.
        return new PersistentProxy(getDefinition(), getIdentifier());
    }
    
    
    private transient boolean _isOverridableOnForm = true;
    /**
     * Sets whether this object is overridable when edited on a form; true by
     * default.
     * @param isOverridableOnForm
     */
     public void setOverridableOnForm(boolean isOverridableOnForm) {
         _isOverridableOnForm = isOverridableOnForm;
     }
     
     /**
      * @return true by default
      */
    public boolean isOverridableOnForm() {
        return _isOverridableOnForm;
    }

    public Object getValueForTracking(Attribute attribute, Object value) {
        ControlType controlType = attribute.getDefaultControlType();
        Object trackingValue = null;
        // Currency-formatted values are tracked with their currency. Select values that are not
        // business objects are tracked by their display text.
        if (attribute.getFormat() == Format.CURRENCY) {
            trackingValue = new CurrencyAmount(getCurrency(attribute), 
                                               (Number)value);
        } else if (controlType == ControlType.SELECT) {
        	if (!(attribute.getType() instanceof BusinessObjectDefinition)) {
        		 // We only care about the display value in FieldTracking
        		if (_displayValueCache == null) {
        			_displayValueCache = new DisplayValueCache();
        		}
				trackingValue = _displayValueCache.getDisplayValue(attribute,
						value);
			} else {
				// Need to keep the business object in order to display the
				// object.
				trackingValue = value;
			}
        } else {
            trackingValue = value;
        }
        return trackingValue;
    }
    
    /**
     * Caches display values of select attributes that are not business
     * objects, for use in field tracking.
     */
    private DisplayValueCache _displayValueCache = null;

}

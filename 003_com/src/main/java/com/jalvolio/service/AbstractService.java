package com.jalvolio.service;

import com.jalvolio.exception.InvalidLoginException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.UserId;
import com.jalvolio.security.auth.AuthenticationException;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.DoNothingFormCloseHandler;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.RowSelectionAction;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract service class. Allows a caller to create, update or delete objects and their
 * collection elements through forms, without using the UI.
 * 
 * @param <E> (Java Generics) Specifies the type of Business Object that this
 *        class operates on.
 */
public abstract class AbstractService<E extends Persistent>
{
    /** The log object for this class */
    protected static final Logger s_log = Logger.getLogger(AbstractService.class.getName());

    /** Indicates create action */
    public static final int CREATE = 0;

    /** Indicates update action */
    public static final int UPDATE = 1;

    /** Indicates delete action */
    public static final int DELETE = 2;

    /** Indicates add to collection field action */
    public static final int ADD_COLLECTION_ELEMENT = 3;

    /** Indicates update collection field action */
    public static final int UPDATE_COLLECTION_ELEMENT = 4;

    /** Indicates remove from collection field action */
    public static final int REMOVE_COLLECTION_ELEMENT = 5;

    /** The business object definition for the object being edited. */
    protected BusinessObjectDefinition<? extends Persistent> _bod;

    /** The form class name for this business object. */
    protected String _formClassName;

    /** The user ID to use */
    protected UserId _userId = new UserId();

    /**
     * The values that should be set into the form, keyed by form field name/path.
     */
    protected Map<String, String> _values = new HashMap<String, String>();

    /**
     * The values used to locate the object(s) to be updated, deleted or whose collections are
     * to be changed.
     */
    protected Map<String, String> _locatorValues = new HashMap<String, String>();

    /**
     * The values used to locate the collection elements to be added, updated or removed.
     */
    protected Map<String, String> _collectionElementLocatorValues = new HashMap<String, String>();

    /** The list of additional data attributes passed to the form processor. */
    protected List<String> _additionalDataAttributes = new ArrayList<String>();

    /**
     * The list of attributes that shall be returned as part of a {@link ValueObject}. This
     * list will be populated with the names of the object attributes that shall be returned as
     * part of a {@link ValueObject}.
     */
    protected List<String> _additionalAttributesToReturn = new ArrayList<String>();

    /** The new objects to be related to the object being created or updated. */
    protected HashMap<String, ArrayList<ValueObject>> _relatedObjectsByRelationshipName = new HashMap<String, ArrayList<ValueObject>>();

    /** The start time for use in calculating elapsed time. */
    protected long _t0 = System.currentTimeMillis();

    /** The form */
    protected BaseForm _form = null;

    /** The form for a collection element */
    protected BaseForm _collectionElementForm = null;

    /** The key for the collection element */
    protected Serializable _collectionElementKey = null;

    /** Indicates whether services may operate in stateful mode (i.e. utilize a form across invocations). */
    protected boolean _stateful = false;

    /** Indicates whether authorization has been checked on the BO(s) of interest. */
    protected boolean _authorizationChecked = false;

    /** When true, causes embedded datasets to not validate required fields on the datasets' attributes. */
    protected boolean _skipRequiredFieldsValidation = false;

    /** When true, indicates to persist objects on related parent entities. */
    protected boolean _autoCreateParentEntities = false;

    /** Original value objects. */
    protected Map<Attribute, Object> _origValues = new HashMap<Attribute, Object>();

    /** The number of collection elements affected */
    protected int _numCollectionElementsAffected = 0;

    /**
     * Constructor.
     * 
     * @param bod the business object definition of the objects to process
     * @param formClassName the name of the form class to use
     */
    protected AbstractService(BusinessObjectDefinition<? extends Persistent> bod, String formClassName)
    {
        _bod = bod;
        _formClassName = formClassName;
    } // AbstractService()

    /**
     * Returns the name of the {@link BaseForm} subclass that this service will use for
     * processing.
     * 
     * @return the name of the {@link BaseForm} subclass that this service will use for
     *         processing.
     */
    public String getFormClassName()
    {
        return _formClassName;
    } // getFormClassName()

    /**
     * Creates a new business object with the state provided by {@link #getValues()}.
     * 
     * @return the new object's primary key.
     */
    public String doCreate()
    {
        return processForm(CREATE);
    } // doCreate()

    /**
     * Process the object being edited.
     * 
     * @param action the action to perform
     * @return the primary key of a created object, or a status message.
     */
    protected String processForm(int action)
    {
        return processForm(action, null);
    } // processForm()

    /**
     * Process the object being edited.
     * 
     * @param action the action to perform
     * @param collectionElementClass for child element tables related to the object being edited.
     * @return the primary key of a created object or element, or a status message.
     */
    protected String processForm(int action, Class collectionElementClass)
    {
        // An Application already in the environment is reused and never disposed here; one is
        // disposed in the finally block only when this call found none and created its own.
        boolean disposeApp = true;
        Application app = Application.getInstance();

        if (app != null) {
            disposeApp = false;

            // A reused Application must belong to the same user as this service; when the service
            // has no user ID set, any existing Application is accepted.
            if ((app.getUsername() != null) && (_userId.getUserId() != null) &&
                    !app.getUserId().equals(_userId.getUserId())) {
                throw new RMRuntimeException("App already exists for '" + app.getUserId() +
                                "' but trying " + "to process web service form as '" +
                                _userId.getUserId() + "'!");
            }
        }

        try {
            // ---------------------------------------------------------------
            // Create the application now. For regular Web service usage, this will always
            // create the application. However, we may be testing the Web services, in-process.
            // In this case, there should already exist an Application instance in the
            // environment. In that case, we attempt to match up the userId's.
            // ---------------------------------------------------------------
            if (app == null) {
                // web services create the application with their own options
                if (this instanceof AbstractWebService) {
                    // Web services create the Application with their own options, while other
                    // services use the single-argument form.
                    app = Application.createInstance(_userId, false, true);
                } else {
                    app = Application.createInstance(_userId);
                }
            }

            if (this instanceof AbstractWebService) {
                // check caller's permission for web service access; code lists are exempt
                ApplicationUser user = app.getApplicationUser();

                // Web service callers need the Web Services Access role, except when the service
                // works on code lists, which any user may reach.
                if (!user.getRoleRefs().contains("Roles.Root.Web Services Access") &&
                        !_bod.getClassName().equals("com.jalvolio.model.CodeList")) {
                    throw new RMRuntimeException("Web Services Access not authorized for user: " +
                                    _userId.getUserId());
                }
            }

            int count = 0;

            // Every located object gets its own form pass. When no object matches an update or
            // delete, the loop does not run and the count stays 0.
            for (Persistent object : createOrLocateObjects(action)) {
                // Each object starts from its own copy of the service's original values, so
                // changes one form makes to its map do not carry over to the next object.
                Map<Attribute, Object> newOrigValues = new HashMap<Attribute, Object>(_origValues);
                _form = createAndInitializeForm(object, action, collectionElementClass);

                switch (action) {
                    case UPDATE:
                    case UPDATE_COLLECTION_ELEMENT:
                    // Only actions that edit an existing object get the original values; create
                    // and add start from a new or unchanged object.
                    case REMOVE_COLLECTION_ELEMENT:
                        _form.setOrigValues(newOrigValues);
                        break;
                    default:
                        break;
                }

                switch (action) {
                    case CREATE:
                    case UPDATE:
                    case ADD_COLLECTION_ELEMENT:
                    case UPDATE_COLLECTION_ELEMENT:
                    case REMOVE_COLLECTION_ELEMENT:
                        _form.saveChanges();
                        break;
                    case DELETE:
                        _form.doDelete();
                        break;
                    default:
                        // Reached only for an action code outside 0 to 5.
                        throw new RMRuntimeException();
                }

                // keeps track of how many object found
                count++;
            }

            long t1 = System.currentTimeMillis();

            // For element updates and removals, the result counts the elements touched rather than
            // the parent objects, which number at most one.
            switch (action) {
                case UPDATE_COLLECTION_ELEMENT:
                case REMOVE_COLLECTION_ELEMENT:
                    count = _numCollectionElementsAffected;
            }

            switch (action) {
                case CREATE:
                    // A create always locates exactly one new object, so _form holds that object
                    // and its key is returned as the result.
                    return _form.getObject().getPrimaryKey().toString();
                case UPDATE:
                case UPDATE_COLLECTION_ELEMENT:

                    // The message is singular only when exactly one object is affected; 0 and 2 or
                    // more use the plural form, as in "0 objects updated in 12ms".
                    if (count == 1) {
                        return "1 object updated in " + (t1 - _t0) +
                                "ms";
                    } else {
                        return count + " objects updated in " + (t1 - _t0) +
                                "ms";
                    }

                case DELETE:
                case REMOVE_COLLECTION_ELEMENT:

                    if (count == 1) {
                        return "1 object removed/deleted in " + (t1 - _t0) +
                                "ms";
                    } else {
                        return count + " objects removed/deleted in " + (t1 - _t0) +
                                "ms";
                    }

                case ADD_COLLECTION_ELEMENT:

                    // When elements were added by a locator, the key is already set from the last
                    // matched element. When a new element was inserted, its key is read here from
                    // the element form.
                    if ((_collectionElementKey == null) && (_collectionElementForm != null)) {
                        _collectionElementKey = _collectionElementForm.getObject()
                                .getPrimaryKey().toString();
                    }

                    // A null key here means the locator matched no elements, so a generic message
                    // is returned in place of a key.
                    if (_collectionElementKey == null) {
                        return "0 objects added in " + (t1 - _t0) +
                                "ms";
                    } else {
                        return _collectionElementKey.toString();
                    }

                default:
                    throw new RMRuntimeException();
            }
        } catch (InvalidLoginException e) {
            throw new RMRuntimeException(e);
        } catch (AuthenticationException e) {
            throw new RMRuntimeException(e);
        } catch (RuntimeException e) {
            s_log.error(e);
            throw e;
        } catch (Throwable t) {
            s_log.error(t);
            throw new RMRuntimeException("Error processing " + _bod.getName() +
                    ": " + t.getMessage(), t);
        } finally {
            // If the Application was created inside the try and the assignment did not complete,
            // the current instance is looked up so it can still be disposed.
            if (app == null) {
                app = Application.getInstance();
            }

            if ((app != null) && disposeApp) {
                app.dispose();
            }
        }
    } // processForm()

    /**
     * Creates a {@link BaseForm} for the given object and initializes it for the given action.
     * 
     * @param object the object to be edited.
     * @param action the action to perform.
     * @param collectionElementClass for child element tables related to the object being edited.
     * @return the {@link BaseForm} that was created and initialized.
     * @throws Exception on any error.
     */
    protected BaseForm createAndInitializeForm(Persistent object, int action, Class collectionElementClass)
            throws Exception
    {
        // In stateful mode authorization is checked only for the first object and the form is
        // reused across calls. Otherwise both are done again for every object.
        if (!_stateful || !_authorizationChecked) {
            checkAuthorization(action, object); // checks if the user has permission to perform the
                                                // requested action.
            _authorizationChecked = true;
        }

        if (!_stateful || (_form == null)) {
            _form = createForm(_formClassName);
        }

        // The object is set before the mode and values, so the form processor writes into this
        // object.
        _form.setObject(object);

        switch (action) {
            case CREATE:
            case UPDATE:
            case ADD_COLLECTION_ELEMENT:
            case UPDATE_COLLECTION_ELEMENT:
            case REMOVE_COLLECTION_ELEMENT:
                // Delete leaves the form in its default mode.
                _form.setMode(FormMode.EDIT);
                break;
            default:
                break;
        }

        switch (action) {
            case CREATE:
            case UPDATE:
                new FormProcessor(_form, _values, _additionalDataAttributes).process();
                break;
            case ADD_COLLECTION_ELEMENT:
                addCollectionElement(collectionElementClass);
                break;
            case UPDATE_COLLECTION_ELEMENT:
            case REMOVE_COLLECTION_ELEMENT:
                updateOrRemoveCollectionElement(action, collectionElementClass);
                break;
            default:
                break;
        }

        switch (action) {
            case CREATE:
                // Related objects are added only on create, after the form values have been
                // applied by the processor.
                addRelatedBusinessObjects(_form);
                break;
            default:
                break;
        }

        return _form;
    } // createAndInitializeForm()

    /**
     * Adds a collection element
     * 
     * @param collectionElementClass The class which the element will added to
     */
    protected void addCollectionElement(Class collectionElementClass)
            throws Exception
    {
        BaseTable table = null;

        for (BaseTable aTable : _form.getEmbeddedTables()) {
            if ((aTable.getBusinessObjectDefinition() != null)
                    && (aTable.getBusinessObjectDefinition().getJavaClass() == collectionElementClass)) {
                table = aTable;
                break;
            }
        }

        if (table == null) {
            throw new RMRuntimeException("Unable to locate embedded table for " + collectionElementClass +
                    "!");
        } // if

        // With element locator values, existing elements are matched and each gets the request
        // values. Without them, a single new element is inserted and saved through its own form.
        if (!_collectionElementLocatorValues.isEmpty()) {
            List<Persistent> elements = new ObjectLocator(table.getBusinessObjectDefinition(), _collectionElementLocatorValues)
                    .findObjects();

            for (Persistent element : elements) {
                _form.addCollectionElementDuringServiceInvocation(getValues(), table, element);

                // The count is not reset here, so it keeps adding up across calls on the same
                // service instance.
                _numCollectionElementsAffected += updateCollectionElement(table, element);
                // When several elements match, the key of the last one is kept.
                _collectionElementKey = element.getPrimaryKey();
            }
        } else {
            _collectionElementForm = table.doInsert();

            _collectionElementForm = new FormProcessor(_collectionElementForm, _values, _additionalDataAttributes).process();

            _collectionElementForm.saveChanges();
        } // if..else
    } // addCollectionElement()

    /**
     * Updates or removes collection elements
     * 
     * @param action The type of action to be performed
     * @param collectionElementClass The class of the elements
     */
    protected void updateOrRemoveCollectionElement(int action, Class collectionElementClass)
    {
        BaseTable table = null;

        for (BaseTable aTable : _form.getEmbeddedTables()) {
            if ((aTable.getBusinessObjectDefinition() != null)
                    && (aTable.getBusinessObjectDefinition().getJavaClass() == collectionElementClass)) {
                table = aTable;
                break;
            }
        }

        if (table == null) {
            throw new RMRuntimeException("Unable to locate embedded table for " + collectionElementClass +
                    "!");
        } // if

        // An empty element locator is passed on unchanged; which elements that selects depends on
        // ObjectLocator.
        List<Persistent> elements = new ObjectLocator(table.getBusinessObjectDefinition(), _collectionElementLocatorValues).findObjects();
        // Reset before each pass, so the count covers only this call.
        _numCollectionElementsAffected = 0;

        try {
            for (Persistent element : elements) {
                switch (action) {
                    case UPDATE_COLLECTION_ELEMENT:
                        _numCollectionElementsAffected += updateCollectionElement(table, element);
                        break;
                    case REMOVE_COLLECTION_ELEMENT:
                        _numCollectionElementsAffected += removeCollectionElement(table, element);
                        break;
                    default:
                        throw new RMRuntimeException();
                }
            } // for
        } catch (Exception e) {
            throw new RMRuntimeException(e);
        }
    } // updateOrRemoveCollectionElement()

    /**
     * Updates the given element
     * 
     * @param table The table associated with the element
     * @param element The element to update
     * @return int The number of elements updated
     */
    protected int updateCollectionElement(BaseTable table, Persistent element)
            throws Exception
    {
        // Located elements that are not rows of this embedded table are skipped and count 0.
        int row = getRow(table, element);

        if (row >= 0) {
            // Opens the element form for the row, as a row action would, so the request values can
            // be applied and saved.
            BaseForm collectionElementForm = table.doActionPerformed(row);

            collectionElementForm = new FormProcessor(collectionElementForm, _values, _additionalDataAttributes).process();

            collectionElementForm.saveChanges();

            return 1;
        } // if

        return 0;
    } // updateCollectionElement()

    /**
     * Removes the given element
     * 
     * @param table The table associated with the element
     * @param element The element to remove
     * @return int The number of elements removed
     */
    protected int removeCollectionElement(BaseTable table, Persistent element)
            throws ValidationException, PersistenceException
    {
        int row = getRow(table, element);

        if (row >= 0) {
            // The row must be selected first, because the delete acts on the table's selected row.
            table.selectRow(row);
            table.doDelete();

            return 1;
        } // if

        return 0;
    } // removeCollectionElement()

    /**
     * Returns the row that element represents
     * 
     * @param table The table associated with the element
     * @param element The element to find
     * @return int The row that element represents, or -1 if not found
     */
    protected static int getRow(BaseTable table, Persistent element)
    {
        int numRows = table.getTotalRowCount();
        Serializable key = element.getPrimaryKey();

        // This is a linear scan by primary key, and the first matching row wins.
        for (int i = 0; i < numRows; i++) {
            if (table.getObject(i).getPrimaryKey().equals(key)) {
                return i;
            } // if
        } // for

        return -1;
    } // getRow()

    /**
     * Checks if the user is granted the requested permission.
     * 
     * @param action the action to perform.
     * @param object the object to perform the operation on
     * @throws UnsupportedOperationException if the action is unknown
     */
    protected void checkAuthorization(int action, Persistent object)
    {
        switch (action) {
            case CREATE:

                if (s_log.isDebugEnabled()) {
                    s_log.debug("action = create");
                }

                // Create permission is checked on the definition, because the object does not
                // exist yet; the other actions check the object itself.
                if (!_bod.isInsertable()) {
                    throw new RMRuntimeException("Create permission on " + _bod.getName() +
                            " has not been granted to user.");
                }

                break;

            case UPDATE:
            // Collection changes count as updates of the parent object and need update permission.
            case ADD_COLLECTION_ELEMENT:
            case UPDATE_COLLECTION_ELEMENT:
            case REMOVE_COLLECTION_ELEMENT:

                if (s_log.isDebugEnabled()) {
                    s_log.debug("action = update");
                }

                if (!object.isUpdatable()) {
                    throw new RMRuntimeException("Update permission for this " + _bod.getName() +
                            " has not been granted to user.");
                }

                break;

            case DELETE:

                if (s_log.isDebugEnabled()) {
                    s_log.debug("action = delete");
                }

                if (!object.isDeletable()) {
                    throw new RMRuntimeException("Delete permission for this " + _bod.getName() +
                            " has not been granted to user.");
                }

                break;

            default:
                throw new UnsupportedOperationException();
        } // switch
    } // checkAuthorization()

    /**
     * Returns a new instance of the form this service should use.
     * 
     * @param formClassName fully qualified class name of the form to return.
     * @return a new instance of the form this service should use
     * @throws ClassNotFoundException if form class name not found
     * @throws IllegalAccessException if illegal access
     * @throws InstantiationException if instantiation error
     */
    protected BaseForm createForm(String formClassName)
            throws InstantiationException, IllegalAccessException,
            ClassNotFoundException
    {
        // The class must have a public no-argument constructor.
        BaseForm form = (BaseForm) (Class.forName(formClassName)).newInstance();
        // Close and post-save actions are turned off, because no user interface is shown to carry
        // them out.
        form.setCloseHandler(new DoNothingFormCloseHandler());
        form.setPostInsertAction(BaseForm.PostInsertAction.DO_NOTHING);
        form.setPostUpdateAction(BaseForm.PostUpdateAction.DO_NOTHING);
        form.setSkipRequiredFieldsValidation(_skipRequiredFieldsValidation);

        return form;
    } // createForm()

    /**
     * Inserts the related business objects into the matching embedded tables of the form.
     * 
     * @param form the {@link BaseForm} to which the related business objects should be added
     * @throws Exception if any exception
     */
    protected void addRelatedBusinessObjects(BaseForm form)
            throws Exception
    {
        boolean appliedChanges = false;

        for (String relationshipName : _relatedObjectsByRelationshipName.keySet()) {
            if (s_log.isDebugEnabled()) {
                s_log.debug("Adding related business objects for relationship '" + relationshipName +
                        "'...");
            }

            ArrayList<ValueObject> relatedValueObjects = _relatedObjectsByRelationshipName.get(relationshipName);

            if (s_log.isDebugEnabled()) {
                s_log.debug("Found " + relatedValueObjects.size() +
                        " related business objects");
            }

            if (!relatedValueObjects.isEmpty()) {
                // The parent form's changes are applied once, just before the first non-empty
                // relationship. If every list is empty, nothing is applied here.
                if (!appliedChanges) {
                    form.applyChanges();
                    appliedChanges = true;
                }

                BaseTable relatedTable = getTable(form, relationshipName);
                // Row selection is turned off so that inserting rows does not open forms.
                relatedTable.setRowSelectionAction(RowSelectionAction.DO_NOTHING);

                for (ValueObject relatedValueObject : relatedValueObjects) {
                    BaseForm relatedForm = relatedTable.doInsert();
                    relatedForm.setCloseHandler(new DoNothingFormCloseHandler());

                    new FormProcessor(relatedForm, relatedValueObject.getValues(), new ArrayList<String>()).process();

                    relatedForm.saveChanges();
                    // The saved object is added to the table so the parent sees it as a related
                    // element.
                    relatedTable.addObject(relatedForm.getObject());
                } // for
            } // if
        } // for
    } // addRelatedBusinessObjects()

    /**
     * Returns the table for a given {@link BaseForm} and relationshipName.
     * 
     * @param form is the {@link BaseForm} whose embedded tables are searched
     * @param relationshipName is the name of the relationship in the related table.
     * @return the table for a given {@link BaseForm} and relationshipName.
     */
    protected static BaseTable getTable(BaseForm form, String relationshipName)
    {
        if (s_log.isDebugEnabled()) {
            s_log.debug("Looking for an embedded table for relationship '" + relationshipName +
                    "'...");
        }

        List<BaseTable> embeddedTables = form.getEmbeddedTables();

        for (BaseTable table : embeddedTables) {
            BusinessObjectDefinition<? extends Persistent> bod = table.getBusinessObjectDefinition();
            // The relationship name comes from the untranslated plural with its spaces removed and
            // its first letter in lower case, so the plural "Cost Centers" matches "costCenters".
            // An empty plural would throw on substring.
            String theRelationshipName = bod.getPlural().getUnTranslatedText();
            theRelationshipName = StringUtil.replace(theRelationshipName, " ", "");
            theRelationshipName = theRelationshipName.substring(0, 1).toLowerCase() +
                    theRelationshipName.substring(1);

            if (s_log.isDebugEnabled()) {
                s_log.debug("Found a table, relationship name would be '" + theRelationshipName +
                        "'");
            }

            if (theRelationshipName.equals(relationshipName)) {
                if (s_log.isDebugEnabled()) {
                    s_log.debug("Found table: " + table);
                }

                return table;
            }
        }

        // An unknown relationship name fails the whole create.
        throw new RMRuntimeException("Couldn't find an embedded table for relationship '" +
                relationshipName + "'!");
    } // getTable()

    /**
     * Adds a new element to the given relationship name
     * 
     * @param name The relationship name
     * @param valueObject The value object for the element
     */
    protected void addElement(String name, ValueObject valueObject)
    {
        if (s_log.isDebugEnabled()) {
            s_log.debug("Adding element to the '" + name + "' relationship: " + valueObject);
        }

        ArrayList<ValueObject> relationship = _relatedObjectsByRelationshipName.get(name);

        // Elements are grouped by relationship name and keep the order they were added in.
        if (relationship == null) {
            relationship = new ArrayList<ValueObject>();
            _relatedObjectsByRelationshipName.put(name, relationship);
        }

        relationship.add(valueObject);
    } // addElement()

    /**
     * Creates or locates the appropriate object(s) to be edited.
     * 
     * @param action the action to perform.
     * @return a list of objects to be edited
     * @throws UnsupportedOperationException if the action is unknown
     */
    protected List<Persistent> createOrLocateObjects(int action)
    {
        List<Persistent> objects = null;

        switch (action) {
            case CREATE:
                objects = new ArrayList<Persistent>();
                objects.add(_bod.newInstance());
                break;

            case UPDATE:
            case DELETE:
                objects = new ObjectLocator(_bod, _locatorValues).findObjects();
                break;

            case ADD_COLLECTION_ELEMENT:
            case UPDATE_COLLECTION_ELEMENT:
            case REMOVE_COLLECTION_ELEMENT:
                objects = new ObjectLocator(_bod, _locatorValues).findObjects();

                // Collection actions need at most one parent. No match gives an empty list and so
                // no work, while two or more matches fail the call.
                if (objects.size() > 1) {
                    throw new RMRuntimeException("Found more than one " + _bod.getName() +
                            " matching locator!");
                }

                break;

            default:
                throw new UnsupportedOperationException();
        }

        return objects;
    } // createOrLocateObjects()

    // access=public
    /** Clears the list of values. */
    public void clearValues()
    {
        _values.clear();
    } // clearValues()

    // access=public
    /**
     * Sets the UserId object
     * 
     * @param userId The userId to set
     */
    public void setUserId(UserId userId)
    {
        _userId = userId;
    } // setUserId()

    // access=protected
    /**
     * Returns the UserId object
     * 
     * @return UserId The User ID
     */
    protected UserId getUserId()
    {
        return _userId;
    } // getUserId()

    // access=protected
    /**
     * Sets the user name
     * 
     * @param username The user name to set
     */
    protected void setUsername(String username)
    {
        _userId.setUsername(username);
    } // setUsername()

    // access=protected
    /**
     * Sets the password
     * 
     * @param password The password to set
     */
    protected void setPassword(String password)
    {
        _userId.setPassword(password);
    } // setPassword()

    // access=public
    /**
     * Sets the values Map for the service call
     * 
     * @param values the values to set into the form
     */
    public void setValues(HashMap<String, String> values)
    {
        // The given map is stored as it is, not copied, so later changes the caller makes to it
        // are seen here.
        _values = values;
    } // setValues()

    // access=public
    /**
     * Gets the form
     * 
     * @return The BaseForm
     */
    public BaseForm getForm()
    {
        return _form;
    } // getForm()

    // access=public
    /** Sets the form. */
    public void setForm(BaseForm form)
    {
        _form = form;
    } // setForm()

    /**
     * @param skipRequiredFieldsValidation when true, causes embedded datasets to not validate required
     *        fields on the datasets' attributes.
     */
    public void setSkipRequiredFieldsValidation(boolean skipRequiredFieldsValidation)
    {
        _skipRequiredFieldsValidation = skipRequiredFieldsValidation;
    } // setSkipRequiredFieldsValidation()

    // access=public
    /**
     * Sets the form class name
     * 
     * @param formClassName the name of the form class to use
     */
    public void setFormClassName(String formClassName)
    {
        _formClassName = formClassName;
    } // setFormClassName()

    // access=public
    /**
     * @return skipRequiredFieldsValidation when true, causes embedded datasets to not validate
     *         required fields on the datasets' attributes
     */
    public boolean isSkipRequiredFieldsValidation()
    {
        return _skipRequiredFieldsValidation;
    } // isSkipRequiredFieldsValidation()

    /**
     * Gets the business object definition associated with this service.
     * 
     * @return the business object definition associated with this service.
     */
    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition()
    {
        return _bod;
    } // getBusinessObjectDefinition()

    /**
     * Returns the values Map for the service call
     * 
     * @return Map to the values
     */
    public Map<String, String> getValues()
    {
        return _values;
    } // getValues()

    /**
     * Returns the locator values Map for the service call
     * 
     * @return Map to the attr/locator value pairs
     */
    protected Map<String, String> getLocatorValues()
    {
        return _locatorValues;
    } // getLocatorValues()

    /**
     * Returns the collection element locator values Map for the service call
     * 
     * @return Map to the attr/locator value pairs
     */
    protected Map<String, String> getCollectionElementLocatorValues()
    {
        return _collectionElementLocatorValues;
    } // getCollectionElementLocatorValues()

    // access=protected
    /**
     * Adds the name of an additional data attribute to be passed to the form processor.
     * 
     * @param name The name of the additional data attribute.
     */
    protected void addAdditionalDataAttribute(String name)
    {
        _additionalDataAttributes.add(name);
    } // addAdditionalDataAttribute()

    /**
     * This method when invoked allows the invoker to specify additional object attributes to
     * return as part of a {@link ValueObject}.
     * 
     * @param attributeName the name of the attribute to return
     */
    protected void addAdditionalAttributeToReturn(String attributeName)
    {
        _additionalAttributesToReturn.add(attributeName);
    } // addAdditionalAttributeToReturn()

    /**
     * This method returns a list of attribute names that shall be returned as part of a
     * {@link ValueObject}.
     * 
     * @return a list of attribute names that shall be returned as part of a {@link ValueObject}.
     */
    protected List<String> getAdditionalAttributesToReturn()
    {
        return _additionalAttributesToReturn;
    } // getAdditionalAttributesToReturn()

    // access=public
    /**
     * @return when true, indicates to persist objects on related parent entities.
     */
    public boolean isAutoCreateParentEntities()
    {
        return _autoCreateParentEntities;
    }

    // access=public
    /**
     * @param autoCreateParentEntities when true, indicates to persist objects on related parent entities.
     */
    public void setAutoCreateParentEntities(boolean autoCreateParentEntities)
    {
        _autoCreateParentEntities = autoCreateParentEntities;
    }

    /**
     * @param values The original values to set
     */
    public void setOrigValues(Map<Attribute, Object> values)
    {
        _origValues = values;
    } // setOrigValues()
} // AbstractService

package com.jalvolio.service;

import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form service for ApplicationUser records.
 * 
 * @param <E> (Java Generics) Specifies the type of Business Object that this class operates on.
 */
public class ApplicationUserFormService<E extends Persistent> extends AbstractFormService<E>
{
    /**
     * Constructor.
     * 
     * @param bod is the business object definition.
     */
    public ApplicationUserFormService(BusinessObjectDefinition<E> bod)
    {
        super(bod);
    } // ApplicationUserFormService()

    /**
     * Gets the list of dependent entity attributes.
     * 
     * @return the list of dependent entity attributes.
     */
    @Override
    protected List<Attribute> getDependentEntities()
    {
        List<Attribute> dependentEntities = new ArrayList<Attribute>();
        dependentEntities.add(ApplicationUser.contact());

        return dependentEntities;
    } // getDependentEntities()

    /**
     * Processes the dependent entities, then derives a missing username and display name from
     * the user's first and last name.
     * 
     * @param object is the object that the service will update.
     * @param updateValuesByAttributeName contains values by attribute name.
     */
    @Override
    protected void processDependentEntities(Persistent object, HashMap<String, Object> updateValuesByAttributeName)
            throws RMException
    {
        // The superclass runs first, so the contact and the names may already be filled in before
        // anything is derived from them.
        super.processDependentEntities(object, updateValuesByAttributeName);

        ApplicationUser user = (ApplicationUser) object;

        // A username is derived only when the user has none, and only when a contact and both
        // names are present.
        if ((user.getContact() != null) && (user.getFirstName() != null) && (user.getLastName() != null) &&
                (user.getUsername() == null)) {
            user.setUsername(user.deriveUsername());
        } // if

        if ((user.getContact() != null) && (user.getFirstName() != null) && (user.getLastName() != null) &&
                (user.getDisplayName() == null)) {
            // The display name becomes the first and last name joined by one space, such as "Ann
            // Lee".
            user.setDisplayName(user.getFirstName() + " " + user.getLastName());
        } // if
    } // processDependentEntities()

    /**
     * Updates the parent entity.
     * 
     * @param attributesOfEntity are the attributes of the parent entity.
     * @param entityDefinition is the definition of the current entity.
     * @param object is the object that the service will update.
     * @param updateValuesByAttributeName contains values by attribute name.
     * @param createEntity when true, indicates that a new parent entity should be created (if there is
     *        none).
     * @return the parent entity.
     */
    @Override
    protected Object processParentEntity(HashMap<String, Object> attributesOfEntity,
            BusinessObjectDefinition<?> entityDefinition, Persistent object,
            HashMap<String, Object> updateValuesByAttributeName, boolean createEntity)
            throws RMException
    {
        Object parentEntity = super.processParentEntity(attributesOfEntity, entityDefinition, object, updateValuesByAttributeName,
                createEntity);

        // This runs after the parent entity is processed, so the ID and username are set again in
        // case that processing changed them.
        setPersonalGroupIdentifier(object, updateValuesByAttributeName);

        return parentEntity;
    } // processParentEntity()

    /**
     * Populates the object with the given values.
     * 
     * @param object is the object to populate.
     * @param updateValuesByAttributeName contains values by attribute name.
     * @param shouldUpdateDatasetProperties if <code>false</code> then will not set properties on
     *        embedded dataset attributes.
     * @throws RMException
     */
    @Override
    protected void populateObject(Persistent object, HashMap<String, Object> updateValuesByAttributeName,
            boolean shouldUpdateDatasetProperties)
            throws RMException
    {
        // This runs before the superclass fills in the values, so a changed username is applied to
        // an object that already carries the saved ID.
        setPersonalGroupIdentifier(object, updateValuesByAttributeName);
        super.populateObject(object, updateValuesByAttributeName, shouldUpdateDatasetProperties);
    } // populateObject()

    /**
     * Sets the ApplicationUser id to match the id in the saved object when the username is being
     * changed, and sets the new username; otherwise sets the username if the object has none.
     * 
     * @param object is the object that the service will update.
     * @param updateValuesByAttributeName contains values by attribute name.
     */
    private void setPersonalGroupIdentifier(Persistent object, HashMap<String, Object> updateValuesByAttributeName)
    {
        // A rename applies only when the saved object has an ID and a non-empty username, and the
        // request brings a different username. The saved ID is then carried over so the record
        // keeps its identity.
        if ((getSavedObject() != null) &&
                !StringUtil.isEmptyString((String) getSavedObject().getValue(ApplicationUser.ID)) &&
                updateValuesByAttributeName.containsKey(ApplicationUser.USERNAME.getName()) &&
                !StringUtil.isEmptyString((String) getSavedObject().getValue(ApplicationUser.USERNAME)) &&
                !ObjectUtil.equals(getSavedObject().getValue(ApplicationUser.USERNAME),
                        updateValuesByAttributeName.get(ApplicationUser.USERNAME.getName()))) {
            object.setValue(ApplicationUser.ID, getSavedObject().getValue(ApplicationUser.ID));

            object.setValue(ApplicationUser.USERNAME,
                   updateValuesByAttributeName.get(ApplicationUser.USERNAME.getName()));
        } else if (StringUtil.isEmptyString((String) object.getValue(ApplicationUser.USERNAME)) &&
                   updateValuesByAttributeName.containsKey(ApplicationUser.USERNAME.getName())) {
            object.setValue(ApplicationUser.USERNAME,
                    updateValuesByAttributeName.get(ApplicationUser.USERNAME.getName()));
        } // if..else
    } // setPersonalGroupIdentifier()

    /**
     * Creates and initializes the form; for updates, the original values of the current form
     * are kept as the service's original values.
     * 
     * @param object the object to be edited.
     * @param action the action to perform.
     * @param collectionElementClass is the embedded table to use.
     * @throws RMException on any error.
     */
    @Override
    protected BaseForm createAndInitializeForm(Persistent object, int action, Class collectionElementClass)
            throws RMException
    {
        Map<Attribute, Object> realOriginalValues = null;

        // The current form's original values are read before the superclass replaces the form, so
        // getForm() must not be null for an update.
        if (action == UPDATE) {
            realOriginalValues = new HashMap<Attribute, Object>(getForm().getOrigValues());
        } // if

        BaseForm newForm = super.createAndInitializeForm(object, action, collectionElementClass);

        if (realOriginalValues != null) {
            // The copy taken before the form was replaced becomes the service's original values,
            // which the next form pass copies from.
            setOrigValues(realOriginalValues);
        } // if

        return newForm;
    } // createAndInitializeForm()
} // ApplicationUserFormService

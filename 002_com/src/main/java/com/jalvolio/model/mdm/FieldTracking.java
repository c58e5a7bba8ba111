package com.jalvolio.model.mdm;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;

/**
 * Field tracking that also records the application responsible for the change.
 *
 */
public class FieldTracking extends com.jalvolio.model.FieldTracking
{
    /**
     * The application responsible for the change.
     */
    public static final Attribute APPLICATION = DEFINITION.getAttribute("application");

    /**
     * A protected constructor to prevent direct instantiation
     */
    protected FieldTracking()
    {
        super();
    } // End FieldTracking()

    /**
     * Get the application (who made the change).
     *
     * @return The application (what made the change).
     */
    public String getApplication()
    {
        return ((String)getValue(APPLICATION, false));
    } // End getApplication()

    /**
     * Set the application (who made the change).
     *
     * @param application The application (who made the change).
     */
    public void setApplication(String application)
    {
        setValue(APPLICATION, application, false);
    } // End setApplication()

    /**
     * Create a tracking for an update to a field.
     *
     * @param object The persistent object maintaining field.
     * @param attribute The attribute (field) being updated.
     * @param oldValue The previous value (before the update).
     * @param newValue The new value (after the update).
     * @param description The description of this transaction.
     * @param application The application responsible for the change.
     * @return The created field tracking tracking object (for persisting, if desired).
     */
    public static FieldTracking createTrackingForUpdate(Persistent object, Attribute attribute, Object oldValue, Object newValue, Message description, String application)
    {
        // The base factory builds the tracking object. The cast assumes it returns an instance of
        // this mdm subclass and throws ClassCastException otherwise. The application is set only
        // after the object is built.
        FieldTracking tracking = (FieldTracking)com.jalvolio.model.FieldTracking.createTrackingForUpdate(object, attribute, oldValue, newValue, description);

        // The application is stored on the returned object only. Nothing is persisted here, so the
        // caller decides whether to save it.
        tracking.setApplication(application);

        return (tracking);
    } // End createTrackingForUpdate()

    /**
     * Create a tracking for an update to a field.
     *
     * @param object The persistent object maintaining field.
     * @param attributeName The name of the attribute (field) being updated.
     * @param oldValue The previous value (before the update).
     * @param newValue The new value (after the update).
     * @param description The description of this transaction.
     * @param application The application responsible for the change.
     * @return The created field tracking tracking object (for persisting, if desired).
     */
    public static FieldTracking createTrackingForUpdate(Persistent object, Message attributeName, Object oldValue, Object newValue, Message description, String application)
    {
        // This overload is the same as the one above, except that the field is identified by a
        // Message name instead of an Attribute.
        FieldTracking tracking = (FieldTracking)com.jalvolio.model.FieldTracking.createTrackingForUpdate(object, attributeName, oldValue, newValue, description);

        tracking.setApplication(application);

        return (tracking);
    } // End createTrackingForUpdate()
} // End class FieldTracking

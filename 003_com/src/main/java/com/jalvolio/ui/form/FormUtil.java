/*
 * A static helper with no state. getForms walks the component tree of the current application
 * window and keeps the forms whose object has the same definition as, and equals, a given object.
 * updateForms redisplays those forms that are in view mode, and updateRelatedTabTable refreshes
 * one related tab's table in each of them. Both public update methods do nothing when the object
 * is null or no application is running.
 */
package com.jalvolio.ui.form;

import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.tab.BaseTab;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * Brings the forms open in the application window up to date after an object was changed
 * elsewhere (by a data action, a rule, another form); the counterpart of TableUtil for forms.
 */
public class FormUtil {

    private FormUtil() {
    }

    /**
     * Shows the object again in every form of the window that shows it in view mode (forms being
     * edited are left alone so that the user's changes are not lost); a form showing another copy
     * of the object reads its copy again from the database.
     *
     * @throws RMException when a copy cannot be read again
     */
    public static void updateForms(Persistent object) throws RMException {
        // Outside a running application there is no window to search.
        if (object == null || Application.getInstance() == null) {
            return;
        }
        for (BaseForm form : getForms(object)) {
            // Forms in edit or other modes are skipped.
            if (form.isViewMode()) {
                Persistent shown = form.getObject();
                // A form may hold a different instance that only equals the object, and that copy
                // is reread before being shown.
                if (shown != object) {
                    shown.refresh();
                }
                // Setting the same object again makes the form show its current values.
                form.setObject(shown);
            }
        }
    }

    /**
     * Refreshes the table of the related tab for the attribute in every form of the window that
     * shows the object.
     *
     * @param object the object whose related objects changed (nothing is done for null)
     * @param relatedAttribute the attribute of the object the related tab lists
     * @throws RMException when the objects related cannot be read again
     */
    public static void updateRelatedTabTable(Persistent object, Attribute relatedAttribute) throws RMException {
        if (object == null || Application.getInstance() == null) {
            return;
        }
        for (BaseForm form : getForms(object)) {
            // A form without that related tab returns something that is not a RelatedTableTab, and
            // it is skipped.
            BaseTab tab = form.getRelatedTab(relatedAttribute);
            if (tab instanceof RelatedTableTab) {
                RelatedTableTab relatedTableTab = (RelatedTableTab) tab;
                // The tab's table may not have been built yet, in which case there is nothing to
                // refresh.
                if (relatedTableTab.getTable() != null) {
                    relatedTableTab.getTable().refresh();
                }
            }
        }
    }

    /**
     * @return the forms of the window showing the object (same definition, equal object)
     */
    public static List<BaseForm> getForms(Persistent object) {
        // Expects a non-null object and a running application. The two update methods check both
        // before calling this.
        List<BaseForm> forms = new ArrayList<BaseForm>();
        collectForms(Application.getInstance().getWindow(), forms);
        List<BaseForm> showing = new ArrayList<BaseForm>();
        for (BaseForm form : forms) {
            Persistent shown = form.getObject();
            // The definitions are compared by identity first, so equal keys of different business
            // object types never match.
            if (shown != null && shown.getDefinition() == object.getDefinition() && shown.equals(object)) {
                showing.add(form);
            }
        }
        return showing;
    }

    /**
     * Gathers the forms descended from the component, forms nested in forms included.
     */
    private static void collectForms(Component parent, List<BaseForm> forms) {
        if (parent == null) {
            return;
        }
        if (parent instanceof BaseForm) {
            forms.add((BaseForm) parent);
        }
        // The traversal is depth-first, so an outer form comes before the forms nested in it.
        for (Component child : parent.getComponents()) {
            collectForms(child, forms);
        }
    }
}

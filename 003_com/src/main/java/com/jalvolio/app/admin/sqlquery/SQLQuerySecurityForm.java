/*
 * Edits which modules, roles and groups may use a query, with one checkbox per item. addControls
 * builds the checkboxes from the current settings and fills three maps that tie each module, role
 * and group to its checkbox; saveChanges reads those maps back, so it relies on addControls having
 * run first. Module choices are stored as a list of module refs under MODULES, while each role and
 * group stores its own ALLOWED value for the query. Roles and groups named system or unit-test get
 * no checkbox, so saving leaves their values as they were.
 */
package com.jalvolio.app.admin.sqlquery;

import com.jalvolio.app.admin.group.ConfigurableForm;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.Role;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.module.Module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A form for editing the module, role and group security of a query.
 */
class SQLQuerySecurityForm extends ConfigurableForm
{

    /**
     * Filled in addControls and read in saveChanges; the keys are every module the application
     * reports.
     */
    private Map<Module, CheckBoxControl> _controlsByModule;

    private Map<Group, CheckBoxControl> _controlsByGroup;

    private Map<Role, CheckBoxControl> _controlsByRole;

    SQLQuerySecurityForm(ObjectQuery query)
    {
        super(null, SystemGroup.getInstance(), query, true, false, false, false, false);
        setTitle(Message.EDIT_SECURITY_FOR_OBJECT.args(query.getName()));
    }

    @Override
    protected boolean shouldEnableTracking()
    {
        // Tracking is turned off for this form, as it is for the query table.
        return false;
    }

    @SuppressWarnings("unchecked")
	@Override
    protected void addControls()
    {
        _controlsByModule = new HashMap<Module, CheckBoxControl>();
        _controlsByGroup = new HashMap<Group, CheckBoxControl>();
        _controlsByRole = new HashMap<Role, CheckBoxControl>();

        // modules
        CollapsableControlGroup modules = (CollapsableControlGroup) addGroup(Message.MODULES);
        modules.setVerticalOrientation(3);

        // A null list means no module refs are stored yet, and every module checkbox then starts
        // unchecked.
        List moduleRefs = (List) getGroup().getValue(getConfigurable(), ObjectQuery.MODULES);

        for (Module module : ApplicationWithModules.getInstanceWithModules().getAllModules()) {
            CheckBoxControl cbx = new CheckBoxControl(module.getLabel());

            // Matching is by module ref, the same value saveChanges writes back into the list.
            if ((moduleRefs != null) && moduleRefs.contains(module.getRef())) {
                cbx.setValue(true);
            }

            _controlsByModule.put(module, cbx);
            addControl(cbx);
        }

        // add roles
        CollapsableControlGroup roles = (CollapsableControlGroup) addGroup(Message.ROLES);
        roles.setVerticalOrientation(3);

        List<Role> roleList = new ArrayList<Role>(GroupManager.getInstance().getRoles());
        // Sorting fixes the display order of the checkboxes and relies on the natural ordering of
        // Role.
        Collections.sort(roleList);
        for (Role role : roleList) {

            // do not add system and unit test roles
            if (role.getName().equalsIgnoreCase("system") ||
                    role.getName().equalsIgnoreCase("unit-test")) {
                continue;
            }

            CheckBoxControl cbx = new CheckBoxControl(new Message(role.getName()));
            // The stored ALLOWED value goes straight into the checkbox and may be null if nothing
            // has been set for this query.
            Object value = role.getValue(getConfigurable(), ObjectQuery.ALLOWED);
            cbx.setValue(value);
            _controlsByRole.put(role, cbx);
            addControl(cbx);
        }

        // add groups
        CollapsableControlGroup groups = (CollapsableControlGroup) addGroup(Message.GROUPS);
        groups.setVerticalOrientation(3);

        List<Group> groupList = new ArrayList<Group>(GroupManager.getInstance().getGroups());
        Collections.sort(groupList);
        for (Group group : groupList) {

            // do not add system and unit test groups
            if (group.getName().equalsIgnoreCase("system") ||
                    group.getName().equalsIgnoreCase("unit-test")) {
                continue;
            }

            CheckBoxControl cbx = new CheckBoxControl(new Message(group.getName()));
            cbx.setValue(group.getValue(getConfigurable(), ObjectQuery.ALLOWED));
            _controlsByGroup.put(group, cbx);
            addControl(cbx);
        }

    }

    @Override
    public void saveChanges() throws ValidationException, PersistenceException, RMException
    {
        // iterate each control and collect module references
        ArrayList<String> moduleRefs = new ArrayList<String>();

        // get module values
        Set<Module> setOfControlsByModule = _controlsByModule.keySet();
        for (Module module : setOfControlsByModule) {
            CheckBoxControl cbx = _controlsByModule.get(module);

            // A null value counts as unchecked; equals(true) compares against a boxed Boolean, so
            // only a checked box adds its ref.
            if ((cbx.getValue() != null) && cbx.getValue().equals(true)) {
                moduleRefs.add(module.getRef());
            }
        }

        // set final values
        setValue(getConfigurable(), ObjectQuery.MODULES, moduleRefs);

        // get role values
        Set<Role> setOfControlsByRole = _controlsByRole.keySet();
        for (Role role : setOfControlsByRole) {
            CheckBoxControl cbx = _controlsByRole.get(role);
            // Each role's checkbox value is written back as is, null included, under ALLOWED for
            // this query.
            role.setValue(getConfigurable(), ObjectQuery.ALLOWED, cbx.getValue());
        }

        // get group values
        Set<Group> setOfControlsByGroup = _controlsByGroup.keySet();
        for (Group group : setOfControlsByGroup) {
            CheckBoxControl cbx = _controlsByGroup.get(group);
            group.setValue(getConfigurable(), ObjectQuery.ALLOWED, cbx.getValue());
        }

        // save changes
        super.saveChanges();

        // close
        close();
    }

    @Override
    protected List<? extends ConfigurableProperty> getEditableProperties()
    {
        // No generic property editors are shown; every control on this form comes from
        // addControls.
        return new ArrayList<ConfigurableProperty>();
    }

    @Override
    protected Message getRevertPrompt()
    {
        // Reverting is not offered here, so these prompts and setRef throw if they are ever
        // called.
        throw new UnsupportedOperationException();
    }

    @Override
    protected Message getRevertRecursivelyPrompt()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void setRef(Configurable configurable)
    {
        throw new UnsupportedOperationException();
    }

}

/*
 * Popup control for picking several groups and roles. doPopup fills a plain group table with every
 * group and role from GroupManager and opens it in a multi-select list dialog. When the dialog
 * closes, the selection is turned into a list of Group objects and passed to notifyPopupClosed.
 * The display and text field methods show such a list as comma-separated names and leave any other
 * value to PopupControl.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.form.control.PopupControl;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.table.BaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Control choosing several groups and roles from a popup list; its value is the list of the
 * chosen {@link Group groups}, or null when none is chosen.
 */
public class RolesGroupPopupControl extends PopupControl {

    /**
     * @param label     the control's label
     * @param required  whether a choice is required
     * @param title     the title of the popup list
     */
    public RolesGroupPopupControl(Message label, boolean required, Message title) {
        super(ControlType.POPUP_FORM, label, required);
        setTitle(title);
    }

    @Override
    public void doPopup() {
        // A fresh default table is built on every popup, so the list always reflects the current
        // groups and roles.
        BaseTable table = AdfGroup.DEFINITION.createDefaultTable();
        // Queries, search and options are removed or hidden, so the list shows exactly the objects
        // set below.
        table.removeAllQueries();
        table.setQueriesVisible(false);
        table.setSearchVisible(false);
        table.setOptionsVisible(false);
        DefaultObjectList<Group> groups = new DefaultObjectList<Group>();
        groups.addAll(GroupManager.getInstance().getGroupsAndRoles());
        table.setObjects(groups);

        PopupListDialog dialog = new PopupListDialog(getTitle(), table);
        dialog.setMultiSelectMode(true);
        // With multi-select on, the selected value is read below as a list.
        dialog.setCloseOnClear(true);
        dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                // A canceled dialog notifies nothing, so the control keeps its current value.
                if (d.isCanceled()) {
                    return;
                }
                Object selected = ((PopupListDialog) d).getValueSelected();
                // A null selection is passed on as null, which clears the value.
                if (selected == null) {
                    notifyPopupClosed(null);
                    return;
                }
                ArrayList<Group> chosen = new ArrayList<Group>();
                // The dialog may return Group objects or AdfGroup rows. Rows are looked up in
                // GroupManager by their ref, and elements of any other type are dropped.
                for (Object o : (List<?>) selected) {
                    if (o instanceof Group) {
                        chosen.add((Group) o);
                    } else if (o instanceof AdfGroup) {
                        chosen.add(GroupManager.getInstance().getGroupOrRole(((AdfGroup) o).getRef()));
                    }
                }
                // An empty result is reported as null, so the control's value is never an empty
                // list.
                notifyPopupClosed(chosen.isEmpty() ? null : chosen);
            }
        });
        dialog.setVisible(true);
    }

    /**
     * The chosen groups' names, separated by commas.
     */
    @Override
    public Message getDisplayValue(Object value) {
        // The value is a list only when it was produced by the popup handler above.
        if (value instanceof List) {
            StringBuilder names = new StringBuilder();
            for (Object o : (List<?>) value) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                // AdfGroup elements show their name, and anything else shows String.valueOf, so
                // two groups give "A, B" and a null element shows as "null".
                names.append(o instanceof AdfGroup ? ((AdfGroup) o).getName() : String.valueOf(o));
            }
            return new Message(names.toString());
        }
        // Values that are not lists, including null, get the parent's display.
        return super.getDisplayValue(value);
    }

    @Override
    protected void setTextfieldValue(Object value) {
        // A list is written through getDisplayValue, translated into the user's language; other
        // values go to the parent.
        if (value instanceof List) {
            getTextComponent().setText(getDisplayValue(value).getTranslatedText());
        } else {
            super.setTextfieldValue(value);
        }
    }
}

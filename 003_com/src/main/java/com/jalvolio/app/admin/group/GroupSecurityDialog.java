/*
 * Builds a grid of view, edit and grant check boxes, one row per other group or role, pre-filled
 * from the security entries whose allowed group is the dialog's group. On OK the rows are written
 * back in one transaction. A row with view checked creates or updates its entry, and a row with
 * view unchecked that has an entry deletes it. The dialog closes only after a successful save. The
 * rows map, keyed by the other group's id, is the only state that construction and save share.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.AdfGroupSecurity;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Dialog setting which groups and roles may view, edit and grant (assign users to) a group:
 * one row per other group, stored as the group's {@link AdfGroupSecurity} entries. Edit and
 * grant are kept only together with view.
 */
public class GroupSecurityDialog extends BaseDialog {

    /**
     * The group whose security is being set; its id selects the existing entries and becomes the
     * allowed group of new ones.
     */
    private final Group _group;

    /** The rows, by the id of the group holding the rights. */
    private final Map<Long, SecurityRow> _rows = new HashMap<Long, SecurityRow>();

    /**
     * @param group the group whose security is set
     */
    public GroupSecurityDialog(Group group) {
        // The title carries the group's name; doOK below saves before the base OK handling runs.
        super(MessageAdministration.GROUP_SECURITY_TITLE.args(group.getName()), 600, 500, true, Buttons.OK_CANCEL);
        _group = group;

        // Existing entries keyed by the id of their group, so each row finds its entry with one
        // lookup. If two entries share a group, the one read later replaces the earlier one.
        Map<Long, AdfGroupSecurity> existing = new HashMap<Long, AdfGroupSecurity>();
        for (AdfGroupSecurity security : AdfGroupSecurity.select()
                .where(AdfGroupSecurity.allowedGroup().id().isEqualTo(group.getId())).execute()) {
            // An entry with no group has no row to belong to, so it is left out.
            if (security.getGroup() != null) {
                existing.put(security.getGroup().getId(), security);
            }
        }

        Column column = new Column();
        column.setInsets(new Insets(10));
        column.add(new NoteLabel(MessageAdministration.GROUP_SECURITY_EXPLAINED));

        // Four columns: the header cells, then each row's label and three boxes, fill the grid
        // left to right, so every row must add exactly four cells.
        Grid grid = new Grid(4);
        grid.setInsets(new Insets(5, 2));
        grid.add(new BaseLabel(Message.NAME));
        grid.add(new BaseLabel(Message.VIEW));
        grid.add(new BaseLabel(Message.EDIT));
        grid.add(new BaseLabel(MessageAdministration.GRANT));
        for (Group other : GroupManager.getInstance().getGroupsAndRoles()) {
            // Groups with no id and the dialog's own group get no row, so a group is never given
            // rights on itself here.
            if (other.getId() == null || other.getId().equals(group.getId())) {
                continue;
            }
            // The entry may be null, giving a row with every box cleared.
            SecurityRow row = new SecurityRow(other, existing.get(other.getId()));
            _rows.put(other.getId(), row);
            grid.add(new BaseLabel(other.getName()));
            grid.add(row._view);
            grid.add(row._edit);
            grid.add(row._grant);
        }
        column.add(grid);
        setContent(column);
    }

    @Override
    public void doOK() {
        try {
            save();
        } catch (PersistenceException e) {
            new ErrorDialog(e).setVisible(true);
            return;
        }
        super.doOK();
    }

    /**
     * Stores the rows: a row with view checked gets (or keeps) an entry, any other row loses its
     * entry. The groups are read in this session: the group manager's copies belong to another.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    private void save() throws PersistenceException {
        // The dialog's group is loaded once, in this session, and shared by every new entry.
        AdfGroup allowedGroup = AdfGroup.findByKey(_group.getId());
        // Deletions are collected and carried out after the loop, once all kept rows have been
        // saved.
        List<AdfGroupSecurity> toDelete = new ArrayList<AdfGroupSecurity>();
        for (SecurityRow row : _rows.values()) {
            boolean view = row.isChecked(row._view);
            // A row counts as kept only when view is checked. Edit or grant checked without view
            // therefore falls into the delete branch and is not stored.
            if (view) {
                AdfGroupSecurity security = row._security;
                // No entry yet: a new one links the row's group, loaded here, to the dialog's
                // group.
                if (security == null) {
                    security = AdfGroupSecurity.DEFINITION.newInstance();
                    security.setGroup(AdfGroup.findByKey(row._group.getId()));
                    security.setAllowedGroup(allowedGroup);
                }
                // Viewable is forced true on every kept row, which is why edit and grant are
                // stored only together with view.
                security.setViewable(Boolean.TRUE);
                security.setEditable(row.isChecked(row._edit));
                security.setGrantable(row.isChecked(row._grant));
                security.saveOrUpdate();
            } else if (row._security != null) {
                toDelete.add(row._security);
            }
        }
        for (AdfGroupSecurity security : toDelete) {
            security.delete();
        }
        // An explicit commit after all saves and deletes; a thrown PersistenceException skips it
        // and reaches doOK.
        PersistenceService.getInstance().commit();
    }

    /**
     * The check boxes of one group holding rights on the dialog's group: plain check boxes, as
     * a Grid takes no form control's column layout.
     */
    private static final class SecurityRow {

        private final Group _group;
        /**
         * The entry read at construction, or null; save updates or deletes this same object.
         */
        private final AdfGroupSecurity _security;
        private final BaseCheckBox _view = new BaseCheckBox();
        private final BaseCheckBox _edit = new BaseCheckBox();
        private final BaseCheckBox _grant = new BaseCheckBox();

        private SecurityRow(Group group, AdfGroupSecurity security) {
            _group = group;
            _security = security;
            // A box starts checked only when the entry's flag is exactly Boolean.TRUE; a null flag
            // or a missing entry shows it cleared.
            _view.setSelected(security != null && Boolean.TRUE.equals(security.isViewable()));
            _edit.setSelected(security != null && Boolean.TRUE.equals(security.isEditable()));
            _grant.setSelected(security != null && Boolean.TRUE.equals(security.isGrantable()));
        }

        private boolean isChecked(BaseCheckBox box) {
            return box.isSelected();
        }
    }
}

/*
 * Select control for one level of a hierarchy search, filled from the hierarchy table with plain
 * SQL through JDBCUtil. A first-level control queries once, at construction, for level-1 entries
 * with record_state 0 and the given types. A lower-level control starts empty and is refilled by
 * actionPerformed whenever the control above fires an action event. addNames turns each result
 * into sorted options, unique regardless of case.
 */
package com.jalvolio.app.hierarchy;

import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Search control of one level of a hierarchy table. The first level offers the names of the
 * top-level hierarchy entries of the table's types; each further level listens to the level above
 * it and offers the names of the children of the entry chosen there.
 */
public class LevelControl extends SelectControl implements BaseActionListener
{
    /**
     * Creates the control and, below the first level, makes it follow the level above.
     *
     * @param parent the control of the level above, or null for the first level
     */
    protected LevelControl(FormControl parent)
    {
        super(Message.BLANK, false);
        if (parent != null)
        {
            // This registration is what chains the levels: the parent's action events drive
            // actionPerformed here.
            parent.addActionListener(this);
        }
    }

    /**
     * @param types the hierarchy types listed (a null type stands for entries without type)
     * @param parent the control of the level above, or null for the first level
     */
    public LevelControl(String[] types, FormControl parent)
    {
        this(parent);
        if (parent == null)
        {
            List<Object> args = new ArrayList<Object>();
            StringBuilder typeClause = new StringBuilder();
            boolean withoutType = false;
            for (String type : types)
            {
                // A null type adds no placeholder; it only turns on the is null test below.
                if (type == null)
                {
                    withoutType = true;
                    continue;
                }
                typeClause.append(typeClause.length() > 0 ? ", ?" : "?");
                args.add(type);
            }
            StringBuilder where = new StringBuilder();
            if (typeClause.length() > 0)
            {
                where.append("hierarchy_type in (").append(typeClause).append(")");
            }
            if (withoutType)
            {
                where.append(where.length() > 0 ? " or " : "").append("hierarchy_type is null");
            }
            // For types {A, B, null} the condition becomes (hierarchy_type in (?, ?) or
            // hierarchy_type is null) with args A, B. The outer parentheses keep the or from
            // escaping the level and record_state tests.
            String sql = "select name from hierarchy where (" + where + ") and hierarchy_level = 1 and record_state = 0";
            addNames(JDBCUtil.executeQuery(sql, args.toArray()));
        }
    }

    /**
     * The entry chosen in the level above changed: the options become the names of its children.
     */
    public void actionPerformed(ActionEvent e)
    {
        // Options are cleared first, so choosing nothing above leaves this level empty.
        removeAllOptions();
        String parentName = (String) ((FormControl) e.getSource()).getValue();
        if (parentName != null)
        {
            // The parent is matched by name, so the children of every entry bearing that name are
            // listed together.
            String sql = "select h.name from hierarchy h join hierarchy p on h.parent_hierarchy_id = p.hierarchy_id"
                + " where p.name = ? and h.record_state = 0";
            addNames(JDBCUtil.executeQuery(sql, parentName));
        }
    }

    /**
     * Adds the names of the first column, sorted without regard to case and without repeats.
     */
    private void addNames(ResultSet rs)
    {
        // Rows b, A, a yield the options A then b. The comparator treats A and a as equal, so the
        // later a is dropped; null names are skipped.
        TreeSet<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < rs.getRowCount(); i++)
        {
            String name = (String) rs.getRow(i).getValue(0);
            if (name != null)
            {
                names.add(name);
            }
        }
        for (String name : names)
        {
            addOption(name);
        }
    }
}

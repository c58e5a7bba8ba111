package com.jalvolio.app.admin;

import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tab.BaseTab;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.InternalTable;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.button.AbstractButton;

/**
 * What an administrator does on the screens, on top of {@link TestUI}: open a table sub-module's
 * first folder, select a row, press a data action's button, fill a form control, pick a tab.
 */
public final class AdminUI
{
    private AdminUI()
    {
    }

    /** Selects the sub-module and clicks its first folder (e.g. "All Users and Contacts"); its table. */
    public static BaseTable table(Class<? extends SubModule> subModuleClass)
    {
        SubModule subModule = TestUI.selectSubModule(subModuleClass);
        AbstractTreeNode folder = subModule.getSubModuleRoot().getChildren().get(0);
        folder.setSelected();
        TestUI.sync();
        return (BaseTable) subModule.getContent();
    }

    /** Clicks the row of the table whose object has the identifier, as the browser selects it. */
    public static void select(BaseTable table, Object identifier)
    {
        select(table, row(table, identifier));
    }

    /** Clicks the link of the row whose object has the identifier: its form opens; the form. */
    public static BaseForm open(BaseTable table, Object identifier) throws Exception
    {
        table.doActionPerformed(row(table, identifier));
        TestUI.sync();
        return form();
    }

    private static int row(BaseTable table, Object identifier)
    {
        table.refresh();
        for (int row = 0; row < table.getModel().getRowCount(); row++)
        {
            if (String.valueOf(identifier).equals(String.valueOf(table.getObject(row).getIdentifier())))
            {
                return row;
            }
        }
        throw new AssertionError("no row " + identifier);
    }

    /** Clicks a row of the table, as the browser selects it. */
    public static void select(BaseTable table, int row)
    {
        TestUI.findAll(table, InternalTable.class).get(0).processInput("selection", new int[] { row });
        TestUI.sync();
    }

    /** Presses the button of the table's (or form's) data action of the class. */
    public static void press(BaseTable table, Class<? extends DataAction> actionClass)
    {
        press(table.getDataAction(actionClass));
    }

    /** Presses the button that shows the action. */
    public static void press(AbstractAction action)
    {
        if (action == null)
        {
            throw new AssertionError("no action");
        }
        for (ActionButton b : TestUI.findAll(TestUI.app().getDefaultWindow(), ActionButton.class))
        {
            if (b.getAction() == action)
            {
                if (!b.isEnabled())
                {
                    throw new AssertionError("disabled: " + action.getText());
                }
                TestUI.press(b);
                return;
            }
        }
        throw new AssertionError("no button for " + action.getText());
    }

    /** The form of the form dialog opened last. */
    public static BaseForm form()
    {
        List<FormDialog> dialogs = TestUI.findAll(TestUI.app().getDefaultWindow(), FormDialog.class);
        if (dialogs.isEmpty())
        {
            throw new AssertionError("no form open; messages " + TestUI.messages());
        }
        return dialogs.get(dialogs.size() - 1).getForm();
    }

    /** Enters a value in the control of the form's attribute of the name. */
    public static void set(BaseForm form, String attribute, Object value)
    {
        for (FormControl c : form.getControls())
        {
            if (c.getAttribute() != null && c.getAttribute().getName().equals(attribute))
            {
                c.setValue(value);
                return;
            }
        }
        throw new AssertionError("no control " + attribute);
    }

    /** The control of the form with the label (To, Cc, Size...). */
    public static FormControl control(BaseForm form, String label)
    {
        for (ControlGroup group : form.getControlGroups())
        {
            for (FormControl c : group.getControls())
            {
                if (c.getLabel() != null && label.equals(c.getLabel().getTranslatedText()))
                {
                    return c;
                }
            }
        }
        throw new AssertionError("no control " + label);
    }

    /** Presses the form's enabled button with the text (Save, Edit, Suspend User...). */
    public static void press(BaseForm form, String text)
    {
        for (AbstractButton button : TestUI.findAll(form, AbstractButton.class))
        {
            if (button.isEnabled() && button.isVisible() && text.equals(button.getText()))
            {
                TestUI.press(button);
                return;
            }
        }
        throw new AssertionError("no enabled button " + text);
    }

    /** Clicks the form's tab of the class and returns it. */
    public static <T extends BaseTab> T tab(BaseForm form, Class<T> type, String label)
    {
        for (BaseTab tab : form.getTabs())
        {
            if (type.isInstance(tab) && (label == null || tab.getLabel().getTranslatedText().equals(label)))
            {
                form.selectTab(tab);
                TestUI.sync();
                return type.cast(tab);
            }
        }
        throw new AssertionError("no tab " + label);
    }

    /** The rows of a query, each as a list of strings. */
    public static List<List<String>> rows(String sql, Object... args)
    {
        ResultSet rs = JDBCUtil.executeQuery(sql, args);
        List<List<String>> rows = new ArrayList<List<String>>();
        for (int i = 0; i < rs.getRowCount(); i++)
        {
            List<String> row = new ArrayList<String>();
            for (int j = 0; j < rs.getColumnCount(); j++)
            {
                row.add(rs.getRow(i).getString(j));
            }
            rows.add(row);
        }
        return rows;
    }

    /** The first value of the first row of a query (null if no row). */
    public static String value(String sql, Object... args)
    {
        List<List<String>> rows = rows(sql, args);
        return rows.isEmpty() ? null : rows.get(0).get(0);
    }

    /** The identifier of an object as the tables show it. */
    public static Object id(Persistent object)
    {
        return object.getIdentifier();
    }
}

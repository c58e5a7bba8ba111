/*
 * Logs in as administrator, selects the first node of the users sub-module and triggers the
 * table's download action directly. It then drives the dialog by choosing CSV and pressing Ok, and
 * scans the commands queued for the client for the last Download. The provider's file name pattern
 * and content type are checked, and the file is written into memory to compare its line count with
 * the table's row count. TestUI.close runs after each test.
 */
package com.jalvolio.ui.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.user.ApplicationUserSubModule;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.DownloadTableDialog;

import java.io.ByteArrayOutputStream;

import nextapp.echo2.app.Command;
import nextapp.echo2.app.RadioButton;
import nextapp.echo2.app.button.AbstractButton;
import nextapp.echo2.app.filetransfer.Download;

import org.junit.After;
import org.junit.Test;

/**
 * A table's Options > Download...: the chooser dialog (default definition, format CSV) sends the
 * table's rows to the browser as a CSV file named after the table.
 */
public class DownloadTableTest
{
    @After
    public void close()
    {
        TestUI.close();
    }

    @Test
    public void usersTableDownloadsAsCsv() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        SubModule users = TestUI.selectSubModule(ApplicationUserSubModule.class);
        // The cast below assumes that the content shown after selecting the first child node and
        // syncing is a BaseTable; anything else fails the test with a ClassCastException.
        users.getSubModuleRoot().getChildren().get(0).setSelected();
        TestUI.sync();
        BaseTable table = (BaseTable) users.getContent();

        // The action is invoked with a null event, so it must not read its event argument.
        table.getAdvancedDownloadTableAction().actionPerformed(null);
        TestUI.sync();
        DownloadTableDialog dialog = TestUI.find(DownloadTableDialog.class);
        assertNotNull("no download dialog: " + TestUI.messages(), dialog);
        RadioButton csv = TestUI.find(dialog, RadioButton.class, "CSV");
        // The radio button is both set selected and pressed, so the choice reaches the dialog
        // whether it reads the button's state or reacts to its action.
        csv.setSelected(true);
        TestUI.press(csv);
        TestUI.press(TestUI.find(dialog, AbstractButton.class, "Ok"));
        // An empty message list means pressing Ok raised no error or info message.
        assertEquals("[]", TestUI.messages().toString());

        Download download = null;
        // Keeps the last Download among the queued commands; earlier ones are overwritten, and
        // other command types leave it unchanged.
        for (Command c : TestUI.commands())
        {
            download = c instanceof Download ? (Download) c : download;
        }
        assertNotNull("no file sent", download);
        assertTrue(download.getProvider().getFileName(), download.getProvider().getFileName().matches("All Users and Contacts as of .*\\.csv"));
        assertEquals("text/csv", download.getProvider().getContentType());
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        download.getProvider().writeFile(file);
        // The optional carriage return accepts both CRLF and LF endings, and split drops trailing
        // empty strings, so a final newline adds no extra line.
        String[] lines = file.toString("UTF-8").split("\r?\n");
        // One header line plus one line per row: for 3 rows the file must have 4 lines.
        assertEquals(table.getTotalRowCount() + 1, lines.length);
        // Accepts either spelling of the user name column's header.
        assertTrue(lines[0], lines[0].contains("User Name") || lines[0].contains("Username"));
        // The admin value must appear in double quotes.
        assertTrue(file.toString("UTF-8"), file.toString("UTF-8").contains("\"admin\""));
    }
}

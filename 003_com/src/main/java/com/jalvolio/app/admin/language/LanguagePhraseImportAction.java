/*
 * Lets a user upload one text file of "from=to" lines and writes each pair into the
 * language_phrase table for the language of the table this action sits on. The action opens a form
 * whose file control stores the upload in a per-form temporary directory. The dialog's OK handler
 * checks that directory, copies the single file into the JVM temp directory and parses it line by
 * line. For each pair it builds an update if the phrase already exists for the language and owner
 * account, or an insert otherwise. Statements run in batches, then the locale's TextManager is
 * refreshed and the parsed pairs replace the table's rows.
 */
package com.jalvolio.app.admin.language;

import com.jalvolio.file.FileInfo;
import com.jalvolio.file.FileIterator;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileRow;
import com.jalvolio.file.text.TextIterator;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.LanguagePhrase;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.TextManager;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.FileControl;
import com.jalvolio.ui.file.FileControlFactory;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StreamUtil;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class LanguagePhraseImportAction extends DataAction
    {
    public BaseButton _importDefinition;
    /**
     * Set by each ImportLanguagePhrasesForm constructor and read by the dialog's OK handler
     * through the outer action, so the dialog always looks at the directory of the most recently
     * built form.
     */
    private String _tmpDirectory;

    public LanguagePhraseImportAction()
        {
        super(LanguagePhrase.DEFINITION, Message.IMPORT, Message.CREATE_DEFINITION.args(MessageAdministration.PHRASE),
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "text"), true, false);
        setAllowed();
        }

    public void actionPerformed(ActionEvent e)
        {
        // Assumes the action sits on a LanguagePhrasesTable; on any other table this cast throws
        // ClassCastException.
        Language language = ((LanguagePhrasesTable) getTable()).getLanguage();
        
        ImportLanguagePhrasesForm form = new ImportLanguagePhrasesForm();
        form.removeAllDataActions();
                                        
        ImportLanguagePhrasesDialog formDialog = new ImportLanguagePhrasesDialog(form, language, getTable());
        formDialog.setVisible(true);
        }

    /**
     * Keeps the action enabled whatever the table's selection.
     */
    public void resetState()
        {
        setEnabled(true);
        }

    private class ImportLanguagePhrasesForm extends BaseForm
        {

        private FileControl _fileControl;

        ImportLanguagePhrasesForm()
            {
            this.setPreferredHeight(500);
            this.setPreferredWidth(1000);
            setTitle(MessageAdministration.IMPORT_PHRASES);

            addGroup(MessageCommon.SELECT_FILE_TO_IMPORT.append("..."));

            // The millisecond timestamp gives each form its own upload directory, so files from
            // earlier imports are not counted by the checks in the OK handler.
            _tmpDirectory = "attachments" + File.separator + "tmp" + File.separator
                    + System.currentTimeMillis();
           
            // The control both writes uploads into and reads them from the same temporary
            // directory.
            _fileControl = FileControlFactory.getInstance().createFileControl(Message.FILE, false, _tmpDirectory,
                    _tmpDirectory, FormMode.EDIT);
           
            addControl(_fileControl);
            }
        }

    private class ImportLanguagePhrasesDialog extends FormDialog
        {

        Language _language;
        BaseTable _languagesTable;

        public ImportLanguagePhrasesDialog(BaseForm form, Language language, BaseTable languagesTable)
            {
            super(form, Buttons.OK_CANCEL, true);
            this._language = language;
            this._languagesTable = languagesTable;
            }

        /**
         * close runs even when the import returns early after showing an error, so the form closes
         * after a failed validation too.
         */
        public void doOK() {
            importBatchUploadDefinition();                
            close();
        }   
        
        private void importBatchUploadDefinition()
        {
            File file = null;
            FileIterator iterator = null;

            try
            {
                String fileName = "";
                // The directory must hold exactly one file; none or several show an error and
                // return before anything is read or written.
                if (FileManager.getDirectoryListing(_tmpDirectory).size() == 0)
                {
                    MessageDialog messageDialog = new MessageDialog(Message.ERROR, Message.PLEASE_SELECT_A_FILE, Buttons.OK);
                    messageDialog.setVisible(true);
                    return;
                }
                else if (FileManager.getDirectoryListing(_tmpDirectory).size() > 1)
                {
                    MessageDialog messageDialog = new MessageDialog(Message.ERROR, Message.PLEASE_SELECT_ONLY_ONE_FILE, Buttons.OK);
                    messageDialog.setVisible(true);
                    return;
                }

                // With a single entry, this loop either keeps its name or rejects it; the
                // extension check is case-insensitive, so "Phrases.TXT" is accepted.
                Iterator<FileInfo> itr = FileManager.getDirectoryListing(_tmpDirectory).iterator();
                while (itr.hasNext())
                {
                    FileInfo fileInfo = itr.next();
                    if (fileInfo.getName().toLowerCase().endsWith(".txt"))
                    {
                        fileName = fileInfo.getName();
                    }
                    else
                    {
                        MessageDialog messageDialog = new MessageDialog(Message.ERROR, 
                                MessageAdministration.UPLOADED_DATA_FILE_SHOULD_BE_AN_0_FILE.args("Text"), Buttons.OK);
                        messageDialog.setVisible(true);
                        return;
                    }
                }
                // The upload is copied under its own name into the JVM temp directory so
                // TextIterator can read it as a local File.
                File tmpDir = new File(System.getProperty("java.io.tmpdir"));
                file = new File(tmpDir, fileName);
                StreamUtil.copy(FileManager.getInputStream(_tmpDirectory, fileName), file);
                // Phrases are scoped by owner account: with no application account, both matching
                // and inserting use a null owner_aid; otherwise both use the quoted account id,
                // e.g. account 42 gives " and owner_aid = '42'" and an insert value of '42'.
                String ownerAccountWhereClause  = null;
                String ownerAccountInsertValue = "null";
                if (Application.getInstance().getApplicationAccount() == null)
                    {
                    ownerAccountWhereClause = " and owner_aid is null";
                    }
                else
                    {
                    ownerAccountWhereClause = " and owner_aid = '" + Application.getInstance().getApplicationAccountId() + "'";
                    ownerAccountInsertValue = "'" + Application.getInstance().getApplicationAccountId() + "'";
                    }

                iterator = new TextIterator(file, false, null);
                ArrayList<String> sqls = new ArrayList<String>();
                List<TableRow> rows = new ArrayList<TableRow>();
                
                while (iterator.hasNext())
                {
                    FileRow row = iterator.next();
                    // The first value of each row is taken as the whole text line.
                    String line = (String) row.getValue(0);
                    // Blank lines and the two marker lines are skipped, so they never become
                    // phrases.
                    if (line == null || line.trim().length() == 0 || line.trim().equals("# NLS_ENCODING=UTF-8") || line.trim().equals("# NLS_MESSAGEFORMAT_NONE"))
                    {
                        continue;
                    }
                    String temp = StringUtil.replace(line, "\\=", "!!"); //Mask escaped equal signs so the first unescaped one is found
                    // Replacing the two characters of each escaped "\=" with two others keeps the
                    // length, so an index found in temp is also valid in line. For "a\=b=c" the
                    // masked text is "a!!b=c", the index is 4, and from becomes "a\=b" (later
                    // "a=b") and to becomes "c".
                    int index = temp.indexOf("=");
                    // A line with no unescaped '=' is ignored without any message.
                    if (index < 0) 
                    {
                        continue;
                    }
                    String from = line.substring(0, index);
                    String to = line.substring(index + 1);
                    // Only the two escapes "\n" and "\=" are turned back into a newline and '=';
                    // any other backslash sequence stays as written.
                    from = StringUtil.replace(from, "\\n", "\n");
                    from = StringUtil.replace(from, "\\=", "=");
                    to = StringUtil.replace(to, "\\n", "\n");
                    to = StringUtil.replace(to, "\\=", "=");
                    // Single quotes are doubled so the text fits inside SQL string literals. The
                    // check sees only rows written by earlier batches, so a phrase repeated within
                    // one pending batch is not yet in the table and yields two inserts.
                    String sql = "select * from language_phrase where from_phrase = '" + StringUtil.replace(from, "'", "''") + "' and language_id = " + _language.getId();
                    sql = sql + ownerAccountWhereClause;
                    if (JDBCUtil.executeQuery(sql).getRowCount() > 0)
                    {
                        // An existing phrase gets the new translation and has record_state set
                        // back to 0.
                        sql = "update language_phrase set to_phrase ='" + StringUtil.replace(to, "'", "''") + "', record_state = 0 where from_phrase = '" + StringUtil.replace(from, "'", "''") + "' and language_id = " + _language.getId() + ownerAccountWhereClause;
                    }
                    else
                    {
                        // A new row takes its id from the sequence, the current user as creator,
                        // and the current time for both creation and modification dates.
                        long id = SequenceManager.getInstance().getNextSequence("LANGUAGE_PHRASE_SEQ");
                        sql = "insert into language_phrase " + "(language_phrase_id, language_id, from_phrase, to_phrase, owner_aid, record_state, created_by, creation_date, modification_date) values (" + id + "," + _language.getId() + ",'" + StringUtil.replace(from, "'", "''") + "','" + StringUtil.replace(to, "'", "''") + "', " + ownerAccountInsertValue + ", 0, '" + Application.getInstance().getApplicationUser().getId() + "'" + ", " + DateUtil.getOracleToDate(new Date()) + ", " + DateUtil.getOracleToDate(new Date()) + ")";
                    }
                
                    sqls.add(sql);
                    
                    // Statements are flushed every 1000 lines to bound the list; whatever remains
                    // is flushed after the loop.
                    if (sqls.size() >= 1000) {                    
                        JDBCUtil.executeBatchUpdate(sqls);
                        sqls.clear();
                    }                                
                    
                    // Table rows are built from the parsed values rather than read back from the
                    // database, so until its next refresh the table shows only the imported pairs.
                    BaseTableRow tableRow = new BaseTableRow(_languagesTable);
                    tableRow.addValue(from);
                    tableRow.addValue(to);
                    rows.add(tableRow); 
                }
                if (sqls.size() > 0) {
                    JDBCUtil.executeBatchUpdate(sqls);
                    sqls.clear();
                }
                
                // Refreshing the TextManager for this locale and account lets the new or changed
                // translations appear in its phrase map.
                TextManager manager = TextManager.getInstance(_language.getLocale(), Application.getInstance().getApplicationAccount());
                manager.refresh();
                
                // When nothing was parsed, the table keeps its current rows.
                if (rows.size() > 0) {
                    _languagesTable.setRows(rows);
                }

                MessageDialog messageDialog = new MessageDialog(Message.INFORMATION, MessageAdministration.PHRASES_SUCCESSFULLY_IMPORTED, Buttons.OK);
                messageDialog.setVisible(true);
            }
            catch (Exception e)
            {
                Message message = null;
                // The file variable is set before the copy, so any failure from the copy onward
                // names the uploaded file, while earlier failures give a blank message; the
                // exception text is appended when present.
                if (file == null)
                {
                    message = Message.BLANK;
                }
                else
                {
                    message = Message.INVALID_FILE_NAME_UPLOADED.args(file.getName());
                }  
                
                if (e.getMessage() != null)
                {
                    message = message.append(Message.ERROR_IS_OBJECT_PLEASE_SEE_LOG_FOR_FURTHER_DETAILS.args(e.getMessage()));
                }
                MessageDialog messageDialog = new MessageDialog(Message.ERROR, message, Buttons.OK);
                messageDialog.setVisible(true);
            }
            finally {
                // Closes the reader on every path, including the early returns and errors above.
                if (iterator != null) {
                    iterator.close();
                }
            }
        }
        
    }
}

/*
 * Runs a batch download as a job and saves the result as a file attached to the job. It finds the
 * batch definition named by a job parameter and builds a table whose query combines row-level
 * security, the customizedQuery hook, the expression parameter and the logical-delete flag. The
 * definition's processor fills DownloadData, performCustomization may adjust it, and a handler for
 * the chosen format exports it. The file content is then read from the single DownloadFileCommand
 * held by the Application, written to a temporary file, and converted to fixed width if that
 * format was chosen. The resulting file is attached to the job, and its directory and name become
 * the job's output parameters.
 */
package com.jalvolio.app.admin.batchdownload;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.app.job.BatchUploadDefinitionChoices;
import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.DownloadException;
import com.jalvolio.exception.RMException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileRow;
import com.jalvolio.file.FileType;
import com.jalvolio.file.csv.CsvIterator;
import com.jalvolio.file.download.DownloadData;
import com.jalvolio.file.download.DownloadHandler;
import com.jalvolio.file.download.DownloadManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobData;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameterChoice;
import com.jalvolio.job.JobParameters;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.InvalidExpressionException;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.file.DownloadFileCommand;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.MemoryUsageUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Date;

import nextapp.echo2.app.Command;
import nextapp.echo2.app.filetransfer.DownloadProvider;

/**
 * Batch download job that is intended to be scheduled as a recurring job such
 * that the resulting download files can be routed to a specific place on the
 * file system.
 */
public class BatchDownloadRecurringJob implements IJob {

    private static final Logger s_log = Logger.getLogger(BatchDownloadRecurringJob.class.getName());

    @Override
    public Message getName() {
        return MessageAdministration.BATCH_DOWNLOAD_RECURRING_JOB;
    }

    @Override
    public Message getDescription() {
        return MessageAdministration.BATCH_DOWNLOAD_RECURRING_JOB_DESCRIPTION;
    }

    @Override
    public JobParameter[] getParameters() {
        // There are four parameters: a required definition name offering the batch definitions as
        // choices, a required format, a required expression, and an optional boolean that defaults
        // to "false".
        JobParameter[] p = new JobParameter[4];
        p[0] = new JobParameter(MessageAdministration.BATCH_DEFINITION_PARAM, MessageAdministration.BATCH_DEFINITION_PARAM_DESCRIPTION, JobDefinitionParameter.DATA_TYPE_STRING, true);
        p[0].setChoices(new BatchUploadDefinitionChoices());
        p[1] = new JobParameter(Message.FORMAT, Message.FORMAT, JobDefinitionParameter.DATA_TYPE_STRING, true);
        // Each choice value is the untranslated text of a format message, and Excel uses the enum
        // name; execute compares the stored format against these exact strings.
        p[1].addChoice(new JobParameterChoice(MessageAdministration.CSV.getUnTranslatedText(), MessageAdministration.CSV));
        p[1].addChoice(new JobParameterChoice(MessageAdministration.TAB_DELIMITED.getUnTranslatedText(), MessageAdministration.TAB_DELIMITED));
        p[1].addChoice(new JobParameterChoice(MessageAdministration.PIPE_DELIMITED.getUnTranslatedText(), MessageAdministration.PIPE_DELIMITED));
        p[1].addChoice(new JobParameterChoice(MessageAdministration.SEMICOLON_DELIMITED.getUnTranslatedText(), MessageAdministration.SEMICOLON_DELIMITED));
        p[1].addChoice(new JobParameterChoice(MessageAdministration.FIXED_WIDTH.getUnTranslatedText(), MessageAdministration.FIXED_WIDTH));
        p[1].addChoice(new JobParameterChoice(FileType.EXCEL.name(), new Message("Excel")));
        p[2] = new JobParameter(Message.EXPRESSION, Message.EXPRESSION, JobDefinitionParameter.DATA_TYPE_EXPRESSION, true);
        p[3] = new JobParameter(MessageAdministration.SHOW_LOGICAL_DELETES, MessageAdministration.SHOW_LOGICAL_DELETES, JobDefinitionParameter.DATA_TYPE_BOOLEAN, false);
        p[3].setDefault("false");
        return p;
    }

    @Override
    public Serializable execute(JobContext context) throws JobException {

        s_log.info("in execute(" + context + ")");

        MemoryUsageUtil.logMemoryUsage("==Begin Batch Download Job");

        String batchDefnName = (String) context.get(MessageAdministration.BATCH_DEFINITION_PARAM.getUnTranslatedText());

        BatchUploadDefinition batchDefn = null;

        // Every definition is loaded and compared by exact name, and the first match wins; a null
        // or unmatched name leaves batchDefn null, so the job fails with a not-found message.
        for (BatchUploadDefinition aBatchDefn : BatchUploadDefinition.select().execute()) {
            if (aBatchDefn.getDefinitionName().equals(batchDefnName)) {
                batchDefn = aBatchDefn;
                break;
            }
        }

        if (batchDefn == null) {
            throw new JobException(MessageAdministration.BATCH_DEFINITION_NOT_FOUND.args(batchDefnName));
        }

        String format = (String) context.get(Message.FORMAT);
        // Any format value that matches none of the branches below, null included, keeps CSV.
        FileType type = FileType.CSV; // default to this

        if (ObjectUtil.equals(format, MessageAdministration.TAB_DELIMITED.getUnTranslatedText())) {
            type = FileType.TAB_DELIMITED;
        } else if (ObjectUtil.equals(format, MessageAdministration.PIPE_DELIMITED.getUnTranslatedText())) {
            type = FileType.PIPE_DELIMITED;
        } else if (ObjectUtil.equals(format, MessageAdministration.SEMICOLON_DELIMITED.getUnTranslatedText())) {
            type = FileType.SEMICOLON_DELIMITED;
        } else if (ObjectUtil.equals(format, MessageAdministration.FIXED_WIDTH.getUnTranslatedText())) {
            type = FileType.FIXED_WIDTH;
        } else if (ObjectUtil.equals(format, FileType.EXCEL.name())) {
            type = FileType.EXCEL;
        }

        // The start time is taken before the table is built, so the elapsed time in the returned
        // message covers the query, the processing and the file writing.
        long t0 = System.currentTimeMillis();
        BaseTable table = createTable(batchDefn, context);
        // This stays -1 only if processing fails, and every failure there throws, so the returned
        // message always holds the real count.
        int numRows = -1;
        String fileNameExtension = null;

        try {
            // execute batch process to fully populate the result rows
            BatchProcessor processor = batchDefn.getProcessor();
            DownloadData data = processor.download(batchDefn, table);
            // The subclass hook runs before the rows are counted, so the reported count reflects
            // the customized data.
            data = performCustomization(data);
            numRows = data.size();

            DownloadHandler handler = DownloadManager.getInstance().getHandler(type);

            fileNameExtension = handler.getFileNameExtension();

            // export the data through the handler
            handler.download(table.getBaseDownloadFilename(), data);
        } catch (DownloadException e) {
            throw new JobException(e);
        } catch (RMException e) {
            throw new JobException(e);
        }

        // Determine the filename and stream it to disk.

        Command[] commands = Application.getInstance().getCommands();

        // Exactly one command is required. A single command of any other type fails at once, and a
        // null array or any other count falls through to the exception at the end.
        if (commands != null && commands.length == 1) {
            if (!(commands[0] instanceof DownloadFileCommand)) {
                throw new JobException(MessageReport.UNEXPECTED_DOWNLOAD_FILE_COMMAND_FOUND.args(commands[0]));
            }

            DownloadFileCommand downloadFileCmd = (DownloadFileCommand) commands[0];
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;

            try {
                DownloadProvider provider = downloadFileCmd.getProvider();
                File tmpDir = SystemProperties.TEMP_DIRECTORY;
                // Each run gets its own subdirectory named from the current millis followed by the
                // thread id, so millis 1700000000000 and thread 42 give "170000000000042".
                // deleteOnExit removes it only if it is empty at exit.
                tmpDir = new File(tmpDir, "" + System.currentTimeMillis() + Thread.currentThread().getId());
                tmpDir.mkdirs();
                tmpDir.deleteOnExit();

                // build up a filename
                StringBuffer sb = new StringBuffer();
                // The name is the definition name, an underscore, the formatted current date and
                // the handler's extension, joined without any other separator.
                sb.append(batchDefn.getDefinitionName());
                sb.append("_");
                sb.append(DateUtil.formatDate(new Date(), true, false, true));
                sb.append(fileNameExtension);
                String fileName = sb.toString();

                // remove troublesome characters
                fileName = StringUtil.replace(fileName, " ", "_");
                // Spaces, commas, slashes, backslashes and hyphens become underscores, and colons
                // are dropped, so "Orders Feed/EU" becomes "Orders_Feed_EU".
                fileName = StringUtil.replace(fileName, ",", "_");
                fileName = StringUtil.replace(fileName, "/", "_");
                fileName = StringUtil.replace(fileName, "\\", "_");
                fileName = StringUtil.replace(fileName, "-", "_");
                fileName = StringUtil.replace(fileName, ":", "");

                File attachment = new File(tmpDir, fileName);

                fos = new FileOutputStream(attachment);
                bos = new BufferedOutputStream(fos);

                // The flush pushes all buffered bytes into the file before it is converted or
                // attached.
                provider.writeFile(bos);
                bos.flush();

                File fixedWidthAttachment = new File(fileName);

                // For fixed width, the written file is converted to a .txt file in the same
                // directory, and that file is attached and its name reported. Otherwise the
                // written file itself is attached.
                if (type.equals(FileType.FIXED_WIDTH)) {
                    fixedWidthAttachment = processFile(attachment, batchDefn);
                    context.getJob().attachFile(fixedWidthAttachment);
                    fileName = fixedWidthAttachment.getName();
                } else {
                    context.getJob().attachFile(attachment);
                }

                // the directory where the job's attachment is stored
                String downloadPath = AttachmentUtil.getActualAttachmentDirectory(context.getJob());

                // set the job output parameters
                context.set(MessageAdministration.BATCH_DOWNLOAD_PATH_PARAM.getUnTranslatedText(), downloadPath);
                // The path and file name are stored under the untranslated texts of the two
                // output-parameter messages that getOutputParameters declares.
                context.set(MessageAdministration.BATCH_DOWNLOAD_FILENAME_PARAM.getUnTranslatedText(), fileName);

                // clean up some files and directories
                attachment.delete();
                // File.delete on a directory succeeds only when it is empty, so this leaves the
                // directory in place if any file remains in it.
                tmpDir.delete();

                // track elapsed time and generate return message
                long t1 = System.currentTimeMillis();
                // For example, 250 rows written to "X.csv" in 1200 ms give "Generated 250-row feed
                // 'X.csv' to '<path>' in 1200ms".
                return "Generated " + numRows + "-row feed '" + fileName + "' to '" + downloadPath + "' in " + (t1 - t0) + "ms";
            } catch (FileNotFoundException e) {
                throw new JobException(e);
            } catch (IOException e) {
                throw new JobException(e);
            } catch (RMException e) {
                throw new JobException(e);
            } catch (Exception e) {
                // Any other failure, including the plain Exception processFile can throw, is
                // wrapped so the job reports a JobException.
                throw new JobException(e);
            } finally {
                // The finally block also clears the Application's commands, so this run's command
                // is not counted when a later run checks for exactly one command.
                MemoryUsageUtil.logMemoryUsage("==End Batch Download Job");

                // Close errors are ignored so that the command clearing below still runs.
                if (bos != null) {
                    try {
                        bos.flush();
                        bos.close();
                    } catch (Throwable t) {
                        // nothing more we can do
                    }
                }

                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (Throwable t) {
                        // nothing more we can do
                    }
                }

                // remove the commands from the app
                Application.getInstance().clearCommands();
            }
        }

        // This is reached only when commands is null or its length is not 1. The cast passes the
        // array's elements as the message arguments.
        throw new JobException(MessageReport.DID_NOT_FIND_DOWNLOAD_FILE_COMMAND_AS_EXPECTED.args((Object[]) commands));
    }

    /**
     * Allow sub-classes to perform customization of the download data prior to
     * download. This can be used for such purposes as changing any of the data,
     * adding columns, etc.
     */
    protected DownloadData performCustomization(DownloadData data) {
        // By default the data is returned unchanged.
        return data;
    }

    /**
     * Create the table needed for download.
     */
    private BaseTable createTable(BatchUploadDefinition batchDefn, JobContext context) throws JobException {
        // The definition's object class name selects the business object type whose default table
        // and row-level security query drive the download.
        BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) MetadataManager.getInstance().getType(batchDefn.getObjectClassName());
        BaseTable table = bod.createDefaultTable();
        table.setPageSize(1);
        // The query starts from row-level security and then the subclass hook, and the expression
        // is ANDed onto the result, so the parameter can only narrow the rows.
        ObjectQuery<? extends Persistent> query = bod.getRowLevelSecurity();
        query = customizedQuery(query);
        Expression downloadRLS = null;

        // now get the download parameter for downloading only certain data
        String expressionXML = (String) context.get(Message.EXPRESSION);

        try {
            // If the expression cannot be parsed, the job fails rather than download all rows the
            // security query allows.
            downloadRLS = Expression.fromXML(bod, expressionXML);
        } catch (InvalidExpressionException e) {
            throw new JobException(e);
        }

        // When parsing yields no expression, the query is left as it is.
        if (downloadRLS != null) {
            query = query.and(downloadRLS);
        }

        // The flag is applied only when the property is present; otherwise the query keeps its own
        // logical-delete setting.
        if (context.getProperty(MessageAdministration.SHOW_LOGICAL_DELETES.getUnTranslatedText()) != null) {
            boolean logicalDelete = context.getBoolean(MessageAdministration.SHOW_LOGICAL_DELETES.getUnTranslatedText());
            query.setShowLogicalDeletes(logicalDelete);
        }

        // The same query becomes the table's row-level security and drives its search, which loads
        // the rows that the processor downloads.
        table.setRowLevelSecurity(query);
        table.search(query);

        return table;
    }

    /**
     * Method which enables sub-classes to customize the RLS (row level
     * security) query for this job. This can be used for such features as
     * downloading only certain data.
     *
     * @param query the default query
     * @return a query which is potentially adjusted from the original
     */
    protected ObjectQuery<? extends Persistent> customizedQuery(ObjectQuery<? extends Persistent> query) {
        // By default the query is returned unchanged.
        return query;
    }

    @Override
    public void abort() {
    }

    @Override
    public int getPercentComplete() {
        // No progress is reported.
        return -1;
    }

    @Override
    public boolean isAbortable() {
        // The job cannot be aborted, which matches the empty abort method.
        return false;
    }

    @Override
    public JobForm getForm() {
        return new BatchDownloadRecurringJobForm();
    }

    @Override
    public boolean notifySubscribers() {
        return true;
    }

    @Override
    public JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException {
        // Use the same parameters
        return ((JobData) previouslyExecutedJob.getJobData()).getParameters();
    }

    @Override
    public JobOutputParameter[] getOutputParameters() {
        // These declare the two outputs that execute sets, the download directory and the file
        // name, under the same messages.
        JobOutputParameter[] outputParameters = new JobOutputParameter[2];
        outputParameters[0] = new JobOutputParameter(MessageAdministration.BATCH_DOWNLOAD_PATH_PARAM, MessageAdministration.BATCH_DOWNLOAD_PATH_PARAM_DESCRIPTION, 0);
        outputParameters[1] = new JobOutputParameter(MessageAdministration.BATCH_DOWNLOAD_FILENAME_PARAM, MessageAdministration.BATCH_DOWNLOAD_FILENAME_PARAM_DESCRIPTION, 0);
        return outputParameters;
    }

    /**
     * Process the CSV file to generate a fixed width file
     *
     * @param file      the csv file
     * @param batchDefn the batch defn object
     * @return a fixed width txt file
     * @throws Exception if an error occurs
     */
    private File processFile(File file, BatchUploadDefinition batchDefn) throws Exception {
        File writeFile = null;

        // get a CSV iterator for the file
        CsvIterator iterator = new CsvIterator(file, false);
        // Widths are indexed by column position minus one, so positions must be 1-based and no
        // greater than the column count. A column with no width set gets 20, and an index with no
        // column definition stays 0, which turns every value in that column into an empty string.
        int columnCount = batchDefn.getColumnDefinitionCount();
        int columnWidth[] = new int[columnCount];

        for (BatchUploadColumnDefinition colDefn : batchDefn.getColumnDefinitions()) {
            if (colDefn.getColumnWidth() != null) {
                columnWidth[colDefn.getColumnPosition() - 1] = colDefn.getColumnWidth();
            } else {
                columnWidth[colDefn.getColumnPosition() - 1] = 20;
            }
        }

        String fileName = file.getName();
        // The name is cut at its first dot and given ".txt", so "a_b.csv" becomes "a_b.txt" and
        // "a.b.csv" becomes "a.txt"; a name with no dot makes substring throw.
        fileName = fileName.substring(0, fileName.indexOf("."));
        fileName = fileName + ".txt";

        writeFile = new File(file.getParent(), fileName);

        // remove file if file already exist
        if (writeFile.isFile()) {
            writeFile.delete();
            writeFile = new File(file.getParent(), fileName);
        }

        writeFile.createNewFile();

        FileOutputStream fos = new FileOutputStream(writeFile);
        PrintWriter pw = new PrintWriter(fos);

        int rowNum = 0;

        while (iterator.hasNext()) {
            FileRow row = iterator.next();
            s_log.debug("processing row num" + rowNum + " row " + row);

            // A null row returned as the second row fails the conversion with this message.
            if (row == null && rowNum == 1) {
                throw new Exception("File does not have a valid row");
            }

            StringBuffer writeRow = new StringBuffer();

            for (int i = 0; i < columnCount; i++) {
                // Each of the definition's columns is cut or padded to its width with trailing
                // spaces, and each line ends with CRLF.
                writeRow.append(pad((String) row.getValue(i), columnWidth[i], " ", false));
            }

            pw.print(writeRow.toString());
            pw.print("\r\n");
            rowNum++;
        }

        // Closing the PrintWriter flushes the text into the file before the stream is closed and
        // the file is returned for attaching.
        pw.close();
        fos.close();

        return writeFile;
    }

    /**
     * Pad or truncate the given value to the expected width.
     *
     * @param value         the value to pad
     * @param expectedWidth the expected width
     * @param padStr        the padding string value
     * @param leftPad       boolean value indicating to pad left or right
     * @return the value padded as per length
     */
    private String pad(String value, int expectedWidth, String padStr, boolean leftPad) {
        // A null value is treated as empty, so it becomes all padding.
        if (value == null) value = "";

        int widthDifference = expectedWidth - value.length();

        // A value longer than the width is cut, so "abcdef" at width 4 becomes "abcd".
        if (widthDifference < 0) {
            value = value.substring(0, expectedWidth);
        }

        // padStr is added until the difference is no longer positive, so "abc" at width 5 becomes
        // "abc  ". A longer padStr can overshoot the width, and an empty one never ends the loop.
        while (widthDifference > 0) {
            if (leftPad) {
                value = padStr + value;
            } else {
                value = value + padStr;
            }

            widthDifference -= padStr.length();
        }

        return value;
    }
}

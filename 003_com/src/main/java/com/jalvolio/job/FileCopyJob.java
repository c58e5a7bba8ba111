package com.jalvolio.job;

import com.jalvolio.app.admin.filecopy.FileCopyJobForm;
import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.app.job.SiteChoices;
import com.jalvolio.app.util.PGPUtil;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.FileInputStreamFactory;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileOutputStreamFactory;
import com.jalvolio.file.TransferMode;
import com.jalvolio.file.WildcardFilenameFilter;
import com.jalvolio.file.home.HomeSiteConnection;
import com.jalvolio.file.site.Site;
import com.jalvolio.file.site.SiteConnection;
import com.jalvolio.file.site.SiteConnectionException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageJob;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StreamUtil;
import com.jalvolio.util.StringUtil;
import com.jalvolio.util.Utility;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Job designed to copy files from one site to another. The source files may be
 * given as a comma-separated list of names, each of which may contain
 * wildcards.
 */
public class FileCopyJob implements IJob {
	private static final Logger s_log = Logger.getLogger(FileCopyJob.class
			.getName());
	private boolean _abortRequested = false;
	private boolean _notifySubscribers = false;

	/**
	 * Returns the i18n "description" of this job.
	 * 
	 * @see com.jalvolio.job.IJob#getDescription()
	 */
	public Message getDescription() {
		return MessageJob.FILE_COPY_JOB_DESCRIPTION;
	}

	/**
	 * Returns the i18n "name" of this job. This is the "default" name of any
	 * job that executes this job implementation.
	 * 
	 * @see com.jalvolio.job.IJob#getName()
	 */
	public Message getName() {
		return MessageJob.FILE_COPY_JOB_NAME;
	}

	/**
	 * Returns the parameters for this job.
	 * 
	 * @see com.jalvolio.job.IJob#getParameters()
	 */
	public JobParameter[] getParameters() {
		JobParameter[] parameters = new JobParameter[14];
		parameters[0] = new JobParameter(MessageJob.FROM_SITE,
				MessageJob.FROM_SITE_DESCRIPTION, JobDefinitionParameter.DATA_TYPE_STRING, true);
		parameters[0].setChoices(new SiteChoices());
		parameters[1] = new JobParameter(MessageJob.FROM_DIR,
				MessageJob.DIRECTORY_FROM_WHICH_FILE_SHOULD_BE_COPIED,
				JobDefinitionParameter.DATA_TYPE_STRING, false);
		parameters[2] = new JobParameter(MessageJob.FROM_FILES,
				MessageJob.FROM_FILES_DESCRIPTION, JobDefinitionParameter.DATA_TYPE_STRING, true);
		parameters[3] = new JobParameter(MessageJob.TRANSFER_MODE,
				MessageJob.TRANSFER_MODE_DESCRIPTION, JobDefinitionParameter.DATA_TYPE_STRING,
				true);
		parameters[3].addChoice(new JobParameterChoice("ascii", new Message(
				"Ascii")));
		parameters[3].addChoice(new JobParameterChoice("auto", new Message(
				"Auto")));
		parameters[3].addChoice(new JobParameterChoice("binary", new Message(
				"Binary")));
		parameters[3].setDefault("binary");
		parameters[4] = new JobParameter(MessageJob.TO_SITE,
				MessageJob.TO_SITE_DESCRIPTION, JobDefinitionParameter.DATA_TYPE_STRING, true);
		parameters[4].setChoices(new SiteChoices());
		parameters[5] = new JobParameter(MessageJob.TO_DIR,
				MessageJob.DIRECTORY_TO_WHICH_FILE_SHOULD_BE_COPIED,
				JobDefinitionParameter.DATA_TYPE_STRING, true);
		parameters[6] = new JobParameter(MessageJob.TO_FILES,
				MessageJob.NAME_OF_FILE_AFTER_COPYING, JobDefinitionParameter.DATA_TYPE_STRING,
				false);
		parameters[7] = new JobParameter(MessageJob.DELETE_FROM_FILES,
				MessageJob.DELETE_FROM_FILES_AFTER_COPYING,
				JobDefinitionParameter.DATA_TYPE_BOOLEAN, true);
		parameters[8] = new JobParameter(
				MessageJob.IS_PGP_ENCRYPTION_DECRYPTION_REQUIRED,
				MessageJob.DO_YOU_WANT_PGP_ENCRYPT_DECRYPT,
				JobDefinitionParameter.DATA_TYPE_BOOLEAN, false);
		parameters[9] = new JobParameter(MessageJob.DECRYPT_ENCRYPT,
				MessageJob.DECRYPT_ENCRYPT, JobDefinitionParameter.DATA_TYPE_STRING, false);
		parameters[9].addChoice(new JobParameterChoice(MessageJob.PGP_DECRYPT
				.toString(), MessageJob.PGP_DECRYPT));
		parameters[9].addChoice(new JobParameterChoice(MessageJob.PGP_ENCRYPT
				.toString(), MessageJob.PGP_ENCRYPT));
		parameters[10] = new JobParameter(MessageJob.PGP_PASSWORD,
				MessageJob.PGP_PASSWORD, JobDefinitionParameter.DATA_TYPE_PASSWORD, false);
		parameters[11] = new JobParameter(MessageJob.PGPPASSPHRASE,
				MessageJob.PGPPASSPHRASE, JobDefinitionParameter.DATA_TYPE_PASSWORD, false);
		parameters[12] = new JobParameter(MessageJob.ADD_EXTENSION,
				MessageJob.ADD_EXTENSION_TO_FILE_AFTER_DECRYPTION,
				JobDefinitionParameter.DATA_TYPE_STRING, false);
		parameters[13] = new JobParameter(
				MessageJob.PGP_DECRYPT_ENCRYPT_OPTIONS,
				MessageJob.PGP_DECRYPT_ENCRYPT_OPTIONS, JobDefinitionParameter.DATA_TYPE_STRING,
				false);
		return parameters;
	}

	/**
	 * Returns -1 since we won't be calculating percent complete.
	 * 
	 * @see com.jalvolio.job.IJob#getPercentComplete()
	 */
	public int getPercentComplete() {
		return -1;
	}

	/**
	 * Returns whether or not this job can be aborted. We currently don't
	 * support that.
	 */
	public boolean isAbortable() {
		return false;
	}

	/**
	 * Returns whether subscribers of this job should be notified. This becomes
	 * true once at least one file has been copied.
	 */
	public boolean notifySubscribers() {
		return _notifySubscribers;
	}

	/** {@inheritDoc} */
	public boolean shouldSaveAfterCompletion() {
		return true;
	}

	/**
	 * Request this job be aborted.
	 */
	public void abort() {
		_abortRequested = true;
	}

	/**
	 * Perform the actual executing of this job. Returns a description of the
	 * files that were copied.
	 * 
	 * @see com.jalvolio.job.IJob#execute(com.jalvolio.job.JobContext)
	 */
	public Serializable execute(JobContext context) throws JobException {
		String fromSiteName = Utility.cleanString(context
				.get(MessageJob.FROM_SITE));
		String fromDirName = Utility.cleanString(context
				.get(MessageJob.FROM_DIR));
		String fromFiles = Utility.cleanString(context
				.get(MessageJob.FROM_FILES));
		String transferMode = Utility.cleanString(context
				.get(MessageJob.TRANSFER_MODE));
		String toSiteName = Utility.cleanString(context
				.get(MessageJob.TO_SITE));
		String toDirName = Utility.cleanString(context
				.get(MessageJob.TO_DIR));
		boolean isDeleteAfterTransfering = context
				.getBoolean(MessageJob.DELETE_FROM_FILES.getUnTranslatedText());
		String pgpDecryptOrEncrypt = Utility.cleanString(context
				.get(MessageJob.DECRYPT_ENCRYPT));
		String pgpPassword = Utility.cleanString(context
				.get(MessageJob.PGP_PASSWORD));
		String pgpPassPhrase = Utility.cleanString(context
				.get(MessageJob.PGPPASSPHRASE));
		String extensionAfterDecryption = Utility.cleanString(context
				.get(MessageJob.ADD_EXTENSION));
		String pgpEncryptOrDecryptOptions = Utility
				.cleanString(context
						.get(MessageJob.PGP_DECRYPT_ENCRYPT_OPTIONS));
		String pgpEncryptDecryptRequiredControl = Utility
				.cleanString(context
						.get(MessageJob.IS_PGP_ENCRYPTION_DECRYPTION_REQUIRED));
		boolean isPGPEncryptDecryptRequired = false;
		// Any non-empty value other than "false" (case-insensitive) turns PGP handling on. In that
		// case the encrypt/decrypt choice must be set, or the equalsIgnoreCase call below throws a
		// NullPointerException.
		if (pgpEncryptDecryptRequiredControl != null
				&& !pgpEncryptDecryptRequiredControl.isEmpty()
				&& !pgpEncryptDecryptRequiredControl
						.equalsIgnoreCase(Boolean.FALSE.toString())) {
			isPGPEncryptDecryptRequired = true;
		} else {
			isPGPEncryptDecryptRequired = false;
		}
		String aaId = context.getApplicationAccountId();
		if (aaId == null) {
			throw new JobException(new Message(
					"Missing application account parameter!"));
		}
		String auId = context.getJob().getCreatedBy().getId();
		if (fromSiteName == null || fromSiteName.length() == 0) {
			throw new JobException(MessageJob.MISSING_PARAMETER
					.args(MessageJob.FROM_SITE));
		}
		// A blank source directory means the site root; a blank target directory is rejected just
		// below, which makes the root fallback at 273 unreachable.
		if ((fromDirName != null) && (fromDirName.trim().length() > 0)) {
			fromDirName = resolveRuntimeParameters(fromDirName);
		} else {
			fromDirName = null;
		}
		if (fromFiles == null || fromFiles.length() == 0) {
			throw new JobException(MessageJob.MISSING_PARAMETER
					.args(MessageJob.FROM_FILES));
		}
		// An unrecognised mode value also falls back to AUTO.
		TransferMode mode = TransferMode.AUTO;
		if ((transferMode == null) || (transferMode.length() == 0)) {
			transferMode = "auto";
		}
		if (transferMode.equalsIgnoreCase("ascii")) {
			mode = TransferMode.ASCII;
		} else if (transferMode.equalsIgnoreCase("binary")) {
			mode = TransferMode.BINARY;
		}
		if (toSiteName == null || toSiteName.length() == 0) {
			throw new JobException(MessageJob.MISSING_PARAMETER
					.args(MessageJob.TO_SITE));
		}
		if (toDirName == null || toDirName.length() == 0) {
			throw new JobException(MessageJob.MISSING_PARAMETER
					.args(MessageJob.TO_DIR));
		}
		toDirName = resolveRuntimeParameters(toDirName);

		Site fromSite = null;
		SiteConnection fromSiteCon = null;
		java.io.File fromDir = null;
		try {
			fromSite = getSite(aaId, fromSiteName);
			fromSiteCon = fromSite.createConnection();
			if (fromDirName == null) {
				fromDir = fromSiteCon.getRoot();
			} else {
				fromDir = fromSiteCon.getFile(fromDirName);
			}
		} catch (SiteConnectionException exception) {
			throw new JobException(exception);
		}

		Site toSite = null;
		SiteConnection toSiteCon = null;
		File toDir = null;
		try {
			toSite = getSite(aaId, toSiteName);
			toSiteCon = toSite.createConnection();
			if (toDirName == null || toDirName.trim().length() <= 0) {
				toDir = toSiteCon.getRoot();
			} else {
				toDir = toSiteCon.getFile(toDirName);
			}
		} catch (SiteConnectionException exception) {
			throw new JobException(exception);
		}

		// If the directory doesn't exist, create it
		if (!toDir.exists()) {
			toDir.mkdirs();
		}

		// Might be comma-separated list, split up and copy each one separately
		StringTokenizer tokenizer = new StringTokenizer(fromFiles, ",");
		int numFiles = 0;
		StringBuffer output = new StringBuffer();
		while (tokenizer.hasMoreTokens()) {
			String fileName = tokenizer.nextToken();
			File[] files = getFiles(fromDir, fileName.trim());
			for (java.io.File fromFile : files) {
				// The target name is reread for every file, because a blank value is replaced
				// below by the current file's own name.
				String toFileName = Utility.cleanString(context
						.get(MessageJob.TO_FILES));
				// Any name containing ".997" anywhere, in any case, is skipped. It is not counted
				// in numFiles and is never deleted.
				if (fromFile.getName().toLowerCase().contains(".997")) {
					output.append("\n\n\nSkipping copying of \""
							+ fromFile.getName()
							+ "\" because it is a .997 file and is not recommended to be copied.");
				} else {
					if (_abortRequested) {
						throw new JobException(Message.STOP_REQUESTED_BY_USER);
					}
					try {
						// Encrypt the source file first and copy the
						// resulting .gpg file instead
						if (isPGPEncryptDecryptRequired
								&& pgpDecryptOrEncrypt
										.equalsIgnoreCase(MessageJob.PGP_ENCRYPT
												.toString())) {

							// The encrypted output is looked for in the source directory parameter
							// resolved as the home site resolves it (relative to the application
							// home), not under fromDir; this assumes the source site is the home
							// site. A null fromDirName gives the application home itself.
							String actualDirectoryPath = FileManager.resolve(fromDirName)
									.getPath();
							String fullName = actualDirectoryPath
									+ java.io.File.separator
									+ fromFile.getName();
							// The constructed path is checked before PGP reads or writes it.
							new HomeSiteConnection().validateFilePath(fullName);
							// Encryption leaves fullName + ".gpg" beside the source (a file already
							// ending in .gpg is moved to the archive folder instead), and that file
							// replaces fromFile for tracking, copying and the optional delete.
							File gpgFile = encryptFile(fromFile, fullName, pgpPassword,
									pgpPassPhrase, pgpEncryptOrDecryptOptions);
							fromFile = gpgFile;

						}

						recordTrackingStart(context, fromSite, fromDir,
								fromFile);

						long start = System.currentTimeMillis();
						// If a fixed target name is given and several files match, each copy is
						// written to that same name.
						if ((toFileName == null) || (toFileName.length() == 0)) {
							toFileName = fromFile.getName();
						}

						File toFile = copyFile(fromFile, toSiteCon, toDir,
								mode, toFileName);
						long end = System.currentTimeMillis();
						recordTrackingEnd(context, auId, fromSite, fromDir,
								fromFile, toSite, toDir, toFile);
						numFiles++;

						// This is additional decrypt code for PGP
						if (isPGPEncryptDecryptRequired
								&& pgpDecryptOrEncrypt
										.equalsIgnoreCase(MessageJob.PGP_DECRYPT
												.toString())) {
							// As with encryption, the copied file is looked for in the resolved
							// target directory text, resolved as the home site resolves it.
							String actualDirectoryPath = FileManager.resolve(toDirName)
									.getPath();
							String fullName = actualDirectoryPath
									+ java.io.File.separator + toFile.getName();
							new HomeSiteConnection()
									.validateFilePath(fullName);
							File dir = new File(actualDirectoryPath);
							// listFiles returns null if the path is not a readable directory, and
							// that would fail at the length log below.
							File[] files1 = dir.listFiles();
							s_log.info("There are " + files1.length
									+ " objects in this directory");
							for (int i = 0; i < files1.length; i++) {
								File file = files1[i];
								s_log.info("File length = " + file.length()
										+ " for File Name " + file.getName());

								if (file.length() > 0 && !file.isDirectory()
										&& file.getName().equals(toFile.getName())) {
									decryptFiles(toFile.getName(), fullName,
											pgpPassPhrase,
											extensionAfterDecryption,
											pgpEncryptOrDecryptOptions);
									// The directory is listed again after decryption so the new
									// "<name>.<extension>" output can be found.
									File[] decFiles = dir.listFiles();
									for (int j = 0; j < decFiles.length; j++) {
										File decFile = decFiles[j];
										if (decFile.getName().equals(
												toFile.getName() + "."
														+ extensionAfterDecryption)) {
											// Delete the decrypted file if it
											// is empty
											if (decFile.length() == 0
													&& decFile.isFile()) {
												decFile.delete();
												if (isDeleteAfterTransfering) {
													// This removes the source
													// file
													toFile.delete();
												}
												s_log.error(MessageJob.DECRYTED_FILE_DELETED
														.args(toFile
																.getName(),
																extensionAfterDecryption)
														.getUnTranslatedText());
												throw new JobException(
														MessageJob.DECRYTED_FILE_DELETED
																.args(toFile
																		.getName(),
																		extensionAfterDecryption));
											}
											// Only the first decrypted file that matches is
											// examined.
											break;
										}
									}
								} else if (file.length() == 0
										&& !file.isDirectory() && file.getName().equals(toFile.getName())) {
									// Delete the file to be decrypted if it
									// is empty
									toFile.delete();
									s_log.error(MessageJob.FILE_FOR_DECRYPTION_IS_EMPTY_AND_IS_DELETED
											.getUnTranslatedText());
									throw new JobException(
											MessageJob.FILE_FOR_DECRYPTION_IS_EMPTY_AND_IS_DELETED);
								}
							}
						}

						// End of tweak for PGP

						if (output.length() > 0) {
							output.append("\n\n");
						}
						output.append(numFiles);
						output.append(". Copied/downloaded \"");
						output.append(fromFile.getName());
						output.append("\" (");
						output.append(toFile.length());
						output.append(" bytes) from site \"");
						output.append(fromSite);
						output.append("\" from directory \"");
						output.append(StringUtil.replace(fromDir
								.getAbsolutePath(), "\\", "/"));
						output.append("\" to site \"");
						output.append(toSite);
						output.append("\" to directory \"");
						output.append(StringUtil.replace(toDir
								.getAbsolutePath(), "\\", "/"));
						output.append("\" in ");
						// Integer division, so copies shorter than one second report 0 seconds.
						output.append((end - start) / 1000);
						output.append(" seconds.");

						// We deleted the file, log that we did
						if (isDeleteAfterTransfering) {
							fromFile.delete();
							recordTrackingFileDeleted(context, fromSite,
									fromDir, fromFile);
						}
					} catch (RMException exception) {
						throw new JobException(exception);
					}
					// Abort is checked both before and after each file. Even so, a file that has
					// already been copied is left in place when the job stops.
					if (_abortRequested) {
						// Punt
						throw new JobException(Message.STOP_REQUESTED_BY_USER);
					}
				}
			}
		}
		// Let caller know about number of files copied
		context.set(MessageJob.NUM_FILES_COPIED.getUnTranslatedText(), numFiles);
		if (numFiles == 0) {
			return "No files found on site \"" + fromSite + "\" in directory \""
					+ fromDir + "\" matching \"" + fromFiles + "\".";
		}
		_notifySubscribers = true;
		return output.toString();
	}

	private static String resolveRuntimeParameters(String dir)
			throws JobException {
		// Only "@today" and "@today[format]" are recognised; a directory with no "@" is returned
		// unchanged.
		int index = dir.indexOf("@");
		if (index != -1) {
			if (dir.substring(index).startsWith("@today")) {
				if (dir.substring(index).startsWith("@today[")) {
					int index2 = dir.indexOf("]", index);
					if (index2 == -1) {
						throw new JobException(
								Message.IS_NOT_A_VALID_RUNTIME_PARAMETER
										.args(dir));
					}
					// We know the @today[ part is 7 characters
					String format = dir.substring(index + 7, index2);
					SimpleDateFormat sdf = new SimpleDateFormat(format);
					String dateString = sdf.format(new Date());
					dir = dir.substring(0, index) + dateString
							+ dir.substring(index2 + 1);
				} else {
					String format = "yyyy-MM-dd";
					SimpleDateFormat sdf = new SimpleDateFormat(format);
					String dateString = sdf.format(new Date());
					// Six characters is the length of "@today", so plain "@today" becomes the date
					// as yyyy-MM-dd and the text after it is kept.
					dir = dir.substring(0, index) + dateString
							+ dir.substring(index + 6);
				}
				// Recursion resolves every later "@" in turn; any "@" that is not followed by
				// "@today" ends the recursion with an exception.
				return resolveRuntimeParameters(dir);
			}
			throw new JobException(
					MessageJob.UNRECOGNIZED_RUNTIME_PARAMETER_FOUND_IN_DIRECTORY
							.args(dir));
		}
		return dir;
	}

	/**
	 * Record that we're about to perform a copy/download operation.
	 * 
	 * @param context
	 *            The context that is executing this job.
	 * @param fromSite
	 *            The site being copied from.
	 * @param fromDir
	 *            The directory being copied from.
	 * @param fromFile
	 *            The file being copied from.
	 */
	private void recordTrackingStart(JobContext context, Site fromSite,
			File fromDir, File fromFile) {
		StringBuffer comment = new StringBuffer();
		comment.append("Begin copy/download \"");
		comment.append(fromFile.getName());
		comment.append("\" (");
		comment.append(fromFile.length());
		comment.append(" bytes) from site \"");
		comment.append(fromSite);
		comment.append("\" from directory \"");
		comment.append(fromDir);
		comment.append("\".");
		FieldTracking tracking = FieldTracking.createTrackingForComment(context
				.getJob(), new Message(comment.toString()));
		try {
			tracking.commit();
		} catch (PersistenceException e) {
			s_log.error(e);
		}
	}

	/**
	 * Record that we completed a copy/download operation.
	 * 
	 * @param context
	 *            The context that is executing this job.
	 * @param auId
	 *            The ID of the application user that is executing this job.
	 * @param fromSite
	 *            The site being copied from.
	 * @param fromDir
	 *            The directory being copied from.
	 * @param fromFile
	 *            The file being copied from.
	 * @param toSite
	 *            The site being copied to.
	 * @param toDir
	 *            The directory being copied to.
	 * @param toFile
	 *            The file being copied to.
	 */
	private void recordTrackingEnd(JobContext context, String auId,
			Site fromSite, File fromDir, File fromFile, Site toSite,
			File toDir, File toFile) {
		StringBuffer comment = new StringBuffer();
		comment.append("Copied/downloaded \"");
		comment.append(fromFile.getName());
		comment.append("\" and copied to site \"");
		comment.append(toSite);
		comment.append("\" to directory \"");
		comment.append(toDir);
		comment.append("\" (");
		comment.append(toFile.length());
		comment.append(" bytes).");
		FieldTracking tracking = FieldTracking.createTrackingForComment(context
				.getJob(), new Message(comment.toString()));
		try {
			tracking.commit();
		} catch (PersistenceException e) {
			s_log.error(e);
		}

		/*
		 * This is little bit of a kludge. Here we determine if the toSite is a
		 * published home site. If it is, we take the toDir/toFile and record it
		 * in the PUBLISHED_FILE table. We also take the fromDir/fromFile and
		 * update the PUBLISHED_FILE_ID column in the corresponding row of the
		 * INVOICE_FILE table.
		 */
		if (toSite.isPublishedHome()) {
			// Determine who the application account is
			String siteName = toSite.getName();
			if (!siteName.startsWith("Published RMSHome for ")) {
				throw new RMRuntimeException(
						"Expecting site name to start with 'Published RMSHome for ': "
								+ siteName);
			}
			// 22 is the length of the prefix "Published RMSHome for ", so what remains is the
			// account name; the check just above guarantees the prefix is present.
			String customerName = siteName.substring(22);
			ApplicationAccount customer = ApplicationAccount
					.getApplicationAccountByName(customerName);
			if (customer == null) {
				throw new RMRuntimeException(
						"Could not find application account '" + customerName
								+ "'!");
			}
			String aaId = customer.getId();

			// Strip everything up to and including the /published base path,
			// then strip the directory segment that follows it
			String toDirectoryName = StringUtil.replace(
					toDir.getAbsolutePath(), "\\", "/");
			int index = toDirectoryName.indexOf("/published");
			if (index == -1) {
				throw new RMRuntimeException(
						"Expecting toDir to be located within published directory!  "
								+ toDir);
			}
			toDirectoryName = toDirectoryName.substring(index);
			// 10 is the length of "/published"; for "/x/published/acme/inv" this leaves
			// "/acme/inv", and the next steps drop the "/acme" segment to store "/inv".
			toDirectoryName = toDirectoryName.substring(10);
			// The search starts at 1 to skip the leading '/', so it finds the end of the first
			// segment after the published base; a path with only one segment there is rejected.
			index = toDirectoryName.indexOf("/", 1);
			if (index == -1) {
				throw new RMRuntimeException(
						"Expecting to find a 2nd '/': " + toDirectoryName);
			}
			toDirectoryName = toDirectoryName.substring(index);

			// See if the PUBLISHED_FILE entry already exists
			long publishedFileId = 0;
			ResultSet existing = JDBCUtil
					.executeQuery("SELECT PUBLISHED_FILE_ID FROM PUBLISHED_FILE"
							+ " WHERE AA_ID = '"
							+ escapeSql(aaId)
							+ "' AND DIRECTORY = '"
							+ escapeSql(toDirectoryName)
							+ "' AND NAME = '" + escapeSql(toFile.getName()) + "'");
			// One row per (account, directory, name): a recopy refreshes size, creator and date
			// and resets the status to published rather than inserting a duplicate.
			if (existing.getRowCount() > 0) {
				// Just update existing row
				publishedFileId = existing.getRow(0).getLong(0);
				JDBCUtil
						.executeUpdate("UPDATE PUBLISHED_FILE SET CREATION_DATE = "
								+ DatabaseDialect.getDialect().getSysdate()
								+ ", CREATED_BY = '"
								+ escapeSql(auId)
								+ "', "
								+ "FILE_SIZE = "
								+ toFile.length()
								+ ", STATUS = 'published', STATUS_DESCRIPTION = NULL, "
								+ "STATUS_DATE = NULL "
								+ "WHERE PUBLISHED_FILE_ID = "
								+ publishedFileId);
			} else {
				// Create a new row
				publishedFileId = SequenceManager.getInstance()
						.getNextSequence("PUBLISHED_FILE_SEQ");
				JDBCUtil
						.executeInsert("INSERT INTO PUBLISHED_FILE (PUBLISHED_FILE_ID, AA_ID, CREATED_BY, CREATION_DATE, DIRECTORY, FILE_SIZE, NAME, STATUS, STATUS_DATE, STATUS_DESCRIPTION) VALUES ("
								+ publishedFileId
								+ ", '"
								+ escapeSql(aaId)
								+ "', '"
								+ escapeSql(auId)
								+ "', "
								+ DatabaseDialect.getDialect().getSysdate()
								+ ", "
								+ "'"
								+ escapeSql(toDirectoryName)
								+ "', "
								+ toFile.length()
								+ ", '"
								+ escapeSql(toFile.getName())
								+ "', "
								+ "'published', NULL, NULL)");
			}

			// Only when copying from a home site is the invoice row linked to the published file;
			// active rows (RECORD_STATE = 0) with the same directory and name all receive the id.
			if (fromSite.isHome()) {
				// Keep only the portion of the path starting at /data
				String fromDirectoryName = StringUtil.replace(fromDir
						.getAbsolutePath(), "\\", "/");
				index = fromDirectoryName.indexOf("/data");
				// The result of indexOf is used without a -1 check, so a home-site source path
				// must contain "/data" for substring to succeed.
				fromDirectoryName = fromDirectoryName.substring(index);
				int numRowsUpdated = JDBCUtil
						.executeUpdate("UPDATE INVOICE_FILE SET PUBLISHED_FILE_ID = "
								+ publishedFileId
								+ " WHERE AA_ID = '"
								+ escapeSql(aaId)
								+ "' AND "
								+ "DIRECTORY = '"
								+ escapeSql(fromDirectoryName)
								+ "' "
								+ "AND NAME = '"
								+ escapeSql(fromFile.getName())
								+ "' AND RECORD_STATE = 0");
				s_log.debug("Updated " + numRowsUpdated
						+ " matching rows in INVOICE_FILE (" + aaId + ", "
						+ fromDirectoryName + ", " + fromFile.getName() + ")");
			}
		}
	}

	/**
	 * Escapes single quotes so the value can be used inside a quoted SQL
	 * string literal.
	 */
	private static String escapeSql(String value) {
		// Null stays null; callers here always pass values that end up inside quotes.
		if (value == null) {
			return null;
		}
		return StringUtil.replace(value, "'", "''");
	}

	/**
	 * Record that we deleted a file.
	 * 
	 * @param context
	 *            The context that is executing this job.
	 * @param fromSite
	 *            The site being copied from.
	 * @param fromDir
	 *            The directory being copied from.
	 * @param fromFile
	 *            The file being copied from.
	 */
	private void recordTrackingFileDeleted(JobContext context, Site fromSite,
			File fromDir, File fromFile) {
		StringBuffer comment = new StringBuffer();
		comment.append("Deleted \"");
		comment.append(fromFile.getName());
		comment.append("\" from site \"");
		comment.append(fromSite);
		comment.append("\" from directory \"");
		comment.append(fromDir);
		comment.append("\".");
		FieldTracking tracking = FieldTracking.createTrackingForComment(context
				.getJob(), new Message(comment.toString()));
		try {
			tracking.commit();
		} catch (PersistenceException e) {
			s_log.error(e);
		}
	}

	/**
	 * Returns an array of the files within fromDir that match the given
	 * fileName. The file name may have wildcard characters within it, such as
	 * "HPM*.TXT".
	 * 
	 * @param fromDir
	 *            The directory the file(s) are located within.
	 * @param fileName
	 *            The filename to match against, possibly containing
	 *            wildcards.
	 * @return An array of File objects representing each matching file, never
	 *         null.
	 */
	private File[] getFiles(File fromDir, String fileName) {
		WildcardFilenameFilter filter = new WildcardFilenameFilter(fileName);
		// listFiles returns null when fromDir is not a readable directory; that is treated as no
		// matches rather than an error.
		File[] files = fromDir.listFiles(filter);
		if (files == null) {
			files = new File[0];
		}
		return files;
	}

	/**
	 * Returns the site with the given name within the given customer.
	 * 
	 * @param customerId
	 *            The customer ID.
	 * @param siteName
	 *            The site name.
	 * @return The site, never null.
	 * @throws JobException
	 *             If no such site exists.
	 */
	private Site getSite(String customerId, String siteName)
			throws JobException {
		ObjectList sites = Site.select().where(
				Site.applicationAccount().id().isEqualTo(customerId).and(
						Site.NAME.isEqualTo(siteName))).execute();
		if (sites.isEmpty()) {
			throw new JobException(
					MessageJob.COULDNT_LOCATE_SITE_WITHIN_APPLICATION_ACCOUNT
							.args(siteName, customerId));
		}
		// If several sites share the name within the account, the first returned is used.
		return (Site) sites.get(0);
	}

	/**
	 * Copies the given file into the given dir of the given site connection.
	 * The database is not modified.
	 * 
	 * @param f
	 *            The file to copy.
	 * @param toSite
	 *            The connection to the site to copy the file to.
	 * @param toDir
	 *            The dir to copy the file into.
	 * @param mode
	 *            The transfer mode.
	 * @param toFileName
	 *            The name of the copied file.
	 * @return The new File object that was created.
	 * @throws RMException
	 *             if there was a problem performing the copy.
	 */
	private static File copyFile(File f, SiteConnection toSite, File toDir,
			TransferMode mode, String toFileName) throws RMException {
		// Both streams are handed to StreamUtil.copy; this method does not close them itself.
		InputStream is = FileInputStreamFactory.getInstance().getInputStream(f,
				mode);
		// The false argument is passed through to createFile unchanged.
		File toFile = toSite.createFile(toDir, toFileName, false);
		OutputStream os = FileOutputStreamFactory.getInstance().getOutputStream(
				toFile, mode);
		StreamUtil.copy(is, os);
		return toFile;
	}

	/**
	 * Returns the parameters that this job generates.
	 * 
	 * @see com.jalvolio.job.IJob#getOutputParameters()
	 */
	public JobOutputParameter[] getOutputParameters() {
		JobOutputParameter[] outputParameters = new JobOutputParameter[1];
		outputParameters[0] = new JobOutputParameter(
				MessageJob.NUM_FILES_COPIED, new Message("Number of files copied"),
				1);
		return outputParameters;
	}

	/** {@inheritDoc} */
	public JobForm getForm() {
		return new FileCopyJobForm();
	}

	/**
	 * Implementation of IJob.getParametersForRestart(). Returns the parameters
	 * as stored in the JobData.
	 */
	public JobParameters getParametersForRestart(Job previouslyExecutedJob)
			throws RMException {
		// Run again with the same parameters as previous run
		return ((JobData) previouslyExecutedJob.getJobData()).getParameters();
	}

	/**
	 * Decrypts the given file using pgp.
	 * 
	 * @param remoteFileName
	 * @throws JobException
	 */
	private void decryptFiles(String remoteFileName, String fullName,
			String gpgpass, String extension, String decryptOptions)
			throws JobException {
		s_log.debug("In decryptFiles... ");
		s_log.info("Decrypting file :: " + remoteFileName);
		PGPUtil pgp = new PGPUtil();
		try {
			s_log.info("GPG " + fullName + " ext "
					+ extension + " decryptOptions " + decryptOptions);
			// The decrypted output name is built by PGPUtil from fullName and the extension; the
			// caller looks for "<name>.<extension>".
			pgp.decrypt(fullName, gpgpass, extension, decryptOptions);
		} catch (RMException e) {
			s_log.error(e);
			throw new JobException(e);
		}
	}

	/**
	 * Encrypts the given file using pgp. Files already ending in .gpg are
	 * moved into the archive subdirectory instead.
	 * 
	 * @return the file to copy: the archived file, or else fullName + ".gpg"
	 */
	private File encryptFile(File fromFile, String fullName, String gpgpass,
			String passphrase, String encryptOptions) throws JobException {
		// Directories are passed over with no error, and no .gpg file is produced for them.
		if (!fromFile.isDirectory()) {
			// A file already ending in .gpg is not encrypted again but moved to "archive" under
			// its own directory, and copied from there.
			if (fromFile.getName().endsWith(".gpg")) {
				File archiveFile = new File(fromFile.getParent()
						+ java.io.File.separator + "archive"
						+ java.io.File.separator + fromFile.getName());
				s_log.debug(" Archive Dir " + archiveFile.getName());
				archiveFile.getParentFile().mkdirs();
				if (!fromFile.renameTo(archiveFile)) {
					throw new JobException(new Message("Could not move \""
							+ fromFile + "\" to \"" + archiveFile + "\"."));
				}
				return archiveFile;

			} else {
				PGPUtil pgp = new PGPUtil();
				try {
					s_log.info("calling to encrypt file" + fullName);
					pgp.encrypt(fullName, gpgpass, passphrase, encryptOptions);

				} catch (RMException e) {
					s_log.error(e);
					throw new JobException(e);
				}
			}
		}
		return new File(fullName + ".gpg");
	}
}

/*
 * Holds job-related texts (labels, parameter descriptions, status and log lines) as public static
 * final Message constants, each built from its English source text, so the class is only a holder
 * of constants. Texts with {0} or {1} carry numbered slots for values supplied where the message
 * is used. ResourceBundleUtil reads every field declared as Message through reflection whenever
 * this class is among those returned by Message.getMessageClasses().
 */
package com.jalvolio.i18n;

public class MessageJob {

  /**
   * Private so no instance can be made; every member is static and is read as MessageJob.NAME.
   */
  private MessageJob() {
  }

  /**
   * STOPPED_LOWER_CASE, COMPLETED_SUCCESSFULLY and FAILED_LOWERCASE hold lower-case words; string
   * comparison is case-sensitive, so when texts are collected these stay apart from any
   * capitalized variant such as "Failed".
   */
  public static final Message STOPPED_LOWER_CASE = new Message("stopped");
  public static final Message ADD_EXTENSION = new Message("Add Extension");
  public static final Message ADD_EXTENSION_TO_FILE_AFTER_DECRYPTION = new Message("Add extension to file after decrypting.");
  public static final Message ASCII = new Message("ASCII");
  public static final Message AUTO = new Message("Auto");
  /**
   * One slot, {0}, for the batch upload; the rest of the sentence is fixed text.
   */
  public static final Message BATCH_UPLOAD_JOB_COMPLETED_SUCCESSFULLY_ON_BATCH_UPLOAD = new Message("Job completed on batch upload : {0}. Please check the batch upload job for more details on success/failure of the uploaded rows.");
  public static final Message BINARY = new Message("Binary");
  public static final Message BUSINESS_PROCESS = new Message("Business Process");
  public static final Message BUSINESS_PROCESS_DESCRIPTION = new Message("The business process to execute.");
  public static final Message BUSINESS_PROCESS_JOB_DESCRIPTION = new Message("Executes the specified business process according to the schedule of your choosing.");
  public static final Message BUSINESS_PROCESS_JOB_NAME = new Message("Business Process Job");
  public static final Message COMPLETED_SUCCESSFULLY = new Message("completed successfully");
  public static final Message COPY_FILE_FROM_ONE_SITE_TO_ANOTHER = new Message("Copies files from one site to another.");
  /**
   * Two slots: {0} is quoted as the site and {1} follows "application account ID", so the values
   * must be passed in that order.
   */
  public static final Message COULDNT_LOCATE_SITE_WITHIN_APPLICATION_ACCOUNT = new Message("Could not locate site \"{0}\" within application account ID {1}!");
  public static final Message DECRYPT_ENCRYPT = new Message("Decrypt/Encrypt");
  /**
   * {0} and {1} are joined by a literal dot, so the values "report" and "csv" give "Decrypted
   * file: report.csv is empty and has been deleted".
   */
  public static final Message DECRYTED_FILE_DELETED = new Message("Decrypted file: {0}.{1} is empty and has been deleted");
  public static final Message DELETE_FROM_FILES = new Message("Delete After Copying");
  public static final Message DELETE_FROM_FILES_AFTER_COPYING = new Message("Delete \"transferred files\" after transferring?");
  /**
   * The escaped quotes become part of the stored text, so the quote marks around From Directory
   * and File Repository Home appear in the collected string.
   */
  public static final Message DIRECTORY_FROM_WHICH_FILE_SHOULD_BE_COPIED = new Message("The \"From Directory\" can be a directory relative to \"File Repository Home\" or the directory in the destination Site where the files are copied to, if not provided it will take the Root directory");
  public static final Message DIRECTORY_TO_WHICH_FILE_SHOULD_BE_COPIED = new Message("The \"To Directory\" can be a directory relative to \"File Repository Home\" or the directory in the destination Site where the files are copied to.");
  public static final Message DO_YOU_WANT_PGP_ENCRYPT_DECRYPT = new Message("Do you want PGP Encrypt/Decrypt?");
  public static final Message FAILED_LOWERCASE = new Message("failed");
  /**
   * Same text as COPY_FILE_FROM_ONE_SITE_TO_ANOTHER; when both are gathered into a set of strings
   * they become one entry.
   */
  public static final Message FILE_COPY_JOB_DESCRIPTION = new Message("Copies files from one site to another.");
  public static final Message FILE_COPY_JOB_NAME = new Message("File Copy Job");
  public static final Message FILE_FOR_DECRYPTION_IS_EMPTY_AND_IS_DELETED = new Message("File for decryption is empty and has been deleted");
  public static final Message FROM_DIR = new Message("From Directory");
  public static final Message FROM_FILES = new Message("From Files");
  /**
   * Differs from THE_COMMA_DEMITED_LIST_OF_FILES_TO_BE_COPIED only in "wildcards" versus
   * "Wildcards"; because comparison is case-sensitive, both survive as separate strings when
   * collected.
   */
  public static final Message FROM_FILES_DESCRIPTION = new Message("The comma-delimited list of files that should be copied (wildcards may be used).");
  public static final Message FROM_SITE = new Message("From Site");
  public static final Message FROM_SITE_DESCRIPTION = new Message("The site from which the files should be copied.");
  /**
   * {0} receives the result of the GPG command.
   */
  public static final Message GPG_COMMAND_FAILED_WITH_RESULT = new Message("GPG Command failed with result {0}");
  public static final Message GPG_ENCRYPTION_DECRYPTION = new Message("GPG Encryption/Decryption");
  public static final Message GPG_EXECUTABLE_PATH = new Message("GPG Executable Path");
  public static final Message IS_PGP_ENCRYPTION_DECRYPTION_REQUIRED = new Message("Is PGP Encryption/Decryption required?");
  /**
   * {0} is the elapsed time; the unit "ms" is fixed text, so the value passed has to be in
   * milliseconds.
   */
  public static final Message JOB_COMPLETED_IN_MS = new Message("Job completed in: {0} ms");
  public static final Message JOB_DID_NOT_RETURN_ANY_RESULTS = new Message("Job did not return any results.");
  public static final Message JOB_PURGER_SYSTEM_JOB = new Message("Job Purger System Job");
  public static final Message MEMORY_USAGE_MONITOR = new Message("Memory Usage Monitor");
  public static final Message MEMORY_USAGE_MONITOR_DESCRIPTION = new Message("Monitors memory usage and sends notification if memory is used greater than the specified threshold.");
  public static final Message MISSING_APPLICATION_ACCOUNT = new Message("Missing application account parameter!");
  /**
   * {0} names the parameter that is missing.
   */
  public static final Message MISSING_PARAMETER = new Message("Missing parameter: {0}");
  public static final Message NAME_OF_FILE_AFTER_COPYING = new Message("Name of file after copying.");
  /**
   * This and the following business-process tracking messages each take one count in {0}.
   */
  public static final Message NUMBER_OF_BUSINESS_PROCESSES_FAILED_TO_CLEAN_UP_TRACKING_DATA = new Message("Number of business processes failed to clean up tracking data: {0}");
  public static final Message NUMBER_OF_BUSINESS_PROCESSES_IGNORED_TO_CLEAN_UP_TRACKING_DATA = new Message("Number of business processes ignored to clean up tracking data: {0}");
  public static final Message NUMBER_OF_BUSINESS_PROCESSES_UPDATED_WITH_TRACKING_DATA_CLEANED_UP_SUCCESSFULLY = new Message("Number of business processes updated with tracking data cleaned up successfully: {0}");
  /**
   * The slot comes first, so the text starts with the number, for example "12 jobs deleted."
   */
  public static final Message NUMBER_OF_JOBS_DELETED = new Message("{0} jobs deleted.");
  public static final Message NUMBER_OF_RECORDS_CLEANED_UP_SUCCESSFULLY_FROM_BUSINESS_PROCESSES_TRACKING_TABLE = new Message("Number of records cleaned up successfully from business processes tracking table: {0}");
  public static final Message NUMBER_OF_JOBS_UPDATED_WITH_USER = new Message("Number of jobs updated with user successfully: {0}");
  public static final Message NUM_FILES_COPIED = new Message("Number of files copied");
  public static final Message PATH_TO_GPG_EXECUTABLE_FOR_PGP_ENCRYPTION_DECRYPTION = new Message("Path to the GPG Executable for PGP Encryption/Decryption");
  public static final Message PGP_DECRYPT = new Message("PGP Decrypt");
  public static final Message PGP_DECRYPT_ENCRYPT_OPTIONS = new Message("PGP Decrypt/Encrypt Additional Options");
  /**
   * PGP_PASSWORD and PGPPASSPHRASE hold different texts ("PGP password" and "PGP Passphrase") and
   * so are collected as separate entries.
   */
  public static final Message PGP_PASSWORD = new Message("PGP password");
  public static final Message PGP_ENCRYPT = new Message("PGP Encrypt");
  public static final Message PGPPASSPHRASE = new Message("PGP Passphrase");
  public static final Message PURGE_JOBS_FOR_SPECIFIED_NUMBER_OF_DAYS = new Message("Purge Jobs for specified number of days.");
  public static final Message THE_COMMA_DEMITED_LIST_OF_FILES_TO_BE_COPIED = new Message("The comma-delimited list of files that should be copied (Wildcards may be used).");
  public static final Message THE_SITE_FROM_WHICH_FILE_SHOULD_BE_COPIED = new Message("The site from which the files should be copied.");
  public static final Message THE_SITE_TO_WHICH_FILE_SHOULD_BE_COPIED = new Message("The site to which the files should be copied.");
  public static final Message THE_TRANSFER_MODE_USED_FOR_FTP = new Message("The transfer mode to use (used for ftp transfers).");
  public static final Message TO_DIR = new Message("To Directory");
  public static final Message TO_FILES = new Message("To Files");
  public static final Message TO_SITE = new Message("To Site");
  /**
   * Same text as THE_SITE_TO_WHICH_FILE_SHOULD_BE_COPIED, as FROM_SITE_DESCRIPTION and
   * TRANSFER_MODE_DESCRIPTION match their THE_ counterparts; each such pair yields one collected
   * string.
   */
  public static final Message TO_SITE_DESCRIPTION = new Message("The site to which the files should be copied.");
  public static final Message TRANSFER_MODE = new Message("Transfer Mode");
  public static final Message TRANSFER_MODE_DESCRIPTION = new Message("The transfer mode to use (used for ftp transfers).");
  /**
   * {0} receives the directory in which the parameter was found.
   */
  public static final Message UNRECOGNIZED_RUNTIME_PARAMETER_FOUND_IN_DIRECTORY = new Message("Unrecognized runtime parameter found in directory: {0}");
  public static final Message UPDATES_USER_ON_SYSTEM_TABLES = new Message("Updates User on System tables");
  public static final Message UPDATES_USER_ON_SYSTEM_TABLES_DESCRIPTION = new Message("Updates User on System table: Job");
  /**
   * {0} is the elapsed time in milliseconds.
   */
  public static final Message USER_UPDATED_ON_JOBS_IN_TIME = new Message("User updated on jobs in: {0} ms");
}

/*
 * Builds the relative repository paths used for attachments; FileManager resolves them against the
 * repository home. A saved object's files go in a fixed directory derived from its definition ref
 * and identifier, so the same object always maps to the same place. Temporary directories get a
 * random UUID, so each call yields a fresh path that the caller must keep.
 * cleanupAllAttachmentsTempDir removes the whole temporary tree at once.
 */
package com.jalvolio.file;

import com.jalvolio.exception.RMException;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import java.io.File;
import java.io.Serializable;
import java.util.UUID;

/**
 * Where attachments live in the file repository: "attachments/&lt;business object ref&gt;/&lt;id&gt;"
 * for the files of a saved object, and "attachments/tmp/&lt;unique name&gt;" while files are
 * uploaded or edited.
 */
public class AttachmentUtil
{
    private static final Logger s_log = Logger.getLogger(AttachmentUtil.class.getName());

    public static final String ATTACHMENTS_DIRECTORY = "attachments";
    public static final String TEMP_DIRECTORY = "tmp";

    private AttachmentUtil()
    {
    }

    /**
     * @return the repository directory of the object's attachments
     * @throws RMException if the object has no identifier yet
     */
    public static String getActualAttachmentDirectory(Persistent object) throws RMException
    {
        Serializable id = object.getIdentifier();
        if (id == null) {
            // A null identifier would produce a path ending in "null", so unsaved objects are
            // rejected instead.
            throw new RMException("Attachments need a saved object: " + object.getDefinition().getRef() + " has no id yet");
        }
        return getActualAttachmentDirectory(object.getDefinition(), id);
    }

    public static String getActualAttachmentDirectory(BusinessObjectDefinition<? extends Persistent> bod, Object id)
    {
        // Example on a "/" separator: ref "Invoice" and id 42 give "attachments/Invoice/42", a
        // path relative to the repository home.
        return ATTACHMENTS_DIRECTORY + File.separator + bod.getRef() + File.separator + id;
    }

    /**
     * @return the same directory as getActualAttachmentDirectory
     */
    public static String getAttachmentDirectoryName(Persistent object) throws RMException
    {
        return getActualAttachmentDirectory(object);
    }

    /**
     * @return a new temporary directory in which the object's attachments are edited
     */
    public static String getTempAttachmentDirectory(Persistent object)
    {
        Serializable id = object.getIdentifier();
        // Example: an unsaved Invoice gives "attachments/tmp/Invoice_new_" followed by a random
        // UUID. Because of the UUID, two calls for the same object never return the same
        // directory.
        return getTempDirectory() + File.separator + object.getDefinition().getRef() + "_" + (id == null ? "new" : id) + "_"
            + UUID.randomUUID().toString();
    }

    /**
     * @return a new temporary directory for an upload
     */
    public static String getTempFileUploadDirectory()
    {
        return getTempDirectory() + File.separator + UUID.randomUUID().toString();
    }

    private static String getTempDirectory()
    {
        return ATTACHMENTS_DIRECTORY + File.separator + TEMP_DIRECTORY;
    }

    /**
     * Removes every temporary attachment directory (run at start-up).
     */
    public static void cleanupAllAttachmentsTempDir()
    {
        try {
            // Deletes every temporary directory under "attachments/tmp" at once; a failure is only
            // logged, so the caller continues.
            FileManager.deleteDirectory(getTempDirectory());
        } catch (FileException e) {
            s_log.error("Unable to remove the temporary attachment directories", e);
        }
    }
}

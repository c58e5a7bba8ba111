/*
 * Persistent record describing a stored file: its folder path, name, title, size, status, owning
 * account and creation and modification audit fields. Each getter and setter goes through the
 * inherited getValue and setValue, keyed by an Attribute constant looked up by name from the
 * type's metadata definition. The static select methods and findByKey build queries against that
 * same definition. createMetadata fills a new instance from a File or FileInfo, and delete removes
 * the persistent record first and then the stored file, using the saved path and name.
 */
package com.jalvolio.file;

import com.jalvolio.file.attributes.FileMetadataAttributes;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.dialog.ErrorDialog;

import java.io.File;
import java.util.Date;
import java.util.List;

public class FileMetadata extends Persistent {
    /**
     * Static initializers run in textual order, so this must stay above every getAttribute
     * constant below, SIZE and STATUS included; moving it lower would leave DEFINITION null when
     * those lines run.
     */
    public static final BusinessObjectDefinition<FileMetadata> DEFINITION = (BusinessObjectDefinition<FileMetadata>) MetadataManager.getInstance().getType(FileMetadata.class.getName());
    /**
     * Shared helper behind the static createdBy, modifiedBy and ownerAccount methods, which return
     * attribute navigators for the related user and account types.
     */
    private static final FileMetadataAttributes ATTRIBUTES = new FileMetadataAttributes();

    public static final Attribute ID = FileMetadata.DEFINITION.getAttribute("id");
    public static final Attribute CREATED_BY = FileMetadata.DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = FileMetadata.DEFINITION.getAttribute("creationDate");
    public static final Attribute DESCRIPTION = FileMetadata.DEFINITION.getAttribute("description");
    public static final Attribute FILE_PATH = FileMetadata.DEFINITION.getAttribute("filePath");
    public static final Attribute MODIFICATION_DATE = FileMetadata.DEFINITION.getAttribute("modificationDate");
    public static final Attribute MODIFIED_BY = FileMetadata.DEFINITION.getAttribute("modifiedBy");
    public static final Attribute NAME = FileMetadata.DEFINITION.getAttribute("name");
    public static final Attribute NOTES = FileMetadata.DEFINITION.getAttribute("notes");
    public static final Attribute OWNER_ACCOUNT = FileMetadata.DEFINITION.getAttribute("ownerAccount");
    public static final Attribute TITLE = FileMetadata.DEFINITION.getAttribute("title");

    /**
     * The key is held in a plain field, unlike the other attributes, which are stored through
     * setValue; findByKey matches against the ID attribute.
     */
    private Long _id;

    /**
     * Not public; createMetadata obtains instances through DEFINITION.newInstance instead.
     */
    protected FileMetadata() {
    }

    public Long getId() {
        return this._id;
    }

    public void setId(Long id) {
        this._id = id;
    }

    public ApplicationUser getCreatedBy() {
        // The false flag is passed the same way by every accessor in this class.
        return (ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(ApplicationUser createdBy) {
        setValue(CREATED_BY, createdBy, false);
    }

    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date creationDate) {
        setValue(CREATION_DATE, creationDate, false);
    }

    public String getDescription() {
        return (String) getValue(DESCRIPTION, false);
    }

    public void setDescription(String description) {
        setValue(DESCRIPTION, description, false);
    }

    public String getFilePath() {
        return (String) getValue(FILE_PATH, false);
    }

    public void setFilePath(String filePath) {
        setValue(FILE_PATH, filePath, false);
    }

    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date modificationDate) {
        setValue(MODIFICATION_DATE, modificationDate, false);
    }

    public ApplicationUser getModifiedBy() {
        return (ApplicationUser) getValue(MODIFIED_BY, false);
    }

    public void setModifiedBy(ApplicationUser modifiedBy) {
        setValue(MODIFIED_BY, modifiedBy, false);
    }

    public String getName() {
        return (String) getValue(NAME, false);
    }

    public void setName(String name) {
        setValue(NAME, name, false);
    }

    public String getNotes() {
        return (String) getValue(NOTES, false);
    }

    public void setNotes(String notes) {
        setValue(NOTES, notes, false);
    }

    public ApplicationAccount getOwnerAccount() {
        return (ApplicationAccount) getValue(OWNER_ACCOUNT, false);
    }

    public void setOwnerAccount(ApplicationAccount ownerAccount) {
        setValue(OWNER_ACCOUNT, ownerAccount, false);
    }

    public String getTitle() {
        return (String) getValue(TITLE, false);
    }

    public void setTitle(String title) {
        setValue(TITLE, title, false);
    }

    /**
     * Static entry points for building expressions on the related ApplicationUser and
     * ApplicationAccount attributes, delegated to the shared ATTRIBUTES instance.
     */
    public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    public static ApplicationUserAttributes modifiedBy() {
        return ATTRIBUTES.modifiedBy();
    }

    public static ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }

    // -------------------
    // Static Factory Methods
    // -------------------

    /**
     * Create an ObjectQuery for persistent instances of this type or
     * one of its subtypes.
     *
     * @return the newly created ObjectQuery instance
     */
    public static ObjectQuery<FileMetadata> select() {
        // The query covers this type and its subtypes; no filter is applied until the caller adds
        // one with where.
        return new ObjectQuery<FileMetadata>(DEFINITION);
    }

    /**
     * Create an AttributeQuery for persistent instances of this type or
     * one of its subtypes.
     *
     * @param attribute the attribute to select data for
     * @return the newly created AttributeQuery instance
     */
    public static AttributeQuery select(Attribute attribute) {
        // Selects the values of a single attribute rather than whole FileMetadata objects.
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Select a persistent instance of this type with a specified primary
     * key.
     *
     * @param primaryKeyValue the value to search for
     * @return the object as an instance of this type or one of its subtypes
     * @throws NoSuchObjectException if the object cannot be found
     */
    public static FileMetadata findByKey(Long primaryKeyValue) throws NoSuchObjectException {
        // Construct a query object to execute the search
        ObjectQuery<FileMetadata> request = new ObjectQuery<FileMetadata>(DEFINITION);

        // Specify we want to search for a particular value of the key
        Expression expression = ID.isEqualTo(primaryKeyValue);

        // Specify we want to see logically removed objects
        request.setShowLogicalDeletes(true);

        // Submit the request
        List objects = request.where(expression).execute();
        // If we did't find the object, throw an exception
        if (objects.size() == 0) {
            // Logically deleted rows are included in the search, so this is thrown only when no
            // row at all has the key; a key that matches more than one row raises a
            // RuntimeException instead of returning the first.
            throw new NoSuchObjectException(
                    FileMetadata.class, "[" + primaryKeyValue + "]");
        } else if (objects.size() > 1) {
            // Multiple objects with the same primary key value
            // This shouldn't ever happen
            throw new RuntimeException(
                    "More than one com.jalvolio.file.FileMetadata found with key [" +
                    primaryKeyValue + "]!");

        }

        // Return the object instance
        return (FileMetadata) objects.get(0);
    }

    /**
     * Both equals and hashCode delegate to Persistent, which keeps them consistent with each
     * other.
     */
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    /**
     * The display text is just the file name, so it is null when no name has been set.
     */
    public String toDisplay() {
        return this.getName();
    }

    /**
     * Attached information kept only in this object, not written through setValue like the
     * persistent attributes.
     */
    private FileInfo _info;

    /**
     * Declared after DEFINITION, so the lookup sees an initialized definition.
     */
    public static final Attribute SIZE = DEFINITION.getAttribute("size");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");

    public Long getSize() {
        return (Long) this.getValue(SIZE, false);
    }

    public void setSize(Long size) {
        this.setValue(SIZE, size, false);
    }

    public String getStatus() {
        return (String) this.getValue(STATUS, false);
    }

    public void setStatus(String status) {
        this.setValue(STATUS, status, false);
    }

    public void setInfo(FileInfo info) {
        this._info = info;
    }

    public FileInfo getInfo() {
        return this._info;
    }

    /**
     * Convenience overload that wraps the File in a FileInfo and reuses the FileInfo version.
     */
    public static FileMetadata createMetadata(String folderPath, File file) {
        FileInfo fileInfo = new FileInfo(file);
        return FileMetadata.createMetadata(folderPath, fileInfo);
    }

    public static FileMetadata createMetadata(String folderPath, FileInfo fileInfo) {
        // Only the path, name, size and status are filled; the audit, owner, title and description
        // fields are left unset for the caller.
        FileMetadata metadata = FileMetadata.DEFINITION.newInstance();
        metadata.setFilePath(folderPath);
        metadata.setName(fileInfo.getName());
        // Every record made here starts with the fixed status "Uploaded".
        metadata.setStatus("Uploaded");
        metadata.setSize(fileInfo.getSize());

        return metadata;
    }
    /**
     * The persistent record is removed before the file, so a failure in super.delete leaves the
     * file untouched.
     */
    @Override
    public void delete() throws PersistenceException {
        super.delete();
        try {
            // The file is located by the stored folder path and name, so both must still be set at
            // this point.
            FileManager.deleteFile(getFilePath(), getName());
        } catch (FileException e) {
            // A file-removal failure is shown in an error dialog rather than thrown, so the caller
            // sees delete succeed once the record is gone.
            new ErrorDialog(e).setVisible(true);
        }
    }
}

package com.ibm.melnenix.ssm.service.v10_0_2_7.attachment;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.AttachmentCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.AttachmentConverter;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.ConverterFactory;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Attachment;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.AttachmentDescriptor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.AttachmentKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.BusinessObjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.AttachmentResults;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileMetadata;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.FormManager;
import com.jalvolio.ui.file.EditFileMetadataAction;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;

public class AttachmentProcessor extends WebServiceProcessor
{   
    /**
     * Used to set hard limit on size of file that can be uploaded to the server
     * 
     */
    private static final int a_maximumFileByteCount = (int)java.lang.Math.pow(2, 27); // 128M

    public AttachmentProcessor() throws RMException
    {
        super(FileMetadata.DEFINITION);
    }

    protected class AttachmentServiceForm extends WebServiceFormProcessor<FileMetadata>
    {
        protected AttachmentServiceForm()
        {
            super(FileMetadata.DEFINITION);
        }
    }

    @Override
    protected WebServiceFormProcessor getWebServiceFormProcessor()
    {
        // Created once on first use and then cached.
        if (_wsFromProcessor == null)
            _wsFromProcessor = new AttachmentServiceForm();
        return _wsFromProcessor;
    }
    
    /**
     * Missing fields are collected and thrown together, so the caller sees every one at once. This
     * must come before the business object is dereferenced, which would otherwise fail on a null
     * key. Returns the resolved business object.
     */
    private Persistent validate(AttachmentKey attachment, boolean isAdd) throws RMException
    {
        List<Message> requiredFieldErrors = new ArrayList<Message>();

        if (attachment.getBusinessObject() == null)
            requiredFieldErrors.add(MessageWS.MISSING_REQUIRED_FIELD.args(new Object[]{"businessObject"}));
        
        // Add requires a name; the other operations accept either an internal id or a name.
        if (isAdd)
        {
            // on add name is a required field
            if (StringUtil.isEmptyString(attachment.getName()))
                requiredFieldErrors.add(MessageWS.MISSING_REQUIRED_FIELD.args(new Object[]{FileMetadata.NAME.getName()}));
        }
        else
        {
            // on read/replace either objectId or name is required
            if (StringUtil.isEmptyString(attachment.getName()) && attachment.getInternalId() == null)
                requiredFieldErrors.add(MessageWS.ID_OR_NAME_IS_REQUIRED.args(new Object[]{FileMetadata.NAME.getName()}));
        }
        
        if (requiredFieldErrors.size() > 0)
            throw new RMException(requiredFieldErrors);
        
        // check if business object supports attachments
        if (!attachment.getBusinessObject().supportsAttachments())
            throw new RMException(MessageWS.BUSINESS_OBJECT_DOES_NOT_SUPPORT_ATTACHMENTS);
        
        // make sure business object exists and user has permission to access it
        Persistent bo = attachment.getBusinessObject().resolve(true);
        // Every operation, reads included, goes through the edit-permission check.
        authorized(bo);

        // validate optional fields
        if (attachment instanceof Attachment)
            validate(((Attachment)attachment).getAttachmentData());

        return bo;
    }

    /**
     * A null handler or a handler with no stream counts as an empty file; an IOException from
     * opening the stream is wrapped.
     */
    private void validate(DataHandler handler) throws RMException
    {
        try
        {
            if (handler == null || handler.getInputStream() == null)
                throw new RMException(MessageWS.ATTACHMENT_FILE_IS_EMPTY);
        }
        catch (IOException exception)
        {
            throw new RMException(exception);
        }       
    }
    
    private static boolean isPlainFileName(String name)
    {
        // A name passes only if it is non-null, is not "." or "..", and File.getName() returns it
        // unchanged, so it holds no directory part; "a/b.txt" yields "b.txt" and is rejected.
        return name != null && !".".equals(name) && !"..".equals(name) && new File(name).getName().equals(name);
    }

    private void validate(FileMetadata fmd) throws ValidationException
    {
        if (StringUtil.isEmptyString(fmd.getName()))
            throw new ValidationException(MessageWS.MISSING_REQUIRED_FIELD.args(new Object[]{FileMetadata.NAME.getName()}));
    }

    
    /**
     * Make sure attachments are enabled and user is allowed to modify them
     * 
     * @throws RMException if user does not have permission to modify attachments
     */
    private void authorized(Persistent bo) throws RMException
    {
        // Two gates: the global edit-file-metadata action must be allowed, then the business
        // object's default form must allow attachment editing. A null business object skips the
        // form check.
        EditFileMetadataAction editFileMetadataAction = new EditFileMetadataAction();
        if (!editFileMetadataAction.isAllowed())    
            throw new RMException(MessageWS.ACTION_IS_NOT_ALLOWED);
        
        if (bo != null)
        {
            BaseForm form = FormManager.getFormManager(bo.getDefinition()).createDefaultForm();
            // A missing default form is treated as not allowed.
            if (form != null && form.areAttachmentsEditable())
                return; // all is well
            else
                throw new RMException(MessageWS.ACTION_IS_NOT_ALLOWED);
        }
        
    }


    /**
     * Method used to add file to the repository.
     * 
     * @param attachment the file to be added
     * @throws RMException
     */
    public Long add(Attachment attachment) throws RMException
    {
        // Marks this as a create, so update() records no FieldTracking for the values set while
        // writing the new file.
        setIsCreate(true);
        
        // Validate parameters
        Persistent bo = validate(attachment, true);
        
        // the name must denote a single file inside the attachment directory
        if (!isPlainFileName(attachment.getName()))
            throw new RMException(MessageWS.ACTION_IS_NOT_ALLOWED);
        
        FileMetadata fmd = null;
        // Resolving is expected to fail when no metadata exists for this name; the exception is
        // dropped so fmd stays null and the new-file branch below runs.
        try
        {
            fmd = (FileMetadata)attachment.resolve(false);
        }
        catch (RMException rme)
        {
            // If an exception is thrown here--it's what we want
        }
        
        String actualFileStr = AttachmentUtil.getActualAttachmentDirectory(bo);
        File f = null;
        
        // Metadata can exist without its file. In that case the stale row is deleted and committed
        // so the name can be reused; if the file is present, add refuses to overwrite it.
        if (fmd != null)
        {
            // Metadata exists; the file itself must not
            f = FileManager.getFile(actualFileStr, attachment.getName());
            if (!f.exists())
            {
                // Drop the old value from the database
                fmd.delete(true);
                PersistenceService.getInstance().commit();
            }
            else
                throw new RMException(MessageWS.FILE_ALREADY_EXISTS);
        }
        else
        {
            f = FileManager.getFile(actualFileStr, attachment.getName());
            if (f.exists())
                throw new RMException(MessageWS.FILE_ALREADY_EXISTS);
        }
        

        // Metadata is built for the target path in the actual directory; the file itself is
        // written by writeFile.
        fmd = FileMetadata.createMetadata(actualFileStr, f);

        writeFile(fmd, attachment, bo);

        return fmd.getId();
    }

    /**
     * Method used to replace file in the repository
     * 
     * @param attachment the file to be replaced
     * @throws RMException
     */
    public void replace(Attachment attachment) throws RMException
    {
        // Validate parameters
        Persistent bo = validate(attachment, false);        
        
        FileMetadata fmd = (FileMetadata)attachment.resolve(false);
        File f = FileManager.getFile(fmd.getFilePath(), fmd.getName()); 
        if (!f.exists())
            throw new RMException(MessageWS.FILE_DOES_NOT_EXISTS);

        // The existing file is removed by writeFile only once the new upload has succeeded. The
        // same FileMetadata object is reused and updated in place rather than recreated.
        
        writeFile(fmd, attachment, bo);
    }
    
    /**
     * Write file to the repository
     * @param fmd
     * @param attachment
     * @param bo
     * @throws RMException
     */
    private void writeFile(FileMetadata fmd, Attachment attachment, Persistent bo) throws RMException
    {
        // Order matters: attributes and size are set and the name is validated before attachFile
        // moves the file, and the temp copy is removed only after attachFile has used it.
        String tempFileStr = AttachmentUtil.getTempAttachmentDirectory(bo);
        
        // Write file to temp area
        try
        {
            // The wrapper caps the upload at a_maximumFileByteCount, 2^27 = 134,217,728 bytes.
            // Passing it raises an IOException, rethrown as RMException, so no metadata is updated
            // or attached.
            BoundedInputStreamWrapper is = new BoundedInputStreamWrapper(attachment.getAttachmentData().getInputStream(), a_maximumFileByteCount);
            FileManager.uploadFile(tempFileStr, fmd.getName(), is);
        }
        catch (IOException e)
        {
            throw new RMException(e);
        }

        // Remove existing file, if any, now that the new upload is in the temp area
        if (FileManager.getFile(fmd.getFilePath(), fmd.getName()).exists())
        {
            try
            {
                FileManager.deleteFile(fmd.getFilePath(), fmd.getName());
            }
            catch (FileException fe)
            {
                throw new RMException(MessageWS.EXCEPTION_WHILE_DELETING_DURING_REPLACE, fe);
            }
        }
        // The recorded size is taken from the temp file on disk, not from the request.
        File tempFile = FileManager.getFile(tempFileStr, fmd.getName());      

        // First update the attributes
        update(fmd, attachment, false);
        
        // Update file size
        update(fmd, FileMetadata.SIZE, Long.valueOf(tempFile.length()), false);

        // validate FileMetadata
        validate(fmd);

        // Move file from tmp to actual
        bo.attachFile(tempFile, fmd);

        // Lastly delete temp file
        FileManager.deleteFile(tempFileStr, fmd.getName());
    }

    /**
     * Method used delete file from the repository
     * 
     * @param attachment the key to a file to be deleted
     * @throws RMException
     */
    public void delete(AttachmentKey attachment) throws RMException
    {
        // Validate parameters
        validate(attachment, false);
        
        FileMetadata fmd = (FileMetadata)attachment.resolve(false);
        // Only delete if the file exists
        File f = FileManager.getFile(fmd.getFilePath(), fmd.getName());
        // When the file is missing, neither the file nor the metadata row is removed, and no error
        // is raised.
        if (f.exists())
        {
            // The file goes first, then the row; the commit persists the row deletion.
            FileManager.deleteFile(fmd.getFilePath(), fmd.getName());
            fmd.delete(true);
            PersistenceService.getInstance().commit();
        }
    }
    
    
    /**
     * Method used to get information about attachments associated to a business object.
     * 
     * @param businessObject The key to the business object.
     * @param criteria The criteria to use to get the results.
     * @return The information of all attachments associated to the business object.
     * @throws RMException.
     */
    public AttachmentResults getAttachmentDescriptors(BusinessObjectKey businessObject, Criteria criteria) throws RMException
    {
        validateParameterNotNull(businessObject, new Message("businessObject"));
        AnyResults results = new AttachmentCriteria(criteria, businessObject).find(false);
        return new AttachmentResults(results);
    }

    /**
     * Get the attachment pointed by the provided key.
     * @param attachment The key that identifies the attachment to return.
     * @return The attachment. 
     * @throws RMException
     * @see com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.AttachmentKey AttachmentKey
     * @see com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Attachment Attachment
     */
    public Attachment getAttachment(AttachmentKey attachment) throws RMException
    {
        // Validate parameters
        Persistent bo = validate(attachment, false);
        // Kept so the returned business object is converted to the same key class the caller sent.
        this.setBusinessObjectKey(attachment.getBusinessObject());
        
        // Get FileMetadata object associated to key
        FileMetadata fmd = (FileMetadata)attachment.resolve(false);
        File f = FileManager.getFile(fmd.getFilePath(), fmd.getName()); 
        if (!f.exists())
            throw new RMException(MessageWS.REQUESTED_ATTACHMENT_DOES_NOT_EXIST);
        
        AttachmentConverter converter = new AttachmentConverter();
        // A fresh Attachment replaces the request key so the response carries values from the
        // stored metadata.
        attachment = new Attachment();
        converter.convertFromBusinessObject(fmd, (Attachment)attachment);

        ((Attachment)attachment).setAttachmentData(new DataHandler(new FileDataSource(f)));

        // fill in the business object of the returned attachment
        attachment.setBusinessObject(ConverterFactory.getInstance().convert(bo, true, getBusinessObjectKey().getClass()));
        
        return (Attachment)attachment;
    }
    
    /**
     * Method used to update attachment descriptors.
     * @param attachmentDescriptor The representation of the attachment.
     * @param ignoreNullFileds <code>true</code> if should ignore null fields.
     */
    public void updateAttachmentDescriptor(AttachmentDescriptor attachmentDescriptor, boolean ignoreNullFileds) throws RMException
    {
        // Validate parameters
        validate(attachmentDescriptor, false);
        
        FileMetadata fmd = (FileMetadata)attachmentDescriptor.resolve(false);
        // Saved only when a field changed. The commit always runs, which also persists any
        // tracking records written by update().
        boolean changed = update(fmd, attachmentDescriptor, ignoreNullFileds);
        if (changed)
            PersistenceService.getInstance().saveOrUpdate(fmd);
        
        PersistenceService.getInstance().commit();     
    }

    private boolean update(FileMetadata fmd, AttachmentDescriptor attachmentDescriptor, boolean ignoreNullFileds) throws PersistenceException
    {
        boolean changed = false;
        // The non-short-circuit |= is needed so every field is applied; with || the later fields
        // would be skipped after the first change.
        changed |= this.update(fmd, FileMetadata.NOTES, attachmentDescriptor.getNotes(), ignoreNullFileds);
        changed |= this.update(fmd, FileMetadata.TITLE, attachmentDescriptor.getTitle(), ignoreNullFileds);
        changed |= this.update(fmd, FileMetadata.DESCRIPTION, attachmentDescriptor.getDescription(), ignoreNullFileds);
        return changed;
    }        

    /**
     * @param fmd - persistent object to update
     * @param att - which attribute in the persistent object to update
     * @param val - the new value to update the attribute to
     * @param ignoreNullValue - if true, this function simply returns and does not update the field, allowing persistent object
     *                values to satisfy previously established constraints
     * @return true if the value was changed (some saving must occur), false otherwise
     * @throws PersistenceException
     */
    private boolean update(FileMetadata fmd, Attribute att, Object val, boolean ignoreNullValue) throws PersistenceException
    {
        Object oldVal = fmd.getValue(att);
        // With ignoreNullValue set, a null leaves the field as is. An equal value is neither set
        // nor tracked.
        if ((ignoreNullValue && val == null) || ObjectUtil.equals(oldVal, val))
            return false;
        fmd.setValue(att, val);
        
        // changes made while creating are not tracked
        if (!isCreate())
        {
            // Field changes are tracked only outside a create.
            FieldTracking tracking = FieldTracking.createTrackingForUpdate(fmd, att, oldVal, val, Message.NONE);
            PersistenceService.getInstance().saveOrUpdate(tracking);
        }
        return true;
    }

    /**
     * InputStream wrapper around any other InputStream but with configurable limit in bytes on byte count allowable to stream. Stream
     * will throw an IOException if limit if reached.
     *
     */
    private class BoundedInputStreamWrapper extends InputStream
    {
        private int _limit;
        private InputStream _is;
        private long _count = 0;
        
        /**
         * @param is Internal stream that will be read
         * @param limit Limit in bytes on stream read length
         */
        public BoundedInputStreamWrapper(InputStream is, int limit)
        {
            _is = is;
            _limit = limit;
        }
        
        /**
         * Increment byte count with provided increment
         * @param inc
         * @throws IOException if total byte count of stream exceeds limit
         */
        private void incrementCount(long inc) throws IOException
        {
            // The count is a long because skip() passes a long amount.
            _count += inc;
            // The limit is inclusive: exactly 134,217,728 bytes pass, and one more byte fails.
            if (_count > _limit)
                throw new IOException(MessageWS.ATTACHMENT_EXCEEDS_MAX_SIZE.args(new Object[]{Integer.valueOf(_limit)}).getTranslatedText());
        }
        
        /*
         * (non-Javadoc)
         * @see java.io.InputStream#read()
         */
        @Override
        public int read() throws IOException
        {
            // Single-byte reads are counted before reading, so the byte over the limit is never
            // consumed.
            incrementCount(1);
            return _is.read();
        }

        /* 
         * (non-Javadoc)
         * @see java.io.InputStream#read(byte[], int, int)
         */
        @Override
        public int read(byte[] b, int off, int len) throws IOException
        {
            // Bulk reads are counted after reading, so the chunk that crosses the limit is already
            // in b when the exception is thrown.
            int bytesRead = _is.read(b, off, len);
            incrementCount(bytesRead);    
            return bytesRead;
        }
        
        /*
         * (non-Javadoc)
         * @see java.io.InputStream#close()
         */
        @Override
        public void close() throws IOException
        {
            _is.close();
        }

        /*
         * (non-Javadoc)
         * @see java.io.InputStream#available()
         */
        @Override
        public int available() throws IOException
        {
            return _is.available();
        }

        /*
         * (non-Javadoc)
         * @see java.io.InputStream#skip(long)
         */
        @Override
        public long skip(long n) throws IOException
        {
            incrementCount(n);
            return _is.skip(n);
        }

        /*
         * (non-Javadoc)
         * @see java.io.InputStream#markSupported()
         */
        @Override
        public boolean markSupported()
        {
            return _is.markSupported();
        }

        /*
         * (non-Javadoc)
         * @see java.io.InputStream#mark(int)
         */
        @Override
        public synchronized void mark(int readlimit)
        {
            _is.mark(readlimit);
        }

        /*
         * (non-Javadoc)
         * @see java.io.InputStream#reset()
         */
        @Override
        public synchronized void reset() throws IOException
        {
            _is.reset();
        }

        /*
         * (non-Javadoc)
         * @see java.io.InputStream#read(byte[])
         */
        @Override
        public int read(byte[] b) throws IOException
        {
            int byteCount = _is.read(b);
            incrementCount(byteCount);
            return byteCount;
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString()
        {
            return _is.toString();
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object o)
        {
            return _is.equals(o);
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode()
        {
            return _is.hashCode();
        }
    }
}

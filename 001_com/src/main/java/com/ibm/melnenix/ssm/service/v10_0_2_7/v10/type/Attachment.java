/*
 * Extends the attachment descriptor with the file's binary content, carried as a DataHandler. One
 * constructor fills the descriptor from file metadata and a business object key, converting the
 * file's creator into an ApplicationUser. The content itself is set separately through
 * setAttachmentData. With access type NONE, only annotated getters reach the XML: the content
 * getter here and those inherited.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.ConverterFactory;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.BusinessObjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.file.FileMetadata;

import javax.activation.DataHandler;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * An object that represents an attachment.
 * 
 * Attributes:
 * <p>
 * <dl>
 * <dt>attachmentData</dt>
 * <dd>An object that contains the binary data of the attachment.</dd>
 * <dt>businessObject</dt>
 * </dl>
 * </p>
 */
@XmlAccessorType(XmlAccessType.NONE)
public class Attachment
    extends
    AttachmentDescriptor
{
    @PersistentField(isMapped = false)
    private DataHandler _attachmentData;

    public Attachment()
    {
    }

    /**
     * Throws a NullPointerException if fmd is null. Size, status, title, notes and the content are
     * not copied and stay null.
     */
    public Attachment(
        FileMetadata fmd,
        BusinessObjectKey businessObject)
        throws RMException
    {
        setInternalId(fmd.getId());
        setName(fmd.getName());
        setBusinessObject(businessObject);
        // An ApplicationUser fits the createdBy slot because it extends ApplicationUserKey.
        setCreatedBy(ConverterFactory.getInstance().convert(fmd.getCreatedBy(), true, ApplicationUser.class));
        setCreationDate(fmd.getCreationDate());
        setDescription(fmd.getDescription());
        setModificationDate(fmd.getModificationDate());
    }

    @XmlElement(required = true)
    public DataHandler getAttachmentData()
    {
        return _attachmentData;
    }

    public void setAttachmentData(
        DataHandler attachmentData)
    {
        _attachmentData = attachmentData;
    }
}

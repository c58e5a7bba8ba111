/*
 * Holds an attachment's descriptive metadata on top of its key: creator, dates, description, size,
 * status, title and notes. It does not hold the file content, which Attachment adds. Every field
 * is a plain nullable value with no checks, set and read through matching accessors. Access type
 * NONE means only getters marked @XmlElement, plus any annotated inherited ones, are bound to XML,
 * so a new field needs such a getter to be sent.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.AttachmentKey;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * An object that represents an attachment descriptor.
 * 
 * Attributes:
 * <p>
 * <dl>
 * <dt>createdBy</dt>
 * <dd>The user who created the attachment.</dd>
 * <dt>creationDate</dt>
 * <dd></dd>
 * <dt>description</dt>
 * <dd>The attachment's description.</dd>
 * <dt>modificationDate</dt>
 * <dd></dd>
 * <dt>name</dt>
 * <dd>The attachment's filename.</dd>
 * <dt>status</dt>
 * <dd>The status of the attachment.</dd>
 * </dl>
 * </p>
 */
@XmlAccessorType(XmlAccessType.NONE)
public class AttachmentDescriptor
    extends
    AttachmentKey
{
    /**
     * Typed as the key so that either a full ApplicationUser, as Attachment's constructor
     * supplies, or a bare key can be stored.
     */
    private ApplicationUserKey _createdBy;
    private Date _creationDate;
    private String _description;
    private Date _modificationDate;
    /**
     * Boxed so an unknown size stays null rather than reading as zero bytes.
     */
    private Long _size;
    private String _status;
    private String _title;
    private String _notes;

    @XmlElement
    public ApplicationUserKey getCreatedBy()
    {
        return _createdBy;
    }

    public void setCreatedBy(
        ApplicationUserKey createdBy)
    {
        _createdBy = createdBy;
    }

    @XmlElement
    public Date getCreationDate()
    {
        return _creationDate;
    }

    /**
     * Keeps the caller's Date object itself, so changing that object later changes this value too;
     * the same holds for the modification date.
     */
    public void setCreationDate(
        Date creationDate)
    {
        _creationDate = creationDate;
    }

    @XmlElement
    public String getDescription()
    {
        return _description;
    }

    public void setDescription(
        String description)
    {
        _description = description;
    }

    @XmlElement
    public Date getModificationDate()
    {
        return _modificationDate;
    }

    public void setModificationDate(
        Date modificationDate)
    {
        _modificationDate = modificationDate;
    }

    @XmlElement
    public String getStatus()
    {
        return _status;
    }

    public void setStatus(
        String status)
    {
        _status = status;
    }

    @XmlElement
    public Long getSize()
    {
        return _size;
    }

    public void setSize(
        Long size)
    {
        _size = size;
    }

    @XmlElement
    public String getTitle()
    {
        return _title;
    }

    public void setTitle(
        String title)
    {
        _title = title;
    }

    @XmlElement
    public String getNotes()
    {
        return _notes;
    }

    public void setNotes(
        String notes)
    {
        _notes = notes;
    }
}

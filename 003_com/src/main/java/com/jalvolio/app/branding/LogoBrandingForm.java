package com.jalvolio.app.branding;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileMetadata;
import com.jalvolio.file.FileUtil;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.servlet.RequestContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Form for the logo and image branding attributes. Each logo is copied into a per-form temporary
 * directory for preview, and only copied to the branding attachments directory when changes are
 * saved.
 */
public class LogoBrandingForm extends BrandingForm
{
    //////////////////////////////////////////////////
    // Constants
    //////////////////////////////////////////////////

    private static final Logger s_log = Logger.getLogger(LogoBrandingForm.class);

    /**
     * Prefix identifier used for a temporary filename
     */
    public static final String TMP_PREFIX = "TMP_";

    /**
     * Width and height, in pixels, passed to the favicon control.
     */
    public static final int FAVICON_DIMENSION = 16;

    //////////////////////////////////////////////////
    // Fields
    //////////////////////////////////////////////////

    /**
     * Prefix at which branded logo and image files are available
     */
    private String logoPrefix = null;

    /**
     * Temporary file directory in which logo and image files are placed for preview purposes
     */
    private File temporaryDir = null;

    /**
     * branding directory name
     */
    private String brandingDirName = null;

    /**
     * branding directory.
     */
    private File brandingDir = null;

    /**
     * Map from logo attribute name to the confirmed logo file of the form.
     */
    private Map<String, File> logoFileMap = new HashMap<String, File>();

    /**
     * Records for every file used, how many times its being used.
     */
    private Map<String, Integer> useCountMap = new HashMap<String, Integer>();

    //////////////////////////////////////////////////
    // Constructor
    //////////////////////////////////////////////////

    /**
     * Create a new LogoBrandingForm instance.
     */
    public LogoBrandingForm()
    {
        super(Branding.BrandingType.LogosAndImages.name());
        startNewRow();
        addGroup(MessageAdministration.LOGOS_AND_IMAGES, 1);
        populateImagesGroup();

    }

    //////////////////////////////////////////////////
    // Methods
    //////////////////////////////////////////////////

    protected void populateImagesGroup()
    {
        addControl(new LogoImageControl(this, Branding.FAVORITE_ICON, FAVICON_DIMENSION, FAVICON_DIMENSION));
        // The header logo control is given 88 by 38 pixels.
        addControl(new LogoImageControl(this, Branding.RIGHT_HEADER_LOGO, 88, 38));
    }

    private File getBrandingAttachmentsDir(Branding branding)
    {
        try
        {
            // This also stores the directory name in brandingDirName, which getFileMetadata uses
            // as the file path to match on.
            brandingDirName = BrandingUtility.getBrandingAttachmentsDirName(branding);
            return new File(FileManager.getDefaultJalvolioHome(), brandingDirName);
        }
        catch (RMException e)
        {
            throw new RMRuntimeException(e);
        }
    }

    protected File getTemporaryAttachmentsDir()
    {
        return temporaryDir;
    }

    /**
     * Fetch the use count for a given filename.
     *
     * @param fileName the non-null filename
     * @return the number of times the file is referenced. Return 0, if the file is not recorded.
     */
    protected int getUseCount(String fileName)
    {
        // Files that have never been counted report 0, not null.
        Integer links = useCountMap.get(fileName);
        return (links == null) ? 0 : links.intValue();
    }

    /**
     * Increment the use count for a given filename.
     *
     * @param fileName the non-null filename
     * @return the increment value
     */
    protected int incrementUseCount(String fileName)
    {
        // The entry is removed before the new count is stored, so a missing name starts at 0 and
        // comes out as 1.
        Integer links = useCountMap.remove(fileName);
        int ret = (links == null) ? 0 : links.intValue();
        ++ret;
        useCountMap.put(fileName, ret);
        return ret;
    }

    /**
     * Decrement the use count for a given filename.
     *
     * @param fileName the non-null filename
     * @return the decremented value.
     */
    protected int decrementUseCount(String fileName)
    {
        Integer links = useCountMap.remove(fileName);
        int ret = (links == null) ? 0 : links.intValue();
        // A count of 1 or less drops the entry entirely and returns 0, so counts never go below
        // zero and getUseCount then reports 0.
        if (ret > 1)
        {
            --ret;
            useCountMap.put(fileName, ret);
            return ret;
        }
        else
            return 0;
    }

    /**
     * Runs once per form until cancelChanges clears logoPrefix; any later call returns at once, so
     * the temporary directory is not wiped while it is in use.
     */
    private void initializeForm()
    {
        if (logoPrefix != null)
            return;

        // Create a temporary directory
        String dir = getTmpDirectory();
        temporaryDir = new File(FileManager.getDefaultJalvolioHome(), dir);
        // The temporary directory is wiped before use so files left from an earlier form cannot
        // show up in the preview.
        FileUtil.delete(temporaryDir);
        temporaryDir.mkdirs();

        // Create a prefix that will map to the temporary directory
        String str = dir.substring(dir.lastIndexOf(File.separator) + File.separator.length());
        logoPrefix = "/" + RequestContext.getInstance().getWebappName() + "/" + "logo_image_editor" +
            "/" + TMP_PREFIX + str + "/";

        // Iterate over all the logo attributes and map them to the temporary directory
        Branding branding = (Branding)getObject();
        // An unsaved branding has no stored logos to copy, so the form keeps an empty temporary
        // directory and its mode is not changed here.
        if (!branding.isSaved())
            return;

        boolean isSystem = Boolean.TRUE.equals(branding.isSystemPackage());
        // The system package reads its logos from the class path, so it has no attachments
        // directory of its own until it is saved.
        brandingDir = isSystem? null: getBrandingAttachmentsDir(branding);
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        logoFileMap.clear();
        useCountMap.clear();
        for(FormControl ctrl: this.getControls())
        {
            if (!(ctrl instanceof LogoImageControl))
                continue;

            // Find the confirmed file. For the system package it is loaded as a class path resource,
            // otherwise from the branding attachments directory.
            Attribute attr = ctrl.getAttribute();
            String fileName = null;
            File logoFile = null;
            if (isSystem)
            {
                fileName = BrandingUtility.getDefaultProperty(attr.getName());
                if (fileName == null)
                    continue;
                URL imageURL = classLoader.getResource(fileName);
                if (imageURL == null)
                    continue;
                logoFile = FileUtils.toFile(imageURL);
                // This drops everything up to and including the first "/" of the resource path, so
                // the temporary copy is named without its leading folder.
                fileName = fileName.substring(fileName.indexOf("/") + 1);
            }
            else
            {
                fileName = (String)branding.getValue(attr);
                if (fileName == null)
                    continue;
                logoFile = new File(brandingDir, fileName);
            }
            if (logoFile == null || !logoFile.exists())
                continue;

            // Stream it to the temporary directory for preview purposes.
            File tempFile = new File(temporaryDir, fileName);
            try
            {
                FileUtil.streamFile(logoFile, new FileOutputStream(tempFile));
            }
            catch (IOException e)
            {
                new ErrorDialog(e).setVisible(true);
                // If a logo fails to copy, it is left out of the use counts and the confirmed-file
                // map, so saveChanges treats it as having no previous file.
                continue;
            }
            incrementUseCount(fileName);
            logoFileMap.put(attr.getName(), logoFile);

            // Instruct the logo image control the temporary filename.
            LogoImageControl logoControl = (LogoImageControl)ctrl;
            logoControl.setImageFileName(fileName);
        }

        // Mode is only switched to VIEW when the branding was already saved.
        setMode(FormMode.VIEW);
    }

    @Override
    public void setObject(Persistent object)
    {
        super.setObject(object);
        // The form initializes only once, or again after cancelChanges, so the temporary previews
        // are not rebuilt each time the object is set.
        if (logoPrefix == null)
            initializeForm();
    }

    @Override
    public void setMode(FormMode mode)
    {
        super.setMode(mode);
        getGroup(MessageAdministration.LOGOS_AND_IMAGES).setMode(mode);
    }

    private FileMetadata getFileMetadata(File logoFile, boolean createIfNonExistent)
    {
        // Check if a file metadata object already exists for the same file path
        // and return it. Else create one, if requested.
        List<FileMetadata> matches = FileMetadata.select()
                                           .where(FileMetadata.FILE_PATH.isEqualTo(brandingDirName))
                                           .and(FileMetadata.NAME.isEqualTo(logoFile.getName()))
                                           .orderBy(FileMetadata.ID, SortDirection.DESCENDING)
                                           .execute();
        // If several records match, the one with the highest ID is returned.
        if (matches.size() > 0)
            return matches.get(0);
        else if (!createIfNonExistent)
            return null;

        return FileMetadata.createMetadata(brandingDirName, logoFile);
    }

    @Override
    public void saveChanges()
        throws ValidationException, PersistenceException, RMException
    {
        // Iterate over the logo controls and create file metadata records
        Branding branding = (Branding)getObject();
        Map<String, File> tempFileMap = new HashMap<String, File>();
        Map<String, FileMetadata> metadataMap = new HashMap<String, FileMetadata>();
        List<Attribute> attributes = new ArrayList<Attribute>();
        for(FormControl ctrl: this.getControls())
        {
            if (!(ctrl instanceof LogoImageControl))
                continue;

            Attribute attr = ctrl.getAttribute();
            attributes.add(attr);
            String attrName = attr.getName();

            // Set the filename for the attribute just as a simple text value. Nothing else.
            // We will create FileMetadata objects after the main branding object is saved for real.
            String fileName = ((LogoImageControl)ctrl).getImageFileName();
            branding.setValue(attr, fileName);
            if (fileName != null)
            {
                File tempFile = new File(temporaryDir, fileName);
                tempFileMap.put(attrName, tempFile);
            }
        }

        // Compares each attribute's confirmed file with its temporary file. A content change under
        // the same name is logged, and the metadata size is updated; matching names with equal
        // contents are left alone.
        for(Attribute attr: attributes)
        {
            String attrName = attr.getName();
            File logoFile = logoFileMap.get(attrName);
            File tempFile = tempFileMap.get(attrName);
            // The comparison only runs when the old and new files both exist and have the same
            // name.
            boolean had = (logoFile != null) && logoFile.exists();
            boolean has = (tempFile != null) && tempFile.exists();
            String logoFileName = had? logoFile.getName(): null;
            String tempFileName = has? tempFile.getName(): null;
            if (!had || !has || !logoFileName.equals(tempFileName))
            {
                // If we had/have no logo file, no logo file to compare with.
                // If old and new file names are different, a change occurred anyways.
            }
            else
            {
                // If the file contents have not changed there is no modification, just skip over this file.
                try
                {
                    if (!FileUtils.contentEquals(logoFile, tempFile))
                    {
                        // Log it
                        FieldTracking fieldTracking = FieldTracking.createTrackingForUpdate(branding,
                                attr.getFormLabel(), logoFileName, tempFileName,
                                MessageAdministration.LOGO_FILE_CONTENTS_CHANGED);
                        PersistenceService.getInstance().saveOrUpdate(fieldTracking);

                        // Update the file metadata record with the size of the new file
                        FileMetadata metadata = getFileMetadata(logoFile, true);
                        metadata.setSize(tempFile.length());
                        PersistenceService.getInstance().saveOrUpdate(metadata);
                        metadataMap.put(logoFileName, metadata);
                    }
                }
                catch (IOException e)
                {
                    new ErrorDialog(e).setVisible(true);
                }
            }

            // If we had a file, ensure its not referenced. If not, we will remove its file metadata.
            if (had && getUseCount(logoFileName) == 0)
            {
                FileMetadata metadata = getFileMetadata(logoFile, false);
                if (metadata != null)
                    metadata.delete(true);
            }
        }

        // Record whether its a new branding
        boolean isNewBranding = !branding.isSaved();
        boolean needExtraCommit = false;

        // Save the branding object first
        super.saveChanges();

        // Copy all temporary files to the actual storage directory.
        // Create file metadata for the files copied, if not already done.
        // Log if a new branding is being changed.
        if (brandingDir == null)
            brandingDir = getBrandingAttachmentsDir(branding);
        // The attachments directory is wiped and rebuilt from the temporary copies. Any file not
        // kept in the temporary directory is lost.
        FileUtil.delete(brandingDir);
        brandingDir.mkdirs();
        for(Attribute attr: attributes)
        {
            String attrName = attr.getName();
            File tempFile = tempFileMap.get(attrName);
            if (tempFile != null && tempFile.exists())
            {
                String fileName = tempFile.getName();
                File logoFile = new File(brandingDir, fileName);
                try
                {
                    FileUtil.streamFile(tempFile, new FileOutputStream(logoFile));
                    s_log.debug("LogoBrandingForm::copyFile " + fileName);
                }
                catch (Exception e)
                {
                    // A failed copy is reported, and no tracking or metadata is created for that
                    // file.
                    new ErrorDialog(e).setVisible(true);
                    continue;
                }

                // Log attribute change if it was a new branding
                if (isNewBranding)
                {
                    FieldTracking fieldTracking = FieldTracking.createTrackingForUpdate(branding, attr.getFormLabel(),
                            null, fileName, null);
                    PersistenceService.getInstance().saveOrUpdate(fieldTracking);
                    needExtraCommit = true;
                }

                // If metadata doesn't exist, create and save it
                FileMetadata metadata = metadataMap.get(fileName);
                if (metadata == null)
                {
                    metadata = getFileMetadata(logoFile, true);
                    if (!metadata.isSaved())
                    {
                        PersistenceService.getInstance().saveOrUpdate(metadata);
                        needExtraCommit = true;
                    }
                    metadataMap.put(fileName, metadata);
                }
            }
        }

        // Commit all persistent objects before returning
        if (needExtraCommit)
            PersistenceService.getInstance().commit();
    }

    @Override
    public void cancelChanges()
    {
        // Clearing the prefix makes the next setObject rebuild the temporary previews from the
        // confirmed files.
        logoPrefix = null;
        super.cancelChanges();
    }

    protected String getLogoPrefix()
    {
        return logoPrefix;
    }
}

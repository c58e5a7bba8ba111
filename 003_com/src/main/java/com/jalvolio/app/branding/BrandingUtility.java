package com.jalvolio.app.branding;

import com.jalvolio.config.importexport.ImportResult;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileInfo;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileUtil;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.Mode;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class BrandingUtility{

    private static final Logger s_log = Logger.getLogger(BrandingUtility.class);
    
    /** The name prefix of the metadata XML file in exported branding packages. */
    private static final String BRANDING_METADATA_XML = "Branding-metadata";

    /** The default branding package for logins. */
    public static final String DEFAULT_LOGIN_BRANDING_ZIP = "default_branding_files.zip";


    
    /**
     * Initializes all branding packages.
     */
    public static void initializeBranding()
    {
        // This must run before the active map is built, so that every account and type that has
        // lost its custom branding gets a system package back into the active set.
        activateSystemBrandingWhenNoneDeployed();
        initializeSystemBrandingPackages();
        initializeActiveBrandingPackages();
    }
    
    /**
     * Forces some branding packages to be active under certain conditions.
     * For each application account and branding type, if there is no branding package
     * active that is not a system package, then the system packages are forcibly activated.
     */
    private static void activateSystemBrandingWhenNoneDeployed()
    {
        // For every distinct (aa_id, type) pair, the outer join finds an active non-system
        // package; where none exists (deployed_custom_id IS NULL), the inactive system packages of
        // that pair are set active. Pairs that already have an active custom package are left
        // untouched.
        String sql =
            "UPDATE branding\n" +
            "SET is_active = 'Y'\n" +
            "WHERE branding_id IN (\n" +
            "  SELECT system_branding_id FROM (\n" +
            "    SELECT s.branding_id AS system_branding_id, b.branding_id AS deployed_custom_id\n" +
            "    FROM branding s, (SELECT DISTINCT aa_id, type FROM branding) d\n" +
            "    LEFT OUTER JOIN branding b ON (\n" +
            "      b.aa_id = d.aa_id\n" +
            "      AND b.type = d.type\n" +
            "      AND b.system_package = 'N'\n" +
            "      AND b.is_active = 'Y'\n" +
            "    )\n" +
            "    WHERE s.aa_id = d.aa_id\n" +
            "    AND s.type = d.type\n" +
            "    AND s.system_package = 'Y'\n" +
            "    AND s.is_active = 'N'\n" +
            "  ) candidates\n" + // MySQL and SQL Server need a name for the derived table
            "  WHERE deployed_custom_id IS NULL\n" +
            ")";
        JDBCUtil.executeUpdate(sql);
    }
    
    /**
     * Initializes the system installed branding packages.
     */
    private static void initializeSystemBrandingPackages()
    {
        // Rows are walked from the last index down, so with the query sorted by branding_id
        // descending the lowest id is initialized first. A failure on one package is logged and
        // the loop goes on to the next.
        ResultSet rs = JDBCUtil.executeQuery("SELECT branding_id FROM branding WHERE system_package = 'Y' AND record_state = 0 ORDER BY branding_id DESC");
        int i = rs.getRowCount();
        while(i-- > 0)
        {
            Long brandingId = rs.getRow(i).getLong(0);
            try
            {
                Branding branding = Branding.findByKey(brandingId);
                branding.initializeSystemBranding();
                branding.commit();
            }
            catch (RMException e)
            {
                s_log.error(e);
            }
        }
    }
    
    
    
    /**
     * Key for the active branding cache. Both parts must be non-null, and equality needs both the
     * account id and the type name to match.
     */
    private static final class AaIdType
    {
        private String aa_id;
        private String type;
        
        public AaIdType(String aa_id, String type)
        {
            if (aa_id == null || type == null)
            {
                throw new IllegalArgumentException();
            }
            this.aa_id = aa_id;
            this.type = type;
        }
        
        public int hashCode()
        {
            // The sum of the two hashes means swapped values, such as ("a","b") and ("b","a"),
            // land in the same bucket. equals still tells them apart.
            return aa_id.hashCode() + type.hashCode();
        }

        public boolean equals(Object o)
        {
            if (!(o instanceof AaIdType))
            {
                return false;
            }
            AaIdType other = (AaIdType)o;
            return aa_id.equals(other.aa_id) && type.equals(other.type);
        }
    }
    
    private static Map<AaIdType, BrandingPackage> activeBrandingPackageMap;
    
    private static void initializeActiveBrandingPackages()
    {
        // The map is rebuilt from scratch, which drops any cached null entries and earlier
        // activations. getActiveBranding and setActiveBranding both require this method to have
        // run first.
        activeBrandingPackageMap = new HashMap<>();
        
        // Rows come in descending branding_id order and each put replaces the earlier one for the
        // same key, so when several packages are active for one (aa_id, type), the lowest id is
        // what stays in the map. Each of them is still deployed in turn.
        ResultSet rs = JDBCUtil.executeQuery("SELECT branding_id, system_package, aa_id, type, modification_date FROM branding WHERE aa_id IS NOT NULL AND type IS NOT NULL AND is_active = 'Y' AND record_state = 0 ORDER BY branding_id DESC");
        int count = rs.getRowCount();
        for (int i = 0; i < count; ++i)
        {
            Row row = rs.getRow(i);
            Long brandingId = row.getLong(0);
            boolean isSystemBranding = "Y".equals(row.getString(1));
            String aa_id = row.getString(2);
            String type = row.getString(3);
            Date modificationDate = row.getDate(4);
            AaIdType key = new AaIdType(aa_id, type);
            BrandingPackage brandingPackage =
                new BrandingPackage(brandingId, isSystemBranding, modificationDate);
            activeBrandingPackageMap.put(key, brandingPackage);
            try
            {
                Branding.findByKey(brandingId).deploy();
            }
            catch (RMException e)
            {
                s_log.error(e);
            }
            s_log.warn("BRANDING : Active " + type + "." + brandingId + (isSystemBranding ? "(system)" : ""));
        }
    }
    
    
    /**
     * With clobber set, the package's attachment directory is deleted first. The directory always
     * exists afterwards, even when sourceFile is null, which makes a null source with clobber a
     * way to just empty it.
     */
    public static void copyBrandingFile(File sourceFile, Long brandingId, String aa_id, boolean clobber)
    {
        String targetDir = getBrandingAttachmentsDirName(brandingId);
        File attachmentsFolder = new File(targetDir);
        if(attachmentsFolder.exists() && clobber)
        {
            // purge directory
            FileUtil.delete(attachmentsFolder);
        }
        if(!attachmentsFolder.exists())
        {
            attachmentsFolder.mkdirs();
        }
        if(sourceFile == null)
        {
            return;
        }
        
        try
        {
            FileUtils.copyFileToDirectory(sourceFile, attachmentsFolder);
        }
        catch (IOException exception)
        {
            // A copy failure is only logged. The debug line below is still written, even though
            // nothing was copied.
            s_log.error("BRANDING : Failed to copy " + sourceFile + " to " + targetDir, exception);
        }
        s_log.debug("BRANDING : Copied " + sourceFile + " to " + targetDir + " for AA_ID " + aa_id);
    }
    
    
    
    
    
    
    /**
     * Gets the time that the last deployment of the active branding package
     * of the given type for the given application account took place.
     * @param aa_id the application account ID whose active branding to get.
     * @param type the type of the branding to get.
     * @return the time that the branding was last deployed, or the current time if unknown.
     */
    public static long getActiveBrandingDeployTime(String aa_id, Branding.BrandingType type)
    {
        BrandingPackage brandingPackage = getActiveBranding(aa_id, type);
        Date deployTime = brandingPackage == null ? null : brandingPackage.getModificationDate();
        // When nothing is cached, or the date is missing, the current time is returned, so any
        // cache-busting value built from it changes on every call.
        return deployTime == null ? System.currentTimeMillis() : deployTime.getTime();
    }
    
    /**
     * Gets a timestamp of when the active logos were last deployed
     * for the current application account.
     * @param request The current Http Servlet Request
     * @return a long timestamp when the logos were last deployed.
     */
    public static long getActiveLogosDeployTime(HttpServletRequest request)
    {
        String serverName = request.getServerName();
        String aa_id = ApplicationAccount.getCurrentApplicationAccountId(serverName);
        return getActiveBrandingDeployTime(aa_id, Branding.BrandingType.LogosAndImages);
    }
    
    
    
    /**
     * Returns the cached active package for the account and type, loading and deploying it from
     * the database on the first miss. Returns null for a null argument or when no active package
     * exists.
     */
    public static synchronized BrandingPackage getActiveBranding(String aa_id, Branding.BrandingType brandingType)
    {
        if (aa_id == null || brandingType == null)
        {
            return null;
        }

        String type = brandingType.name();
        AaIdType key = new AaIdType(aa_id, type);
        // containsKey is used instead of a null check from get, so a cached null ("no active
        // branding") is not looked up again. The miss is only reloaded once the map is rebuilt or
        // setActiveBranding replaces it.
        if (!activeBrandingPackageMap.containsKey(key))
        {
            ResultSet rs = JDBCUtil.executeQuery(
                "SELECT branding_id, system_package, modification_date FROM branding WHERE aa_id = ? AND type = ? AND is_active = 'Y' AND record_state = 0 ORDER BY branding_id DESC",
                aa_id,
                type);
            if (rs.getRowCount() > 0)
            {
                // Row 0 is the highest active branding_id here. This can differ from the entry
                // initializeActiveBrandingPackages keeps when several packages are active for one
                // key.
                Row row = rs.getRow(0);
                Long brandingId = row.getLong(0);
                boolean isSystemBranding = "Y".equals(row.getString(1));
                Date modificationDate = row.getDate(2);
                BrandingPackage brandingPackage =
                    new BrandingPackage(brandingId, isSystemBranding, modificationDate);
                activeBrandingPackageMap.put(key, brandingPackage);
                try
                {
                    Branding.findByKey(brandingId).deploy();
                }
                catch (RMException e)
                {
                    s_log.error(e);
                }
            }
            else
            {
                activeBrandingPackageMap.put(key, null); // cache a non-existent active branding
            }
        }
        
        return activeBrandingPackageMap.get(key);
    }
    
    
    /**
     * Replaces the cache entry with the given branding, stamped with the current time so
     * deploy-time readers see a new value. Only the cache entry changes; is_active rows are not
     * updated here.
     */
    public static synchronized void setActiveBranding(Branding branding)
    {
        String type = branding.getType();
        AaIdType key = new AaIdType(branding.getApplicationAccount().getId(), type);
        
        activeBrandingPackageMap.put(key, new BrandingPackage(branding.getId(), Boolean.TRUE.equals(branding.isSystemPackage()), new Date()));
        branding.deploy();
    }
    
    
    
    
    
    public static Branding getSystemBrandingId(Branding.BrandingType type)
    {
        List<Branding> results = Branding.DEFINITION.select()
        .where(Branding.TYPE.isEqualTo(type.name()))
        .and(Branding.SYSTEM_PACKAGE.isTrue())
        .orderBy(Branding.ID, SortDirection.DESCENDING)
        .execute();
        // Results are ordered newest id first, and get(0) throws when no system package of this
        // type exists. Unlike the SQL queries, this one does not filter on record_state.
        return results.get(0);
    }
    
    
    
    
    
    /**
     * Defaults are stored under the bare property name, and account values under aa_id
     * concatenated with the property name. A null aa_id gives the key "null" + property.
     */
    private static ConcurrentHashMap<String,String> propertyValues = new ConcurrentHashMap<>();
    public static String UNIT_TEST = "unit_test";
        
    /** 
     * Set a "default" config value that isn't specific to any AA;
     * a null value is stored as an empty string, which reads back as null.
     * 
     */
    public static void setDefaultProperty(String property, String value)
    {
        // An empty string is stored because ConcurrentHashMap rejects null values;
        // getDefaultProperty maps it back to null.
        if (value == null)
        {
            value = "";
        }
        propertyValues.put(property, value);
    }

    /** 
     * Get the default property values; this is the property that isn't specific to any AA.
     * There may be "values" that have the empty string; the getDefault returns null for these
     * which is probably what callers expect when they say getDefault.
     * @param property The config property
     * @return config value or null if not set
     */
    public static String getDefaultProperty(String property)
    {
        String value = propertyValues.get(property);
        return "".equals(value) ? null : value;
    }
    
    /** 
     * Set values specific to this application account.
     * A null value will clear/remove that property.
     */
    public static void setProperty(String aa_id, String property, String value)
    {
        String key = aa_id + property;
        if (value == null)
        {
            propertyValues.remove(key);
        }
        else
        {
            propertyValues.put(key, value);
        }
    }
    
    /**
     * Remove a particular property; this will make it use the getDefault value
     * from now on.
     * @param aa_id The application account ID
     * @param property The property to delete
     */
    public static void removeProperty(String aa_id, String property)
    {
        String key = aa_id + property;
        propertyValues.remove(key);
    }
    
    /**
     * Get the property value for the given application account/property.
     * If the property isn't found, then the default value will be used.
     */
    public static String getProperty(String aa_id, String property)
    {
        return getProperty(aa_id, property, true);
    }
    
    public static String getProperty(String aa_id, String property, boolean getDefault)
    {
        String key = aa_id + property;
        // Only a missing account entry falls back to the default. An account value set to "" is
        // returned as is.
        String value = propertyValues.get(key);
        String ret = value;
        if (value == null && getDefault)
        {
            ret = getDefaultProperty(property);
        }
        s_log.debug("getAccountProperty(" + aa_id + ", " + property + ") = " + ret + ((value == null && getDefault) ? " (default)" : ""));
        return ret;
    }
    
    /*** OVERLOADED METHODS THAT DO NOT TAKE AA_ID ***/
    
    public static String getProperty(String property)
    {
        return getProperty(property, true);
    }
    
    public static String getProperty(String property, boolean getDefault)
    {
        // Inside the application the account comes from the Application instance; otherwise the
        // current account id is looked up without a server name.
        String aa_id = null;
        Application application = Application.getInstance();
        if (application != null)
        {
            aa_id = application.getApplicationAccountId();
        }
        else
        {
            aa_id = ApplicationAccount.getCurrentApplicationAccountId();
        }
        return getProperty(aa_id, property, getDefault);
    }
    
    
    /** Gets the name of the directory that will contain the attachments for this resource */
    public static String getBrandingAttachmentsDirName(Long id)
    {
        return FileManager.getDefaultJalvolioHome() + File.separator 
                + AttachmentUtil.getActualAttachmentDirectory(Branding.DEFINITION, id);
    }
    
    public static String getBrandingAttachmentsDirName(Branding branding) throws RMException
    {
        return AttachmentUtil.getActualAttachmentDirectory(branding);
    }
    
    
    /**
     * Export the list of Persistent (Branding) Objects
     * @param exportables
     */
    public static XMLDocument doBrandingExport(ArrayList<Persistent> exportables)
    {
        XMLDocument doc = new XMLDocument();

        Element docRoot = doc.getRoot();
        docRoot.setName("components");
        
        String tempDir = null;
        // zipIt becomes true once any LogosAndImages branding has attachments. After that, the
        // whole export, including brandings without files, goes out as an archive rather than bare
        // XML.
        boolean zipIt = false;
        // Add the top-level branding objects that have attached XML config elements;
        for (Persistent exportable : exportables)
        {
            Branding branding = (Branding)exportable;
            docRoot.addChild(branding.toXML().getRoot()); // Add the XML elements
            if (branding.getType().equals(Branding.BrandingType.LogosAndImages.name()))
            {
                try
                {
                    String idDir = getBrandingAttachmentsDirName(branding);
                    Collection<FileInfo> fileList = FileManager.getDirectoryListing(idDir);
                    
                    if(fileList.size() > 0)
                    {
                        zipIt = true;
                        
                        // Set up the directory only so long as needed!
                        if(tempDir == null)
                        {
                            tempDir = AttachmentUtil.getTempFileUploadDirectory();
                            FileManager.createDirectory(tempDir);
                        }
                        
                        // Copy the files into the directory under the uuid only when
                        // idDir contains some files to be moved!
                        FileManager.copyFile(idDir, tempDir + File.separator + branding.getUuId(), true);
                    }
                    
                }
                catch(Exception e)
                {
                    throw new RMRuntimeException(e);
                }
            }
        }

        if (docRoot.getChildCount() > 0)
        {
            if(zipIt)
            {
                try
                {
                    // Branding Zip file to have the xml so that it's imported with the other attached branding items.
                    // Create a ".xml" file, so getDirectoryListing() picks it up to add to the ZIP files list.
                    String temporaryDir = FileManager.getJalvolioHome() + File.separator + tempDir;
                    // The metadata XML is written into the same temporary directory so that the
                    // directory listing below includes it among the zipped files.
                    File file = File.createTempFile(BRANDING_METADATA_XML, ".xml", new File(temporaryDir));
                    doc.write(file);
                    
                    // Add the XML description along with other custom files to be exported as a ZIP
                    List<FileInfo> zipFiles = new ArrayList<>();
                    zipFiles.addAll(FileManager.getDirectoryListing(tempDir));
                    // store the file to the directory and do export
                    if(Mode.isUnitTest())
                    {
                        saveToDisk(doc, temporaryDir);
                    }
                    else
                    {
                        FileManager.doDownload(tempDir, zipFiles, ".car");
                    }
                    
                    // Cleanup: remove the temporary directory
                    new File(temporaryDir).delete();
                }
                catch (Exception e)
                {
                    throw new RMRuntimeException(e);
                }
            }
            else
            {
                // Return the XML version of the Branding record
                // Just write XML when No attachments were available to zip together
                if(Mode.isUnitTest())
                {
                    saveToDisk(doc, null);
                }
                else
                {
                    return doc;
                }
            }
        }
        // Null is returned for an empty export, after an archive has been produced, and in
        // unit-test mode. Only the plain-XML case returns the document.
        return null;
    }
    
    private static void saveToDisk(XMLDocument doc, String temporaryDir)
    {
        try
        {
            String name = "";
            // The file name comes from the first branding's "name" property. If none is found, the
            // name is empty, which gives ".xml" or ".car".
            Element brandingElement = doc.getRoot().getChild(0);
            for(Element propertyEl: brandingElement.getChildren())
            {
                if(propertyEl.getAttribute("name").getValue().equals("name"))
                {
                    name = propertyEl.getAttribute("value").getValue();
                }
            }
            
            FileManager.createDirectory(UNIT_TEST);
            String testDir = FileManager.getJalvolioHome() + File.separator + UNIT_TEST;
            if(temporaryDir == null)
            {
                doc.write(new File(testDir, name + ".xml"));
            }
            else
            {
                FileUtil.zipFiles(new File(temporaryDir), new File(testDir, name + ".car"), false, true);
            }
        }
        catch(Exception e)
        {
            throw new RMRuntimeException(e);
        }
        
    }
    
    /**
     * Import the Branding
     * @param desc The BrandingDescription which holds the branding and a message if it failed
     * @param directory The directory name of the temp directory under which
     * the import occurred.
     */
    public static ImportResult doBrandingImport(BrandingDescription desc, String directory) throws PersistenceException
    {
        Branding branding = desc.getBranding();
        branding.setCreatedBy(Application.getInstance().getApplicationUser());
        // The branding is committed before its files are moved, so a failed move still leaves the
        // record in place while the result is reported as failed.
        branding.commit();
        
        if (branding.getType().equals(Branding.BrandingType.LogosAndImages.name()))
        {
            try
            {
                // move attachments from /tempUpload to branding dir
                String sourceDir = directory + File.separator + branding.getUuId();
                String destDir = getBrandingAttachmentsDirName(branding);
                FileManager.copyFile(sourceDir, destDir);
                FileManager.deleteDirectory(sourceDir);
            }
            catch(RMException e)
            {
                return new ImportResult(desc.getName(), desc.getType(), false, MessageReport.IMPORT_RESULTS);
            }
        }
        
        return new ImportResult(desc.getName(), desc.getType(), true, MessageReport.IMPORTED_SUCCESSFULLY);
    }
    
    
    /**
     * Unzip the branding files from the zip file into the temporary directory
     * and add those files to a list that can be returned.
     * @param directory
     * @return a List<File> containing the unzipped files.
     */
    public static List<File> unzipBrandingFiles(String directory)
    {
        List<File> unzippedBrandingFiles = new ArrayList<File>();
        try
        {
            Collection<FileInfo> importedFiles = FileManager.getDirectoryListing(directory);
            unzippedBrandingFiles = FileUtil.unzipFiles(importedFiles, directory);
        }
        catch(Exception e)
        {
            s_log.error("failed to obtain dir listing", e);
            // On failure the error is logged and shown, and an empty list is returned, so callers
            // carry on with no files.
            new ErrorDialog(e).setVisible(true);
        }
        return unzippedBrandingFiles;
    }
    
    /**
     * Delete unzipped branding files from the tempUpload location,
     * and for non-XML files also their parent directory once it is empty.
     * @param unzippedBrandingFiles
     */
    public static void deleteUnzippedBrandingFiles(List<File> unzippedBrandingFiles)
    {
        for(File brandingFile : unzippedBrandingFiles)
        {
            if(brandingFile.exists())
            {
                // The name is checked before deleting. Only non-XML files sit in per-UUID
                // subfolders, so their parent is removed; that delete only succeeds once the
                // folder is empty.
                boolean xmlFile = brandingFile.getName().endsWith(".xml");
                brandingFile.delete();
                if(!xmlFile)
                {
                    brandingFile.getParentFile().delete();
                }
            }
        }
    }
}

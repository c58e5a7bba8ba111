/*
 * Finds exploded web-service WAR directories next to the running web application and packs the
 * WSDL and XSD files of one of them into an in-memory ZIP archive. getInstalledWebservices scans
 * the parent of the webapp root once and wraps each match in an instance. Each instance derives
 * its version from the directory name. getFiles lists the files under META-INF/wsdl/<version with
 * underscores>, and createZipFile streams those files into the archive.
 */
package com.jalvolio.ui.module.service.wsdl;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.ui.servlet.RequestContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WSDLUtil {
	
	private static final Logger s_log = Logger.getLogger(WSDLUtil.class.getName());

	private File	   _warFile;
	private String	   _version;
	private String	   _versionURI;
	
	private static List<WSDLUtil> _installedWebservices;
	
	/**
	 * The scan runs only on the first call and the list is kept in a static field, so later calls
	 * return the same list and directories added afterwards are not seen.
	 */
	public static List<WSDLUtil> getInstalledWebservices() {
		if( _installedWebservices == null ) {
			File root = RequestContext.getInstance().getWebappRoot();
			String path = root.getAbsolutePath().replace('\\', '/');
			int posLast = path.lastIndexOf('/');
			// Moves up one level, e.g. /srv/apps/ui.war becomes /srv/apps; a path whose only slash
			// is at index 0 is scanned as is.
			if( posLast > 0 ) {
				root = new File(path.substring(0, posLast));
			}
			
			FileFilter filter = new FileFilter() {
				public boolean accept(File pathname) {
					return pathname.isDirectory() && 
						   pathname.getName().startsWith("ws-v10.") &&
						   pathname.getName().endsWith(".war");
				}
			};
			
			List<WSDLUtil> wsdlUtils = new ArrayList<WSDLUtil>();
			for( File file : root.listFiles(filter) ) {
				wsdlUtils.add(new WSDLUtil(file));
			}
			
			_installedWebservices = wsdlUtils;
		}
		
		return _installedWebservices;
	}

	public WSDLUtil(File warFile) {
		_warFile = warFile;
	}
	
	/**
	 * Strips the prefix and suffix from the directory name, e.g. ws-v10.1.war gives v10.1, which
	 * getVersionURI turns into v10_1.
	 */
	public String getVersion() {
		if( _version == null ) {
			_version = _warFile.getName().replace("ws-", "").replace(".war", "");
		}
		
		return _version;
	}
	
	public String getVersionURI() {
		if( _versionURI == null ) {
			_versionURI = getVersion().replace(".", "_");
		}
		
		return _versionURI;
	}

	public ByteArrayOutputStream createZipFile() throws RMException {
		ByteArrayOutputStream fos = new ByteArrayOutputStream();
		InputStream fi = null;
		ZipOutputStream zos = null;

		try {
			List<File> files = getFiles(true);
			zos = new ZipOutputStream(fos);
			for (File file : files) {
				if (file.isFile()) {
					// Entries are named by the bare file name, so the archive has no folders.
					ZipEntry ze = new ZipEntry(file.getName());
					ze.setSize(fos.size());
					zos.setLevel(1);
					zos.putNextEntry(ze);
					s_log.info("open stream for " + file.getName());
					fi = new FileInputStream(file);
					s_log.info("reading file " + file.getName());
					int data;

					while ((data = fi.read()) != -1) {
						zos.write(data);
					}                 
					fi.close();
					fi = null;
					zos.flush();
					zos.closeEntry();
				}
			}
		} catch (IOException e1) {
			throw new RMException(MessageVSM.WSDL_GENERATION_ERROR, e1);
		} finally {
			if (fi != null) {
				try {
					fi.close();
				} catch (IOException e) {
				}
				fi = null;
			}
	
			// Closing the ZIP stream writes the archive's central directory, so the returned
			// buffer holds a complete archive only after this close.
			if (zos != null) {
				try {
					zos.flush();
					zos.close();
				} catch (IOException e) {
				}
				zos = null;
			}
		}

		return fos;
	}	
	
	public List<File> getFiles(boolean includeXSD) {
		FileFilter filter = new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.isFile() && 
					   (pathname.getName().endsWith(".wsdl") ||
					   (includeXSD && pathname.getName().endsWith(".xsd")));
			}
		};
		
		// The directory is META-INF/wsdl/<version with dots as underscores> inside the WAR
		// directory, and the result is a fixed-size list.
		return Arrays.asList(new File(_warFile.getAbsolutePath() + "/META-INF/wsdl/" + getVersion().replace('.', '_')).listFiles(filter));
	}
}

package com.jalvolio.app.security.whitelisting;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.FileException;
import com.jalvolio.util.StringUtil;

import eu.medsea.mimeutil.MimeException;
import eu.medsea.mimeutil.MimeType;
import eu.medsea.mimeutil.MimeUtil2;
import eu.medsea.util.EncodingGuesser;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Content White Listing (CWL) of attachments, based on the configured
 * allowed file extensions and mime types.
 */
public class AttachmentWhiteListingHelper {
	/**
	 * 
	 * Supported Text Encodings
	 */
	private static final List<String> SUPPORTED_TEXT_ENCODINGS = Arrays.asList("UTF-8", "UTF-16", "UTF-16LE", "UTF-16BE", "Cp1252", "ISO-8859-1");

	/**
	 * 
	 * The instance
	 */
	private static final AttachmentWhiteListingHelper s_instance = new AttachmentWhiteListingHelper();
	
	/**
	 * 
	 * The Mime Type List
	 */
	private SortedMap<String, SortedSet<String>> _allowedMimeTypeList;
	
	/**
	 * The MimeUtil2 instance
	 */
	private MimeUtil2 _mimeUtil;
	
	/**
	 * The MimeUtil2 instance is shared by every caller of the singleton, so detector registration
	 * happens once here.
	 */
	private AttachmentWhiteListingHelper() {
		_mimeUtil = new MimeUtil2();
		// Narrows the encodings used when guessing whether content is text; this is a static
		// setting of the mime library, not per instance.
		EncodingGuesser.setSupportedEncodings(SUPPORTED_TEXT_ENCODINGS);
		_mimeUtil.registerMimeDetector("eu.medsea.mimeutil.detector.MagicMimeMimeDetector"); //$NON-NLS-1$
	}
	
	/**
	 * get instance of AttachmentWhiteListingHelper class
	 * @return AttachmentWhiteListingHelper
	 */
	public static AttachmentWhiteListingHelper getInstance() {
		return s_instance;
	}
	
	/**
	 * 
	 * Get the Mime Type List based on Configuration
	 * @return Mime Type List
	 */
	private synchronized SortedMap<String, SortedSet<String>> getAllowedMimeTypeList() {
		// Built lazily on first use and cached until reset(); the method is synchronized so
		// concurrent first calls build one map.
		if (_allowedMimeTypeList == null) {
			List<String> mimeTypes = ApplicationProperties.ATTACHMENTS_ALLOWED_MIME_TYPES;
			_allowedMimeTypeList = new TreeMap<String, SortedSet<String>>();
			for (String value: mimeTypes) {
				// "image/png" gives key "image" with sub type "png"; a bare "image" gives key
				// "image" with an empty set, meaning any image sub type. An entry "all" becomes
				// key "all", which turns content filtering off.
				String[] generalAndSubType = value.split("/");
				String generalType = generalAndSubType[0];
				SortedSet<String> subTypes = _allowedMimeTypeList.get(generalType);
				if (subTypes == null) {
					subTypes = new TreeSet<String>();
					_allowedMimeTypeList.put(generalType, subTypes);
				}
				if (generalAndSubType.length > 1) {
					subTypes.add(generalAndSubType[1]);
				}
			}
		}
		return _allowedMimeTypeList;
	}
	
	/**
	 * 
	 * Is Content Filtering Off
	 * @return true if the allowed mime type list contains 'all'
	 */
	private boolean isContentFilteringOff() {
		boolean result = false;
		SortedMap<String, SortedSet<String>> allowedMimeTypesList = getAllowedMimeTypeList();
		if (allowedMimeTypesList != null) {
			// Only a bare "all" entry switches filtering off; "all/x" also maps to key "all" and
			// has the same effect.
			result = allowedMimeTypesList.containsKey("all");
		}
		return result;
	}
	
	/**
	 * Reset Cached Values
	 */
	public synchronized void reset() {
		// The next lookup rebuilds the map from ApplicationProperties, so configuration changes
		// take effect after this call.
		_allowedMimeTypeList = null;
	}
	
	/**
	 * 
	 * Is Content Allow
	 * @param is The Content Input Stream
	 * @return true if allowed
	 */
	private boolean isContentAllowed(InputStream is) {
		if (isContentFilteringOff()) {
			return true;
		}
		boolean contentAllowed = false;
		try {
			// Detection reads from the stream, and the same stream is later returned to the
			// caller.
			final Collection<?> mimeTypes = _mimeUtil.getMimeTypes(is);
			// Content is allowed as soon as any one detected type matches; an empty result leaves
			// it disallowed.
			for (Object possibleMimeType: mimeTypes) {
				String mediaType = ((MimeType)possibleMimeType).getMediaType();
				String subType = ((MimeType)possibleMimeType).getSubType();
				SortedMap<String, SortedSet<String>> allowedMimeTypeList = getAllowedMimeTypeList();
				if (allowedMimeTypeList != null) {
					SortedSet<String> supportedSubTypes = allowedMimeTypeList.get(mediaType);
					if (supportedSubTypes != null) {
						// A general type without sub types allows all of its sub types, except for "application"
						if ((!mediaType.equals("application") && supportedSubTypes.isEmpty()) || (supportedSubTypes.contains(subType))) {
							contentAllowed = true;
							break;
						}
					}
				}
			}
		} catch (MimeException me) {
			throw new RMRuntimeException(me);
		}
		return contentAllowed;
	}
	
	/**
	 * Returns the supplied input stream if the input is deemed to be safe.
	 * @param fileName - the file name
	 * @param is - InputStream
	 * @return the supplied InputStream if the content is deemed to be safe.
	 * @exception FileException FileException
	 */
	public InputStream getSafeInputStream(String fileName, InputStream is) throws FileException {
		String allowedFileExtensions = ApplicationProperties.ATTACHMENTS_ALLOWED_FILE_EXT;
		if (allowedFileExtensions != null) {
			allowedFileExtensions = allowedFileExtensions.toLowerCase();
		}
		final List<String> fileExtensions = StringUtil.toList(allowedFileExtensions);
		if (!fileExtensions.contains("all")) {
			// "report.tar.gz" yields extension "gz"; a trailing dot yields an empty extension,
			// which must be listed to pass.
			int dotPos = fileName.lastIndexOf("."); //$NON-NLS-1$
			if (dotPos == -1) {
				throw new FileException("No file extension!");
			}
			String extension = fileName.substring(dotPos + 1);
			if (!fileExtensions.contains(extension.toLowerCase())) {
				throw new FileException("Unsuppored file extension:" + extension);
			}
		}
		// Content is checked even when extensions are unrestricted, unless the mime list contains
		// "all".
		if (!isContentAllowed(is)) {
			throw new FileException("File content is not allowed!");
		}
		return is;
	}
	
}

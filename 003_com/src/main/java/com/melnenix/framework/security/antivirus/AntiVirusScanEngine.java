package com.melnenix.framework.security.antivirus;

import java.io.IOException;
import java.io.InputStream;

/**
 * A virus scanner that the anti-virus facade hands content to.
 */
public interface AntiVirusScanEngine {

	/**
	 * Scans the content.
	 *
	 * @return null when the content is clean, else the name of what was found
	 * @throws IOException when the scanner cannot be reached or fails
	 */
	String scan(InputStream content) throws IOException;
}

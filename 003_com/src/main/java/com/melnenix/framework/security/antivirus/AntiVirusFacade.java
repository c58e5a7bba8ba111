/*
 * Front for a pluggable AntiVirusScanEngine that is injected through setProvider. Both scan
 * overloads delegate to the engine: null means clean, and any other value names what was found.
 * isClean reduces that result to a boolean and treats an IOException as not clean.
 */
package com.melnenix.framework.security.antivirus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Scans content (attachments) for viruses with the configured scan engine.
 */
public class AntiVirusFacade {

	private AntiVirusScanEngine provider;

	public AntiVirusScanEngine getProvider() {
		return provider;
	}

	public void setProvider(AntiVirusScanEngine provider) {
		this.provider = provider;
	}

	/**
	 * @return null when the content is clean, else the name of the virus found
	 * @throws IOException when the content could not be scanned
	 */
	public String scan(InputStream content) throws IOException {
		// A missing engine raises IllegalStateException, which is unchecked; isClean does not
		// catch it, so isClean also throws when no engine is set.
		if (provider == null) {
			throw new IllegalStateException("No anti-virus scan engine is set");
		}
		return provider.scan(content);
	}

	public String scan(byte[] content) throws IOException {
		return scan(new ByteArrayInputStream(content));
	}

	/** Whether the content is clean; content that cannot be scanned counts as not clean. */
	public boolean isClean(InputStream content) {
		try {
			return scan(content) == null;
		} catch (IOException e) {
			// A scan that fails with IOException counts as not clean, so a content stream the
			// engine cannot read is never reported as clean.
			return false;
		}
	}
}

/*
 * Utility whose component is a new GenerateXLSFromMetadataPane, created again on every call to
 * createUtility.
 */
package com.jalvolio.app.util;

import nextapp.echo2.app.Component;

/**
 * Utility (in dev mode) that writes the top-level business objects and their searchable attributes
 * into an Excel sheet for download.
 */
public class GenerateXLSFromMetadataUtility implements Utility {

	@Override
	public Component createUtility() {
		return new GenerateXLSFromMetadataPane();
	}
}

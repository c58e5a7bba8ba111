/*
 * Carries the BatchUploadDefinition read from an import file, alongside the name, type label and
 * new flag kept by ComponentDescription, so callers can reach the definition through its getter.
 */
package com.jalvolio.app.admin.util;

import com.jalvolio.model.BatchUploadDefinition;

/**
 * Description of a batch upload definition read from an import file.
 */
public class BatchUploadDefinitionDescription
extends ComponentDescription {

    /**
     * Set once in the constructor and returned exactly as passed.
     */
    private final BatchUploadDefinition _definition;

    /**
     * @param definition    the definition filled from the file (not yet committed)
     * @param name          name of the definition
     * @param type          type label shown in the import table
     * @param isNew         whether the definition is new to this system
     */
    public BatchUploadDefinitionDescription(BatchUploadDefinition definition, String name, String type, boolean isNew) {
        // The three-argument base constructor records that no script property was skipped.
        super(name, type, isNew);
        _definition = definition;
    }

    /** @return the definition filled from the file */
    public BatchUploadDefinition getBatchUploadDefinition() {
        return _definition;
    }
}

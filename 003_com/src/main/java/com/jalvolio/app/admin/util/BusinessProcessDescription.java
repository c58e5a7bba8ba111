/*
 * Carries the BusinessProcess read from an import file, alongside the name, type label and new
 * flag kept by ComponentDescription.
 */
package com.jalvolio.app.admin.util;

import com.jalvolio.bpm.BusinessProcess;

/**
 * Description of a business process or workflow read from an import file.
 */
public class BusinessProcessDescription
extends ComponentDescription {

    /**
     * Set once in the constructor and returned exactly as passed.
     */
    private final BusinessProcess _process;

    /**
     * @param process   the process built from the file (not yet committed)
     * @param name      name of the process
     * @param type      type label shown in the import table
     * @param isNew     whether the process is new to this system
     */
    public BusinessProcessDescription(BusinessProcess process, String name, String type, boolean isNew) {
        // The three-argument base constructor records that no script property was skipped.
        super(name, type, isNew);
        _process = process;
    }

    /** @return the process built from the file */
    public BusinessProcess getProcess() {
        return _process;
    }
}

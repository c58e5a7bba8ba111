/*
 * Batch upload form for regions that turns off the actions on the related uploaded objects.
 */
package com.jalvolio.app.mdm.region;

import com.jalvolio.app.admin.batchupload.BatchUploadForm;

/**
 * Batch upload form of the region batch processor. The regions uploaded are listed without data
 * actions: after the upload the processor rebuilds the levels of the whole region hierarchy, so
 * regions are not changed or deleted from the upload's row list.
 */
public class RegionBatchUploadForm extends BatchUploadForm {

    public RegionBatchUploadForm() {
        super();
        // Only the related-object actions are turned off; everything else comes from the base
        // form.
        setShowReleatedObjectActions(false);
    }
}

/*
 * Imports regions from batch upload rows through the generic insert/update processor, using code,
 * name and parent code as the default columns. Before delegating, upload turns on auto-creation of
 * parent entities, so a row may name a parent that is not yet stored. Each row upload is followed
 * by reInitForNextTransaction. After all rows, updateAncestors recomputes every region's level and
 * its level1 to level10 ancestor attributes and commits them together. A persistence failure in
 * that step is rethrown as an UploadException.
 */
package com.jalvolio.app.mdm.region;

import com.jalvolio.app.admin.batchupload.BatchUploadForm;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.batch.generic.GenericInsertUpdateBatchProcessor;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

public class RegionBatchProcessor extends GenericInsertUpdateBatchProcessor {
    
    public RegionBatchProcessor() {
        super();
    }

    @Override
    public Message getName() {
        return MessageVSM.REGION_BATCH_PROCESSOR;
    }
    
    @Override
    public void upload(BatchUpload batchUpload) throws UploadException {
        // This is set on the definition before super.upload runs, so it applies to every row of
        // this upload.
        batchUpload.getUploadDefinition().setAutoCreateParentEntities(true);
        super.upload(batchUpload);

        try {
            // This runs only after the rows have been uploaded. If super.upload throws, the
            // ancestor recomputation is skipped.
            updateAncestors();
        }
        catch (PersistenceException e) {
            throw new UploadException(e);
        }
    }

    @Override
    protected void uploadRow(UploadRow uploadRow) throws UploadRowErrorException, UploadRowSkippedException {

        super.uploadRow(uploadRow);
        
        try {
            // A failure here is reported against the current row as an UploadRowErrorException.
            reInitForNextTransaction();
        }
        catch (PersistenceException e) {
            throw new UploadRowErrorException(e);
        }
    }
    
    /**
     * Recomputes the level and the level ancestor attributes of every region and commits the changes.
     * @throws PersistenceException 
     */
    private static void updateAncestors() throws PersistenceException {

        PersistenceService ps = PersistenceService.getInstance();

        // Every region is loaded and handled on its own. Its parent chain is walked again each
        // time, so cost grows with hierarchy depth.
        for (com.jalvolio.model.Region region : Region.select().execute()) {

            Region parent = (Region) region.getParent();

            List<Region> ancestors = new ArrayList<Region>();
            // Each parent is inserted at the front, so the list ends up root first. For A > B > C,
            // region C gets [A, B].
            while (parent != null) {
                ancestors.add(0, parent);
                parent = (Region) parent.getParent();
            }

            // A root has no ancestors and gets level 1. Region C above gets level 3. The region is
            // saved only when the stored level differs.
            int level = ancestors.size() + 1;
            if (!ObjectUtil.equals(region.getLevel(), level)) {
                region.setLevel(level);
                ps.saveOrUpdate(region); 
            }

            // Populate the level attributes with the ancestors, root first, then clear the unused level attributes.
            int numAncestors = ancestors.size();

            // Ancestor i is written to level(i+1). For C that gives level1 = A and level2 = B. At
            // most nine ancestors are written, into level1 to level9.
            for (int i = 0; i < Math.min(numAncestors, 9); i++) {

                String parentAttributeName = "level" + (i + 1);
                Region existingParent = (Region) region.getValue(parentAttributeName);
                Region newParent = ancestors.get(i);
                if (!ObjectUtil.equals(existingParent, newParent)) {
                    region.setValue(parentAttributeName, newParent);
                    ps.saveOrUpdate(region); 
                }
            }

            // This starts at the first slot after the filled ones and runs through level10. For C,
            // level3 to level10 are nulled if set. With more than nine ancestors the loop does not
            // run.
            for (int i = numAncestors; i <= 9; i++) {

                String parentAttributeName = "level" + (i + 1);
                if (region.getValue(parentAttributeName)!= null) {
                    region.setValue(parentAttributeName, null);
                    ps.saveOrUpdate(region); 
                }
            }
        }
        // One commit covers all regions, so the recomputed levels and ancestors are stored
        // together.
        ps.commit();
    }

    @Override
    public BatchUploadDefinitionForm createUploadDefinitionForm() {
        return new RegionBatchUploadDefinitionForm();
    }
    
    @Override
    public BatchUploadForm createUploadForm() {
        return new RegionBatchUploadForm();
    }

    @Override
    public BusinessObjectDefinition getBusinessObjectDefinition() {
        return Region.DEFINITION;
    }

    @Override
    public List<BatchUploadColumnDefinition> getDefaultColumns() {
        List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
        // Code is added with "lookup", while the parent is given through the parent's code.
        addColumn(columns, MessageVSM.CODE.getTranslatedText(), Region.CODE, "lookup");
        addColumn(columns, MessageVSM.NAME.getTranslatedText(), Region.NAME);
        addColumn(columns, MessageVSM.PARENT_CODE.getTranslatedText(), Region.parent().code());
        return columns;
    }
}

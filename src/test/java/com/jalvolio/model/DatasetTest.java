package com.jalvolio.model;

import static org.junit.Assert.assertEquals;

import com.jalvolio.or.PersistenceService;
import com.jalvolio.system.TestSystem;

import org.junit.Test;

public class DatasetTest
{
    /** Configuration 1 is the one of account AA-1, also while the dataset of AA-11 is cached. */
    @Test
    public void datasetForConfigId() throws Exception
    {
        TestSystem.init();
        PersistenceService.setInstance(new PersistenceService());
        try
        {
            Dataset.getInstance("AA-11");
            assertEquals("AA-1", Dataset.getDatasetForConfigId(1).getApplicationAccountId());
        }
        finally
        {
            PersistenceService.disconnectInstance();
            PersistenceService.clearInstance();
        }
    }
}

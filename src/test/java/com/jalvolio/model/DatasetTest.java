package com.jalvolio.model;

import static org.junit.Assert.assertEquals;

import com.jalvolio.app.pm.PgmTestData;

import org.junit.Test;

public class DatasetTest
{
    /** Configuration 1 is the one of account AA-1, also while the dataset of AA-11 is cached. */
    @Test
    public void datasetForConfigId() throws Exception
    {
        assertEquals("AA-1", PgmTestData.asAdmin(() -> {
            Dataset.getInstance("AA-11");
            return Dataset.getDatasetForConfigId(1).getApplicationAccountId();
        }));
    }
}

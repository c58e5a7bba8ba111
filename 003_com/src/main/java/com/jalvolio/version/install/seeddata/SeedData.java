/*
 * Base type for seed-data sets that subclasses make repeatable through synchronize. toString gives
 * the simple class name, which task descriptions and logs show.
 */
package com.jalvolio.version.install.seeddata;

import com.jalvolio.exception.RMException;

/**
 * Data that the application needs in the database (reference rows, views ...). Synchronizing
 * adds or corrects what is missing, so it can run again at every install and upgrade.
 */
public abstract class SeedData
{
    public abstract void synchronize() throws RMException;

    public String toString()
    {
        return getClass().getSimpleName();
    }
}

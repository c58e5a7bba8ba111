/*
 * Keeps, in a JVM-wide singleton, the base process XML files that registries add and the names of
 * the processes and workflows those files define. synchronizeBusinessProcesses must run after
 * registration. It rebuilds both name sets from the files and commits, flagged as base, each
 * definition the database lacks, so isBaseProcess and isBaseWorkflow answer true only after it has
 * run. Every method synchronizes on the one instance, so registration and synchronization never
 * interleave.
 */
package com.jalvolio.bpm;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StreamUtil;
import com.jalvolio.xml.XMLDocument;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The base business processes and workflows: the definitions that the registries ship as XML
 * files (see ComponentRegistry.registerProcess). At startup each one that the database does not
 * have yet is stored, as a base definition; definitions already stored are left as the customer
 * may have changed them.
 */
public class BusinessProcessManager
{
    private static final Logger s_log = Logger.getLogger(BusinessProcessManager.class.getName());

    private static final BusinessProcessManager s_instance = new BusinessProcessManager();

    /**
     * Kept in registration order; a file registered twice is read and checked twice.
     */
    private final List<ResourcePath> _processFiles = new ArrayList<ResourcePath>();
    private final Set<String> _baseProcessNames = new HashSet<String>();
    private final Set<String> _baseWorkflowNames = new HashSet<String>();

    private BusinessProcessManager()
    {
    }

    public static BusinessProcessManager getInstance()
    {
        return s_instance;
    }

    /**
     * Registers the XML file of a base definition, in the folder.
     */
    public synchronized void registerProcess(ResourcePath path, String xmlFileName)
    {
        _processFiles.add(path.createPath(xmlFileName));
    }

    /**
     * @return true when a registered base process definition has the name
     */
    public synchronized boolean isBaseProcess(String name)
    {
        return _baseProcessNames.contains(name);
    }

    /**
     * @return true when a registered base workflow definition has the name
     */
    public synchronized boolean isBaseWorkflow(String name)
    {
        return _baseWorkflowNames.contains(name);
    }

    /**
     * Reads the registered definitions and stores those the database lacks.
     *
     * @param newInstall true on a new database, where none is stored yet
     */
    public synchronized void synchronizeBusinessProcesses(boolean newInstall)
    {
        // Cleared first, so a second run reflects only the current files and drops names left from
        // an earlier run.
        _baseProcessNames.clear();
        _baseWorkflowNames.clear();
        for (ResourcePath file : _processFiles)
        {
            BusinessProcess definition = read(file);
            // Each name goes into exactly one set, chosen by the definition's workflow flag.
            if (definition.isWorkflowDefinition())
                _baseWorkflowNames.add(definition.getName());
            else
                _baseProcessNames.add(definition.getName());

            // On a new install the query is skipped and every file is stored. Otherwise, a
            // definition of the same type and name that is already stored is left untouched, even
            // if the file differs.
            if (newInstall || !isStored(definition))
            {
                s_log.debug("Storing base business process " + definition.getName() + " from " + file);
                definition.setBase(Boolean.TRUE);
                try
                {
                    definition.commit();
                }
                catch (PersistenceException e)
                {
                    // A failed commit stops the loop, so later files are neither recorded as names
                    // nor stored.
                    throw new RMRuntimeException(e);
                }
            }
        }
    }

    private static BusinessProcess read(ResourcePath file)
    {
        InputStream in = StreamUtil.getStream(file.toString());
        try
        {
            return new BusinessProcess(new XMLDocument(in));
        }
        catch (Exception e)
        {
            // Any failure while parsing becomes a runtime error that names the file.
            throw new RMRuntimeException("Cannot read the business process " + file, e);
        }
        finally
        {
            // A failure to close is only logged, so it does not replace the result or the read
            // error.
            try
            {
                in.close();
            }
            catch (IOException e)
            {
                s_log.warn("Cannot close " + file, e);
            }
        }
    }

    private static boolean isStored(BusinessProcess definition)
    {
        ObjectQuery<BusinessProcess> query = BusinessProcess.select()
            .where(BusinessProcess.TYPE.isEqualTo(definition.getType())
                .and(BusinessProcess.NAME.isEqualTo(definition.getName())));
        // The dataset expression is switched off, so the check sees every stored definition, not
        // only those the current dataset admits.
        query.setApplyDatasetExpression(false);
        return !query.execute().isEmpty();
    }
}

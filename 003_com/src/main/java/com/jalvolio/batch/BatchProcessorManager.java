/*
 * Keeps one registry of batch processors per class name for the whole JVM, in a singleton that all
 * threads share, and every method synchronizes on it. Registration stores a prototype instance.
 * getProcessor never hands out the stored instance; it returns a fresh instance of a class, so the
 * state of one upload stays apart from others. The getProcessors methods return the stored
 * prototypes themselves, each time in a new list.
 */
package com.jalvolio.batch;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.ClassUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The batch processors that the registries register, one per class, in the order of
 * registration.
 */
public class BatchProcessorManager
{
    private static final BatchProcessorManager s_instance = new BatchProcessorManager();

    /**
     * Keyed by the processor's runtime class name, so two processors of one class collapse into
     * one entry. LinkedHashMap keeps the order of first insertion, and replacing a key keeps its
     * original position.
     */
    private final Map<String, BatchProcessor> _processorsByClassName = new LinkedHashMap<String, BatchProcessor>();

    private BatchProcessorManager()
    {
    }

    public static BatchProcessorManager getInstance()
    {
        return s_instance;
    }

    /**
     * Registers a processor; a later one of the same class replaces it.
     */
    public synchronized void registerProcessor(BatchProcessor processor)
    {
        _processorsByClassName.put(processor.getClass().getName(), processor);
    }

    /**
     * @return a copy of all registered processors
     */
    public synchronized Collection<BatchProcessor> getProcessors()
    {
        // The list is copied under the lock, so callers can iterate it while other threads
        // register processors.
        return new ArrayList<BatchProcessor>(_processorsByClassName.values());
    }

    /**
     * @return a new list of the processors for objects of the type: those of the type and those
     * for any type
     */
    public synchronized List<BatchProcessor> getProcessors(BusinessObjectDefinition<? extends Persistent> bod)
    {
        List<BatchProcessor> processors = new ArrayList<BatchProcessor>();
        for (BatchProcessor processor : _processorsByClassName.values())
        {
            BusinessObjectDefinition processorBod = processor.getBusinessObjectDefinition();
            // A processor with no definition counts for every type. Otherwise matching is by
            // equals on the definition alone, with no walk up any type hierarchy.
            if (processorBod == null || processorBod.equals(bod))
                processors.add(processor);
        }
        return processors;
    }

    /**
     * @return a new processor of the registered class, or else of the registered class that
     * extends it (a registry may replace a processor by a subclass); a processor keeps the state
     * (counts, columns) of one upload
     * @throws RMException when no registered processor is of the class and the class is no processor
     */
    public synchronized BatchProcessor getProcessor(String className) throws RMException
    {
        BatchProcessor processor = _processorsByClassName.get(className);
        // On an exact class-name hit, the result is a new instance of the registered processor's
        // class.
        if (processor != null)
            return (BatchProcessor) ClassUtil.newInstance(processor.getClass());
        Class<?> processorClass;
        try
        {
            // An unknown class name ends here, with the not-found exception as the cause.
            processorClass = Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new RMException(new Message("No batch processor of class " + className), e);
        }
        // Otherwise the first registered processor, in registration order, that is an instance of
        // the named class wins. For example, asking for GenericInsertUpdateBatchProcessor when
        // only a subclass of it is registered yields a new instance of that subclass.
        for (BatchProcessor registered : _processorsByClassName.values())
        {
            if (processorClass.isInstance(registered))
                return (BatchProcessor) ClassUtil.newInstance(registered.getClass());
        }
        // processors that no registry registers (the download processors a table's download
        // chooses) are made as needed
        if (BatchProcessor.class.isAssignableFrom(processorClass))
            return (BatchProcessor) ClassUtil.newInstance(processorClass);
        // Reached when the class exists but is neither registered, nor a supertype of a registered
        // processor, nor a BatchProcessor.
        throw new RMException(new Message("No batch processor of class " + className + " is registered"));
    }
}

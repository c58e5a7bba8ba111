/*
 * Chooses and creates the processor that handles objects of a given type coming from a given data
 * source. A static table maps each processor type to its class and is filled once when the class
 * loads. getProcessor works out the type from the data source name, the object type and the
 * internal flag, then builds a fresh processor from the mapped class on every call. A null data
 * source or a failure while creating the processor is logged and gives null rather than an
 * exception.
 */
package com.jalvolio.app.mdm.integration;

import com.jalvolio.app.mdm.category.integration.MasterDataSourceCategoryProcessor;
import com.jalvolio.app.mdm.supplier.integration.ExternalDataSourceSupplierProcessor;
import com.jalvolio.app.mdm.supplier.integration.InternalDataSourceSupplierProcessor;
import com.jalvolio.app.mdm.supplier.integration.MasterDataSourceSupplierProcessor;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.ClassUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * This factory class evaluates the data source and determines the appropriate data source processor
 */
public class DataSourceProcessorFactory {
    private static final Logger s_log = Logger.getLogger(DataSourceProcessorFactory.class.getName());
    private static DataSourceProcessorFactory s_instance;
    /**
     * Each type maps to one class; registering a type again replaces the earlier class.
     */
    private static Map<DataSourceProcessorType, Class<? extends DataSourceProcessor>> s_processors;

    static {
        s_instance = new DataSourceProcessorFactory();
        // The map must exist before the registerProcessor calls below, which put into it.
        s_processors = new HashMap<DataSourceProcessorType, Class<? extends DataSourceProcessor>>();
        registerProcessor(DataSourceProcessorType.MASTER_SUPPLIER, MasterDataSourceSupplierProcessor.class);
        registerProcessor(DataSourceProcessorType.INTERNAL_APP_SUPPLIER, InternalDataSourceSupplierProcessor.class);
        registerProcessor(DataSourceProcessorType.EXTERNAL_APP_SUPPLIER, ExternalDataSourceSupplierProcessor.class);
        registerProcessor(DataSourceProcessorType.MASTER_CATEGORY, MasterDataSourceCategoryProcessor.class);
    }

    private DataSourceProcessorFactory() {
    }

    /**
     * This method registers data source processor for the given processor type
     */
    private static void registerProcessor(DataSourceProcessorType type, Class<? extends DataSourceProcessor> processor) {
        s_processors.put(type, processor);
    }

    /**
     * This method returns the factory instance
     */
    public static DataSourceProcessorFactory getInstance() {
        return s_instance;
    }

    /**
     * This method returns the data source processor for the given data source
     * 
     * @param objectType object type or name
     * @param dataSource data source
     */
    public <T extends Persistent> DataSourceProcessor<T> getProcessor(String objectType, DataSource dataSource) {
        if (dataSource == null) {
            s_log.warn("No data source processor found for null data source");
            return null;
        }

        DataSourceProcessorType type = getProcessorType(objectType, dataSource);
        try {
            // getProcessorType always returns one of the four registered types, so this lookup
            // finds a class.
            Class<? extends DataSourceProcessor> classz = s_processors.get(type);
            // The unchecked cast hands back the raw instance as the caller's generic type T.
            return (DataSourceProcessor) ClassUtil.newInstance(classz);
        } catch (Throwable t) {
            s_log.error("Error while creating data source processor for " + dataSource.getName(), t);
            return null;
        }
    }

    /**
     * This method returns data source processor type
     */
    private static DataSourceProcessorType getProcessorType(String objectType, DataSource dataSource) {
        DataSourceProcessorType type;
        // Compares the type's string form, ignoring case, with the data source name, a space and
        // the object type. For example, a name "Master" and an object type "Supplier" give "Master
        // Supplier".
        if (DataSourceProcessorType.MASTER_SUPPLIER.toString().equalsIgnoreCase(dataSource.getName() + " " + objectType)) {
            type = DataSourceProcessorType.MASTER_SUPPLIER;
        } else if (DataSourceProcessorType.MASTER_CATEGORY.toString().equalsIgnoreCase(dataSource.getName() + " " + objectType)) {
            type = DataSourceProcessorType.MASTER_CATEGORY;
        } else if (dataSource.isIsInternal() != null && dataSource.isIsInternal()) {
            type = DataSourceProcessorType.INTERNAL_APP_SUPPLIER;
        } else {
            // Every other combination, including unmatched object types, gets the external
            // supplier processor.
            type = DataSourceProcessorType.EXTERNAL_APP_SUPPLIER;
        }
        return type;
    }
}

/*
 * Keeps one DataSourceService per thread in a ThreadLocal; setInstance and clearInstance set and
 * clear it, and getInstance reads it. getAllowedDataSources caches the first list it loads on the
 * current thread's instance, so later calls on that thread return the same list.
 */
package com.jalvolio.app.mdm.datasource;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

/**  
 * <p>
 * Service for Data Source related functionality.
 * </p>
 */
public class DataSourceService {

   /**  
    * <p>
    * Gets the data source service instance.
    * </p>
    * @return DataSourceService.
    */
   public static DataSourceService getInstance() {
      // Returns null when no instance has been set on the calling thread.
      return s_instances.get();
   }

   /**  
    * <p>
    * Sets the data source service instance.
    * </p>
    */
   public static void setInstance(final DataSourceService dataSourceService) {
      final DataSourceService currentInstance = s_instances.get();
      if (currentInstance != null) {
         clearInstance();
      }
      // Replaces the thread's instance, so the previous instance and its cached list can no longer
      // be reached from this thread.
      s_instances.set(dataSourceService);
   }

   /**  
    * <p>
    * Clears the data source service instance of the current thread.
    * </p>
    */
   public static void clearInstance() {
      s_instances.set(null);
   }
   
   protected void setInsernalDataSources(List<DataSource> internalDataSources) {
      this._internalDataSources = internalDataSources;
   }
   
   protected List<DataSource> getInternalDataSources() {
      return _internalDataSources;
   }
   
   public List<DataSource> getAllowedDataSources(final BusinessObjectDefinition<?extends Persistent> bod, final boolean internalOnly) {
      // Reads and writes the cache on the calling thread's instance, not on this object, so
      // setInstance must already have been called on this thread.
      final DataSourceService instance = s_instances.get();
      List<DataSource> internalDataSources = instance.getInternalDataSources();
      // Null means the list is not loaded yet; once it is filled, the bod and internalOnly
      // arguments of later calls do not change the result.
      if (internalDataSources == null) {
         internalDataSources = new ArrayList<DataSource>();
         final List<DataSource> dataSources = DataSource.getDataSourcesWithSubscriptionOptions(bod, internalOnly);
         for(final DataSource ds : dataSources ){
            internalDataSources.add(ds);
         }
         instance.setInsernalDataSources(internalDataSources);
      }
      return internalDataSources;
   }
   
   // FIELDS
   private static ThreadLocal<DataSourceService> s_instances = new ThreadLocal<DataSourceService>();
   /**
    * Null until the first getAllowedDataSources call fills it.
    */
   private List<DataSource> _internalDataSources = null;
   
   
}

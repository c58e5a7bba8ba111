package com.jalvolio.app.mdm.batch;
import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.batch.BatchProcessorManager;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.system.TestSystem;
import com.jalvolio.ui.app.Application;
import org.junit.Test;
public class ZzColumnsScratch {
  @Test public void print() throws Exception {
    TestSystem.init();
    Application.createAuthenticatedInstance(AdminUser.getInstance());
    for (BatchProcessor p : BatchProcessorManager.getInstance().getProcessors()) {
      StringBuilder sb = new StringBuilder("COLS " + p.getClass().getName() + " -> " + (p.getBusinessObjectDefinition()==null?null:p.getBusinessObjectDefinition().getClassName()) + ":");
      try { for (BatchUploadColumnDefinition c : p.getDefaultColumns()) sb.append(" [" + c.getColumnLabel() + "|" + c.getAttributeName() + "|" + c.getColumnUsage() + "]"); } catch (Throwable t) { sb.append(" ERR " + t); }
      System.out.println(sb);
    }
  }
}

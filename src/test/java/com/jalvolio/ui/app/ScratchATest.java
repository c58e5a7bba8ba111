package com.jalvolio.ui.app;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.model.Dataset;
import com.jalvolio.ui.TestUI;

import org.junit.After;
import org.junit.Test;

public class ScratchATest
{
    @After
    public void close()
    {
        TestUI.close();
    }

    @Test
    public void explore() throws Exception
    {
        com.jalvolio.system.TestSystem.init();
        TestUI.setProperty(PropertyDefinition.USER_AUDIT_EVENT_LOG_ENABLE, "true");
        System.out.println("XX enabled " + ApplicationProperties.isUserAuditEventLogEnabled() + " " + Dataset.getInstance());
        TestUI.loginAdmin(VSMApplication.class);
        System.out.println("XX enabled in app " + ApplicationProperties.isUserAuditEventLogEnabled() + " " + Dataset.getInstance() + " " + Dataset.getInstance().getString(PropertyDefinition.USER_AUDIT_EVENT_LOG_ENABLE));
    }
}

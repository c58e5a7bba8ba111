package com.jalvolio.app.admin;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;

import org.junit.After;
import org.junit.Test;

/** Scratch: walks every administration screen (to be removed). */
public class ScratchBTest
{
    @After
    public void close()
    {
        TestUI.close();
    }

    @Test
    public void mail() throws Exception
    {
        com.jalvolio.system.TestSystem.init();
        java.net.ServerSocket ss = new java.net.ServerSocket(0); int port = ss.getLocalPort(); ss.close();
        com.icegreen.greenmail.util.GreenMail smtp = new com.icegreen.greenmail.util.GreenMail(new com.icegreen.greenmail.util.ServerSetup(port, "127.0.0.1", "smtp"));
        smtp.start();
        try {
        com.jalvolio.ui.app.Application app = com.jalvolio.ui.app.Application.createAuthenticatedInstance(com.jalvolio.security.AdminUser.getInstance().getUserId());
        com.jalvolio.config.PropertyDefinition.MAIL_HOST.saveProperty("127.0.0.1", null);
        com.jalvolio.config.PropertyDefinition.MAIL_SMTP_PORT.saveProperty(String.valueOf(port), null);
        com.jalvolio.or.PersistenceService.getInstance().commit();
        com.jalvolio.config.ApplicationProperties.reload();
        System.out.println("XXB host " + com.jalvolio.config.ApplicationProperties.MAIL_HOST + " port " + com.jalvolio.config.ApplicationProperties.getMailSMTPPortProperty());
        com.jalvolio.mail.Email email = com.jalvolio.mail.Email.DEFINITION.newInstance();
        com.jalvolio.mail.EmailAddress from = com.jalvolio.mail.EmailAddress.DEFINITION.newInstance(); from.setAddress("admin@example.com");
        com.jalvolio.mail.EmailAddress to = com.jalvolio.mail.EmailAddress.DEFINITION.newInstance(); to.setAddress("someone@example.com");
        email.setFrom(from); email.addToAddresse(to); email.setSubject("Hello"); email.setBody("Body<br>line");
        email.send();
        com.jalvolio.or.PersistenceService.getInstance().commit();
        System.out.println("XXB status " + email.getStatus());
        com.jalvolio.job.Job job = com.jalvolio.job.Job.createJob(com.jalvolio.job.system.MailSystemJob.class.getName());
        job.commit();
        Long id = job.getId();
        com.jalvolio.security.UserId uid = com.jalvolio.security.AdminUser.getInstance().getUserId();
        com.jalvolio.or.PersistenceService.disconnectInstance(); com.jalvolio.or.PersistenceService.clearInstance(); com.jalvolio.ui.app.Application.clearInstance();
        com.jalvolio.ui.app.Application.createAuthenticatedInstance(uid);
        com.jalvolio.job.Job j = com.jalvolio.job.Job.findByKey(id);
        j.setRunning();
        org.hibernate.Session hs = ((com.jalvolio.or.hibernate.HibernatePersistenceService) com.jalvolio.or.PersistenceService.getInstance().getInternalPersistenceService()).getSession();
        org.hibernate.engine.PersistenceContext pc = ((org.hibernate.engine.SessionImplementor) ((com.jalvolio.or.hibernate.PersistenceServiceSession) hs).unwrap()).getPersistenceContext();
        for (Object o : new java.util.ArrayList<Object>(java.util.Arrays.asList(((org.hibernate.util.IdentityMap) pc.getEntityEntries()).entryArray())).stream().map(e -> ((java.util.Map.Entry) e).getKey()).toArray()) {
            System.out.println("XXB entity " + o.getClass().getName());
            if (!(o instanceof com.jalvolio.or.Persistent)) continue;
            com.jalvolio.or.Persistent p = (com.jalvolio.or.Persistent) o;
            for (com.jalvolio.metadata.Attribute a : p.getDefinition().getAttributes()) {
                if (a.getMappingType() == com.jalvolio.metadata.MappingType.MANY_TO_ONE) {
                    Object v = null; try { v = p.getValue(a, false); } catch (Throwable x) { System.out.println("XXB cannot " + a.getName() + " " + x); continue; }
                    System.out.println("XXB   " + a.getName() + " = " + (v == null ? null : v.getClass().getName() + " " + hs.contains(v)));
                    if (v != null && !hs.contains(v)) System.out.println("XXB detached " + p.getClass().getName() + "." + a.getName() + " -> " + v.getClass().getName());
                }
            }
        }
        for (String n : new String[]{"org.hibernate.engine.Cascade","org.hibernate.engine.CascadingAction","org.hibernate.event.def.DefaultSaveOrUpdateEventListener","org.hibernate.event.def.AbstractSaveEventListener"}) org.apache.log4j.Logger.getLogger(n).setLevel(org.apache.log4j.Level.TRACE);
        com.jalvolio.or.PersistenceService.getInstance().commit();
        com.jalvolio.ui.app.Application.clearInstance();
        com.jalvolio.or.PersistenceService.clearInstance();
        System.out.println("XXB received " + smtp.getReceivedMessages().length);
        for (javax.mail.internet.MimeMessage m : smtp.getReceivedMessages()) System.out.println("XXB msg " + m.getSubject() + " " + com.icegreen.greenmail.util.GreenMailUtil.getBody(m));
        } finally { smtp.stop(); }
    }

    @org.junit.Ignore @Test
    public void walkAdmin() throws Exception
    {
        ApplicationWithModules app = TestUI.loginAdmin(VSMApplication.class);
        for (Module m : app.getModules())
        {
            System.out.println("XXB module " + m.getClass().getName());
            if (!(m instanceof ModuleWithSubModules)) continue;
            try { app.selectModule(m); TestUI.sync(); } catch (Throwable t) { System.out.println("XXB FAIL select module " + m); t.printStackTrace(System.out); continue; }
            for (SubModule sm : ((ModuleWithSubModules) m).getSubModules())
            {
                try
                {
                    app.selectSubModule(sm);
                    TestUI.sync();
                    System.out.println("XXB OK " + sm.getClass().getName() + " content=" + (sm.getContent() == null ? null : sm.getContent().getClass().getName()) + " msgs=" + TestUI.messages());
                }
                catch (Throwable t)
                {
                    System.out.println("XXB FAIL " + sm.getClass().getName());
                    t.printStackTrace(System.out);
                }
            }
        }
    }
}

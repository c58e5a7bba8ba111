/*
 * Runs the file jobs end to end: each test writes files under the application home directory,
 * submits a job by class name with name/value parameter pairs through TestJobs.submit, runs it to
 * its end with TestJobs.runScheduler and then checks the files or mails it left behind. The class
 * setup initializes the test system, starts a local mail server kept in s_mail, and commits two
 * home-type sites, Home and Archive, which the copy tests name as source and target. The FTP test
 * adds a third site for an embedded FTP server it starts on a free port. The PGP test skips itself
 * unless gpg can create a key. The sites last for the whole class, so each test writes to its own
 * subdirectory of jobtest to keep the tests' files apart.
 */
package com.jalvolio.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.ftp.FtpSiteConnection;
import com.jalvolio.file.site.Site;
import com.jalvolio.job.Job;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.system.TestSystem;
import com.jalvolio.thread.TestJobs;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.app.Application;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;

import javax.mail.internet.MimeMessage;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The file jobs of Administration > Jobs: copying files between the sites of the account (local
 * home-directory sites, a local FTP server) and mailing a file of the home site (to a local SMTP
 * server).
 */
public class FileJobsTest
{
    /**
     * Local mail server started once for the class; the mail test reads what it has received, and
     * stop() shuts it down after all tests have run.
     */
    private static GreenMail s_mail;

    @BeforeClass
    public static void start() throws Exception
    {
        TestSystem.init();
        s_mail = TestJobs.startMailServer();
        // The sites need an application account, so an authenticated application for the
        // administrator is created; the finally block closes its persistence session and clears
        // the application so the tests start without either.
        Application app = Application.createAuthenticatedInstance(AdminUser.getInstance());
        try
        {
            // Both sites are of the home type, and the copy tests find the target files under the
            // same home directory as the sources, told apart only by subdirectory, such as
            // jobtest/in and jobtest/out.
            for (String name : new String[] { "Home", "Archive" })
            {
                Site site = Site.DEFINITION.newInstance();
                site.setName(name);
                site.setType(Site.TYPE_HOME);
                site.setApplicationAccount(app.getApplicationAccount());
                site.commit();
            }
        }
        finally
        {
            PersistenceService.closeInstance();
            Application.clearInstance();
        }
    }

    @AfterClass
    public static void stop() throws Exception
    {
        s_mail.stop();
    }

    /**
     * Writes the text as UTF-8 to a path relative to the application home, creating missing parent
     * directories. It returns the file so a test can later check whether the job deleted it.
     */
    private static File homeFile(String path, String text) throws Exception
    {
        File file = new File(FileManager.getJalvolioHome(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /** The matching files are copied and the sources deleted; an unknown site fails the job. */
    @Test
    public void copyFilesBetweenSites() throws Exception
    {
        // a.csv and b.csv match the *.csv pattern; c.txt matches nothing and must be neither
        // copied nor deleted.
        File a = homeFile("jobtest/in/a.csv", "a");
        File b = homeFile("jobtest/in/b.csv", "b");
        homeFile("jobtest/in/c.txt", "c");
        long job = TestJobs.submit("com.jalvolio.job.FileCopyJob", "From Site", "Home", "From Directory", "jobtest/in", "From Files", "*.csv",
            "Transfer Mode", "binary", "To Site", "Archive", "To Directory", "jobtest/out", "Delete After Copying", "true");
        // The job's result text is the assertion message, so a failure shows why the job ended as
        // it did.
        assertEquals(TestJobs.result(job), Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(job));
        File out = new File(FileManager.getJalvolioHome(), "jobtest/out");
        assertEquals("b", new String(Files.readAllBytes(new File(out, "b.csv").toPath()), "UTF-8"));
        assertTrue(new File(out, "a.csv").exists());
        assertFalse(new File(out, "c.txt").exists());
        // Delete After Copying is true, so both csv sources must be gone after the copy.
        assertFalse(a.exists() || b.exists());

        // No site is named Nowhere, so the job must end as FAILED, with a result text that names
        // the unknown site.
        long unknown = TestJobs.submit("com.jalvolio.job.FileCopyJob", "From Site", "Nowhere", "From Files", "*.csv",
            "To Site", "Archive", "To Directory", "jobtest/out", "Delete After Copying", "false");
        assertEquals(Job.FAILED, TestJobs.runScheduler(unknown));
        assertTrue(TestJobs.result(unknown), TestJobs.result(unknown).contains("Nowhere"));
    }

    /** With PGP encryption, a file already encrypted (.gpg) is moved to the archive folder beside it and copied from there as it is. */
    @Test
    public void anEncryptedFileIsArchivedAndCopiedAsItIs() throws Exception
    {
        homeFile("jobtest/sealed/orders.csv.gpg", "sealed");
        long job = TestJobs.submit("com.jalvolio.job.FileCopyJob", "From Site", "Home", "From Directory", "jobtest/sealed", "From Files", "*.gpg",
            "Transfer Mode", "binary", "To Site", "Archive", "To Directory", "jobtest/sealedout", "Delete After Copying", "false",
            "Is PGP Encryption/Decryption required?", "true", "Decrypt/Encrypt", "PGP Encrypt");
        // The encrypt option is on, yet a file already ending in .gpg arrives with its bytes
        // unchanged, and a copy is left in an archive subdirectory beside the source directory.
        assertEquals(TestJobs.result(job), Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(job));
        File home = FileManager.getJalvolioHome();
        assertEquals("sealed", new String(Files.readAllBytes(new File(home, "jobtest/sealedout/orders.csv.gpg").toPath()), "UTF-8"));
        assertTrue(new File(home, "jobtest/sealed/archive/orders.csv.gpg").exists());
    }

    /** A file goes out encrypted with PGP and comes back decrypted (gpg on the path, with a key of its own). */
    @Test
    public void filesAreEncryptedAndDecryptedWithPgp() throws Exception
    {
        // Keys are made in a fresh temporary directory with an empty passphrase, so batch mode
        // needs no prompt and the gpg home of the user running the tests is left alone.
        File keys = Files.createTempDirectory("gpg").toFile();
        int made;
        try
        {
            made = new ProcessBuilder("gpg", "--homedir", keys.getPath(), "--batch", "--passphrase", "", "--quick-gen-key", "clerk@example.com",
                "default", "default", "never").start().waitFor();
        }
        catch (java.io.IOException e)
        {
            // An IOException from start means gpg could not be launched; -1 makes the assumption
            // below false, so the test is skipped rather than failed.
            made = -1;
        }
        Assume.assumeTrue("gpg is not on the path", made == 0);
        // Handed to both jobs as extra gpg options so they use the temporary key ring, never
        // prompt, overwrite existing output and trust the freshly made key.
        String options = "--homedir " + keys.getPath() + " --batch --yes --trust-model always";
        // The jobs take the gpg executable from this property; the finally block sets it back to
        // null so later tests run without it.
        TestUI.setProperty(PropertyDefinition.GPG_EXECUTABLE_PATH, "gpg");
        try
        {
            homeFile("jobtest/pgp/orders.csv", "1,2,3");
            // The PGP password parameter is given the user id the key was generated with; the
            // source is the plain orders.csv, and the output lands in jobtest/pgpout.
            long encrypt = TestJobs.submit("com.jalvolio.job.FileCopyJob", "From Site", "Home", "From Directory", "jobtest/pgp", "From Files", "orders.csv",
                "Transfer Mode", "binary", "To Site", "Archive", "To Directory", "jobtest/pgpout", "Delete After Copying", "false",
                "Is PGP Encryption/Decryption required?", "true", "Decrypt/Encrypt", "PGP Encrypt", "PGP password", "clerk@example.com",
                "PGP Decrypt/Encrypt Additional Options", options);
            assertEquals(TestJobs.result(encrypt), Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(encrypt));
            // Decrypts the first job's output; with Add Extension set to txt, the result is
            // orders.csv.gpg.txt, whose content must equal the original text.
            long decrypt = TestJobs.submit("com.jalvolio.job.FileCopyJob", "From Site", "Home", "From Directory", "jobtest/pgpout", "From Files", "orders.csv.gpg",
                "Transfer Mode", "binary", "To Site", "Archive", "To Directory", "jobtest/pgpin", "Delete After Copying", "false",
                "Is PGP Encryption/Decryption required?", "true", "Decrypt/Encrypt", "PGP Decrypt", "Add Extension", "txt",
                "PGP Decrypt/Encrypt Additional Options", options);
            assertEquals(TestJobs.result(decrypt), Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(decrypt));
            File in = new File(FileManager.getJalvolioHome(), "jobtest/pgpin/orders.csv.gpg.txt");
            assertEquals("1,2,3", new String(Files.readAllBytes(in.toPath()), "UTF-8"));
        }
        finally
        {
            TestUI.setProperty(PropertyDefinition.GPG_EXECUTABLE_PATH, null);
            // Stops the gpg agent that gpg started for the temporary home, so no process is left
            // running with it.
            new ProcessBuilder("gpgconf", "--homedir", keys.getPath(), "--kill", "gpg-agent").start().waitFor();
        }
    }

    /** The file goes out attached to a mail to each address of the list. */
    @Test
    public void emailAttachments() throws Exception
    {
        homeFile("jobtest/mail/report.txt", "the report");
        // The To parameter holds two addresses separated by a semicolon, so two received messages
        // are expected below.
        long job = TestJobs.submit("com.jalvolio.app.job.EmailAttachmentsJob", "To", "boss@example.com;clerk@example.com", "File Location", "jobtest/mail",
            "File Name Email", "report.txt", "Subject", "Monthly report", "Body", "Attached.");
        assertEquals(TestJobs.result(job), Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(job));
        // Runs the mail system job after the attachment job, and only then counts the messages, so
        // the mails have been sent to the local server by the time they are checked.
        assertEquals(Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(TestJobs.submit("com.jalvolio.job.system.MailSystemJob")));
        MimeMessage[] mails = s_mail.getReceivedMessages();
        assertEquals(2, mails.length);
        assertEquals("Monthly report", mails[0].getSubject());
        // The file name in the raw message shows the file went out attached.
        assertTrue(GreenMailUtil.getWholeMessage(mails[0]).contains("report.txt"));
    }

    /** Files go to a partner's FTP site (a local FTP server). */
    @Test
    public void copyFilesToAnFtpSite() throws Exception
    {
        File ftpHome = Files.createTempDirectory("ftp").toFile();
        int port;
        // Binding to port 0 lets the operating system choose a free port; the socket is closed
        // when the block ends, so the FTP listener can bind that port.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        serverFactory.addListener("default", listener.createListener());
        // A single user with write permission whose home is the temporary directory, so uploaded
        // files land under ftpHome.
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("partner");
        user.setPassword("secret");
        user.setHomeDirectory(ftpHome.getPath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        users.save(user);
        serverFactory.setUserManager(users);
        FtpServer server = serverFactory.createServer();
        server.start();
        try
        {
            // Same account setup as in start(): the Partner site is committed for the
            // administrator's account, then the session and application are cleared.
            Application app = Application.createAuthenticatedInstance(AdminUser.getInstance());
            try
            {
                Site site = Site.DEFINITION.newInstance();
                site.setName("Partner");
                site.setType(Site.TYPE_FTP);
                // Points the site at the embedded server on the loopback address and chosen port,
                // logging in as the user saved above.
                site.setConnectionParameters(FtpSiteConnection.createConnectionParameters("127.0.0.1", port, "partner", "secret", FtpSiteConnection.TYPE_NORMAL,
                    null, false, false, null));
                site.setApplicationAccount(app.getApplicationAccount());
                site.commit();
            }
            finally
            {
                PersistenceService.closeInstance();
                Application.clearInstance();
            }
            homeFile("jobtest/ftp/orders.csv", "1,2,3");
            long job = TestJobs.submit("com.jalvolio.job.FileCopyJob", "From Site", "Home", "From Directory", "jobtest/ftp", "From Files", "*.csv",
                "Transfer Mode", "binary", "To Site", "Partner", "To Directory", "inbox", "Delete After Copying", "false");
            assertEquals(TestJobs.result(job), Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(job));
            // To Directory inbox is taken relative to the FTP user's home, so the copy appears
            // under ftpHome/inbox.
            assertEquals("1,2,3", new String(Files.readAllBytes(new File(ftpHome, "inbox/orders.csv").toPath()), "UTF-8"));
        }
        finally
        {
            // Stopped in finally so the server and its port are released even when the job or an
            // assertion fails.
            server.stop();
        }
    }
}

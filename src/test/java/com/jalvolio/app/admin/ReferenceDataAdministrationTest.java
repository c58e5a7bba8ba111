/*
 * Drives the administration screens the way an administrator does, using a fresh admin login
 * before every test and closing it after. Each test opens a sub-module's table, presses its create
 * action, fills the form through AdminUI helpers and saves. It then checks the message window's
 * text and the rows written in the database. Several forms are replaced on choosing a type or
 * processor, which is why form() is called again after such a choice. Some tests also check
 * effects outside the screens: deployed branding directories, generated download files,
 * terms-of-use content URLs and the live log4j logger level.
 */
package com.jalvolio.app.admin;

import static com.jalvolio.app.admin.AdminUI.form;
import static com.jalvolio.app.admin.AdminUI.press;
import static com.jalvolio.app.admin.AdminUI.set;
import static com.jalvolio.app.admin.AdminUI.value;
import static com.jalvolio.ui.module.report.ReportsTest.choose;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionSubModule;
import com.jalvolio.app.admin.implementation.ImplementationSubModule;
import com.jalvolio.app.admin.language.LanguageSubModule;
import com.jalvolio.app.admin.logger.LoggerSubModule;
import com.jalvolio.app.admin.session.SessionSubModule;
import com.jalvolio.app.admin.table.AddColumnDialog;
import com.jalvolio.app.branding.BrandingForm;
import com.jalvolio.app.branding.BrandingSubModule;
import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.app.branding.LogoImageControl;
import com.jalvolio.app.branding.actions.DeployContentsAction;
import com.jalvolio.app.branding.actions.UndeployContentsAction;
import com.jalvolio.app.gateway.BrandingFilesFilter;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.app.exrate.ExchangeRateSubModule;
import com.jalvolio.app.gateway.tou.TOUContentUtil;
import com.jalvolio.app.gateway.tou.TermsOfUseSubModule;
import com.jalvolio.app.mdm.country.CountryBatchProcessor;
import com.jalvolio.app.site.SiteSubModule;
import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.system.Node;
import com.jalvolio.system.UserSession;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.file.FileControl;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FileSelectControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.util.JDBCUtil;
import com.melnenix.framework.sso.SSMUserRegistryImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import nextapp.echo2.app.button.AbstractButton;
import nextapp.echo2.app.filetransfer.Download;
import nextapp.echo2.app.filetransfer.UploadEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Administration's reference data and settings as an administrator keeps them: batch upload
 * definitions, brandings, exchange rates, languages, terms of use, loggers, sites and
 * implementations.
 */
public class ReferenceDataAdministrationTest
{
    /**
     * Each test starts with its own admin session in the application.
     */
    @Before
    public void open() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
    }

    /**
     * Closes the session so the next test's login starts with no open windows or messages.
     */
    @After
    public void close()
    {
        TestUI.close();
    }

    /** Clicks the sub-module in the menu: its table, run by its default query. */
    private static BaseTable table(Class<? extends TableSubModule> type)
    {
        // Selects the sub-module root itself, so the table shows the default query. AdminUI.table,
        // by contrast, selects the first child folder.
        TableSubModule subModule = TestUI.selectSubModule(type);
        subModule.getSubModuleRoot().setSelected();
        TestUI.sync();
        return subModule.getTable();
    }

    /** Create... of the table: its form. */
    private static BaseForm create(BaseTable table)
    {
        // Presses the table's insert action and returns the form dialog it opens last.
        press(table.getInsertDataAction());
        return form();
    }

    /**
     * Presses the form's SaveAction and compares the message list, as a string, to the expected
     * text. Expecting "[]" means no messages at all.
     */
    private static void save(BaseForm form, String messages)
    {
        press(form.getDataAction(com.jalvolio.ui.action.SaveAction.class));
        TestUI.sync();
        assertEquals(messages, TestUI.messages().toString());
        // A non-empty message window is dismissed, so later presses in the same test reach the
        // form.
        if (!TestUI.messages().isEmpty())
        {
            TestUI.dismiss();
        }
    }

    /** Tables lists the tables of the program's database, none of the server's own (information_schema). */
    @Test
    public void tablesOfThisDatabaseOnly() throws Exception
    {
        // The Tables tree lists tables as child nodes of the sub-module root.
        AbstractTreeNode tables = TestUI.selectSubModule(com.jalvolio.app.admin.table.TableSubModule.class).getSubModuleRoot();
        assertTrue(tables.containsChild("APPLICATION_USER"));
        // ALL_PLUGINS is a server system table. Its absence shows the list is limited to the
        // program's own schema.
        assertFalse(tables.containsChild("ALL_PLUGINS"));
        // a table's Add Column... opens the window Add Column
        tables.getChildStartingWith(new Message("APPLICATION_USER")).setSelected();
        TestUI.sync();
        // Presses the Add Column... button by its text.
        TestUI.press("Add Column...");
        // The dialog's text must be its title, "Add Column".
        assertEquals("Add Column", TestUI.text(TestUI.find(AddColumnDialog.class)));
    }

    /** A column's node shows the column's own size: COUNTRY's CREATED_BY is a VARCHAR(50). */
    @Test
    public void aColumnShowsItsOwnSize() throws Exception
    {
        AbstractTreeNode tables = TestUI.selectSubModule(com.jalvolio.app.admin.table.TableSubModule.class).getSubModuleRoot();
        // Keeps the child of COUNTRY labelled CREATED_BY.
        AbstractTreeNode column = null;
        for (AbstractTreeNode c : tables.getChildStartingWith(new Message("COUNTRY")).getChildren())
        {
            column = "CREATED_BY".equals(c.toString()) ? c : column;
        }
        column.setSelected();
        TestUI.sync();
        // A column's tree node carries its own form as content. That form holds the Size control.
        BaseForm form = (BaseForm) ((com.jalvolio.ui.module.SubModuleTreeNode) column).getContent();
        // The Size control is found by its translated label. Its value is compared as a string,
        // "50", whatever type the control holds.
        assertEquals("50", String.valueOf(AdminUI.control(form, Message.SIZE.getTranslatedText()).getValue()));
    }

    /** User Sessions names the node of a session, not its id. */
    @Test
    public void userSessionsNameTheirNode() throws Exception
    {
        // the row a browser's session gets (SessionManager.createUserSession)
        JDBCUtil.executeUpdate("INSERT INTO USER_SESSION (USER_SESSION_ID, CREATION_DATE, NODE_ID, STATUS, SESSION_ID) VALUES (?, ?, ?, ?, ?)",
            Long.valueOf(SequenceManager.getInstance().getNextSequence("USER_SESSION_SEQ")), new Date(), Node.getInstance().getId(), "Active", "test-session");
        // The commit makes the hand-inserted session row visible to the sub-module's query.
        PersistenceService.getInstance().commit();
        BaseTable sessions = AdminUI.table(SessionSubModule.class);
        // Row 0 is expected to be the inserted session. Its NODE column must show this node's name
        // rather than its id.
        assertEquals(Node.getInstance().getName(), sessions.getFormattedValueAt(0, UserSession.NODE));
    }

    @Test
    public void batchUploadDefinitionGetsTheProcessorsColumns() throws Exception
    {
        // Any select offering CountryBatchProcessor is set to it, whichever field that select is.
        BaseForm form = create(table(BatchUploadDefinitionSubModule.class));
        for (SelectControl select : TestUI.findAll(form, SelectControl.class))
        {
            if (select.isOptionValid(CountryBatchProcessor.class.getName()))
            {
                choose(select, CountryBatchProcessor.class.getName());
            }
        }
        // the processor's own form takes the place of this one
        form = form();
        set(form, "definitionName", "Countries");
        // Saving must produce no messages. The processor then supplies the column definitions
        // itself.
        save(form, "[]");
        // The country processor's attributes, in COLUMN_POSITION order, are stored as the
        // definition's columns.
        assertEquals("[[numericalCode], [name], [iso3Code], [region.code], [countryCode], [currency.currencyCode]]",
            AdminUI.rows("SELECT c.ATTRIBUTE_NAME FROM BATCH_UPLOAD_COLUMN_DEFN c, BATCH_UPLOAD_DEFN d"
                + " WHERE c.BATCH_UPLOAD_DEFN_ID = d.BATCH_UPLOAD_DEFN_ID AND d.DEFINITION_NAME = ? ORDER BY c.COLUMN_POSITION", "Countries").toString());
    }

    @Test
    public void brandingPackageIsCreatedOfItsType() throws Exception
    {
        BaseForm form = create(table(BrandingSubModule.class));
        // Choosing the type replaces the form, so the next line fetches the new one.
        choose((SelectControl) form.getControl(com.jalvolio.model.branding.Branding.TYPE), "ProductNames");
        form = form();
        set(form, "name", "Acme names");
        save(form, "[]");
        // A new branding package is stored with its chosen type, not as a system package and not
        // active: "N, N".
        assertEquals("[[ProductNames, N, N]]", AdminUI.rows("SELECT TYPE, SYSTEM_PACKAGE, IS_ACTIVE FROM BRANDING WHERE NAME = ?", "Acme names").toString());
    }

    @Test
    public void loginPagesBrandingOffersTheDefaultLoginPages() throws Exception
    {
        BaseForm form = create(table(BrandingSubModule.class));
        choose((SelectControl) form.getControl(com.jalvolio.model.branding.Branding.TYPE), "LoginWorkflow");
        // The Default Login Pages button of the new form offers a download rather than showing a
        // message.
        TestUI.press(TestUI.find(form(), AbstractButton.class, "Default Login Pages"));
        assertEquals("[]", TestUI.messages().toString());
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ((Download) TestUI.commands().get(0)).getProvider().writeFile(zip);
        // The first entry of the downloaded zip is logout.html.
        assertEquals("logout.html", new ZipInputStream(new ByteArrayInputStream(zip.toByteArray())).getNextEntry().getName());
    }

    /**
     * Brandings lists the system packages; a deployed Login Pages branding is reverted to the
     * system package, whose pages are then served (the files filter serves none of the branding's).
     */
    @Test
    public void loginPagesBrandingIsRevertedToTheSystemPackage() throws Exception
    {
        // Collects into a sorted set the names of every system package the table lists.
        BaseTable brandings = table(BrandingSubModule.class);
        java.util.Set<String> system = new java.util.TreeSet<String>();
        for (int row = 0; row < brandings.getRowCount(); row++)
        {
            Branding branding = (Branding) brandings.getObject(row);
            if (branding.isSystemPackage())
            {
                system.add(branding.getName());
            }
        }
        // Exactly these four system packages appear, in TreeSet order.
        assertEquals("[Default Login Pages, Default Logos and Images, Default Product Names, Default Product Styles]", system.toString());

        BaseForm form = create(brandings);
        choose((SelectControl) form.getControl(Branding.TYPE), "LoginWorkflow");
        form = form();
        set(form, "name", "Acme login");
        save(form, "[]");
        // After deploying, the files filter serves from this branding's attachments directory,
        // derived from its id.
        press(form.getDataAction(DeployContentsAction.class));
        assertEquals(BrandingUtility.getBrandingAttachmentsDirName((Long) form.getObject().getIdentifier()), BrandingFilesFilter.getBrandingAttachmentsDirName());
        // Closes the message shown after deployment.
        TestUI.dismiss();
        press(form.getDataAction(UndeployContentsAction.class));
        // Undeploying must not report that something was not found.
        assertFalse(TestUI.dismiss().contains("not found"));
        // With the branding undeployed, the filter has no branding directory, so no branding files
        // are served.
        assertEquals(null, BrandingFilesFilter.getBrandingAttachmentsDirName());
        // Exactly one LoginWorkflow branding is active afterwards, the system package Default
        // Login Pages.
        assertEquals("[[Default Login Pages, Y]]", AdminUI.rows("SELECT NAME, IS_ACTIVE FROM BRANDING WHERE TYPE = ? AND IS_ACTIVE = ?", "LoginWorkflow", "Y").toString());
    }

    /** A logo uploaded again under the name of the one it replaces is the logo kept. */
    @Test
    public void aLogoUploadedAgainUnderItsNameReplacesIt() throws Exception
    {
        BaseForm form = create(table(BrandingSubModule.class));
        choose((SelectControl) form.getControl(Branding.TYPE), "LogosAndImages");
        form = form();
        // The logo control is found by the corporate logo's form label.
        LogoImageControl logo = (LogoImageControl) AdminUI.control(form, Branding.CORPORATE_LOGO.getFormLabel().getTranslatedText());
        // Uploads a red image first, then a blue one under the same name "logo.png".
        upload(logo, "logo.png", png(0xFF0000));
        byte[] blue = png(0x0000FF);
        upload(logo, "logo.png", blue);
        assertEquals("[]", TestUI.messages().toString());
        // The form's temporary directory holds the blue bytes under logo.png, so the second upload
        // replaced the first.
        assertArrayEquals(blue, java.nio.file.Files.readAllBytes(new File(new File(FileManager.getDefaultJalvolioHome(), ((BrandingForm) form).getTmpDirectory()), "logo.png").toPath()));
    }

    /** A one-pixel PNG image of the colour. */
    private static byte[] png(int rgb) throws Exception
    {
        // A 1x1 RGB image with its single pixel set to the colour, for example 0x0000FF gives
        // blue, encoded as PNG.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The logo's upload button, and the file chosen in the window it opens. */
    private static void upload(LogoImageControl logo, String name, byte[] content) throws Exception
    {
        // Clicking upload opens a window holding a FileSelectControl, found after the sync.
        logo.clickUploadButton();
        TestUI.sync();
        File file = File.createTempFile("upload", ".png");
        java.nio.file.Files.write(file.toPath(), content);
        FileSelectControl select = TestUI.find(FileSelectControl.class);
        // Sends the upload listener the event a browser upload would produce, with the name,
        // content type, length and temporary file.
        select.getUploadListener().fileUpload(new UploadEvent(select, name, "image/png", content.length, file));
        TestUI.sync();
    }

    @Test
    public void exchangeRateBetweenTwoCurrencies() throws Exception
    {
        // EUR is inserted directly and committed so the form's currency select can offer it.
        JDBCUtil.executeUpdate("INSERT INTO CURRENCY (CURRENCY_CODE, CURRENCY_NAME, RECORD_STATE) VALUES (?, ?, 0)", "EUR", "Euro");
        PersistenceService.getInstance().commit();
        BaseForm form = create(table(ExchangeRateSubModule.class));
        choose((SelectControl) form.getControl(com.jalvolio.model.ExchangeRate.CURRENCY_CODE), "EUR");
        set(form, "currencyRate", Double.valueOf(0.9));
        save(form, "[]");
        // The only exchange rate stored pairs base currency USD with EUR.
        assertEquals("[[USD, EUR]]", AdminUI.rows("SELECT BASE_CURRENCY_CODE, CURRENCY_CODE FROM EXCHANGE_RATE").toString());
    }

    @Test
    public void languageIsSavedOnlyWithItsCode() throws Exception
    {
        BaseForm form = create(table(LanguageSubModule.class));
        set(form, "name", "Dutch");
        set(form, "countryCode", "NL");
        // The first save, without a language code, is refused with this exact message and the form
        // stays open.
        save(form, "[Error: You must supply a value for Language Code.]");
        set(form, "languageCode", "nl");
        // The same form, now with its code, saves without messages.
        save(form, "[]");
        assertEquals("Dutch", value("SELECT NAME FROM LANGUAGE WHERE LANGUAGE_CODE = ? AND COUNTRY_CODE = ?", "nl", "NL"));
    }

    @Test
    public void termsOfUseAreMadeFromAnUploadedPackage() throws Exception
    {
        BaseForm form = create(table(TermsOfUseSubModule.class));
        choose((SelectControl) form.getControl(com.jalvolio.model.tou.TermsOfUse.CONTENT_TYPE), "upload");
        form = form();
        set(form, "description", "Acme terms");
        set(form, "startDate", new Date());
        set(form, "defaultPage", "index.html");
        // Sets the Enable For button group, the one ButtonGroupControl on the form, to
        // Internal_User.
        TestUI.find(form, com.jalvolio.ui.form.control.ButtonGroupControl.class, null).setValue("Internal_User");
        // the upload as the upload window leaves it in the directory of the form's file control
        File dir = FileManager.resolve(TestUI.find(form, FileControl.class, null).getDirectory());
        // The file control's directory may not exist yet, so it is created before the zip is
        // written there.
        dir.mkdirs();
        // A one-entry zip holding index.html, the page named as default above.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "tou.zip"))))
        {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write("<html><body>Be nice.</body></html>".getBytes("UTF-8"));
        }
        // Saving picks up tou.zip from the directory, as if the upload window had left it there.
        save(form, "[]");
        assertEquals("[[upload, Acme terms]]", AdminUI.rows("SELECT CONTENT_TYPE, DESCRIPTION FROM TERMS_OF_USE").toString());
        // the upload is deployed: a page of the terms for each enabled language
        String id = value("SELECT TERMS_OF_USE_ID FROM TERMS_OF_USE");
        // The content URL has the form tou/<terms id>/<language>/index.html, for example
        // tou/5/en_US/index.html for terms id 5.
        assertEquals("tou/" + id + "/en_US/index.html", value("SELECT URL FROM TERMS_OF_USE_CONTENT WHERE LANGUAGE = ?", "en_US"));
        // accepted at login (tou_prompt.jsp), they are not asked for again
        new SSMUserRegistryImpl().setTouAccepted("admin", true);
        // Once admin has accepted, re-acceptance is not required for these terms. The user id and
        // terms id are read from the database.
        assertFalse(TOUContentUtil.isReacceptTouRequired(value("SELECT AU_ID FROM APPLICATION_USER WHERE USERNAME = ?", "admin"), Integer.parseInt(id)));
    }

    /** Terms of use saved empty: the form's messages, its own "Enable For" among them. */
    @Test
    public void emptyTermsOfUseAreAnsweredWithTheirMessages() throws Exception
    {
        BaseForm form = create(table(TermsOfUseSubModule.class));
        choose((SelectControl) form.getControl(com.jalvolio.model.tou.TermsOfUse.CONTENT_TYPE), "upload");
        // Both errors come in one message, separated by a newline, in this order.
        save(form(), "[Error: Please upload one data file\nYou must supply a value for Enable for.]");
    }

    @Test
    public void loggersAreListedAndTheirLevelSet() throws Exception
    {
        BaseTable loggers = table(LoggerSubModule.class);
        // Exactly four loggers are listed.
        assertEquals(4, loggers.getTotalRowCount());
        // Opens the com.jalvolio logger's form through its row link. Edit makes its level
        // changeable.
        BaseForm form = AdminUI.open(loggers, "com.jalvolio");
        press(form, "Edit");
        choose((SelectControl) form.getControl(com.jalvolio.log.db.Logger.LEVEL), Integer.valueOf(0));
        save(form, "[]");
        // Level 0 is stored as "0" and takes effect on the log4j logger as DEBUG.
        assertEquals("0", value("SELECT LEVEL FROM LOGGER WHERE NAME = ?", "com.jalvolio"));
        assertEquals(org.apache.log4j.Level.DEBUG, org.apache.log4j.Logger.getLogger("com.jalvolio").getLevel());
        // Clears the stored level and reloads the loggers, so later tests run with the default
        // levels.
        JDBCUtil.executeUpdate("UPDATE LOGGER SET LEVEL = NULL WHERE NAME = ?", "com.jalvolio");
        PersistenceService.getInstance().commit();
        com.jalvolio.log.Logger.reset();
    }

    @Test
    public void siteIsDeletedOnItsForm() throws Exception
    {
        BaseForm form = create(table(SiteSubModule.class));
        set(form, "name", "Backup site");
        set(form, "type", "FTP");
        save(form, "[]");
        // Delete on the form asks for confirmation, answered Yes.
        press(form.getDataAction(com.jalvolio.ui.action.DeleteAction.class));
        TestUI.press("Yes");
        // The count is read as a string, so "0" means the site's row is gone.
        assertEquals("0", value("SELECT COUNT(*) FROM SITE WHERE NAME = ?", "Backup site"));
    }

    @Test
    public void implementationIsCreatedOfAnInterface() throws Exception
    {
        BaseForm form = create(table(ImplementationSubModule.class));
        set(form, "name", "Acme countries");
        set(form, "className", CountryBatchProcessor.class.getName());
        // The interface is chosen from a select of interface class names. CountryBatchProcessor is
        // the implementing class named above.
        choose((SelectControl) form.getControl(com.jalvolio.model.Implementation.INTERFACE_IMPLEMENTED), BatchProcessor.class.getName());
        save(form, "[]");
        // The chosen interface is stored in the IMPLEMENTS column.
        assertEquals(BatchProcessor.class.getName(), value("SELECT IMPLEMENTS FROM IMPLEMENTATION WHERE NAME = ?", "Acme countries"));
    }
}

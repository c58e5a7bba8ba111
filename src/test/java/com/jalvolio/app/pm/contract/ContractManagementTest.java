/*
 * Tests how contract tasks and contract requests work with contract management, against an
 * in-process HTTP stub that serves contract data from a JSON file. Class setup starts the stub
 * once on a free loopback port. It points both contract-management URL properties at the stub and
 * enables the contract application for the test user. Each test drives forms, popup controls and
 * search dialogs through the UI helpers, then reloads the stored objects, queries tables or
 * fetches the stub's page to check the result. The UI is closed after every test. Name order runs
 * createLinkAndViewContracts before requestContractListedAndOpened, which also creates a contract
 * in the stub.
 */
package com.jalvolio.app.pm.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.emptoris.contracts.sync.dto.ContractDTO;
import com.ibm.emptoris.contracts.sync.dto.ContractHeader;
import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.admin.AdminUI;
import com.jalvolio.app.module.ProgramManagementModule;
import com.jalvolio.app.module.RequestManagementModule;
import com.jalvolio.app.mdm.datasyncclient.listeners.ContractHttpSyncClientListener;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import nextapp.echo2.app.button.AbstractButton;
import nextapp.echo2.app.TextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import outside.ContractManagementServer;

/**
 * The contract tab of a contract task (Program Management > Tasks) works with contract management
 * (here its replacement, started in the test on the example data): a contract made from a
 * template on the task is created there, an existing contract found there is linked to another
 * task, and a contract's page there is what the contract form links to.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // createLinkAndViewContracts expects the first contract numbers
public class ContractManagementTest
{
    /**
     * Static because JUnit makes a new instance per test, while one server has to serve the whole
     * class and be stopped after it.
     */
    private static HttpServer s_http;

    @BeforeClass
    public static void startServer() throws Exception
    {
        // Port 0 lets the system choose a free port, and binding to the loopback address keeps the
        // stub local; a backlog of 0 takes the system default.
        s_http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The stub is attached to the server before the server is started on the next line.
        new ContractManagementServer(new File("stubs/outside/contracts.json"), null).start(s_http);
        s_http.start();
        String url = "http://127.0.0.1:" + s_http.getAddress().getPort() + ContractManagementServer.CONTEXT;
        // Both properties get the same URL, so the stub answers the backend calls and also serves
        // the page the contract form links to.
        System.setProperty("com.ibm.ecm.backend.url", url);
        System.setProperty("ecm.web.url", url);
        System.setProperty("suite.apps", "PGM,ECM");
        // The user is made outside the administrator call; inside it, the user is fetched again by
        // its identifier before it is changed.
        final ApplicationUser user = PgmTestData.user("ecm.manager", "Program Manager,Project Participant,Request Manager");
        PgmTestData.asAdmin(new Callable<Object>()
        {
            public Object call() throws Exception
            {
                ApplicationUser u = (ApplicationUser) ApplicationUser.DEFINITION.findByKey(user.getIdentifier());
                SuiteApplication ecm = SuiteApplication.DEFINITION.newInstance();
                ecm.setName("ECM");
                ecm.setEnabled(Boolean.TRUE);
                u.addApplication(ecm);
                // The new application is saved before the user that now refers to it.
                ecm.saveOrUpdate();
                u.saveOrUpdate();
                return null;
            }
        });
    }

    @AfterClass
    public static void stopServer()
    {
        // A delay of 0 stops the server without waiting for open exchanges.
        s_http.stop(0);
    }

    @After
    public void close()
    {
        // Every test logs in again, so each one starts from a closed UI.
        TestUI.close();
    }

    /** The contract tasks of a new running project of the user. */
    private static List<Task> contractTasks() throws Exception
    {
        // The test reads tasks at index 0 and 1, so the project must have at least two undeleted
        // tasks.
        Project project = PgmTestData.runningProject("Contracts", "ecm.manager", 2);
        // Copied into a list so the tasks keep their indexes across the rest of the test.
        List<Task> tasks = new ArrayList<Task>(project.getUndeletedTasks());
        for (Task task : tasks)
        {
            task.setType(Task.TYPE_CONTRACT);
            task.saveOrUpdate();
        }
        // Committed so the UI session that opens these tasks sees them as contract tasks.
        PersistenceService.getInstance().commit();
        return tasks;
    }

    /** The last dialog opened, of the type. */
    private static <D extends BaseDialog> D dialog(Class<D> type)
    {
        // Searched from the default window, so any open dialog of the type is found; the last one
        // is the most recently opened.
        List<D> dialogs = TestUI.findAll(TestUI.app().getDefaultWindow(), type);
        assertTrue("no " + type.getSimpleName() + ": " + TestUI.messages(), !dialogs.isEmpty());
        return dialogs.get(dialogs.size() - 1);
    }

    /** In a search dialog: searches, then picks the row of the text and presses OK. */
    private static void pick(BaseDialog dialog, String text)
    {
        // The search runs with whatever criteria the caller typed beforehand.
        PgmTestData.press(dialog, "Search");
        BaseTable table = TestUI.find(dialog, BaseTable.class, null);
        for (int row = 0; row < table.getRowCount(); row++)
        {
            String shown = String.valueOf(table.getRow(row));
            // Rows of a contract table are matched on the contract's name instead of the row's
            // string form.
            if (table.getBusinessObjectDefinition() == Contract.DEFINITION)
            {
                shown = ((Contract) table.getObject(row)).getName();
            }
            // The first row whose text contains the given text is picked, as a substring match.
            if (shown.contains(text))
            {
                table.selectRow(row);
                // Synced so the selection reaches the application before OK is pressed.
                TestUI.sync();
                PgmTestData.press(dialog, "Ok");
                return;
            }
        }
        // Fails with the row count and the UI messages, so an empty result can be told apart from
        // a wrong match.
        throw new AssertionError(text + " not found: " + table.getRowCount() + " rows " + TestUI.messages());
    }

    /**
     * Contract management syncs a contract twice (/dsfsync/contract), the first time without its primary internal
     * contact, which clears the contract's owner account: both messages update the contract.
     */
    @Test
    public void contractSyncedTwiceFirstWithoutItsInternalContact() throws Exception
    {
        // The contract is stored locally as an administrator, and its identifier is what the sync
        // messages carry.
        Contract contract = PgmTestData.asAdmin(new Callable<Contract>()
        {
            public Contract call() throws Exception
            {
                Contract c = Contract.DEFINITION.newInstance();
                c.setName("Synced contract");
                c.saveOrUpdate();
                return c;
            }
        });
        // Two messages with different titles; after each one, the stored title must be that
        // message's title.
        for (String title : new String[] {"Synced once", "Synced twice"})
        {
            ContractHeader header = new ContractHeader();
            header.setContractStatus("Active");
            header.setContractTitle(title);
            header.setCurrencyCode("USD");
            ContractDTO message = new ContractDTO();
            // Both messages carry the same contract id, so the second one updates the same
            // contract.
            message.setContractId("ECM-SYNCED");
            // The local identifier, as text, is what ties the message to the contract made above.
            message.setContractVSMId(String.valueOf(contract.getIdentifier()));
            message.setContractHeader(header);
            // The listener is called directly, so this test does not go through the HTTP stub.
            new ContractHttpSyncClientListener().receive(message);
            // Read straight from the table by the local identifier: the first pass expects "Synced
            // once" and the second "Synced twice", showing the second message is applied.
            assertEquals(title, AdminUI.value("SELECT TITLE FROM ECM_CONTRACT WHERE CONTRACT_ID = ?", contract.getIdentifier()));
        }
    }

    @Test
    public void createLinkAndViewContracts() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "ecm.manager");
        List<Task> tasks = contractTasks();

        // a new contract from a template, created in contract management
        BaseForm form = PgmTestData.open(tasks.get(0), "Tasks", "All Tasks");
        // The form is put in edit mode before any control is set.
        AdminUI.press(form, "Edit");
        form.getControl(Task.contract().name()).setValue("Cleaning services 2027");
        form.getControl(Task.contract().contractCategory()).setValue("Buy");
        // The template is chosen through the popup's search dialog, picking the row that contains
        // the template name.
        TestUI.press(((ContractPopUpControl) form.getControl(Task.contract().templateName())).getButton());
        pick(dialog(ContractTemplateSearchDialog.class), "Master Services Agreement");
        // The name, category and template are saved before Create Contract... is pressed.
        AdminUI.press(form, "Save");
        PgmTestData.press(form, "Create Contract...");
        // Reloaded so the contract now linked to the task is read as stored.
        Contract created = PgmTestData.reload(tasks.get(0)).getContract();
        assertNotNull("created in contract management: " + TestUI.messages(), created.getEcmId());
        // The contract number is the one the stub gave the new contract.
        assertEquals(1003, created.getContractNumber().intValue());
        assertEquals("Draft", created.getStatus());

        // an existing contract found in contract management, linked to the other task
        form = PgmTestData.open(tasks.get(1), "Tasks", "All Tasks");
        AdminUI.press(form, "Edit");
        // The task's contract control opens the contract search dialog.
        TestUI.press(((ContractPopUpControl) form.getControl(Task.CONTRACT)).getButton());
        ContractSearchDialog search = dialog(ContractSearchDialog.class);
        // The search text goes into the dialog's first text field before pick presses Search.
        TestUI.type(TestUI.findAll(search, TextField.class).get(0), "Northwind");
        pick(search, "Northwind");
        AdminUI.press(form, "Save");
        Contract linked = PgmTestData.reload(tasks.get(1)).getContract();
        // Name and number come from the stub's existing contract data, not from anything typed
        // here.
        assertEquals("Northwind facilities services 2026", linked.getName());
        assertEquals(1001, linked.getContractNumber().intValue());

        // the contract's page in contract management, as the contract form links to it
        form = PgmTestData.open(created, "Contracts");
        String page;
        // The URL is the one the contract form links to; try-with-resources closes the stream.
        try (InputStream in = new URL(((ContractForm) form).getUrl()).openStream())
        {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The page must show both the contract name and its number; the page itself is the failure
        // message.
        assertTrue(page, page.contains("Cleaning services 2027") && page.contains("1003"));
    }

    /**
     * Create Contract... of a contract request makes the contract; the Contracts list, which offers no Create... (a
     * contract comes from a request or a task), shows it, and it opens with its Requests, Tasks and Change History tabs.
     */
    @Test
    public void requestContractListedAndOpened() throws Exception
    {
        // The request has a local contract with a category, template id and origin but no
        // contract-management id yet.
        Request request = PgmTestData.asAdmin(new Callable<Request>()
        {
            public Request call() throws Exception
            {
                Contract contract = Contract.DEFINITION.newInstance();
                contract.setName("Requested contract 2027");
                contract.setContractCategory("Buy");
                contract.setEcmTemplateId("TPL-100");
                contract.setOrigin("AUTHORED");
                contract.saveOrUpdate();
                Request r = Request.DEFINITION.newInstance();
                r.setType(Request.TYPE_CONTRACT);
                r.setName("Contract request");
                r.setAssignedUser(PgmTestData.byName("ecm.manager"));
                r.setContract(contract);
                r.saveOrUpdate();
                return r;
            }
        });
        PgmTestData.login(PGMApplication.class, "ecm.manager");
        TestUI.selectModule(RequestManagementModule.class);
        // Create Contract... on the request's form is what creates the contract in the stub.
        PgmTestData.press(PgmTestData.open(request, "Requests"), "Create Contract...");
        Contract contract = PgmTestData.reload(request).getContract();
        // Reloaded so the id set by the stub is read from storage.
        assertNotNull("created in contract management: " + TestUI.messages(), contract.getEcmId());

        // as an administrator, who may make any object
        TestUI.close();
        PgmTestData.user("ecm.admin", "Program Manager,Request Manager,System Administrator");
        PgmTestData.login(PGMApplication.class, "ecm.admin");
        TestUI.selectModule(ProgramManagementModule.class);
        PgmTestData.click("Contracts");
        // Every button in the Contracts table is checked, so a Create... button anywhere on the
        // list fails the test.
        for (AbstractButton button : TestUI.findAll(TestUI.find(BaseTable.class), AbstractButton.class))
        {
            assertFalse("Create... on the Contracts list", "Create...".equals(button.getText()));
        }
        BaseForm form = PgmTestData.open(contract, "Contracts");
        // The related request opened from the contract's Requests tab must be the one that created
        // it.
        assertEquals(request.getId(), ((Request) PgmTestData.openRelated(form, "Requests", request).getObject()).getId());
        PgmTestData.press(form, "Tasks");
        PgmTestData.press(form, "Change History");
        boolean history = false;
        for (BaseTable table : TestUI.findAll(form, BaseTable.class))
        {
            // OR-ed over all tables, so the flag is true once any visible change-history table has
            // rows.
            history |= table.isVisible() && table.getBusinessObjectDefinition() == FieldTracking.DEFINITION && table.getRowCount() > 0;
        }
        assertTrue(String.valueOf(TestUI.messages()), history);
    }
}

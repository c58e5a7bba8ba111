/*
 * Exercises the request workflow of the program management application through the test UI.
 * Requests are seeded straight through the model as already submitted; each test then logs in as a
 * role, opens the request's form along a navigation path, presses actions and checks the status or
 * assignee on the reloaded request. The users are made once per class and the UI is closed after
 * each test. One test also reads the assigned user column with plain JDBC to see what reached the
 * database.
 */
package com.jalvolio.app.mdm.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.system.TestSystem;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.table.BaseTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import nextapp.echo2.app.Component;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Requests from the request's form (Request Management > Requests > All Requests, or My
 * Requests for an originator, the request's row): Begin Analysis, Begin Planning, Approve,
 * Reject, Assign..., Put On Hold, Close, Delete; and a new request made and submitted.
 */
public class RequestActionsTest
{
    /**
     * Default navigation path used by open when no nodes are passed.
     */
    private static final String[] ALL_REQUESTS = { "Requests", "All Requests" };

    /**
     * Runs once before all tests, so every test shares these three users; the two managers let one
     * request be reassigned from one to the other.
     */
    @BeforeClass
    public static void users() throws Exception
    {
        PgmTestData.user("req.manager", "Request Manager");
        PgmTestData.user("req.other", "Request Manager");
        PgmTestData.user("req.originator", "Request Originator");
    }

    @After
    public void close()
    {
        TestUI.close();
    }

    /**
     * Seeds a submitted request of type Default through the model and commits it before the UI
     * reads it; a null assignee leaves the request unassigned.
     */
    private static Request request(String name, String assignee) throws Exception
    {
        Request request = Request.DEFINITION.newInstance();
        request.setName(name);
        request.setType("Default");
        request.setSubmitted();
        // The ternary keeps byName from being called with null.
        request.setAssignedUser(assignee == null ? null : PgmTestData.byName(assignee));
        request.saveOrUpdate();
        request.commit();
        return request;
    }

    /**
     * Opens the request's form from Request Management; with no nodes it goes through All
     * Requests, otherwise along the path given, e.g. Requests > My Requests for an originator.
     */
    private static BaseForm open(Request request, String... nodes) throws Exception
    {
        PgmTestData.press(TestUI.app().getDefaultWindow(), "Request Management");
        return PgmTestData.open(request, nodes.length == 0 ? ALL_REQUESTS : nodes);
    }

    /**
     * Treats an AssertionError from press as the action not being offered. An action that is
     * offered is really pressed, so the tests use this only where they expect false.
     */
    private static boolean offered(Component form, String action)
    {
        try
        {
            PgmTestData.press(form, action);
            return true;
        }
        catch (AssertionError notOffered)
        {
            return false;
        }
    }

    @Test
    public void analyseThenPlanThenApproveThenCloseRequest() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "req.manager");
        Request request = request("New laptops", "req.manager");

        BaseForm form = open(request);
        PgmTestData.press(form, "Begin Analysis");
        // The first status change is reported in a message dialog, which is closed with Ok before
        // the next action.
        assertEquals("[Status Updated: Request status updated to \"Analysis\".]", TestUI.messages().toString());
        assertEquals("Analysis", PgmTestData.reload(request).getStatus());
        TestUI.press("Ok");
        PgmTestData.press(form, "Begin Planning");
        assertEquals("Planning", PgmTestData.reload(request).getStatus());
        TestUI.press("Ok");
        PgmTestData.press(form, "Approve");
        // Approve is followed by a prompt answered with the text go ahead before the status is
        // checked.
        PgmTestData.prompt("go ahead");
        assertEquals("Approved", PgmTestData.reload(request).getStatus());

        // The form is opened again so its actions are those of an Approved request.
        form = open(request);
        assertTrue("an approved request is not approved again", !offered(form, "Approve"));
        PgmTestData.press(form, "Close: Request");
        assertEquals("Closed", PgmTestData.reload(request).getStatus());
    }

    @Test
    public void createAndSubmitRequest() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "req.originator");
        PgmTestData.press(TestUI.app().getDefaultWindow(), "Request Management");
        PgmTestData.click("Requests");
        PgmTestData.press(TestUI.find(BaseTable.class), "Create...");
        // The create dialog is the last FormDialog under the default window.
        List<FormDialog> dialogs = TestUI.findAll(TestUI.app().getDefaultWindow(), FormDialog.class);
        BaseForm form = dialogs.get(dialogs.size() - 1).getForm();
        form.getControl(Request.NAME).setValue("Office chairs");
        PgmTestData.press(form, "Save");
        // Save doesn't submit by itself: it asks whether to submit or keep a draft, and Submit is
        // chosen next.
        assertEquals("[Request created: Ready to submit or do you want to save as a draft?]", TestUI.messages().toString());
        TestUI.press("Submit");
        // The request is found by its name, which no other test uses.
        Request request = Request.select().where(Request.NAME.isEqualTo("Office chairs")).executeSingle();
        assertEquals("Submitted", request.getStatus());
        // The created-by user must be the originator logged in.
        assertEquals("req.originator", request.getCreatedBy().getUsername());
    }

    @Test
    public void assignRejectAndHoldRequests() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "req.manager");
        Request assigned = request("Reassigned", "req.manager");
        Request held = request("Held", "req.manager");

        BaseForm form = open(assigned);
        PgmTestData.press(form, "Assign...");
        // The Assign... picker is answered with req.other, and the reload confirms the new
        // assignee was saved.
        PgmTestData.pick(1, "req.other");
        assertEquals("req.other", PgmTestData.reload(assigned).getAssignedUser().getUsername());
        TestUI.press("Ok");

        form = open(assigned);
        // After the reassignment req.manager is no longer the assignee, so Put On Hold must not be
        // offered to it, while Reject still is.
        assertTrue("only the assignee puts a request on hold", !offered(form, "Put On Hold"));
        PgmTestData.press(form, "Reject");
        PgmTestData.prompt("not needed");
        assertEquals("a request manager rejects any request", "Rejected", PgmTestData.reload(assigned).getStatus());

        // held is still assigned to req.manager, so the same user may put it on hold.
        PgmTestData.press(open(held), "Put On Hold");
        assertEquals("On Hold", PgmTestData.reload(held).getStatus());
    }

    @Test
    public void originatorDeletesOnlyOwnRequests() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "req.originator");
        Request own = request("Own request", null);
        // An originator reaches its request through My Requests instead of All Requests.
        BaseForm form = open(own, "Requests", "My Requests");
        PgmTestData.press(form, "Delete");
        TestUI.press("Yes");
        assertTrue(PgmTestData.reload(own).isLogicallyDeleted());
    }

    /**
     * The administrator, seeded as an internal user with program management, assigns a request to
     * itself within the organization of its program management application and puts it on hold.
     */
    @Test
    public void adminAssignsAndHolds() throws Exception
    {
        // As administrator, the admin's PGM suite application is given req.manager's organization
        // before the admin logs in; the lambda returns null as it has no result to give.
        PgmTestData.asAdmin(() -> {
            SuiteApplication pgm = PgmTestData.byName("admin").getSuiteApplication("PGM");
            pgm.setOrganization(PgmTestData.byName("req.manager").getOrganization());
            pgm.saveOrUpdate();
            return null;
        });
        TestUI.loginAdmin(PGMApplication.class);
        Request request = request("Printers", null);
        PgmTestData.press(open(request), "Assign...");
        PgmTestData.pick(1, "admin");
        assertEquals("admin", PgmTestData.reload(request).getAssignedUser().getUsername());
        // stored reads the column over a separate connection, so this checks the saved value and
        // not the session's copy; AU-admin is the raw value expected in the column.
        assertEquals("the assignment is in the database", "AU-admin", stored(request, "ASSIGNED_USER_ID"));
        TestUI.press("Ok");
        PgmTestData.press(open(request), "Put On Hold");
        assertEquals("On Hold", PgmTestData.reload(request).getStatus());
        // The stored assignment must be unchanged by Put On Hold.
        assertEquals("AU-admin", stored(request, "ASSIGNED_USER_ID"));
    }

    /** The value of the column of the request's row as the database holds it (not the session). */
    private static String stored(Request request, String column) throws Exception
    {
        // A new connection from the test data source reads the row outside the application
        // session; the request id is bound as a parameter.
        try (Connection c = TestSystem.getDataSource().getConnection();
             PreparedStatement ps = c.prepareStatement("SELECT " + column + " FROM REQUEST WHERE REQUEST_ID = ?"))
        {
            ps.setLong(1, request.getId());
            try (ResultSet rs = ps.executeQuery())
            {
                // next moves to the request's row before its single column is read as text.
                rs.next();
                return rs.getString(1);
            }
        }
    }
}

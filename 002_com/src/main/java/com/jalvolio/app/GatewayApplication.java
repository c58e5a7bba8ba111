package com.jalvolio.app;

import com.melnenix.audit.SimpleUserAuditEvent;
import com.melnenix.audit.UserAuditEventStatus;
import com.melnenix.audit.UserAuditEventType;
import com.jalvolio.app.admin.audit.UserAuditEventService;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.SystemUser;
import com.jalvolio.ui.action.EditOptionsAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.app.DrillTask;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.version.VersionManager;

import javax.servlet.http.HttpServletResponse;

import nextapp.echo2.webcontainer.ContainerContext;
import nextapp.echo2.webrender.ClientConfiguration;

public abstract class GatewayApplication extends ApplicationWithModules {
    /**
     *
     * @param title
     */
    public GatewayApplication(String title) {
	super(title);
    }

    /**
     * @param user
     * @return
     * @throws PersistenceException
     */
    public static Application createAuthenticatedInstance(SystemUser user) throws PersistenceException {
	// Building the headless instance also installs it as the current Application and
	// PersistenceService, so the returned app is already the active one.
	Application app = GatewayApplication.createHeadlessInstance();
	// The user is marked logged in after installation, so the login applies to the instance that
	// is now current.
	app.setLoggedIn(user.getUserId());
	return app;
    }

    /**
     * Creates a new instance of {@link GatewayApplication} without requiring a
     * user session.
     *
     * @return The new application instance.
     */
    private static GatewayApplication createHeadlessInstance() {
	GatewayApplication app = new HeadlessGatewayApplication();
	// The instance must be registered before its persistence service is taken, so later static
	// lookups reach this app.
	Application.setInstance(app);
	PersistenceService.setInstance(app.getPersistenceService());
	return app;
    }

    public String getVersion() {
	StringBuffer version = new StringBuffer();
	String releaseStr = MessageAdministration.RELEASE.getTranslatedText();
	version.append(releaseStr);
	version.append(" ");
	version.append(VersionManager.getInstance().getVersion());
	return version.toString();
    }

    /**
     * return if current user is Data Steward who has maintain role in a Supplier UDA, internal or external
     * @return
     */
    public boolean isUserDataSteward(){
	return SupplierManager.getInstance().isUserDataSteward();
    }

    /**
     * return if current user is Data Requestor who has view only role in a Supplier UDA
     * @return
     */
    public boolean isUserDataRequestor(){
	return SupplierManager.getInstance().isUserDataRequestor();
    }

    /**
     * @param persistent
     * @return flag indicating whether or not index builder jobs should be
     * created for the specified object.
     */
    public boolean shouldCreateIndexBuilderJob(Persistent persistent){
	// Every persistent object gets an index builder job here; subclasses can narrow this by
	// overriding.
	return (true);
    }

    /**
     * @return true if the current user is an internal user
     */
    public boolean showEnterpriseSearch() {
	// The cast to the mdm ApplicationUser fails with ClassCastException if the session user is of
	// another type.
	ApplicationUser user = getApplicationUser();
	return ((com.jalvolio.model.mdm.ApplicationUser)user).isInternal();
    }

    @Override
    protected boolean shouldRedirectForDrillTask(DrillTask drillTask) {
	try {
	    // A null task or one with no drill-to action always takes the redirect path.
	    if ((drillTask == null)||(!drillTask.isDrillToAction())){
		return true;
	    }
	    Class<?> actionClass = drillTask.getDrillToAction().getClass();
	    String actionClassName = actionClass.getName();
	    // If the action is EditOptionsAction, then continue processing
	    // as the wizard pages look better using the DrillToPosterScreen class,
	    // which skips the drill task processing.  Otherwise, perform
	    // the drill with a redirect to reduce the startup overhead.
	    return !EditOptionsAction.class.getName().equals(actionClassName);
	} catch (RMException e) {
	    // RMException is wrapped as unchecked because the overridden signature declares no checked
	    // exceptions.
	    throw new RMRuntimeException(e);
	}
    }

    /* (non-Javadoc)
     * @see com.jalvolio.ui.app.AbstractWebApplication#isIgnoreCheckApplications()
     */
    @Override
    protected boolean isIgnoreCheckApplications() {
	// Always return true so we don't have to redirect to the
	// apps if they are not checked.
	return true;
    }


    /* (non-Javadoc)
     * @see com.jalvolio.ui.app.AbstractWebApplication#setSessionExpiredMessage()
     */
    @Override
    protected void setSessionExpiredMessage(String msg) {
	// Both expiry and server errors send the browser to the SSO logout URL; expiry adds
	// timeout=true so that page can tell them apart.
	String uri = PropertyDefinition.SSO_LOGOUT_URL_VALUE.getDefaultString();
	ContainerContext cc = getContext();
	// With no container context there is nowhere to store the settings, and the call does nothing.
	if (cc != null) {
	    ClientConfiguration clientConfiguration = new ClientConfiguration();
	    // Echo2's client engine shows the first message on a 400 answer, the second on a 500.
	    clientConfiguration.setProperty("sessionExpirationMessage", MessageVSM.AUTH_EXPIRED.args(String.valueOf(HttpServletResponse.SC_BAD_REQUEST)).getTranslatedText());
	    clientConfiguration.setProperty("sessionExpirationUri", uri+"?timeout=true");
	    clientConfiguration.setProperty("serverErrorMessage", MessageVSM.AJAX_ERROR.args(String.valueOf(HttpServletResponse.SC_INTERNAL_SERVER_ERROR)).getTranslatedText());
	    clientConfiguration.setProperty("serverErrorUri", uri);
	    cc.setClientConfiguration(clientConfiguration);
	}
    }

    /**
     * log LOGOFF event
     */
    @Override
    public void doLogout() {
	// The audit event is written only when a request context exists; super.doLogout runs in every
	// case.
	RequestContext appCtx = RequestContext.getInstance();
	if( appCtx != null ) {
	    // the user who logs out (a form login leaves the request without a principal)
	    String userName = getUsername();
	    SimpleUserAuditEvent auditEvent = new SimpleUserAuditEvent(UserAuditEventType.USER_LOGOUT, UserAuditEventStatus.SUCCESS, userName);
	    UserAuditEventService.getInstance().writeToAuditEventLog(auditEvent);
	}
	// The logout event is logged before the parent logout runs, while the request and principal
	// are still there.
	super.doLogout();
    }

}

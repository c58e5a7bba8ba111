package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.ApplicationSecurityManager;
import com.jalvolio.security.UserId;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.inbox.InboxItemForm;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Sends an object and attachment to a colleague's inbox.
 */
public class SendObjectAction
		extends DataAction {

	/**
	 * Creates a new action.
	 * 
	 * @param bod
	 *            the business object definition
	 */
	public SendObjectAction(
			final BusinessObjectDefinition<? extends Persistent> bod) {

		super(bod, Message.SEND.append("..."),
				Message.SEND_TO_A_COLLEAGUE,
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "inbox-item"),
				false, true);

		// The action is always allowed; whether it can be used is decided by resetState.
		setValue(ALLOWED, true);
	}

	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(final ActionEvent e) {

		Persistent object = getForm().getObject();
		try {
			new InboxItemDialog(object).setVisible(true);
		}
		catch (PersistenceException ex) {
			new ErrorDialog(ex).setVisible(true);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void resetState() {

		// Only enabled for a saved object shown in view mode.
		BaseForm form = getForm();
		if (form != null && form.getMode() == FormMode.VIEW) {
			Persistent object = form.getObject();
			if (object != null && object.isSaved()) {
				setEnabled(true);
			}
			else {
				setEnabled(false);
			}
		}
		else {
			setEnabled(false);
		}
	}

	/**
	 * A dialog for selecting the user to send an inbox item to.
	 */
	private static final class InboxItemDialog
			extends FormDialog {

		private Persistent _object;

		private InboxItemDialog(final Persistent object)
				throws PersistenceException {

			super(createForm(object), Buttons.OK_CANCEL, true);
			_object = object;
		}

		/**
		 * {@inheritDoc}
		 */
		public void doOK() {

			// If user selected is not allowed to view the object selected then
			// we should display an alert, explaining the issue
			ApplicationUser to =
					(ApplicationUser) getForm().getControl(InboxItem.TO)
							.getValue();
			if (to != null) {

				ApplicationSecurityManager sm = null;
				Message errorMsg = null;
				boolean allowed = true;

				sm = new ApplicationSecurityManager(to);

				// Object Definition Privilege
				// if this privilege is not there then no need to check further
				Object o = null;
				o = sm.getProperty(_object.getDefinition().getRef(),
						BusinessObjectDefinition.ALLOWED);

				// If the recipient lacks permission on the object definition, the row-level check
				// is skipped and a different message is shown.
				if (o != null && o.toString().equalsIgnoreCase("true")) {

					// Steps:
					// 1. Create new Application based on the user Id
					// 2. Pull up the row level security query for the
					// object definition and apply it within the new Application
					// 3. restore original Application
					Application realApp = Application.getInstance();
					// The current application, persistence service and request context are saved
					// here so the finally block can restore them after acting as the recipient.
					PersistenceService realPs =
							realApp.getPersistenceService();
					RequestContext realContext =
							RequestContext.getInstance();
					Application tempApp = null;

					try {
						// commit the original user's changes
						if (realPs != null)
							realPs.commit();

						// The singletons are cleared so that the instance created next acts for
						// the recipient, not the sender.
						Application.clearInstance();
						PersistenceService.clearInstance();
						RequestContext.clearInstance();

						ApplicationAccount defaultAppAcct =
								to.getDefaultApplicationAccount();
						UserId userId =
								new UserId(
										defaultAppAcct.getId(),
										defaultAppAcct.getCompanyName(),
										to.getId(),
										to.getUsername(),
										to.getPassword());
						tempApp = Application.createAuthenticatedInstance(userId);

						ObjectQuery<? extends Persistent> rlsQuery =
								sm.getRowLevelSecurity(_object.getDefinition());
						Expression rls = null;
						if (rlsQuery != null) {
							rls = rlsQuery.getWhere();
						}
						Expression dsExpr =
								_object.getDefinition()
										.getDatasetExpression(null);
						// The dataset expression is ANDed with the row-level filter, so both
						// limits apply to the recipient.
						if (dsExpr != null) {
							if (rls == null) {
								rls = dsExpr;
							}
							else {
								rls = rls.and(dsExpr);
							}
						}

						// With no row-level query, allowed stays true. The query is narrowed to
						// the object sent, so one row per page is enough to learn whether the
						// recipient can see it.
						if (rlsQuery != null) {
							rlsQuery.setWhere(rls);
							rlsQuery = rlsQuery.and(_object.getDefinition().getKeyAttribute().isEqualTo(_object.getIdentifier()));
							rlsQuery.setPageSize(1);

							// execute the query to see if the object is a row that will be retrieved
							allowed = !rlsQuery.execute().isEmpty();
						}

					}
					catch (PersistenceException e) {
						new ErrorDialog(e).setVisible(true);
						return;
					}
					finally {
						// clean up
						if (tempApp != null)
							tempApp.dispose();
						// The sender's instances are always restored, even after an error;
						// otherwise later requests would run as the recipient.
						Application.setInstance(realApp);
						PersistenceService.setInstance(realPs);
						RequestContext.createInstance(
								realContext.getContext(),
								realContext.getServletName(),
								realContext.getRequest());
					}

					if (!allowed) {

						errorMsg =
								Message.SORRY_ALTHOUGH_HAS_PERMISSION_TO_VIEW_OBJECTS
										.args(to,
												_object.getDefinition()
														.getPlural(),
												_object.getDefinition()
														.getName());
					}
				}
				else {

					allowed = false;
					errorMsg =
							Message.SORRY_HAS_NOT_BEEN_GRANTED_PERMISSION_TO_VIEW_OBJECTS
									.args(to,
											_object.getDefinition()
													.getPlural());
				}

				if (!allowed) {

					new MessageDialog(Message.ERROR, errorMsg,
							Buttons.OK).setVisible(true);
					return;
				}

			}
			super.doOK();
		}

		private static InboxItemForm createForm(final Persistent object)
				throws PersistenceException {

			InboxItem inboxItem = InboxItem.DEFINITION.newInstance();
			inboxItem.setBody("I thought you might be interested in this "
					+ object.getDefinition().getName() + " (attached).");
			inboxItem.setSubject(object.toString());
			inboxItem.setType("msg");
			inboxItem.linkTo(object);

			InboxItemForm form = new InboxItemForm(inboxItem);
			form.setActionBarVisible(false);
			return form;
		}
	}
}

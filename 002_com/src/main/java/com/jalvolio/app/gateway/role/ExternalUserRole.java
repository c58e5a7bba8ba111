/*
 * Defines the role for external users, who get read and update on ApplicationUser limited to their
 * own row. Membership is tied to isExternal and the user query to type External_User.
 */
package com.jalvolio.app.gateway.role;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.expression.RuntimeParameter;

/**
 * External user role grants:
 * view of InternalUserAdministratorRole
 * capabilities
 * read/update on ApplicationUser rls=self
 */
public class ExternalUserRole extends GatewayRole {

	public static final String NAME = "External User";
	public static final String ROLE_REF = "Roles.Root.External User";

	public ExternalUserRole() {
		super(NAME, "Y");

		//child roles
		grantView(InternalUserAdministratorRole.class);

		//capabilities
		grantReadUpdate(ApplicationUser.DEFINITION);

		ObjectQuery<ApplicationUser> rls = ApplicationUser.select().where(
				ApplicationUser.ID.isEqualTo(RuntimeParameter.USER_ID)).orderBy(ApplicationUser.DISPLAY_NAME);
		rls.setName(Message.ALL_USERS);
		setRowLevelSecurity(rls);
	}

	@Override
	public boolean isDynamicMember(ApplicationUser user) {
		// The cast requires the argument to be the mdm ApplicationUser subtype, or a
		// ClassCastException is thrown. With no dynamic expression, isExternal alone decides
		// membership; otherwise the inherited check and isExternal must both hold.
		boolean external = ((com.jalvolio.model.mdm.ApplicationUser) user).isExternal();
		if (getDynamicExpression() == null) return external;
		return super.isDynamicMember(user) && external;
	}

	@Override
	public ObjectQuery<ApplicationUser> getUserQuery() {
		// Adds a type condition so only External_User rows qualify; External_Contact rows are left
		// out.
		return super.getUserQuery().and(com.jalvolio.model.mdm.ApplicationUser.TYPE.isEqualTo(
				com.jalvolio.model.mdm.ApplicationUser.UserType.External_User.name()));
	}
}

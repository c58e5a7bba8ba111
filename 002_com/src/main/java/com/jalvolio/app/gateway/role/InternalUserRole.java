/*
 * Defines the internal user role: read and update on ApplicationUser limited to the caller's own
 * row, plus read on organizations, addresses and categories. Membership is tied to isInternal and
 * the user query to type Internal_User.
 */
package com.jalvolio.app.gateway.role;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.expression.RuntimeParameter;

/**
 *
 * view of InternalUserAdministratorRole
 * capabilities
 * read/update on ApplicationUser rls=self
 * read on Organization, OrganizationAddress and Category
 */
public class InternalUserRole extends GatewayRole {

	public static final String NAME = "Internal User";
	public static final String ROLE_REF = "Roles.Root.Internal User";

	public InternalUserRole() {
		this(NAME);
	}

	protected InternalUserRole(String name) {
		super(name);

		grantView(InternalUserAdministratorRole.class);

		// Because the constructor calls this overridable method, a subclass override runs before
		// that subclass's own field initialisers, and it replaces the default user grant and
		// row-level security.
		grantUsers();

		//capabilities
		grantRead(Organization.DEFINITION);
		grantRead(OrganizationAddress.DEFINITION);

		grantRead(Category.DEFINITION);
	}


	protected void grantUsers(){
		//capabilities
		grantReadUpdate(ApplicationUser.DEFINITION);

		ObjectQuery<ApplicationUser> rls = ApplicationUser.select().where(
				ApplicationUser.ID.isEqualTo(RuntimeParameter.USER_ID)).orderBy(ApplicationUser.DISPLAY_NAME);
		rls.setName(Message.ALL_USERS);
		setRowLevelSecurity(rls);
	}

	@Override
	public boolean isDynamicMember(ApplicationUser user) {
		// The cast requires the argument to be the mdm ApplicationUser subtype. Without a dynamic
		// expression, isInternal alone decides membership; otherwise the inherited check must also
		// pass.
		boolean internal = ((com.jalvolio.model.mdm.ApplicationUser) user).isInternal();
		if (getDynamicExpression() == null) return internal;
		return super.isDynamicMember(user) && internal;
	}

	@Override
	public ObjectQuery<ApplicationUser> getUserQuery() {
		// Only Internal_User rows qualify; Internal_Contact rows are left out.
		return super.getUserQuery().and(com.jalvolio.model.mdm.ApplicationUser.TYPE.isEqualTo(
				com.jalvolio.model.mdm.ApplicationUser.UserType.Internal_User.name()));
	}

}

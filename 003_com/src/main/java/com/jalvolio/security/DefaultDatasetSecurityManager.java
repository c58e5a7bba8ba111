/*
 * Limits which records of a persistent type the current application account can see and fills in
 * the account on new records, all driven by the single attribute given to the constructor. The
 * constructor looks at that attribute, a direct field or a path, and decides whether records are
 * tied to their account through an ApplicationAccount reference, a CustomerAccount reference or an
 * id field whose name ends in "aid". getDatasetExpression turns that choice into a query filter,
 * setDefaults writes the current account into an object, and getApplicationAccount goes from an
 * object back to its account. The optional flag lets records whose account field is null pass the
 * filter and lets setDefaults do nothing when there is no current account.
 */
package com.jalvolio.security;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.CustomerAccount;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.app.Application;

import java.util.List;

public class DefaultDatasetSecurityManager implements DatasetSecurityManager
{
	private static final Logger s_log = Logger.getLogger(DefaultDatasetSecurityManager.class.getName());
	/**
	 * Returned by getDatasetAttribute; when the path passes through an account reference, it is
	 * cut so that it ends at that reference.
	 */
	private Attribute _datasetAttribute;
	/**
	 * The constructor sets exactly one of this field and _applicationAccountIdAttribute, and the
	 * other methods branch on which one is non-null.
	 */
	private Attribute _customerAccountIdAttribute;
	/**
	 * Set only when the path has exactly two elements, so a reference reached through other
	 * objects is never defaulted.
	 */
	private Attribute _customerAccountAttributeToDefault;
	private Attribute _applicationAccountIdAttribute;
	private Attribute _applicationAccountAttributeToDefault;
	private boolean _optional = false;

	public DefaultDatasetSecurityManager(Attribute attribute)
	{
		this (attribute, false);
	}

	public DefaultDatasetSecurityManager(Attribute attribute, boolean optional)
	{
		_datasetAttribute = attribute;
		_optional = optional;

		if (attribute instanceof AttributePath)
		{
			List<Attribute> attributes = ((AttributePath) attribute).getAttributes();
			if (attributes.size() == 1)
			{
				// A single-element path refers directly to the attribute, so use that attribute itself.
				attribute = attributes.get(0);
			}
		}

		Attribute nextToLastAttribute = null;
		Attribute lastAttribute = attribute;
		if (attribute instanceof AttributePath)
		{
			List<Attribute> attributes = ((AttributePath) attribute).getAttributes();
			// Assumes any path left after the collapse above has two or more elements. Example:
			// path customerAccount.id gives nextToLast customerAccount, which is of type
			// CustomerAccount, so the dataset attribute becomes customerAccount, the id attribute
			// is the whole path, and customerAccount is defaulted because the path has two
			// elements.
			nextToLastAttribute = attributes.get(attributes.size() - 2);
			lastAttribute = attributes.get(attributes.size() - 1);
		}
		if (nextToLastAttribute != null && nextToLastAttribute.getType() == CustomerAccount.DEFINITION)
		{
			// They're not using an aid field.  Use just the CustomerAccount field.
			_datasetAttribute = createAttribute((AttributePath) attribute, nextToLastAttribute);
			_customerAccountIdAttribute = attribute;

			if (attribute instanceof AttributePath)
			{
				AttributePath path = (AttributePath) attribute;
				if (path.getAttributes().size() == 2)
				{
					// They're defaulting CustomerAccount
					_customerAccountAttributeToDefault = nextToLastAttribute;
				}
			}
		}
		else if (nextToLastAttribute != null && nextToLastAttribute.getType() == ApplicationAccount.DEFINITION)
		{
			// They're not using an aid field.  Use just the ApplicationAccount field.
			_datasetAttribute = createAttribute((AttributePath) attribute, nextToLastAttribute);
			_applicationAccountIdAttribute = attribute;

			if (attribute instanceof AttributePath)
			{
				AttributePath path = (AttributePath) attribute;
				if (path.getAttributes().size() == 2)
				{
					// They're defaulting ApplicationAccount
					_applicationAccountAttributeToDefault = nextToLastAttribute;
				}
			}
		}
		else
		{
			// Any other attribute must be named like an id field, for example "appAid" (checked
			// without regard to case); otherwise construction fails with a translated message.
			if (!lastAttribute.getName().toLowerCase().endsWith("aid"))
			{
				throw new IllegalArgumentException(MessageAdministration.UNRECOGNIZED_DATA_SET_ATTRIBUTE.args(ApplicationAccount.DEFINITION.getName(), attribute).getTranslatedText());
			}
			_applicationAccountIdAttribute = attribute;

			// An aid field reached through a path is used for filtering only, since setDefaults
			// can only set a field on the object itself.
			if (!(attribute instanceof AttributePath))
			{
				// The attribute refers to the field directly (without a path), so it can be defaulted.
				_applicationAccountAttributeToDefault = attribute;
			}
		}
	}

	/**
	 * Rebuilds the path one element at a time up to and including lastAttribute, matched by
	 * identity, so a.b.c cut at b gives a.b; a one-element result is returned as the bare
	 * attribute.
	 */
	private static Attribute createAttribute(AttributePath attribute, Attribute lastAttribute)
	{
		// Regenerate the path, but cut it off at lastAttribute
		AttributePath path = new AttributePath();
		for (Attribute theAttribute : attribute.getAttributes())
		{
			path = new AttributePath(path, theAttribute);
			if (theAttribute == lastAttribute)
			{
				break;
			}
		}
		if (path.getAttributes().size() == 1)
		{
			return lastAttribute;
		}
		return path;
	}

	@Override
	public Expression getDatasetExpression(Expression current)
	{
		// With no current instance id, records of every account in ApplicationAccount's id lists
		// are allowed; with one, only records matching that id.
		String aaId = ApplicationAccount.getInstanceId();
		if (aaId == null)
		{
			Application app = Application.getInstance();
			// A null expression means no dataset restriction is added to the query.
			if (app == null)
			{
				// No application instance. Don't restrict datasets
				return null;
			}
			if (_applicationAccountIdAttribute != null)
			{
				Expression expr = _applicationAccountIdAttribute.isContainedIn(ApplicationAccount.getApplicationAccountIds());
				if (_optional)
				{
					// Optional datasets also let through records whose account field is null.
					expr = expr.or(_applicationAccountIdAttribute.isNull());
				}
				return expr;
			}
			else if (_customerAccountIdAttribute != null)
			{
				Expression expr = _customerAccountIdAttribute.isContainedIn(ApplicationAccount.getCustomerAccountIds());
				if (_optional)
				{
					expr = expr.or(_customerAccountIdAttribute.isNull());
				}
				return expr;
			}
			else
			{
				// This probably never gets called anyway
				throw new RMRuntimeException();
			}
		}

		if (_applicationAccountIdAttribute != null)
		{
			Expression expr = _applicationAccountIdAttribute.isEqualTo(aaId);
			if (_optional)
			{
				expr = expr.or(_applicationAccountIdAttribute.isNull());
			}
			return expr;
		}
		else if (_customerAccountIdAttribute != null)
		{
			// The customer account case compares against the current customer account id, not the
			// application account id.
			Expression expr = _customerAccountIdAttribute.isEqualTo(ApplicationAccount.getCustomerAccountId());
			if (_optional)
			{
				expr = expr.or(_customerAccountIdAttribute.isNull());
			}
			return expr;
		}
		else
		{
			// This probably never gets called anyway
			throw new RMRuntimeException();
		}
	}

	@Override
	public void setDefaults(Persistent object)
	{
		ApplicationAccount appAcct = ApplicationAccount.getInstance();
		if (appAcct == null)
		{
			if (_optional)
			{
				// No current application account, and the dataset field is optional
				return;
			}

			throw new RMRuntimeException(MessageAdministration.SETDEFAULTS_SHOULD_NOT_GET_CALLED_WHEN_ALL_DATASETS_ARE_BEING_SHOWN.args(ApplicationAccount.DEFINITION.getPlural()).getTranslatedText());
		}

		// The application account field takes precedence; a reference-typed field gets the account
		// object, any other field gets its id.
		if (_applicationAccountAttributeToDefault != null)
		{
			if (_applicationAccountAttributeToDefault.getType() == ApplicationAccount.DEFINITION)
			{
				object.setValue(_applicationAccountAttributeToDefault, appAcct);
			}
			else
			{
				object.setValue(_applicationAccountAttributeToDefault, appAcct.getId());
			}
		}
		else if (_customerAccountAttributeToDefault != null)
		{
			if (_customerAccountAttributeToDefault.getType() == CustomerAccount.DEFINITION)
			{
				object.setValue(_customerAccountAttributeToDefault, appAcct.getCustomerAccount());
			}
			else
			{
				object.setValue(_customerAccountAttributeToDefault, appAcct.getCustomerAccount().getId());
			}
		}
	}

	@Override
	public ApplicationAccount getApplicationAccount(Persistent object)
	{
		if (_applicationAccountIdAttribute != null)
		{
			// A null id falls through to the null return at the end; a failed load is logged and
			// also gives null.
			Object id = object.getValue(_applicationAccountIdAttribute);

			if (id != null)
			{
				try
				{
					return PersistenceService.getInstance().load(ApplicationAccount.class, id.toString());
				}
				catch (PersistenceException e)
				{
					s_log.error(e);
					return null;
				}
			}
		}
		else if (_customerAccountIdAttribute != null)
		{
			Object id = object.getValue(_customerAccountIdAttribute);
			if (id != null)
			{
				try
				{
					CustomerAccount customerAccount = PersistenceService.getInstance().load(CustomerAccount.class, id.toString());
					// The customer account is loaded first and its own application account is
					// returned.
					return customerAccount.getApplicationAccount();
				}
				catch (PersistenceException e)
				{
					s_log.error(e);
					return null;
				}
			}
		}
		else
		{
			// This probably never gets called anyway
			throw new RMRuntimeException();
		}
		return null;
	}

	@Override
	public Attribute getDatasetAttribute()
	{
		return _datasetAttribute;
	}

	public boolean isOptional()
	{
		return _optional;
	}
}

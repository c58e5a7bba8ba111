package com.jalvolio.app.mdm.supplier.batch;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Supplier checks for batch upload, built once per data source so the unique attribute list comes
 * from that source when it defines one.
 */
class SupplierValidationHelper 
{
    private Collection<Attribute> _uniqueAttributes   = null;
    private Collection<Attribute> _toplevelRequiredAttributes = null;
    private BusinessObjectDefinition< ? extends Persistent > bod = Supplier.DEFINITION;

    /**
     * These attributes are never treated as top-level required ones, even when the definition
     * marks them required.
     */
    private static final ArrayList<Attribute> s_attributesToSkipValidation = new ArrayList< Attribute >();

    static
    {
        s_attributesToSkipValidation.add(Supplier.ASSIGNED_USER);
        s_attributesToSkipValidation.add(Supplier.CREATION_DATE);
        s_attributesToSkipValidation.add(Supplier.CREATED_BY);
        s_attributesToSkipValidation.add(Supplier.DUPLICATE_OF);
        s_attributesToSkipValidation.add(Supplier.MODIFICATION_DATE);
        s_attributesToSkipValidation.add(Supplier.MODIFIED_BY);
        s_attributesToSkipValidation.add(Supplier.MASTER_COMPANY_NAME);
        s_attributesToSkipValidation.add(Supplier.LEGAL_ADDRESS);
        s_attributesToSkipValidation.add(Supplier.POBOX_ADDRESS);
        s_attributesToSkipValidation.add(Supplier.PRIMARY_CONTACT);
        s_attributesToSkipValidation.add(Supplier.ID);
        s_attributesToSkipValidation.add(Supplier.OWNER_ACCOUNT);
        s_attributesToSkipValidation.add(Supplier.RECORD_STATE);
    }

    public SupplierValidationHelper( DataSource dataSource )
    {
        // get the unique attributes from the data source, if they exist
        String dsUniqueAttributes = dataSource.getUniqueAttributes( bod );
        // An empty or null list on the data source falls back to the definition's own unique
        // attributes.
        if( StringUtil.isEmptyString( dsUniqueAttributes ))
        {
            // just get for the business object definition
            _uniqueAttributes = bod.getUniqueAttributes();
        }
        else
        {
            // TODO: to replace _uniqueAttributes, we *could* make a bod copy and
            //  actually mark the attibutes as unique

            // build a new collection of attributes based on what is on the data
            //  source
            _uniqueAttributes  = new ArrayList< Attribute >();

            // always add the data source first
            _uniqueAttributes.add(Supplier.DATA_SOURCE );

            // now loop thru the comma seperated list
            for( String attributeName : dsUniqueAttributes.split( "," ))
            {
                // get the attribute
                Attribute attribute = bod.getAttribute( attributeName.trim() );
                // Each comma-separated name is trimmed before lookup, so "a, b" looks for "b";
                // a name with no matching attribute is skipped.
                if( attribute != null )
                    _uniqueAttributes.add( attribute );
            }
        }

        // build a collection of toplevel attibutes for later use in our validation
        _toplevelRequiredAttributes = new ArrayList< Attribute >();
        // Only plain, required, single-valued attributes are kept; paths, collections and the skip
        // list above are left out.
        for( Attribute attribute : bod.getAttributes() )
        {
            if( !s_attributesToSkipValidation.contains( attribute )
                && !( attribute instanceof AttributePath )
                && !attribute.isCollection()
                && attribute.isRequired() )
            {
                _toplevelRequiredAttributes.add( attribute );
            }
        }
    }

    /**
     * For convenience, expose whether this helper is build to validate any
     *  unique attributes
     */
    public boolean hasUniqueAttributes()
    {
        // With a data source list this is never empty, because DATA_SOURCE is always added first.
        return !_uniqueAttributes.isEmpty();
    }

    /**
     * For convenience, expose the collection of toplevel attributes that should be
     *  validated
     */
    public Collection< Attribute > getToplevelRequiredAttributes()
    {
        return _toplevelRequiredAttributes;
    }

    /**
     * Handle the specific validation that needs to occur for the supplier
     */
    public void validate( Supplier supplier, boolean isStatusAttributeTrusted )
        throws ValidationException
    {
        // The inactive-parent check runs first and applies whether or not the status attribute is
        // trusted.
        supplier.checkForInActiveParent();

        // discontinued checks only apply when the status attribute is not trusted
        if( !isStatusAttributeTrusted )
        {
            // check to see if the user is trying to discontinue from a non-top level
            supplier.checkDiscontinuedUpdateToHierarchy();

            // check to see if the user is trying to discontinue from a non-mastered
            //  data source
            supplier.checkDiscontinuedUpdateToMasteredDS();
        }

        // validate the parent
        Supplier parent = supplier.getParent();
        // A supplier can't be its own parent or take one of its descendants as parent, which would
        // make a cycle.
        if( parent != null )
        {
            // validate that the object is not trying to assign the object as a
            //  parent or a parent that has the object in its heritage
            if( parent.isDescendant( supplier ) || parent == supplier )
            {
                throw new ValidationException( MessageVSM.ERROR_CHILD_OBJECT_AS_PARENT.args( Supplier.DEFINITION.getName()));
            }

            // a parent and child may not have different data sources, **unless**
            //  the child has an external data source and is not the master
            if( !supplier.getDataSource().isExternal()
                || supplier.isMaster() )
            {
                // The data sources must match unless the child uses an external data source and is
                // not the master.
                if( !ObjectUtil.equals( supplier.getDataSource(), parent.getDataSource() ))
                {
                    throw new ValidationException( MessageVSM.ERROR_CHILD_PARENT_DATA_SOURCE.args( Supplier.DEFINITION.getName()));
                }
            }
        }

        // Validate the DUNS number. The length must be 9 so just check for numbers
        String dunsVal = supplier.getDunsNumber();
        if (!StringUtil.isEmptyString(dunsVal))
        {
            // Exactly nine digits, for example "123456789"; dashes, spaces or eight digits are
            // rejected.
            boolean validDuns = dunsVal.matches("\\d{9}");
            if (!validDuns)
                throw new ValidationException(MessageVSM.DUNS_NUMBER_ERROR);
        }

        // Validate the OwnershipGender.
        String ownershipGender = supplier.getOwnershipGender();
        if (!StringUtil.isEmptyString(ownershipGender))
        {
            boolean foundValue = false;
            // The match ignores case, and the stored value is replaced with the defined spelling,
            // so "female" becomes the listed value's own case.
            for (ValidationValue validationValue : Supplier.OWNERSHIP_GENDER.getValidationValues())
            {
                if (ObjectUtil.equalsIgnoreCase(validationValue.getValue(), ownershipGender))
                {
                    supplier.setOwnershipGender((String)validationValue.getValue());
                    foundValue = true;
                    break;
                }
            }
            if (!foundValue)
                throw new ValidationException(MessageVSM.INVALID_OWNERSHIP_GENDER_VALUE
                                              .args(new Object[]{ownershipGender}));
        }

        // Runs last, so a DUNS or ownership gender error is reported before an email error.
        validateEmailAddresses( supplier );
    }

    /**
     * Validate the status attribute
     */
    public void validateStatus( String supplierStatus )
        throws ValidationException
    {
        // A null status is accepted; any other value must be Active or Discontinued, in any case.
        if( supplierStatus != null
            && !supplierStatus.equalsIgnoreCase( "Discontinued" )
            && !supplierStatus.equalsIgnoreCase( "Active" ))
        {
            throw new ValidationException( MessageVSM.SUPPLIER_STATUS_INCORRECT );
        }
    }

    /**
     * Checks the supplier's email and the primary contact's main and alternate emails; empty ones
     * are skipped.
     */
    private void validateEmailAddresses( Supplier supplier )
    throws ValidationException
    {
        String email = supplier.getEmailAddress();
        if( !StringUtil.isEmptyString( email ))
        {
            if( !StringUtil.isValidEmailAddress( email ))
                throw new ValidationException( Message.NOT_A_VALID_EMAIL_ADDRESS );
        }

        ApplicationUser user = supplier.getPrimaryContact();
        if( user != null )
        {
            email = user.getContact().getEmail();
            if( !StringUtil.isEmptyString( email ))
            {
                if( !StringUtil.isValidEmailAddress( email ))
                    throw new ValidationException( Message.NOT_A_VALID_EMAIL_ADDRESS );
            }
            email = user.getContact().getAlternateEmail();
            if( !StringUtil.isEmptyString( email ))
            {
                if( !StringUtil.isValidEmailAddress( email ))
                    throw new ValidationException( Message.NOT_A_VALID_EMAIL_ADDRESS );
            }
        }
    }

    /**
     * Throws if destSupplier matches every non-null unique value of srcSupplier; the check runs in
     * memory against destSupplier, not as a database count.
     */
    public void validateUniqueness(  Supplier srcSupplier, Supplier destSupplier )
        throws ValidationException
    {
        AttributeQuery countQuery = new AttributeQuery(( BusinessObjectDefinition ) bod, (Attribute) null, AttributeOperator.COUNT);
        boolean ignoreNulls = true;

        String duplicateValues = "";

        // A saved supplier compared with itself is never its own duplicate.
        if (srcSupplier.isSaved() && destSupplier.isSaved() && srcSupplier.equals(destSupplier))
            return;

        for( Attribute attribute : _uniqueAttributes )
        {
            Object value = srcSupplier.getValue( attribute );

            // when the data source is null, match on a null data source app id
            if ((attribute.equals(Supplier.DATA_SOURCE)) &&
                (srcSupplier.getDataSource() == null))
            {
                // With no data source, the match is on an app id stored as the text "null", and
                // this condition is added even though the null value is then skipped.
                countQuery = countQuery.where(Supplier.DATA_SOURCE_APP_ID.isEqualTo("null"));
            }

            // With ignoreNulls always true, null values are skipped, so the null branches below
            // are never reached.
            if( ignoreNulls && value == null )
                continue;

            // Reference comparison with the literal works here only because duplicateValues starts
            // as that same literal and is only ever reassigned by concatenation.
            if( duplicateValues != "" )
            {
                duplicateValues += ", ";
            }

            duplicateValues += attribute.getFormLabel() + " = " + value;

            // check for a null value
            if( value == null )
            {
                countQuery = countQuery.where( attribute.isNull() );
            }

            if( value == null )
            {
                countQuery = countQuery.where( attribute.isNull() );
            }
            else if( value instanceof Collection )
            {
                // A collection value matches when destSupplier's value is in a copy of it.
                countQuery = countQuery.where( attribute.isContainedIn( new ArrayList(( Collection ) value )));
            }
            else
            {
                // Scalar values match without regard to case, so "Acme" and "ACME" count as
                // duplicates.
                countQuery = countQuery.where( attribute.isEqualToIgnoreCase( value ));
            }
        }

        Expression expression = countQuery.getWhere();
        // The conditions are combined with where, so all must hold for a duplicate; if every value
        // was null, getWhere may hold no condition.
        if( expression.evaluate( destSupplier ))
        {
            throw new ValidationException( Message.ANOTHER_OBJECT_WITH_SAME_VALUES_FOUND2.args( bod.getName().toLowerCase(), duplicateValues ));
        }
    }
}

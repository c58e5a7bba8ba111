/*
 * Loads HR rows from a batch upload into the HR_INFO, APPLICATION_USER and CONTACT tables of the
 * current application account. Each record is created or updated with hand-built SQL, and every
 * changed field is recorded in FIELD_TRACKING. upload resets the per-run state and sorts the
 * configured columns into lookup, update and per-level manager lists. It then copies HR fields to
 * the contact and contact fields to HR through the two static maps, wherever the counterpart
 * column is not itself uploaded, and lets the generic superclass feed each row to uploadRow. Each
 * row finds or creates its HR record, then the user and contact tied to it, and stores one manager
 * query per level keyed by the HR id. Only after every row has run does upload resolve those
 * queries into manager columns, apply status-based suspension, and derive employee and display
 * names, so those steps see the whole file.
 */
package com.jalvolio.app.user;

import com.jalvolio.app.admin.batchupload.BatchUploadForm;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.batch.BatchMatchedAction;
import com.jalvolio.batch.BatchMissingAction;
import com.jalvolio.batch.BatchProcessingDirective;
import com.jalvolio.batch.generic.GenericBatchProcessor;
import com.jalvolio.batch.generic.LookupAttribute;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationGroup;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.Contact;
import com.jalvolio.model.HrInfo;
import com.jalvolio.or.ObjectList;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Batch processor for HRIS records.
 * 
 */
public class HrBatchProcessor extends GenericBatchProcessor
{
    /**
     * Pairs each HR field with the matching field of the user's contact. upload uses it so that an
     * uploaded HR value is also written to the contact when the contact column is not itself part
     * of the upload.
     */
    private static Map<Attribute, Attribute> _hrInfoToContactAttributeMap = new HashMap<Attribute, Attribute>();
    static
    {
        _hrInfoToContactAttributeMap.put( ApplicationUser.hrInfo().firstName(), ApplicationUser.contact().firstName() );
        _hrInfoToContactAttributeMap.put( ApplicationUser.hrInfo().lastName(), ApplicationUser.contact().lastName() );
        _hrInfoToContactAttributeMap.put( ApplicationUser.hrInfo().phone(), ApplicationUser.contact().phone() );
        _hrInfoToContactAttributeMap.put( ApplicationUser.hrInfo().emailAddress(), ApplicationUser.contact().email() );
        _hrInfoToContactAttributeMap.put( ApplicationUser.hrInfo().homeAddressStreet1(),
                ApplicationUser.contact().addressLine1() );
        _hrInfoToContactAttributeMap.put( ApplicationUser.hrInfo().homeAddressStreet2(),
                ApplicationUser.contact().addressLine2() );
        _hrInfoToContactAttributeMap.put( ApplicationUser.hrInfo().homeAddressCity(), ApplicationUser.contact().city() );
        _hrInfoToContactAttributeMap.put( ApplicationUser.hrInfo().homeAddressState(),
                ApplicationUser.contact().state() );
        _hrInfoToContactAttributeMap.put( ApplicationUser.hrInfo().homeAddressCountry(),
                ApplicationUser.contact().country() );
        _hrInfoToContactAttributeMap.put( ApplicationUser.hrInfo().homeAddressZip(),
                ApplicationUser.contact().postalCode() );
    }

    /**
     * Reverse pairing of the same ten fields. upload uses it so that an uploaded contact value
     * also reaches the HR record when the HR column is absent from the upload.
     */
    private static Map<Attribute, Attribute> _contactToHrInfoAttributeMap = new HashMap<Attribute, Attribute>();
    static
    {
        _contactToHrInfoAttributeMap.put( ApplicationUser.contact().firstName(), ApplicationUser.hrInfo().firstName() );
        _contactToHrInfoAttributeMap.put( ApplicationUser.contact().lastName(), ApplicationUser.hrInfo().lastName() );
        _contactToHrInfoAttributeMap.put( ApplicationUser.contact().phone(), ApplicationUser.hrInfo().phone() );
        _contactToHrInfoAttributeMap.put( ApplicationUser.contact().email(), ApplicationUser.hrInfo().emailAddress() );
        _contactToHrInfoAttributeMap.put( ApplicationUser.contact().addressLine1(),
                ApplicationUser.hrInfo().homeAddressStreet1() );
        _contactToHrInfoAttributeMap.put( ApplicationUser.contact().addressLine2(),
                ApplicationUser.hrInfo().homeAddressStreet2() );
        _contactToHrInfoAttributeMap.put( ApplicationUser.contact().city(), ApplicationUser.hrInfo().homeAddressCity() );
        _contactToHrInfoAttributeMap
                .put( ApplicationUser.contact().state(), ApplicationUser.hrInfo().homeAddressState() );
        _contactToHrInfoAttributeMap.put( ApplicationUser.contact().country(),
                ApplicationUser.hrInfo().homeAddressCountry() );
        _contactToHrInfoAttributeMap.put( ApplicationUser.contact().postalCode(),
                ApplicationUser.hrInfo().homeAddressZip() );
    }

    /**
     * Filled per row by createLookupManagerSql and read after all rows by synchronizeManager. The
     * outer key is the employee's HR id, the inner key is the manager level 1 to 7, and the value
     * is a SELECT that returns the manager's HR_ID.
     */
    private Map<String, Map<Integer, String>> _managerSqlByEmployee = new HashMap<String, Map<Integer, String>>();

    /**
     * HR ids matched and updated in this run. synchronizeManager reloads only these records, so
     * only they get their old manager values compared and tracked.
     */
    protected List<String> _hrInfosUpdated = new ArrayList<String>();

    private ArrayList<String> _employees = new ArrayList<String>();

    /**
     * Column of HR_INFO whose value becomes the user's USERNAME, taken from the first additional
     * parameter. It is null when none is configured, which turns off both the username lookup and
     * username filling.
     */
    private String _employeeUsernameColumnName = null;

    /**
     * HR_STATUS values that mark an employee inactive, parsed from the second additional
     * parameter. While null or empty, suspendUsers leaves user status alone; it is only assigned
     * when a non-blank second parameter is present.
     */
    private List<String> _inactiveHrInfoStatus = null;

    /**
     * True only when the fourth additional parameter is exactly "1"; it enables the partial-mode
     * deactivation in suspendUsers. It is assigned only when a fourth parameter exists.
     */
    private boolean _partial;

    /**
     * Every HR attribute uploaded as a non-lookup, non-ignored column. The three attribute lists
     * serve contains checks: they keep a mirrored counterpart from overriding an uploaded column,
     * and they skip lookup values that are already written as update values.
     */
    private ArrayList<Attribute> _hrInfoAttributes = new ArrayList<Attribute>();

    /**
     * Contact attributes written from their own columns; used like _hrInfoAttributes.
     */
    private ArrayList<Attribute> _contactAttributes = new ArrayList<Attribute>();

    /**
     * ApplicationUser attributes written from their own columns. A USERNAME entry here stops the
     * HR-derived username from being applied on update.
     */
    private ArrayList<Attribute> _userAttributes = new ArrayList<Attribute>();

    /**
     * HR lookup columns. lookupHrInfo ANDs their values to find the existing HR record of the
     * current account.
     */
    private List<LookupAttribute> _hrInfoLookupAttributes = new ArrayList<LookupAttribute>();

    /**
     * User lookup columns, used by createOrUpdateUser only when no user ID column is a lookup.
     */
    private List<LookupAttribute> _userLookupAttributes = new ArrayList<LookupAttribute>();

    /**
     * Manager lookup columns grouped by level 1 to 7, filled by isHrManagerAttribute. The columns
     * of one level are ANDed into a single manager query.
     */
    private Map<Integer, List<LookupAttribute>> _managerLookupAttributesByLevel = new HashMap<Integer, List<LookupAttribute>>();

    /**
     * Values to write into HR_INFO on insert and update. Each entry pairs the row attribute read
     * from the upload with the target attribute. Entries mirrored from contact columns read the
     * contact cell but write the HR field.
     */
    private List<LookupAttribute> _hrInfoUpdateAttributes = new ArrayList<LookupAttribute>();

    /**
     * Values to write into APPLICATION_USER on insert and update, each compared against the stored
     * row on update to find real changes.
     */
    private List<LookupAttribute> _userUpdateAttributes = new ArrayList<LookupAttribute>();

    /**
     * Values to write into CONTACT, including HR fields mirrored through
     * _hrInfoToContactAttributeMap. A non-empty list is what makes createOrUpdateUser update an
     * existing contact.
     */
    private List<LookupAttribute> _contactUpdateAttributes = new ArrayList<LookupAttribute>();

    /**
     * Set when the user ID column is a lookup. createOrUpdateUser then matches on AU_ID alone and
     * ignores every other user lookup.
     */
    private Attribute _userIdAttribute = null;

    /**
     * The group named "Default", looked up once per upload; its id becomes AG_ID of every user
     * created.
     */
    private ApplicationGroup _defaultGroup = null;

    /**
     * Set when any first-name column, HR or contact, is configured, whatever its usage. Together
     * with the last-name flag it allows names to be derived after the rows.
     */
    private boolean _firstNameDefined = false;

    private boolean _lastNameDefined = false;

    /**
     * Set when EMPLOYEE_NAME is uploaded. It stops updateHrEmployeeName, and on its own it is
     * enough for updateUserDisplayName to run.
     */
    private boolean _employeeNameDefined = false;

    /**
     * Set when DISPLAY_NAME is uploaded; it keeps updateUserDisplayName from overwriting the
     * uploaded value.
     */
    private boolean _displayNameDefined = false;

    /**
     * HR id of every row that got past the HR step, in row order and with repeats if several rows
     * hit one record. The name passes issue one update per entry.
     */
    private List<String> _hrIdList = new ArrayList<String>();

    /**
     * Id of the running upload. Tracking rows cite it, and partial mode uses it to tell this run's
     * users from those of earlier runs.
     */
    private Long _batchUploadId = null;

    /**
     * Id of the upload's definition. Partial mode limits deactivation to users loaded by other
     * uploads of this same definition.
     */
    private Long _batchUploadDefnId = null;

    /** {@inheritDoc} */
    @Override
    public Message getName()
    {
        return MessageAdministration.HR_BATCH;
    }

    /** {@inheritDoc} */
    @Override
    public BusinessObjectDefinition getBusinessObjectDefinition()
    {
        return ApplicationUser.DEFINITION;
    }

    /** {@inheritDoc} */
    @Override
    public BatchUploadDefinitionForm createUploadDefinitionForm()
    {
        return new HrBatchUploadDefinitionForm();
    }

    /** {@inheritDoc} */
    @Override
    public BatchUploadForm createUploadForm()
    {
        return new HrBatchUploadForm();
    }

    /**
     * Registers the attribute as a manager lookup, keyed by manager level, if it is a path through one of the HrInfo
     * manager references.
     */
    private boolean isHrManagerAttribute( Attribute attribute ) throws UploadException
    {
        // Only an attribute last declared by HrInfo can name a manager column; everything else is
        // left to processColumns.
        if ( attribute.getLastDeclaredBy() != HrInfo.DEFINITION )
        {
            return false;
        }

        //
        // We created dynamic HrInfo path for MANAGER
        //
        if ( attribute instanceof AttributePath == false )
        {
            return false;
        }

        // Segments are scanned in order. The first segment typed HrInfo is the user's own HR
        // record, and a later HrInfo-typed segment is the manager reference; which of the seven
        // manager attributes it is gives the level. For hrInfo().manager2().employeeId(), hrInfo
        // sets foundFirst, manager2 yields level 2, and the whole path is filed under 2.
        boolean foundFirst = false;
        for ( Attribute anAttribute : ( (AttributePath) attribute ).getAttributes() )
        {
            if ( foundFirst == true )
            {
                if ( anAttribute.getType() == HrInfo.DEFINITION )
                {
                    Integer level = null;

                    if ( anAttribute == HrInfo.MANAGER )
                    {
                        level = 1;
                    }
                    else if ( anAttribute == HrInfo.MANAGER2 )
                    {
                        level = 2;
                    }
                    else if ( anAttribute == HrInfo.MANAGER3 )
                    {
                        level = 3;
                    }
                    else if ( anAttribute == HrInfo.MANAGER4 )
                    {
                        level = 4;
                    }
                    else if ( anAttribute == HrInfo.MANAGER5 )
                    {
                        level = 5;
                    }
                    else if ( anAttribute == HrInfo.MANAGER6 )
                    {
                        level = 6;
                    }
                    else if ( anAttribute == HrInfo.MANAGER7 )
                    {
                        level = 7;
                    }
                    else
                    {
                        // Any other HrInfo reference after the first raises an UploadException,
                        // which stops the whole upload rather than one row.
                        throw new UploadException( MessageAdministration.INCORRECT_HR_MANAGER_LEVEL );
                    }

                    List<LookupAttribute> managerLookupAttributes = _managerLookupAttributesByLevel.get( level );
                    if ( managerLookupAttributes == null )
                    {
                        managerLookupAttributes = new ArrayList<LookupAttribute>();
                        _managerLookupAttributesByLevel.put( level, managerLookupAttributes );
                    }

                    // The complete path is stored; createLookupManagerSql later reduces it to a
                    // column of the manager's own record.
                    managerLookupAttributes.add( new LookupAttribute( attribute ) );
                    return true;
                }
            }
            else
            {
                if ( anAttribute.getType() == HrInfo.DEFINITION )
                {
                    foundFirst = true;
                }
            }

        }

        // A path with a single HrInfo segment, such as hrInfo().hrStatus(), is an ordinary HR
        // column.
        return false;

    }

    /** {@inheritDoc} */
    @Override
    public void upload( BatchUpload batchUpload ) throws UploadException
    {
        // Per-upload state is reset here because one processor instance can run several uploads
        // and the lists would otherwise accumulate. _hrIdList, _hrInfosUpdated and the
        // name-defined flags are reset here as well.
        _batchUploadId = batchUpload.getId();
        _batchUploadDefnId = batchUpload.getUploadDefinition().getId();

        _employees.clear();
        _managerSqlByEmployee.clear();

        _hrInfoAttributes.clear();
        _contactAttributes.clear();
        _userAttributes.clear();
        _hrInfoLookupAttributes.clear();
        _userLookupAttributes.clear();
        _managerLookupAttributesByLevel.clear();
        _hrInfoUpdateAttributes.clear();
        _userUpdateAttributes.clear();
        _contactUpdateAttributes.clear();
        _userIdAttribute = null;
        _hrIdList.clear();
        _hrInfosUpdated.clear();
        _firstNameDefined = false;
        _lastNameDefined = false;
        _employeeNameDefined = false;
        _displayNameDefined = false;

        // Column definitions are sorted by column position, so the lists built from them follow
        // the file layout.
        ObjectList<BatchUploadColumnDefinition> columnDefintions = BatchUploadColumnDefinition
                .select()
                .where( BatchUploadColumnDefinition.BATCH_UPLOAD_DEFINITION.isEqualTo( batchUpload
                        .getUploadDefinition() ) ).orderBy( BatchUploadColumnDefinition.COLUMN_POSITION ).execute();

        BusinessObjectDefinition bod = BusinessObjectDefinition.getInstance( batchUpload.getUploadDefinition()
                .getObjectClassName() );

        // The loops below read the lists that processColumns fills, so it must run first.
        processColumns( columnDefintions, bod );

        // For each uploaded HR field with a contact counterpart, a contact write is added unless
        // the contact column is uploaded too, in which case the explicit contact column wins. For
        // example, an uploaded hrInfo().homeAddressCity() with no contact().city() column adds an
        // entry that reads the city cell and writes the contact's city.
        for ( Attribute attribute : _hrInfoToContactAttributeMap.keySet() )
        {
            if ( _hrInfoAttributes.contains( attribute ) )
            {
                Attribute userOrContactAttribute = _hrInfoToContactAttributeMap.get( attribute );
                if ( userOrContactAttribute.getLastDeclaredBy() == Contact.DEFINITION )
                {
                    if ( !_contactAttributes.contains( userOrContactAttribute ) )
                    {
                        _contactUpdateAttributes.add( new LookupAttribute( attribute, userOrContactAttribute ) );
                    }
                }
                else
                {
                    if ( !_userAttributes.contains( userOrContactAttribute ) )
                    {
                        _userUpdateAttributes.add( new LookupAttribute( attribute, userOrContactAttribute ) );
                    }
                }
            }
        }

        // In this direction, an uploaded contact field reaches HR only when its HR column is
        // absent. When both sides are uploaded, neither loop adds anything and each side keeps its
        // own value.
        for ( Attribute attribute : _contactToHrInfoAttributeMap.keySet() )
        {
            if ( _contactAttributes.contains( attribute ) )
            {
                Attribute hrInfoAttribute = _contactToHrInfoAttributeMap.get( attribute );
                if ( !_hrInfoAttributes.contains( hrInfoAttribute ) )
                {
                    _hrInfoUpdateAttributes.add( new LookupAttribute( attribute, hrInfoAttribute ) );
                }
            }
        }

        // The default group is found before any row runs, so a missing group fails the upload
        // before anything is written.
        ObjectList<ApplicationGroup> groupList = ApplicationGroup.select()
                .where( ApplicationGroup.GROUP_NAME.isEqualTo( "Default" ) ).execute();
        if ( groupList.size() == 0 )
        {
            throw new UploadException( MessageAdministration.DEFAULT_GROUP_WAS_NOT_FOUND );
        }
        else
        {
            _defaultGroup = groupList.get( 0 );
        }
        // The superclass drives the per-row work through uploadRow.
        super.upload( batchUpload );
        // These four steps run once, after all rows. The manager queries can then find managers
        // whose rows come later in the file. updateHrEmployeeName must precede
        // updateUserDisplayName, because the latter copies EMPLOYEE_NAME.
        synchronizeManager();
        suspendUsers();
        updateHrEmployeeName();
        updateUserDisplayName();
    }

    /**
     * Sorts each configured column into the per-table lookup or update lists and sets the name
     * flags. Manager columns and the HR id column are consumed before any of that.
     */
    protected void processColumns( ObjectList<BatchUploadColumnDefinition> columnDefintions,
            BusinessObjectDefinition bod ) throws UploadException
    {
        for ( BatchUploadColumnDefinition column : columnDefintions )
        {
            Attribute attribute = bod.getAttribute( column.getAttributeName() );

            // Manager columns are registered by level inside isHrManagerAttribute and never become
            // lookup or update values, whatever their usage.
            if ( isHrManagerAttribute( attribute ) )
            {
                continue;
            }
            if ( attribute.equals( ApplicationUser.hrInfo().hrId() ) )
            {
                //
                // The HR id is never taken from the upload
                //
                continue;
            }

            // The name flags are set before the usage check, so a lookup or ignored name column
            // still counts as defined.
            if ( attribute.equals( ApplicationUser.hrInfo().firstName() )
                    || attribute.equals( ApplicationUser.contact().firstName() ) )
            {
                _firstNameDefined = true;
            }
            else if ( attribute.equals( ApplicationUser.hrInfo().lastName() )
                    || attribute.equals( ApplicationUser.contact().lastName() ) )
            {
                _lastNameDefined = true;
            }
            else if ( attribute.equals( ApplicationUser.hrInfo().employeeName() ) )
            {
                _employeeNameDefined = true;
            }
            else if ( attribute.equals( ApplicationUser.DISPLAY_NAME ) )
            {
                _displayNameDefined = true;
            }

            if ( column.isLookup() )
            {
                // The user ID column is compared by identity; as a lookup it makes AU_ID the sole
                // user match key.
                if ( attribute == ApplicationUser.ID )
                {
                    _userIdAttribute = attribute;
                }
                else
                {
                    // A lookup column declared by any other definition, such as Contact, is added
                    // to no list and has no effect on matching.
                    if ( attribute.getLastDeclaredBy() == HrInfo.DEFINITION )
                    {
                        _hrInfoLookupAttributes.add( new LookupAttribute( attribute ) );
                    }
                    else if ( attribute.getLastDeclaredBy() == ApplicationUser.DEFINITION )
                    {
                        _userLookupAttributes.add( new LookupAttribute( attribute ) );
                    }
                }
            }
            else
            {
                // A non-lookup column is written unless its usage string is exactly "ignore". The
                // attribute also goes into the matching attribute list for the later contains
                // checks.
                if ( column.getColumnUsage().equals( "ignore" ) == false )
                {
                    if ( attribute.getLastDeclaredBy() == HrInfo.DEFINITION )
                    {
                        _hrInfoUpdateAttributes.add( new LookupAttribute( attribute ) );
                        _hrInfoAttributes.add( attribute );
                    }

                    else if ( attribute.getLastDeclaredBy() == Contact.DEFINITION )
                    {
                        _contactUpdateAttributes.add( new LookupAttribute( attribute ) );
                        _contactAttributes.add( attribute );
                    }
                    else if ( attribute.getLastDeclaredBy() == ApplicationUser.DEFINITION )
                    {
                        _userUpdateAttributes.add( new LookupAttribute( attribute ) );
                        _userAttributes.add( attribute );
                    }
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void retrieveAdditionalParameters( BatchUpload batchUpload )
    {
        // The upload definition's extra parameters are positional: the username column, a
        // comma-separated list of inactive HR statuses, a date format, and the partial flag. For
        // ["LOGIN_NAME", " Terminated, ,Leave ", "", "1"], the username column becomes LOGIN_NAME
        // and the statuses become Terminated and Leave, with the blank token dropped. The date
        // format stays as it was, and partial mode turns on.
        List<String> additionalParameters = batchUpload.getUploadDefinition().getAdditionalParametersList();

        if ( additionalParameters != null && additionalParameters.size() > 0 )
        {
            // The first parameter is used untrimmed, so it must already be a bare column name to
            // pass isColumnName later.
            _employeeUsernameColumnName = additionalParameters.get( 0 );

            if ( additionalParameters.size() > 1 )
            {
                String secondParameter = additionalParameters.get( 1 ).trim();
                if ( secondParameter.length() > 0 )
                {
                    // A fresh list replaces the earlier one only when the second parameter has
                    // text.
                    _inactiveHrInfoStatus = new ArrayList<String>();
                    StringTokenizer tokenizer = new StringTokenizer( secondParameter, "," );
                    String token = null;
                    while ( tokenizer.hasMoreTokens() == true )
                    {
                        token = tokenizer.nextToken();
                        if ( token.trim().length() > 0 )
                        {
                            _inactiveHrInfoStatus.add( token.trim() );
                        }
                    }
                }
            }

            if ( additionalParameters.size() > 2 )
            {
                String thirdParameter = additionalParameters.get( 2 ).trim();
                if ( thirdParameter.length() > 0 )
                {
                    // A blank third parameter keeps the current date format.
                    setDateFormat( thirdParameter );
                }
            }

            if ( additionalParameters.size() > 3 )
            {
                String fourthParameter = additionalParameters.get( 3 ).trim();
                // Any value other than "1" in the fourth slot turns partial mode off.
                if ( fourthParameter.length() > 0 && fourthParameter.equals( "1" ) )
                {
                    _partial = true;
                }
                else
                {
                    _partial = false;
                }
            }

        }
    }

    /**
     * Finds the current account's existing HR record by ANDing one condition per HR lookup column,
     * and returns its first row or null when none matches. Missing or all-null lookup data is a
     * row error.
     */
    protected Row lookupHrInfo( UploadRow row ) throws UploadRowErrorException
    {
        String sql = "SELECT * FROM HR_INFO WHERE ";
        String where = null;
        boolean valueFound = false;

        for ( LookupAttribute lookupAttribute : _hrInfoLookupAttributes )
        {
            Object value = getValueFromRow( row, lookupAttribute.getRowAttribute() );

            // A null value whose lookup does not ignore nulls is not skipped, and is matched with
            // IS NULL beside the non-null values; nulls alone match nothing.
            if ( value == null && lookupAttribute.shouldIgnoreNullInLookupExpression() )
            {
                continue;
            }

            Attribute hrinfoAttribute = getRelativeAttribute( lookupAttribute.getLookupAttribute(),
                    HrInfo.DEFINITION );
            // An attribute that does not resolve against HrInfo is skipped.
            if ( hrinfoAttribute == null )
            {
                continue;
            }
            valueFound |= value != null;
            // String values are quoted with embedded single quotes doubled, so a lookup value
            // O'Brien becomes = 'O''Brien'.
            String condition = value == null ? " IS NULL" : " = '"
                    + StringUtil.replace( value.toString(), "'", "''" ) + "'";
            if ( where == null )
            {
                where = hrinfoAttribute.getMapping() + condition;
            }
            else
            {
                where += " AND " + hrinfoAttribute.getMapping() + condition;
            }
        }

        // This also fires when the definition has no HR lookup columns at all, so every row then
        // fails here.
        if ( where == null || !valueFound )
        {
            throw new UploadRowErrorException(
                    MessageAdministration.INSUFFICIENT_DATA_PROVIDED_TO_LOOKUP_RELATED_OBJECT
                            .args( HrInfo.DEFINITION.getName() ) );
        }

        sql += where;
        // Record state and owning account are both pinned, so records of other accounts are never
        // matched.
        sql += " AND RECORD_STATE = 0 AND OWNER_AID ='"
                + Application.getInstance().getApplicationAccount().getId() + "'";

        ResultSet rs = null;

        try
        {
            rs = JDBCUtil.executeQuery( sql );
        }
        catch ( RMRuntimeException e )
        {
            // A query failure is reported against this row as a row error.
            throw new UploadRowErrorException( e );
        }

        // When several records match, the first row returned is used.
        if ( rs.getRowCount() > 0 )
        {
            return rs.getRow( 0 );
        }
        else
        {
            return null;
        }
    }

    /**
     * Create or update HrInfo record in underlying database using data provided in {@link UploadRow upload row}.
     * 
     * @param row Upload row object to get data from.
     * @return Primary key of newly created or updated object.
     * @throws UploadRowErrorException If error occurred.
     * @throws UploadRowSkippedException If the row should be skipped.
     */
    protected String createOrUpdateHrInfo( UploadRow row ) throws UploadRowErrorException, UploadRowSkippedException
    {
        Row hrInfoRow = lookupHrInfo( row );
        String hrId = null;

        if ( hrInfoRow == null )
        {
            // The missing action configured for ApplicationUser decides the HR record's fate as
            // well.
            switch ( getMissingAction( ApplicationUser.DEFINITION ) )
            {
                // CREATE draws a new HR id from the HR_INFO_SEQ sequence with the "HR" prefix and
                // inserts the record under it.
                case CREATE:
                    if ( hrId == null )
                        hrId = SequenceManager.getInstance().getNextFormattedSequence( "HR", "HR_INFO_SEQ" );

                    try
                    {
                        createInsertHrInfoSql( hrId, row );
                    }
                    catch ( RMRuntimeException e )
                    {
                        throw new UploadRowErrorException( e );
                    }

                    break;
                case FAIL:
                    throw new UploadRowErrorException( MessageAdministration.OBJECT_NOT_FOUND.args( HrInfo.DEFINITION
                            .getName() ) );
                case SKIP:
                    throw new UploadRowSkippedException( MessageAdministration.OBJECT_NOT_FOUND.args( HrInfo.DEFINITION
                            .getName() ) );
                // Any other action leaves hrId null, and the row continues with it.
                default:
                    break;
            }
        }
        else
        {
            // The matched record's id is kept for any matched action, so the user lookup and the
            // manager SQL are keyed by it. Only UPDATE writes to the record.
            hrId = hrInfoRow.getString( "HR_ID" );
            if ( getMatchedAction( ApplicationUser.DEFINITION ) == BatchMatchedAction.UPDATE )
            {
                try
                {
                    createUpdateHrInfoSql( hrId, row, hrInfoRow );
                    // The id is listed even when no field changed, so synchronizeManager still
                    // reloads this record and compares its managers.
                    _hrInfosUpdated.add( hrId );
                }
                catch ( RMRuntimeException e )
                {
                    throw new UploadRowErrorException( e );
                }
            }
        }
        return hrId;
    }

    /**
     * @param hrId
     * @return username lookup value, maybe null
     */
    private String getUserNameLookupValue( String hrId )
    {
        // The configured name is concatenated into the SQL as a column identifier, so it is
        // checked with isColumnName first; a null name fails the check too. createOrUpdateUser
        // does not convert this IllegalArgumentException, so it propagates past it.
        if ( !isColumnName( _employeeUsernameColumnName ) )
        {
            throw new IllegalArgumentException( "Invalid employee username column name: "
                    + _employeeUsernameColumnName );
        }

        String sql = "SELECT HR_ID ";
        // When the username column is HR_ID itself, it is selected only once and needs no IS NOT
        // NULL filter, since HR_ID is the matched key.
        if ( !_employeeUsernameColumnName.equalsIgnoreCase( "HR_ID" ) )
        {
            sql += ", " + _employeeUsernameColumnName;
        }

        sql += " FROM HR_INFO WHERE HR_ID = '" + hrId + "'";

        if ( !_employeeUsernameColumnName.equalsIgnoreCase( "HR_ID" ) )
        {
            sql += " AND " + _employeeUsernameColumnName + " IS NOT NULL ";
        }
        sql += " AND RECORD_STATE = 0 AND OWNER_AID ='"
                + Application.getInstance().getApplicationAccount().getId() + "' ORDER BY HR_ID ";

        // Returns null when the record is missing or its username column is null.
        ResultSet rs = JDBCUtil.executeQuery( sql );
        if ( rs.getRowCount() > 0 )
        {
            Row employee = rs.getRow( 0 );
            return employee.getString( _employeeUsernameColumnName );
        }
        else
        {
            return null;
        }

    }

    /**
     * Accepts a letter followed by letters, digits, underscore, dollar or hash. LOGIN_NAME passes,
     * while LOGIN NAME, 1NAME or any name containing a quote fails.
     */
    private static boolean isColumnName( String name )
    {
        return name != null && name.matches( "[A-Za-z][A-Za-z0-9_$#]*" );
    }

    /**
     * @param hrId
     * @param row
     * @return id of the created or updated application user
     * @throws UploadRowSkippedException
     * @throws UploadRowErrorException
     */
    private String createOrUpdateUser( String hrId, UploadRow row ) throws UploadRowErrorException,
            UploadRowSkippedException
    {
        // Finds the account's user by the first available of four keys: the user ID column, the
        // user lookup columns, the HR record's username column, and finally the HR id itself. A
        // missing user is created together with its contact and account link; a matched one is
        // updated when the matched action is UPDATE. The returned id is null when no user is
        // created or updated, unless the ID column supplied it.
        String sql = "SELECT * FROM APPLICATION_USER WHERE ";
        String userNameLookupValue = null;
        ResultSet rs = null;

        String auId = null;
        if ( _userIdAttribute != null )
        {
            // The raw ID cell is converted to a string and becomes the only condition.
            auId = getStringValue( _userIdAttribute, row.getRawValue( _userIdAttribute ) );

            sql += " AU_ID = '" + ( auId == null ? null : StringUtil.replace( auId, "'", "''" ) ) + "'";
        }
        else if ( _userLookupAttributes.size() > 0 )
        {
            String where = null;
            boolean valueFound = false;

            // Built like lookupHrInfo, except that each lookup column's own mapping is used
            // without resolving it against ApplicationUser.
            for ( LookupAttribute lookupAttribute : _userLookupAttributes )
            {
                Object value = getValueFromRow( row, lookupAttribute.getRowAttribute() );

                if ( value == null && lookupAttribute.shouldIgnoreNullInLookupExpression() )
                {
                    continue;
                }

                valueFound |= value != null;
                String condition = value == null ? " IS NULL" : " = '"
                        + StringUtil.replace( value.toString(), "'", "''" ) + "'";
                if ( where == null )
                {
                    where = lookupAttribute.getLookupAttribute().getMapping() + condition;
                }
                else
                {
                    where += " AND " + lookupAttribute.getLookupAttribute().getMapping() + condition;
                }
            }
            // All user lookup values were null, so the lookup falls back to the username column,
            // when one is configured, and then to the HR id.
            if ( where == null || !valueFound )
            {
                // The username value is kept so that a created or updated user receives it as
                // USERNAME.
                userNameLookupValue = _employeeUsernameColumnName == null ? null : getUserNameLookupValue( hrId );
                if ( userNameLookupValue != null )
                {
                    sql += " USERNAME = '" + StringUtil.replace( userNameLookupValue, "'", "''" ) + "'";
                }
                else
                {
                    sql += " HR_ID = '" + hrId + "'";
                }
            }
            else
            {
                sql += where;
            }

        }
        else if ( _employeeUsernameColumnName != null )
        {
            userNameLookupValue = getUserNameLookupValue( hrId );
            if ( userNameLookupValue != null )
            {
                sql += " USERNAME = '" + StringUtil.replace( userNameLookupValue, "'", "''" ) + "'";
            }
            else
            {
                sql += " HR_ID = '" + hrId + "'";
            }
        }
        else
        {
            sql += " HR_ID = '" + hrId + "'";
        }

        // APPLICATION_USER is scoped by AA_ID where HR_INFO uses OWNER_AID; both hold the current
        // account id.
        sql += " AND RECORD_STATE = 0 AND AA_ID ='"
                + Application.getInstance().getApplicationAccount().getId() + "'";

        try
        {
            rs = JDBCUtil.executeQuery( sql );
        }
        catch ( RMRuntimeException e )
        {
            throw new UploadRowErrorException( e );
        }

        //
        // Find user
        //

        if ( rs.getRowCount() == 0 )
        {
            // As for the HR record, the ApplicationUser missing action applies.
            switch ( getMissingAction( ApplicationUser.DEFINITION ) )
            {
                case CREATE:

                    // The contact is inserted first because the new user row stores its id in
                    // USER_CUID.
                    String contactId = String.valueOf( SequenceManager.getInstance().getNextSequence( "CONTACT_SEQ" ) );
                    try
                    {
                        createInsertContactSql( contactId, row );

                        ApplicationAccount appAcct = Application.getInstance().getApplicationAccount();
                        auId = SequenceManager.getInstance()
                                .getNextFormattedSequence( "AU", "APPLICATION_USER_SEQ" );

                        createInsertUserSql( auId, appAcct.getId(), hrId, contactId, userNameLookupValue, row );

                        // Each created user also gets a row in APPLICATION_USER_ACCOUNT tying it
                        // to the current account.
                        long applicationUserAccountId = SequenceManager.getInstance().getNextSequence(
                                "APPLICATION_USER_ACCOUNT_SEQ" );

                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put( "APPLICATION_USER_ACCOUNT_ID", applicationUserAccountId );
                        map.put( "AA_ID", appAcct.getId() );
                        map.put( "AU_ID", auId );

                        JDBCUtil.executeInsert( "APPLICATION_USER_ACCOUNT", map );
                    }
                    catch ( RMRuntimeException e )
                    {
                        throw new UploadRowErrorException( e );
                    }
                    // The outcome is recorded on the upload row only after all three inserts
                    // succeed.
                    row.setKey( auId );
                    row.setCreated();
                    break;
                case FAIL:
                    throw new UploadRowErrorException( MessageAdministration.OBJECT_NOT_FOUND
                            .args( ApplicationUser.DEFINITION.getName() ) );
                case SKIP:
                    throw new UploadRowSkippedException( MessageAdministration.OBJECT_NOT_FOUND
                            .args( ApplicationUser.DEFINITION.getName() ) );
                default:
                    break;
            }
        }
        else
        {
            // Under any matched action other than UPDATE, the user is left untouched and no key or
            // status is set on the row.
            if ( getMatchedAction( ApplicationUser.DEFINITION ) == BatchMatchedAction.UPDATE )
            {
                Row user = rs.getRow( 0 );
                auId = user.getString( "AU_ID" );
                row.setKey( auId );
                row.setExists();

                // The stored HR id is passed along so that a user found by ID, lookup or username
                // is relinked to this row's HR record when the two differ.
                String oldHrId = user.getString( "HR_ID" );
                try
                {
                    createUpdateUserSql( auId, hrId, oldHrId, userNameLookupValue, row, user );
                }
                catch ( RMRuntimeException e )
                {
                    throw new UploadRowErrorException( e );
                }

                // The contact is reached through the user's USER_CUID and is updated only when
                // some contact field is configured or mirrored.
                if ( _contactUpdateAttributes.size() > 0 )
                {
                    int contactId = user.getInt( "USER_CUID" );
                    try
                    {
                        createUpdateContactSql( contactId, row );
                    }
                    catch ( RMRuntimeException e )
                    {
                        throw new UploadRowErrorException( e );
                    }
                }
                row.setUpdated();
            }
        }

        return auId;
    }

    /**
     * Builds one query per manager level that finds the manager's HR_ID by ANDing that level's
     * lookup values, and files it under this employee's HR id. Nothing runs here;
     * synchronizeManager executes the queries after all rows, so managers created later in the
     * same file are found.
     */
    private void createLookupManagerSql( String hrId, UploadRow row )
    {
        if ( _managerLookupAttributesByLevel.isEmpty() )
        {
            return;
        }

        for ( Integer level : _managerLookupAttributesByLevel.keySet() )
        {
            List<LookupAttribute> managerLookupAttributes = _managerLookupAttributesByLevel.get( level );
            if ( managerLookupAttributes.isEmpty() )
            {
                continue;
            }

            StringBuffer buffer = new StringBuffer( "" );

            for ( LookupAttribute lookupAttribute : managerLookupAttributes )
            {
                //
                // Resolve the dynamic manager path down to the attribute of the manager's HrInfo record.
                //
                Attribute hrAttribute = getRelativeAttribute( lookupAttribute.getLookupAttribute(), HrInfo.DEFINITION );
                // Path prefixes are stripped until a plain attribute remains, so the condition
                // names a column of the manager's own HR_INFO row.
                while ( hrAttribute instanceof AttributePath )
                {
                    hrAttribute = ( (AttributePath) hrAttribute ).getRight();
                }

                if ( buffer.length() > 0 )
                {
                    buffer.append( " AND " );
                }
                buffer.append( hrAttribute.getMapping() + " = " );
                // The literal comes back with a trailing comma, which the next step removes. A
                // string value E77 gives = 'E77' and a number 42 gives = 42. A missing value gives
                // = NULL, which no row satisfies, so that level resolves to no manager.
                buffer.append( getValueFromRow( row, lookupAttribute.getRowAttribute(), true ) );
                buffer.replace( buffer.length() - 1, buffer.length(), "" );
            }

            // Only records of the current account with record state 0 can be found as managers.
            String sql = "SELECT HR_ID FROM HR_INFO WHERE " + buffer.toString() + " AND OWNER_AID ='"
                    + Application.getInstance().getApplicationAccount().getId() + "' AND RECORD_STATE=0";

            Map<Integer, String> managerSqlByLevel = _managerSqlByEmployee.get( hrId );
            if ( managerSqlByLevel == null )
            {
                managerSqlByLevel = new HashMap<Integer, String>();
                _managerSqlByEmployee.put( hrId, managerSqlByLevel );
            }

            // If a later row has the same HR id, its query replaces this level's, so the last row
            // wins.
            managerSqlByLevel.put( level, sql );
        }
    }

    /**
     * Upload single row of data.
     * 
     * @param row Data to be uploaded.
     * @throws UploadRowErrorException If an error occurs and the row should be marked as erroneous.
     * @throws UploadRowSkippedException If an error occurs and the row should be skipped.
     */
    @Override
    protected void uploadRow( UploadRow row ) throws UploadRowErrorException, UploadRowSkippedException
    {
        // The HR step runs first because the user lookup and insert need its id.
        String hrId = createOrUpdateHrInfo( row );
        // The id is recorded before the user step, so an HR record whose user step fails still
        // gets its names derived.
        _hrIdList.add( hrId );

        String auId = createOrUpdateUser( hrId, row );

        // Manager queries are stored only when both earlier steps succeed; a failed or skipped row
        // contributes none.
        createLookupManagerSql( hrId, row );

        postProcessRow( row, hrId, auId );

    }

    /**
     * Post processing. Does nothing unless overridden.
     * 
     * @param row current row from upload
     * @param hrId id of hrInfo
     * @param auId id of application user
     */
    protected void postProcessRow( UploadRow row, String hrId, String auId ) throws UploadRowErrorException
    {

    }

    /**
     * Sets a manager column of an HR record, optionally tracking the change.
     */
    private void updateHrInfoManagerId( String hrId, String field, String oldManagerHrId, String newManagerHrId,
            boolean tracking )
    {
        HashMap<String, Object> valuesToUpdate = new HashMap<String, Object>();
        valuesToUpdate.put( field, newManagerHrId );

        HashMap<String, Object> whereValues = new HashMap<String, Object>();
        whereValues.put( "HR_ID", hrId );
        whereValues.put( "OWNER_AID", Application.getInstance().getApplicationAccount().getId() );

        // The update is scoped to the HR id within the current account.
        JDBCUtil.executeUpdate( "HR_INFO", valuesToUpdate, whereValues );

        // Callers pass true only when they have read an old value from a reloaded record.
        if ( tracking == true )
        {
            createTrackingForUpdate( "HR_INFO", hrId, field, oldManagerHrId, newManagerHrId );
        }

    }

    /**
     * Writes one manager column of the account's users linked to an HR id, optionally logging the
     * change against auId.
     */
    private void updateApplicationUserManagerId( String auId, String hrId, String field, String oldManagerAuId,
            String newManagerAuId, boolean tracking )
    {
        HashMap<String, Object> valuesToUpdate = new HashMap<String, Object>();
        valuesToUpdate.put( field, newManagerAuId );

        HashMap<String, Object> whereValues = new HashMap<String, Object>();
        // The WHERE uses HR_ID, not AU_ID, so every user of the account linked to this HR id is
        // updated. auId only keys the tracking row and is passed as null when tracking is off.
        whereValues.put( "HR_ID", hrId );

        whereValues.put( "AA_ID", Application.getInstance().getApplicationAccount().getId() );

        JDBCUtil.executeUpdate( "APPLICATION_USER", valuesToUpdate, whereValues );

        if ( tracking == true )
        {
            createTrackingForUpdate( "APPLICATION_USER", auId, field, oldManagerAuId, newManagerAuId );
        }

    }

    /**
     * synchronize manager attribute
     */

    private void synchronizeManager()
    {
        ResultSet rs = null;
        Row employee = null;

        // Runs once per employee with at least one manager query; levels without a configured
        // column are never touched.
        for ( String hrId : _managerSqlByEmployee.keySet() )
        {
            Map<Integer, String> managerSqlByLevel = _managerSqlByEmployee.get( hrId );

            if ( managerSqlByLevel.isEmpty() )
            {
                continue;
            }

            Row oldEmployee = null;

            Row newEmployee = null;

            Row hrInfo = null;
            // Only records updated in this run are reloaded. New records, and matched ones that
            // were not updated, take the hrInfo null path below, where a manager is only ever set,
            // never cleared or tracked.
            if ( _hrInfosUpdated.contains( hrId ) )
            {
                rs = JDBCUtil.executeQuery( "SELECT * FROM HR_INFO WHERE HR_ID = '" + hrId + "'" );
                if ( rs.getRowCount() == 0 )
                {
                    hrInfo = null;
                }
                else
                {
                    hrInfo = rs.getRow( 0 );
                }
            }

            for ( Integer level : managerSqlByLevel.keySet() )
            {

                String newManagerHrId = null;

                String sql = managerSqlByLevel.get( level );

                // The first HR_ID returned becomes the new manager; no match leaves it null.
                rs = JDBCUtil.executeQuery( sql );
                if ( rs.getRowCount() > 0 )
                {
                    employee = rs.getRow( 0 );
                    newManagerHrId = employee.getString( "HR_ID" );
                }

                // Level 1 writes MANAGER_HR_ID and level n writes MANAGER_HR_IDn, for example
                // MANAGER_HR_ID3 for level 3.
                String hrManagerHrIdColumnName = "MANAGER_HR_ID";
                if ( level.intValue() > 1 )
                {
                    hrManagerHrIdColumnName += ( level.toString() );
                }

                if ( hrInfo == null )
                {
                    if ( newManagerHrId != null )
                    {
                        updateHrInfoManagerId( hrId, hrManagerHrIdColumnName, null, newManagerHrId, false );
                    }
                }
                else
                {
                    // For a reloaded record, any difference is written and tracked, including a
                    // manager that no longer resolves.
                    String oldManagerHrId = hrInfo.getString( hrManagerHrIdColumnName );

                    if ( ObjectUtil.equals( oldManagerHrId, newManagerHrId ) == false )
                    {
                        updateHrInfoManagerId( hrId, hrManagerHrIdColumnName, oldManagerHrId, newManagerHrId, true );
                    }
                }

                String newManagerAuId = null;

                // The manager's user is found through the manager's HR id within the account.
                sql = "SELECT AU_ID FROM APPLICATION_USER WHERE HR_ID ='" + newManagerHrId + "' AND AA_ID ='"
                        + Application.getInstance().getApplicationAccount().getId() + "'";

                rs = JDBCUtil.executeQuery( sql );
                if ( rs.getRowCount() > 0 )
                {
                    newEmployee = rs.getRow( 0 );
                    newManagerAuId = newEmployee.getString( "AU_ID" );
                }

                // The user side is named the same way: MANAGER_ID for level 1, and MANAGER_ID2 to
                // MANAGER_ID7 above it.
                String userManagerIdColumnName = "MANAGER_ID";
                if ( level.intValue() > 1 )
                {
                    userManagerIdColumnName += ( level.toString() );
                }

                if ( hrInfo == null )
                {
                    if ( newManagerAuId != null )
                    {
                        // For employees that were not reloaded, the user's manager is set without
                        // tracking, and only when a manager user exists.
                        updateApplicationUserManagerId( null, hrId, userManagerIdColumnName, null, newManagerAuId,
                                false );
                    }
                }
                else
                {

                    // The employee's current manager value on the user is read, so only a real
                    // change is written and tracked.
                    sql = "SELECT AU_ID," + userManagerIdColumnName + " FROM APPLICATION_USER WHERE HR_ID ='" + hrId
                            + "' AND AA_ID ='" + Application.getInstance().getApplicationAccount().getId() + "'";

                    rs = JDBCUtil.executeQuery( sql );
                    if ( rs.getRowCount() > 0 )
                    {
                        oldEmployee = rs.getRow( 0 );
                        String auId = oldEmployee.getString( "AU_ID" );
                        String oldManagerAuId = oldEmployee.getString( userManagerIdColumnName );

                        if ( ObjectUtil.equals( oldManagerAuId, newManagerAuId ) == false )
                        {
                            updateApplicationUserManagerId( auId, hrId, userManagerIdColumnName, oldManagerAuId,
                                    newManagerAuId, true );
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies account-wide status rules after all rows. When inactive statuses are configured, HR
     * status decides suspension; partial mode deactivates records loaded by earlier uploads of the
     * same definition.
     */
    private void suspendUsers()
    {
        // Suspend user
        if ( _inactiveHrInfoStatus != null && _inactiveHrInfoStatus.size() > 0 )
        {
            // Builds a quoted SQL list. Statuses Terminated and Leave give ,'Terminated','Leave',
            // and replacing the first character with an opening parenthesis, plus the closing one,
            // yields ('Terminated','Leave').
            StringBuffer hrStatus = new StringBuffer();
            for ( String status : _inactiveHrInfoStatus )
            {
                hrStatus.append( ",'" );
                hrStatus.append( StringUtil.replace( status, "'", "''" ) );
                hrStatus.append( "'" );
            }

            hrStatus.replace( 0, 1, "(" );
            hrStatus.append( ")" );
            // Both statements cover every user of the account linked to an HR record, not only
            // users from this upload.
            String sql = "UPDATE APPLICATION_USER SET USER_STATUS = '" + ApplicationUser.SUSPENDED
                    + "' WHERE HR_ID IN (SELECT HR_ID FROM " + "HR_INFO WHERE HR_STATUS IN " + hrStatus
                    + " AND OWNER_AID ='" + Application.getInstance().getApplicationAccount().getId() + "')"
                    + " AND AA_ID ='" + Application.getInstance().getApplicationAccount().getId() + "'";
            JDBCUtil.executeUpdate( sql );

            // Activate user
            sql = "UPDATE APPLICATION_USER SET USER_STATUS = '" + ApplicationUser.ACTIVE
                    + "' WHERE HR_ID IN (SELECT HR_ID FROM " + "HR_INFO WHERE HR_STATUS NOT IN " + hrStatus
                    + " AND OWNER_AID ='" + Application.getInstance().getApplicationAccount().getId() + "')"
                    + " AND AA_ID ='" + Application.getInstance().getApplicationAccount().getId() + "'";
            // A user whose HR record has a null HR_STATUS satisfies neither IN nor NOT IN in SQL,
            // so both statements leave its status unchanged.
            JDBCUtil.executeUpdate( sql );
        }

        // Suspend all hr and user if there is no upload record match this hr and user under this upload defintion
        if ( _partial == true )
        {
            // An HR record becomes Inactive when a linked user carries the BATCH_UPLOAD_ID of a
            // different upload of this same definition. A linked user without a BATCH_UPLOAD_ID
            // does not count.
            String sql = "UPDATE HR_INFO SET HR_STATUS = 'Inactive' " + "WHERE OWNER_AID ='"
                    + Application.getInstance().getApplicationAccount().getId() + "' "
                    + "AND HR_STATUS != 'Inactive'" + " AND EXISTS " + " (SELECT * FROM APPLICATION_USER,"
                    + "BATCH_UPLOAD " + "WHERE APPLICATION_USER.HR_ID = HR_INFO.HR_ID "
                    + "AND APPLICATION_USER.BATCH_UPLOAD_ID IS NOT NULL "
                    + "AND APPLICATION_USER.BATCH_UPLOAD_ID !=" + this._batchUploadId + " "
                    + "AND APPLICATION_USER.BATCH_UPLOAD_ID = BATCH_UPLOAD.BATCH_UPLOAD_ID "
                    + "AND BATCH_UPLOAD.BATCH_UPLOAD_DEFN_ID = " + this._batchUploadDefnId + " )";

            JDBCUtil.executeUpdate( sql );

            // Users whose BATCH_UPLOAD_ID points at another upload of this definition are
            // suspended. Users from other definitions, or with no upload id, keep their status.
            sql = "UPDATE APPLICATION_USER SET USER_STATUS = '" + ApplicationUser.SUSPENDED + "'" + " WHERE AA_ID ='"
                    + Application.getInstance().getApplicationAccount().getId() + "'" + " AND USER_STATUS != '"
                    + ApplicationUser.SUSPENDED + "'" + " AND APPLICATION_USER.BATCH_UPLOAD_ID IS NOT NULL "
                    + " AND APPLICATION_USER.BATCH_UPLOAD_ID != " + this._batchUploadId + " " + " AND EXISTS  "
                    + "(SELECT * FROM BATCH_UPLOAD WHERE "
                    + "APPLICATION_USER.BATCH_UPLOAD_ID = BATCH_UPLOAD.BATCH_UPLOAD_ID "
                    + "AND BATCH_UPLOAD.BATCH_UPLOAD_DEFN_ID = " + this._batchUploadDefnId + ")";

            JDBCUtil.executeUpdate( sql );
        }
    }

    /**
     * Builds EMPLOYEE_NAME from first and last name when the upload does not provide it, so that it can be used
     * to fill in DisplayName.
     */
    private void updateHrEmployeeName()
    {
        // An uploaded employee name is kept as it is; with either name part missing, there is
        // nothing to build from.
        if ( _employeeNameDefined == true )
            return;

        if ( _firstNameDefined == false || _lastNameDefined == false )
            return;

        List<String> sqls = new ArrayList<String>();
        for ( String hrId : _hrIdList )
        {
            // The name is FIRST_NAME, a space and LAST_NAME, computed by the database from the
            // stored values.
            String sql = "UPDATE HR_INFO SET EMPLOYEE_NAME = FIRST_NAME||' '||LAST_NAME " + " WHERE HR_ID = '" + hrId
                    + "' AND OWNER_AID ='" + Application.getInstance().getApplicationAccount().getId() + "'";
            sqls.add( sql );
            // Statements are flushed once more than 1000 are queued, so each batch holds 1001. The
            // final call sends the remainder, which may be an empty list.
            if ( sqls.size() > 1000 )
            {
                JDBCUtil.executeBatchUpdate( sqls );
                sqls.clear();
            }
        }
        JDBCUtil.executeBatchUpdate( sqls );
        sqls.clear();
    }

    /**
     * Copies each processed employee's EMPLOYEE_NAME into DISPLAY_NAME of the account's users
     * linked to that HR id.
     */
    private void updateUserDisplayName()
    {
        if ( _displayNameDefined == true )
            return;

        // The pass runs when display name is not uploaded and an employee name exists, either
        // uploaded or just built from both name parts by updateHrEmployeeName.
        if ( _employeeNameDefined == false )
        {
            if ( _firstNameDefined == false || _lastNameDefined == false )
                return;
        }

        List<String> sqls = new ArrayList<String>();
        for ( String hrId : _hrIdList )
        {
            // The row-valued SET takes the name from the HR record with the same id and account.
            String sql = "UPDATE APPLICATION_USER SET (DISPLAY_NAME) = "
                    + "(SELECT EMPLOYEE_NAME FROM HR_INFO WHERE HR_ID = '" + hrId + "' AND OWNER_AID ='"
                    + Application.getInstance().getApplicationAccount().getId() + "')" + " WHERE HR_ID = '" + hrId
                    + "' AND AA_ID ='" + Application.getInstance().getApplicationAccount().getId() + "'";
            sqls.add( sql );
            // Batches are flushed the same way as in updateHrEmployeeName.
            if ( sqls.size() > 1000 )
            {
                JDBCUtil.executeBatchUpdate( sqls );
                sqls.clear();
            }
        }
        JDBCUtil.executeBatchUpdate( sqls );
        sqls.clear();
    }

    /**
     * Updates only the contact columns whose uploaded value differs from the stored one, stamps
     * MODIFICATION_DATE, and tracks each change under the contact id.
     */
    private void createUpdateContactSql( int contactId, UploadRow row ) throws UploadRowErrorException
    {
        String sql = "SELECT * FROM CONTACT WHERE C_ID=" + contactId;

        Row contact = null;
        try
        {
            ResultSet rs = JDBCUtil.executeQuery( sql );
            contact = rs.getRow( 0 );
        }
        catch ( RMRuntimeException e )
        {
            throw new UploadRowErrorException( e );
        }

        List<Map<String, Object>> valuesChanged = new ArrayList<Map<String, Object>>();

        HashMap<String, Object> valuesToUpdate = new HashMap<String, Object>();
        for ( LookupAttribute lookupAttribute : _contactUpdateAttributes )
        {
            Attribute contactAttribute = getRelativeAttribute( lookupAttribute.getLookupAttribute(), Contact.DEFINITION );
            Object oldValue = contact.getValue( contactAttribute.getMapping() );
            Object newValue = getValueFromRow( row, lookupAttribute.getRowAttribute() );

            // ObjectUtil.equals compares the stored value with the converted cell, so an unchanged
            // field causes no write and no tracking row.
            if ( ObjectUtil.equals( oldValue, newValue ) == false )
            {
                valuesToUpdate.put( contactAttribute.getMapping(), getValueFromRow( row, lookupAttribute
                        .getRowAttribute() ) );

                Map<String, Object> valueChanged = new HashMap<String, Object>();
                valueChanged.put( "field", contactAttribute.getMapping() );
                valueChanged.put( "oldValue", oldValue );
                valueChanged.put( "newValue", newValue );
                valuesChanged.add( valueChanged );
            }
        }

        // With no differences, the contact is not written at all and MODIFICATION_DATE stays as it
        // was.
        if ( valuesToUpdate.isEmpty() )
        {
            return;
        }

        valuesToUpdate.put( "MODIFICATION_DATE", new Date() );

        HashMap<String, Object> whereValues = new HashMap<String, Object>();
        whereValues.put( "C_ID", contactId );
        JDBCUtil.executeUpdate( "CONTACT", valuesToUpdate, whereValues );

        // Tracking rows are written only after the update has run.
        for ( Map<String, Object> valueChanged : valuesChanged )
        {
            createTrackingForUpdate( "CONTACT", String.valueOf( contactId ), (String) valueChanged.get( "field" ),
                    valueChanged.get( "oldValue" ), valueChanged.get( "newValue" ) );
        }
    }

    /**
     * Updates a matched user with three kinds of change: differing uploaded user fields, the
     * username read from the HR record, and the HR id relink. They are applied in one combined
     * update, after which each change is tracked against the user id.
     */
    private void createUpdateUserSql( String auId, String hrId, String oldHrId, String userNameLookupValue,
            UploadRow row, Row user )
    {
        List<Map<String, Object>> valuesChanged = new ArrayList<Map<String, Object>>();

        HashMap<String, Object> valuesToUpdate = new HashMap<String, Object>();
        for ( LookupAttribute lookupAttribute : _userUpdateAttributes )
        {
            Attribute userAttribute = getRelativeAttribute( lookupAttribute.getLookupAttribute(),
                    ApplicationUser.DEFINITION );

            Object oldValue = user.getValue( userAttribute.getMapping() );
            Object newValue = getValueFromRow( row, lookupAttribute.getRowAttribute() );
            if ( ObjectUtil.equals( oldValue, newValue ) == false )
            {
                valuesToUpdate.put( userAttribute.getMapping(), getValueFromRow( row, lookupAttribute
                        .getRowAttribute() ) );

                Map<String, Object> valueChanged = new HashMap<String, Object>();
                valueChanged.put( "field", userAttribute.getMapping() );
                valueChanged.put( "oldValue", oldValue );
                valueChanged.put( "newValue", newValue );
                valuesChanged.add( valueChanged );
            }
        }

        // The HR-derived username applies only when no username column is uploaded, so an uploaded
        // value always wins.
        if ( userNameLookupValue != null && !_userAttributes.contains( ApplicationUser.USERNAME ) )
        {
            Object oldValue = user.getValue( ApplicationUser.USERNAME.getMapping() );
            if ( ObjectUtil.equals( oldValue, userNameLookupValue ) == false )
            {
                valuesToUpdate.put( ApplicationUser.USERNAME.getMapping(), userNameLookupValue );

                Map<String, Object> valueChanged = new HashMap<String, Object>();
                valueChanged.put( "field", ApplicationUser.USERNAME.getMapping() );
                valueChanged.put( "oldValue", oldValue );
                valueChanged.put( "newValue", userNameLookupValue );
                valuesChanged.add( valueChanged );
            }
        }

        // A user found by its ID or username but linked to another HR record is moved to this
        // row's HR id, and tracking keeps the old id.
        if ( ObjectUtil.equals( hrId, oldHrId ) == false )
        {
            valuesToUpdate.put( "HR_ID", hrId );

            Map<String, Object> valueChanged = new HashMap<String, Object>();
            valueChanged.put( "field", "HR_ID" );
            valueChanged.put( "oldValue", oldHrId );
            valueChanged.put( "newValue", hrId );
            valuesChanged.add( valueChanged );
        }

        if ( valuesToUpdate.isEmpty() )
        {
            return;
        }

        valuesToUpdate.put( "MODIFICATION_DATE", new Date() );

        HashMap<String, Object> whereValues = new HashMap<String, Object>();
        // The update is limited to this user within the current account.
        whereValues.put( "AU_ID", auId );

        whereValues.put( "AA_ID", Application.getInstance().getApplicationAccount().getId() );

        JDBCUtil.executeUpdate( "APPLICATION_USER", valuesToUpdate, whereValues );

        for ( Map<String, Object> valueChanged : valuesChanged )
        {
            createTrackingForUpdate( "APPLICATION_USER", auId, (String) valueChanged.get( "field" ), valueChanged
                    .get( "oldValue" ), valueChanged.get( "newValue" ) );
        }
    }

    /**
     * Returns the typed value of a cell, after conversion and any configured transformation.
     */
    private Object getValueFromRow( UploadRow row, Attribute rowAttribute )
    {
        return getValueFromRow( row, rowAttribute, false );
    }

    /**
     * With toString set, renders the value as an SQL literal followed by a comma. Null gives NULL,
     * a string is quoted with inner quotes doubled, a date uses DateUtil.getOracleToDate, and
     * anything else uses its toString, so 42 gives 42 and a comma. The literal form follows the
     * attribute's type, not the value's class.
     */
    private Object getValueFromRow( UploadRow row, Attribute rowAttribute, boolean toString )
    {
        Object value = getObjectValue( rowAttribute, row.getRawValue( rowAttribute ) );
        // The transformation runs on the converted value and can see the whole row.
        value = getTransformedAttributeValue( rowAttribute, value, row );

        if ( toString == false )
        {
            return value;
        }

        StringBuffer buffer = new StringBuffer();

        if ( value == null )
        {
            buffer.append( "NULL," );
        }
        else if ( rowAttribute.getType() == SimpleType.STRING )
        {
            buffer.append( "'" + StringUtil.replace( value.toString(), "'", "''" ) + "'," );
        }
        else if ( rowAttribute.getType() == SimpleType.DATE )
        {
            buffer.append( DateUtil.getOracleToDate( (Date) value ) + "," );
        }
        else
        {
            buffer.append( value + "," );
        }

        return buffer.toString();
    }

    /**
     * Inserts a new active user in the default group, linked to its HR record and contact, owned
     * by the current account, and marked as created by the current application user.
     */
    private void createInsertUserSql( String auId, String aaId, String hrId, String contactId,
            String userNameLookupValue, UploadRow row )
    {

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put( "AU_ID", auId );
        map.put( "AA_ID", aaId );
        map.put( "HR_ID", hrId );
        map.put( "AG_ID", _defaultGroup.getId() );
        map.put( "USER_CUID", contactId );

        map.put( "RECORD_STATE", 0 );

        map.put( "USER_STATUS", ApplicationUser.ACTIVE );
        map.put( "CREATED_BY", Application.getInstance().getApplicationUser().getId() );
        map.put( "CREATION_DATE", new Date() );
        map.put( "MODIFICATION_DATE", new Date() );

        boolean containsUsername = false;
        // Uploaded user fields come first; a USERNAME among them keeps the HR-derived username
        // from being used.
        for ( LookupAttribute lookupAttribute : _userUpdateAttributes )
        {
            Attribute userAttribute = getRelativeAttribute( lookupAttribute.getLookupAttribute(),
                    ApplicationUser.DEFINITION );
            map.put( userAttribute.getMapping(), getValueFromRow( row, lookupAttribute.getRowAttribute() ) );
            if ( userAttribute == ApplicationUser.USERNAME )
            {
                containsUsername = true;
            }
        }

        // Only if lookup attributes does not exist in update attribtue we add
        // here
        for ( LookupAttribute lookupAttribute : _userLookupAttributes )
        {
            // Lookup values not also uploaded as update columns are written too, so the new user
            // can be found by the same lookup on a later upload.
            if ( _userAttributes.contains( lookupAttribute.getLookupAttribute() ) == false )
            {
                Attribute userAttribute = getRelativeAttribute( lookupAttribute.getLookupAttribute(),
                        ApplicationUser.DEFINITION );
                map.put( userAttribute.getMapping(), getValueFromRow( row, lookupAttribute.getRowAttribute() ) );
                if ( userAttribute == ApplicationUser.USERNAME )
                {
                    containsUsername = true;
                }
            }
        }

        // The HR-derived username fills USERNAME only when neither an update column nor a lookup
        // column supplied it.
        if ( userNameLookupValue != null && containsUsername == false )
        {
            map.put( ApplicationUser.USERNAME.getMapping(), userNameLookupValue );
        }

        JDBCUtil.executeInsert( "APPLICATION_USER", map );
    }

    /**
     * Inserts a contact holding its id and the configured or mirrored contact fields; this method
     * sets no other columns.
     */
    private void createInsertContactSql( String contactId, UploadRow row )
    {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put( "C_ID", contactId );

        for ( LookupAttribute lookupAttribute : _contactUpdateAttributes )
        {
            Attribute contactAttribute = getRelativeAttribute( lookupAttribute.getLookupAttribute(), Contact.DEFINITION );
            map.put( contactAttribute.getMapping(), getValueFromRow( row, lookupAttribute.getRowAttribute() ) );
        }

        JDBCUtil.executeInsert( "CONTACT", map );
    }

    /**
     * Applies the same change-only pattern to the HR record. Each HR update field is compared, the
     * differences are written with MODIFICATION_DATE scoped to the HR id and account, and each
     * change is then tracked. Being protected and non-final, it can be called or overridden by
     * subclasses.
     */
    protected void createUpdateHrInfoSql( String hrInfoID, UploadRow row, Row hrInfo )
    {
        List<Map<String, Object>> valuesChanged = new ArrayList<Map<String, Object>>();

        HashMap<String, Object> valuesToUpdate = new HashMap<String, Object>();
        for ( LookupAttribute lookupAttribute : _hrInfoUpdateAttributes )
        {
            Attribute hrAttribute = getRelativeAttribute( lookupAttribute.getLookupAttribute(), HrInfo.DEFINITION );
            Object oldValue = hrInfo.getValue( hrAttribute.getMapping() );
            Object newValue = getValueFromRow( row, lookupAttribute.getRowAttribute() );

            if ( ObjectUtil.equals( oldValue, newValue ) == false )
            {
                valuesToUpdate.put( hrAttribute.getMapping(), getValueFromRow( row, lookupAttribute.getRowAttribute() ) );

                Map<String, Object> valueChanged = new HashMap<String, Object>();
                valueChanged.put( "field", hrAttribute.getMapping() );
                valueChanged.put( "oldValue", oldValue );
                valueChanged.put( "newValue", newValue );
                valuesChanged.add( valueChanged );
            }
        }

        if ( valuesToUpdate.isEmpty() )
        {
            return;
        }

        valuesToUpdate.put( "MODIFICATION_DATE", new Date() );

        HashMap<String, Object> whereValues = new HashMap<String, Object>();
        whereValues.put( "HR_ID", hrInfoID );
        whereValues.put( "OWNER_AID", Application.getInstance().getApplicationAccount().getId() );

        JDBCUtil.executeUpdate( "HR_INFO", valuesToUpdate, whereValues );

        for ( Map<String, Object> valueChanged : valuesChanged )
        {
            createTrackingForUpdate( "HR_INFO", hrInfoID, (String) valueChanged.get( "field" ), valueChanged
                    .get( "oldValue" ), valueChanged.get( "newValue" ) );
        }
    }

    /**
     * Inserts the HR record with its new id, record state 0, the owning account and creation
     * details, followed by the uploaded HR fields. Lookup values not already uploaded as update
     * columns are added as well, so the record can be matched again by the same lookup.
     */
    protected void createInsertHrInfoSql( String hrInfoID, UploadRow row )
    {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put( "HR_ID", hrInfoID );
        map.put( "RECORD_STATE", 0 );
        map.put( "OWNER_AID", Application.getInstance().getApplicationAccount().getId() );
        map.put( "CREATED_BY", Application.getInstance().getApplicationUser().getId() );
        map.put( "CREATION_DATE", new Date() );
        map.put( "MODIFICATION_DATE", new Date() );

        for ( LookupAttribute lookupAttribute : _hrInfoUpdateAttributes )
        {
            Attribute hrAttribute = getRelativeAttribute( lookupAttribute.getLookupAttribute(), HrInfo.DEFINITION );
            map.put( hrAttribute.getMapping(), getValueFromRow( row, lookupAttribute.getRowAttribute() ) );
        }

        // Only if lookup attributes does not exist in update attribtue we add
        // here
        for ( LookupAttribute lookupAttribute : _hrInfoLookupAttributes )
        {
            if ( _hrInfoAttributes.contains( lookupAttribute.getLookupAttribute() ) == false )
            {
                Attribute hrAttribute = getRelativeAttribute( lookupAttribute.getLookupAttribute(), HrInfo.DEFINITION );
                map.put( hrAttribute.getMapping(), getValueFromRow( row, lookupAttribute.getRowAttribute() ) );
            }
        }

        JDBCUtil.executeInsert( "HR_INFO", map );
    }

    /** {@inheritDoc} */
    @Override
    public List<BatchUploadColumnDefinition> getDefaultColumns()
    {
        // Default column layout offered for a new definition: employee ID and user name as lookup
        // columns, seven manager columns that processColumns routes to levels 1 to 7, then HR
        // fields and contact-only fields such as fax and pager.
        List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();

        addColumn( columns, ApplicationUser.hrInfo().employeeId().getFormLabel().getTranslatedText(),
                ApplicationUser.hrInfo().employeeId(), "lookup" );
        addColumn( columns, "User Name", ApplicationUser.USERNAME, "lookup" );
        // Each manager column runs through a manager path to employeeId, so a manager is matched
        // by the employee ID stored on the manager's own HR record.
        addColumn( columns, "Manager Employee ID", ApplicationUser.hrInfo().manager().employeeId() );
        addColumn( columns, "Manager Employee ID2", ApplicationUser.hrInfo().manager2().employeeId() );
        addColumn( columns, "Manager Employee ID3", ApplicationUser.hrInfo().manager3().employeeId() );
        addColumn( columns, "Manager Employee ID4", ApplicationUser.hrInfo().manager4().employeeId() );
        addColumn( columns, "Manager Employee ID5", ApplicationUser.hrInfo().manager5().employeeId() );
        addColumn( columns, "Manager Employee ID6", ApplicationUser.hrInfo().manager6().employeeId() );
        addColumn( columns, "Manager Employee ID7", ApplicationUser.hrInfo().manager7().employeeId() );
        addColumn( columns, "Display Name", ApplicationUser.DISPLAY_NAME );
        addColumn( columns, "Password", ApplicationUser.PASSWORD );
        addColumn( columns, "HR Status", ApplicationUser.hrInfo().hrStatus() );
        addColumn( columns, ApplicationUser.hrInfo().firstName().getFormLabel().getTranslatedText(),
                ApplicationUser.hrInfo().firstName() );
        addColumn( columns, ApplicationUser.hrInfo().lastName().getFormLabel().getTranslatedText(),
                ApplicationUser.hrInfo().lastName() );
        addColumn( columns, "Employee Name", ApplicationUser.hrInfo().employeeName() );
        addColumn( columns, "Employee Position Level", ApplicationUser.hrInfo().employeePositionLevel() );
        addColumn( columns, "Employee Title", ApplicationUser.hrInfo().employeeTitle() );
        addColumn( columns, "Phone", ApplicationUser.hrInfo().phone() );
        addColumn( columns, "Email", ApplicationUser.hrInfo().emailAddress() );
        addColumn( columns, "Address Line 1", ApplicationUser.hrInfo().homeAddressStreet1() );
        addColumn( columns, "Address Line 2", ApplicationUser.hrInfo().homeAddressStreet2() );
        addColumn( columns, "City", ApplicationUser.hrInfo().homeAddressCity() );
        addColumn( columns, "State", ApplicationUser.hrInfo().homeAddressState() );
        addColumn( columns, "Country", ApplicationUser.hrInfo().homeAddressCountry() );
        addColumn( columns, "Postal Code", ApplicationUser.hrInfo().homeAddressZip() );
        addColumn( columns, "Phone Ext", ApplicationUser.contact().phoneExt() );
        addColumn( columns, "Alternate Phone", ApplicationUser.contact().alternatePhone() );
        addColumn( columns, "Alternate Phone Ext", ApplicationUser.contact().alternatePhoneExt() );
        addColumn( columns, "Fax", ApplicationUser.contact().fax() );
        addColumn( columns, "Pager", ApplicationUser.contact().pager() );
        addColumn( columns, "Alternate Email", ApplicationUser.contact().alternateEmail() );

        return columns;
    }

    /** {@inheritDoc} */
    @Override
    public List<BatchProcessingDirective> getDefaultDirectives()
    {
        // Both definitions default to creating when missing and updating when matched. Every
        // action lookup in this class reads the ApplicationUser directive.
        List<BatchProcessingDirective> directives = new ArrayList<BatchProcessingDirective>();
        directives.add( new BatchProcessingDirective( ApplicationUser.DEFINITION, BatchMissingAction.CREATE,
                BatchMatchedAction.UPDATE ) );
        directives.add( new BatchProcessingDirective( HrInfo.DEFINITION, BatchMissingAction.CREATE,
                BatchMatchedAction.UPDATE ) );

        return directives;
    }

    /**
     * Generic create-or-update validation is not supported by this processor and throws if called.
     */
    @Override
    protected void validateCreateOrUpdate( int isCreateOrUpdate ) throws RMException
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Writes one FIELD_TRACKING row per changed field. Each row carries a fresh id from
     * FIELD_TRACKING_SEQ, the table name and key, the field's old and new values, the current
     * application user, and a description naming this upload's id. Being public, it can also be
     * called outside the row flow.
     */
    public void createTrackingForUpdate( String tableName, String key, String field, Object oldValue, Object newValue )
    {
        long id = SequenceManager.getInstance().getNextSequence( "FIELD_TRACKING_SEQ" );
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put( "FIELD_TRACKING_ID", id );
        map.put( "TABLE_NAME", tableName );
        map.put( "TABLE_ID", key );
        map.put( "TIMESTAMP", new Date() );
        map.put( "USER_ID", Application.getInstance().getApplicationUser().getId() );
        map.put( "TRACKING_CATEGORY", Message.EDIT_SMALL.getUnTranslatedText() );
        map.put( "TRACKING_TYPE", Message.EDIT_SMALL.getUnTranslatedText() );
        map.put( "FIELD_NAME", field );
        map.put( "DESCRIPTION", "Updated by batch upload:" + _batchUploadId );
        map.put( "FIELD_OLD_VALUE", oldValue );
        map.put( "FIELD_NEW_VALUE", newValue );
        JDBCUtil.executeInsert( "FIELD_TRACKING", map );
    }
}

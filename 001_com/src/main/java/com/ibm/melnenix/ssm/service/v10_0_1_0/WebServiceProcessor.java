package com.ibm.melnenix.ssm.service.v10_0_1_0;

import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.IBusinessObject;
import com.jalvolio.exception.RMException;
import com.jalvolio.file.FileHeader;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.DataSource;
import com.jalvolio.model.mdm.BatchUploadDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.UserId;
import com.jalvolio.service.AbstractWebService;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The abstract class that provides the CRUD services operations used by subclasses.
 *
 */
public abstract class WebServiceProcessor {

	/**
	 * The underlying object definition to process.
	 * 
	*/
	private BusinessObjectDefinition<? extends Persistent> _bod;
	/**
	 * The WebServiceFormProcessor instance.
	 * 
	*/
	protected WebServiceFormProcessor<? extends Persistent> _wsFromProcessor;

	/**
	 * Constructor. Sets the underlying object definition.
	 * 
	 * @param bod The underlying object definition to process.
	 */
	public WebServiceProcessor( BusinessObjectDefinition<? extends Persistent> bod ) {
	    _bod = bod;
	}

	/**
	 * Gets the {@link com.ibm.melnenix.ssm.service.v10_0_1_0.WebServiceProcessor.WebServiceFormProcessor}
	 * associated with the implementing class.
	 * 
	 * @return The {@link com.ibm.melnenix.ssm.service.v10_0_1_0.WebServiceProcessor.WebServiceFormProcessor}.
	 */
	protected abstract <E extends Persistent> WebServiceFormProcessor<E> getWebServiceFormProcessor();

    
    /**
	 * The default implementation of the {@link com.ibm.melnenix.ssm.service.v10_0_1_0.WebServiceProcessor.WebServiceFormProcessor}.
	 * 
	 */
	protected abstract class WebServiceFormProcessor<E extends Persistent> extends AbstractWebService<E> {

	    /**
	     * Constructor, Sets the user id associated with form processor.
	     * 
	     * @param bod The objec definition associated with the form.
	     */
	    protected WebServiceFormProcessor( BusinessObjectDefinition<E> bod ) {
	        // The form class name passed to the base service comes from a throwaway default form,
	        // so bod must not be null and must be able to build a form here.
	        super( bod, bod.createDefaultForm().getClass().getName() );
	        // The user id is fixed once, when the processor is built. It always comes from the
	        // application user current at that moment.
	        ApplicationUser user = Application.getInstance().getApplicationUser();
	        ApplicationAccount account = Application.getInstance().getApplicationUser().getApplicationAccount();
	        // The last UserId argument is passed as null.
	        _userId = new UserId( account.getId(), account.getCompanyName(), user.getId(), user.getUsername(), null );
	    }
	    
	    /**
	     * Creates an instance of a BaseForm associated with the underlying object definition.
	     * 
	     * @param formClassName The full name of the form class.
	     * 
	     * @return A BaseForm object.
	     * @throws InstantiationException 
	     * @throws IllegalAccessException 
	     * @throws ClassNotFoundException 
	     */
	    protected BaseForm createForm( String formClassName ) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
	        return super.createForm( formClassName );
	    }
	    
	    /**
	     * When ignoreNullFields is true, a null value is skipped and the field stays untouched.
	     * When it is false, the null is written and clears the field.
	     */
	    public void setValue( Attribute attribute, Object value, boolean ignoreNullFields ) {
	        if( !ignoreNullFields || value != null ) {
	            // A non-null value goes through the attribute's type conversion before it is
	            // turned into a string. The key is the attribute's full name, not its short name.
	            super.setValue( attribute.getFullName(), value == null ? null : attribute.getType().toValue( value ).toString() );
	        }
	    }
        
	    /**
	     * Same null rule as the Attribute overload, but the value is written as its plain toString
	     * with no type conversion.
	     */
	    public void setValue( String key, Number value, boolean ignoreNullFields ) {
            if( !ignoreNullFields || value != null ) {
                super.setValue( key, value == null ? null : value.toString() );
            }
	    }
        
	    public void setValue( String key, Boolean value, boolean ignoreNullFields ) {
	        if( !ignoreNullFields || value != null ) {
	            super.setValue( key, value == null ? null : value.toString() );
	        }
	    }
        
	    /**
	     * Strings are passed through unchanged. Only the null rule applies.
	     */
	    public void setValue( String key, String value, boolean ignoreNullFields ) {
	        if( !ignoreNullFields || value != null ) {
	            super.setValue( key, value );
	        }
	    }
	}
	
	/**
	 * Performs the action specified on the give persistent object.
	 * 
	 * @param persistent The object to perform on.
	 * @param action The current action to be performed.
	 * @param key The current business object being updated.
	 * @throws RMException
	 */
	protected <T extends Persistent> void performAction( T persistent, DataAction action, IBusinessObject key ) throws RMException {
	    BaseForm form;
	    try {
            // Any failure to build the form is wrapped in RMException, so callers only ever see
            // RMException.
            form = getWebServiceFormProcessor().createForm( getWebServiceFormProcessor().getFormClassName() );
        } catch ( Exception e ) {
            throw new RMException( e );
        }
        // The form is marked as a service request and bound to the object before the checks run. A
        // rejected action still leaves the form prepared, but it is never handed to the action.
        form.setServiceRequest( true );
        form.setObject( persistent );
        // The permission check comes before the per-object enabled check. An action that is not
        // allowed reports "not authorized" even if it would also be disabled for this object.
        if( !action.isAllowed() ) {
            ServiceUtility.s_log.error( action.getClass().getSimpleName() 
                    + " is not allowed on " + persistent.getIdString() );
            throw new RMException( MessageWS.WEB_SERVICES_ACTION_NOT_AUTHORIZED
                    .args( new Object[] { 
                            action.getText(), 
                            persistent.getDefinition().getName(), 
                            key.getKeyIdentifier() } ) );
        }
        if( !action.isEnabledFor( persistent ) ) {
            ServiceUtility.s_log.error( action.getClass().getSimpleName() 
                    + " is not enabled for on " + persistent.getIdString() );
            throw new RMException( MessageWS.WEB_SERVICES_ACTION_NOT_ENABLED
                    .args( new Object[] { 
                            action.getText(), 
                            persistent.getDefinition().getSimpleName(), 
                            key.getKeyIdentifier() } ) );
        }
        // The action gets the form only after both checks pass, and it runs immediately.
        action.setForm( form );
        action.performAction();
	}
	
	/**
	 * Constructs a ServiceUploadRow object suitable for the
	 * existing infrastructure of the uploading service.
	 * 
	 * @param attributeValues The map containing attributes with the values used for update.
	 * @param availableColumns The map of attributes to their batch upload column definitions
	 * to search for the defintionds for the values to be added. 
	 * @param columnsByLabelOrIndex The map used to store the defintions matched by attribute.
	 * @param dataSource The datasource we are updateing.
	 * @return The upload row holding the values and their column definitions.
	 */
	protected ServiceUploadRow createServiceUpLoadRow( Map<Attribute, Object> attributeValues, 
	        Map<Attribute, BatchUploadColumnDefinition> availableColumns, 
	        Map<String, BatchUploadColumnDefinition> columnsByLabelOrIndex, DataSource dataSource ) {
        BatchUploadDefinition batchUploadDefinition = (BatchUploadDefinition) BatchUploadDefinition.DEFINITION.newInstance();
        batchUploadDefinition.setObjectClassName( getBusinessObjectDefinition().getClassName() );
        batchUploadDefinition.setDataSource( dataSource );
        // Field tracking is off and the batch size is 0 for this synthetic single-row upload.
        batchUploadDefinition.setEnableFieldTracking( false );
        batchUploadDefinition.setBatchSize(0);
        // idx gives each attribute its position in colNames and values. Both lists are filled in
        // the same loop, so index i in one always matches index i in the other.
        int idx = 0;
        Map<Attribute, Integer[]> defaultIndexesByAttribute = new HashMap<Attribute, Integer[]>();
        List<String> colNames = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        List<BatchUploadColumnDefinition> batchUploadColumnDefinitions = new ArrayList<BatchUploadColumnDefinition>();
        // Column order follows the iteration order of attributeValues. A HashMap gives no stable
        // order, but the indexes stay consistent within a single call.
        for(Map.Entry<Attribute, Object> attributeValue : attributeValues.entrySet()) {
            defaultIndexesByAttribute.put( attributeValue.getKey(), new Integer[] { idx++ } );
            BatchUploadColumnDefinition def = availableColumns.get( attributeValue.getKey() );
            // A missing column definition is only logged here. The next line then dereferences
            // def, so a missing definition still ends in a NullPointerException.
            if( def == null ) {
                ServiceUtility.s_log.error( "Unable to determine the column defintion for " + attributeValue.getKey() );
            }
            def.setBatchUploadDefinition( batchUploadDefinition );
            batchUploadColumnDefinitions.add( def );
            colNames.add( def.getColumnLabel() );
            values.add( attributeValue.getValue() );
            // columnsByLabelOrIndex belongs to the caller and is filled as a side effect. An entry
            // with the same label replaces the earlier one.
            columnsByLabelOrIndex.put( def.getColumnLabel(), def );
        }
        // The header row has no header of its own. The value row uses it so that values can be
        // looked up by column label.
        FileHeader header = new FileHeader( new ServiceRow( null, colNames ) );
        ServiceUploadRow uploadRow = new ServiceUploadRow( colNames, defaultIndexesByAttribute, new ServiceRow( header, values ), batchUploadDefinition );
        uploadRow.setColumnDefinitions(batchUploadColumnDefinitions);
        uploadRow.setBusinessObjectDefinition(getBusinessObjectDefinition());
        // The definition keeps the columns as a set, while the upload row keeps the ordered list.
        batchUploadDefinition.setColumnDefinitions( new HashSet<BatchUploadColumnDefinition>( batchUploadColumnDefinitions ) );
	    return uploadRow;
	}
	
	/**
	 * Gets the underlying object definition being managed.
	 * 
	 * @return The object definition.
	 */
	public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
	    return _bod;
	}
	
	/**
	 * This method is used to throw a common error when an attribute can't be resolved.
	 * 
	 * @param attribute The current attribute fullname we are trying to resolve.
	 * @param key The current key we are trying to resolve.
	 * 
	 * @throws RMException
	 */
	protected void throwAttributeResolveException(Attribute attribute, String key, Throwable t) throws RMException {
        // This method always throws. It never returns normally, but callers still have to compile
        // as if it could.
        throw new RMException( 
                MessageWS.RESOLVE_ATTRIBUTE_ERROR.args( new Object [] { 
                        _bod.getSimpleName(), 
                        attribute.getType().getSimpleName(), 
                        key, 
                        attribute.getName() } ), t );
	}
}

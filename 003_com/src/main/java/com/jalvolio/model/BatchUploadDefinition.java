/*
 * Persistent model object that describes how an uploaded file maps onto one business object type:
 * the target class name, a set of column definitions matched by position or by label, parsing
 * flags, and the batch uploads that used it. Attribute values go through the inherited
 * getValue/setValue using Attribute constants looked up from the metadata definition when the
 * class initialises, and several getters replace a stored null with a default. The processor named
 * by definitionType validates uploaded files and produces downloads, while findByKey, select and
 * the static attribute accessors build queries. toXML exports the settings and column definitions,
 * clone copies without upload history, and refresh reloads this object and then each column
 * definition.
 */
package com.jalvolio.model;

import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.batch.BatchProcessorManager;
import com.jalvolio.exception.DownloadException;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.FileIteratorUtil;
import com.jalvolio.file.FileType;
import com.jalvolio.file.download.DownloadData;
import com.jalvolio.file.download.DownloadHandler;
import com.jalvolio.file.download.DownloadManager;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageBuffer;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.BatchUploadAttributes;
import com.jalvolio.model.attributes.BatchUploadColumnDefinitionAttributes;
import com.jalvolio.model.attributes.BatchUploadDefinitionAttributes;
import com.jalvolio.model.attributes.DataSourceAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.StringUtil;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class BatchUploadDefinition extends Persistent
{

	/**
	 * Primary key held in a plain field, apart from the ID attribute that findByKey queries on.
	 */
	private Long _id;

	/**
	* Returns the id ...
	*
	* @return the id
	*/
	public Long getId()
	{
		return _id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(Long id)
	{
		_id = id;
	}

	/** metadata definition for <b>BatchUploadDefinition</b> */
	public static final BusinessObjectDefinition<BatchUploadDefinition> DEFINITION =
		(BusinessObjectDefinition<BatchUploadDefinition>) MetadataManager.getInstance().getType(
			'\u0063' + "om.ri\u0076e\u0072mi\u006e\u0065.mo\u0064el.B\u0061\u0074chU\u0070loa\u0064Definitio\u006e");

	/**
	 * Shared attribute-path helper behind the static ownerAccount(), createdBy(),
	 * columnDefinitions(), batchUploads() and dataSource() accessors.
	 */
	private static final BatchUploadDefinitionAttributes ATTRIBUTES = new BatchUploadDefinitionAttributes();


	/**
	 * Each Attribute constant is resolved by name from DEFINITION during static initialisation, so
	 * DEFINITION must be declared above them, as it is; Java runs static initialisers in textual
	 * order.
	 */
	public static final Attribute OBJECT_CLASS_NAME = DEFINITION.getAttribute("objectClassName");

	/**
	 * Returns the objectClassName ...
	 *
	 * @return the objectClassName
	 */
	public String getObjectClassName()
	{
		return (String) this.getValue(OBJECT_CLASS_NAME,false);
	}
	/**
	 * @param objectClassName the objectClassName to set
	 */
	public void setObjectClassName(String objectClassName)
	{
		this.setValue(OBJECT_CLASS_NAME, objectClassName,false);
	}

	public static final Attribute SKIP_REQUIRED_FIELDS_VALIDATION = DEFINITION.getAttribute("skipRequiredFieldsValidation");

	/**
	 * Returns the skipRequiredFieldsValidation ...
	 *
	 * @return the skipRequiredFieldsValidation
	 */
	public Boolean isSkipRequiredFieldsValidation()
	{
		// A stored null reads as false, so this getter never returns null.
		Boolean skipRequiredFieldsValidation = (Boolean) this.getValue(SKIP_REQUIRED_FIELDS_VALIDATION,false);
		if(null == skipRequiredFieldsValidation)
		{
			return false;
		}
		return skipRequiredFieldsValidation;
	}
	/**
	 * @param skipRequiredFieldsValidation the skipRequiredFieldsValidation to set
	 */
	public void setSkipRequiredFieldsValidation(Boolean skipRequiredFieldsValidation)
	{
		this.setValue(SKIP_REQUIRED_FIELDS_VALIDATION, skipRequiredFieldsValidation,false);
	}

	public static final Attribute OBJECT_SIMPLE_NAME = DEFINITION.getAttribute("objectSimpleName");

	/**
	 * Returns the objectSimpleName ...
	 *
	 * @return the objectSimpleName
	 */
	public String getObjectSimpleName()
	{
		// The stored objectSimpleName value is not read here: the name comes from the metadata
		// definition of the class named by objectClassName, as untranslated text, so
		// setObjectSimpleName does not change what this returns.
		return BusinessObjectDefinition.getInstance(this.getObjectClassName()).getName().getUnTranslatedText();

	}
	/**
	 * @param objectSimpleName the objectSimpleName to set
	 */
	public void setObjectSimpleName(String objectSimpleName)
	{
		this.setValue(OBJECT_SIMPLE_NAME, objectSimpleName,false);
	}

	public static final Attribute OBJECT_PLURAL_NAME = DEFINITION.getAttribute("objectPluralName");

	/**
	 * Returns the objectPluralName ...
	 *
	 * @return the objectPluralName
	 */
	public String getObjectPluralName()
	{
		// Also derived from the metadata of objectClassName rather than the stored attribute, but
		// unlike the simple name this returns translated text.
		return BusinessObjectDefinition.getInstance(this.getObjectClassName()).getPlural().getTranslatedText();
	}
	/**
	 * @param objectPluralName the objectPluralName to set
	 */
	public void setObjectPluralName(String objectPluralName)
	{
		this.setValue(OBJECT_PLURAL_NAME, objectPluralName,false);
	}

	public static final Attribute POSITIONAL = DEFINITION.getAttribute("positional");

	/**
	 * Returns the positional ...
	 *
	 * @return the positional
	 */
	public Boolean isPositional()
	{
		// An unset positional flag means columns are matched by label, as validateFile shows.
		Boolean positional =  (Boolean) this.getValue(POSITIONAL,false);
		if(positional == null)
			return false;
		return positional.booleanValue();
	}
	/**
	 * @param positional the positional to set
	 */
	public void setPositional(Boolean positional)
	{
		this.setValue(POSITIONAL, positional,false);
	}

	public static final Attribute AUTO_CREATE_PARENT_ENTITIES = DEFINITION.getAttribute("autoCreateParentEntities");

	public Boolean isAutoCreateParentEntities()
	{
		// Missing value defaults to false, like the other boolean flags except downloadCurrency.
		Boolean autoCreateParentEntities = (Boolean) this.getValue(AUTO_CREATE_PARENT_ENTITIES,false);
		if(null == autoCreateParentEntities)
		{return false;}
		return autoCreateParentEntities;

	}
	public void setAutoCreateParentEntities(Boolean autoCreateParentEntities)
	{
		this.setValue(AUTO_CREATE_PARENT_ENTITIES, autoCreateParentEntities,false);
	}
	public static final Attribute DEFINITION_NAME = DEFINITION.getAttribute("definitionName");
	/**
	 * Returns the definitionName ...
	 *
	 * @return the definitionName
	 */
	public String getDefinitionName()
	{
		return (String) this.getValue(DEFINITION_NAME,false);
	}

	/**
	 * @param definitionName the definitionName to set
	 */
	public void setDefinitionName(String definitionName)
	{
		this.setValue(DEFINITION_NAME, definitionName,false);
	}

	public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
	/**
	 * Returns the description ...
	 *
	 * @return the description
	 */
	public String getDescription()
	{
		return (String) this.getValue(DESCRIPTION,false);
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description)
	{
		this.setValue(DESCRIPTION, description,false);
	}

	public static final Attribute DEFINITION_TYPE = DEFINITION.getAttribute("definitionType");
	/**
	 * Returns the definitionType ...
	 *
	 * @return the definitionType
	 */
	public String getDefinitionType()
	{
		return (String) this.getValue(DEFINITION_TYPE,false);
	}
	/**
	 * @param definitionType the definitionType to set
	 */
	public void setDefinitionType(String definitionType)
	{
		this.setValue(DEFINITION_TYPE, definitionType,false);
	}

	public static final Attribute ADDITIONAL_PARAMETERS = DEFINITION.getAttribute("additionalParameters");
	/**
	 * Returns the additionalParameters ...
	 *
	 * @return the additionalParameters
	 */
	public String getAdditionalParameters()
	{
		return (String) this.getValue(ADDITIONAL_PARAMETERS,false);
	}
	/**
	 * @param additionalParameters the additionalParameters to set
	 */
	public void setAdditionalParameters(String additionalParameters)
	{
		this.setValue(ADDITIONAL_PARAMETERS, additionalParameters,false);
	}

	/**
	 * Token delimiter
	 */
	public static final String PARAMETER_DELIMITER = ";";
	public static final String VALUE_DELIMITER = ",";

	/**
	 * Splits the stored string on ";" with StringTokenizer, which drops empty tokens, so "a;;b"
	 * yields [a, b]. Values inside a token are not split on VALUE_DELIMITER here.
	 */
	public List<String> getAdditionalParametersList()
	{
		String additionalParameters = this.getAdditionalParameters();
		// Returns null rather than an empty list when nothing or only whitespace is stored, so
		// callers must check for null.
		if(additionalParameters == null || additionalParameters.trim().length() == 0)
		{
			return null;
		}
		List<String> parameters = new ArrayList<String>();
		StringTokenizer tokenizer = new StringTokenizer(additionalParameters,PARAMETER_DELIMITER);
		String token = null;
		while (tokenizer.hasMoreTokens())
		{
			token = tokenizer.nextToken();
			parameters.add(token);
		}
		return parameters;
	}

	/**
	 * Inverse of getAdditionalParametersList: [a, b, c] is stored as "a;b;c". An entry that
	 * contains ";" or is empty will not come back unchanged, since the reader splits on the
	 * delimiter and drops empty tokens.
	 */
	public void setAdditionalParametersList(List<String> additionalParametersList)
	{
		if((null == additionalParametersList) || (additionalParametersList.size() == 0))
		{
			this.setAdditionalParameters(null);
			return;
		}

		// Starting from the first entry puts the delimiter only between entries, never leading or
		// trailing.
		String parameters = additionalParametersList.get(0);
		for(int i = 1; i< additionalParametersList.size(); i++)
		{
			parameters = parameters + PARAMETER_DELIMITER + additionalParametersList.get(i);
		}
		this.setAdditionalParameters(parameters);
	}
	public static final Attribute FIXED_WIDTH = DEFINITION.getAttribute("fixedWidth");
	/**
	 * Returns the fixedWidth ...
	 *
	 * @return the fixedWidth
	 */
	public Boolean isFixedWidth()
	{
		// Null reads as false, so records are treated as delimited unless the flag was set.
		Boolean isFixedWidth = (Boolean) this.getValue(FIXED_WIDTH,false);
		if(null == isFixedWidth)
		{
			return false;
		}
		return isFixedWidth;
	}
	/**
	 * @param fixedWidth the fixedWidth to set
	 */
	public void setFixedWidth(Boolean fixedWidth)
	{
		this.setValue(FIXED_WIDTH, fixedWidth,false);
	}

	public static final Attribute SKIP_TOP_ROWS = DEFINITION.getAttribute("skipTopRows");
	/**
	 * Returns the skipTopRows ...
	 *
	 * @return the skipTopRows
	 */
	public Integer getSkipTopRows()
	{
		// A missing value means no rows are skipped, so callers always get a number.
		Integer skipTopRows =  (Integer) this.getValue(SKIP_TOP_ROWS,false);
		if(skipTopRows == null)
			return 0;
		return skipTopRows;
	}
	/**
	 * @param skipTopRows the skipTopRows to set
	 */
	public void setSkipTopRows(Integer skipTopRows)
	{
		this.setValue(SKIP_TOP_ROWS, skipTopRows,false);
	}

	public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
	/**
	 * Returns the recordState ...
	 *
	 * @return the recordState
	 */
	public Double getRecordState()
	{
		return (Double) this.getValue(RECORD_STATE,false);
	}
	/**
	 * @param recordState the recordState to set
	 */
	public void setRecordState(Double recordState)
	{
		this.setValue(RECORD_STATE, recordState,false);
	}

	public static final Attribute DATA_SOURCE = DEFINITION.getAttribute("dataSource");
	/**
	 * Returns the dataSource ...
	 *
	 * @return the dataSource
	 */
	public DataSource getDataSource()
	{
		return (DataSource) this.getValue(DATA_SOURCE,false);
	}
	/**
	 * @param dataSource the dataSource to set
	 */
	public void setDataSource(DataSource dataSource)
	{
		this.setValue(DATA_SOURCE, dataSource,false);
	}
	/** <b>OWNER_ACCOUNT</b> - Application Account */
	public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
	/** Returns the ownerAccount ...
	 * @return the ownerAccount*/
	public ApplicationAccount getOwnerAccount()
	{
			return (ApplicationAccount) this.getValue( OWNER_ACCOUNT,false);
	}
	/**
	 * @param ownerAccount the ownerAccount to set
	 */
	public void setOwnerAccount(ApplicationAccount ownerAccount)
	{
		this.setValue( OWNER_ACCOUNT, ownerAccount,false);
	}
	/** <b>CREATION_DATE</b> - Creation date of this template */
	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
	/** Returns the creationDate ...
	 * @return the creationDate*/
	public Date getCreationDate()
	{
			return (Date) this.getValue( CREATION_DATE,false);
	}
	/**
	 * @param creationDate the creationDate to set
	 */
	public void setCreationDate(Date creationDate)
	{
		this.setValue( CREATION_DATE, creationDate,false);
	}
	/** <b>MODIFICATION_DATE</b> - last modification date of this template */
	public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
	/** Returns the modificationDate ...
	 * @return the modificationDate*/
	public Date getModificationDate()
	{
			return (Date) this.getValue( MODIFICATION_DATE,false);
	}
	/**
	 * @param modificationDate the modificationDate to set
	 */
	public void setModificationDate(Date modificationDate)
	{
		this.setValue( MODIFICATION_DATE, modificationDate,false);
	}
	/** <b>CREATED_BY</b> - Application User */
	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
	/** Returns the createdBy ...
	 * @return the createdBy*/
	public ApplicationUser getCreatedBy()
	{
			return (ApplicationUser) this.getValue( CREATED_BY,false);
	}
	/**
	 * @param createdBy the createdBy to set
	 */
	public void setCreatedBy(ApplicationUser createdBy)
	{
		this.setValue( CREATED_BY, createdBy,false);
	}
	public static final Attribute DOWNLOAD_REFERENCE = DEFINITION.getAttribute("downloadReference");
	/**
	 * Returns the downloadReference ...
	 *
	 * @return the downloadReference
	 */
	public String getDownloadReference()
	{
		// A null or empty stored value reads as REFERENCE_DEFAULT, "display".
		String downloadReference = (String) this.getValue(DOWNLOAD_REFERENCE,false);
		if(StringUtil.isEmptyString(downloadReference))
		{
			return REFERENCE_DEFAULT;
		}
		return downloadReference;
	}
	/** Default download reference */
	public static final String REFERENCE_DEFAULT = "display";
	/**
	 * Empty input is replaced before storing, so after this setter the stored reference is never
	 * null or empty.
	 */
	public void setDownloadReference(String downloadReference)
	{
		if(StringUtil.isEmptyString(downloadReference))
		{
			downloadReference = REFERENCE_DEFAULT;
		}
		this.setValue(DOWNLOAD_REFERENCE, downloadReference,false);
	}

	public static final Attribute DOWNLOAD_CURRENCY = DEFINITION.getAttribute("downloadCurrency");
	/**
	 * Returns the downloadCurrency ...
	 *
	 * @return the downloadCurrency
	 */
	public Boolean isDownloadCurrency()
	{
		// Unlike the other boolean flags, a missing value defaults to true.
		Boolean isDownloadCurrency = (Boolean) this.getValue(DOWNLOAD_CURRENCY,false);
		if(null == isDownloadCurrency)
		{
			return true;
		}
		return isDownloadCurrency;
	}
	/**
	 * @param downloadCurrency the downloadCurrency to set
	 */
	public void setDownloadCurrency(Boolean downloadCurrency)
	{
		this.setValue(DOWNLOAD_CURRENCY, downloadCurrency,false);
	}
	/** <b>ID</b> attribute - Primary Key */
	public static final Attribute ID = DEFINITION.getAttribute("id");

	/**
	 * Collection-valued attributes; their getters cast the stored value to a Set of the child
	 * type.
	 */
	public static final Attribute COLUMN_DEFINITIONS = DEFINITION.getAttribute("columnDefinitions");
	public static final Attribute BATCH_UPLOADS = DEFINITION.getAttribute("batchUploads");

	/**
	 * Returns the count of Column Definition ...
	 */
	public int getColumnDefinitionCount()
	{
		// Relies on the column definition set being present; a null set from getValue would fail
		// here.
		return getColumnDefinitions().size();
	}

	@SuppressWarnings("unchecked")
	public void addColumnDefinition(BatchUploadColumnDefinition columnDefinition) {
		// The back-reference is set before the membership check, so a definition already in the
		// set is still pointed at this object; contains uses the element's equals.
		columnDefinition.setBatchUploadDefinition(this);
		if (!getColumnDefinitions().contains(columnDefinition)) {
			getColumnDefinitions().add(columnDefinition);
		}
	}

	public void removeColumnDefinition (BatchUploadColumnDefinition columnDefinition) {
		// Removes only from the set; the removed definition keeps its reference to this object.
		getColumnDefinitions().remove(columnDefinition);
	}
	public void removeAllColumnDefinitions() {
		getColumnDefinitions().clear();
	}
	/**
	 * Returns the columnDefinition ...
	 *
	 * @return the columnDefinition
	 */
	@SuppressWarnings("unchecked")
	public Set<BatchUploadColumnDefinition> getColumnDefinitions()
	{
		return (Set<BatchUploadColumnDefinition>) this.getValue(COLUMN_DEFINITIONS,false);
	}
	/**
	 * @param columnDefinition the columnDefinition to set
	 */
	public void setColumnDefinitions(Set<BatchUploadColumnDefinition> columnDefinition)
	{
		this.setValue(COLUMN_DEFINITIONS, columnDefinition,false);
	}

	/**
	 * Returns the count of Batch Uploads ...
	 */
	public int getBatchUploadCount()
	{
		return getBatchUploads().size();
	}

	/**
	 * Adds the batch upload ...
	 */
	public void addBatchUpload(BatchUpload batchUpload) {
		// Same pattern as addColumnDefinition: the upload is linked to this definition even when
		// it is already in the set.
		batchUpload.setUploadDefinition(this);
		if (!getBatchUploads().contains(batchUpload)) {
			getBatchUploads().add(batchUpload);
		}
	}

	public void removeBatchUpload (BatchUpload batchUpload) {
		getBatchUploads().remove(batchUpload);
	}

	public void removeAllBatchUploads() {
		getBatchUploads().clear();
	}


	@SuppressWarnings("unchecked")
	public Set<BatchUpload> getBatchUploads()
	{
		return (Set<BatchUpload>) this.getValue(BATCH_UPLOADS,false);
	}

	/**
	 * Protected so outside code changes uploads through add and remove instead of replacing the
	 * set.
	 */
	protected void setBatchUploads(Set<BatchUpload> batchUploads) {
		setValue(BATCH_UPLOADS, batchUploads,false);
	}


	/**
	 * Default constructor
	 */
	protected BatchUploadDefinition()
	{
		// Protected, so outside code cannot construct instances directly.
		super();
	}

	public static ApplicationAccountAttributes ownerAccount()
	{
		return ATTRIBUTES.ownerAccount();
	}

	public static ApplicationUserAttributes createdBy()
	{
		return ATTRIBUTES.createdBy();
	}

	public static BatchUploadColumnDefinitionAttributes columnDefinitions()
	{
		return ATTRIBUTES.columnDefinitions();
	}

	public static BatchUploadAttributes batchUploads()
	{
		return ATTRIBUTES.batchUploads();
	}

	public static DataSourceAttributes dataSource()
	{
		return ATTRIBUTES.dataSource();
	}

	/**
	 * Unlike findByKey, this query leaves the logical-delete setting at the query's default.
	 */
	public static ObjectQuery<BatchUploadDefinition> select()
	{
		return new ObjectQuery<BatchUploadDefinition>(DEFINITION);
	}

	/**
	 * Selects the values of one attribute rather than whole objects.
	 */
	public static AttributeQuery select(Attribute selectAttr)
	{
		return new AttributeQuery(DEFINITION, selectAttr);
	}

	/**
	 * Finds the definition with the given id, including logically deleted ones.
	 */
	public static BatchUploadDefinition findByKey(Long id) throws NoSuchObjectException
	{
		// Builds its own query instead of using select() so that logically deleted definitions are
		// included.
		ObjectQuery<BatchUploadDefinition> request = new ObjectQuery<BatchUploadDefinition>(DEFINITION);

		Expression whereClause = ID.isEqualTo(id);

		//	Show any Logical Deletes that there may be
		request.setShowLogicalDeletes(true);

		//	If more than one matching object is found, throw a RuntimeException
		List<?> objects = request.where(whereClause).execute();
		// Zero matches raise NoSuchObjectException with the id in brackets, e.g. "[42]"; more than
		// one raises a RuntimeException, so a returned object is the only match.
		if (objects.size() == 0)
		{
			throw new NoSuchObjectException(BatchUploadDefinition.class,
				"[" + id + "]");
		}
		if (objects.size() > 1)
		{
			throw new RuntimeException("More than one " +
				'\u0063' + "om.ri\u0076e\u0072mi\u006e\u0065.mo\u0064el.B\u0061\u0074chU\u0070loa\u0064Definitio\u006e" + " found with key [" + id + "]" + "!");
		}
		return (BatchUploadDefinition) objects.get(0);
	}

  public boolean equals(Object obj) {
    // Identity is delegated to Persistent, and hashCode below does the same, so the two stay
    // consistent for the Set-based collections.
    return super.equals(obj);
  }

  /**
   * Returns the hash code of super
   */
  public int hashCode() {
    return super.hashCode();
  }

  public String toDisplay()
	{
		// Builds "name (type)": a definition named "Orders" for a class whose metadata name is
		// "Order" gives "Orders (Order)" when translation leaves the text unchanged; the
		// untranslated simple name is passed through Message to get its translated text.
		StringBuffer sb = new StringBuffer();
		sb.append(this.getDefinitionName());
		sb.append(" (");
		sb.append(new Message(getObjectSimpleName()).getTranslatedText());
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Looks a processor up by target class, not by definitionType as getProcessor does: scans
	 * every registered processor and returns the first whose business object definition has the
	 * same class name. Returns null when objectClassName is null or nothing matches.
	 */
	public BatchProcessor getBatchProcessor()
	{
		BatchProcessor processor = null;
		if(this.getObjectClassName() != null)
		{
			Collection<BatchProcessor> processors = BatchProcessorManager.getInstance().getProcessors();
			Iterator<BatchProcessor> it = processors.iterator();
			while(it.hasNext())
			{
				processor = it.next();
				// Processors without a business object definition are skipped instead of compared.
				if((null != processor.getBusinessObjectDefinition()) && (processor.getBusinessObjectDefinition().getClassName().equals(this.getObjectClassName())))
				{
					return processor;
				}
			}
		}
		return null;
	}

	public BatchProcessor getProcessor() throws RMException
	{
		// definitionType holds the processor class name given to the manager; a null type returns
		// null without asking the manager. validateFile and download both rely on this lookup.
		String processorClassName = getDefinitionType();
		if (processorClassName == null)
			return null;
		return BatchProcessorManager.getInstance().getProcessor(processorClassName);
	}




	/**
	 * Validates Excel Columns against the ColumnDefinitions from a BatchUploadDefinition. If the columns are invalid,
	 * ValidationExceptions are thrown with relevant error messages.
	 */
	public void validateFile(BatchUpload batchUpload, File file) throws ValidationException
	{
    // A zero-length file is rejected before any parsing, so it gets its own message rather than
    // the generic invalid-file message built below.
    if (file.length() == 0) {
      throw new ValidationException(MessageAdministration.EMPTY_FILE_UPLOADED);
    }
		// Declared outside the try block so the finally block can close it on every path.
		FileIteratorUtil excelUtil = null;
		try
		{
			excelUtil = new FileIteratorUtil(batchUpload,file);
			// Keys column definitions by position as a string, e.g. position 3 becomes "3", when
			// positional, and by column label otherwise. Two definitions with the same key
			// collapse to one entry, whichever is put last.
			HashMap<String, Object> definitionValuesByIndexOrLabel = new HashMap<String, Object>();

			for (BatchUploadColumnDefinition columnDefinition : getColumnDefinitions())
			{
				if (this.isPositional()) {
					definitionValuesByIndexOrLabel.put(columnDefinition.getColumnPosition()+"", columnDefinition);
				} else {
					definitionValuesByIndexOrLabel.put(columnDefinition.getColumnLabel(), columnDefinition);
				}
			}

			// Only the first row is read and handed to the processor; if the file yields no row,
			// the processor is not called and no exception is raised.
			UploadRow row = excelUtil.getNextRow();
			if (row != null)
			{
				HashMap<String, Object> valuesByIndexOrLabel = row.getValuesByIndexOrLabel();
				// Any Exception thrown in this block, including a ValidationException from the
				// processor, is caught below and replaced by a new ValidationException.
				getProcessor().validateExcelColumns(this, valuesByIndexOrLabel, definitionValuesByIndexOrLabel,file);
			}
		}
		catch (Exception e)
		{
			// TODO: l10n this string
			MessageBuffer message = new MessageBuffer("Invalid file '" + file.getName() + "' uploaded. ");
			// The header hint is added only when the upload's own definition matches by label,
			// because only then is the first row read as a header.
			if (!batchUpload.getUploadDefinition().isPositional())
			{
				message.append(
					Message.PLEASE_MAKE_SURE_THAT_FIRST_ROW_OF_FILE_IS_A_VALID_HEADER_ROW);
			}
			// When the caught exception has a message, it is appended as an argument of a
			// localised message.
			if(e.getMessage() != null)		
			{
				message.append(Message.ERROR_IS_OBJECT_PLEASE_SEE_LOG_FOR_FURTHER_DETAILS.args(e.getMessage()));
			}
			
			e.printStackTrace();
			// The stack trace is printed and the new exception does not chain the cause, so only
			// the cause's message reaches the caller.
			throw new ValidationException(message.toMessage());
		}
		finally
		{
			if(excelUtil != null)
			{
				// Runs on both the success and the failure path, so the file iterator is always
				// closed once created.
				excelUtil.close();
			}
		}
	}

	/**
 	 * Refresh the database value of this object into memory.
 	 *
 	 * @throws PersistenceException
 	 */
	public void refresh() throws PersistenceException {
		// Reloads this object first, then each column definition so the children match the
		// database too; batch uploads are not refreshed.
		super.refresh();

		for (BatchUploadColumnDefinition columnDefn : getColumnDefinitions()) {
			columnDefn.refresh();
		}
	}

	/**
	 * Clones this definition without its batch uploads.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// The copy's batch uploads are cleared, so it starts with no upload history; its column
		// definitions are left as super.clone produced them.
		BatchUploadDefinition defn = (BatchUploadDefinition) super.clone();
		defn.removeAllBatchUploads();
		return defn;
	}

	public void download(BaseTable table, String title, FileType type) throws DownloadException
	{
		DownloadData data;
		try
		{
			// Data comes from the processor named by definitionType; its RMException is wrapped as
			// DownloadException, and the handler for the requested file type then writes the data
			// under the given title.
			data = this.getProcessor().download(this, table);
		}
		catch (RMException e)
		{
			throw new DownloadException(e);
		}

		DownloadHandler handler = DownloadManager.getInstance().getHandler(type);
		handler.download(title, data);
	}

	public String toXML() {
		// Writes the scalar settings as attributes of a batchUploadDefinition root, each named by
		// its Attribute's metadata name, then one child element per column definition. The name
		// gets " (Imported)" appended, so "Orders" is written as "Orders (Imported)". The flags go
		// through the defaulting getters, so an unset flag is exported as its default value.
		XMLDocument doc = new XMLDocument();
		Element definition = doc.getRoot();
		definition.setName("batchUploadDefinition");
		definition.setAttribute(DEFINITION_NAME.getName(), getDefinitionName()+" (Imported)");
		definition.setAttribute(DEFINITION_TYPE.getName(), getDefinitionType());
		definition.setAttribute(OBJECT_CLASS_NAME.getName(), getObjectClassName());
		definition.setAttribute(SKIP_REQUIRED_FIELDS_VALIDATION.getName(), String.valueOf(isSkipRequiredFieldsValidation()));
		definition.setAttribute(POSITIONAL.getName(), String.valueOf(isPositional()));
		definition.setAttribute(FIXED_WIDTH.getName(), String.valueOf(isFixedWidth()));
		// getRecordState has no default, so a record state must be set before calling toXML.
		definition.setAttribute(RECORD_STATE.getName(), getRecordState().toString());
		definition.setAttribute(AUTO_CREATE_PARENT_ENTITIES.getName(), String.valueOf(isAutoCreateParentEntities()));
		definition.setAttribute(DOWNLOAD_CURRENCY.getName(), String.valueOf(isDownloadCurrency()));
		definition.setAttribute(DOWNLOAD_REFERENCE.getName(), String.valueOf(getDownloadReference()));

		// Child elements follow the set's iteration order, so column order in the XML depends on
		// the Set implementation.
		Iterator<BatchUploadColumnDefinition> it = this.getColumnDefinitions().iterator();
		while (it.hasNext()) {
			BatchUploadColumnDefinition columnDefinition = it.next();
			definition.addChild(columnDefinition.createElement());
		}

		return doc.toXML();
	}

}

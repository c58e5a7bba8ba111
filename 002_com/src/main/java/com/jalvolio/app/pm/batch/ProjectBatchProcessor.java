package com.jalvolio.app.pm.batch;

import com.jalvolio.app.admin.batchupload.BatchUploadForm;
import com.jalvolio.batch.generic.GenericBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.Currency;
import com.jalvolio.model.DataSource;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.service.AbstractFormService;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProjectBatchProcessor extends AbstractPGMInsertUpdateBatchProcessor {

    /**
     * Full attribute names used as keys into the lookup and update value maps; s_name and
     * s_projectName resolve to the same key.
     */
    protected static final String s_currencyCode = Project.currency().currencyCode().getFullName();
    protected static final String s_description = Project.DESCRIPTION.getFullName();
    protected static final String s_name = Project.NAME.getFullName();
    protected static final String s_projectName = Project.NAME.getFullName();
    protected static final String s_sourcingDriver = Project.SOURCING_DRIVER.getFullName();
    protected static final String s_startDate = Project.START_DATE.getFullName();
    protected static final String s_type = Project.TYPE.getFullName();
    protected static final String s_asTemplate = Project.AS_TEMPLATE.getFullName();
    protected static final String s_recordState = Project.RECORD_STATE.getFullName();
    protected static final String s_program = Project.program().getFullName();
    protected static final String s_programName = Project.program().name().getFullName();
    protected static final String s_category = Project.category().getFullName();
    protected static final String s_categoryCode = Project.category().code().getFullName();
    protected static final String s_categoryDataSource = Project.category().dataSource().getFullName();

    protected static final String s_organizationName = Project.organization().name().getFullName();
    protected static final String s_regionName = Project.region().name().getFullName();

    /**
     * Project attributes left out of the batch upload columns; the list is built once in the
     * static block and returned as is, so callers share and can change it.
     */
    protected static final List<String> s_attributesToHideInProjectBatch = new ArrayList();

    static {
        s_attributesToHideInProjectBatch.add(Project.APPROVED_SAVINGS.getFullName());
        s_attributesToHideInProjectBatch.add(Project.APPROVED_SPEND.getFullName());
        s_attributesToHideInProjectBatch.add(Project.NEXT_MILESTONE.getFullName());
        s_attributesToHideInProjectBatch.add(Project.NEXT_TASK.getFullName());
        s_attributesToHideInProjectBatch.add(Project.PROJECTED_END_DATE.getFullName());
        s_attributesToHideInProjectBatch.add(Project.RECORDED_SPEND.getFullName());
        s_attributesToHideInProjectBatch.add(Project.RECORDED_SAVINGS.getFullName());
        s_attributesToHideInProjectBatch.add(Project.SCHEDULED_END_DATE.getFullName());
        s_attributesToHideInProjectBatch.add(Project.STATUS.getFullName());
    }

    public static List<String> getBatchUploadAttributesToHide() {
        return s_attributesToHideInProjectBatch;
    }

    /**
     * Per-batch dedup sets, cleared before each run of rows and on a row rollback so a rolled-back
     * row does not block a later retry.
     */
    private final Set<GenericBatchProcessor.LookupBatchCacheEntry> projectLookupBatchCache = new HashSet();
    private final Set<String> modifiedProjectNamesCache = new HashSet();

    /**
     * Set only while validating an update of a project that is not Unscheduled and has a Start
     * Date supplied; read after the upload to reject a changed start date. Reset at the start of
     * every validateStartDate call so a previous row's value never leaks.
     */
    private Date i_origStartDateForStartedProject = null;

    public ProjectBatchProcessor() {
        setSupportBatchUpdates(true);
    }

    public Message getName() {
        return MessagePGM.PROJECT_BATCH_PROCESSOR;
    }

    public BatchUploadForm createUploadForm() {
        return new BatchUploadForm();
    }

    public BusinessObjectDefinition getBusinessObjectDefinition() {
        return Project.DEFINITION;
    }

    /**
     * Creates a default list of {@link BatchUploadColumnDefinition} containing
     * the batch upload columns Name, Type, Currency, Start Date, Program, Description, Category, Region, Organization,
     * Project Value, Projected Savings, Sourcing Driver and As Template
     *
     * @return a default list of {@link BatchUploadColumnDefinition}s
     */
    public List<BatchUploadColumnDefinition> getDefaultColumns() {
        // The first four columns carry a "* " prefix to mark them as required; Name is the lookup
        // column.
        List<BatchUploadColumnDefinition> columns = new ArrayList();

        addColumn(columns, "* ".concat(Message.NAME.getTranslatedText()), Project.NAME, "lookup");
        addColumn(columns, "* ".concat(Message.TYPE.getTranslatedText()), Project.TYPE);
        addColumn(columns, "* ".concat(Message.CURRENCY.getTranslatedText()), Project.currency().currencyCode());
        addColumn(columns, "* ".concat(MessagePGM.START_DATE.getTranslatedText()), Project.START_DATE);

        addColumn(columns, MessagePGM.PROGRAM.getTranslatedText(), Project.program().name());
        addColumn(columns, Message.DESCRIPTION_0.getTranslatedText(), Project.DESCRIPTION);
        addColumn(columns, MessageVSM.CATEGORY.getTranslatedText(), Project.category().code());
        addColumn(columns, MessageVSM.REGION.getTranslatedText(), Project.region().name());
        addColumn(columns, MessageVSM.ORGANIZATION.getTranslatedText(), Project.organization().name());

        addColumn(columns, MessagePGM.PROJECT_VALUE.getTranslatedText(), Project.PROJECT_VALUE);
        addColumn(columns, MessagePGM.PROJECTED_SAVINGS.getTranslatedText(), Project.PROJECTED_SAVINGS);
        addColumn(columns, MessagePGM.SOURCING_DRIVER.getTranslatedText(), Project.SOURCING_DRIVER);
        addColumn(columns, MessagePGM.AS_TEMPLATE.getTranslatedText(), Project.AS_TEMPLATE);

        return columns;
    }

    /**
     * Rows are processed in batches of 100.
     */
    protected int getBatchSize() {
        return 100;
    }

    /*
     * Enables the record state lookup on the form service.
     */
    protected void setAdditionalParametersOnFormService(AbstractFormService formService) {
        formService.setEnableRecordStateLookup(true);
    }

    @Override
    protected void getValuesByAttributeName() throws RMException {
        super.getValuesByAttributeName();
        Map<String, Object> valuesByLookupAttributes = this.getLookupValuesByAttributeName();
        // When the lookup values match an existing template, the lookup record state is switched
        // to the template state so later lookups find the template rather than a regular project.
        Project project = (Project) this.getObject(valuesByLookupAttributes, Project.DEFINITION, null, true);

        /*
         * A matched template is looked up with the template record state
         */
        if (project != null && project.isTemplate()) {
            valuesByLookupAttributes.put(s_recordState, -999);
        }
    }

    @Override
    protected void validateCreateOrUpdate(int isCreateOrUpdate) throws RMException {
        // All checks collect into one error list so a row reports every problem at once; the
        // ValidationException is thrown only after all of them ran.
        super.validateCreateOrUpdate(isCreateOrUpdate);
        Map<String, Object> valuesByUpdateAttributes = this.getUpdateValuesByAttributeName();
        List<Message> errors = new ArrayList();

        validateLengthOfStringAttribute(Project.NAME, (String) valuesByUpdateAttributes.get(s_name), errors);
        validateLengthOfStringAttribute(Project.DESCRIPTION, (String) valuesByUpdateAttributes.get(s_description), errors);
        validateLengthOfStringAttribute(Project.SOURCING_DRIVER, (String) valuesByUpdateAttributes.get(s_sourcingDriver), errors);

        /*
         * The Name is required.
         */
        validateName(valuesByUpdateAttributes, isCreateOrUpdate, errors);

        // Must run before the other checks touch the map: it removes the As Template value, which
        // is not a real project attribute, and on create may set the record state.
        validateTemplate(valuesByUpdateAttributes, isCreateOrUpdate, errors);

        /*
         * Type is required
         */
        validateType(valuesByUpdateAttributes, isCreateOrUpdate, errors);

        /*
         * Currency is required
         */
        validateCurrency(valuesByUpdateAttributes, isCreateOrUpdate, errors);

        /*
         * Program is not required; if given, its status is validated.
         */
        validateProgram(valuesByUpdateAttributes, isCreateOrUpdate, errors);

        /*
         * Start Date is required
         */
        validateStartDate(valuesByUpdateAttributes, isCreateOrUpdate, errors);

        /*
         * Category is optional. If the category data source is not
         * specified, default it to Master. The category data source
         * cannot be anything other than Master.
         */
        validateCategory(valuesByUpdateAttributes, errors);

        if (errors.size() > 0) {
            throw new ValidationException(errors);
        }

        // 0 = insert, 1 = update
        if (isCreateOrUpdate == 0) {
            valuesByUpdateAttributes.put(Milestone.STATUS.getName(), "Unscheduled");
        }
    }

    protected void processAdditionalAttributesPostUpload(UploadRow uploadRow) throws RMException {
        // Only validate StartDate when a Key is found on UploadRow, meaning it is a valid Update,
        // not an early error condition
        if (uploadRow.getKey() != null) {
            validateStartDatePostUpload();
        }
    }

    private void validateName(Map<String, Object> valuesByUpdateAttributes, int isCreateOrUpdate, List<Message> errors) {
        String name = (String) valuesByUpdateAttributes.get(s_name);
        // On create a missing Name is always an error; on update only when the Name column was
        // given but empty, since an absent key means the value is left unchanged.
        if (name == null && (isCreateOrUpdate == 0 || (isCreateOrUpdate == 1 && valuesByUpdateAttributes.containsKey(s_name)))) {
            errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(Message.NAME.getTranslatedText()));
        }
    }

    private void validateType(Map<String, Object> valuesByUpdateAttributes, int isCreateOrUpdate, List<Message> errors) {
        String type = (String) valuesByUpdateAttributes.get(s_type);
        if (type == null && (isCreateOrUpdate == 0 || (isCreateOrUpdate == 1 && valuesByUpdateAttributes.containsKey(s_type)))) {
            errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(Message.TYPE.getTranslatedText()));
        }
    }

    private void validateTemplate(Map<String, Object> valuesByUpdateAttributes, int isCreateOrUpdate, List<Message> errors) {
        boolean valid = true;
        Object asTemplate = valuesByUpdateAttributes.get(s_asTemplate);
        boolean isTemplateNewValue = false;

        // Convert the value to a Boolean and report invalid text
        if (asTemplate instanceof Boolean) {
            isTemplateNewValue = (Boolean) asTemplate;
        }
        else {
            if (StringUtil.isEmptyString((String) asTemplate)) {
                // Empty text means no template change: the key is dropped and nothing else is
                // checked, so on update the saved template flag stays.
                valuesByUpdateAttributes.remove(s_asTemplate);
                return;
            }
            else if (((String) asTemplate).equalsIgnoreCase("true") || ((String) asTemplate).equalsIgnoreCase("yes")) {
                isTemplateNewValue = true;
            }
            else if (((String) asTemplate).equalsIgnoreCase("false") || ((String) asTemplate).equalsIgnoreCase("no")) {
                isTemplateNewValue = false;
            }
            else {
                errors.add(MessagePGM.AS_TEMPLATE_IS_NOT_VALID);
                valid = false;
            }
        }

        // Determine whether new value of Template attribute is valid or not. Cannot change Template status after project created
        if (valid && isCreateOrUpdate == 1) {
            Project project = (Project) getSavedObject();
            if (project.isTemplate() != isTemplateNewValue) {
                errors.add(MessagePGM.CANNOT_CHANGE_AS_TEMPLATE_ATTRIBUTE_AFTER_PROJECT_OR_TEMPLATE_IS_CREATED);
                valid = false;
            }
        }

        // Determine and set Record State of the project/template.
        if (isCreateOrUpdate == 0 && valid && isTemplateNewValue) {
            // Templates are stored with record state -999 (as text here, as an integer in the
            // lookup map).
            valuesByUpdateAttributes.put(s_recordState, "-999");
        }

        // Remove Template attribute from the update attributes, because it's not an actual project attribute
        valuesByUpdateAttributes.remove(s_asTemplate);
    }

    private void validateCurrency(Map<String, Object> valuesByUpdateAttributes, int isCreateOrUpdate, List<Message> errors) {
        final Object currencyCodeValue = valuesByUpdateAttributes.get(s_currencyCode);
        // The value is turned into text with String.valueOf, so a non-String code is accepted;
        // null stays null and counts as empty.
        final String currencyCodeString = currencyCodeValue == null ? null : String.valueOf(currencyCodeValue);
        if (StringUtil.isEmptyString(currencyCodeString)) {
            if (isCreateOrUpdate == 0 || (isCreateOrUpdate == 1 && valuesByUpdateAttributes.containsKey(s_currencyCode))) {
                errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(Message.CURRENCY.getTranslatedText()));
            }
            return;
        }
        try {
            // An unknown code may come back as null or as NoSuchObjectException; both give the
            // same invalid-currency error. Found currencies are also cast to the mdm Currency to
            // check whether they are inactive.
            final Currency currency = Currency.findByKey(currencyCodeString);
            if (currency == null) {
                errors.add(Message.INVALID_OBJECT_VALUE.args(Message.CURRENCY, currencyCodeString));
            }
            else if (((com.jalvolio.model.mdm.Currency) currency).isInactive()) {
                errors.add(MessageVSM.INACTIVE_CURRENCY.args(currencyCodeString));
            }
        }
        catch (NoSuchObjectException e) {
            errors.add(Message.INVALID_OBJECT_VALUE.args(Message.CURRENCY, currencyCodeString));
        }
    }

    private void validateProgram(Map<String, Object> valuesByUpdateAttributes, int isCreateOrUpdate, List<Message> errors) {
        // Validate Program Status,
        // When Creating: We should not allow assigning a Project to Complete or Closed Program.
        // When Updating: We should not allow adding a Program to a Project if
        // the program is complete or closed. (But Updating project already
        // assigned to a complete or closed program should be okay.)
        Program program = (Program) this.getObject(valuesByUpdateAttributes, Program.DEFINITION, s_program, false);
        if (program != null) {
            String newProgramName = program.getName();
            Project project = (Project) this.getSavedObject();

            // On update, keeping the same Closed/Complete program is allowed; only a new or
            // changed program with that status is rejected. Programs are compared by name.
            if (program.getStatus().equals("Closed") || program.getStatus().equals("Complete")) {
                //Program Status totally Complete or Closed
                if (isCreateOrUpdate == 0) {
                    errors.add(MessagePGM.CANNOT_ASSIGN_COMPLETE_OR_CLOSED_PROGRAM_TO_PROJECT);
                }
                else if (isCreateOrUpdate == 1) {
                    Program origProgram = project.getProgram();
                    if (origProgram == null || !newProgramName.equals(origProgram.getName())) {
                        errors.add(MessagePGM.CANNOT_ASSIGN_COMPLETE_OR_CLOSED_PROGRAM_TO_PROJECT);
                    }
                }
            }
            else if (!program.getStatus().equals("Unscheduled") && isCreateOrUpdate == 1) {
                // Program already started
                Date programStartDate = program.getStartDate();
                project = (Project) getSavedObject();
                Date projectStartDate = project.getStartDate();
                if (programStartDate != null && programStartDate.compareTo(projectStartDate) > 0) {
                    errors.add(MessagePGM.CANNOT_ASSIGN_STARTED_PROGRAM_TO_PROJECT_DUE_TO_START_DATE);
                }
            }
        }
    }

    private void validateStartDate(Map<String, Object> valuesByUpdateAttributes, int isCreateOrUpdate, List<Message> errors) {
        Object startDateObject = valuesByUpdateAttributes.get(s_startDate);
        // Start with a blank
        i_origStartDateForStartedProject = null;

        // When updating an Unscheduled Project, a supplied but empty Start Date is an error. For other states an
        // empty Start Date is ignored.
        if (isCreateOrUpdate == 1) {
            Project project = (Project) getSavedObject();
            String status = project.getStatus();
            // An Unscheduled project needs a start date when the column is given; for other states
            // an empty column is dropped so the saved date stays untouched.
            if ("Unscheduled".equals(status) && startDateObject == null && valuesByUpdateAttributes.containsKey(s_startDate)) {
                errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(MessagePGM.START_DATE.getTranslatedText()));
            }
            else if (!"Unscheduled".equals(status)) {
                if (startDateObject == null) {
                    valuesByUpdateAttributes.remove(s_startDate);
                }
                else {
                    // Remember the original date so a change can be rejected after the upload.
                    i_origStartDateForStartedProject = project.getStartDate();
                }
            }
        }
        // A new Project needs a Start Date.
        if (startDateObject == null && isCreateOrUpdate == 0) {
            errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(MessagePGM.START_DATE.getTranslatedText()));
        }
    }

    private void validateStartDatePostUpload() throws ValidationException {
        if (i_origStartDateForStartedProject != null) {
            // The start date of a project that is not Unscheduled must not change;
            // the updated project is compared against the original start date.
            Project project = (Project) getCreatedOrUpdatedObject();
            if (project != null) {
                Date newStartDate = project.getStartDate();
                // Compared by calendar day, so a time-of-day difference alone is not a change.
                // Throwing here fails the row after the upload has applied.
                if (!DateUtil.isSameDate(i_origStartDateForStartedProject, newStartDate)) {
                    throw new ValidationException(MessagePGM.CAN_ONLY_MODIFY_PROJECT_START_DATE_IN_UNSCHEDULED_STATE);
                }
            }
        }
    }

    // The category data source must be Master; it is set to Master when category values are given
    private void validateCategory(Map<String, Object> valuesByUpdateAttributes, List<Message> errors) {
        final String dataSource = (String) valuesByUpdateAttributes.get(s_categoryDataSource);
        if (dataSource == null || dataSource.equals("Master")) {
            // The data source is forced to Master only when some category attribute has a value;
            // with no category values nothing is set, so no empty category is created.
            final Map<String, Object> attributesWithValues = getRelatedAttributes(valuesByUpdateAttributes, s_category, false);
            if (!attributesWithValues.isEmpty()) {
                valuesByUpdateAttributes.put(s_categoryDataSource, DataSource.getMaster());
            }
        }
        else {
            errors.add(MessagePGM.INVALID_CATEGORY_DATASOURCE_IT_MUST_BE_MASTER.args(dataSource));
        }
    }

    protected void doBeforeProcessRows(List<UploadRow> rows, boolean isBatch) {
        clearProjectLookupBatchCache();
        clearModifiedProjectNamesCache();
    }

    protected void onUploadRowRollback() {
        clearProjectLookupBatchCache();
        clearModifiedProjectNamesCache();
    }

    private void clearProjectLookupBatchCache() {
        this.projectLookupBatchCache.clear();
    }

    private void clearModifiedProjectNamesCache() {
        this.modifiedProjectNamesCache.clear();
    }

    /**
     * Keeps rows whose lookup values, or project name, are already in the
     * current batch out of it.
     *
     * @param row
     *
     * @return boolean
     */
    protected boolean isIncludedInCurrentBatch(final UploadRow row) {
        final GenericBatchProcessor.LookupBatchCacheEntry cacheEntry = new GenericBatchProcessor.LookupBatchCacheEntry(this, row);
        // Set.add returns false for an entry already present, which keeps a second row with the
        // same lookup values out of this batch.
        boolean isIncluded = this.projectLookupBatchCache.add(cacheEntry);

        /*
         * When Name is not a lookup attribute, the case insensitive
         * Project.Name is stored in the modifiedProjectNamesCache so that a
         * name appears only once per batch.
         */
        String projectName = null;
        if (isIncluded && !this.getLookupAttributes().contains(Project.NAME)) {
            Attribute attribute = Project.DEFINITION.getAttribute("name");
            projectName = this.getStringValue(attribute, row.getRawValue(attribute));
            // Lower-cased so names differing only in case count as the same; a null name is stored
            // once too, so only one nameless row goes into each batch.
            projectName = projectName == null ? null : projectName.toLowerCase();
            isIncluded = this.modifiedProjectNamesCache.add(projectName);
        }

        return isIncluded;
    }
}

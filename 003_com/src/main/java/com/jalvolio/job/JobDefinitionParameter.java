/*
 * Persistent description of one parameter of a job definition: its name, description, data type
 * code, required flag, default value, choice list, and whether it is an input or an output. Every
 * value except the id is read and written through the inherited getValue/setValue, using the
 * Attribute handles looked up from DEFINITION. The public constructor copies a JobParameter into
 * these attributes, encrypting a password default and flattening the choices into one string. The
 * static select and findByKey methods build queries over the same definition.
 */
package com.jalvolio.job;

import com.jalvolio.i18n.Message;
import com.jalvolio.job.attributes.JobDefinitionAttributes;
import com.jalvolio.job.attributes.JobDefinitionParameterAttributes;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.TEA;

import java.util.Date;
import java.util.List;

public class JobDefinitionParameter
    extends Persistent
{
    public static final String PARAMETER_CUSTOMER = "Customer";

    /**
     * Data type codes, stored as a Double in DATA_TYPE; getDataTypeName and the password check in
     * the constructor compare against them.
     */
    public static final int DATA_TYPE_STRING = 0;
    public static final int DATA_TYPE_INTEGER = 1;
    public static final int DATA_TYPE_DATE = 2;
    public static final int DATA_TYPE_BOOLEAN = 3;
    public static final int DATA_TYPE_PASSWORD = 4;
    public static final int DATA_TYPE_FILE = 5;
    public static final int DATA_TYPE_ATTRIBUTE = 6;
    public static final int DATA_TYPE_EXPRESSION = 7;

    public static final String TYPE_INPUT = "input";
    public static final String TYPE_OUTPUT = "output";

    /**
     * Resolved when the class loads, and every Attribute constant below is read from it, so static
     * initialization order requires this line to stay ahead of them.
     */
    public static final BusinessObjectDefinition<JobDefinitionParameter> DEFINITION = (BusinessObjectDefinition<JobDefinitionParameter>) MetadataManager.getInstance().getType("com.jalvolio.job.JobDefinitionParameter");
    /**
     * Shared helper behind the static createdBy() and jobDefinition() methods.
     */
    private static final JobDefinitionParameterAttributes ATTRIBUTES = new JobDefinitionParameterAttributes();

    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute PARAM_NAME = DEFINITION.getAttribute("paramName");
    public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
    public static final Attribute DATA_TYPE = DEFINITION.getAttribute("dataType");
    public static final Attribute REQUIRED = DEFINITION.getAttribute("required");
    public static final Attribute DEFAULT_VALUE = DEFINITION.getAttribute("defaultValue");
    public static final Attribute CHOICES = DEFINITION.getAttribute("choices");

    /**
     * The id lives in a plain field, unlike every other value here, which goes through setValue.
     */
    private Long _id;
    public Long getId()
    {
        return _id;
    }
    public void setId(Long id)
    {
        _id = id;
    }

    public String getParamName()
    {
        return (String)getValue(PARAM_NAME, false);
    }
    public void setParamName(String paramName)
    {
        setValue(PARAM_NAME, paramName, false);
    }

    public String getDescription()
    {
        return (String)getValue(DESCRIPTION, false);
    }
    /**
     * Stores the translated text of the message rather than the message itself, and a null message
     * stores null; the String overload at the end stores its argument unchanged.
     */
    public void setDescription(Message description)
    {
        String descriptionText = null;
        if(description != null)
        {
            descriptionText = description.getTranslatedText();
        }
        setValue(DESCRIPTION, descriptionText, false);
    }

    /**
     * The code comes back as a Double, so pass it to getDataTypeName to get a label.
     */
    public Double getDataType()
    {
        return (Double)getValue(DATA_TYPE, false);
    }
    public void setDataType(Double dataType)
    {
        setValue(DATA_TYPE, dataType, false);
    }


    /**
     * There is no getRequired; read the flag through isRequired, which maps an unset value to
     * false.
     */
    public void setRequired(Boolean required)
    {
        this.setValue(REQUIRED, required, false);
    }

    public String getDefaultValue()
    {
        return (String)getValue(DEFAULT_VALUE, false);
    }
    public void setDefaultValue(String defaultValue)
    {
        setValue(DEFAULT_VALUE, defaultValue, false);
    }

    /**
     * One string of display:value pairs, each ended by a semicolon, in the form built by the
     * JobParameter constructor.
     */
    public String getChoices()
    {
        return (String)getValue(CHOICES, false);
    }


    public void setChoices(String choices)
    {
        setValue(CHOICES, choices, false);
    }

    /**
     * Each call returns a new query over this definition, to be narrowed with where as findByKey
     * does.
     */
    public static ObjectQuery<JobDefinitionParameter> select()
    {
        return new ObjectQuery<JobDefinitionParameter>(DEFINITION);
    }

    /**
     * Builds an AttributeQuery over this definition for the single given attribute.
     */
    public static AttributeQuery select(Attribute attribute)
    {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Looks the row up by id with logical deletes shown, so a parameter marked deleted is still
     * returned. No match throws NoSuchObjectException, and more than one match throws a
     * RuntimeException.
     */
    public static JobDefinitionParameter findByKey(Long id)
        throws NoSuchObjectException
    {
        ObjectQuery<JobDefinitionParameter> request = new ObjectQuery<JobDefinitionParameter>(DEFINITION);

        Expression expression = ID.isEqualTo(id);

        request.setShowLogicalDeletes(true);
        List objects = request.where(expression).execute();

        if(objects.size() == 0)
        {
            throw new NoSuchObjectException(JobDefinitionParameter.class, "[" + id + "]");
        }
        if(objects.size() > 1)
        {
            throw new RuntimeException("More than one com.jalvolio.job.JobDefinitionParameter found with key [" + id + "]" +
            "!");
        }

        return (JobDefinitionParameter)objects.get(0);
    }

    @Override
    public boolean equals(Object o)
    {
        return super.equals(o);
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    //<editor-fold defaultstate="collapsed" desc="toDisplay()">
    @Override
    public String toDisplay()
    {
        // Shows only the parameter name, which is null if it was never set.
        return getParamName();
    }
    //</editor-fold>

    public static String getDataTypeName(Double doubleVal)
    {
        // doubleVal must not be null. intValue truncates, so 2.0 and 2.9 both give 2 and map to
        // Date. Codes without a case here, which include DATA_TYPE_FILE, DATA_TYPE_EXPRESSION and
        // any value outside 0 to 7, yield an empty string.
        int dataTypeInt = doubleVal.intValue();
        switch(dataTypeInt)
        {
            case DATA_TYPE_ATTRIBUTE:
                return "Attribute";
            case DATA_TYPE_BOOLEAN:
                return "Boolean";
            case DATA_TYPE_DATE:
                return "Date";
            case DATA_TYPE_INTEGER:
                return "Integer";
            case DATA_TYPE_STRING:
                return "String";
            case DATA_TYPE_PASSWORD:
                return "Password";
            default:
                return "";
        }
    }

    //<editor-fold defaultstate="collapsed" desc="creationDate">
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

    public Date getCreationDate()
    {
        return (Date)getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date creationDate)
    {
        setValue(CREATION_DATE, creationDate, false);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="modificationDate">
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

    public Date getModificationDate()
    {
        return (Date)getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date modificationDate)
    {
        setValue(MODIFICATION_DATE, modificationDate, false);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="createdBy">
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

    public ApplicationUser getCreatedBy()
    {
        return (ApplicationUser)getValue(CREATED_BY, false);
    }

    public void setCreatedBy(ApplicationUser createdBy)
    {
        setValue(CREATED_BY, createdBy, false);
    }

    public static ApplicationUserAttributes createdBy()
    {
        return ATTRIBUTES.createdBy();
    }
    //</editor-fold>

    protected JobDefinitionParameter()
    {
    }

    /**
     * Copies a JobParameter into a new row. setDefaults runs first, so each value assigned after
     * it is laid over whatever it set.
     */
    public JobDefinitionParameter(JobParameter jobParameter)
    {
        setDefaults();

        String defaultValue = jobParameter.getDefault();
        // Only a password default is encrypted with TEA before it is stored; a null default stays
        // null, and defaults of other types are stored as given.
        if(jobParameter.getType() == DATA_TYPE_PASSWORD && defaultValue != null)
        {
            defaultValue = TEA.getInstance().encrypt(defaultValue);
        }
        setDefaultValue(defaultValue);

        setDescription(jobParameter.getDescription());
        // The name stores the message's untranslated text.
        setParamName(jobParameter.getName().getUnTranslatedText());

        // Flattens the choices into display:value; pairs, so choices (Yes, Y) and (No, N) give
        // "Yes:Y;No:N;". With no choices the result is an empty string, not null.
        String choices = "";
        for(int i = 0; i < jobParameter.getChoiceCount(); i++)
        {
            choices += jobParameter.getChoice(i).getDisplay();
            choices += ":";
            choices += jobParameter.getChoice(i).getValue();
            choices += ";";
        }

        setRequired(jobParameter.isRequired());
        setChoices(choices);
        // The int type code is boxed as a Double to match what getDataType returns.
        setDataType(new Double(jobParameter.getType()));
        // Output parameters are told apart by their class, and every other JobParameter becomes an
        // input.
        if(jobParameter instanceof JobOutputParameter)
        {
            setType("output");
        }
        else
        {
            setType("input");
        }
    }

    //<editor-fold defaultstate="collapsed" desc="jobDefinition">
    public static final Attribute JOB_DEFINITION = DEFINITION.getAttribute("jobDefinition");

    public JobDefinition getJobDefinition()
    {
        return (JobDefinition)getValue(JOB_DEFINITION, false);
    }

    public void setJobDefinition(JobDefinition jobDefinition)
    {
        setValue(JOB_DEFINITION, jobDefinition, false);
    }

    /**
     * An unset flag reads as false, so callers always get a non-null Boolean.
     */
    public Boolean isRequired()
    {
        Boolean required = (Boolean)getValue(REQUIRED, false);
        if(required == null)
        {
            return false;
        }
        return required;

    }

    public static JobDefinitionAttributes jobDefinition()
    {
        return ATTRIBUTES.jobDefinition();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="type">
    public static final Attribute TYPE = DEFINITION.getAttribute("type");

    public String getType()
    {
        return (String)getValue(TYPE, false);
    }

    public void setType(String type)
    {
        setValue(TYPE, type, false);
    }

    /**
     * A null type counts as input, and the match ignores case, so "INPUT" is an input while
     * "output" or any other text is not.
     */
    public boolean isInput()
    {
        if(getType() == null || getType().equalsIgnoreCase(TYPE_INPUT))
        {
            return true;
        }
        return false;
    }

    /**
     * Any type other than null or input counts as output, including values other than "output".
     */
    public boolean isOutput()
    {
        return !isInput();
    }
    //</editor-fold>

    public void setDescription(String description)
    {
        // Stores the plain string as given, unlike the Message overload, which stores the
        // translated text.
        setValue(DESCRIPTION, description, false);
    }

    
}

/*
 * Describes, builds and runs a query for the objects of one business object, or for the rows of
 * given SQL, and keeps its settings as configurable values of the "query" component type. The
 * condition, order, page size, SQL, columns and configuration flags live in the configuration
 * store, read through getUnconfiguredValue and written through setValue; first result, caching,
 * dataset, eager fetch, HQL and count SQL settings are plain fields. and() and or() return
 * narrowed copies made by the copy constructor, while the orderBy methods change this query in
 * place. Running always goes through PersistenceService, and count or attribute queries are
 * derived as AttributeQuery objects that share the condition, logical delete and dataset settings.
 */
package com.jalvolio.or;

import com.jalvolio.config.BooleanProperty;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.ListProperty;
import com.jalvolio.config.MessageProperty;
import com.jalvolio.config.StringProperty;
import com.jalvolio.config.component.ExpressionProperty;
import com.jalvolio.config.component.OrderByProperty;
import com.jalvolio.config.component.PageSizeProperty;
import com.jalvolio.config.component.PromptConfigurationControl;
import com.jalvolio.config.component.QueryColumnsProperty;
import com.jalvolio.config.component.SQLProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ConfigurableObject;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A query for the objects of one business object: the condition they must meet, their order, the
 * page to read. It runs through the persistence service (execute()). A query is also a configurable
 * component ("query"): the queries a group may run, with their name, columns and row level
 * security, are configured per group. A query may instead be given as SQL (or HQL) that returns
 * the objects; in SQL, [name] stands for a prompt whose value the user gives.
 */
public class ObjectQuery<E extends Persistent> extends ConfigurableObject implements ObjectBasedQuery<E> {

    private static final long serialVersionUID = 1L;

    public static final String COMPONENT_TYPE = "query";

    /** The value of TYPE for a query over the objects' attributes. */
    public static final String TYPE_OBJECT = "object";
    /** The value of TYPE for a query given as SQL. */
    public static final String TYPE_SQL = "sql";

    /**
     * Values of these properties are read with getUnconfiguredValue and written with setValue; the
     * copy constructor and getExportableProperties walk
     * ConfigurableProperty.getProperties(COMPONENT_TYPE) rather than these fields one by one.
     */
    public static final ConfigurableProperty ALLOWED = new BooleanProperty(COMPONENT_TYPE, "allowed", true, MessageAdministration.ALLOWED);
    public static final ConfigurableProperty DEFAULT = new BooleanProperty(COMPONENT_TYPE, "default", true, Message.DEFAULT_WITHOUT_BRACKETS);
    public static final ConfigurableProperty IS_QUERY_FOLDER = new BooleanProperty(COMPONENT_TYPE, "isQueryFolder", true, MessageCommon.QUERY_FOLDER);
    public static final ConfigurableProperty NAME = new MessageProperty(COMPONENT_TYPE, "name", Message.NAME);
    public static final ConfigurableProperty TYPE = new QueryTypeProperty();
    public static final ConfigurableProperty PAGE_SIZE = new PageSizeProperty(COMPONENT_TYPE);
    public static final ConfigurableProperty SHOW_TOTALS = new BooleanProperty(COMPONENT_TYPE, "showTotals", true, MessageCommon.SHOW_TOTALS);
    public static final ConfigurableProperty DISTINCT = new BooleanProperty(COMPONENT_TYPE, "distinct", true, MessageCommon.DISTINCT);
    public static final ConfigurableProperty SHOW_LOGICAL_DELETES = new BooleanProperty(COMPONENT_TYPE, "showLogicalDeletes", true, MessageCommon.SHOW_LOGICAL_DELETES);
    public static final ConfigurableProperty ROW_LEVEL_SECURITY = new BooleanProperty(COMPONENT_TYPE, "rowLevelSecurity", false, MessageCommon.ROW_LEVEL_SECURITY);
    public static final ConfigurableProperty SQL = new SQLProperty(COMPONENT_TYPE, true);
    public static final ConfigurableProperty COLUMNS = new QueryColumnsProperty(COMPONENT_TYPE, "columns");
    public static final ConfigurableProperty PROMPT_CONFIG = new PromptConfigProperty();
    public static final ConfigurableProperty WHERE = new ExpressionProperty(COMPONENT_TYPE, "where", AttributeSelectionMode.ADVANCED_SEARCH);
    public static final ConfigurableProperty ORDER_BY = new OrderByProperty(COMPONENT_TYPE);
    public static final ConfigurableProperty MODULES = new ListProperty(COMPONENT_TYPE, "modules", MessageCommon.MODULES);
    public static final ConfigurableProperty OWNER = new StringProperty(COMPONENT_TYPE, "owner", MessageCommon.OWNER);

    /** A prompt in SQL: [name]. */
    private static final Pattern PROMPT_PATTERN = Pattern.compile("\\[([^\\[\\]]+)\\]");

    /**
     * Null for a query built from SQL alone; createCountQuery, getDatasetExpression and
     * getDescription each handle that case.
     */
    private BusinessObjectDefinition<E> _from;

    /**
     * These fields sit outside the configuration store, so the copy constructor copies each one by
     * hand; a new field here needs its own line there, or copies made by and(), or() and
     * executeSingle() will lose it.
     */
    private int _firstResult = 0;
    private boolean _retrieveOrderByAttributes = false;
    private boolean _cacheable = false;
    private boolean _notCacheable = false;
    private boolean _applyDatasetExpression = true;
    private boolean _transient = false;
    private boolean _useParameters = true;
    private String _hql;
    private String _countSQL;
    private String _origRef;
    private Group _grantedBy;
    private List<Attribute> _eagerFetchAttributes;

    /**
     * A query for all objects of the business object.
     */
    public BusinessObjectDefinition<E> getFrom() {
        return _from;
    }

    @SuppressWarnings("unchecked")
    public ObjectQuery(BusinessObjectDefinition<? extends E> from) {
        super(COMPONENT_TYPE);
        // The cast is unchecked: a definition of a subtype of E is treated as one of E.
        _from = (BusinessObjectDefinition<E>) from;
        // The type is set explicitly, so isSQLBased() is false even if SQL is set later, as long
        // as the type stays "object".
        setType(TYPE_OBJECT);
    }

    /**
     * A query of the business object with the given ref, as a group configures it.
     */
    @SuppressWarnings("unchecked")
    public ObjectQuery(String ref, BusinessObjectDefinition<? extends E> from) {
        super(COMPONENT_TYPE, ref);
        _from = (BusinessObjectDefinition<E>) from;
        setType(TYPE_OBJECT);
    }

    /**
     * A query given as SQL. Its prompts ([name]) are read from the SQL.
     */
    public ObjectQuery(String sql) {
        super(COMPONENT_TYPE);
        // _from stays null, so createCountQuery passes a null attribute and getDatasetExpression
        // returns null for this query.
        setType(TYPE_SQL);
        setSQL(sql);
    }

    /**
     * A copy of the query, with the values in effect for it; the copy has no ref of its own (it
     * remembers the original's), so that changing it does not pick up the group's configuration.
     */
    @SuppressWarnings("unchecked")
    public ObjectQuery(ObjectQuery<? extends E> query) {
        super(COMPONENT_TYPE);
        _from = (BusinessObjectDefinition<E>) query._from;
        // Only the values set on the original are copied, not those its group's configuration
        // would give.
        for (ConfigurableProperty property : ConfigurableProperty.getProperties(COMPONENT_TYPE)) {
            Object value = query.getUnconfiguredValue(property);
            if (value instanceof List) {
                // The copy gets its own list object, so adding to the copy's order, columns or
                // modules leaves the original's list as it was; the elements themselves are
                // shared.
                value = new ArrayList<Object>((List<?>) value);
            }
            setValue(property, value);
        }
        setBase(query.isBase());
        _firstResult = query._firstResult;
        _retrieveOrderByAttributes = query._retrieveOrderByAttributes;
        _cacheable = query._cacheable;
        _notCacheable = query._notCacheable;
        _applyDatasetExpression = query._applyDatasetExpression;
        _transient = query._transient;
        _useParameters = query._useParameters;
        _hql = query._hql;
        _countSQL = query._countSQL;
        // Copies of copies keep pointing at the first query with a ref: if Q has ref "r", a copy
        // of Q and a copy of that copy both give getOrigRef() "r".
        _origRef = query.getRef() != null ? query.getRef() : query._origRef;
        _grantedBy = query._grantedBy;
        // The eager fetch list is copied as well, since addEagerFetchAttribute adds to it in
        // place.
        _eagerFetchAttributes = query._eagerFetchAttributes == null ? null : new ArrayList<Attribute>(query._eagerFetchAttributes);
        setCreatedByGroupRef(query.getCreatedByGroupRef());
        setPersonal(query.isPersonal());
    }

    // -------------------------------------------------------------------------
    // Building

    /**
     * A copy of this query with the condition added to its own (e.g. a row level security query's,
     * or the lookups of a batch row given one by one); this query stays as it is.
     */
    public ObjectQuery<E> where(Expression where) {
        return and(where);
    }

    /**
     * A copy of this query whose objects must meet the condition as well; this query stays as it
     * is, so a shared query (a row level security) can be narrowed again and again.
     */
    public ObjectQuery<E> and(Expression expression) {
        Expression where = getWhere();
        ObjectQuery<E> query = new ObjectQuery<E>(this);
        // Three cases: no condition of its own gives the new one alone; a null argument keeps the
        // old one; otherwise both are joined. When both are null the copy has no condition either.
        query.setWhere(where == null ? expression : (expression == null ? where : where.and(expression)));
        return query;
    }

    /**
     * A copy of this query whose objects may meet the condition instead; this query stays as it is.
     */
    public ObjectQuery<E> or(Expression expression) {
        Expression where = getWhere();
        ObjectQuery<E> query = new ObjectQuery<E>(this);
        // Same three cases as and(), joined with or instead.
        query.setWhere(where == null ? expression : (expression == null ? where : where.or(expression)));
        return query;
    }

    /**
     * Adds a sort term, ascending, and returns this query.
     */
    public ObjectQuery<E> orderBy(Attribute attribute) {
        return orderBy(attribute, SortDirection.ASCENDING);
    }

    /**
     * Adds a sort term and returns this query.
     */
    public ObjectQuery<E> orderBy(Attribute attribute, SortDirection direction) {
        // A new list is built instead of adding to the stored one, so a list a caller handed to
        // setOrderBy is never changed behind its back.
        List<OrderBy> orderBy = getOrderBy();
        List<OrderBy> list = orderBy == null ? new ArrayList<OrderBy>() : new ArrayList<OrderBy>(orderBy);
        list.add(new OrderBy(attribute, direction));
        setOrderBy(list);
        return this;
    }

    /**
     * Adds the sort terms and returns this query.
     */
    public ObjectQuery<E> orderBy(List<OrderBy> orderBy) {
        return orderBy(orderBy.toArray(new OrderBy[orderBy.size()]));
    }

    public ObjectQuery<E> orderBy(OrderBy... orderBy) {
        List<OrderBy> current = getOrderBy();
        // The terms are appended after the current ones, so earlier terms keep their priority.
        List<OrderBy> list = current == null ? new ArrayList<OrderBy>() : new ArrayList<OrderBy>(current);
        list.addAll(Arrays.asList(orderBy));
        setOrderBy(list);
        return this;
    }

    // -------------------------------------------------------------------------
    // Running

    /**
     * Runs the query through the current persistence service.
     */
    public ObjectList<E> execute() {
        return PersistenceService.getInstance().getObjects(this);
    }

    /**
     * Runs the query and returns its first object, or null when it finds none.
     */
    public E executeSingle() {
        // Works on a copy, so this query's first result and page size are left as they were.
        ObjectQuery<E> query = new ObjectQuery<E>(this);
        query.setFirstResult(0);
        query.setPageSize(1);
        ObjectList<E> objects = query.execute();
        // Reads the objects the list holds, which with page size 1 is at most one object.
        return objects.getObjects().isEmpty() ? null : objects.getObjects().get(0);
    }

    /**
     * The number of objects the query finds.
     */
    public int count() {
        // The count query returns one row holding the count; a null count is taken as 0.
        Object count = createCountQuery().execute().get(0);
        return count == null ? 0 : ((Number) count).intValue();
    }

    /**
     * The SQL the query runs as, for display.
     */
    public String toSQL() {
        if (getSQL() != null) {
            // The stored SQL is returned as written, with its [name] prompts still in it.
            return getSQL();
        }
        return PersistenceService.getInstance().getSQL(this);
    }

    /**
     * An attribute query over the same objects (condition, deletes, datasets, order, page) for the
     * given attribute.
     */
    public AttributeQuery createAttributeQuery(Attribute attribute) {
        AttributeQuery query = new AttributeQuery(_from, attribute);
        copyTo(query);
        // The order list is copied so that later changes to the attribute query's order leave this
        // query's list alone.
        query.setOrderBy(getOrderBy() == null ? new ArrayList<OrderBy>() : new ArrayList<OrderBy>(getOrderBy()));
        query.setFirstResult(getFirstResult());
        query.setPageSize(getPageSize());
        query.setDistinct(isDistinct());
        return query;
    }

    /**
     * An attribute query that counts the objects this query finds.
     */
    public AttributeQuery createCountQuery() {
        // Counts the key attribute; when _from is null the attribute is null and the query relies
        // on its SQL.
        AttributeQuery query = new AttributeQuery(_from, _from == null ? null : _from.getKeyAttribute());
        copyTo(query);
        // Order and page are not copied here, unlike createAttributeQuery, since a count covers
        // all matching objects.
        query.setOperator(AttributeOperator.COUNT);
        query.setDistinct(isDistinct());
        // When a count SQL is set, it replaces whatever the count query would otherwise run.
        if (_countSQL != null) {
            query.setSQL(_countSQL);
        }
        return query;
    }

    /**
     * Shared by createAttributeQuery and createCountQuery, so both derived queries see the same
     * objects as this one: same condition, logical delete setting and dataset setting.
     */
    private void copyTo(AttributeQuery query) {
        query.setWhere(getWhere());
        query.setShowLogicalDeletes(getShowLogicalDeletes());
        query.setApplyDatasetExpression(_applyDatasetExpression);
    }

    // -------------------------------------------------------------------------
    // Query settings

    public Expression getWhere() {
        return (Expression) getUnconfiguredValue(WHERE);
    }

    public void setWhere(Expression where) {
        setValue(WHERE, where);
    }

    @SuppressWarnings("unchecked")
    public List<OrderBy> getOrderBy() {
        return (List<OrderBy>) getUnconfiguredValue(ORDER_BY);
    }

    public void setOrderBy(List<OrderBy> orderBy) {
        setValue(ORDER_BY, orderBy);
    }

    /** Sorts by the attribute alone. */
    public void setOrderBy(Attribute attribute, SortDirection direction) {
        List<OrderBy> orderBy = new ArrayList<OrderBy>();
        orderBy.add(new OrderBy(attribute, direction));
        setOrderBy(orderBy);
    }

    public boolean getShowLogicalDeletes() {
        // Only a stored TRUE counts; a missing value reads as false.
        return Boolean.TRUE.equals(getUnconfiguredValue(SHOW_LOGICAL_DELETES));
    }

    public void setShowLogicalDeletes(boolean showLogicalDeletes) {
        setValue(SHOW_LOGICAL_DELETES, Boolean.valueOf(showLogicalDeletes));
    }

    public boolean isDistinct() {
        return Boolean.TRUE.equals(getUnconfiguredValue(DISTINCT));
    }

    public boolean getDistinct() {
        return isDistinct();
    }

    public void setDistinct(boolean distinct) {
        setValue(DISTINCT, Boolean.valueOf(distinct));
    }

    /** The number of objects per page; 0 reads all. */
    public int getPageSize() {
        Object pageSize = getUnconfiguredValue(PAGE_SIZE);
        // No value stored gives 0, so an unconfigured query reads all objects.
        return pageSize == null ? 0 : ((Number) pageSize).intValue();
    }

    public void setPageSize(int pageSize) {
        setValue(PAGE_SIZE, Integer.valueOf(pageSize));
    }

    /** The index of the first object to read. */
    public int getFirstResult() {
        return _firstResult;
    }

    public void setFirstResult(int firstResult) {
        _firstResult = firstResult;
    }

    public boolean isRetrieveOrderByAttributes() {
        return _retrieveOrderByAttributes;
    }

    public void setRetrieveOrderByAttributes(boolean retrieveOrderByAttributes) {
        _retrieveOrderByAttributes = retrieveOrderByAttributes;
    }

    /** Whether the results are kept in the query cache. */
    public boolean isCacheable() {
        return _cacheable;
    }

    public void setCacheable(boolean cacheable) {
        _cacheable = cacheable;
    }

    /** Whether the query must not use the thread's query cache. */
    public boolean isNotCacheable() {
        return _notCacheable;
    }

    public void setNotCacheable(boolean notCacheable) {
        _notCacheable = notCacheable;
    }

    /** Keeps the query from using the thread's query cache. */
    public void setNotCacheable() {
        setNotCacheable(true);
    }

    public boolean shouldApplyDatasetExpression() {
        return _applyDatasetExpression;
    }

    public void setApplyDatasetExpression(boolean applyDatasetExpression) {
        _applyDatasetExpression = applyDatasetExpression;
    }

    /**
     * The condition that limits the objects to the current user's datasets; null when datasets do
     * not apply to this query. Set the condition first: the datasets may depend on it.
     */
    public Expression getDatasetExpression() {
        // Datasets are skipped when turned off for this query or when it has no business object,
        // such as a query built from SQL alone.
        if (!_applyDatasetExpression || _from == null) {
            return null;
        }
        // The current condition is passed in, so the result depends on the condition set at the
        // time of the call.
        return _from.getDatasetExpression(getWhere());
    }

    public List<Attribute> getEagerFetchAttributes() {
        return _eagerFetchAttributes;
    }

    public void setEagerFetchAttributes(List<Attribute> eagerFetchAttributes) {
        _eagerFetchAttributes = eagerFetchAttributes;
    }

    /** Fetches the attribute with the objects. */
    public void setEager(Attribute attribute) {
        addEagerFetchAttribute(attribute);
    }

    public void addEagerFetchAttribute(Attribute attribute) {
        // The list is created on the first add, so getEagerFetchAttributes returns null until
        // then.
        if (_eagerFetchAttributes == null) {
            _eagerFetchAttributes = new ArrayList<Attribute>();
        }
        // Duplicates are dropped, as judged by the attribute's equals.
        if (!_eagerFetchAttributes.contains(attribute)) {
            _eagerFetchAttributes.add(attribute);
        }
    }

    /** The SQL of a SQL-based query, or null. */
    public String getSQL() {
        return (String) getUnconfiguredValue(SQL);
    }

    public void setSQL(String sql) {
        setValue(SQL, sql);
    }

    /** The HQL of a query given as HQL, or null. */
    public String getHQL() {
        return _hql;
    }

    public void setHQL(String hql) {
        _hql = hql;
    }

    /** The SQL that counts the rows of a SQL-based query, or null. */
    public String getCountSQL() {
        return _countSQL;
    }

    public void setCountSQL(String countSQL) {
        _countSQL = countSQL;
    }

    /** Whether the query is given as SQL. */
    public boolean isSQLBased() {
        // Also true when the type is unset or any other value, as long as SQL is present and there
        // is no business object.
        return TYPE_SQL.equals(getType()) || (getSQL() != null && _from == null);
    }

    public String getType() {
        return (String) getUnconfiguredValue(TYPE);
    }

    public void setType(String type) {
        setValue(TYPE, type);
    }

    /**
     * The prompts of a SQL-based query, in the order they first appear in the SQL.
     */
    public List<QueryPrompt> getPrompts() {
        // An empty list, never null, is returned for a query without SQL.
        List<QueryPrompt> prompts = new ArrayList<QueryPrompt>();
        String sql = getSQL();
        if (sql == null) {
            return prompts;
        }
        List<String> names = new ArrayList<String>();
        Matcher m = PROMPT_PATTERN.matcher(sql);
        while (m.find()) {
            // Names are trimmed and each is kept once, at its first place: "a = [Start] and b > [
            // Start ] and c < [End]" gives Start, End; "[ ]" trims to empty and is skipped.
            String name = m.group(1).trim();
            if (name.length() > 0 && !names.contains(name)) {
                names.add(name);
                // Each prompt gets its matching configuration, or null when none is configured
                // under that exact name.
                prompts.add(new QueryPrompt(name, getPromptConfiguration(name)));
            }
        }
        return prompts;
    }

    @SuppressWarnings("unchecked")
    public List<PromptConfiguration> getPromptConfigurations() {
        return (List<PromptConfiguration>) getUnconfiguredValue(PROMPT_CONFIG);
    }

    public void setPromptConfigurations(List<PromptConfiguration> promptConfigurations) {
        setValue(PROMPT_CONFIG, promptConfigurations);
    }

    /** The configuration of the named prompt, or null. */
    public PromptConfiguration getPromptConfiguration(String promptName) {
        List<PromptConfiguration> configs = getPromptConfigurations();
        if (configs != null) {
            for (PromptConfiguration config : configs) {
                // Names are compared exactly, case included; the first matching entry wins.
                if (promptName.equals(config.getPromptName())) {
                    return config;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public List<QueryColumn> getColumns() {
        return (List<QueryColumn>) getUnconfiguredValue(COLUMNS);
    }

    public void setColumns(List<QueryColumn> columns) {
        setValue(COLUMNS, columns);
    }

    // -------------------------------------------------------------------------
    // Configuration

    /** The name of the query; Message.UNDEFINED until it is given one (tables list queries by name). */
    public Message getName() {
        Message name = (Message) getUnconfiguredValue(NAME);
        // Callers always get a message back, never null.
        return name == null ? Message.UNDEFINED : name;
    }

    public void setName(Message name) {
        setValue(NAME, name);
    }

    public boolean isAllowed() {
        Object allowed = getUnconfiguredValue(ALLOWED);
        // A missing value means allowed, so only an explicit false forbids the query.
        return allowed == null || Boolean.TRUE.equals(allowed);
    }

    public void setAllowed(boolean allowed) {
        setValue(ALLOWED, Boolean.valueOf(allowed));
    }

    public boolean isDefault() {
        return Boolean.TRUE.equals(getUnconfiguredValue(DEFAULT));
    }

    public void setDefault(boolean isDefault) {
        setValue(DEFAULT, Boolean.valueOf(isDefault));
    }

    /** A query is a folder of its module's tree (a node that runs it) unless set otherwise. */
    public boolean isQueryFolder() {
        // Only an explicit false turns this off; a missing value reads as true.
        return !Boolean.FALSE.equals(getUnconfiguredValue(IS_QUERY_FOLDER));
    }

    public void setQueryFolder(boolean queryFolder) {
        setValue(IS_QUERY_FOLDER, Boolean.valueOf(queryFolder));
    }

    public boolean isRowLevelSecurity() {
        // Only a stored TRUE counts; a missing value means no row level security.
        return Boolean.TRUE.equals(getUnconfiguredValue(ROW_LEVEL_SECURITY));
    }

    public void setRowLevelSecurity(boolean rowLevelSecurity) {
        setValue(ROW_LEVEL_SECURITY, Boolean.valueOf(rowLevelSecurity));
    }

    public boolean getShowTotals() {
        return Boolean.TRUE.equals(getUnconfiguredValue(SHOW_TOTALS));
    }

    public void setShowTotals(boolean showTotals) {
        setValue(SHOW_TOTALS, Boolean.valueOf(showTotals));
    }

    @SuppressWarnings("unchecked")
    public List<String> getModules() {
        return (List<String>) getUnconfiguredValue(MODULES);
    }

    public void setModules(List<String> moduleRefs) {
        setValue(MODULES, moduleRefs);
    }

    public String getOwner() {
        return (String) getUnconfiguredValue(OWNER);
    }

    public void setOwner(String owner) {
        setValue(OWNER, owner);
    }

    /** The ref of the query this one was copied from, or null. */
    public String getOrigRef() {
        return _origRef;
    }

    public void setOrigRef(String origRef) {
        _origRef = origRef;
    }

    /** The group that gave the current user access to this query. */
    public Group getGrantedBy() {
        return _grantedBy;
    }

    public void setGrantedBy(Group grantedBy) {
        _grantedBy = grantedBy;
    }

    /** Whether the query was made for one use and is not to be saved. */
    public boolean isTransient() {
        return _transient;
    }

    public void setTransient(boolean isTransient) {
        _transient = isTransient;
    }

    /** Whether the values of the condition are passed to the database as parameters. */
    public boolean getUseParameters() {
        return _useParameters;
    }

    public void setuseParameters(boolean useParameters) {
        _useParameters = useParameters;
    }

    /**
     * The names and texts of the properties that this query exports: property name to text.
     */
    public HashMap<String, String> getExportableProperties() {
        // Maps each property name to its text; properties with no value, or whose text comes out
        // null, are left out.
        HashMap<String, String> properties = new HashMap<String, String>();
        for (ConfigurableProperty property : ConfigurableProperty.getProperties(COMPONENT_TYPE)) {
            Object value = getUnconfiguredValue(property);
            if (value != null) {
                String text = property.toString(value);
                if (text != null) {
                    properties.put(property.getName(), text);
                }
            }
        }
        return properties;
    }

    public String getDescription() {
        // Builds a readable pseudo-SQL text, not runnable SQL; it is what toString falls back to
        // and what equals and hashCode compare for queries without a ref.
        StringBuilder sb = new StringBuilder("SELECT ");
        if (isDistinct()) {
            sb.append("DISTINCT ");
        }
        if (getSQL() != null) {
            // A query with SQL shows only that SQL in parentheses, e.g. "SELECT DISTINCT (select
            // ...)", and ignores condition, order and page.
            return sb.append("(").append(getSQL()).append(")").toString();
        }
        sb.append(_from == null ? "?" : _from.getName());
        if (getWhere() != null) {
            sb.append(" WHERE ").append(getWhere());
        }
        if (getOrderBy() != null && !getOrderBy().isEmpty()) {
            sb.append(" ORDER BY ").append(getOrderBy());
        }
        if (getPageSize() > 0) {
            // The page is shown as first result plus page size: first result 40 and page size 20
            // give " [40+20]".
            sb.append(" [").append(_firstResult).append("+").append(getPageSize()).append("]");
        }
        return sb.toString();
    }

    /** The name of the query, translated; its ref when it has no name. */
    @Override
    public String toString() {
        Message name = (Message) getUnconfiguredValue(NAME);
        if (name != null) {
            return name.getTranslatedText();
        }
        // Without a name, the ref is shown; without a ref as well, the description.
        return getRef() != null ? getRef() : getDescription();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ObjectQuery)) {
            return false;
        }
        ObjectQuery<?> other = (ObjectQuery<?>) o;
        // When either query has a ref, the refs alone decide, so a query with a ref never equals
        // one without.
        if (getRef() != null || other.getRef() != null) {
            return getRef() != null && getRef().equals(other.getRef());
        }
        // Queries without a ref are equal when business object, condition, order, distinct and
        // page agree, even if columns, caching or other settings differ.
        return getDescription().equals(other.getDescription());
    }

    @Override
    public int hashCode() {
        // Follows equals: the ref, or the description. Changing the condition, order or page of a
        // query without a ref changes its hash, so it should not change while it is a key of a
        // hash map or an entry of a hash set.
        return getRef() != null ? getRef().hashCode() : getDescription().hashCode();
    }

    // -------------------------------------------------------------------------
    // Property types of the query configuration

    /**
     * Whether the query is over the objects' attributes ("object") or given as SQL ("sql"),
     * chosen from a list.
     */
    static class QueryTypeProperty extends StringProperty {
        private static final long serialVersionUID = 1L;

        QueryTypeProperty() {
            super(COMPONENT_TYPE, "type", Message.TYPE, ControlType.SELECT);
        }

        @Override
        public FormControl createControl(Group group, Configurable configurable) {
            // Offers exactly the two values of TYPE; the group and the configured object are not
            // consulted.
            SelectControl control = new SelectControl(getLabel(), true);
            control.addOption(TYPE_OBJECT, MessageCommon.OBJECT_BASED_QUERY);
            control.addOption(TYPE_SQL, Message.SQL_BASED_QUERY);
            return control;
        }
    }

    /**
     * The configuration of the prompts of a SQL-based query: a list of PromptConfiguration.
     */
    static class PromptConfigProperty extends ListProperty {
        private static final long serialVersionUID = 1L;

        PromptConfigProperty() {
            super(COMPONENT_TYPE, "promptConfig", MessageCommon.PROMPTS);
        }

        @Override
        public FormControl createControl(Group group, Configurable configurable) {
            // The control is built for the group being configured; the configured object is not
            // passed on.
            return new PromptConfigurationControl(group);
        }
    }
}

/*
 * Related objects are listed in a BaseTable that is made once per createRelatedContent and
 * refilled by populateTable whenever the object changes. getQuery builds the query from the
 * definition's row level security query, or a plain select when there is none. It adds the
 * relation condition from getRelationExpression and sets the order and the tab label as the query
 * name. The back reference from getInverse serves twice: as the equality condition in the query,
 * and as the table's default, so rows created there point at the shown object. Subclasses change
 * the table, query or defaults by overriding createTable, getQuery or setDefaults.
 */
package com.jalvolio.ui.form;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.table.BaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * A tab of a form listing in a table the objects related to the form's object through one of its
 * collection attributes, or, for a tab made for a definition, the objects a subclass selects. The
 * related objects are those whose reference back to the form's object is that object; objects
 * created from the tab's table get that reference set.
 */
public class RelatedTableTab extends RelatedTab {

    private final Attribute _attribute;

    /**
     * When set, this replaces the search by mapping in getInverse.
     */
    private Attribute _backReference;
    /**
     * Defaults to true. When false, both the tab's bar and the table's own data actions are
     * hidden, including on tables that createRelatedContent makes later.
     */
    private boolean _showDataActions = true;

    private final List<OrderBy> _orderBy;

    private BaseTable _table;

    private Persistent _object;

    /**
     * A tab for the objects of a collection attribute of the form's objects.
     */
    public RelatedTableTab(Attribute attribute) {
        this(attribute, (List<OrderBy>) null);
    }

    /**
     * A tab for the objects of a collection attribute, ordered by one of their attributes.
     */
    public RelatedTableTab(Attribute attribute, Attribute orderByAttribute) {
        this(attribute, createOrderBy(orderByAttribute));
    }

    /**
     * A tab for the objects of a collection attribute, in the given order.
     */
    public RelatedTableTab(Attribute attribute, List<OrderBy> orderBy) {
        // The related definition is the attribute's type when that type is a
        // BusinessObjectDefinition, otherwise null; the label is the attribute's form label.
        super(getRelatedDefinition(attribute), attribute.getFormLabel());
        _attribute = attribute;
        _orderBy = orderBy;
    }

    /**
     * A tab for objects of a definition that a subclass selects in populateTable or getQuery.
     */
    public RelatedTableTab(BusinessObjectDefinition<? extends Persistent> bod, Message label) {
        super(bod, label);
        _attribute = null;
        _orderBy = null;
    }

    private static List<OrderBy> createOrderBy(Attribute orderByAttribute) {
        List<OrderBy> orderBy = new ArrayList<OrderBy>();
        orderBy.add(new OrderBy(orderByAttribute, SortDirection.ASCENDING));
        return orderBy;
    }

    private static BusinessObjectDefinition<? extends Persistent> getRelatedDefinition(Attribute attribute) {
        if (attribute.getType() instanceof BusinessObjectDefinition) {
            return (BusinessObjectDefinition<? extends Persistent>) attribute.getType();
        }
        return null;
    }

    /**
     * @return the collection attribute whose objects the tab lists, or null
     */
    public Attribute getAttribute() {
        return _attribute;
    }

    /**
     * @return the table, once the tab's content was made
     */
    public BaseTable getTable() {
        return _table;
    }

    /**
     * @return the object whose related objects are listed
     */
    public Persistent getObject() {
        return _object;
    }

    @Override
    protected Component createRelatedContent(Persistent object) {
        _object = object;
        _table = createTable(object);
        _table.setRelatedTableTab(this);
        // Hiding is repeated for each new table because hideDataActions only reaches the table
        // that exists when it runs.
        if (!_showDataActions) {
            hideDataActions(_table);
        }
        populateTable(_table, object);
        return _table;
    }

    /**
     * Lists the objects related to another object in the table already shown.
     */
    @Override
    public void setObject(Persistent object) {
        // Overrides RelatedTab.setObject without calling it, so the existing table is reused and
        // queried again instead of being rebuilt.
        _object = object;
        if (_table != null) {
            populateTable(_table, object);
        }
    }

    /**
     * Makes the table; the default table of the related definition by default.
     */
    protected BaseTable createTable(Persistent object) {
        return getBusinessObjectDefinition().createDefaultTable();
    }

    /**
     * Fills the table with the objects related to the object (its only query, in place of the
     * table's own) and presets, for the objects created from it, the reference to the object.
     */
    protected void populateTable(BaseTable table, Persistent object) {
        ObjectQuery<? extends Persistent> query = getQuery(object);
        // The related query is installed with setRowLevelSecurity and then run by
        // executeDefaultQuery. Defaults are set after the table is filled.
        table.removeAllQueries();
        table.setRowLevelSecurity(query);
        table.executeDefaultQuery();
        setDefaults(table, object);
    }

    /**
     * @return the query selecting the related objects, limited by the row level security of their
     *         definition and in the tab's order
     */
    protected ObjectQuery<? extends Persistent> getQuery(Persistent object) {
        BusinessObjectDefinition<? extends Persistent> bod = getBusinessObjectDefinition();
        // Starting from the row level security query keeps its restrictions, and the relation is
        // ANDed onto it; with none defined, a plain select is the base.
        ObjectQuery<? extends Persistent> query = bod.getRowLevelSecurity();
        if (query == null) {
            query = bod.select();
        }
        // Tabs made from a definition have no attribute and get no relation condition here, so
        // they list every object the base query allows unless a subclass overrides getQuery.
        if (_attribute != null) {
            Expression relation = getRelationExpression(object);
            if (relation != null) {
                query = query.and(relation);
            }
        }
        if (_orderBy != null) {
            query.setOrderBy(_orderBy);
        }
        query.setName(getLabel());
        return query;
    }

    /**
     * @return the condition selecting the objects related to the object: their reference back to
     *         it, or, without such a reference, their keys among the attribute's values
     */
    private Expression getRelationExpression(Persistent object) {
        Attribute inverse = getInverse();
        if (inverse != null) {
            return inverse.isEqualTo(object);
        }
        // Without a back reference, the object's own collection value is read and the primary keys
        // of its elements are collected; elements that are not Persistent, and a null object, add
        // no keys.
        List<Serializable> keys = new ArrayList<Serializable>();
        Object value = object == null ? null : object.getValue(_attribute);
        if (value instanceof Collection) {
            for (Object related : (Collection<?>) value) {
                if (related instanceof Persistent) {
                    keys.add(((Persistent) related).getPrimaryKey());
                }
            }
        }
        Attribute key = getBusinessObjectDefinition().getKeyAttribute();
        // An object with no related values gives a key-is-null condition rather than a containment
        // test over an empty list.
        if (keys.isEmpty()) {
            return key.isNull();
        }
        return key.isContainedIn(keys);
    }

    /**
     * @return the attribute of the related objects that refers back to the form's object: the
     *         single valued attribute of the related definition mapped like the collection
     *         attribute and typed by the definition declaring it; null if there is none
     */
    protected Attribute getInverse() {
        if (_backReference != null) {
            return _backReference;
        }
        if (_attribute == null || _attribute.getMapping() == null) {
            return null;
        }
        BusinessObjectDefinition<? extends Persistent> related = getBusinessObjectDefinition();
        BusinessObjectDefinition<? extends Persistent> declaredBy = _attribute.getDeclaredBy();
        // Spaces are stripped from both mappings and case is ignored, so for example "PARENT_ID"
        // and "parent_id " match.
        String mapping = _attribute.getMapping().replace(" ", "");
        for (Attribute candidate : related.getAttributes()) {
            // Collections and unmapped attributes cannot be a single reference back to the object,
            // so they are skipped.
            if (candidate.isCollection() || candidate.getMapping() == null) {
                continue;
            }
            // Besides matching the mapping, the candidate's type must name the same class as the
            // definition declaring the collection, so a reference to another class that shares the
            // column is not taken; the first match wins.
            if (candidate.getMapping().replace(" ", "").equalsIgnoreCase(mapping)
                    && declaredBy != null
                    && candidate.getType().getClassName().equals(declaredBy.getClassName())) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * @param show whether the tab and its table offer their data actions (false lists the related
     *        objects only)
     */
    public void setShowDataActions(boolean show) {
        _showDataActions = show;
        // The bar's visibility is stored even before the bar exists. The table's actions are
        // hidden here only if the table already exists; otherwise createRelatedContent hides them.
        setDataActionBarVisible(show);
        if (!show && _table != null) {
            hideDataActions(_table);
        }
    }

    public boolean isShowDataActions() {
        return _showDataActions;
    }

    private static void hideDataActions(BaseTable table) {
        for (DataAction action : table.getDataActions()) {
            action.setVisible(false);
        }
    }

    /**
     * Names the attribute of the related objects that refers back to the form's object (e.g. the
     * parent of the children), instead of the one found from the mapping of the collection.
     */
    public void setBackReference(Attribute backReference) {
        _backReference = backReference;
    }

    public Attribute getBackReference() {
        return _backReference;
    }

    /**
     * Presets, for the objects created from the table, their reference to the object.
     */
    protected void setDefaults(BaseTable table, Persistent object) {
        Attribute inverse = getInverse();
        // Without an inverse there is nothing to preset, so rows created from the table get no
        // reference to the object.
        if (inverse != null) {
            table.setDefault(inverse, object);
        }
    }
}

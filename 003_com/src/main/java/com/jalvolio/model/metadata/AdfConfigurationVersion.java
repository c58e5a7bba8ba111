/*
 * Persistent record of one saved configuration version, holding a key, comments, creator, creation
 * date and group id. It can be restored through BackupManager and exported as an XML tree of
 * configured properties. export walks every non-system group and role, and export(Group) gathers
 * that group's values from two sources: plain rows read by SQL and data-bearing objects read by
 * object query. Both are filed under keys built from action, component type and ref. A null key
 * reads the live adf_configured_property table and AdfConfiguredProperty objects, while a saved
 * version reads the backup table and AdfConfiguredPropertyBackup objects filtered by its key.
 * export(String, ...) then turns one key's rows and objects into a single element.
 */
package com.jalvolio.model.metadata;

import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.component.ImplementationProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.BackupManager;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdfConfigurationVersion extends Persistent
{
    /**
     * Metadata for this type, looked up by class name. It is declared first because the attribute
     * constants below read it during class initialization, which runs in textual order.
     */
    public static final BusinessObjectDefinition<AdfConfigurationVersion> DEFINITION = (BusinessObjectDefinition<AdfConfigurationVersion>)MetadataManager.getInstance().getType("com.jalvolio.model.metadata.AdfConfigurationVersion");
    private static final com.jalvolio.model.metadata.attributes.AdfConfigurationVersionAttributes ATTRIBUTES = new com.jalvolio.model.metadata.attributes.AdfConfigurationVersionAttributes();

    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute COMMENTS = DEFINITION.getAttribute("comments");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute GROUP_ID = DEFINITION.getAttribute("groupId");

    /**
     * Not public, so outside code gets instances from queries such as select() and findByKey.
     */
    protected AdfConfigurationVersion()
    //---------------------------------
    {
        super();
    }

    public Long getId()
    //-----------------
    {
        return _id;
    }

    public void setId(Long id)
    //------------------------
    {
        _id = id;
    }

    public String getComments()
    //------------------------
    {
        return (String)getValue(COMMENTS, false);
    }

    public void setComments(String comments)
    //--------------------------------------
    {
        setValue(COMMENTS, comments, false);
    }

    public com.jalvolio.model.ApplicationUser getCreatedBy()
    //-------------------------------------------------------
    {
        return (com.jalvolio.model.ApplicationUser)getValue(CREATED_BY, false);
    }

    public void setCreatedBy(com.jalvolio.model.ApplicationUser createdBy)
    //----------------------------------------------------------------
    {
        setValue(CREATED_BY, createdBy, false);
    }

    public java.util.Date getCreationDate()
    //-------------------------------------
    {
        return (java.util.Date)getValue(CREATION_DATE, false);
    }

    public void setCreationDate(java.util.Date creationDate)
    //------------------------------------------------------
    {
        setValue(CREATION_DATE, creationDate, false);
    }

    public Long getGroupId()
    //----------------------
    {
        return (Long)getValue(GROUP_ID, false);
    }

    public void setGroupId(Long groupId)
    //----------------------------------
    {
        setValue(GROUP_ID, groupId, false);
    }

    public static com.jalvolio.model.attributes.ApplicationUserAttributes createdBy()
    //------------------------------------------------------------------------------------
    {
        return com.jalvolio.model.metadata.AdfConfigurationVersion.ATTRIBUTES.createdBy();
    }

    public static ObjectQuery<AdfConfigurationVersion> select()
    //---------------------------------------------------------
    {
        return new ObjectQuery<AdfConfigurationVersion>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute)
    //------------------------------------------------------
    {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Finds one version by key with the show-logical-deletes flag set. No match raises
     * NoSuchObjectException, for example with "[7]"; more than one match raises a plain
     * RuntimeException.
     */
    public static AdfConfigurationVersion findByKey(Long id) throws NoSuchObjectException
    //----------------------------------------------------------------------------------
    {
        ObjectQuery<AdfConfigurationVersion> request = new ObjectQuery<AdfConfigurationVersion>(DEFINITION);
        Expression expression = ID.isEqualTo(id);

        request.setShowLogicalDeletes(true);

        List objects = request.where(expression).execute();

        //-----------------------------
        // Check for errors
        //-----------------------------
        if (objects.size() == 0)
        {
            throw new NoSuchObjectException(AdfConfigurationVersion.class,
                    "[" + id + "]");
        }
        else if (objects.size() > 1)
        {
            throw new RuntimeException("More than one "
                + "com.jalvolio.model.metadata.AdfConfigurationVersion"
                + " found with key ["
                + id
                + "]" + "!");
        }
        else
        {
            return (AdfConfigurationVersion)objects.get(0);
        }
    }

    public boolean equals(Object o)
    //-----------------------------

    {
        return super.equals(o);
    }

    public int hashCode()
    //-------------------

    {
        return super.hashCode();
    }

    /**
     * The key is held in its own field, outside the attribute store. When it is null, export reads
     * the live configuration instead of a backup.
     */
    private Long _id;

    /**
     * Delegates the whole restore to BackupManager, and its PersistenceException passes straight
     * through to the caller.
     */
    public void restore()
    //-------------------
    throws PersistenceException
    //--------------------------
    {
        BackupManager.getInstance().restore(this);
    }

    /**
     * Gives text such as "Configuration Version 7 created <date> by <user>", adding " (comments)"
     * only when comments are non-null. The creator is appended through its toString.
     */
    public String toDisplay()
    //-----------------------
    {
        StringBuffer sb = new StringBuffer();
        sb.append("Configuration Version ");
        sb.append(this.getId());
        sb.append(" created ");
        sb.append(DateUtil.formatDate(this.getCreationDate(), true, false, true));
        sb.append(" by ");
        sb.append(this.getCreatedBy());
        if (this.getComments() != null)
        {
            sb.append(" (");
            sb.append(this.getComments());
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * Returns each distinct group_id that the backup table holds for this version, in the order
     * the query returns them. The list is empty when there are none.
     */
    public java.util.List<Long> getReferencedGroupIds()
    //--------------------------------------------------
    {
        java.util.List<Long> referencedGroupIds = new ArrayList<Long>();

        ResultSet temp = JDBCUtil.executeQuery("select distinct group_id from adf_configured_property_bak where configuration_version_id = " + this.getId());

        int numRows = temp.getRowCount();
        for(int i = 0; i < numRows; ++i)
        {
            referencedGroupIds.add(temp.getRow(i).getLong(0));
        }

        return referencedGroupIds;
    }

    /**
     * Returns a "groups" element with one child per exported group, in the order GroupManager
     * yields them.
     */
    public Element export()
    //-------------------------
    {
        //-------------------------------------
        // When exporting custom properties
        // for configuration archive:
        //     update/insert
        //     group
        //     value
        //-------------------------------------

        Element root = new Element("groups");

        // Visits every group and role that GroupManager returns; SystemGroup instances are passed
        // over.
        for (Group group : GroupManager.getInstance().getGroupsAndRoles()) //All Groups
        {
            if (group instanceof SystemGroup) //system roles shouldnt be exported
            {
                continue;
            }
            try
            {
                // An RMException from any one group aborts the whole export as the unchecked
                // RMRuntimeException, so no partial tree is returned.
                root.addChild(export(group));
            }
            catch (RMException e)
            {
                throw new RMRuntimeException(e);
            }
        }

        return root;
    }

    /**
     * Builds a "group" element with ref and name, then one child per component type that has
     * values. Plain values come from rows whose data column is null, and entity values come from
     * objects whose DATA is set. Both are filed under the same key, so they merge into one entry
     * per ref.
     */
    private Element export(Group group) throws RMException
    //-----------------------------------------------------
    {
        Element e = new Element("group");
        e.setAttribute("ref", group.getRef());
        e.setAttribute("name", group.getName());

        Map<String, List<Row>> rowsByKey = new HashMap<String, List<Row>>();

        StringBuffer sql = new StringBuffer();
        // The column order fixes the indexes read below: 0 action, 1 component_type, 2
        // current_value, 3 group_id, 4 prop_name, 5 ref.
        sql.append("select action, component_type, current_value, group_id, prop_name, ref from ");
        // A null key selects the live table; otherwise the backup table is restricted to this
        // version.
        if (this.getId() == null)
        {
            sql.append("adf_configured_property where ");
        }
        else
        {
            sql.append("adf_configured_property_bak where configuration_version_id = " + this.getId() + " and ");
        }
        sql.append("group_id = ");
        sql.append(group.getId());
        sql.append(" and adf_configured_property_data is null"); //entity objects are export separate

        ResultSet rs = JDBCUtil.executeQuery(sql.toString());

        int numProps = rs.getRowCount();

        // Refs seen for each action kind, kept without duplicates. A ref can be in both lists when
        // it has both insert and update entries.
        List<String> insertRefs = new ArrayList<String>();
        List<String> updateRefs = new ArrayList<String>();
        for (int i = 0; i < numProps; i++) //Populate all values for this group
        {
            Row row = rs.getRow(i);

            String componentType = row.getString(1);
            String ref = row.getString(5);

            // The key joins action kind, type and ref, for example "U:page:home", because the same
            // ref may appear under several component types and actions.
            String key = (row.getString(0).equals("I") ? "I:" : "U:") + componentType + ":" + ref;
            List<Row> rows = rowsByKey.get(key);
            if (rows == null)
            {
                rows = new ArrayList<Row>();
                rowsByKey.put(key, rows);
            }
            rows.add(row);

            String action = row.getString(0);
            // Any action other than "I" counts as an update, both here and in the key.
            if (action.equals("I"))
            {
                if (!insertRefs.contains(ref))
                {
                    insertRefs.add(ref);
                }
            }
            else
            {
                if (!updateRefs.contains(ref))
                {
                    updateRefs.add(ref);
                }
            }
        }

        // Entity-valued properties, filed under the same keys as the rows so that export(String,
        // ...) receives both sources for one ref.
        Map<String, List> objectsByKey = new HashMap<String, List>();
        if (this.getId() == null)
        {
            // The live case matches objects by their group's id and a non-null DATA.
            com.jalvolio.or.ObjectQuery<AdfConfiguredProperty> query =
                AdfConfiguredProperty.select().where(
                    AdfConfiguredProperty.group().id().isEqualTo(group.getId()).and(
                        AdfConfiguredProperty.DATA.isNotNull()));

            for (AdfConfiguredProperty configured : query.execute()) //Populate all objects for this group
            {
                String componentType = configured.getComponentType();
                String ref = configured.getRef();

                // Uses the same key scheme as the rows. For example, action "I", type "menu" and
                // ref "main" give "I:menu:main".
                String key = (configured.getAction().equals("I") ? "I:" : "U:") + componentType + ":" + ref;
                List objects = objectsByKey.get(key);
                if (objects == null)
                {
                    objects = new ArrayList();
                    objectsByKey.put(key, objects);
                }
                objects.add(configured);

                String action = configured.getAction();
                if (action.equals("I"))
                {
                    if (!insertRefs.contains(ref))
                    {
                        insertRefs.add(ref);
                    }
                }
                else
                {
                    if (!updateRefs.contains(ref))
                    {
                        updateRefs.add(ref);
                    }
                }
            }
        }
        else
        {
            // For a saved version the objects come from the backup entity, matched on version key,
            // group id and non-null DATA.
            com.jalvolio.or.ObjectQuery<AdfConfiguredPropertyBackup> query =
                AdfConfiguredPropertyBackup.select().where(
                    AdfConfiguredPropertyBackup.version().id().isEqualTo(this.getId()).and(
                        AdfConfiguredPropertyBackup.GROUP_ID.isEqualTo(group.getId()).and(
                            AdfConfiguredPropertyBackup.DATA.isNotNull())));

            for (AdfConfiguredPropertyBackup backup : query.execute()) //Populate all objects for this group
            {
                String componentType = backup.getComponentType();
                String ref = backup.getRef();

                String key = (backup.getAction().equals("I") ? "I:" : "U:") + componentType + ":" + ref;
                List objects = objectsByKey.get(key);
                if (objects == null)
                {
                    objects = new ArrayList();
                    objectsByKey.put(key, objects);
                }
                objects.add(backup);

                String action = backup.getAction();
                if (action.equals("I"))
                {
                    if (!insertRefs.contains(ref))
                    {
                        insertRefs.add(ref);
                    }
                }
                else
                {
                    if (!updateRefs.contains(ref))
                    {
                        updateRefs.add(ref);
                    }
                }
            }
        }

        // Sorting makes the entry order depend only on the refs. For example, refs gathered as "b"
        // then "a" are written as a, b, whatever order the queries returned.
        java.util.Collections.sort(insertRefs);
        java.util.Collections.sort(updateRefs);

        // Output follows the order of ConfigurableProperty.getComponentTypes(). A key whose type
        // is not in that list is gathered but never written.
        for (String componentType : ConfigurableProperty.getComponentTypes()) //Organize by component type
        {
            // The element is named with the plural form of the type from StringUtil.getPlural.
            Element componentTypeNode = new Element(com.jalvolio.util.StringUtil.getPlural(componentType));

            Element updates = new Element("updates"); //make updates first
            for (String ref : updateRefs)
            {
                // Each ref is tried under every component type; combinations with neither rows nor
                // objects are skipped.
                String key = "U:" + componentType + ":" + ref;

                List<Row> rows = rowsByKey.get(key);
                List objects = objectsByKey.get(key);

                if (rows == null && objects == null)
                {
                    continue;
                }

                updates.addChild(export(ref, componentType, rows, objects));
            }
            // Empty updates, inserts and type elements are left out. A group with no properties
            // therefore comes back with only its ref and name attributes.
            if (updates.getChildCount() > 0)
            {
                componentTypeNode.addChild(updates);
            }

            Element inserts = new Element("inserts"); //make inserts second
            for (String ref : insertRefs)
            {
                String key = "I:" + componentType + ":" + ref;

                List<Row> rows = rowsByKey.get(key);
                List objects = objectsByKey.get(key);

                if (rows == null && objects == null)
                {
                    continue;
                }

                inserts.addChild(export(ref, componentType, rows, objects));
            }
            if (inserts.getChildCount() > 0)
            {
                componentTypeNode.addChild(inserts);
            }

            if (componentTypeNode.getChildCount() > 0)
            {
                e.addChild(componentTypeNode);
            }
        }

        return e;
    }

    /**
     * Renders one key as an element named "update", used for insert entries too, carrying ref and
     * componentType. Each non-null value becomes an attribute or a child named after its property,
     * and rows are written before objects.
     */
    private Element export(String ref, String componentType, List<Row> rows, List objects) throws RMException
    //-----------------------------------------------------
    {
        Element e = new Element("update");

        e.setAttribute("ref", ref);
        e.setAttribute("componentType", componentType);

        if (rows != null)
        {
            for (Row row : rows)
            {
                String stringValue = row.getString(2);
                String propName = row.getString(4);
                // The property definition is looked up by component type and the stored name. Its
                // getName supplies the attribute or child name.
                ConfigurableProperty property = ConfigurableProperty.getProperty(componentType, propName);
                if (stringValue != null)
                {
                    // Values of an ImplementationProperty go in as a child element holding the raw
                    // text, without parsing.
                    if (property instanceof ImplementationProperty)
                    {
                        Element child = e.addChild(property.getName());
                        child.setUnparsedText(stringValue);
                    }
                    else if (stringValue.startsWith("<") && stringValue.endsWith(">"))
                    {
                        // A value that starts with "<" and ends with ">" is tried as XML. The
                        // parsed root is renamed to the property name and attached. If parsing
                        // throws anything, the value is written as a plain attribute instead.
                        try
                        {
                            XMLDocument doc = new XMLDocument(stringValue);
                            Element child = doc.getRoot();
                            child.setName(property.getName());
                            e.addChild(child);
                        }
                        catch (Throwable t)
                        {
                            e.setAttribute(property.getName(), stringValue);
                        }
                    }
                    else
                    {
                        // Any other value becomes an attribute named after the property.
                        e.setAttribute(property.getName(), stringValue);
                    }
                }
            }
        }

        if (objects != null)
        {
            // The list holds live or backup property entities, depending on which query filled it.
            // Both kinds supply a value and a name the same way.
            for (Object o : objects)
            {
                String stringValue = null;
                String propName = null;
                if (o instanceof AdfConfiguredProperty)
                {
                    stringValue = ((AdfConfiguredProperty)o).getValue();
                    propName = ((AdfConfiguredProperty)o).getName();
                }
                else
                {
                    stringValue = ((AdfConfiguredPropertyBackup)o).getValue();
                    propName = ((AdfConfiguredPropertyBackup)o).getName();
                }
                ConfigurableProperty property = ConfigurableProperty.getProperty(componentType, propName);
                if (stringValue != null)
                {
                    if (property instanceof ImplementationProperty)
                    {
                        Element child = e.addChild(property.getName());
                        child.setUnparsedText(stringValue);
                    }
                    else if (stringValue.startsWith("<") && stringValue.endsWith(">"))
                    {
                        // Unlike the row branch, this parse has no fallback, so any exception it
                        // raises leaves the method.
                        XMLDocument doc = new XMLDocument(stringValue);
                        Element child = doc.getRoot();
                        child.setName(property.getName());
                        e.addChild(child);
                    }
                    else
                    {
                        e.setAttribute(property.getName(), stringValue);
                    }
                }
            }
        }

        return e;
    }
}

/*
 * Compares two XML configuration documents group by group and shows their differences as a tree.
 * The source is typically a parsed export file; the target is the system's current export. The
 * root, group, component-type and component nodes each build the next level in createChildren,
 * passing down the form's filter choices. The static helpers getInserts and getUpdates match each
 * group's entries by their "ref" attribute and compare every ConfigurableProperty's string value,
 * producing ComponentDifferences that hold sorted Difference entries. Clicking a node opens a
 * ComponentDifferencesDialog whose tables write source values into a Group and commit. The form
 * then re-exports the target and rebuilds the tree.
 */
package com.jalvolio.config.importexport;

import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.component.ConfigurableFactory;
import com.jalvolio.config.component.ImplementationProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.RefreshAction;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.ButtonGroupControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.HeadingLabel;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableRowInterval;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

import echopointng.tree.TreePath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;

/**
 * A dialog that is used to show the differences between the current 
 * configuration in the system and an export file, as a tree structure that
 * allows the user to systematically resolve the differences.
 * 
 */
public class ConfigurationDiffDialog extends BaseDialog
{
  /**
   * Used only to log a failed value conversion in ComponentDifferencesTable.doSynchronize.
   */
  private static final Logger s_log =
    Logger.getLogger(ConfigurationDiffDialog.class.getName());

  /**
   * This is the public constructor that can be called by clients to show the
   * differences between the current system and the export file.
   * 
   * @param source the source XMLDocument which is typically a parsed export 
   * file
   * @param target the target XMLDocument which is typically the current
   * configuration in the system
   * @param updatable whether to allow the groups in the system to be updated
   * with the values from the source
   */
  public ConfigurationDiffDialog(
    XMLDocument source, XMLDocument target, boolean updatable)
  {
    super(MessageAdministration.CONFIGURATION_DIFF, 800, 500, false,
      Buttons.CLOSE);

    setMaximized(true);
    // The form builds its tree in its own constructor, so the differences are already computed
    // before the dialog is shown.
    setContent(new ConfigurationDiffForm(source, target, updatable));
  }

  /**
   * This returns the list of ComponentDifferences objects for the given
   * parameters.  Note that a separate object is returned for each individual
   * component, and not for the componentType in general.
   * 
   * @param sourceGroupNode the group node from the source (e.g., from the 
   * export file)
   * @param targetGroupNode the group node from the target (e.g., from the 
   * current configuration in the system)
   * @param componentType the type of component to get the differences for
   * (e.g., "page")
   * @param newSource whether to show components that exist in the source but 
   * not in the target as differences (i.e., whether to show insert
   * differences)
   * @param newTarget whether to show components that exist in the target but 
   * not in the source as differences (i.e., whether to show insert
   * differences)
   * @param modifications whether to show components that exist in both the 
   * source and the target but contain property value differences (i.e.,
   * whether to show update differences)
   * @return a List of ComponentDifferences objects
   */
  private static List<ComponentDifferences> getComponentDifferences(
    Element sourceGroupNode, Element targetGroupNode, String componentType,
    boolean newSource, boolean newTarget, boolean modifications)
  {
    // Update entries are added first and insert entries after them; each block is in ascending ref
    // order, so a component listed under both "updates" and "inserts" appears twice.
    List<ComponentDifferences> componentDifferences =
      new ArrayList<ComponentDifferences>();

    if (modifications)
    {
      componentDifferences.addAll(
        getUpdates(sourceGroupNode, targetGroupNode, componentType));
    }

    if (newSource || newTarget)
    {
      // getInserts already drops one-sided inserts for unchecked sides. This filter keeps inserts
      // that exist on a checked side only, and inserts found in both documents with differing
      // values.
      for (ComponentDifferences compDiff : getInserts(
        sourceGroupNode, targetGroupNode, componentType, newSource, newTarget))
      {
        // Example with newSource true and newTarget false: a target-only insert was already
        // skipped by getInserts, a source-only insert passes the first clause, and an insert
        // present in both documents reaches this loop only when some value differs, passing the
        // third clause.
        if ((newSource && (compDiff.existsInSource() &&
          !compDiff.existsInTarget())) ||
          (newTarget && (!compDiff.existsInSource() &&
          compDiff.existsInTarget())) ||
          (compDiff.existsInSource() && compDiff.existsInTarget()))
        {
          componentDifferences.add(compDiff);
        }
      }
    }

    return componentDifferences;
  }

  /**
   * This returns the differences between the inserted components of a given
   * type (those listed under <inserts>) in the source and the target.
   * 
   * @param sourceGroupNode the group node from the source (e.g., from the 
   * export file)
   * @param targetGroupNode the group node from the target (e.g., from the 
   * current configuration in the system)
   * @param componentType the type of component to get the inserts for
   * (e.g., "page")
   * @param newSource whether to show components that exist in the source but 
   * not in the target as differences
   * @param newTarget whether to show components that exist in the target but 
   * not in the source as differences
   * @return a List of ComponentDifferences objects
   */
  private static List<ComponentDifferences> getInserts(
    Element sourceGroupNode, Element targetGroupNode, String componentType,
    boolean newSource, boolean newTarget)
  {
    List<ComponentDifferences> componentDifferences =
      new ArrayList<ComponentDifferences>();

    // Keyed by the ref attribute; if one document lists the same ref twice, the later element
    // overwrites the earlier one.
    Map<String, Element> sourceInsertsByRef = new HashMap<String, Element>();
    Map<String, Element> targetInsertsByRef = new HashMap<String, Element>();

    // Union of refs from both sides without duplicates, so a component inserted on both sides is
    // compared once.
    List<String> allRefs = new ArrayList<String>();

    // The component list lives under a child named by the pluralized type, with inserted entries
    // in its "inserts" child; a group lacking either contributes no refs.
    if (sourceGroupNode.hasChild(StringUtil.getPlural(componentType)))
    {
      Element componentsNode =
        sourceGroupNode.getChild(StringUtil.getPlural(componentType));
      if (componentsNode.hasChild("inserts"))
      {
        for (Element insert : componentsNode.getChild("inserts").getChildren())
        {
          // Every insert child must carry a ref attribute, because it is read without a
          // hasAttribute check.
          String ref = insert.getAttribute("ref").getValue();
          sourceInsertsByRef.put(ref, insert);

          if (!allRefs.contains(ref))
          {
            allRefs.add(ref);
          }
        }
      }
    }

    if (targetGroupNode.hasChild(StringUtil.getPlural(componentType)))
    {
      Element componentsNode =
        targetGroupNode.getChild(StringUtil.getPlural(componentType));
      if (componentsNode.hasChild("inserts"))
      {
        for (Element insert : componentsNode.getChild("inserts").getChildren())
        {
          String ref = insert.getAttribute("ref").getValue();
          targetInsertsByRef.put(ref, insert);

          if (!allRefs.contains(ref))
          {
            allRefs.add(ref);
          }
        }
      }
    }

    // Natural String order, so component nodes appear sorted by ref and case-sensitively.
    Collections.sort(allRefs);

    for (String ref : allRefs)
    {
      Element sourceInsert = sourceInsertsByRef.get(ref);
      Element targetInsert = targetInsertsByRef.get(ref);  
      // Drops one-sided inserts for sides the user did not tick; inserts on both sides always
      // continue to the property comparison.
      if ((!newSource && (sourceInsert != null) && (targetInsert == null)) ||
        (!newTarget && (sourceInsert ==  null) && (targetInsert != null)))
      {
        continue;
      }

      // Created lazily at the first reported property, so an insert present on both sides with all
      // values equal yields no entry at all.
      ComponentDifferences cd = null;

      // For a one-sided insert the skip test below never applies, so every property of the type
      // becomes a Difference, with null on the absent side, including properties the present
      // element does not set either.
      for (ConfigurableProperty property :
        ConfigurableProperty.getProperties(componentType))
      {
        String sourceValue = getStringValue(sourceInsert, property);
        String targetValue = getStringValue(targetInsert, property);

        //If there are both inserts with the same property value, then skip it
        if ((sourceInsert != null) && (targetInsert != null) &&
          ObjectUtil.equals(sourceValue, targetValue))
        {
          continue;
        }

        //Set existsInSource and existsInTarget to be false if the insert is
        //not present in that group
        if (cd == null)
        {
          // These flags drive the tree label, which table rows are selectable and whether a
          // synchronize button is offered.
          boolean existsInSource = (sourceInsert != null);
          boolean existsInTarget = (targetInsert != null);
          cd = new ComponentDifferences(
            componentType, ref, true, existsInSource, existsInTarget);
          componentDifferences.add(cd);
        }

        cd.addDifference(new Difference(property, sourceValue, targetValue));
      }
    }

    //Sort each list of differences for its corresponding componentDifferences
    for (ComponentDifferences cd : componentDifferences)
    {
      // Orders each component's rows by property, using Difference.compareTo.
      cd.sort();
    }

    return componentDifferences;
  }

  /**
   * This returns all updated components for a given type (those listed under
   * <updates>) where a property value differs between the source and the
   * target.
   * 
   * @param sourceGroupNode the group node from the source (e.g., from the 
   * export file)
   * @param targetGroupNode the group node from the target (e.g., from the 
   * current configuration in the system)
   * @param componentType the type of component to get the updates for
   * (e.g., "page")
   * @return a List of ComponentDifferences objects
   */
  private static List<ComponentDifferences> getUpdates(
    Element sourceGroupNode, Element targetGroupNode, String componentType)
  {
    List<ComponentDifferences> componentDifferences =
      new ArrayList<ComponentDifferences>();

    // Same matching as getInserts, but over the "updates" children and without any one-sided
    // filtering.
    Map<String, Element> sourceUpdatesByRef = new HashMap<String, Element>();
    Map<String, Element> targetUpdatesByRef = new HashMap<String, Element>();

    List<String> allRefs = new ArrayList<String>();

    if (sourceGroupNode.hasChild(StringUtil.getPlural(componentType)))
    {
      Element componentsNode =
        sourceGroupNode.getChild(StringUtil.getPlural(componentType));
      if (componentsNode.hasChild("updates"))
      {
        for (Element update : componentsNode.getChild("updates").getChildren())
        {
          String ref = update.getAttribute("ref").getValue();
          sourceUpdatesByRef.put(ref, update);

          if (!allRefs.contains(ref))
          {
            allRefs.add(ref);
          }
        }
      }
    }

    if (targetGroupNode.hasChild(StringUtil.getPlural(componentType)))
    {
      Element componentsNode =
        targetGroupNode.getChild(StringUtil.getPlural(componentType));
      if (componentsNode.hasChild("updates"))
      {
        for (Element update : componentsNode.getChild("updates").getChildren())
        {
          String ref = update.getAttribute("ref").getValue();
          targetUpdatesByRef.put(ref, update);

          if (!allRefs.contains(ref))
          {
            allRefs.add(ref);
          }
        }
      }
    }

    Collections.sort(allRefs);

    for (String ref : allRefs)
    {
      Element sourceUpdate = sourceUpdatesByRef.get(ref);
      Element targetUpdate = targetUpdatesByRef.get(ref);

      // Update entries use the three-argument constructor, which marks the component as existing
      // on both sides even when only one document lists the ref.
      ComponentDifferences cd = null;

      for (ConfigurableProperty property :
        ConfigurableProperty.getProperties(componentType))
      {
        String sourceValue = getStringValue(sourceUpdate, property);
        String targetValue = getStringValue(targetUpdate, property);
  
        // A property missing on one side compares as null against a value, so a ref listed on only
        // one side reports every property that side sets.
        if (!ObjectUtil.equals(sourceValue, targetValue))
        {
          if (cd == null)
          {
            cd = new ComponentDifferences(componentType, ref, false);
            componentDifferences.add(cd);
          }

          cd.addDifference(new Difference(property, sourceValue, targetValue));
        }
      }
    }

    for (ComponentDifferences cd : componentDifferences)
    {
      cd.sort();
    }

    return componentDifferences;
  }

  /**
   * A helper method to get the String value of a property for a given 
   * component.
   * 
   * @param e the Element that represents the component (e.g., <page>)
   * @param property the ConfigurableProperty
   * @return the String value or null if no such attribute/child exists
   */
  private static String getStringValue(Element e,
    ConfigurableProperty property)
  {
    // Returns null for a null element, which is how an absent side shows up as a null value in a
    // Difference.
    String stringValue = null;
    if (e != null)
    {
      String propName = property.getName();
      // An attribute takes precedence over a child element of the same name.
      if (e.hasAttribute(propName))
      {
        stringValue = e.getAttribute(propName).getValue();
      }
      else if (e.hasChild(propName))
      {
        // Implementation properties compare by the child's text; any other child is compared as
        // its serialized XML, so nested structure is compared as one string.
        if (property instanceof ImplementationProperty)
        {
          stringValue = e.getChild(propName).getText();
        }
        else
        {
          stringValue = e.getChild(propName).toXML(0);
        }
      }
    }

    return stringValue;
  }

  private static final class ConfigurationDiffForm extends PlainForm
  {
    /**
     * Fixed for the life of the form; only the target is replaced on refresh.
     */
    private XMLDocument _source;
    /**
     * Replaced with a fresh GroupManager export on every doRefresh(true), so later comparisons see
     * values just written.
     */
    private XMLDocument _target;
    private boolean _updatable;
    private ButtonGroupControl _componentTypes;
    private ButtonGroupControl _components;
    private Column _treeContainer;
    /**
     * The tree currently shown; the Synchronize all action reads its group nodes.
     */
    private ConfigurationDiffTree _tree;

    private ConfigurationDiffForm(
      XMLDocument source, XMLDocument target, boolean updatable)
    {
      _source = source;
      _target = target;
      _updatable = updatable;

      setActionBarVisible(true);

      addStandardDataAction(new ActionButton(new RefreshAction(this)));

      BaseButton syncAll = new BaseButton(MessageAdministration.SYNCHRONIZE_ALL);
      syncAll.setIconName("refresh");
      syncAll.addActionListener(new BaseActionListener() {
        public void actionPerformed(ActionEvent e) {
          doSynchronizeAll();
        }
      });
      
      addStandardDataAction(syncAll);

      addGroup(MessageAdministration.CONFIGURATION_DIFF, 1);

      // Multi-select of component types whose value is a List of the chosen type names.
      _componentTypes = new ButtonGroupControl(
        MessageAdministration.COMPONENT_TYPES_TO_COMPARE, true, List.class);
      List<String> componentTypes = new ArrayList<String>();
      for (String componentType : ConfigurableProperty.getComponentTypes())
      {
        _componentTypes.addChoice(componentType, StringUtil.getPlural(
          StringUtil.createLabel(new Message(componentType))));

        //Don't show these by default.
        if (!componentType.equals("report") && !componentType.equals("filter"))
        {
          componentTypes.add(componentType);
        }
      }
      // Initial selection: every type except report and filter.
      _componentTypes.setValue(componentTypes);
      _componentTypes.setVerticalOrientation(4);
      addControl(_componentTypes);

      // Chooses which kinds of differences appear; the three choices map to newSource, newTarget
      // and modifications in doRefresh.
      _components = new ButtonGroupControl(
        MessageAdministration.COMPONENT_TYPES_TO_SHOW, true, List.class);
      _components.addChoice(MessageAdministration.
        NEW_COMPONENTS_FOUND_IN_THE_FILE_THAT_ARENT_PRESENT_HERE);
      _components.addChoice(MessageAdministration.
        NEW_COMPONENTS_ADDED_HERE_THAT_ARENT_FOUND_IN_THE_FILE);
      _components.addChoice(
        MessageAdministration.MODIFICATIONS_TO_BASE_COMPONENTS);
      // Only modifications are ticked initially, so inserts stay hidden until the user ticks one
      // of the first two choices.
      List<Message> components = new ArrayList<Message>();
      components.add(MessageAdministration.MODIFICATIONS_TO_BASE_COMPONENTS);
      _components.setValue(components);
      _components.setVerticalOrientation(1);
      addControl(_components);

      // Edit mode makes the checkboxes changeable; their values are read only on the next refresh.
      _componentTypes.setMode(FormMode.EDIT);
      _components.setMode(FormMode.EDIT);

      validate();

      // Holds the tree as its only child so doRefresh can read back the old tree's expanded paths
      // and then replace it.
      _treeContainer = new Column();
      add(_treeContainer);

      // The first build uses the target passed by the caller instead of a new export.
      doRefresh(false);
    }

    /**
     * Confirms, then synchronizes each group node without refreshing and refreshes once at the end
     * instead of once per group.
     */
    private void doSynchronizeAll()
    {
      MessageDialog dialog = new MessageDialog(
        MessageAdministration.SYNCHRONIZE_ALL,
        MessageAdministration.SYNCHRONIZE_ALL_QUESTION, Buttons.OK_CANCEL);
      dialog.addListener(new DialogListener() {
        public void dialogClosed(BaseDialog d) {
          if (!d.isCanceled())
          {
            // Covers only groups shown in the tree; the root keeps just group nodes that are not
            // leaves.
            for (ConfigurationDiffGroupNode groupNode :
              _tree.getGroupNodes())
            {
              groupNode.doSynchronizeAll(false);
            }
            doRefresh();
          }
        }
      });
      dialog.setVisible(true);
    }

    public void doRefresh()
    {
      doRefresh(true);
    }

    /**
     * Steps: optionally re-export the target, remember the expanded paths, rebuild the tree from
     * the current checkbox values, re-expand what matches, then show the tree.
     */
    private void doRefresh(boolean updateTarget)
    {
      if (updateTarget)
      {
        _target = new XMLDocument(GroupManager.getInstance().export());
      }

      List<TreePath> expandedPaths = null;
      // On the first build the container is empty, so there is nothing to restore.
      if (_treeContainer.getComponentCount() > 0)
      {
        ConfigurationDiffTree tree =
          (ConfigurationDiffTree)_treeContainer.getComponent(0);
        expandedPaths = tree.getExpandedPaths();
      }

      _treeContainer.removeAll();

      List<String> componentTypes = (List<String>)_componentTypes.getValue();
      // The selected choices are the MessageAdministration constants added in the constructor, so
      // the contains tests below compare against those same constants.
      List<String> components = (List<String>)_components.getValue();

      boolean newSource = components.contains(MessageAdministration.
        NEW_COMPONENTS_FOUND_IN_THE_FILE_THAT_ARENT_PRESENT_HERE);
      boolean newTarget = components.contains(MessageAdministration.
        NEW_COMPONENTS_ADDED_HERE_THAT_ARENT_FOUND_IN_THE_FILE);
      boolean modifications = components.contains(
        MessageAdministration.MODIFICATIONS_TO_BASE_COMPONENTS);
      
      _tree = new ConfigurationDiffTree(
        this, _source, _target, _updatable, componentTypes,
        newSource, newTarget, modifications);

      // New node objects are created on each refresh, so each old path is replayed by matching the
      // string form of each node level by level.
      if (expandedPaths != null)
      {
        for (TreePath path : expandedPaths)
        {
          AbstractTreeNode parent = null;
          // The first path element is the old root and maps to the new root; each later element
          // must match a child of the current node.
          for (Object element : path.getPath())
          {
            if (parent != null)
            {
              AbstractTreeNode child = null;
              for (AbstractTreeNode aChild : parent.getChildren())
              {
                if (aChild.toString().equals(element.toString()))
                {
                  child = aChild;
                  break;
                }
              }

              if (child != null)
              {
                parent = child;
              }
              else
              {
                // The walk stops at the deepest node that still matches. Example: a path ending at
                // a component labelled "x (3 differences)" no longer matches once one value is
                // synchronized and the label becomes "x (2 differences)", so its type node is
                // expanded instead.
                break;
              }
            }
            else
            {
              parent = _tree.getRoot();
            }
          }

          // The root itself is never expanded through setExpanded.
          if ((parent != null) && (parent != _tree.getRoot()))
          {
            parent.setExpanded();
          }
        }
      }

      ColumnLayoutData cld = new ColumnLayoutData();
      cld.setInsets(new Insets(10, 20, 0, 0));
      _tree.setLayoutData(cld);
      _treeContainer.add(_tree);
    }
  }

  /**
   * A BaseTree whose root is a ConfigurationDiffTreeRoot; the root's constructor receives this
   * tree so its nodes belong to it.
   */
  private static final class ConfigurationDiffTree extends BaseTree
  {
    private ConfigurationDiffTree(
      ConfigurationDiffForm form, XMLDocument source, XMLDocument target,
      boolean updatable, List<String> componentTypes, boolean newSource,
      boolean newTarget, boolean modifications)
    {
      setRoot(new ConfigurationDiffTreeRoot(
        form, this, source, target, updatable, componentTypes,
        newSource, newTarget, modifications));
    }

    /**
     * The cast is valid because the root's createChildren returns only group nodes.
     */
    private List<ConfigurationDiffGroupNode> getGroupNodes()
    {
      AbstractTreeNode root = getRoot();
      List<ConfigurationDiffGroupNode> groupNodes =
        new ArrayList<ConfigurationDiffGroupNode>();
      for (AbstractTreeNode child : root.getChildren())
      {
        groupNodes.add((ConfigurationDiffGroupNode)child);
      }

      return groupNodes;
    }
  }

  /**
   * Root node holding the form's filter choices and both documents; it creates one child per group
   * ref.
   */
  private static final class ConfigurationDiffTreeRoot extends AbstractTreeNode
  {
    private ConfigurationDiffForm _form;
    private XMLDocument _source;
    private XMLDocument _target;
    private boolean _updatable;
    private List<String> _componentTypes;
    private boolean _newSource;
    private boolean _newTarget;
    private boolean _modifications;

    private ConfigurationDiffTreeRoot(
      ConfigurationDiffForm form, BaseTree tree, XMLDocument source,
      XMLDocument target, boolean updatable, List<String> componentTypes,
      boolean newSource, boolean newTarget, boolean modifications)
    {
      super(tree);
      _form = form;
      _source = source;
      _target = target;
      _updatable = updatable;
      _componentTypes = componentTypes;
      _newSource = newSource;
      _newTarget = newTarget;
      _modifications = modifications;
    }

    /**
     * Always expandable, even when no group has differences.
     */
    public boolean isLeaf()
    {
      return false;
    }

    protected Collection<? extends AbstractTreeNode> createChildren()
    {
      List<ConfigurationDiffGroupNode> children =
        new ArrayList<ConfigurationDiffGroupNode>();
      // Source refs come first in document order, followed by target-only refs; the list is not
      // sorted.
      List<String> allGroupRefs = getAllGroupRefs(_source, _target);

      Element sourceGroups = _source.getRoot();
      Element targetGroups = _target.getRoot();

      for (String groupRef : allGroupRefs)
      {
        Element sourceGroupNode = getGroupNode(sourceGroups, groupRef);
        Element targetGroupNode = getGroupNode(targetGroups, groupRef);

        Group group = null;
        // The live Group is looked up only when updating is allowed; a null group hides every
        // Synchronize button and blocks writes in ComponentDifferencesTable.doSynchronize.
        if (_updatable)
        {
          group = GroupManager.getInstance().getGroupOrRole(groupRef);
        }

        ConfigurationDiffGroupNode confDiffGroupNode =
          new ConfigurationDiffGroupNode(group, _form, getTree(), this,
          sourceGroupNode, targetGroupNode, _componentTypes,
          _newSource, _newTarget, _modifications);
        // Groups whose node is a leaf are left out of the tree.
        if (!confDiffGroupNode.isLeaf())
        {
          children.add(confDiffGroupNode);
        }
      }

      return children;
    }

    public void doTreeNodeClicked()
    {
      //Nothing
    }

    /**
     * Linear scan for the group child whose ref equals groupRef; children without a ref are
     * skipped, and null means the group is absent from that document.
     */
    private static Element getGroupNode(Element groups, String groupRef)
    {
      for (Element child : groups.getChildren())
      {
        if (child.hasAttribute("ref") &&
          ObjectUtil.equals(child.getAttribute("ref").getValue(),
          groupRef))
        {
          return child;
        }
      }

      return null;
    }

    private static List<String> getAllGroupRefs(
      XMLDocument source, XMLDocument target)
    {
      List<String> groupRefs = new ArrayList<String>();

      //Add all unique source group refs...
      Element sourceGroups = source.getRoot();
      for (Element sourceGroupNode : sourceGroups.getChildren())
      {
        // Unlike getGroupNode, this reads ref without a hasAttribute check, so every child of each
        // root must carry one.
        String sourceGroupRef = sourceGroupNode.getAttribute("ref").getValue();
        if (!groupRefs.contains(sourceGroupRef))
        {
          groupRefs.add(sourceGroupRef);
        }
      }

      //Add all unique target group refs...
      Element targetGroups = target.getRoot();
      for (Element targetGroupNode : targetGroups.getChildren())
      {
        String targetGroupRef = targetGroupNode.getAttribute("ref").getValue();
        if (!groupRefs.contains(targetGroupRef))
        {
          groupRefs.add(targetGroupRef);
        }
      }

      return groupRefs;
    }
  }

  /**
   * Node for one group ref; either element may be null when the group exists in only one document.
   */
  private static final class ConfigurationDiffGroupNode extends AbstractTreeNode
  {
    private Group _group;
    private ConfigurationDiffForm _form;
    private Element _sourceGroupNode;
    private Element _targetGroupNode;
    private List<String> _componentTypes;
    private boolean _newSource;
    private boolean _newTarget;
    private boolean _modifications;

    private ConfigurationDiffGroupNode(
      Group group, ConfigurationDiffForm form, BaseTree tree,
      AbstractTreeNode parent, Element sourceGroupNode, Element targetGroupNode,
      List<String> componentTypes, boolean newSource, boolean newTarget,
      boolean modifications)
    {
      super(tree, parent, createTitle(sourceGroupNode, targetGroupNode));
      _group = group;
      _form = form;
      _sourceGroupNode = sourceGroupNode;
      _targetGroupNode = targetGroupNode;
      _componentTypes = componentTypes;
      _newSource = newSource;
      _newTarget = newTarget;
      _modifications = modifications;

      // Either side's ref starting with "Roles." selects the role icon.
      if (((sourceGroupNode != null) &&
          sourceGroupNode.getAttribute("ref").getValue().startsWith("Roles.")) ||
        ((targetGroupNode != null) &&
          targetGroupNode.getAttribute("ref").getValue().startsWith("Roles.")))
      {
        setIconName("role");
      }
      else
      {
        setIconName("group");
      }
    }

    /**
     * Exactly one of the two elements may be null. A one-sided group gets a message naming its
     * ref; a group on both sides shows the source's name and ref, for example name "Sales" and ref
     * "G7" give "Sales (G7)".
     */
    private static Message createTitle(
      Element sourceGroupNode, Element targetGroupNode)
    {
      if (sourceGroupNode == null)
      {
        return MessageAdministration.
          GROUP_EXISTS_HERE_BUT_NOT_IN_FILE.args(
          targetGroupNode.getAttribute("ref").getValue());
      }
      else if (targetGroupNode == null)
      {
        return MessageAdministration.GROUP_EXISTS_IN_FILE_BUT_NOT_HERE.args(
          sourceGroupNode.getAttribute("ref").getValue());
      }
      else
      {
        String title = sourceGroupNode.getAttribute("name").getValue() +
          " (" + sourceGroupNode.getAttribute("ref").getValue() + ")";
        return new Message(title);
      }
    }

    protected Collection<? extends AbstractTreeNode> createChildren()
    {
      List<ConfigurationDiffComponentTypeNode> children =
        new ArrayList<ConfigurationDiffComponentTypeNode>();

      // A group present in only one document gets no component-type children.
      if ((_sourceGroupNode != null) && (_targetGroupNode != null))
      {
        // Type nodes are created in the order of the selected type list, and types without
        // differences are dropped.
        for (String componentType : _componentTypes)
        {
          ConfigurationDiffComponentTypeNode compTypeNode = 
            new ConfigurationDiffComponentTypeNode(_group, _form, getTree(),
            this, _sourceGroupNode, _targetGroupNode, componentType,
            _newSource, _newTarget, _modifications);
          if (!compTypeNode.isLeaf())
          {
            children.add(compTypeNode);
          }
        }
      }

      return children;
    }

    /**
     * Clicking a group asks for confirmation and then synchronizes every selected type in that
     * group and refreshes.
     */
    public void doTreeNodeClicked()
    {
      MessageDialog dialog = new MessageDialog(
        MessageAdministration.SYNCHRONIZE_ALL,
        MessageAdministration.SYNCHRONIZE_ALL_QUESTION, Buttons.OK_CANCEL);
      dialog.addListener(new DialogListener() {
        public void dialogClosed(BaseDialog d) {
          if (!d.isCanceled())
          {
            doSynchronizeAll(true);
          }
        }
      });
      dialog.setVisible(true);
    }

    /**
     * Recomputes the differences per type instead of reading existing tree children, then writes
     * them through a ComponentDifferencesDialog that is never shown.
     */
    private void doSynchronizeAll(boolean doRefresh)
    {
      if ((_sourceGroupNode != null) && (_targetGroupNode != null))
      {
        for (String componentType : _componentTypes)
        {
          ConfigurationDiffComponentTypeNode compTypeNode = 
            new ConfigurationDiffComponentTypeNode(_group, _form, getTree(),
            this, _sourceGroupNode, _targetGroupNode, componentType,
            _newSource, _newTarget, _modifications);
          // Only types whose node is not a leaf are written; the dialog constructor reads element
          // 0 of the list and cannot take an empty one.
          if (!compTypeNode.isLeaf())
          {
            List<ComponentDifferences> componentDifferences = getComponentDifferences(
              _sourceGroupNode, _targetGroupNode, componentType, _newSource,
              _newTarget, _modifications);
            // doSynchronizeAll(false) writes every table without closing the unseen dialog or
            // refreshing.
            new ComponentDifferencesDialog(_group, _form, componentDifferences).
              doSynchronizeAll(false);
          }
        }
        
        // The form-wide action passes false so that it refreshes only once after all groups.
        if (doRefresh)
        {
          _form.doRefresh();
        }
      }
    }
  }

  /**
   * Node for one component type within a group; its children are the components with differences.
   */
  private static final class ConfigurationDiffComponentTypeNode
    extends AbstractTreeNode
  {
    private Group _group;
    private ConfigurationDiffForm _form;
    private Element _sourceGroupNode;
    private Element _targetGroupNode;
    private String _componentType;
    private boolean _newSource;
    private boolean _newTarget;
    private boolean _modifications;

    private ConfigurationDiffComponentTypeNode(
      Group group, ConfigurationDiffForm form, BaseTree tree,
      AbstractTreeNode parent, Element sourceGroupNode, Element targetGroupNode,
      String componentType, boolean newSource, boolean newTarget,
      boolean modifications)
    {
      super(tree, parent, StringUtil.getPlural(
        StringUtil.createLabel(new Message(componentType))));
      _group = group;
      _form = form;
      _sourceGroupNode = sourceGroupNode;
      _targetGroupNode = targetGroupNode;
      _componentType = componentType;
      _newSource = newSource;
      _newTarget = newTarget;
      _modifications = modifications;

      // The type name doubles as the icon name except for the types remapped below.
      String iconName = componentType;
      if (componentType.equals("businessObject"))
      {
        iconName = "businessobject";
      }
      else if (componentType.equals("controlGroup"))
      {
        iconName = "control-group";
      }
      else if (componentType.equals("filter"))
      {
        iconName = "report";
      }
      else if (componentType.equals("subModule"))
      {
        iconName = "submodule";
      }
      else if (componentType.equals("tableRegistryEntry"))
      {
        iconName = "table";
      }
      else if (componentType.equals("formRegistryEntry"))
      {
        iconName = "form";
      }
      else if (componentType.equals("bulkQuery"))
      {
        iconName = "bulk-update";
      }
      
      setIconName(iconName);
    }

    protected Collection<? extends AbstractTreeNode> createChildren()
    {
      List<ConfigurationDiffComponentNode> children =
        new ArrayList<ConfigurationDiffComponentNode>();
      // One leaf per ComponentDifferences, in the order getComponentDifferences returns them.
      for (ComponentDifferences compDiff :
        getComponentDifferences(
        _sourceGroupNode, _targetGroupNode, _componentType, _newSource,
        _newTarget, _modifications))
      {
        children.add(new ConfigurationDiffComponentNode(_group, _form,
          getTree(), this, compDiff));
      }

      return children;
    }

    /**
     * Gathers every child component's differences into one dialog, which shows a table per
     * component and a Synchronize all button when a group is available.
     */
    public void doTreeNodeClicked()
    {
      List<ComponentDifferences> componentDifferences =
        new ArrayList<ComponentDifferences>();
      for (AbstractTreeNode child : getChildren())
      {
        componentDifferences.add((ComponentDifferences)child.getValue());
      }

      new ComponentDifferencesDialog(
        _group, _form, componentDifferences).setVisible(true);
    }
  }

  /**
   * Leaf node whose value is a single ComponentDifferences; inserts get the "new" icon and updates
   * the "edit" icon.
   */
  private static final class ConfigurationDiffComponentNode
    extends AbstractTreeNode
  {
    private Group _group;
    private ConfigurationDiffForm _form;

    private ConfigurationDiffComponentNode(
      Group group, ConfigurationDiffForm form, BaseTree tree,
      AbstractTreeNode parent, ComponentDifferences compDiff)
    {
      super(tree, parent, compDiff);
      _group = group;
      _form = form;

      if (compDiff.isInsert())
      {
        setIconName("new");
      }
      else
      {
        setIconName("edit");
      }
    }

    protected Collection<? extends AbstractTreeNode> createChildren()
    {
      return null;
    }

    public boolean isLeaf()
    {
      return true;
    }

    /**
     * Opens a dialog for just this component.
     */
    public void doTreeNodeClicked()
    {
      ComponentDifferences compDiff = (ComponentDifferences)getValue();
      new ComponentDifferencesDialog(
        _group, _form, compDiff).setVisible(true);
    }

    /**
     * This label is shown in the tree and is also what doRefresh matches when restoring expanded
     * paths. Example: an update with 3 differences gives "ref (3 differences)", and a source-only
     * insert gives "ref (not present in target)".
     */
    public String toString()
    {
      ComponentDifferences compDiff = (ComponentDifferences)getValue();
      StringBuffer sb = new StringBuffer();
      sb.append(compDiff.getRef());

      if (compDiff.isInsert())
      {
        if (compDiff.existsInSource() && compDiff.existsInTarget())
        {
          sb.append(" (");
          sb.append(compDiff.getDifferences().size());
          sb.append(" differences)");
        }
        else if (compDiff.existsInSource())
        {
          sb.append(" (not present in target)");
        }
        else
        {
          sb.append(" (present in target but not found in source)");
        }
      }
      else
      {
        sb.append(" (");
        sb.append(compDiff.getDifferences().size());
        sb.append(" differences)");
      }

      return sb.toString();
    }
  }

  /**
   * Shows one table per ComponentDifferences, either as a single table or stacked under ref
   * headings.
   */
  private static final class ComponentDifferencesDialog extends BaseDialog
  {
    private Group _group;
    private ConfigurationDiffForm _form;
    /**
     * Every table created is kept here so doSynchronizeAll reaches each one.
     */
    private List<ComponentDifferencesTable> _tables = new ArrayList<ComponentDifferencesTable>();

    private ComponentDifferencesDialog(
      Group group, ConfigurationDiffForm form, ComponentDifferences compDiff)
    {
      this(group, form, createList(compDiff));
    }

    private ComponentDifferencesDialog(
      Group group, ConfigurationDiffForm form, List<ComponentDifferences> componentDifferences)
    {
      // The list must hold at least one entry, because both createTitle and the single-table
      // branch read element 0.
      super(createTitle(componentDifferences), 850, 550, false, Buttons.CLOSE);
      _group = group;
      _form = form;

      // With several components a column is built, with headings and an optional Synchronize all
      // row on top. A single component's table is shown alone and relies on its own Synchronize
      // button.
      if (componentDifferences.size() > 1)
      {
        Column col = new Column();

        // Without a group there is nowhere to write values, so no Synchronize all button is
        // offered.
        if (group != null)
        {
          BaseButton syncAll = new BaseButton(MessageAdministration.SYNCHRONIZE_ALL);
          syncAll.setIconName("refresh");
          syncAll.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
              doSynchronizeAll(true);
            }
          });
  
          Row row = new Row();
          row.add(syncAll);
          
          ColumnLayoutData cld = new ColumnLayoutData();
          cld.setAlignment(BaseAlignment.EAST);
          row.setLayoutData(cld);
          
          col.add(row);          
        }

        for (ComponentDifferences compDiff : componentDifferences)
        {
          BaseLabel l = new HeadingLabel(compDiff.getRef(), 2);
          l.setFont(BaseFont.LABEL_BIG);
          l.setForeground(BaseColor.JALVOLIO_BLUE);
          
          ColumnLayoutData cld = new ColumnLayoutData();
          cld.setAlignment(BaseAlignment.WEST);
          cld.setInsets(new Insets(0, 30, 0, 0));
          l.setLayoutData(cld);
          
          col.add(l);

          ComponentDifferencesTable table = new ComponentDifferencesTable(this, compDiff);
          col.add(table);
          _tables.add(table);
        }

        setContent(col);
      }
      else
      {
        ComponentDifferencesTable table = new ComponentDifferencesTable(this, componentDifferences.get(0));
        _tables.add(table);
        setContent(table);
      }
    }

    /**
     * Each table synchronizes its selected rows, or all rows when none are selected. The dialog is
     * then closed and the form refreshed once, if requested.
     */
    private void doSynchronizeAll(boolean closeAndRefresh)
    {
      for (ComponentDifferencesTable table : _tables)
      {
        table.doSynchronize(false);
      }

      if (closeAndRefresh)
      {
        close();
        getConfigurationDiffDialog().doRefresh();
      }
    }

    /**
     * A single component is titled by its ref. A list is titled by the component type of its first
     * entry, since lists built from a type node share one type.
     */
    private static Message createTitle(List<ComponentDifferences> componentDifferences)
    {
      if (componentDifferences.size() == 1)
      {
        return MessageAdministration.COMPONENT_DIFFERENCES.
          args(componentDifferences.get(0).getRef());
      }
      else
      {
        return MessageAdministration.COMPONENT_DIFFERENCES.
          args(StringUtil.createLabel(
          new Message(componentDifferences.get(0).getComponentType())));
      }
    }

    private static List<ComponentDifferences> createList(ComponentDifferences compDiff)
    {
      List<ComponentDifferences> list = new ArrayList<ComponentDifferences>();
      list.add(compDiff);
      return list;
    }

    /**
     * Returns the owning form, whose doRefresh rebuilds the tree after writes.
     */
    private ConfigurationDiffForm getConfigurationDiffDialog()
    {
      return _form;
    }
  }

  /**
   * Three columns, property, file value and current value, with one row per Difference in list
   * order.
   */
  private static final class ComponentDifferencesTable extends BaseTable
  {
    private ComponentDifferencesDialog _dialog;
    private ComponentDifferences _compDiff;

    private ComponentDifferencesTable(
      ComponentDifferencesDialog dialog, ComponentDifferences compDiff)
    {
      _dialog = dialog;
      _compDiff = compDiff;

      addColumn(Message.PROPERTY);
      addColumn(MessageAdministration.VALUE_IN_FILE);
      addColumn(MessageAdministration.VALUE_HERE);

      setActionBarVisible(true);

      getDownloadTableToExcelAction(); //Include by default
      setSearchable(false);
      setQueriesVisible(false);

      setSortable(false); //Turn sorting off since it doesn't really apply

      // Rows of a one-sided insert cannot be selected. A target-only insert gets no Synchronize
      // button because it has no source values to write.
      if (compDiff.isInsert() && !compDiff.existsInSource())
      {
        setSelectable(false);
      }
      else
      {
        if (compDiff.isInsert() && !compDiff.existsInTarget())
        {
          setSelectable(false);
        }
        else
        {
          setSelectable(true);
        }

        // A source-only insert stays unselectable but still gets the button, which then writes all
        // of its rows.
        if (dialog._group != null)
        {
          BaseButton sync = new BaseButton(MessageAdministration.SYNCHRONIZE);
          sync.setIconName("refresh");
          sync.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
              doSynchronize(true);
            }
          });
          addDataAction(sync);
        }
      }

      List<BaseTableRow> rows = new ArrayList<BaseTableRow>();

      for (Difference diff : compDiff.getDifferences())
      {
        BaseTableRow row = new BaseTableRow(this);
        row.addValue(diff.getProperty());
        row.addValue(diff.getSourceValue());
        row.addValue(diff.getTargetValue());
        rows.add(row);
      }

      // Row index i corresponds to differences.get(i); doSynchronize relies on that, and sorting
      // is turned off so the rows keep that order.
      setRows(rows);
    }

    private void doSynchronize(boolean closeAndRefresh)
    {
      List<Difference> differences = _compDiff.getDifferences();
      List<Difference> differencesToSync = new ArrayList<Difference>();

      //Figure out whether to sync all differences or just the selected rows.
      for (TableRowInterval interval : getSelectionIntervals())
      {
        // Interval bounds are inclusive; isSelected filters rows within each interval.
        for (int row=interval.getFirstRow(); row<=interval.getLastRow(); row++)
        {
          if (isSelected(row))
          {
            differencesToSync.add(differences.get(row));
          }
        }
      }

      // With no row selected, every difference of this component is written.
      if (differencesToSync.isEmpty())
      {
        differencesToSync = differences;
      }

      // Reads the private fields directly, which nested classes of the same outer class may do.
      String ref = _compDiff._ref;
      Group group = _dialog._group;
      boolean insert = _compDiff._insert;

      //Go ahead and sync all of the values for an atomic transaction.

      Map<ConfigurableProperty, Object> valuesByProperty =
        new HashMap<ConfigurableProperty, Object>();

      for (Difference diff : differencesToSync)
      {
        //Note that we don't adjust values that are present in the
        //target but not present in the source.
        Object value = null;

        // A null source value means the file lacks the property, so nothing is written for it.
        if (diff.getSourceValue() == null)
        {
          continue;
        }

        // Builds a transient configured-property record so that the property's own toValue
        // converts the stored string into a typed value.
        AdfConfiguredProperty configured =
          AdfConfiguredProperty.DEFINITION.newInstance();
        configured.setComponentType(diff.getProperty().getComponentType());
        configured.setRef(ref);
        configured.setName(diff.getProperty().getName());
        configured.setValue(diff.getSourceValue());

        try
        {
          value = diff.getProperty().toValue(configured, null);

          valuesByProperty.put(diff.getProperty(), value);
        }
        catch (Throwable t)
        {
          s_log.error(t);
          valuesByProperty.clear();
          break;
        }
      }

      //Without a group there is nothing to write the values to.
      if (!valuesByProperty.isEmpty() && (group != null))
      {
        for (ConfigurableProperty property : valuesByProperty.keySet())
        {
          Object value = valuesByProperty.get(property);

          // A null converted value clears the property instead of setting it.
          if (value == null)
          {
            group.unsetValue(ref, property, insert);
          }
          else
          {
            group.setValue(ref, property, value, insert);
          }
        }

        // One commit after all values are set.
        group.commit();

        //If adding a query for the first time, we have to add the actual query
        //object to the group for it to work.
        if (_compDiff.isInsert() && _compDiff.getComponentType().equals("query"))
        {
          ConfigurableFactory factory =
            group.getFactory(_compDiff.getComponentType(), _compDiff.getRef());
          // Returns early after the error message, so the dialog stays open and the form is not
          // refreshed even when closeAndRefresh is true; the values have already been committed.
          if (factory == null)
          {
            new MessageDialog(Message.ERROR, MessageAdministration.
              COULDNT_FIND_FACTORY_FOR_QUERY.args(_compDiff.getRef()),
              Buttons.OK).setVisible(true);
            return;
          }

          // The factory registered for the query's ref creates the query object, which is then
          // added to the group.
          ObjectQuery<? extends Persistent> query =
            (ObjectQuery<? extends Persistent>)factory.newInstance(null);
          group.addQuery(query);
        }
      }

      if (closeAndRefresh)
      {
        _dialog.close();
        _dialog.getConfigurationDiffDialog().doRefresh();
      }
    }

    /**
     * Absent values, which are null, are shown as empty cells.
     */
    public Message getNullText(Attribute attribute)
    {
      return Message.BLANK;
    }
  }

  /**
   * The differences found for one component ref. _insert marks entries from "inserts", and the two
   * existence flags record which documents list the ref.
   */
  private static final class ComponentDifferences implements Serializable
  {
    private String _componentType;
    private String _ref;
    private List<Difference> _differences = new ArrayList<Difference>();
    private boolean _insert;
    private boolean _existsInSource;
    private boolean _existsInTarget;

    private ComponentDifferences(
      String componentType, String ref, boolean insert)
    {
      // Used for updates, which are always marked as existing on both sides.
      this(componentType, ref, insert, true, true);
    }

    private ComponentDifferences(
      String componentType, String ref, boolean insert,
      boolean existsInSource, boolean existsInTarget)
    {
      _componentType = componentType;
      _ref = ref;
      _insert = insert;
      _existsInSource = existsInSource;
      _existsInTarget = existsInTarget;
    }

    private String getComponentType()
    {
      return _componentType;
    }

    private String getRef()
    {
      return _ref;
    }

    private List<Difference> getDifferences()
    {
      // Returns the live list; tables index into it by row and sort() reorders it in place.
      return _differences;
    }

    private void sort()
    {
      Collections.sort(_differences);
    }

    private boolean isInsert()
    {
      return _insert;
    }

    private boolean existsInSource()
    {
      return _existsInSource;
    }

    private boolean existsInTarget()
    {
      return _existsInTarget;
    }

    private void addDifference(Difference difference)
    {
      _differences.add(difference);
    }
  }

  /**
   * One property's value from the file (source) and from here (target); either may be null when
   * that side lacks it.
   */
  private static final class Difference
    implements Comparable<Difference>, Serializable
  {
    private ConfigurableProperty _property;
    private String _sourceValue;
    private String _targetValue;

    private Difference(
      ConfigurableProperty property, String sourceValue, String targetValue)
    {
      _property = property;
      _sourceValue = sourceValue;
      _targetValue = targetValue;
    }

    private ConfigurableProperty getProperty()
    {
      return _property;
    }

    private String getSourceValue()
    {
      return _sourceValue;
    }

    private String getTargetValue()
    {
      return _targetValue;
    }

    /**
     * Orders by the property's own comparison; comparing against null yields 0.
     */
    public int compareTo(Difference that)
    {
      if (that != null)
      {
        return getProperty().compareTo(that.getProperty());
      }
      else
      {
        return 0;
      }
    }
  }
}

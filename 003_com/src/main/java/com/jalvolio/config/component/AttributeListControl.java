/*
 * Shows attributes of a business object definition in an add/remove list, filling the choose-from
 * side from the child factory's attribute tree. A "more" button opens an AttributeControl popup
 * whose chosen attribute is appended to the choose-from list and selected. Up and down icons
 * beside the selected list move the selected items one place and fire an action event afterwards.
 * setValue turns incoming values into codes of existing options or of new options built by
 * getSelectOption.
 */
package com.jalvolio.config.component;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.form.control.AddRemoveListControl;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.misc.expression.AttributeControl;
import com.jalvolio.ui.misc.expression.AttributeTree;
import com.jalvolio.ui.misc.expression.AttributeTreeNode;
import com.jalvolio.ui.misc.expression.AttributeTreeNodeChildFactory;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.ListBox;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.list.DefaultListModel;

public class AttributeListControl extends AddRemoveListControl
  {
    /**
     * Definition whose attributes fill the lists and whose tree the popups show.
     */
    private BusinessObjectDefinition<? extends Persistent> _bod;
    /**
     * Decides which tree nodes are children and which attributes are valid selections.
     */
    private AttributeTreeNodeChildFactory _childFactory;
      
      public AttributeListControl(BusinessObjectDefinition<? extends Persistent> bod,
                                  AttributeTreeNodeChildFactory childFactory, Message accessibleLabel)
      {
        super(null, true, 150, accessibleLabel);
        _bod = bod;
        _childFactory = childFactory;
      }

    @Override
    protected Component getChooseFromSouthComponent()
      {
        // The button only opens the attribute popup; adding to the chosen list is left to the add
        // action it enables.
        BaseButton more = new BaseButton(MessageReport.MORE_ATTRIBUTES);

        more.addActionListener(new BaseActionListener()
        {

          public void actionPerformed(ActionEvent e)
          {
            doMore();
          }
        });

        Row row = new Row();
        row.add(more);

        return row;
      }

    @Override
    protected Component getListEastComponent()
      {
        Column col = new Column();
        
        // Both icons are 24 by 24 pixels, are given the same column insets, and carry translated
        // alt text for accessibility.
        Icon up = new Icon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, "up24"), 24, 24);
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setInsets(new Insets(0, 5, 0, 0));
        up.setLayoutData(cld);
        col.add(up);
        up.setElementAttribute("alt", Message.MOVE_UP.getTranslatedText());
        up.addActionListener(new BaseActionListener()
        {

          public void actionPerformed(ActionEvent e)
          {
            doUp();
          }
        });
        
        Icon down = new Icon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, "down24"), 24, 24);
        cld = new ColumnLayoutData();
        cld.setInsets(new Insets(0, 5, 0, 0));
        down.setLayoutData(cld);
        col.add(down);
        down.setElementAttribute("alt", Message.MOVE_DOWN.getTranslatedText());
        down.addActionListener(new BaseActionListener()
          {
            public void actionPerformed(ActionEvent e)
              {
                doDown();
              }
          });
        
        return col;
      }

    private void doMore()
      {
        final AttributeControl ctrl = new AttributeControl(_bod, _childFactory);

        ctrl.setShowAddAttribute(true);

        ctrl.addActionListener(new BaseActionListener()
          {
            public void actionPerformed(ActionEvent e)
              {
                // A null selection is ignored. Otherwise the attribute is appended as the last
                // choose-from option, that option is selected, and adding is enabled so it can be
                // moved to the chosen list.
                Attribute selectedAttribute = (Attribute) ((AttributeControl)e.getSource()).getValue();
                if (selectedAttribute != null) 
                  {
                    ListBox chooseFrom = getChooseFrom();
                    ((DefaultListModel) chooseFrom.getModel()).add(getSelectOption(selectedAttribute));
                    chooseFrom.setSelectedIndex(chooseFrom.getModel().size() -1);
                    setAddEnabled(true);
                  }
              }
          });

        ctrl.doPopup();
      }

    public SelectOption getSelectOption(Attribute value)
      {
        // A path attribute is labelled with its full display name, any other attribute with its
        // column label.
        if (value instanceof AttributePath)
          {
            return new SelectOption(value, ((AttributePath) value).getFullNameDisplay());
          }
        else
          {
            return new SelectOption(value, value.getColumnLabel());
          }
      }

    public void setValue(Object values)
      {
        List newValues;
        
        newValues = new ArrayList();
        
        // A null or non-list argument results in an empty list being passed to the superclass.
        if (values != null && values instanceof List)
          {
            List<Object> v = (List<Object>)values;
            
            for (Object value : v)
              {
                boolean found = false;
                // getChooseFromItems builds a new attribute tree on each call, so it is called
                // once for every incoming value. Matching uses reference equality, so only the
                // very object held as an option code counts as found.
                for (SelectOption item:  (List<SelectOption>)getChooseFromItems())
                  {
                    if (value == item.getCode())
                      {
                        found = true;
                        break;
                      }
                  }
                
                if (found)
                  {
                    newValues.add(value);
                  }
                else
                  {
                    // A value with no matching option must be an Attribute, or the cast fails; its
                    // code comes from a new option built by getSelectOption.
                    newValues.add(getSelectOption((Attribute)value).getCode());
                  }
              }
          }
        
        super.setValue(newValues);
      }
    
    /**
     * Each selected item swaps places with the item above it. Index 0, and a selected item held
     * below one that stays, is skipped, so it stays where it is and drops out of the selection.
     * Indices are handled in the order getSelectedIndices returns them.
     */
    private void doUp()
      {
        ListBox list = getList();
        int[] selectedIndices = list.getSelectedIndices();

        DefaultListModel model = (DefaultListModel) list.getModel();

        List<Integer> newSelectedIndices = new ArrayList<Integer>();
        int top = 0;

        for (int index : selectedIndices)
          {
            // top marks the first index that can still move. For example, selecting 0 and 1 skips
            // both (top goes to 1, then 2), while selecting 1 and 2 in A B C D gives B C A D with
            // 0 and 1 selected.
            if (index <= top)
              {
                top = index + 1;
                continue;
              }

            Object previousItem = model.get(index - 1);
            // Removing the item above shifts the selected item into index - 1, and inserting the
            // removed item at index puts it just below.
            model.remove(index - 1);
            model.add(index, previousItem);

            newSelectedIndices.add(index - 1);
          }

        int[] newSelectedIndicesArray = new int[newSelectedIndices.size()];
        for (int i = 0; i < newSelectedIndices.size(); i++)
          {
            newSelectedIndicesArray[i] = newSelectedIndices.get(i);
          }
        list.setSelectedIndices(newSelectedIndicesArray);

        // Listeners are notified once after all moves and the new selection are applied.
        fireActionPerformed();
      }

    /**
     * This mirrors doUp, but handles indices from last to first. The last item, and a selected
     * item held above one that stays, is skipped and drops out of the selection. Size is read
     * once, which is fine because a swap does not change the size.
     */
    private void doDown()
      {
        ListBox list = getList();
        int[] selectedIndices = list.getSelectedIndices();

        DefaultListModel model = (DefaultListModel) list.getModel();

        List<Integer> newSelectedIndices = new ArrayList<Integer>();
        int size = model.size();
        int bottom = size - 1;
        for (int i = selectedIndices.length - 1; i >= 0; i--)
          {
            int index = selectedIndices[i];
            // bottom marks the last index that can still move. For example, in A B C D with index
            // 1 selected, B and C swap to give A C B D with index 2 selected.
            if (index >= bottom)
              {
                bottom = index - 1;
                continue;
              }

            Object subsequentItem = model.get(index + 1);
            model.remove(index + 1);
            model.add(index, subsequentItem);

            // New indices are collected from last to first, so the array passed to
            // setSelectedIndices is in descending order.
            newSelectedIndices.add(index + 1);
          }

        int[] newSelectedIndicesArray = new int[newSelectedIndices.size()];
        for (int i = 0; i < newSelectedIndices.size(); i++)
          {
            newSelectedIndicesArray[i] = newSelectedIndices.get(i);
          }
        list.setSelectedIndices(newSelectedIndicesArray);

        fireActionPerformed();
      }
    
    /**
     * A fresh tree and root node are built each call. Options come from the root's children, whose
     * root attributes are compared with the definition's top-level attributes by full name.
     */
    protected List getChooseFromItems()
      {
        List items = new ArrayList();
        
        AttributeTree tree = new AttributeTree(_bod, _childFactory);
        AttributeTreeNode root = new AttributeTreeNode(tree, _bod);
        List<Attribute> topLevelAttributes = (List) _bod.getTopLevelAttributes();
        List<String> topLevelAttributeNames = new ArrayList<String>();
        
        for (Attribute topLevelAttribute: topLevelAttributes){
            topLevelAttributeNames.add( topLevelAttribute.getFullName());
        }
        
        // Offer only valid selections whose root attribute is a top-level attribute
        for (AttributeTreeNode node : _childFactory.createChildren(tree, root, _bod, null))
            {
                Attribute attribute = node.getAttribute().getRootAttribute();
                
                if(_childFactory.isValidSelection(attribute)  && topLevelAttributeNames.contains(attribute.getFullName())) {
                    items.add(getSelectOption(attribute));
                }

            }
              
        return items;
      }
  }

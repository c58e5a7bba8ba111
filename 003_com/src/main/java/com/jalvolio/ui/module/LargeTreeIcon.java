/*
 * Builds a horizontal row with a 48x48 clickable icon and a large, line-wrapping hyperlink
 * labelled with the node's text. Clicking either one marks the tree node passed to the constructor
 * as selected. Both controls share this object as their action listener, so they behave the same.
 */
package com.jalvolio.ui.module;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.image.ViewIcon;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;

class LargeTreeIcon extends Row implements BaseActionListener
{
  private AbstractTreeNode _node;
  
  LargeTreeIcon(AbstractTreeNode node,
                String iconName)
  {
    _node = node;
    
    // Create icon and add it to row
    Icon icon = new ViewIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, iconName), 48, 48);
    icon.addActionListener(this);
    add(icon);
    
    // Create hyperlink and add it to row
    Hyperlink label = new Hyperlink(new Message(node.toString()));
    label.setFont(BaseFont.LABEL_BIG);
    label.setLineWrap(true);
    label.addActionListener(this);
    RowLayoutData rld = new RowLayoutData();          
    // Insets take left, top, right and bottom, so the label gets a 10-pixel gap from the icon and
    // no other padding.
    rld.setInsets(new Insets(10, 0, 0, 0));
    label.setLayoutData(rld);          
    add(label);
  }
  
  public void actionPerformed(ActionEvent e) 
  {
    _node.setSelected();
  }
}

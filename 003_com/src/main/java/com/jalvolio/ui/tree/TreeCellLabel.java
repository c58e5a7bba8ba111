package com.jalvolio.ui.tree;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.util.RenderIdentifierUtil;

import echopointng.tree.DefaultTreeCellRenderer;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Font;

/**
 * Tree node renderer
 * 
 */
public class TreeCellLabel extends DefaultTreeCellRenderer {
  private AbstractTreeNode _node;

  /**
   * Constructs a TreeCellRenderer
   * 
   * @param node node being rendered
   * @param textLimit maximum text length
   */
  public TreeCellLabel(AbstractTreeNode node, int textLimit) {
    _node = node;
    
    Message text = getText(node, textLimit);
    
    setText(text.getTranslatedText());
    setElementAttribute("role", "treeitem");
    // The background is cleared so that only the selected state, set below, paints one.
    setBackground(null);
    
    Color foreground = node.getColor();
    if (foreground == null) {
      foreground = BaseColor.DEFAULT_TEXT;
    }
    setForeground(foreground);
    
    Font font = node.getFont();
    if (font == null) {
      font = BaseFont.DEFAULT;
    }
    setFont(font);
    
    BaseImage icon = node.getIcon();
    if (icon != null) {
      setIcon(icon);
    }
    // Colors and fonts fall back to the defaults when the node supplies none. Selection styling is
    // fixed no matter what the node provides.
    setSelectedBackground(BaseColor.TABLE_SELECTED_ROW);
    setSelectedFont(BaseFont.DEFAULT_BOLD);
    setSelectedForeground(BaseColor.DEFAULT_TEXT);

    RenderIdentifierUtil.setRenderId(this, text);
  }

  /**
   * Getter for node
   * 
   * @return node
   */
  AbstractTreeNode getNode() {
    return _node;
  }
  
  /**
   * Gets the text, already trimmed if it's over the textLimit
   * 
   * @param node containing the text
   * @param textLimit maximum size
   * @return text
   */
  private static Message getText(AbstractTreeNode node, int textLimit) {
    Message name = node.getDisplayValue();
    // The display value is preferred, and the name is used only when no display value is set.
    if (name == null) {
      name = node.getName();
    }

    String text = name.toString();
    
    // A limit of 0 or below disables trimming. The result keeps textLimit characters including the
    // ellipsis, so a limit of 10 on a 20-character name gives 7 characters followed by "...". A
    // positive limit below 3 makes the substring index negative and throws.
    if (textLimit > 0 && text.length() > textLimit) {
      text = text.substring(0, textLimit - 3) + "...";
      // A trimmed label becomes a new Message built from the already-rendered string. An untrimmed
      // one keeps the original Message.
      return new Message(text);
    } else {
      return name;
    }
  }
  
  /**
   * Sets the maximum text length
   * 
   * @param textLimit maximum size
   */
  public void updateTextLimit(int textLimit) {
    // Only the text is recomputed, and the render id set in the constructor is left as it was.
    Message text = getText(_node, textLimit);
    setText(text.getTranslatedText());
  }
}

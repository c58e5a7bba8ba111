/*
 * Button that only sets its image, looked up by name among the icon resources; changing that image
 * and reacting to clicks happen outside this class.
 */
package com.jalvolio.ui.misc.explorer;

import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

/**
 * The button at the top of an explorer's tree pane that folds the tree away or brings it back;
 * it starts as the "fold" arrow, as the pane starts expanded.
 */
public class ExplorerTreePaneIcon extends BaseButton {

    public ExplorerTreePaneIcon() {
        super(BaseImage.getImage(ResourcePath.IMAGE_ICON, "left"));
    }
}

/*
 * Shows a fixed-size grid of dataset icons, one per name, and applies the user's pick to the
 * application. The dashed border marks the current dataset. Clicking a dataset's icon or its name
 * closes the dialog. It then sets the application account on the Application singleton and tells
 * the owning DatasetButton which dataset is now current. The "all" entry clears the account.
 */
package com.jalvolio.ui.app;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.image.ViewIcon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.util.ResourcePath;

import java.util.List;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * Creates a dataset dialog used for select objects
 */
class DatasetDialog extends BaseDialog
{
    /**
     * Create the dialog displaying each object
     * 
     * @param datasetButton The current dataset button used to create the dialog
     */
    DatasetDialog(DatasetButton datasetButton, List<String> datasetNames, String currentDatasetName)
    {
        // The title names the account definition, and the dialog is 700 by 400 with only a Cancel
        // button, so closing without a pick changes nothing.
        super(Message.SELECT_OBJECTS.args(ApplicationAccount.DEFINITION.getName()), 700, 400, true, Buttons.CANCEL);

        // Three columns per row; the grid fills the whole dialog.
        BaseGrid grid = new BaseGrid(3);
        grid.setWidth(new Extent(100, Extent.PERCENT));
        grid.setHeight(new Extent(100, Extent.PERCENT));

        for (String datasetName : datasetNames)
        {
            DatasetIcon icon = new DatasetIcon(this, datasetButton, datasetName);
            // The exact, case-sensitive match here differs from the case-insensitive match used on
            // click; a null current name leaves every icon unmarked.
            if (datasetName.equals(currentDatasetName)) icon.setBorder(
                new Border(2, BaseColor.DEFAULT_TEXT, Border.STYLE_DASHED));

            grid.add(icon);
        }

        grid.setVerticalOrientation(3);
        setContent(grid);
        setPositionX(null);
        setPositionY(null);
    }


    /**
     * A class used to represent a single dataset icon
     */
    private static final class DatasetIcon extends Column implements BaseActionListener
    {
        /**
         * Kept so the click handler can close the owning dialog and report the chosen name back to
         * the button.
         */
        private BaseDialog _dialog;
        private DatasetButton _datasetButton;
        private String _datasetName;


        /**
         * Creates the icon and the text
         * 
         * @param datasetButton The current dataset button used to create the dialog
         * @param datasetName Name of the dataset
         */
        DatasetIcon(BaseDialog dialog, DatasetButton datasetButton, String datasetName)
        {
            _dialog = dialog;
            _datasetButton = datasetButton;
            _datasetName = datasetName;
            setInsets(new Insets(20, 20, 20, 20));

            Row row = new Row();

            Column rightCol = new Column();

            // Icon
            Icon icon = new ViewIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON48, "dataset"),
                new Message(datasetName), 48, 48);
            // The icon and the name link both register this object, so either one triggers the
            // same selection logic.
            icon.addActionListener(this);
            RowLayoutData rld = new RowLayoutData();
            rld.setAlignment(BaseAlignment.NORTH);
            icon.setLayoutData(rld);
            row.add(icon);

            // Name
            Hyperlink name = new Hyperlink(new Message(datasetName));
            name.setFont(BaseFont.LABEL_BIG);
            name.setLineWrap(true);
            name.addActionListener(this);
            rightCol.add(name);
            rld = new RowLayoutData();
            rld.setInsets(new Insets(10, 0, 20, 20));
            rightCol.setLayoutData(rld);

            row.add(rightCol);
            add(row);
        }


        @Override
        public void actionPerformed(ActionEvent e)
        {
            Application app = Application.getInstance();
            // Comparing with the untranslated text keeps the "all" entry working whatever the
            // user's language is; it clears the account instead of looking one up.
            if (_datasetName.equalsIgnoreCase(Message.ALL_IN_PARENTHESES.getUnTranslatedText()))
            {
                // The dialog closes first, then the account and the button change together, so
                // both stay consistent with the same name.
                _dialog.close();
                app.setApplicationAccount(null);
                _datasetButton.setCurrentDataset(_datasetName);
                return;
            }

            // Linear search in which the first account whose toString equals the name, ignoring
            // case, wins; for example, "sales" selects an account shown as "Sales". If nothing
            // matches, the dialog stays open and an error dialog names the dataset.
            for (ApplicationAccount applicationAccount : app.getApplicationAccounts())
            {
                if (applicationAccount.toString().equalsIgnoreCase(_datasetName))
                {
                    _dialog.close();
                    app.setApplicationAccount(applicationAccount);
                    _datasetButton.setCurrentDataset(_datasetName);
                    return;
                }
            }

            // We'll only get here if we can't find the dataset name
            new MessageDialog(Message.ERROR, Message.COULDNOT_FIND_DATASET_OBJECTS.args(
                ApplicationAccount.DEFINITION.getName(), _datasetName), Buttons.OK).setVisible(true);
        }
    }
}

/*
 * A button that shows the current dataset name and opens a dataset selection dialog when clicked.
 * It keeps the list of available names and the current name. setCurrentDataset updates both the
 * stored name and the button text, so the next dialog opens with the new selection.
 */
package com.jalvolio.ui.app;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.util.RenderIdentifierUtil;

import java.util.List;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;

/**
 * Button used to query and set datasets for the current user.
 */
class DatasetButton extends BaseButton implements BaseActionListener {

    private List<String> _datasetNames;
    private String _currentDatasetName;

    DatasetButton(List<String> datasetNames, String currentDatasetName) {
        super(new Message(currentDatasetName));
        _datasetNames = datasetNames;
        _currentDatasetName = currentDatasetName;

        setForeground(BaseColor.GRAY4);
        setHeight(new Extent(16));
        setInsets(new Insets(10, 0, 10, 0));

        RenderIdentifierUtil.setRenderId(this, Message.DATASETS);
        addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Passes itself, the available names and the current name to a new DatasetDialog each time
        // it is clicked.
        new DatasetDialog(this, _datasetNames, _currentDatasetName).setVisible(true);
    }

    /**
     * Updating the field as well as the text matters because actionPerformed passes
     * _currentDatasetName to the next dialog.
     */
    void setCurrentDataset(String datasetName) {
        _currentDatasetName = datasetName;
        setText(datasetName); // Update text of dataset menu button.
    }
}

package com.jalvolio.ui.dialog;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseRadioButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.ButtonGroupControl;
import com.jalvolio.ui.form.control.ControlLabel;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseGroupBox;
import com.jalvolio.ui.misc.BaseLabel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;

/**
 * Modal dialog that lists selections as radio buttons or checkboxes, built with a
 * ButtonGroupControl. When there are more selections overall than on the current page,
 * a "current page" / "all pages" choice controls which selections are shown.
 */
@SuppressWarnings("serial")
public class AllPagesSelectionsDialog extends BaseDialog
{
    private Column _dialogContainer = new Column();
    /**
     * Lookup from primary key to selection, filled once in the constructor from
     * allPagesSelections. Later calls to setAllPagesSelections refill it.
     */
    private Collection<Persistent> _allPagesSelections = null;
    private Collection<Persistent> _pageSelections = null;
    private Message _choicesGroupTitle = null;
    private Message _instructions = null;
    /**
     * Primary keys of the current page's selections. Choices whose key is in this list are never
     * hidden by setVisibleSelections.
     */
    private List<Serializable> _curPageSelectionsIds = new ArrayList<Serializable>();
    private Map<Serializable, Persistent> _selectionsByPrimaryKey = new HashMap<Serializable, Persistent>();

    /**
     * One control per selection of all pages, in iteration order. Cleared and refilled on every
     * rebuild.
     */
    private List<Component> _allChoicesControls = new ArrayList<Component>();
    private ButtonGroupControl.Style _choicesControlsStyle = null;
    private boolean _checkboxesSelected = false;
    /**
     * False means the content must be rebuilt before the dialog is next shown. Each setter except
     * setCheckboxesSelected resets it.
     */
    private boolean _isUpdate = false;

    /**
     * @param dialogTitle Title for dialog
     * @param choicesGroupTitle Title for the group box holding the choices
     * @param allPagesSelections Selections of all pages
     * @param pageSelections Selections of the current page, matched against the others by primary key
     * @param choicesStyle Radio buttons or checkboxes for the choices
     */
    public AllPagesSelectionsDialog(Message dialogTitle, Message choicesGroupTitle,
            Collection<Persistent> allPagesSelections, Collection<Persistent> pageSelections,
            ButtonGroupControl.Style choicesStyle) {
        super(dialogTitle, 450, 350, true, Buttons.OK_CANCEL);
        setModal(true);
        _pageSelections = pageSelections;
        _allPagesSelections = allPagesSelections;
        _choicesGroupTitle = choicesGroupTitle;
        _choicesControlsStyle = choicesStyle;
        // With duplicate primary keys, the last selection with that key wins in the map.
        for (Persistent p : allPagesSelections) {
            _selectionsByPrimaryKey.put(p.getPrimaryKey(), p);
        }
        for (Persistent p : pageSelections) {
            _curPageSelectionsIds.add(p.getPrimaryKey());
        }
        // The container stays empty until setVisible triggers updateContent, so every setter
        // called before showing still takes effect.
        setContent(_dialogContainer);
    }

    /**
     * Rebuilds the dialog's content container (_dialogContainer) as a Column
     * with optional instructions + selections options (Current Page vs
     * All Pages) + the choices controls.
     */
    private void updateContent() {
        // Clears the previous build so a rebuild after a setter does not stack sections.
        _dialogContainer.removeAll();
        _allChoicesControls.clear();

        if (_instructions != null) {
            Component instructions = setInstructionsSection();
            _dialogContainer.add(instructions);
            ControlLabel spacer1 = new ControlLabel(new Message(" "));
            spacer1
                    .setForeground(BaseColor.WINDOW_TITLE);
            _dialogContainer.add(spacer1);
        }
        // The Current Page / All Pages option appears only when there are more selections overall
        // than on the page. For example, 10 overall and 4 on the page shows it, while 4 and 4 does
        // not.
        if (_allPagesSelections.size() > _pageSelections.size()) {
            // We do not want to display the One vs All option if there is
            // nothing beyond the current page selections
            Component selectionsModeSection = setSelectionsOptionsControl();
            _dialogContainer.add(selectionsModeSection);
        }

        // spacing
        ControlLabel spacer2 = new ControlLabel(new Message(" "));
        spacer2
                .setForeground(BaseColor.WINDOW_TITLE);
        _dialogContainer.add(spacer2);

        Component choicesgroup = _getChoicesGroup();
        _dialogContainer.add(choicesgroup);

        // Set last so that a build which throws part way is retried on the next setVisible.
        _isUpdate = true;
    }

    private Component setInstructionsSection() {
        Column c = new Column();
        BaseGroupBox selectionModesGroupBox = new BaseGroupBox(new Message(""));
        BaseLabel optionsTitle = new BaseLabel(_instructions);
        selectionModesGroupBox.setElementAttribute("aria-label", _instructions.getTranslatedText());
        selectionModesGroupBox.add(optionsTitle);

        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setAlignment(BaseAlignment.WEST);
        selectionModesGroupBox.setBorder(new Border(new Extent(0), BaseColor.WINDOW_TITLE, Border.STYLE_NONE));
        selectionModesGroupBox.setLayoutData(cld);
        c.add(selectionModesGroupBox);

        return c;
    }

    @SuppressWarnings("unchecked")
    private Component setSelectionsOptionsControl() {
        /*
         * Radio buttons to choose between the current page and all pages; a change
         * triggers setVisibleSelections()
         */
        Column c = new Column();
        BaseGroupBox selectionModesGroupBox = new BaseGroupBox(new Message(""));
        BaseLabel optionsTitle = new BaseLabel(MessageCommon.SELECTIONS_SHOW);
        selectionModesGroupBox.add(optionsTitle);
        selectionModesGroupBox.setElementAttribute("aria-label", optionsTitle.getText());

        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setAlignment(BaseAlignment.WEST);
        selectionModesGroupBox.setBorder(new Border(new Extent(0), BaseColor.WINDOW_TITLE, Border.STYLE_NONE));
        selectionModesGroupBox.setLayoutData(cld);
        c.add(selectionModesGroupBox);

        ButtonGroupControl optionsCtrl = new ButtonGroupControl(new Message(""), false, String.class,
                ButtonGroupControl.Style.RADIO);
        Component one = optionsCtrl.addChoice("one", MessageCommon.SELECTIONS_CURRENT_PAGE);
        Component all = optionsCtrl.addChoice("all", MessageCommon.SELECTIONS_ALL_PAGES);
        optionsCtrl.setHorizontalOrientation(1);
        optionsCtrl.setMode(FormMode.EDIT);
        optionsCtrl.setEnabled(true);

        // Disable either the All Pages or the Current Page choice
        // based on where the selections are
        boolean areAllSelectedOnCurPage = (_pageSelections.size() == _allPagesSelections.size());
        // An empty page with other selections present leaves only All Pages usable.
        boolean areAllSelectedOnOtherPages = (_pageSelections.size() == 0);
        if (areAllSelectedOnCurPage) { // All selections are on the current page
            optionsCtrl.setValue("one"); // default to Current Page
            all.setEnabled(false); // Radio Button disabled
            all.setForeground(BaseColor.GRAY5);

        } else if (areAllSelectedOnOtherPages) {
            optionsCtrl.setValue("all");
            one.setEnabled(false); // Radio Button disabled
            one.setForeground(BaseColor.GRAY5);
        } else {
            // When selections are split, All Pages is preset. No controls are hidden at this
            // point, which matches it.
            optionsCtrl.setValue("all"); // All is the default selected choice
        }
        c.add(optionsCtrl);

        // The listener is added after setValue, so the preset values above do not fire
        // setVisibleSelections.
        optionsCtrl.addActionListener(new BaseActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisibleSelections(e);
            }
        });

        return c;
    }

    /**
     * Builds the group box holding one choice control per selection of all pages.
     *
     * @return group box titled with _choicesGroupTitle containing the choices
     */
    private Component _getChoicesGroup() {
        BaseGroupBox selectFieldsGroupBox = new BaseGroupBox(_choicesGroupTitle);
        ButtonGroupControl choicesGroup = new ButtonGroupControl(new Message("Group"), false, String.class, _choicesControlsStyle);
        choicesGroup.setMode(FormMode.EDIT);
        choicesGroup.setEnabled(true);
        for (Persistent p : _allPagesSelections) {
            choicesGroup.addChoice(p.getPrimaryKey(), new Message(p.toDisplay()));
        }
        if ( _choicesControlsStyle == ButtonGroupControl.Style.RADIO ) {
            List<BaseRadioButton> rbs = choicesGroup.getRadioButtons();
            for (BaseRadioButton rb : rbs ) {
                _allChoicesControls.add(rb);
            }
            // Preselects the first radio button, when there is one.
            if (!rbs.isEmpty()) {
                choicesGroup.setValue(rbs.get(0).getValue());   // First choice selected by default
            }
        } else {
            List<BaseCheckBox> cbs = choicesGroup.getCheckBoxes();
            for ( BaseCheckBox cb : cbs) {
                _allChoicesControls.add(cb);
                // Checkbox state comes from setCheckboxesSelected at build time. That setter
                // leaves _isUpdate alone, so a change made after a build does not reach the
                // controls.
                cb.setSelected(_checkboxesSelected);
            }
            choicesGroup.setVerticalOrientation(1);
        }
        
        selectFieldsGroupBox.add(choicesGroup);
        return selectFieldsGroupBox;
    }

    /**
     * @param allPagesSelections
     */
    public void setAllPagesSelections(Collection<Persistent> allPagesSelections) {
        _allPagesSelections = allPagesSelections;
        _selectionsByPrimaryKey.clear();
        for (Persistent p : allPagesSelections) {
            _selectionsByPrimaryKey.put(p.getPrimaryKey(), p);
        }
        _isUpdate = false;
    }

    public void setPageSelections(Collection<Persistent> pageSelections) {
        this._pageSelections = pageSelections;
        _curPageSelectionsIds.clear();
        for (Persistent p : pageSelections) {
            _curPageSelectionsIds.add(p.getPrimaryKey());
        }
        _isUpdate = false;
    }

    public void setChoicesGroupTitle(Message choicesGroupTitle) {
        this._choicesGroupTitle = choicesGroupTitle;
        _isUpdate = false;
    }

    public void setChoicesControlsStyle(ButtonGroupControl.Style choicesControlsStyle) {
        _choicesControlsStyle = choicesControlsStyle;
        _isUpdate = false;
    }

    public void setInstructions(Message instructions) {
        _instructions = instructions;
        _isUpdate = false;
    }

    /**
     * Leaves _isUpdate unchanged, so this only affects the next build triggered by some other
     * setter, or the first showing.
     */
    public void setCheckboxesSelected(boolean select) {
        _checkboxesSelected = select;
    }

    /**
     * Shows or hides the choices not on the current page according to the chosen option.
     * With radio buttons, the first visible one gets selected.
     * 
     * @param e
     */
    private void setVisibleSelections(ActionEvent e) {
        ButtonGroupControl optsCtrl = (ButtonGroupControl) e.getSource();
        // Holds "one" or "all", the values given to addChoice in setSelectionsOptionsControl.
        String selectedVal = (String) optsCtrl.getValue();
        boolean isAllPages = "all".equals(selectedVal);
        for (Component c : _allChoicesControls) {
            // Only controls for other pages are toggled. Current-page controls stay visible in
            // both modes.
            if (!_curPageSelectionsIds.contains(getChoiceControlId(c))) {
                c.setVisible(isAllPages);
            }
        }
        // Moves the radio selection onto the first visible control, so a hidden choice does not
        // stay the one selected.
        if (_choicesControlsStyle == ButtonGroupControl.Style.RADIO ) {
            for (Component c : _allChoicesControls) {
                if (c.isVisible()) {
                    ((BaseRadioButton) c).setSelected(true);
                    break;
                }
            }
        }
    }

    /**
     * Returns the value of a radio button or checkbox from _allChoicesControls as
     * Serializable ID.
     */
    private Serializable getChoiceControlId(Component c) {
        Serializable id = null;
        if ( _choicesControlsStyle == ButtonGroupControl.Style.RADIO) {
            BaseRadioButton rb = (BaseRadioButton) c;
            // The control value is the primary key passed to addChoice in _getChoicesGroup.
            id = (Serializable) rb.getValue();
        } else {
            BaseCheckBox cb = (BaseCheckBox) c;
            id = (Serializable) cb.getValue();
        }
        return id;
    }

    /**
     * @return the selections whose visible controls are selected
     */
    public List<Persistent> getChosenSelections() {
        List<Persistent> chosen = new ArrayList<Persistent>();
        for (Component c : _allChoicesControls) {
            // Hidden controls are skipped, so selections on other pages are left out while Current
            // Page is chosen.
            if (c.isVisible()) {
                if ( _choicesControlsStyle == ButtonGroupControl.Style.RADIO ) {
                    BaseRadioButton rb = (BaseRadioButton) c;
                    if (rb.isSelected()) {
                        Persistent p = _selectionsByPrimaryKey.get(rb.getValue());
                        chosen.add(p);
                    }
                } else {
                    BaseCheckBox cb = (BaseCheckBox) c;
                    if (cb.isSelected()) {
                        Persistent p = _selectionsByPrimaryKey.get(cb.getValue());
                        chosen.add(p);
                    }
               }
            }
        }
        return chosen;
    }

    /**
     * Used with radio buttons.
     * 
     * @return the selection of the selected radio button, or null
     */
    public Persistent getChosenSelection() {
        // Unlike getChosenSelections, this ignores visibility. With checkboxes it always returns
        // null.
        Persistent chosen = null;
        if (_choicesControlsStyle == ButtonGroupControl.Style.RADIO) {
            for (Component c : _allChoicesControls) {
                BaseRadioButton rb = (BaseRadioButton) c;
                if (rb.isSelected()) {
                    chosen = _selectionsByPrimaryKey.get(rb.getValue());
                    break;
                }
            }
        }
        return chosen;
    }

    /**
     * @return the selections whose controls are hidden, or, with checkboxes,
     *         not selected
     */
    public List<Persistent> getUnchosenSelections() {
        List<Persistent> unchosenSelections = new ArrayList<Persistent>();
        for (Component c : _allChoicesControls) {
            // Every hidden control counts as unchosen, whatever its selected state. Visible radio
            // buttons are never counted.
            if (!c.isVisible()) {
                unchosenSelections.add(_selectionsByPrimaryKey.get(getChoiceControlId(c)));
            } else if (_choicesControlsStyle == ButtonGroupControl.Style.CHECKBOX) {
                BaseCheckBox cb = (BaseCheckBox) c;
                if (!cb.isSelected()) {
                    unchosenSelections.add(_selectionsByPrimaryKey.get(getChoiceControlId(c)));
                }
             }
        }
        return unchosenSelections;
    }

    /**
     * 
     * @return the selections whose controls are visible
     */
    public List<Persistent> getVisibleSelections() {
        List<Persistent> visibleSelections = new ArrayList<Persistent>();
        for (Component c : _allChoicesControls) {
            if (c.isVisible()) {
                visibleSelections.add(_selectionsByPrimaryKey.get(getChoiceControlId(c)));
            }
        }
        return visibleSelections;
    }

    @Override
    public void setVisible(boolean visible) {
        // Builds the content on the first showing and again after any setter that reset _isUpdate.
        // Hiding also passes through here.
        if (!_isUpdate) {
            updateContent();
        }
        super.setVisible(visible);
    }
}

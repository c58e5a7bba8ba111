package com.jalvolio.ui.tab;

import com.jalvolio.app.IStoreApplication;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.AttachmentTab;
import com.jalvolio.ui.form.ReportsTab;
import com.jalvolio.ui.form.TrackingTab;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.SelectableComponent;
import com.jalvolio.ui.misc.SelectableComponentContainer;
import com.jalvolio.ui.style.StyledProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * Descendants of this class place the tab button row, handed to them through addTabButtons(TabButtonRow), in
 * their desired container.
 */
public abstract class BaseTabbedPane implements BaseActionListener, SelectableComponentContainer {

    private List<BaseTab> _tabs = new ArrayList<BaseTab>();
    private Map<SelectableComponent, TabButton> _selectedTabButtonsByTab = new HashMap<SelectableComponent, TabButton>();
    private Map<SelectableComponent, TabButton> _unselectedTabButtonsByTab = new HashMap<SelectableComponent, TabButton>();

    /**
     * The row in which the tab buttons are located.
     */
    private TabButtonRow _tabButtonRow;
    private BaseTab _selectedTab;
    private String _tabButtonRowStyleName;
    private boolean _closePersistenceServiceOnTabSelect = true;
    private BaseColor _selectedBackground;
    protected BaseColor _selectedForeground;
    protected BaseColor _unselectedBackground;
    protected BaseColor _unselectedForeground;

    /**
     * @param tabButtonRowStyleName The name of the style to apply to the row of tab buttons.
     */
    public BaseTabbedPane(String tabButtonRowStyleName) {
        _tabButtonRowStyleName = tabButtonRowStyleName;
        _selectedBackground = BaseColor.DEFAULT_WHITE;
    }

    /**
     * Adds a new tab.
     * 
     * @param tab The tab to add.
     */
    public void addTab(BaseTab tab) {
        // The row is created lazily on the first addTab, so addTabButtons runs exactly once.
        if (_tabButtonRow == null) {
            _tabButtonRow = new TabButtonRow(_tabButtonRowStyleName);
            addTabButtons(_tabButtonRow);
        }
        // Reports, Tracking and Attachment tabs stay at the end. New tabs go before whichever of
        // them trail the list, with the later checks overriding the earlier ones. For example,
        // with [A, Reports, Tracking, Attachment], the size is 4, so index = 4 - 3 = 1 and the new
        // tab lands before Reports.
        int index = _tabs.size();
        if (_tabs.size() > 0 && _tabs.get(_tabs.size() - 1) instanceof AttachmentTab) {
            index = _tabs.size() - 1; // 3 - 1 = 2
        }
        if (_tabs.size() > 1 && _tabs.get(_tabs.size() - 2) instanceof TrackingTab) {
            index = _tabs.size() - 2; // 3 - 2 = 1
        }
        if (_tabs.size() > 2 && _tabs.get(_tabs.size() - 3) instanceof ReportsTab) {
            index = _tabs.size() - 3; // 3 - 3 = 0
        }
        // to make sure that tracking tab is always the last tab in the tab index
        if (Application.getInstance() instanceof IStoreApplication && _tabs.size() > 0
                && _tabs.get(_tabs.size() - 1) instanceof TrackingTab) {
            index = _tabs.size() - 1;
        }
        _tabs.add(index, tab);
        tab.setContainer(this);

        int leftInset = 0;
        // The configured left inset applies only to the first tab and to the General tab; all
        // other tabs get 0.
        if (_selectedTabButtonsByTab.isEmpty() || Message.GENERAL.equals(tab.getLabel())) {
            Object prop = Application.getInstance().getStyledProperty(StyledProperty.GENERAL_TAB_LEFT_INSET);
            if (prop instanceof Integer) {
                leftInset = (Integer) prop;
            }
        }

        // Each tab occupies two slots in the tabButtonRow: its selected and its un-selected tab button. Both are
        // added so that the right one can be shown when the tab is selected or deselected.
        int tabIndex = index * 2;

        TabButton selectedTabButton = new TabButton(this, tab, true, index);
        _selectedTabButtonsByTab.put(tab, selectedTabButton);
        RowLayoutData rld = new RowLayoutData();
        rld.setInsets(new Insets(leftInset, 0, 0, 0));
        rld.setAlignment(BaseAlignment.SOUTHWEST);
        rld.setBackground(_unselectedBackground);
        selectedTabButton.setLayoutData(rld);
        selectedTabButton.setBackground(_selectedBackground);
        selectedTabButton.setForeground(_selectedForeground);
        _tabButtonRow.add(selectedTabButton, tabIndex);
        // New tabs start in the unselected look until selectTab shows the selected button.
        selectedTabButton.setVisible(false);

        TabButton unselectedTabButton = new TabButton(this, tab, false, index);
        // This layout data is replaced a few lines below by a fresh instance, so the two buttons
        // do not share one object.
        unselectedTabButton.setLayoutData(rld);
        _unselectedTabButtonsByTab.put(tab, unselectedTabButton);
        rld = new RowLayoutData();
        rld.setInsets(new Insets(leftInset, 0, 0, 0));
        rld.setAlignment(BaseAlignment.SOUTHWEST);
        rld.setBackground(_unselectedBackground);
        unselectedTabButton.setLayoutData(rld);
        unselectedTabButton.setForeground(_unselectedForeground);
        _tabButtonRow.add(unselectedTabButton, tabIndex + 1);
    }

    /**
     * If tab was never added, the map lookups return null and null is passed to the row's remove.
     */
    public void removeTab(BaseTab tab) {
        _tabs.remove(tab);
        if (_selectedTab == tab) {
            _selectedTab = null;
        }
        TabButton selectedTabButton = _selectedTabButtonsByTab.remove(tab);
        _tabButtonRow.remove(selectedTabButton);
        TabButton unselectedTabButton = _unselectedTabButtonsByTab.remove(tab);
        _tabButtonRow.remove(unselectedTabButton);
    }

    /**
     * Adds the tab buttons to the given row's container.
     * <p>
     * This method is called once by addTab, when the tab button row is first created.
     * 
     * @param tabButtons
     */
    protected abstract void addTabButtons(TabButtonRow tabButtons);

    public Collection<BaseTab> getTabs() {
        return _tabs;
    }

    public BaseTab getSelectedTab() {
        return _selectedTab;
    }

    public BaseTab getLastTab() {
        if (_tabs.isEmpty()) {
            return null;
        }

        return _tabs.get(_tabs.size() - 1);
    }

    /**
     * Selects the given tab and shows its content.
     */
    public void selectTab(BaseTab tab) {
        selectTab(getTabIndex(tab));
    }

    private int getTabIndex(SelectableComponent tab) {
        int index = _tabs.indexOf(tab);
        if (index < 0) {
            throw new RMRuntimeException("Index for tab " + tab + " not found!");
        }
        return index;
    }

    /**
     * Reselecting the current tab does nothing, so the persistence service is not closed again.
     */
    private void selectTab(int index) {
        BaseTab tab = _tabs.get(index);
        if (tab != _selectedTab) {
            // Close the PersistenceService on tab switch, if configured to.
            if (_closePersistenceServiceOnTabSelect) {
                // This runs before the old tab is deselected, so the switch happens with no open
                // persistence instance.
                PersistenceService.closeInstance();
            }

            // Deselect old tab.
            if (_selectedTab != null) {
                _selectedTab.setSelected(false);
                _selectedTabButtonsByTab.get(_selectedTab).setVisible(false);
                _unselectedTabButtonsByTab.get(_selectedTab).setVisible(true);
            }

            // Select new tab.
            tab.setSelected(true);
            setContent(tab.getContent());

            _selectedTabButtonsByTab.get(tab).setVisible(true);
            _unselectedTabButtonsByTab.get(tab).setVisible(false);

            _selectedTab = tab;
        }
    }

    // SelectableComponentContainer interface methods. /////////////////////////
    @Override
    public void setSelectionLabel(SelectableComponent sc, Message label) {
        if (!(sc instanceof BaseTab)) {
            throw new RMRuntimeException();
        }

        if (!sc.getLabel().equals(label)) {
            sc.setLabel(label);
        }

        // Update selected rendition of tab button.
        TabButton oldSelectedTabButton = _selectedTabButtonsByTab.get(sc);
        // The new buttons are put back at the old selected button's position, with the unselected
        // one right after it, keeping the two-slot pairing.
        int index = _tabButtonRow.indexOf(oldSelectedTabButton);
        _tabButtonRow.remove(oldSelectedTabButton);
        _selectedTabButtonsByTab.remove(sc);

        // Update un-selected rendition of tab button.
        TabButton oldUnselectedTabButton = _unselectedTabButtonsByTab.get(sc);
        _tabButtonRow.remove(oldUnselectedTabButton);
        _unselectedTabButtonsByTab.remove(sc);

        // These buttons are built without an index, unlike the ones created in addTab.
        TabButton selectedTabButton = new TabButton(this, (BaseTab) sc, true);
        selectedTabButton.setLayoutData(oldSelectedTabButton.getLayoutData());
        selectedTabButton.setBackground(oldSelectedTabButton.getBackground());
        selectedTabButton.setForeground(oldSelectedTabButton.getForeground());
        _tabButtonRow.add(selectedTabButton, index);
        _selectedTabButtonsByTab.put(sc, selectedTabButton);

        TabButton unselectedTabButton = new TabButton(this, (BaseTab) sc, false);
        unselectedTabButton.setLayoutData(oldUnselectedTabButton.getLayoutData());
        unselectedTabButton.setForeground(oldUnselectedTabButton.getForeground());
        _tabButtonRow.add(unselectedTabButton, index + 1);
        _unselectedTabButtonsByTab.put(sc, unselectedTabButton);

        if (sc == _selectedTab) {
            selectedTabButton.setVisible(true);
            unselectedTabButton.setVisible(false);
        } else {
            selectedTabButton.setVisible(false);
            unselectedTabButton.setVisible(true);
        }
    }

    /**
     * The selected button is left alone, so hiding the currently selected tab leaves its selected
     * button visible.
     */
    @Override
    public void setSelectionVisible(SelectableComponent sc, boolean visible) {
        // Only the un-selected tab button is updated.
        _unselectedTabButtonsByTab.get(sc).setVisible(visible);
    }

    @Override
    public void setSelectionEnabled(SelectableComponent sc, boolean enabled) {
        // Only the un-selected tab button is updated.
        _unselectedTabButtonsByTab.get(sc).setEnabled(enabled);
    }

    /**
     * Event handler for event fired by TabButton.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Menu actions are not supported for tabs; an error message is shown instead.
        new MessageDialog(Message.ERROR, Message.MENU_ACTIONS_HAVE_NOT_YET_BEEN_IMPLEMENTED, Buttons.OK).setVisible(true);
    }

    /**
     * When false, switching tabs keeps the current PersistenceService instance open.
     */
    public void setClosePersistenceServiceOnTabSelect(boolean closePersistenceServiceOnTabSelect) {
        _closePersistenceServiceOnTabSelect = closePersistenceServiceOnTabSelect;
    }

    /**
     * Returns the live map, so callers can change the pane's internal state.
     */
    public Map<SelectableComponent, TabButton> getSelectedTabButtonsByTab() {
        return _selectedTabButtonsByTab;
    }
    
    /**
     * re-order tab index according to visibility of tab, don't consider Reports, Attachment And Tracking tab.
     */
    public void reorderTabIndexBasedOnVisibility() {
        // The shortcut numbers count only visible, ordinary tabs, starting at 0. For example, with
        // [General, hidden X, Details, Reports], General gets 0 and Details gets 1.
        int index = 0;
        for (BaseTab tab : _tabs) {
            if (!(tab instanceof TrackingTab) 
                    && !(tab instanceof ReportsTab)
                    && !(tab instanceof AttachmentTab)
                    && tab.isVisible()) {

                // set the tab accessibility label, giving the shortcut key ALT + SHIFT + INDEX_NUMBER
                TabButton selectedTabButton = _selectedTabButtonsByTab.get(tab);
                // The null checks cover tabs with no registered buttons and buttons without a
                // middle element.
                if (selectedTabButton != null) {
                    TabButtonMiddle tabButtonMiddle = selectedTabButton.getTabButtonMiddle();
                    if (tabButtonMiddle != null) {
                        tabButtonMiddle.setElementAttribute("aria-label", tab.getLabel().getTranslatedText()
                                + " " + MessageCommon.ALT_PLUS_SHIFT_PLUS_0.args(Integer.valueOf(index)).getTranslatedText());
                    }
                }
                
                TabButton unselectedTabButton = _unselectedTabButtonsByTab.get(tab);
                if (unselectedTabButton != null) {
                    TabButtonMiddle tabButtonMiddle = unselectedTabButton.getTabButtonMiddle();
                    if (tabButtonMiddle != null) {
                        tabButtonMiddle.setElementAttribute("aria-label", tab.getLabel().getTranslatedText()
                                + " " + MessageCommon.ALT_PLUS_SHIFT_PLUS_0.args(Integer.valueOf(index)).getTranslatedText());
                    }
                }
                index++;
            }
        }
    }

}

/*
 * Builds one clickable tab header: a row holding a left cap, an optional icon, a labelled middle
 * button and a right cap, followed by a one-pixel separator column. Every clickable part reports
 * to this object, which asks the owning tab pane to select the tab and then moves keyboard focus
 * to the pane's button for that tab. The look depends on whether the pane is an
 * ApplicationTabbedPane and on styled properties read from the Application singleton. The selected
 * state is fixed when the button is built, and nothing here changes it later.
 */
package com.jalvolio.ui.tab;

import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationTabbedPane;
import com.jalvolio.ui.form.AttachmentTab;
import com.jalvolio.ui.form.ReportsTab;
import com.jalvolio.ui.form.TrackingTab;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.style.StyledProperty;
import com.jalvolio.ui.style.gladden.GladdenStyleSheet;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * Acts as the action listener for all of its parts, so a click anywhere on the tab has the same
 * effect.
 */
public class TabButton
extends Row
implements BaseActionListener {

    private BaseTabbedPane _tabPane;
    private BaseTab _tab;
    /**
     * Package-private and also returned by getTabButtonMiddle; it is the usual focus target in
     * setFocus.
     */
    TabButtonMiddle _middle;
    /**
     * Stays null when icons are hidden or the tab has no icon name, which is why setFocus checks
     * it.
     */
    private TabButtonIcon _icon;

    /**
     * Uses index 0, so a tab that falls to the generic case gets an aria-label announcing the
     * shortcut with 0.
     */
    protected TabButton(BaseTabbedPane tabPane, BaseTab tab, boolean selected) {
        this(tabPane, tab, selected, 0);
    }

    protected TabButton(BaseTabbedPane tabPane, BaseTab tab, boolean selected, int index) {
        _tab = tab;
        _tabPane = tabPane;
        // isApp chooses between the application-level and form-level styled properties for both
        // the highlight border and the separator.
        boolean isApp = tabPane instanceof ApplicationTabbedPane;
        String highlightBorder = Application.getInstance().getStyledPropertyAsString(isApp ? StyledProperty.SELECTED_APP_TAB_BORDER : StyledProperty.SELECTED_FORM_TAB_BORDER);
        // 6 = bar on top, 7 = bar on bottom
        boolean topBarOnSelected = String.valueOf(6).equals(highlightBorder);
        // Any other property value, including null, leaves both flags false, and the parts are
        // then added directly to this row with no bars.
        boolean bottomBarOnSelected = String.valueOf(7).equals(highlightBorder);
        boolean topOrBottomBar = topBarOnSelected || bottomBarOnSelected;
        // The caps, icon and middle button always go into tabButton; it is this row unless a bar
        // layout needs a wrapping column.
        Row tabButton = this;
        // Stacks a 3px strip, the inner row and another 3px strip. Unselected tabs get the strips
        // too, without colour, so every tab keeps the same height.
        if (topOrBottomBar) {
            Column tabCol = new Column();
            this.add(tabCol);
            Row r1 = new Row();
            tabButton = new Row();
            Row r2 = new Row();
            ColumnLayoutData cldT = new ColumnLayoutData();
            cldT.setHeight(new Extent(3, Extent.PX));
            r1.setLayoutData(cldT);
            ColumnLayoutData cldB = new ColumnLayoutData();
            cldB.setHeight(new Extent(3, Extent.PX));
            r2.setLayoutData(cldB);
            tabCol.add(r1);
            tabCol.add(tabButton);
            tabCol.add(r2);
            if (selected) {
                // The bar colour comes from the branding style property, and the strip on the
                // opposite side is painted white.
                BaseColor color = BaseColor.valueOf(BrandingUtility.getProperty(Branding.BRANDING_STYLE.getName()));
                if (topBarOnSelected) {
                    cldT.setBackground(color);
                    cldB.setBackground(BaseColor.DEFAULT_WHITE);
                } else {
                    cldT.setBackground(BaseColor.DEFAULT_WHITE);
                    cldB.setBackground(color);
                }
            }
        }
        TabButtonLeft left = new TabButtonLeft(selected);
        left.setFocusTraversalParticipant(false);
        left.addActionListener(this);
        tabButton.add(left);
        // Icons are hidden only for application tab panes under the GladdenStyleSheet; form tabs
        // show an icon whenever the tab gives an icon name.
        boolean displayIcons = true;
        if (Application.getInstance().getStyleSheet() instanceof GladdenStyleSheet && tabPane instanceof ApplicationTabbedPane) {
            displayIcons = false;
        }
        if (displayIcons) {
            String name = tab.getIconName();
            if (name != null) {
                // The image name is the icon name with "24" appended, for example "home" becomes
                // "home24", which matches the 24 by 24 size that TabButtonIcon sets.
                BaseImage image = BaseImage.getImage(tab.getIconPath(), name + "24");
                this._icon = new TabButtonIcon(selected, image, tab);
                this._icon.addActionListener(this);
                if (tab.getDescription() != null)
                    this._icon.setToolTipText(tab.getDescription().getTranslatedText());
                tabButton.add(this._icon);
            }
        }
        this._middle = new TabButtonMiddle(selected, tab.getLabel());
        // Picks the accessibility hint: a Module sets accesskey only when it has one; TrackingTab
        // announces the shortcut with "H", ReportsTab with "P", AttachmentTab gets none here
        // because its icon carries the label, and any other tab uses its index, for example label
        // "Notes" with index 3 gives "Notes" plus the translated shortcut text built with 3.
        if (tab instanceof Module) {
            String accK = ((Module) tab).getAccessKey();
            if (accK != null)
                this._middle.setElementAttribute("accesskey", accK);
        } else if (tab instanceof TrackingTab) {
            this._middle.setElementAttribute("aria-label", tab.getLabel().getTranslatedText() + " " + MessageCommon.ALT_PLUS_SHIFT_PLUS_0.args("H").getTranslatedText());
        } else if (tab instanceof ReportsTab) {
            this._middle.setElementAttribute("aria-label", tab.getLabel().getTranslatedText() + " " + MessageCommon.ALT_PLUS_SHIFT_PLUS_0.args("P").getTranslatedText());
        } else if (!(tab instanceof AttachmentTab)) {
            this._middle.setElementAttribute("aria-label", tab.getLabel().getTranslatedText() + " " + MessageCommon.ALT_PLUS_SHIFT_PLUS_0.args(Integer.valueOf(index)).getTranslatedText());
        }
        this._middle.addActionListener(this);
        tabButton.add(this._middle);
        this._middle.setElementAttribute("role", "tab");
        // A tab with a blank label is left out of focus traversal; TabButtonIcon applies the
        // opposite rule based on the label's length, so only one part of the tab is focusable.
        if (tab.getLabel().equals(Message.BLANK))
            this._middle.setFocusTraversalParticipant(false);
        else
            this._middle.setFocusTraversalParticipant(true);
        TabButtonRight right = new TabButtonRight(selected);
        right.setFocusTraversalParticipant(false);
        right.addActionListener(this);
        tabButton.add(right);
        // With a separator colour set, the separator is a plain coloured column 1px wide. Without
        // one, it is a top-aligned column 1px wide that draws a 14px mark between two 17px
        // spacers, white for the selected tab and dark gray otherwise.
        BaseColor sepColor = (BaseColor) Application.getInstance().getStyledProperty(isApp ? StyledProperty.APP_TAB_SEPARATOR : StyledProperty.FORM_TAB_SEPARATOR);
        if (sepColor != null) {
            Column c = new Column();
            RowLayoutData rld = new RowLayoutData();
            rld.setWidth(new Extent(1, Extent.PX));
            rld.setBackground(sepColor);
            c.setLayoutData(rld);
            this.add(c);
        } else {
            Column c = new Column();
            RowLayoutData rld = new RowLayoutData();
            rld.setAlignment(Alignment.ALIGN_TOP);
            rld.setWidth(new Extent(1, Extent.PX));
            c.setLayoutData(rld);
            Row r = new Row();
            ColumnLayoutData cld = new ColumnLayoutData();
            cld.setHeight(new Extent(17, Extent.PX));
            r.setLayoutData(cld);
            Row r1 = new Row();
            ColumnLayoutData cld1 = new ColumnLayoutData();
            cld1.setHeight(new Extent(14, Extent.PX));
            cld1.setBackground(selected ? BaseColor.DEFAULT_WHITE : BaseColor.DEFAULT_DARK_GRAY);
            r1.setLayoutData(cld1);
            Row r2 = new Row();
            // r and r2 share the same layout data, so both spacers are 17px high.
            r2.setLayoutData(cld);
            c.add(r);
            c.add(r1);
            c.add(r2);
            this.add(c);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Selection comes first. Focus then goes to the button that the pane maps to this tab
        // after selecting it, which need not be this instance.
        _tabPane.selectTab(_tab);
        _tabPane.getSelectedTabButtonsByTab().get(_tab).setFocus();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Acts only on a real change; a disabled button is hidden and an enabled one is shown, so
        // visibility follows the enabled state.
        if (isEnabled() != enabled) {
            super.setEnabled(enabled);
            if (enabled)
                setVisible(true);
            else
                setVisible(false);
        }
    }

    public void setFocus() {
        Application app = Application.getInstance();
        // Attachment tabs take focus on the icon, which holds their tab role and aria-label.
        // Without an icon, focus falls back to the middle button.
        if (_tab instanceof AttachmentTab && _icon != null) {
            app.setFocusedComponent(_icon, true);
        } else {
            app.setFocusedComponent(_middle, true);
        }
    }

    TabButtonMiddle getTabButtonMiddle() {
        return _middle;
    }
}

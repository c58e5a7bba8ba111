/*
 * Extends the application header with an announcement banner row that holds a close button and a
 * scrolling box listing a count line and each announcement's text. The header tracks its own
 * height in _height and the banner's child index in _indexBanner, which is -1 while no banner is
 * shown. showAnnouncements doubles the height and records the index; hideAnnouncements removes the
 * row by that index and undoes the height change. showHideAnnouncements toggles between the two,
 * then moves the parent split pane's separator to the new height and re-adds the pane to its own
 * parent.
 */
package com.jalvolio.ui.app;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.Announcement;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.IconBaseButton;
import com.jalvolio.ui.form.control.HtmlControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.image.ViewIcon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseSplitPane;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.ResourcePath;

import echopointng.ContainerEx;

import java.util.List;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.FillImage;
import nextapp.echo2.app.Font;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;
import nextapp.echo2.app.layout.SplitPaneLayoutData;

public class AnnouncementApplicationHeader extends ApplicationHeader
{	
     
    /**
     * Header height with no banner; it doubles while the banner is shown.
     */
    private int _height = 38;
    private List<Announcement>_announcements = null;
    /**
     * Child index of the banner row, or -1 when no banner is present; showHideAnnouncements uses
     * it to choose a direction.
     */
    public int _indexBanner =-1;
	public AnnouncementApplicationHeader(List<Module> modules, List<Announcement> announcements)
	{
		
		super(modules);
		_announcements = announcements;
		// The banner is shown at construction, so the header starts at the doubled height.
		this.showAnnouncements();
	}
	
	@Override
    protected int getHeight()
    {
        return _height;
    }
	
	protected void showAnnouncements()
	{
	    SplitPaneLayoutData spld = new SplitPaneLayoutData();
	    Icon iconBg = new ViewIcon(BaseImage.getImage(ResourcePath.STYLE_IBM_APP, "menu-bg"));
	    spld.setBackgroundImage(new FillImage(iconBg.getIcon()));
	    spld.setAlignment(BaseAlignment.CENTERED);
	    spld.setOverflow(SplitPaneLayoutData.OVERFLOW_HIDDEN);
	    setLayoutData(spld);
	    
	    ApplicationHeaderRow rowHeaderAn = new ApplicationHeaderRow(MessageAdministration.ANNOUNCEMENT_EMAIL_SUBJECT);
	    this.addCloseButton(rowHeaderAn);
	    this.addAnnouncements(rowHeaderAn);
	    add(rowHeaderAn);
	    // Worked example: without Firefox, 38 becomes 76; with Firefox, addAnnouncements has
	    // already raised 38 to 41, so the result is 82.
	    _height *=2;
	    // After add, the row's parent is this header, so this records its position for
	    // hideAnnouncements.
	    _indexBanner =rowHeaderAn.getParent().indexOf(rowHeaderAn);
	}
	
	protected void addCloseButton(ApplicationHeaderRow rowHeaderAn)
	{
		BaseButton closeButton = new IconBaseButton(Message.CLOSE);
		
		Icon cl = new ViewIcon(BaseImage.getImage(ResourcePath.STYLE_IBM_APP, "an-close"));
		// Centres the close icon at 50% horizontally and 50% vertically within the button.
		FillImage fill = new FillImage(cl.getIcon(),new Extent(50,Extent.PERCENT),new Extent(50,Extent.PERCENT),0);
		closeButton.setBackgroundImage(fill);
		closeButton.setRolloverBackgroundImage(fill);
	    closeButton.setPressedBackgroundImage(fill);
	    Border border = new Border(new Extent(0),BaseColor.IBM_BLUE,Border.STYLE_NONE);
	    closeButton.setBorder(border);
	    closeButton.setPressedBorder(closeButton.getBorder());
	    closeButton.setWidth(new Extent(5));
        closeButton.setHeight(new Extent(9));
        
        closeButton.addActionListener(new BaseActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The toggle goes through the menu bar's action rather than calling
                // showHideAnnouncements directly, so the menu label and the application flag
                // change along with the banner.
                getMenuBar().getShowHideAnnouncementsAction().doAction();
            }
        });
	    RowLayoutData rldAn = new RowLayoutData();
        rldAn.setInsets(new Insets(2,2,10,20));
        rldAn.setBackground(BaseColor.IBM_BLUE);
        closeButton.setLayoutData(rldAn);
        rowHeaderAn.add(closeButton);        
	}
    
	protected void addAnnouncements(ApplicationHeaderRow rowHeaderAn)
	{
        ContainerEx anContainer = new ContainerEx();
        anContainer.setScrollBarPolicy(4);
        anContainer.setWidth(new Extent(100,Extent.PERCENT));
    	anContainer.setInsets(new Insets(0,0,0,0));        
        // On Firefox the container is 4 pixels taller than the current height and _height grows by
        // 3; hideAnnouncements subtracts the 3 again after halving.
        if (RequestContext.getInstance() != null && RequestContext.getInstance().isFirefox())
        {	        
	      anContainer.setHeight(new Extent(_height+4));
		  _height = _height + 3;
		} 
		else
		{   
			anContainer.setHeight(new Extent(_height-2));
		}
		RowLayoutData rldAn = new RowLayoutData();
	    rldAn.setBackground(BaseColor.IBM_BLUE);
	    rldAn.setWidth(new Extent(100,Extent.PERCENT));
	    anContainer.setLayoutData(rldAn);
	    this.addAnnouncementControl(anContainer);
	    rowHeaderAn.add(anContainer);
	    
	}
	protected void addAnnouncementControl(Component component)
	{
		
		// The first line states how many announcements there are, followed by one control per
		// announcement.
		HtmlControl htmlCtrl = new HtmlControl(null,MessageAdministration.ANNOUNCEMENTS_PRESENT.args(_announcements.size()).getTranslatedText());
		htmlCtrl.setFont(new Font(BaseFont.DEFAULT.getTypeface(),Font.BOLD,new Extent(12)));
		htmlCtrl.setForeground(BaseColor.WHITE);
		component.add(htmlCtrl);
		for (Announcement announcement : _announcements) 
		{
			htmlCtrl = new HtmlControl(null,new Message(announcement.getAnnouncementText().toString()).getTranslatedText());
			htmlCtrl.setFont(new Font(BaseFont.DEFAULT.getTypeface(),Font.BOLD,new Extent(12)));
			htmlCtrl.setForeground(BaseColor.WHITE);
			component.add(htmlCtrl);	
		}
	}

	protected void hideAnnouncements()
	{
		
		// Depends on _indexBanner still matching the row's position among this header's children.
		this.remove(_indexBanner);
		_indexBanner=-1;
		_height = _height/2;
		// Worked example: on Firefox 82/2 = 41, minus 3 gives the base 38; elsewhere 76/2 = 38.
		if (RequestContext.getInstance().isFirefox())
		{   
			_height = _height -3;
		}
	}	
		
	public void showHideAnnouncements()
    {
		// -1 means no banner is present, so this call shows it; otherwise it hides it.
		if (_indexBanner == -1)		   
		{
		   this.showAnnouncements();
		}
		else
		{
			this.hideAnnouncements();
		}
        Component appPane = null; 
        // The parent must be a BaseSplitPane, or this cast fails; the separator follows the new
        // header height.
        BaseSplitPane baseSplit = (BaseSplitPane)this.getParent();
        baseSplit.setSeparatorPosition(new Extent(_height));
        appPane =baseSplit.getParent();
        int in =appPane.indexOf(baseSplit);
        // The split pane is removed and appended again, so it ends up as the last child of its
        // parent.
        appPane.remove(in);
        appPane.add(baseSplit);
    }    

}

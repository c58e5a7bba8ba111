/*
 * Abstract multi-step dialog: subclasses register WizardPage objects with addPage, and the Back,
 * Next and Cancel buttons move an index through that list. Each move calls refresh, which rebuilds
 * the whole dialog body as a numbered step strip, a separator line and the current page's content,
 * then retitles the dialog and updates the buttons. Page content is built lazily through
 * WizardPage.createContent and cached per page. Next validates the current page before it moves
 * on. On the last page Next acts as the finish button: it validates, calls the subclass's
 * doFinish, marks the dialog as not canceled and closes it.
 */
package com.jalvolio.ui.dialog;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.image.ViewIcon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.HeadingLabel;
import com.jalvolio.ui.misc.Line;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.GridLayoutData;

/**
 * getCurrentPage reads the page list at the current index, so at least one page must be added
 * before refresh runs.
 */
public abstract class WizardDialog extends BaseDialog {
 
  /**
   * Title passed to the constructor; each refresh builds the window title from it plus the current
   * page title.
   */
  private Message _baseTitle;

  private BaseButton _back;


  private BaseButton _next;


  private BaseButton _cancel;


  /**
   * Pages in the order they are shown in the step strip and visited by Back and Next.
   */
  private List<WizardPage> _pages;

  /**
   * Cached content per page; refresh drops the entries for every page after the current one, so
   * moving forward again rebuilds those pages.
   */
  private Map<WizardPage,Component> _contentByPage;

  /**
   * Zero-based index into _pages of the page being shown.
   */
  private int _currentPage;

  private Message _finishButtonText;

  /**
   * Extra buttons that resetButtons shows only while the last page is current.
   */
  private List<BaseButton> _additionalFinishButtons;

  /**
   * Initial values handed to WizardPage.createContent when a page's content is built; the lookup
   * yields null for a page with no entry.
   */
  private Map<WizardPage,Map<String,Object>> _valuesByPage;


  protected WizardDialog(Message title, int width, int height) {
    super(title, width, height, true, Buttons.CUSTOM);
    _pages = new ArrayList<WizardPage>();
    _contentByPage = new HashMap<WizardPage,Component>();
    _currentPage = 0;
    _finishButtonText = Message.FINISH;
    _additionalFinishButtons = new ArrayList<BaseButton>();
    _valuesByPage = new HashMap<WizardPage,Map<String,Object>>();
    _baseTitle = title;

    _back = new BaseButton(Message.BACK);
    // Back starts disabled because the index starts at the first page.
    _back.setEnabled(false);
    _back.setIconName("back");
    _back.addActionListener(new BaseActionListener() {
      public void actionPerformed(ActionEvent e) {
        doBack();
      }
    });
    addButton(_back);

    _next = new BaseButton(Message.NEXT);
    _next.setIconName("next");
    _next.addActionListener(new BaseActionListener() {
      public void actionPerformed(ActionEvent e) {
        doNext();
      }
    });
    addButton(_next);

    _cancel = new BaseButton(Message.CANCEL);
    _cancel.setIconName("cancel");
    _cancel.addActionListener(new BaseActionListener() {
      public void actionPerformed(ActionEvent e) {
        doCancel();
      }
    });
    addButton(_cancel);
  }


  /**
   * Text for the Next button while the last page is current; it takes effect at the next
   * resetButtons, which each refresh runs.
   */
  protected void setFinishButtonText(Message finishButtonText) {
    _finishButtonText = finishButtonText;
  }


  /**
   * The button is hidden until the last page is reached; resetButtons switches its visibility on
   * every refresh.
   */
  protected void addFinishButton(BaseButton finishButton) {
    _additionalFinishButtons.add(finishButton);
    finishButton.setVisible(false);
    addButton(finishButton);
  }


  protected void addPage(WizardPage page) {
    _pages.add(page);
  }


  /**
   * No lower bound is checked here; this relies on resetButtons disabling Back on the first page.
   */
  protected void doBack() {
    _currentPage--;
    refresh();
  }


  /**
   * Validates the cached content of the current page. A ValidationException opens an ErrorDialog
   * and leaves the index unchanged.
   */
  protected void doNext() {
    WizardPage page = _pages.get(_currentPage);
    Component content = _contentByPage.get(page);
    try {
      page.validateContent(content);
    }
    catch (ValidationException e) {
      new ErrorDialog(e).setVisible(true);
      return;
    }

    // With 3 pages the last index is 2, so Next on index 2 finishes and Next on index 0 or 1
    // advances.
    if (_currentPage == _pages.size() - 1) {
      doFinish();
      // The dialog is marked not canceled before close, so code that checks the canceled state
      // after closing sees a completed wizard.
      setCanceled(false);
      close();
    }
    else {
      _currentPage++;
      refresh();
    }
  }


  /**
   * Rebuilds the full dialog body from scratch on each call instead of patching the previous
   * layout.
   */
  protected void refresh() {
    Grid c = new Grid(1);
    c.setWidth(new Extent(100, Extent.PERCENT));

    // One column per page plus one arrow column between neighbours, for example 3 pages give 3 * 2
    // - 1 = 5 columns.
    BaseGrid overview = new BaseGrid(_pages.size() * 2 - 1);
    overview.setWidth(new Extent(99, Extent.PERCENT));

    int numPages = _pages.size();

    for (int i=0; i<numPages; i++) {
      WizardPage page = _pages.get(i);

      Column col = new Column();

      // Step numbers are shown 1-based, so index 0 displays "1".
      BaseLabel stepNum = new BaseLabel(new Message("" + (i + 1)));
      col.add(stepNum);

      BaseLabel stepTitle = new HeadingLabel(page.getTitle(), 1);
      col.add(stepTitle);
      stepTitle.setFont(BaseFont.DEFAULT_BOLD);

      // The current step gets a filled number and a large red title; the other steps get a
      // bordered number and a black title.
      if (i == _currentPage) {
        stepNum.setFont(BaseFont.LABEL_BIG);
        stepNum.setBackground(BaseColor.JALVOLIO_BLUE);
        stepNum.setForeground(BaseColor.DEFAULT_WHITE);
        stepNum.setWidth(new Extent(20));
        stepNum.setInsets(new Insets(0,0,1,2));
        stepTitle.setFont(BaseFont.LABEL_BIG);
        stepTitle.setForeground(BaseColor.DEFAULT_RED);
      }
      else {
        stepNum.setBorder(new Border(1, BaseColor.DEFAULT_BLACK, Border.STYLE_SOLID));
        stepNum.setFont(BaseFont.LABEL_BIG);
        stepNum.setForeground(BaseColor.DEFAULT_BLACK);
        stepNum.setInsets(new Insets(0,0,1,2));
        stepNum.setWidth(new Extent(20));
        stepTitle.setForeground(BaseColor.DEFAULT_BLACK);
      }

      GridLayoutData gld = new GridLayoutData();
      gld.setAlignment(BaseAlignment.NORTH);
      col.setLayoutData(gld);

      overview.add(col);


      // Arrows go only between steps, so none follows the last page.
      if (i < numPages - 1) {
        Icon icon = new ViewIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "next"));
        gld = new GridLayoutData();
        gld.setAlignment(BaseAlignment.CENTERED);
        icon.setLayoutData(gld);
        overview.add(icon);
      }
    }
    c.add(overview);

    c.add(new Line(1));

    // Content is created on first display of a page and reused after that, which keeps what the
    // user entered when going back.
    Component pageContent = _contentByPage.get(getCurrentPage());
    if (pageContent == null) {
      Map<String,Object> values = _valuesByPage.get(getCurrentPage());
      pageContent = getCurrentPage().createContent(this, values);
      _contentByPage.put(getCurrentPage(), pageContent);
    }

    GridLayoutData gld = new GridLayoutData();
    gld.setInsets(new Insets(0, 10, 0, 0));
    pageContent.setLayoutData(gld);
    c.add(pageContent);

    // Dropping the content of later pages means that reaching them again calls createContent anew
    // instead of reusing old content.
    for (int i=0; i<numPages; i++)
      if (i > _currentPage)
        _contentByPage.remove(_pages.get(i));

    setContent(c);
    setTitle(_baseTitle.append(" - ").append(getCurrentPage().getTitle()));
    resetButtons();
  }


  protected abstract void doFinish();


  /**
   * With no pages both navigation buttons are disabled. Otherwise Next is always enabled and Back
   * is disabled only on the first page.
   */
  private void resetButtons() {
    if (_pages.isEmpty()) {
      _back.setEnabled(false);
      _next.setEnabled(false);
    }
    else {
      _next.setEnabled(true);

      if (_currentPage == 0)
        _back.setEnabled(false);
      else
        _back.setEnabled(true);

      // On the last page Next shows the finish text and the extra finish buttons appear; on any
      // other page they are hidden again.
      if (_currentPage == _pages.size() - 1) {
        _next.setText(_finishButtonText);

        for (BaseButton finishButton : _additionalFinishButtons)
          finishButton.setVisible(true);
      }
      else {
        _next.setText(Message.NEXT);

        for (BaseButton finishButton : _additionalFinishButtons)
          finishButton.setVisible(false);
      }
    }
  }


  /**
   * Returns the first page, in add order, whose class is pageClass or a subclass of it, and throws
   * RMRuntimeException when none matches.
   */
  public WizardPage getPage(Class<? extends WizardPage> pageClass) {
    for (WizardPage page : _pages)
      if (pageClass.isAssignableFrom(page.getClass()))
        return page;

    throw new RMRuntimeException();
  }


  /**
   * Collects every page matching pageClass in add order; the list is empty when none matches.
   */
  public List<WizardPage> getPages(Class<? extends WizardPage> pageClass) {
    List<WizardPage> pages = new ArrayList<WizardPage>();

    for (WizardPage page : _pages)
      if (pageClass.isAssignableFrom(page.getClass()))
        pages.add(page);

    return pages;
  }


  public WizardPage getCurrentPage() {
    return _pages.get(_currentPage);
  }


  /**
   * The check reads the state before super.setVisible changes it, so refresh runs only while the
   * dialog is already visible and has no parent.
   */
  public void setVisible(boolean visible) {
    // refresh in case something has changed when reopening the dialog:
    if (this.isVisible() && this.getParent() == null) refresh();

    super.setVisible(visible);
  }


  /**
   * Callers get the cache map itself, so changes they make affect which content refresh and doNext
   * reuse.
   */
  public Map<WizardPage, Component> getContentByPage() {
    return _contentByPage;
  }


  public int getPageSize() {
    return _pages.size();
  }


  public BaseButton getNext() {
    return _next;
  }

}

package com.jalvolio.ui.search;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.search.ISearchResults;
import com.jalvolio.search.SearchCount;
import com.jalvolio.search.SearchCriteria;
import com.jalvolio.search.SearchException;
import com.jalvolio.search.SearchField;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.search.SearchManager;
import com.jalvolio.search.SearchResult;
import com.jalvolio.search.SearchSecurity;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.ViewIcon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseBar;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseHtml;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

public class SearchPane extends Column {

	private static final Logger s_log = Logger.getLogger(SearchPane.class.getName());

    private ISearchResults _searchResults;
    private int _searchPageSize;
    private int _maxPageLinks = 20;
    private int _currentPage;
    private int _searchResultCount;
    private int _totalPageCount;
    private BusinessObjectDefinition<? extends Persistent> _type; 

    private BaseBar _bar;
    private Hyperlink _previous;
    private Hyperlink _next;
    private Hyperlink _first;
    private Hyperlink _last;
 
    private AbstractSearchFieldComponent _searchFieldCtrl;
    
    private BusinessObjectDefinition<? extends Persistent> _lastEntityTypeSearched = null;

    private List<BusinessObjectDefinition<? extends Persistent>> _searchTypes = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();    

    /**
     * Constructor.
     * @throws PersistenceException
     */
    public SearchPane() throws PersistenceException {
        this(null);
    }
    
    /**
     * Constructor.
     * @param initialSearch
     * @throws PersistenceException
     */
    public SearchPane(String initialSearch) throws PersistenceException {
    	    		
		String auId = Application.getInstance().getUserId();
		PersistenceService ps = PersistenceService.getInstance();
		ObjectList<SearchIndex> indices = SearchIndex.select()
			.where(SearchIndex.STATUS.isEqualTo("enabled"))
			.execute();
		
		for (SearchIndex index : indices) {
			BusinessObjectDefinition<? extends Persistent> bod = index.getBusinessObjectDefinition();
			if (bod.isAllowed()) {
		        String searchType = index.getEntityType();
		        _searchTypes.add(bod);
		        
		        ObjectList<SearchSecurity> list = SearchSecurity.select()
		            .where(
		                SearchSecurity.user().id().isEqualTo(auId)
		                .and(SearchSecurity.ENTITY_TYPE.isEqualTo(searchType)))
		            .execute();
		
		        SearchSecurity searchSecurity = null;
		        
		        // The first search for a user and type creates that user's security row starting
		        // at 0 percent complete. Later searches reuse the first existing row.
		        if (list.isEmpty()) {
		            searchSecurity = SearchSecurity.DEFINITION.newInstance();
		            searchSecurity.setEntityType(searchType);
		            searchSecurity.setPercentComplete(0);
		            searchSecurity.setUser(Application.getInstance().getApplicationUser());
		        }
		        else {
		            searchSecurity = list.get(0);
		        }
		        
		        String rls = null;
		        Expression rlsExpr = bod.getRowLevelSecurity().getWhere();
		        if (rlsExpr != null) {
		            try {
	                    // The row-level filter is turned into SQL over the key attribute only.
	                    // Logically deleted rows are included and the dataset expression is not
	                    // applied.
	                    AttributeQuery query = new AttributeQuery(bod, bod.getKeyAttribute()).where(rlsExpr);
	                    query.setShowLogicalDeletes(true);
	                    query.setApplyDatasetExpression(false);
	                    rls = ps.getSQL(query);
		            }
		            catch (Throwable t) {
		                s_log.error(t);
		                // Nothing is saved: a row with no filter would show every object of the type.
		                continue;
		            }
		        }
		        
		        searchSecurity.setRls(rls);
		        
		        if (rls == null) {
		            searchSecurity.setPercentComplete(100);
		        }
		        
		        ps.saveOrUpdate(searchSecurity);
			}
        }
        
        // The pane needs at least one enabled and allowed index. The exception prevents the
        // commit, so nothing saved in the loop is committed.
        if (_searchTypes.isEmpty()) {
        	throw new PersistenceException(MessageCommon.INDEXES_HAVE_NOT_BEEN_BUILT);
        }

		// The commit comes after the loop so all security rows for this user are committed
		// together.
		ps.commit();

		// The paging bar must exist before reset, since headers built later read and change its
		// row.
		addPagingBar();
        setCurrentPage(0);
        reset(null, null, 0);  
        
        // An initial search runs only after reset has created _searchFieldCtrl.
        if (initialSearch != null) {
            _searchFieldCtrl.setSearchString(initialSearch);
            doSearch();
        }
    }

	/**
	 * Build the paging bar with the first, previous, next and last links.
	 */
	private void addPagingBar() {
		_bar = new BaseBar("tbra");
    	
    	_first = new Hyperlink(Message.FIRST);
    	_first.setInsets(new Insets(0, 0, 10, 0));
    	_first.addActionListener(new BaseActionListener(){

			public void actionPerformed(ActionEvent e) {
				// This sets the page and rebuilds the window before the search runs.
				resetFirstOrLast(true);
				if (getType() != null) {
					doSearch(getType());
				}
				else {
					doSearch();
				}
			}
    	});
    	_bar.addLeft(_first); 
    	
    	_previous = new Hyperlink(Message.PREVIOUS);
    	_previous.setInsets(new Insets(0, 0, 10, 0));
    	_previous.addActionListener(new BaseActionListener(){

			public void actionPerformed(ActionEvent e) {
				resetPageNumber(true);
	            // Previous first shifts the window and then decrements. resetPageNumber compares
	            // against the page from before the click.
	            setCurrentPage(getCurrentPage()-1);
				if (getType() != null) {
					doSearch(getType());
				}
				else {
					doSearch();
				}
			}
    	});
    	_bar.addLeft(_previous); 
    	
    	_next = new Hyperlink(Message.NEXT);
    	_next.setInsets(new Insets(0, 0, 10, 0));
    	_next.addActionListener(new BaseActionListener(){

			public void actionPerformed(ActionEvent e) {
				resetPageNumber(false);
	            setCurrentPage(getCurrentPage()+1);
				if (getType() != null) {
					doSearch(getType());
				}
				else {
					doSearch();
				}
			}
    	});
    	_bar.addLeft(_next); 
	
    	_last = new Hyperlink(Message.LAST);
    	_last.setInsets(new Insets(0, 0, 10, 0));
    	_last.addActionListener(new BaseActionListener(){

			public void actionPerformed(ActionEvent e) {
				resetFirstOrLast(false);
				if (getType() != null) {
					doSearch(getType());
				}
				else {
					doSearch();
				}
			}
    	});
    	_bar.addLeft(_last); 
	}
	
	/**
	 * Reset the page numbers when next or previous button was clicked by user.
	 * @param isPrevious if user click previous.
	 */
	private void resetPageNumber(boolean isPrevious) {
		boolean decreasePageNumber = false;
		Row pageRow = _bar.getLeftRow();
		// A full bar holds first and previous at 0 and 1, _maxPageLinks page links at 2 through
		// count-3, then next and last. Only a full bar is shifted, because a shorter one already
		// shows every page.
		if (pageRow.getComponentCount() == _maxPageLinks + 4) {			
			// if user clicks next while the current page is the last page link shown, the page numbers are shifted up.
			if ((((PageLink)pageRow.getComponent(pageRow.getComponentCount() - 3)).getPage() == getCurrentPage() && !isPrevious)
					// if user clicks previous while the current page is the first page link shown, the page numbers are shifted down.
					|| ((((PageLink)pageRow.getComponent(2)).getPage() == getCurrentPage()) && isPrevious)) {
				// if currentPage is first page and user click previous, page numbers should be decreased.
				if ((((PageLink)pageRow.getComponent(2)).getPage() == getCurrentPage()) && isPrevious) {
					decreasePageNumber = true;
				}
				// Every visible link is replaced by one numbered one lower or one higher, so the
				// window slides by one page. With 20 links showing pages 0..19, next from page 19
				// turns them into 1..20.
				for (int i = 2; i <= _maxPageLinks + 1; i++) {
					PageLink pageLink = (PageLink)pageRow.getComponent(i);
					int oldPageNumber = pageLink.getPage();
					PageLink link;
					if (decreasePageNumber) {
						link = new PageLink(this, oldPageNumber - 1);					
					}
					else {
						link = new PageLink(this, oldPageNumber + 1);
					}
					// Removing and then adding at the same index keeps the link between the
					// previous and next links.
					pageRow.remove(i);
					pageRow.add(link, i);
				}
			}
		}
	}
	
	/**
	 * Reset page numbers when user click first or last button.
	 * @param isFirst if user click first button or not.
	 */
	private void resetFirstOrLast(boolean isFirst) {
		Row pageRow = _bar.getLeftRow();
		if (isFirst) {
            setCurrentPage(0);
		}
		else {
            setCurrentPage(getTotalPageCount() - 1);			
		}
		// The window is rebuilt only when its last link shows page _maxPageLinks-1 or later, which
		// means the bar is full. Shorter bars already contain page 0 and the last page.
		if (((PageLink)pageRow.getComponent(pageRow.getComponentCount() - 3)).getPage() >= _maxPageLinks - 1) {
			for (int i = 2; i <= _maxPageLinks + 1; i++) {
				PageLink link;
				if (isFirst) {
					link = new PageLink(this, i - 2);	
				}
				else {
					// This builds the final _maxPageLinks pages. With 30 pages and 20 links, i=2
					// gives page 10 and i=21 gives page 29.
					link = new PageLink(this, getTotalPageCount() - _maxPageLinks + i - 2);					
				}
				pageRow.remove(i);
				pageRow.add(link, i);
			}
		}
	}

    /**
     * Reset the whole search pane with the new searchString and searchResult.
     * @param searchString the new searchString.
     * @param searchResults the new searchResult which can be null.
     * @param elapsedTime the elapsed time which can be 0 if searchResults is null.
     */
    private void reset(String searchString, ISearchResults searchResults, long elapsedTime) {
        // Everything is rebuilt. The search field is always re-created, while the results area is
        // added only when results are given.
        removeAll();

        //add search criteria row
        createSearchFieldComponent(searchString);

        //add search result column
        if (searchResults != null) {
            Component searchResultsComponent = null;
            int resultCount = searchResults.getTotalCount();
            // Zero results show a note in place of the results list, so the header and paging bar
            // are not rebuilt.
            if (resultCount ==0){
                searchResultsComponent = new NoteLabel(Message.NO_RESULTS_RETURNED);    
            } else {
                searchResultsComponent = createSearchResultsComponent(searchResults, elapsedTime);
            }
            ColumnLayoutData cld = new ColumnLayoutData();
            cld.setInsets(new Insets(10, 0, 10, 0));
            cld.setAlignment(BaseAlignment.WEST);
            searchResultsComponent.setLayoutData(cld);
            add(searchResultsComponent);
        }
    }

	/**
	 * Create the search criteria row which should be top of search pane.
	 * @param searchString the search string
	 */
    protected void createSearchFieldComponent(String searchString) {
		Row row = new Row();
		_searchFieldCtrl = getSearchFieldComponent();
		if (searchString != null) {
            _searchFieldCtrl.setSearchString(searchString);
        }
		_searchFieldCtrl.setLastEntityTypeSearched(_lastEntityTypeSearched);	
		_searchFieldCtrl.addActionListener(getActionListener());
		row.add(_searchFieldCtrl);
		ColumnLayoutData cld = new ColumnLayoutData();
		cld.setAlignment(BaseAlignment.CENTERED);
		row.setLayoutData(cld);
		add(row);
	}

    /**
     * Get the usual search field component. Sub class can override it to change search field component.
     * @return the search field component.
     */
    protected AbstractSearchFieldComponent getSearchFieldComponent() {
        return new SimpleSearchFieldComponent();
    }

    /**
     * Get the action listener. Default action listener invokes doSearch method. Sub class can override it.
     * @return the action listener.
     */
    protected ActionListener getActionListener() {
        return new BaseActionListener(){
			public void actionPerformed(ActionEvent e) {
                setCurrentPage(0);
				doSearch();
			}
		};
    }
    
    /**
     * Do all round search. This method just call doSearch(BusinessObjectDefinition<? extends Persistent> showType) with showType null.
     */
    protected void doSearch() {
        doSearch(null);
    }

    /**
     * Do search. After calling search method diverted from SearchManager, reset method will be called to construct new search result pane.
     * @param showType the type to be shown.
     */
    protected void doSearch(BusinessObjectDefinition<? extends Persistent> showType) {
        long t0 = System.currentTimeMillis();
        _lastEntityTypeSearched = showType;
        // Surrounding whitespace is removed, so a blank entry counts as empty and shows the error
        // dialog with no results.
        String searchString = _searchFieldCtrl.getSearchString().trim();
        _searchFieldCtrl.setLastEntityTypeSearched(_lastEntityTypeSearched);

        if (searchString.length() == 0){
        	new MessageDialog(Message.ERROR,MessageCommon.PLEASE_PROVIDE_SEARCH_CRITERIA,Buttons.OK).setVisible(true);
            reset("", null, 0);
        	return;
        }

        if (s_log.isDebugEnabled()) {
        	s_log.debug("searching for '" + searchString + "'...");
        }
    	// The result offset is page times page size. Before any results have been shown, the page
    	// size is still 0, so the offset is 0.
    	int startWith = getCurrentPage() * getSearchPageSize();

        //call search
        try {
            SearchCriteria criteria = new SearchCriteria();
            criteria.setQueryString(searchString);
            criteria.setField(SearchField.CONTENTS);
            criteria.setShowType(showType);
            criteria.setTypes(_searchTypes);            
            criteria.setFuzzy(true);
            criteria.setStartWith(startWith);
            // This must match the page size of 20 set in createSearchResultsComponent, or the
            // paging counts would disagree with the rows returned.
            criteria.setNoOfResultsShow(20);

            criteria.setEnterpriseSearch(true);
            _searchResults = SearchManager.search(criteria);
            long t1 = System.currentTimeMillis();
            long elapsedTime = (t1 - t0);
            // Elapsed time covers only the search call and is shown in milliseconds next to the
            // row counts.
            reset(searchString, _searchResults, elapsedTime);
        } catch (SearchException e) {
            // On a search error the previous results stay on screen.
            new ErrorDialog(e).setVisible(true);
        }
    }
    
    private Component createSearchResultsComponent(ISearchResults searchResults, long elapsedTime) {
    	Column col = new Column();
    	
    	// This has to run before createHeader, which divides by the page size.
    	setSearchPageSize(20);
    	
		Component header = createHeader(searchResults, elapsedTime);
		ColumnLayoutData cld = new ColumnLayoutData();
		cld.setInsets(new Insets(0, 20, 0, 0));
		header.setLayoutData(cld);
		col.add(header);
		
		for (SearchResult searchResult : searchResults.getSearchResults()) {
			final BusinessObjectDefinition<? extends Persistent> bod = searchResult.getBusinessObjectDefinition();

			String keyString = searchResult.getKey();
            String title = searchResult.getTitle();
            String descriptionAndScore = searchResult.getDescription();

            // The description is XML-escaped before it is placed inside the HTML font tag below.
            descriptionAndScore = StringUtil.forXMLwithFormatting(descriptionAndScore);
            
            // Only the text after the first colon is used as the drill key, trimmed. A key without
            // a colon is used as is.
            int index = keyString.indexOf(":");
            if (index != -1) {
            	keyString = keyString.substring(index + 1).trim();
            }
            
            // we need a final definition to bind from inside the drilldown event
            final Serializable key = keyString;

            Row row = new Row();
            
            // The icon name is the type's icon path with "24" appended, shown at 24 by 24 pixels.
            ViewIcon icon = new ViewIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, bod.getIconPath() + "24"), 24, 24); 
    		RowLayoutData rld = new RowLayoutData();
    		rld.setInsets(new Insets(0, 0, 5, 0));
    		icon.setLayoutData(rld);
    		row.add(icon);
            Hyperlink hl = new Hyperlink(new Message(title));
            hl.setFont(BaseFont.SEARCH_RESULTS);
            hl.addActionListener(new BaseActionListener() {
                public void actionPerformed(ActionEvent e) {
                	doDrill(bod, key);
                }
            });
            row.add(hl);

    		cld = new ColumnLayoutData();
    		cld.setInsets(new Insets(0, 10, 0, 0));
    		row.setLayoutData(cld);
    		col.add(row);

    		BaseHtml descr = new BaseHtml("<FONT FACE=\"Verdana\" SIZE=\"1\">" + descriptionAndScore + "</FONT>");
    		
            col.add(descr);
		}
		
		return col;
    }
    
    private static void doDrill(BusinessObjectDefinition<? extends Persistent> bod, Serializable key) {
    	try {
    		Application.getInstance().drillTo(bod, key);
		} catch (NoSuchObjectException e) {
			new ErrorDialog(e).setVisible(true);
		}
    }

	/**
	 * Create the header of search result which should include search count, and paging information.
	 * @param searchResults the search result
	 * @return the header component.
	 */
    protected Component createHeader(ISearchResults searchResults, long elapsedTime) {
    	Row row = new Row();
    	RowLayoutData rld = new RowLayoutData();
    	// "All" label, or a link back to the search over all types when a single type is shown
    	Component all = null;
    	setStyleName("default");
    	// This resets the stored type when the search covered all types, so that paging stays
    	// unfiltered.
    	if (_lastEntityTypeSearched == null) {
    		setType(null);
            BaseLabel l = new NoteLabel(Message.ALL_TEXT);
			l.setFont(BaseFont.LABEL_BIGGER);
			all = l;
    	}
    	else {
    		Hyperlink hl = new Hyperlink(Message.ALL_TEXT);
    		hl.setFont(BaseFont.LABEL_BIGGER_UNDERLINED);
    		hl.addActionListener(new BaseActionListener(){
			
    			public void actionPerformed(ActionEvent e) {
    				doSearch();
    			}
    		});
    		all = hl;
    	}
    	
		rld = new RowLayoutData();
		rld.setInsets(new Insets(0, 0, 10, 0));
		rld.setAlignment(BaseAlignment.NORTH);
		all.setLayoutData(rld);
    	row.add(all);

    	// show user total search results count and this is the total of all possible results
    	int totalSearchCount = searchResults.getTotalCount();
    	setSearchResultCount(totalSearchCount);
        int entitiesPerRow = 5;
        
        //preparing entities count header
        final Column entityColumn = prepareEntitySearchResultHeader(searchResults, entitiesPerRow);
        
        row.add(entityColumn);     	
    	
    	int numPages = 0;
    	// add the count for remaining results if there is a remainder
    	if (totalSearchCount % getSearchPageSize() > 0) {
    		numPages = totalSearchCount / getSearchPageSize() + 1;
    	}
    	else {
    		numPages = totalSearchCount / getSearchPageSize();
    	}
    	setTotalPageCount(numPages);
		Row paginationRow = _bar.getLeftRow();
    	// disable previous and first buttons if current page is first page
    	if (totalSearchCount == 0 || (totalSearchCount > 0 && getCurrentPage() == 0)) {
    		_previous.setEnabled(false);
    		_first.setEnabled(false);
    	}
    	else {
    		_previous.setEnabled(true);
    		_first.setEnabled(true);
    	}
    	
    	// set page numbers being enabled or not and visible or not after doing the search
    	// just remove redundant pages or set if current page is enable or not and set page number visible or not
    	int deletedLink = 0;
    	int numComponents = paginationRow.getComponentCount();
		// Page links sit between index 2 and count-3. Links beyond the new page count are removed,
		// and i and numComponents are stepped back so that the shifted neighbour is not skipped.
		for (int i = 2; i < numComponents - 2; i++) {
			PageLink link = (PageLink)paginationRow.getComponent(i);
			if (link.getPage() >= numPages) {
				paginationRow.remove(i);
				i--;
				numComponents--;
				deletedLink ++;
			}
			else if (link.getPage() == getCurrentPage()) {
				// With a single page the number is hidden. Otherwise the current page's link is
				// disabled so it cannot be clicked again.
				if (numPages == 1) {
					link.setVisible(false);				
				}
				else {
					if (link.isEnabled()) {
						link.setEnabled(false);
					}
					link.setVisible(true);				
				}
			}
			else {
				if (!link.isEnabled()) {
					link.setEnabled(true);
				}
				link.setVisible(true);				
			}
		}
		int pagesToAddAfterDeletion = 0;
		int firstAddedPage = 0;
		// After a removal leaves the bar short, this counts how many leading links it takes to
		// reach the page count, up to _maxPageLinks. These links are inserted from index 2 with
		// pages numbered up to the first remaining link.
		if (deletedLink > 0 && paginationRow.getComponentCount() < _maxPageLinks + 4 ) {
			pagesToAddAfterDeletion = Math.min(getTotalPageCount(), _maxPageLinks) - (paginationRow.getComponentCount() - 4);
			if (paginationRow.getComponentCount() > 4) {
				firstAddedPage = ((PageLink)paginationRow.getComponent(2)).getPage() - pagesToAddAfterDeletion;
			}
		}
		// check if the remaining number of pages is sufficient or not.
		// if it is not sufficient, add some pages to make it enough
		for (int i = 0; i < pagesToAddAfterDeletion; i++) {
			PageLink link = new PageLink(this, firstAddedPage + i);
			if (numPages == 1) {
				link.setVisible(false);								
			}
			else if (firstAddedPage + i == getCurrentPage()) {
				link.setEnabled(false);				
			}
			paginationRow.add(link, i+2);
		}
		
		
    	numComponents = paginationRow.getComponentCount();
    	int componentIndex = numComponents - 2;
		// Page links are added until the bar shows min(numPages, _maxPageLinks) of them. With 3
		// pages and an empty bar (4 components), pages 0, 1 and 2 are inserted before next and
		// last.
		int numPageLinksToAdd = Math.min(numPages, _maxPageLinks) - (numComponents - 4);
		int pageNum = numComponents - 4;
		
		// add page links until the bar holds up to _maxPageLinks of them,
		// inserted after the existing page links and before the next and last links.
		for (int i = 0; i < numPageLinksToAdd; i++) {
			PageLink link = new PageLink(this, pageNum);
			if (numPages == 1) {
				link.setVisible(false);								
			}
			else if (pageNum == getCurrentPage()) {
				link.setEnabled(false);				
			}
			paginationRow.add(link, componentIndex);
			pageNum++;
			componentIndex++;
		}
    	
    	// disable next and last buttons if current page is last page
    	if (totalSearchCount == 0 || (totalSearchCount > 0 && getCurrentPage() == getTotalPageCount() - 1)) {
    		_next.setEnabled(false);
    		_last.setEnabled(false);
    	}
    	else {
    		_next.setEnabled(true);
    		_last.setEnabled(true);
    	}
    	
    	ColumnLayoutData cld = new ColumnLayoutData();
    	cld.setAlignment(Alignment.ALIGN_LEFT);
    	cld.setInsets(new Insets(0, 10, 0, 0));
    	paginationRow.setLayoutData(cld);
    	Column paginationColumn = new Column();
    	paginationColumn.add(paginationRow);

    	Row countRow = new Row();
        int startRowCount = 0;
        if (getSearchResultCount() != 0) {
            // The counts are 1-based for display. Page 1 with 20 per page and 45 results shows 21
            // to 40, and page 2 shows 41 to 45 because the end is capped at the total.
            startRowCount = getCurrentPage() * getSearchPageSize()+ 1;
        }
        int endRowCount = 0;
        if ((getCurrentPage() + 1)*getSearchPageSize() > getSearchResultCount()) {
            endRowCount = getSearchResultCount();
        }
        else {
            endRowCount = (getCurrentPage() + 1) * getSearchPageSize();
        }
        int totalCount = totalSearchCount;
        

        StringBuilder pagingRowCounts = new StringBuilder();
        pagingRowCounts
        	.append(Message.PAGING_ROW_COUNTS.args(startRowCount, endRowCount, totalCount).getTranslatedText())
        	.append(" (")
        	.append("" + elapsedTime)
        	.append("ms)");
        Message msg = new Message(pagingRowCounts.toString());
        countRow.add(new NoteLabel(msg));
        
        cld = new ColumnLayoutData();
        cld.setAlignment(Alignment.ALIGN_RIGHT);
        cld.setInsets(new Insets(0, 10, 0, 0));
        countRow.setLayoutData(cld);
        Column countRowcolumn = new Column();
        countRowcolumn.add(countRow);

        Row paginationWithCountRow = new Row();
        paginationWithCountRow.add(paginationColumn);
        paginationWithCountRow.add(countRowcolumn);

    	Column col = new Column();
    	col.add(row);
    	col.add(paginationWithCountRow);

    	return col;
    }

    /**
     * Create the component showing the count of the entities from search results
     * @param searchResults the search results
     * @param entitiesPerRow the number of entities shown per row
     * @return the column holding the entity counts
     */
    protected Column prepareEntitySearchResultHeader(ISearchResults searchResults, int entitiesPerRow) {
                
        final Column entityColumn = new Column();
        Row entityRow = new Row();
        entityColumn.add(entityRow);
        int counter = 0;
        
        for (SearchCount searchCount: searchResults.getSearchCounts()) {
            // A dash separates counts, but only within a row, so a new row never starts with one.
            if (entityRow.getComponentCount() > 0) {
            	BaseLabel l = new BaseLabel(Message.DASH);
            	l.setFont(BaseFont.LABEL_BIGGER);
        		RowLayoutData rld = new RowLayoutData();
        		rld.setInsets(new Insets(5, 0, 5, 0));
        		l.setLayoutData(rld);
            	entityRow.add(l);            	
            }
            final BusinessObjectDefinition<? extends Persistent> bod = searchCount.getBusinessObjectDefinition();
            int count = searchCount.getCount();
            
            if (count == 0) {
            	BaseLabel l = new NoteLabel(Message.ZERO.append(" ").append(bod.getPlural()));
            	l.setLineWrap(false);
            	l.setFont(BaseFont.LABEL_BIGGER);
                l.setForeground(BaseColor.GRAY);
                entityRow.add(l);
            }
            else if (_lastEntityTypeSearched != null && _lastEntityTypeSearched == bod){
                Message msg = new Message(count + " ");
                BaseLabel l = new NoteLabel(msg.append(bod.getPlural()));
                l.setLineWrap(false);
            	l.setFont(BaseFont.LABEL_BIGGER);
                entityRow.add(l);
            } else {
                Message msg = new Message(count + " ");
                Hyperlink hl = new Hyperlink(msg.append(bod.getPlural()));
                hl.setLineWrap(false);
                hl.setFont(BaseFont.LABEL_BIGGER_UNDERLINED);
                hl.addActionListener(new BaseActionListener(){
					public void actionPerformed(ActionEvent e) {
				        setCurrentPage(0);
						doSearch(bod);
						// The type is stored after the search, so the paging links keep repeating
						// this filtered search.
						setType(bod);
					}
				});
                entityRow.add(hl);
            }

            //create new entity row for every N entities
            boolean createNewRow = false;
            if (entityColumn.getComponentCount() == 1){ //first row
                // The first row breaks after 4 counts and later rows after every 5. Counters 0 to
                // 3 fill row one, and 4 to 8 fill row two.
                createNewRow = (counter + 1) % (entitiesPerRow-1) == 0;
            } else {
                createNewRow = (counter + 2) % entitiesPerRow == 0;
            }
            
            if (createNewRow) {
                entityRow = new Row();
	            ColumnLayoutData cld = new ColumnLayoutData();
	            cld.setInsets(new Insets(0, 5, 0, 0));
	            entityRow.setLayoutData(cld);
                entityColumn.add(entityRow);
            }
            counter++;
        }
        return entityColumn;
    }
        
	private int getSearchPageSize() {
		return _searchPageSize;
	}
	
	private void setSearchPageSize(int pageSize) {
		this._searchPageSize = pageSize;
	}

	protected int getCurrentPage() {
		return _currentPage;
	}
	
	protected void setCurrentPage(int page) {
		_currentPage = page;
	}

	
	private int getSearchResultCount() {
		return _searchResultCount;
	}

	private void setSearchResultCount(int searchResultCount) {
		this._searchResultCount = searchResultCount;
	}

	private int getTotalPageCount() {
		return _totalPageCount;
	}

	private void setTotalPageCount(int totalPageCount) {
		this._totalPageCount = totalPageCount;
	}

	protected BusinessObjectDefinition<? extends Persistent> getType() {
		return _type;
	}

	protected void setType(BusinessObjectDefinition<? extends Persistent> type) {
		this._type = type;
	}

	/**
	 * inner class to denote each single page link in pagination search results
	 */
	private static final class PageLink extends Hyperlink implements BaseActionListener {
		private SearchPane _searchPane;
		private int _page;
		/**
		 * Pages are 0-based internally and labelled 1-based, so page 0 shows "1".
		 */
		private PageLink (SearchPane searchPane, int page) {
			super(new Message("" + (page + 1)));
			this._searchPane = searchPane;
			this._page = page;
			addActionListener(this);
        	setInsets(new Insets(0, 0, 10, 0));
		}
		
		private int getPage() {
			return _page;
		}

		/**
		 * Clicking a page link repeats the current search, staying filtered when a type is
		 * selected.
		 */
		public void actionPerformed(ActionEvent e) {
			_searchPane.setCurrentPage(_page);
			if (_searchPane.getType() != null) {
				_searchPane.doSearch(_searchPane.getType());
			}
			else {
				_searchPane.doSearch();
			}
		}
	}
}

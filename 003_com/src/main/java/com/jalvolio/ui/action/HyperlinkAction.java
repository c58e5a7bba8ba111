package com.jalvolio.ui.action;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.Row;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.Currency;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryColumn;
import com.jalvolio.or.QueryPrompt;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.table.TableDialog;
import com.jalvolio.ui.table.sql.SQLTable;
import com.jalvolio.util.StringUtil;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.webcontainer.command.BrowserOpenWindowCommand;

/**
 * Performs a hyperlink function: a drill, a query or an external link.
 * 
 */
public class HyperlinkAction extends AbstractAction {
	

	/**
	 * Associated logger
	 */
    private static final Logger s_log = Logger.getLogger(HyperlinkAction.class.getName());
	
	/**
	 * The type of link is a drill.
	 */
	public static final int TYPE_DRILL = 0;

	/**
	 * The type of link is a query.
	 */
	public static final int TYPE_QUERY = 1;

	/**
	 * The type of link is an external link.
	 */
	public static final int TYPE_EXTERNAL = 2;

	/**
	 * The type, which indicates if the link type 
	 *   is drill, query, or external HREF.
	 */
	private int _type = TYPE_DRILL;

	/**
	 * The class to drill to.
	 */
	private String _drillToClassName;

	/**
	 * The primary key of the object to drill to.
	 */
	private String _drillToId;

	/**
	 * The external URL.
	 */
	private String _externalURL;

	/**
	 * The text of the link.
	 */
	private Message _linkText;

	/**
	 * The query ref.
	 */
	private String _queryRef;

	/**
	 * The query mapping.
	 */
	private String _queryMapping;

	/**
	 * The object to drill from.
	 */
	private Persistent _object;
	
	/**
	 * Window features passed to the browser when an external link opens; setExternalURL(url,
	 * features) replaces them only when features is non-null.
	 */
	private String _features = "menubar,resizable,scrollbars,addressbar,status,statusbar,tabs,location,toolbar";

	/**
	 * Creates a new action that performs a drill function.
	 */
	public HyperlinkAction() {
		super(null, null, null);
		setEnabled(false);
	}
	
	/**
	 * Copies the link configuration from source but binds it to another object, so one configured
	 * link can be reused per row or field; the features string is not copied and stays at its
	 * default.
	 */
	public HyperlinkAction(HyperlinkAction source, Persistent object, boolean isCurrency, String currencyCode) {
		this();
		setType(source.getType());
		setDrillToClassName(source.getDrillToClassName());
		setDrillToId(source.getDrillToId());
		setExternalURL(source.getExternalURL());
		setLinkText(source.getLinkText());
		setQueryRef(source.getQueryRef());
		setQueryMapping(source.getQueryMapping());
		setObject(object, isCurrency, currencyCode);
	}
	
	public HyperlinkAction(Element child) {
		super(null, null, null);
		setEnabled(false);
		
		// The "type" attribute is read unconditionally, so an element without it cannot be loaded;
		// only attributes belonging to that type are read afterwards.
		setType(child.getAttribute("type").getInt());
		if (child.hasAttribute("text")) {
			setLinkText(new Message(child.getAttribute("text").getValue()));
			setText(getLinkText());
		}

		// A type outside the three constants reads no target attributes, and such an action does
		// nothing when performed.
		switch (getType()) {
			case TYPE_DRILL : {
				if (child.hasAttribute("drillTo")) {
					setDrillToClassName(child.getAttribute("drillTo").getValue());
				}
				if (child.hasAttribute("drillToId")) {
					setDrillToId(child.getAttribute("drillToId").getValue());
				}
				break;
			}
			case TYPE_QUERY : {
				if (child.hasAttribute("query")) {
					setQueryRef(child.getAttribute("query").getValue());
				}
				if (child.hasAttribute("queryMapping")) {
					setQueryMapping(child.getAttribute("queryMapping").getValue());
				}
				break;
			}
			case TYPE_EXTERNAL : {
				if (child.hasAttribute("url")) {
					setExternalURL(child.getAttribute("url").getValue());
				}
				break;
			}
		}			
	}

	/**
	 * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		switch (getType()) {
			case TYPE_DRILL : {
				doDrill();
				break;
			}
			case TYPE_QUERY : {
				doQuery();
				break;
			}
			case TYPE_EXTERNAL : {
				doExternal();
				break;
			}
		}
	}
	
	/**
	 * Drills from the current object to the configured object.
	 */
	protected void doDrill() {
		// A link with no bound object does nothing; setObject must run before the action fires.
		if (_object == null) {
			return;
		}
		
		String drillToClassName = getDrillToClassName();
		String drillToAttribute = getDrillToId();
		
		// A missing or blank class name or id attribute makes the drill a silent no-op rather than
		// an error.
		if ((drillToClassName == null) 
				|| (drillToAttribute == null)
				|| (drillToClassName.trim().length() <= 0) 
				|| (drillToAttribute.trim().length() <= 0)) {
			return;
		}
		
		BusinessObjectDefinition<? extends Persistent> drillTo = BusinessObjectDefinition.getInstance(drillToClassName);		
		Object drillToId = null;
		
		// A leading "@" marks a runtime parameter resolved independently of the object; otherwise
		// the text names an attribute of the bound object whose value is the key.
		if (drillToAttribute.trim().startsWith("@")) {
			
			try {
				
				drillToId = RuntimeParameter.resolve(drillToAttribute.trim());
			
			} catch (RMException e) {
				// A failed resolution is only logged; drillToId stays null and no drill happens.
				s_log.error(e);
			}
		
		} else {
		
			drillToId = _object.getValue(drillToAttribute);
		
		}
		
		// If the primary key (ID) is not blank we drill.
		if (drillToId != null) {
			try {
				// Drill
				Application.getInstance().drillTo(drillTo, (Serializable) drillToId);				
			} catch (NoSuchObjectException e) {
				// An object that no longer exists is reported to the user instead of propagating.
				new ErrorDialog(e).setVisible(true);
				return;
			}
		}
	}
	
	private void doExternal() {
		if (_object == null) {
			return;
		}
		
		String url = getExternalURL();
		if ((url == null) || (url.trim().length() == 0)) {
			new MessageDialog(Message.ERROR, Message.EXTERNAL_URL_HAS_NOT_BEEN_CONFIGURED, Buttons.OK).setVisible(true);
			return;
		}
		
		try {
			url = StringUtil.replaceParameters(url, _object);
		} catch (RMException e) {
			new ErrorDialog(e).setVisible(true);
			return;
		}
		
		// The current time in milliseconds serves as the window name, so each click opens a
		// separate browser window instead of reusing one.
		BrowserOpenWindowCommand cmd = new BrowserOpenWindowCommand(url, "" + System.currentTimeMillis(), _features);
		Application.getInstance().enqueueCommand(cmd);
	}
	
	private void doQuery() {
		if (_object == null) {
			return;
		}
		
		String queryRef = getQueryRef();
		
		if (queryRef == null) {
			new MessageDialog(Message.ERROR, Message.THE_QUERY_FOR_THIS_FIELD_HAS_NOT_BEEN_CONFIGURED, Buttons.OK).setVisible(true);
			return;
		}
		
		ObjectQuery<? extends Persistent> query = getQuery();
		
		if (query == null) {
			new MessageDialog(Message.ERROR, Message.THE_QUERY_FOR_THIS_FIELD_OBJECT.args(queryRef), Buttons.OK).setVisible(true);
			return;
		}		

		// Execute query
		SQLTable table = new SQLTable(query);
		
		// Map each prompt
		Map<String, String> attributeNamesByPromptName = new HashMap<String, String>();
			
		// The mapping is a list of "prompt=attribute" pairs. An entry without "=" throws;
		// "prompt=" with nothing after it is skipped, so that prompt later counts as unmapped and
		// the query is refused.
		for (String s : StringUtil.toList(getQueryMapping())) {
			
			int index = s.indexOf("=");
			
			if (index == -1) {
				throw new RMRuntimeException();
			}
			
			String promptName = s.substring(0, index);
			
			if (index == (s.length()-1)) {
				// No right-hand side
				continue;
			}
			
			String attributeName = s.substring(index+1);
			
			attributeNamesByPromptName.put(promptName, attributeName);
		}		
		
		Map<String, Object> promptValues = new HashMap<String, Object>();		
		StringBuffer subTitle = new StringBuffer();
		
		for (QueryPrompt prompt : query.getPrompts()) {
				
			// Prompts whose names start with "@" are filled at run time and need no mapping entry.
			if (prompt.getName().startsWith("@")) {
				// Runtime parameters are not mapped
				continue;	
			}
				
			String attributeName = attributeNamesByPromptName.get(prompt.getName());
				
			// Every other prompt must be mapped; the first unmapped prompt shows an error and the
			// query is not run.
			if (attributeName == null) {
				new MessageDialog(Message.ERROR, Message.QUERY_PROMPT_OBJECTS.args(prompt.getLabel()), Buttons.OK).setVisible(true);
				return;
			}
				
			Object value = _object.getValue(attributeName);
				
			promptValues.put(prompt.getName(), value);
				
			if (subTitle.length() > 0) {
				subTitle.append(", ");
			}
				
			subTitle.append(prompt.getLabel());
			subTitle.append(" = \"");
			subTitle.append(value);
			subTitle.append("\"");				
		}
		
		table.setTitle((Message) null);
		table.setAdvanceSearchLinkVisible(false);
		table.search(promptValues);
		
		// Put the results in a dialog
		StringBuffer title = new StringBuffer();
		title.append(query.getName());
		
		// Rows are titled by their prompt values, e.g. Cost (Site = "North", Year = "2020"); other
		// objects are titled by their string form.
		if (_object instanceof Row) {
			title.append(" (");
			title.append(subTitle);
			title.append(")");
		} else {
			title.append(" for ");
			title.append(_object);
		}
			
		TableDialog dialog = new TableDialog(table);
		dialog.setTitle(title.toString());
		dialog.setVisible(true);
	}

	/**
	 * Binds the object and derives the link's label and enabled state from it; empty text always
	 * leaves the link disabled and shows "None".
	 */
	public void setObject(Persistent object, boolean isCurrency, String currencyCode) {
		_object = object;
		
		String text = null;
		boolean enable = false;
		String linkText = (getLinkText() == null) ? "" : getLinkText().getTranslatedText();
		
		switch (getType()) {
			case TYPE_DRILL : {
				// For a Row the label is rendered and the link enabled without checking the drill
				// target.
				if (object instanceof Row) {
					try {
						text = StringUtil.replaceParameters(linkText, object);
						enable = true;
					} catch (RMException e) {
						text = e.getMessage();
					}					
				} else {
					String drillToClassName = getDrillToClassName();
					String drillToAttribute = getDrillToId();
					
					if ((drillToClassName != null) 
							&& (drillToAttribute != null) 
							&& (drillToClassName.trim().length() > 0) 
							&& (drillToAttribute.trim().length() > 0)) {
	
						Object drillToId = null;
						if (drillToAttribute.trim().startsWith("@")) {
							
							try {
								drillToId = RuntimeParameter.resolve(drillToAttribute.trim());
							} catch (RMException e) {
								text = e.getMessage();
							}
							
						} else {
							drillToId = _object.getValue(drillToAttribute);
						}
							
						try {
							text = StringUtil.replaceParameters(linkText, _object);
							enable = true;
						} catch (RMException e) {
							text = e.getMessage();
						}				
							
						// Disabled when no key could be obtained, even though label rendering
						// succeeded.
						if (drillToId == null) {
							enable = false;
						}
					}
				}
				break;
			}
			case TYPE_QUERY : {
				try {
					text = StringUtil.replaceParameters(linkText, object);
				} catch (RMException e) {
					text = e.getMessage();
				}
				
				enable = true;
				break;
			}
			case TYPE_EXTERNAL : {
				try {
					text = StringUtil.replaceParameters(linkText, object);					
				} catch (RMException e) {
					text = e.getMessage();
				}
				
				enable = true;
				break;
			}
		}
		
		if ((text == null) || (text.trim().length() == 0)) {
			text = "None";
			enable = false;
		} else {
			// Non-empty text is parsed as a number and shown as a currency amount; this includes
			// an exception message put in text.
			if (isCurrency) {
				text = getCurrencyAmount(text, currencyCode).toString();
			}
		}
		
		setText(new Message(text));
		setEnabled(enable);
	}

	/**
	 * An unknown or failing currency code is logged and the default currency is used instead.
	 */
	private static CurrencyAmount getCurrencyAmount(String s, String currencyCode) {
		Currency currency = null;
		Number value = StringUtil.parseDouble(s.toString()); 
			
	    if (currencyCode != null) {
	    	try {
	    		currency = Currency.getInstance(currencyCode);
	    	} catch (Throwable t) {
				s_log.error(t);
	    	}
	    }
		    
	    if (currency == null) {
	    	currency = Currency.getInstance();
	    } 
		
		return new CurrencyAmount(currency, value);
	}
	
	/**
	 * Returns the class name to drill to.
	 * @return The class name to drill to.
	 */
	public String getDrillToClassName() {
		return _drillToClassName;
	}

	/**
	 * Sets the class name to drill to.
	 * @param drillToClassName The class name to drill to.
	 */
	public void setDrillToClassName(String drillToClassName) {
		_drillToClassName = drillToClassName;
	}

	/**
	 * Returns the drill to id.
	 * @return The drill to id.
	 */
	public String getDrillToId() {
		return _drillToId;
	}

	/**
	 * Sets the drill to id.
	 * @param drillToId The drill to id to set.
	 */
	public void setDrillToId(String drillToId) {
		_drillToId = drillToId;
	}

	/**
	 * Returns the external URL.
	 * @return The external URL.
	 */
	public String getExternalURL() {
		return _externalURL;
	}

	/**
	 * Sets the external URL.
	 * @param externalURL The external URL to set.
	 */
	public void setExternalURL(String externalURL) {
		_externalURL = externalURL;
	}

	public void setExternalURL(String externalURL, String features) {
		_externalURL = externalURL;
		if (features != null) {
			_features = features;
		}
	}
	/**
	 * Returns the link text.
	 * @return The link text.
	 */
	public Message getLinkText() {
		return _linkText;
	}

	/**
	 * Sets the link text.
	 * @param linkText The link text to set.
	 */
	public void setLinkText(Message linkText) {
		_linkText = linkText;
	}
	
	/**
	 * Looks the reference up first in the application's queries, then in the system group's
	 * queries, then in reports with SQL; the first match wins. Reports are wrapped as new queries
	 * on every call.
	 */
	private ObjectQuery<? extends Persistent> getQuery() {
		
		String queryRef = getQueryRef();
		
		Application app = Application.getInstance();
		
		
		// 1. Search current application queries
			
		for (ObjectQuery<? extends com.jalvolio.or.Persistent> query : app.getQueries()) {
			if ((query.getRef() != null) && (query.getRef().equals(queryRef))) {
				return query;
			}
		}

		
		// 2. Search system group
		
		SystemGroup systemGroup = SystemGroup.getInstance();
			
		for (Object o : systemGroup.createInstances(null, null, "query")) {
			ObjectQuery<? extends Persistent> query = (ObjectQuery<? extends Persistent>) o; 
			if (query.getRef().equals(queryRef)) {
				return query;
			}
		}
		
		
		// 3. Report definitions
		
		for (Object o : systemGroup.createInstances(null, null, "report")) {
			ReportDefinition reportDefinition = (ReportDefinition) o; 
			
			if (reportDefinition.getSQL() == null) {
				// Only reports with SQL can be used
				continue; 
			}
			
			ObjectQuery<? extends Persistent> query = new ObjectQuery(reportDefinition.getSQL());
			query.setName(reportDefinition.getName());
			query.setRef(reportDefinition.getRef());			
			
			List<QueryColumn> columnConfig = reportDefinition.getColumnConfig();
			
			if (columnConfig != null) {
				query.setColumns(columnConfig);
			}
			
			if (query.getRef().equals(queryRef)) {
				return query;
			}
		}
		
		return null;
	}

	/**
	 * Returns the query ref.
	 * @return The query ref.
	 */
	public String getQueryRef() {
		return _queryRef;
	}

	/**
	 * Sets the query ref.
	 * @param query The query ref to set.
	 */
	public void setQueryRef(String query) {
		_queryRef = query;
	}

	/**
	 * Returns the query mapping.
	 * @return The query mapping.
	 */
	public String getQueryMapping() {
		return _queryMapping;
	}

	/**
	 * Sets the query mapping.
	 * @param queryMapping The query mapping to set.
	 */
	public void setQueryMapping(String queryMapping) {
		_queryMapping = queryMapping;
	}

	/**
	 * Returns the type.
	 * @return The type.
	 */
	public int getType() {
		return _type;
	}

	/**
	 * Sets the type.
	 * @param type The type to set.
	 */
	public void setType(int type) {
		this._type = type;
	}

	public String toXML() {
		return createElement().toXML(0);
	}

	public Element createElement() {
		XMLDocument doc = new XMLDocument();
		Element root = doc.getRoot();
		root.setName("link");
		root.setAttribute("type", "" + getType());
		// Link text is stored translated, and only the attributes of the current type are written,
		// matching what the Element constructor reads.
		root.setAttribute("text", getLinkText().getTranslatedText());
		
		switch (getType()) {
			case TYPE_DRILL : {
				root.setAttribute("drillTo", getDrillToClassName());
				root.setAttribute("drillToId", getDrillToId());
				break;
			}
			case TYPE_QUERY : {				
				root.setAttribute("query", getQueryRef());
				root.setAttribute("queryMapping", getQueryMapping());
				break;
			}
			case TYPE_EXTERNAL : {
				root.setAttribute("url", getExternalURL());
				break;
			}
		}
		
		return root;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		switch (getType()) {
			case TYPE_DRILL : {
				// Requires a drill class name known to MetadataManager.
				sb.append("Drill to " + MetadataManager.getInstance().getType(getDrillToClassName()).getName());
				break;
			}
			case TYPE_QUERY : {
				sb.append("Execute Query");
				break;
			}
			case TYPE_EXTERNAL : {
				sb.append("External Link");
				break;
			}
		}
		
		return sb.toString();
	}
}

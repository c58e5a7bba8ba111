/*
 * Defines the stop-word list for search as one comma-separated text property with a built-in
 * default list. Saving passes the new text to the stop-word updater before the value is stored.
 * getChangeWarning compares the old and new lists as sets of trimmed words and asks for search
 * reindexing only when the set of words differs.
 */
package com.jalvolio.config.property.mdm;

import com.ibm.melnenix.ssm.indexserver.SolrSearchStopWordsUpdator;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public  class  SearchStopWordsProperty extends PropertyDefinition {

  private static final Logger s_log = Logger.getLogger(SearchStopWordsProperty.class.getName());

  private static final String SEARCH_STOP_WORDS = "an, are, be, but, by, for, if, in, into, is, it, no, not, of, on, such, that, the, their, then, there, these, they, this, to, was, will, with";
  public SearchStopWordsProperty() {
    super("LOTS.mdm.SEARCH_STOP_WORDS", SEARCH_STOP_WORDS);
    setCategory(MessageVSM.VIRTUAL_SUPPLIER_MASTER);
    setGroup(MessageVSM.VSM_INDEX_BUILDER);
    setLabel(MessageVSM.SEARCH_STOP_WORDS);
    setDescription(MessageVSM.SEARCH_STOP_WORDS_DESC);
    setControlType(ControlType.TEXT_AREA);
    setRequired(true);
  }
  
  @Override
  protected String saveOrUpdate(String propName, String description, Object newValue) throws RMException {
    // The updater is constructed with the new text before super.saveOrUpdate runs, so it gets the
    // text even if the later save fails.
    new SolrSearchStopWordsUpdator(newValue.toString());
    return super.saveOrUpdate(propName, description, newValue);
}
  
  // Show change warning. Comparison is done as set instead of just list so that there is no warning if order is changed.
  @Override
  public Message getChangeWarning(Object oldValue, Object newValue) {
    Message msg = null;
    List<String> oldList = new ArrayList<String>();
    List<String> newList = new ArrayList<String>();

    // A null value stays an empty list, while an empty string becomes a list holding one empty
    // word. As a result, null compared with "" still produces the warning.
    if (oldValue != null) {
      s_log.debug("oldValue: " + oldValue.toString());
      oldList = getList(oldValue);
    }

    if (newValue != null) {
      s_log.debug("newValue: " + newValue.toString());
      newList = getList(newValue);
    }

    // Because sets ignore order and duplicates, "the, a" and "a,the,a" count as the same, and no
    // warning is shown.
    boolean same = new HashSet<String>(oldList).equals( new HashSet<String>(newList));
    if (!same) {
      msg = MessageVSM.PROPERTY_LABEL_REQUIRES_SEARCH_INDEXING_TO_TAKE_EFFECT.args(this.getLabel());  
      return msg;
    }
    return null;
  }

  private List<String> getList(Object value) {
    List<String> valueList = new ArrayList<String>();
    // remove extra spaces
    String valueString = value.toString().trim();
    // Each piece is trimmed after the split, so "a , b" gives ["a", "b"], and a trailing comma
    // adds no empty entry because split drops trailing empty strings.
    String[] valueArray = valueString.split(",");
    for (String val: valueArray) {
      valueList.add(val.trim());
    }
    return valueList;
  }

}

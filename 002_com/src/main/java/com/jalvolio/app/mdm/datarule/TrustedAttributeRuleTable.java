/*
 * Lists the trusted attribute rules of one business object type, showing each trusted attribute as
 * a link and each data source expression as a bracketed list of sources. Rows are loaded by
 * executeQueryAndSetResults at construction and again on refresh. The cell provider both renders
 * cells and fills _displayAttributeMap, which doQuickSearch later uses to turn typed text into
 * exact attribute matches; typed text for sources is matched against _dataSourcesMap. Clicking a
 * link opens TrustedAttributeRuleForm in edit mode and refreshes the table when it closes; new
 * rules go through createDefaultForm.
 */
package com.jalvolio.app.mdm.datarule;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.TrustedAttributeRule;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;
import com.jalvolio.ui.table.cell.TableCell;
import com.jalvolio.util.ResourcePath;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.text.TextComponent;

public class TrustedAttributeRuleTable extends BaseTable
{  
    private BusinessObjectDefinition<? extends Persistent> _businessObjectDefn;
    /**
     * Static, and replaced with a fresh id-to-source map by each table constructor; the static
     * convertToDataSourceExpr reads it.
     */
    private static Map<Long, DataSource> _dataSourcesMap = null;
    /**
     * Maps translated form labels to attributes, and holds entries only for rows whose trusted
     * attribute cell has been created. doQuickSearch reads it.
     */
    private Map<String, 
                Attribute> _displayAttributeMap = new HashMap<String, Attribute>();
    
    /**
     * Loads the source map and then this type's rules. It hides advanced search, options, saved
     * queries and download, and relabels the insert action as adding a data rule.
     */
    public TrustedAttributeRuleTable(BusinessObjectDefinition<? extends Persistent> businessObjectDefn)
    {
        super(TrustedAttributeRule.DEFINITION);

        _businessObjectDefn = businessObjectDefn;
        _dataSourcesMap = TrustedAttributeRuleHelper.getInstance().getDataSources();
        executeQueryAndSetResults();
        setAdvanceSearchLinkVisible(false);
        setOptionsVisible(false);
        setQueriesVisible(false);
        setDownloadActionApplicable(false);
        
        DataAction insertDataAction = getInsertDataAction();
        insertDataAction.setText(MessageVSM.ADD_DATA_RULE);
        insertDataAction.setDescription(MessageVSM.ADD_DATA_RULE_DESCRIPTION);
        insertDataAction.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "exchange_rate"));
        
        setCellProvider(new DataSourceExpressionCellProvider(this));
        
        addColumn(TrustedAttributeRule.TRUSTED_ATTRIBUTE, true);
        addColumn(TrustedAttributeRule.DATA_SOURCE_EXPRESSION);
        
        setPreferredWidth(900);
    }
    
    /**
     * Used for inserts: a new form bound to this table's definition and filled by setObject, so an
     * unsaved rule gets the definition name as its type.
     */
    protected BaseForm createDefaultForm(Persistent object) 
    {
        TrustedAttributeRuleForm form = new TrustedAttributeRuleForm(_businessObjectDefn);
        form.setObject(object);
        return form;
    }
    
    /**
     * Reloads the rules after the base refresh so the rows stay limited to this business object
     * type.
     */
    public void refresh()
    {
        super.refresh();
        executeQueryAndSetResults(); 
    }
    
    /**
     * Builds one condition for each searchable column with a non-blank value and ANDs them, then
     * always ANDs the business object type condition. A value that fails validation stops the
     * search. The message quotes the text of the control's first text component, or a general
     * error dialog is shown if it has none.
     */
    public void doQuickSearch()
    {
         ObjectQuery<? extends Persistent> query = getBusinessObjectDefinition().select();
         Expression where = null;
         StringBuffer queryName = new StringBuffer();
         for (BaseTableColumn col : getColumns())
         {
             Attribute attribute = col.getAttribute();
             FormControl ctrl = col.getSearchControl();
             if ((attribute != null) && (ctrl != null))
             {
                 try
                 {
                     ctrl.validateValue();
                 }
                 catch (ValidationException e)
                 {
                     for (Component control : ctrl.getControl().getComponents())
                     {
                         if (control instanceof TextComponent)
                         {
                             new MessageDialog(Message.ERROR, Message.IS_NOT_A_VALID_SEARCH_EXPRESSION.args(
                                     ((TextComponent) control).getText()), Buttons.OK).setVisible(true);
                             return;
                         }
                     }
                     new ErrorDialog(e).setVisible(true);
                     return;
                 }
                 // Reached only after validation passes, so a previous error shown on the control
                 // is removed before its value is read.
                 ctrl.clearErrorMessage();
                 Object value = ctrl.getValue();
                 if ((value != null) && (value.toString().trim().length() > 0))
                 {
                     Expression expr = null;
                     if (queryName.length() > 0)
                         queryName.append(" AND ");

                     // String values are matched against display text, not stored values. In the
                     // trusted attribute column, "stat" matching the label "Status" becomes an
                     // ignore-case equality on that attribute's full name. In any other string
                     // column, each source whose display name contains the text adds a contains
                     // test on its id. All matches are ORed.
                     if (attribute.getType() == SimpleType.STRING)
                     {
                         //Try to find Trusted Attribute rules like the search strings and display them.
                         if (attribute.equals(TrustedAttributeRule.TRUSTED_ATTRIBUTE))
                         {
                             for (String key : _displayAttributeMap.keySet())
                             {
                                 if (key.toLowerCase().contains(value.toString().toLowerCase()))
                                 {
                                     if (expr == null)
                                         expr = attribute.isEqualToIgnoreCase(_displayAttributeMap.get(key).getFullName());
                                     else
                                        expr = expr.or(attribute.isEqualToIgnoreCase(_displayAttributeMap.get(key).getFullName()));                                         
                                 }
                             }                            
                         }
                         else
                         {
                             for (Long key : _dataSourcesMap.keySet())
                             {
                                 DataSource dataSource = _dataSourcesMap.get(key);
                                 if (dataSource.getDisplayName().toLowerCase().contains(value.toString().toLowerCase()))
                                 {
                                     if (expr == null)
                                         expr = TrustedAttributeRule.DATA_SOURCE_EXPRESSION.contains(dataSource.getId().toString());
                                     else
                                        expr = expr.or(TrustedAttributeRule.DATA_SOURCE_EXPRESSION.contains(dataSource.getId().toString()));                                         
                                 }
                             }
                         }
                         // The query title reads like "Label like *text*" for string columns and
                         // "Label is value" otherwise, with terms joined by " AND ".
                         queryName.append(attribute.getColumnLabel());
                         queryName.append(" like *");
                         queryName.append(value);
                         queryName.append("*");
                     }
                     else
                     {
                         queryName.append(attribute.getColumnLabel());
                         queryName.append(" is ");
                         queryName.append(value);
                     }
                     
                     // When no label or source name matched, or the column is not a string, the
                     // table's generic contains search on the raw value is used instead.
                     if(expr == null)
                     {
                         try
                         {
                             expr = getSearchExpression(attribute, Operator.CONTAINS, value);
                         }
                         catch (RMException e)
                         {
                             new ErrorDialog(e).setVisible(true);
                             return;
                         }                         
                     }
                     
                     if (where == null)
                         where = expr;
                     else
                         if (expr != null)
                             where = where.and(expr);
                 }
             }
         }
         // Added even when no column has a value, so quick search never returns other types'
         // rules.
         Expression typeExpr = TrustedAttributeRule.BUSINESS_OBJECT_TYPE.isEqualTo(_businessObjectDefn.getName().toString());
         query.setWhere(where != null ? where.and(typeExpr) : typeExpr);
         if (getCurrentOrderBy() != null)
             query.setOrderBy(getCurrentOrderBy());
         // With no search terms the title is taken from the table title. No title or one starting
         // with the search text gives the all-objects message with the plural name. A title
         // starting with the all text is kept, and any other title is wrapped in the all-objects
         // message.
         if ((queryName.toString() != null) && (!queryName.toString().trim().equals("")))
             query.setName(new Message(queryName.toString()));
         else
         {
             Message tableTitle = getTitle();
             if (tableTitle == null)
                 query.setName(Message.ALL_OBJECTS.args(getBusinessObjectPlural()));
             else if (tableTitle.startsWith(Message.ALL_TEXT))
                 query.setName(tableTitle);
             else if (tableTitle.startsWith(Message.SEARCH))
                 query.setName(Message.ALL_OBJECTS.args(getBusinessObjectPlural()));
             else
                 query.setName(Message.ALL_OBJECTS.args(tableTitle));
         }
         search(query);
     }
     
  
    /**
     * Replaces the rows with all rules whose type equals this definition's name.
     */
    public void executeQueryAndSetResults()
    {
        ObjectQuery<TrustedAttributeRule> query = TrustedAttributeRule.select().where(TrustedAttributeRule.BUSINESS_OBJECT_TYPE.isEqualTo(_businessObjectDefn.getName().toString()));
        setObjects(query.execute());
    }
    
    /**
     * Renders a stored expression using each mapped source's string form: "3,7" gives "[" + source
     * 3 + "," + source 7 + "]". Decrementing the count of remaining tokens keeps a comma off the
     * last entry.
     */
    private static String convertToDataSourceExpr(String dataSourceExpr)
    {
        StringBuffer value = new StringBuffer();
                 
        StringTokenizer tokenizer = new StringTokenizer(dataSourceExpr, ",");
        int count = tokenizer.countTokens();
        while (tokenizer.hasMoreTokens())
        {
            String nextToken = tokenizer.nextToken();
            if (nextToken != null)
            {
                value.append(_dataSourcesMap.get(Long.parseLong(nextToken)));
                if (--count > 0)
                {
                    value.append(",");
                }
            }
        }

        return "[" + value.toString() + "]";
    }
    
    /**
     * Replaces the default cells of the two rule columns. Every other column, a null expression,
     * and a stored attribute name the definition does not know all fall back to the default cell.
     */
    private class DataSourceExpressionCellProvider extends DefaultTableCellProvider
    {
        private DataSourceExpressionCellProvider(BaseTable table)
        {
            super(table);
        }

        public Component createTableCell(BaseTable table, int row, Attribute attribute)
        {
            TrustedAttributeRule  trustedAttributeRule = (TrustedAttributeRule) table.getObject(row);
            if (attribute == TrustedAttributeRule.DATA_SOURCE_EXPRESSION)
            {
                String dataSourceExpr = trustedAttributeRule.getDataSourceExpression();
                if(dataSourceExpr != null)
                {
                    return new TableCell(convertToDataSourceExpr(dataSourceExpr), row, BaseAlignment.WEST, false);
                }
            }
            else if (attribute == TrustedAttributeRule.TRUSTED_ATTRIBUTE)
            {
                Attribute att = _businessObjectDefn.getAttribute(trustedAttributeRule.getTrustedAttribute());
                // Records this row's label for quick search. If the stored attribute name is not in
                // the definition, the default cell is used.
                if (att != null)
                {
                    _displayAttributeMap.put(att.getFormLabel().getTranslatedText(), att);
                    return new TrustedAttributeHyperlinkCell(table, row, attribute, att.getFormLabel());
                }
            }                
            return super.createTableCell(table, row, attribute);
        }
    }
    
    /**
     * Link cell showing the attribute's form label. A click re-reads the rule from its row and
     * opens the edit dialog.
     */
    private class TrustedAttributeHyperlinkCell extends HyperlinkTableCell
    {
        private BaseTable _table;
        private int _row;
        private TrustedAttributeRule _trustedAttributeRule;

        public TrustedAttributeHyperlinkCell(BaseTable table, int row, Attribute attribute, Message displayValue)
        {
            super(row, attribute, displayValue, BaseAlignment.WEST, true);
                       
            _table = table;
            _row = row;
        }

        public void actionPerformed(ActionEvent e)
        {
            FormDialog dialog = null;
            try
            {
                // Fetched at click time from the row index held since the cell was created.
                _trustedAttributeRule = (TrustedAttributeRule) _table.getObject(_row);
                dialog = new TrustedAttributeRuleDialog(_table, _trustedAttributeRule);                
                dialog.setVisible(true);                
            }
            catch (Exception ex)
            {
                // Any failure while building or showing the dialog is reported, and no close
                // listener is added.
                new ErrorDialog(ex).setVisible(true);
                return;
            }

            dialog.setModal(true);
            // Refreshes the table whenever the dialog closes, whether or not anything was saved.
            dialog.addListener(new DialogListener()
            {
                public void dialogClosed(BaseDialog d)
                {
                    _table.refresh();
                }
            });
        }

    }
    
    /**
     * Edit dialog with no dialog buttons. The form gets the given rule and switches to EDIT, and
     * setObject takes its saved-rule path when the rule is saved.
     */
    private class TrustedAttributeRuleDialog extends FormDialog
    {
        private BaseTable _table;
        
        public TrustedAttributeRuleDialog(BaseTable table, TrustedAttributeRule trustedAttributeRule)
        {
            super(new TrustedAttributeRuleForm(_businessObjectDefn), Buttons.NONE, true);
            
            BaseForm form = getForm();
            
            form.setObject(trustedAttributeRule);
            form.setMode(FormMode.EDIT);
            setTitle(MessageVSM.VIEW_UPDATE_DATA_RULE);
            _table = table;
        }

        /**
         * Refreshes the table after a save closes the form, in addition to any close listener.
         */
        public void closeFormAfterSave(BaseForm form)
        {
            super.closeFormAfterSave(form);
            _table.refresh();
        }

        
    }
}

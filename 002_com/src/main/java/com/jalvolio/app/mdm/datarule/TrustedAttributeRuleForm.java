/*
 * Edits one trusted attribute rule for a given business object definition: the business object
 * type, a trusted attribute chosen from that definition, and an ordered list of data sources.
 * setObject fills the controls from the rule and turns its stored comma-separated id expression
 * into DataSource objects through TrustedAttributeRuleHelper. applyChanges does the reverse and
 * writes the three values back to the rule, and validateObject rejects an empty source list. The
 * nested source list control refuses to remove a source named "SLM" while its static trusted
 * attribute is Supplier.APPROVED.
 */
package com.jalvolio.app.mdm.datarule;

import com.jalvolio.app.mdm.datasource.DataSourceSupplierAttributeTreeNodeChildFactory;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.TrustedAttributeRule;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.AddRemoveListControlWithUpAndDown;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.expression.AttributeControl;

import java.util.List;

import nextapp.echo2.app.ListBox;
import nextapp.echo2.app.list.DefaultListModel;

public class TrustedAttributeRuleForm extends BaseForm
{
    /**
     * Definition whose attributes are offered for choice and whose name becomes the type of a new
     * rule.
     */
    private BusinessObjectDefinition<? extends Persistent> _bod;
    private AttributeControl _trustedAttribute;
    private FormControl _boType;
    private FormControl _dataSourceExpr;    
    
    /**
     * Builds the type, attribute and source controls in that order, with the attribute and the
     * source list both required; a successful insert or update closes the form.
     */
    public TrustedAttributeRuleForm(BusinessObjectDefinition<? extends Persistent> bod)
    {
        super(TrustedAttributeRule.DEFINITION);
        
        _bod = bod;
        setTitle(MessageVSM.ADD_DATA_RULE);
        
        addGroup(Message.DETAILS, 1, false);
        setPostInsertAction(PostInsertAction.CLOSE);
        setPostUpdateAction(PostUpdateAction.CLOSE);

        this._boType = addControl(TrustedAttributeRule.BUSINESS_OBJECT_TYPE);
        
        this._trustedAttribute = new TrustedAttributeSelectControl(_bod);
        this._trustedAttribute.setRequired(true);        
        addControl(this._trustedAttribute);
        
        this._dataSourceExpr = new TrustedDataSourceControl(MessageVSM.SELECT_DATA_SOURCES, true);
        addControl(this._dataSourceExpr);
        this._dataSourceExpr.setRequired(true);
        
        _trustedAttribute.setWidth(400);
        setPreferredWidth(870);
        setPreferredHeight(400);
    }
    
    /**
     * For an unsaved rule only the type is filled, from the definition name. For a saved rule the
     * stored attribute name is resolved through the definition, the attribute is locked, and the
     * id expression is decoded into the source list. The type control is locked in both cases.
     */
    @Override
    public void setObject(Persistent object)
    {
        super.setObject(object);
        
        TrustedAttributeRule trustedAttributeRule = (TrustedAttributeRule)object;
        
        if(!trustedAttributeRule.isSaved())
        {
            this._boType.setValue(_bod.getName().toString());
        }
        else
        {
            Attribute trustedAttributeValue = _bod.getAttribute(trustedAttributeRule.getTrustedAttribute());
            _trustedAttribute.setValue(trustedAttributeValue);
            this._trustedAttribute.setEditable(false);
            List<DataSource> dataSources = TrustedAttributeRuleHelper.getInstance().getDataSources(trustedAttributeRule.getDataSourceExpression());
            this._dataSourceExpr.setValue(dataSources);            
            // The field is static, so this value is seen by every TrustedDataSourceControl, not
            // only the one on this form.
            TrustedDataSourceControl.trustedAttribute = trustedAttributeValue;
        }
        this._boType.setEditable(false);
    }
    
    /**
     * Runs the base checks first, then refuses a rule whose source list is empty.
     */
    @Override
    protected void validateObject() throws ValidationException
    {
        super.validateObject();
        List<DataSource> dataSources = (List<DataSource>)_dataSourceExpr.getValue();
        if(dataSources.isEmpty())
        {
            throw new ValidationException(MessageVSM.DATA_SOURCE_MUST_BE_SPECIFIED_FOR_DATA_RULE);
        }        
    }
    
    /**
     * Lets the base form copy control values first, then overwrites three fields. The source list
     * is encoded as ids joined by commas, so sources with ids 3 and 7 give "3,7".
     */
    public void applyChanges() throws ValidationException
    {   
        super.applyChanges();
        
        List<DataSource> dataSources = (List<DataSource>)_dataSourceExpr.getValue();
        String dataSourceExprValue = TrustedAttributeRuleHelper.getInstance().getDataSourceExpr(dataSources);
       
        TrustedAttributeRule trustedAttributeRule = (TrustedAttributeRule)getObject();        
        trustedAttributeRule.setValue(TrustedAttributeRule.DATA_SOURCE_EXPRESSION, dataSourceExprValue);
        trustedAttributeRule.setValue(TrustedAttributeRule.BUSINESS_OBJECT_TYPE, this._boType.getValue());

        // Stored as the attribute name, which setObject later resolves back through the
        // definition's getAttribute.
        Attribute selectedAttribute = (Attribute) _trustedAttribute.getValue();
        trustedAttributeRule.setValue(TrustedAttributeRule.TRUSTED_ATTRIBUTE, selectedAttribute.getName());
    }
    
       
    /**
     * Add/remove list with up and down ordering; the choices come from _dataSources, and the
     * chosen items in their order form the rule's source list.
     */
    private static final class TrustedDataSourceControl extends AddRemoveListControlWithUpAndDown
    {            
        /**
         * Loaded once for each control instance: the data sources that have subscription options
         * for the Supplier definition.
         */
        private List<DataSource> _dataSources = DataSource.getDataSourcesWithSubscriptionOptions(Supplier.DEFINITION,false);        
        /**
         * Set by the form's setObject for saved rules only; while it is null the APPROVED check in
         * doRemove does not apply.
         */
        private static Attribute trustedAttribute;
        
        public TrustedDataSourceControl(Message label, boolean required)
        {              
            super(label, required, label);                                                               
        }
        
        protected List getChooseFromItems()
        {
            return _dataSources;
        }
        
        /**
         * When the rule's trusted attribute is Supplier.APPROVED, a selected source named "SLM"
         * may not be removed. An error dialog is shown and nothing is removed.
         */
        protected void doRemove()
        {
            if(Supplier.APPROVED.equals(trustedAttribute))
            {
                DefaultListModel listModel = (DefaultListModel)getList().getModel();
                int numItems = listModel.size();
                
                // Every selected item is checked before super.doRemove(), which removes the whole
                // selection at once.
                for (int i = 0; i < numItems; i++)
                {
                    if (getList().isSelectedIndex(i))
                    {                        
                        DataSource dataSource = (DataSource) listModel.get(i);
                        if("SLM".equals(dataSource.getName()))
                        {
                            new MessageDialog(Message.ERROR,
                                    MessageVSM.TRUSTEDATTRIBUTEAPPROVED_SLM_ERROR.args(dataSource.getDisplayName()),
                                    Buttons.OK).setVisible(true);
                            return;
                        }
                    }
                }               
                super.doRemove();
            }
            else
            {
                super.doRemove();
            }
        }
        
        /**
         * Only calls the base list; doRemove reads its model and selection.
         */
        protected ListBox getList()
        {
            return super.getList();
        }
    }
    
    /**
     * Attribute picker over the form's definition, whose tree children are built by
     * DataSourceSupplierAttributeTreeNodeChildFactory.
     */
    private static class TrustedAttributeSelectControl extends AttributeControl
    {
        public TrustedAttributeSelectControl(BusinessObjectDefinition<? extends Persistent> bod)
        {   
            super(bod, new DataSourceSupplierAttributeTreeNodeChildFactory(false, false));
        }
    } 
}

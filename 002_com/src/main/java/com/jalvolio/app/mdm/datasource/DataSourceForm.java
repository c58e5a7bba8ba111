/*
 * Data source edit form that extends the base data source form with per-business-object
 * subscription settings for Category, Region and Supplier, plus rule tabs. The constructor builds
 * one control group per business object, registers it as a choice in
 * DataSourceObjectSelectControl, and keys its subscription option control by class name in
 * _subscriptionOptionCtl. Choosing objects in the select control shows only the matching groups.
 * setObject loads the saved DataSourceObject rows into these controls and decides which tabs and
 * attribute controls are visible. commitChanges must run inside an existing transaction and writes
 * the selection back, creating, updating or deleting DataSourceObject rows.
 */
package com.jalvolio.app.mdm.datasource;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.datarule.TrustedAttributeRuleTable;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceObject;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.TrustedAttributeRule;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.control.ButtonGroupControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.ListControl;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class DataSourceForm extends com.jalvolio.app.datasource.DataSourceForm {

    private final FormControl _isInternal;
    /**
     * Maps business object class name to its subscription option control. commitChanges looks up
     * each selected class name here, and all three choices registered in the constructor have an
     * entry.
     */
    private final Map<String, FormControl> _subscriptionOptionCtl = new HashMap<String, FormControl> ();
    private final FormControl _matchingAlgorithmCtl;
    private final DataSourceObjectAttributesControl _uniqueAttributesCtl;
    private final DataSourceObjectAttributesControl _trustedAttributesCtl;
    private final DataSourceObjectSelectControl _dataSourceObjectCtl;
    private final RelatedTableTab _rulesRelatedTab;
    /**
     * Guards showHideTrustedAttributesTab so the trusted rule tab is added at most once, even when
     * setObject is called again for master data sources.
     */
    private boolean _trustedAttributesTabExists;

    public DataSourceForm() {

        addControl(DataSource.DISPLAY_NAME);
        _isInternal = addControl(DataSource.IS_INTERNAL);

        startNewRow();
        _dataSourceObjectCtl = new DataSourceObjectSelectControl(DataSourceObject.DEFINITION.getName());
        addControl(_dataSourceObjectCtl);

        startNewRow();
        ControlGroup ctrlGroup = addGroup(
                MessageVSM.DATA_SUBSCRIPTION_DETAILS.args(Category.DEFINITION.getName()), 1);

        FormControl formCtrl = DataSourceObject.SUBSCRIPTION_OPTION.createDefaultControl();
        addControl(formCtrl);
        // Each subscription option control starts at 3 and is read-only here. setObject replaces
        // the value with the saved option for objects the data source already has.
        formCtrl.setValue(3);
        formCtrl.setEditable(false);

        // Links the group to its choice, so selecting Category in the select control makes this
        // group visible.
        _dataSourceObjectCtl.setOption(Category.DEFINITION, ctrlGroup);
        _subscriptionOptionCtl.put(Category.DEFINITION.getClassName(), formCtrl);

        startNewRow();
        ctrlGroup = addGroup(
                MessageVSM.DATA_SUBSCRIPTION_DETAILS.args(Region.DEFINITION.getName()), 1);

        formCtrl = DataSourceObject.SUBSCRIPTION_OPTION.createDefaultControl();
        addControl(formCtrl);
        formCtrl.setValue(3);
        formCtrl.setEditable(false);

        _dataSourceObjectCtl.setOption(Region.DEFINITION, ctrlGroup);
        _subscriptionOptionCtl.put(Region.DEFINITION.getClassName(), formCtrl);

        startNewRow();
        ctrlGroup = addGroup(
                MessageVSM.DATA_SUBSCRIPTION_DETAILS.args(Supplier.DEFINITION.getName()), 1);

        formCtrl = DataSourceObject.SUBSCRIPTION_OPTION.createDefaultControl();
        addControl(formCtrl);
        formCtrl.setValue(3);
        formCtrl.setEditable(false);

        // The Supplier group also holds the matching algorithm, trusted attribute and unique
        // attribute controls. commitChanges writes these only onto the Supplier DataSourceObject.
        _matchingAlgorithmCtl = DataSourceObject.MATCHING_ALGORITHM_CLASS_NAME.createDefaultControl();
        _uniqueAttributesCtl = new DataSourceObjectAttributesControl(Supplier.DEFINITION, DataSourceObject.UNIQUE_ATTRIBUTES.getFormLabel());
        _trustedAttributesCtl = new DataSourceObjectAttributesControl(Supplier.DEFINITION, DataSourceObject.TRUSTED_ATTRIBUTES.getFormLabel());
        addControl(_matchingAlgorithmCtl);
        addControl(DataSourceObject.TRUSTED_ATTRIBUTES, _trustedAttributesCtl);
        addControl(DataSourceObject.UNIQUE_ATTRIBUTES, _uniqueAttributesCtl);

        _dataSourceObjectCtl.setOption(Supplier.DEFINITION, ctrlGroup);
        _subscriptionOptionCtl.put(Supplier.DEFINITION.getClassName(), formCtrl);

        // Kept in a field so setObject can hide the rules tab for masters and for data sources
        // with no Supplier object.
        _rulesRelatedTab = addRelatedTab(DataSource.RULES);
    }

    @Override
    public void cancelChanges() {
        super.cancelChanges();
    }

    @Override
    public void setObject(Persistent object) {
        super.setObject(object);

        DataSource ds = (DataSource) object;

        if (object.isSaved()) {
            getControl(DataSource.NAME).setEditable(false);
            // A master data source hides the internal flag, the rules tab and the object selector,
            // and gets the trusted attribute rule tab instead.
            if (ds.isMaster()) {
                _isInternal.setVisible(false);
                _rulesRelatedTab.setVisible(false);
                showHideTrustedAttributesTab();
                _dataSourceObjectCtl.setVisible(false);
                _dataSourceObjectCtl.setValue(null);
            }
            else {
                // Builds the comma-separated class-name list that DataSourceObjectSelectControl
                // splits. The size countdown adds a comma after every element but the last. For
                // example, with two objects size drops to 1 after the first (a comma is added) and
                // to 0 after the second (no comma).
                StringBuffer value = new StringBuffer();
                Set objects = ds.getValidObjects();
                boolean showRulesTab = false;
                int size = objects.size();
                for (Iterator i = objects.iterator(); i.hasNext();) {
                    DataSourceObject dso = (DataSourceObject) i.next();
                    String businessObjectClassName = dso.getBusinessObjectClassName();
                    if (businessObjectClassName.equals(Supplier.DEFINITION.getClassName())) {
                        showRulesTab = true;
                    }
                    // Expects each valid object's class name to be one of the three keys
                    // registered in the constructor.
                    _subscriptionOptionCtl.get(businessObjectClassName).setValue(dso.getSubscriptionOption());
                    if (Supplier.DEFINITION.getClassName().equals(businessObjectClassName)) {
                        _matchingAlgorithmCtl.setValue(dso.getMatchingAlgorithmClassName());
                        _uniqueAttributesCtl.setStringValue(dso.getUniqueAttributes());
                        // Unique attributes are shown only for non-internal data sources whose
                        // name is not a discovery provider.
                        if (!ds.isIsInternal() && !GatewayProperties.isDiscoveryProvider(ds.getName())) {
                            _uniqueAttributesCtl.setVisible(true);
                        }
                        else {
                            _uniqueAttributesCtl.setVisible(false);
                        }
                        _trustedAttributesCtl.setStringValue(dso.getTrustedAttributes());
                    }
                    value.append(businessObjectClassName);
                    size--;
                    if (size > 0) {
                        value.append(","); 
                    }
                }
                if (!showRulesTab) {
                    _rulesRelatedTab.setVisible(false);
                }
                // No valid objects clears the selector, which hides every subscription group.
                if (value.length() == 0) {
                    value = null;
                    _dataSourceObjectCtl.setValue(null);
                } else {
                    _dataSourceObjectCtl.setValue(value.toString());
                }
                _dataSourceObjectCtl.setVisible(true);
            }
        } 
        else {
            // A new data source starts with no objects selected, not internal and not system.
            _dataSourceObjectCtl.setValue(null);
            _isInternal.setValue(false);
            ds.setIsSystem(false);
            _subscriptionOptionCtl.remove(Integer.valueOf(2));
            _subscriptionOptionCtl.remove(Integer.valueOf(1));
        }

        if(DataSource.getEnabledDiscoveryProviderDataSources().contains(ds.getName())) {
            _trustedAttributesCtl.setVisible(true);
            _trustedAttributesCtl.setEditable(false);
        } else {
            _trustedAttributesCtl.setVisible(false);
            _subscriptionOptionCtl.remove(Integer.valueOf(2));
            _subscriptionOptionCtl.remove(Integer.valueOf(1));
        }
       //in the case of external datasources which are non-masters, the user should be able to define trusted attributes
        if(DataSource.getEnabledDiscoveryProviderDataSources().contains(ds.getName())) {
            _trustedAttributesCtl.setVisible(true);
            _trustedAttributesCtl.setEditable(false);
        } else if(ds.isExternal()) {
            _trustedAttributesCtl.setVisible(true);
            _trustedAttributesCtl.setEditable(true);
        } else {
            _trustedAttributesCtl.setVisible(false);
        }


        // The internal flag ends up read-only for saved and new data sources alike.
        _isInternal.setEditable(false); 
        
    }
    
    /**
     * Adds the TrustedDataSourceRuleTab on the first call and does nothing on later calls; it
     * never hides the tab.
     */
    private void showHideTrustedAttributesTab() {
        if (!_trustedAttributesTabExists) {
            RelatedTab trustedAttributesTab = new TrustedDataSourceRuleTab();
            addRelatedTab(trustedAttributesTab);
            trustedAttributesTab.setVisible(true);
            _trustedAttributesTabExists = true;
        }
    }

    /**
     * commit changes including saving the data source objects
     */
    @Override
    @Transactional(rollbackFor=Throwable.class, propagation=Propagation.MANDATORY)
    public void commitChanges() throws PersistenceException {
        //First call the super class call then do our additional work
        DataSource ds = (DataSource) getObject();
        // The object is taken before the base commit. isSaved or isSaving afterwards then shows
        // whether the data source was persisted, and only then are its objects written.
        super.commitChanges();

        boolean wasSaved = (ds.isSaved() || ds.isSaving());

        if (wasSaved && !ds.isMaster()) {

            // Only entries starting with "com." are treated as business object class names; any
            // other entry in the selection is skipped.
            String ctrlValues = (String)_dataSourceObjectCtl.getValue();
            if(!StringUtil.isEmptyString(ctrlValues)) {
                String[] values = ctrlValues.split(",");
                Set processedOptions = new HashSet();
                for(String boClassName : values) {
                    if(boClassName.startsWith("com.")) {
                        // Reuses the existing row for this class; otherwise creates a new one
                        // linked to this data source.
                        DataSourceObject dso = ds.getObject(boClassName);
                        if(dso == null) {
                            dso = DataSourceObject.DEFINITION.newInstance();
                            dso.setDataSource(ds);
                            dso.setBusinessObjectClassName(boClassName);
                        }
                        Integer optionValue = (Integer) _subscriptionOptionCtl.get(boClassName).getValue();
                        dso.setSubscriptionOption(optionValue);
                        if (Supplier.DEFINITION.getClassName().equals(boClassName)) {
                            dso.setMatchingAlgorithmClassName((String)_matchingAlgorithmCtl.getValue());
                            dso.setUniqueAttributes(_uniqueAttributesCtl.getStringValue());
                            dso.setTrustedAttributes(_trustedAttributesCtl.getStringValue());
                        }
                        // Records each saved class so the loop below can delete the rows of
                        // choices that were deselected.
                        processedOptions.add(boClassName);
                        PersistenceService.getInstance().saveOrUpdate(dso);
                    }
                }

                //If some options were removed then call delete of the removed ones
                Set<String> optionValues = _dataSourceObjectCtl.getOptionValues();
                // Every registered choice missing from the selection has its existing row deleted.
                // For example, with Category, Region and Supplier registered and only Supplier
                // selected, the Category and Region rows are deleted if present.
                for(String optionValue : optionValues) {
                    if(!processedOptions.contains(optionValue)) {
                        DataSourceObject d = ds.getObject(optionValue);
                        if(d != null) {
                            d.delete();
                            PersistenceService.getInstance().saveOrUpdate(d);
                        }
                    }
                }
            } else {
                //none selected: delete all objects
                for (DataSourceObject dso : ds.getObjects()) {
                    // An empty selection marks each of the data source's objects deleted.
                    dso.delete();
                }

            }

        }
    }

    /**
     * attribute control for the data source object
     */
    private static final class DataSourceObjectAttributesControl extends ListControl {

        private static final long serialVersionUID = 1L;

        /**
         * Definition used to turn stored attribute names back into Attribute objects.
         */
        @SuppressWarnings("deprecation")


		BusinessObjectDefinition<? extends Persistent> _bod;

        @SuppressWarnings("deprecation")
        DataSourceObjectAttributesControl(BusinessObjectDefinition<? extends Persistent> bod, Message label) {
            // The same label is used for the control and for its list editor.
            super(label, new DataSourceSupplierAttributesListEditor(label));
            _bod = bod;
        }

        @SuppressWarnings("deprecation")
        private Attribute getAttribute(String attributeName) {
            return _bod.getAttribute(attributeName);
        }

        @SuppressWarnings("unchecked")
        public String getStringValue() {
            // Joins the selected attributes' full names with commas. For example, attributes with
            // full names a and b give "a,b". A null or empty list gives "".
            List<Attribute> attributesList = (List<Attribute>)getValue();
            StringBuffer selectedAttributes = new StringBuffer();
            if(attributesList != null) {
                Iterator<Attribute> itr = attributesList.iterator();
                while(itr.hasNext()) {
                    Attribute attribute = itr.next();
                    if(selectedAttributes.length() > 0) selectedAttributes.append(",");
                    selectedAttributes.append(attribute.getFullName());
                }
            }

            return selectedAttributes.toString();
        }

        public void setStringValue(String attributesValue) {
            // A null or blank string leaves the control's current value unchanged.
            if(attributesValue != null && attributesValue.trim().length() > 0) {
                List<Attribute> attributeValueList = new ArrayList<Attribute>();
               //this can be a comma separated list
                String[] selectedAttributes = attributesValue.split(",");
                for(String attributeName : selectedAttributes) {

                    // Each piece of the split is looked up exactly as written, with no trimming,
                    // so "a, b" looks up " b".
                    Attribute a = getAttribute(attributeName);
                    attributeValueList.add(a);
                }
                setValue(attributeValueList);
            }
        }
    }

    private static final class DataSourceObjectSelectControl extends ButtonGroupControl {

        private static final long serialVersionUID = 1L;

        /**
         * _ctrlGroups maps class name to its details group. _optionValues holds every registered
         * class name. _currentValue is the last value passed to setValue, which is restored in
         * view mode.
         */
        Map<String, ControlGroup> _ctrlGroups = new HashMap<String, ControlGroup>();
        Set<String> _optionValues = new HashSet<String>();
        String _currentValue;

        DataSourceObjectSelectControl(Message label) {
            super(label, false, String.class);
            this.setMode(FormMode.EDIT);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // In view mode a click is undone by restoring the last value set through setValue.
            if (FormMode.VIEW.equals(getForm().getMode())) {
                setValue(_currentValue);
                return;
            }

            super.actionPerformed(e);
            // After the base class records the click, every group is hidden, then only the groups
            // of the now-selected class names are shown.
            hideOptionDetails();

            String ctrlValues = (String)getControlValue();
            if(!StringUtil.isEmptyString(ctrlValues)) {
                String[] values = ctrlValues.split(",");
                for(String v : values) {
                    if(_ctrlGroups.get(v) != null)
                        _ctrlGroups.get(v).setVisible(true);
                }
            }
        }

        public void setOption(BusinessObjectDefinition<? extends Persistent> bod, ControlGroup ctrlGroup) {
            String className = bod.getClassName();
            // The class name is the choice value and the definition name is its label; this is why
            // setObject and commitChanges use class names.
            super.addChoice(className, bod.getName());
            _optionValues.add(className);
            _ctrlGroups.put(className, ctrlGroup);
        }

        @Override
        public void setValue(Object value) {
            // Hiding all groups before showing the new ones keeps groups of previously selected
            // values from staying visible. The control then returns to edit mode.
            super.setControlValue(value);
            _currentValue  = (String) value;
            hideOptionDetails();
            showOptionDetails();
            this.setMode(FormMode.EDIT);
        }

        private void showOptionDetails() {
            if(!StringUtil.isEmptyString(_currentValue)) {
                String[] values = _currentValue.split(",");

                for(String v : values) {
                    if(_ctrlGroups.get(v) != null)
                        _ctrlGroups.get(v).setVisible(true);
                }
            }
        }

        public void hideOptionDetails() {
            Iterator<String>  itr = _ctrlGroups.keySet().iterator();
            while(itr.hasNext()) {
                String cg = itr.next();
                _ctrlGroups.get(cg).setVisible(false);
            }
        }

        /**
         * Returns the set itself; commitChanges iterates it to find choices to delete.
         */
        public Set<String> getOptionValues() {
            return _optionValues;
        }
    }

    private final class TrustedDataSourceRuleTab extends RelatedTab {

        private TrustedDataSourceRuleTab() {
            super(TrustedAttributeRule.DEFINITION, MessageVSM.DATA_RULES);
        }

        protected Component createRelatedContent(Persistent object) {

            // Builds a new trusted attribute rule table for Supplier whenever content is created,
            // whatever object is passed.
            TrustedAttributeRuleTable table = new TrustedAttributeRuleTable(Supplier.DEFINITION);

            return table;
        }

        public void setObject(Persistent object) {
            // the tab content does not depend on the selected object
        }

    }

}

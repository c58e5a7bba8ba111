/*
 * Shows, as a related tab of a supplier, the other suppliers that a fuzzy search over the search
 * index finds most like it, scored and grouped by predefined queries. The tab builds a fresh
 * ClosestMatchesTable each time its object is set, and the table's constructor registers one query
 * per visible data source plus manually-entered and unmastered queries, then runs a default one.
 * Each search asks ClosestSupplierMatchSearchHelper for scored matches, narrows them by database
 * queries or in-memory checks, and keeps the scores by id so refreshed rows can show them again.
 * The data actions for creating a master or linking to one are shown or hidden after every search,
 * depending on the supplier and the selected query.
 */
package com.jalvolio.app.mdm.supplier;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.ibm.melnenix.ssm.indexserver.mdm.ClosestSupplierMatchSearchHelper;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.matching.MatchingCriteria;
import com.jalvolio.app.mdm.supplier.action.CreateMasterSupplierAction;
import com.jalvolio.app.mdm.supplier.action.LinkDataSourceSupplierToMasterAction;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.ui.misc.BaseSelectField;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Component;

// Class has package level access
class ClosestMatchesTab extends RelatedTab {
    /**
     * Table of fuzzy-matched suppliers for one target supplier; its rows come from the match
     * helper rather than straight from the selected ObjectQuery.
     */
    private static final class ClosestMatchesTable extends SupplierTable {
        private Supplier _supplier;
        private CreateMasterSupplierAction _createMasterSupplierAction;
        private LinkDataSourceSupplierToMasterAction _linkSourceSupplierToMasterAction;

        /**
         * Scores from the most recent fuzzy search keyed by supplier id, reapplied in refreshRow
         * because a reloaded row object may not carry the match score.
         */
        private Map<Long, Integer> _idScoreMap = new HashMap<Long, Integer>();

        /**
         * Maps each predefined query's name to its data source; the manually-entered and
         * unmastered queries map to null, so search sends no data source filter to the matcher for
         * them.
         */
        private Map<Message, DataSource> _predefinedQueries = new HashMap<Message, DataSource>();

        private boolean _invokedByDataSteward = true;

        /**
         * Order matters here: the steward flag must be set before the data sources are chosen, and
         * _supplier before setupAllowedDataActions and the default query, which both read it.
         */
        private ClosestMatchesTable(Supplier supplier) {
            _invokedByDataSteward = SupplierManager.getInstance().isUserDataSteward();
            setPageSize(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
            setAdvanceSearchLinkVisible(false);
            setRef("Supplier.SupplierTable");

            //add the Score attribute column
            this.addColumn(Supplier.SCORE);

            _supplier = supplier;

            //load data actions based on whether the supplier is a master
            setupAllowedDataActions();


            // Data stewards get the sources that have subscription options, other users only their
            // enabled sources; either list yields one query per source below.
            List<DataSource> dataSources = null;
            if (_invokedByDataSteward) {
                dataSources = DataSource.getDataSourcesWithSubscriptionOptions(Supplier.DEFINITION,
                                                                               false,
                                                                               true);
            } else {
                // for business user load only data sources enabled for the user
                dataSources = DataSource.getUserEnabledDataSources(true);
            }


            // May be null when no row level security applies, so each query either uses its own
            // condition alone or ANDs it onto this one.
            Expression rls = Supplier.DEFINITION.getRowLevelSecurity().getWhere();//get Urm Row Level Securities



            //Load query by Data Source
            for (com.jalvolio.model.DataSource ds : dataSources) {
                Expression dsExpr = Supplier.dataSource().name().isEqualTo(ds.getName());
                //Include row level security
                Expression where = rls;
                if(where == null) {
                    where = dsExpr;
                } else {
                    where = where.and(dsExpr);
                }
                
                ObjectQuery<Supplier> fromQuery = Supplier.select().
                        where(where).orderBy(Supplier.SCORE, SortDirection.DESCENDING);

                // The display-name message is both the menu label and the key in
                // _predefinedQueries that search uses to find this query's data source.
                fromQuery.setName(MessageVSM.FROM_SOURCE.args(((DataSource) ds).getDisplayName()));
                this.addQuery(fromQuery);
                _predefinedQueries.put(fromQuery.getName(), (DataSource) ds);
            }

            // Query for manually entered records
            Expression where = rls;
            if (where == null) {
                where = Supplier.DATA_SOURCE.isNull();
            } else {
                where = where.and(Supplier.DATA_SOURCE.isNull());
            }
            // Only data stewards get a query for records without a data source.
            if(_invokedByDataSteward) {
                ObjectQuery<Supplier> fromQuery = Supplier.select().
                    where(where).orderBy(Supplier.SCORE, SortDirection.DESCENDING);
                fromQuery.setName(MessageVSM.MANUALLY_ENTERED);
                this.addQuery(fromQuery);
                _predefinedQueries.put(fromQuery.getName(), null);
            }

            //Query for unmastered data query
            Expression whereUnmastered = rls;
            if (whereUnmastered == null) {
                // Unmastered means no master record and either no data source or a data source not
                // named "Master".
                whereUnmastered =
                        Supplier.masterRecord().isNull().and(Supplier.dataSource().isNull().or(Supplier.dataSource().name().isNotEqualTo("Master")));
            } else {
                whereUnmastered =
                        whereUnmastered.and(Supplier.masterRecord().isNull().and(Supplier.dataSource().isNull().or(Supplier.dataSource().name().isNotEqualTo("Master"))));
            }
            ObjectQuery<Supplier> unmasteredSuppliers = Supplier.select().
                    where(whereUnmastered).orderBy(Supplier.SCORE, SortDirection.DESCENDING);
            unmasteredSuppliers.setName(MessageVSM.UNMASTERED_DATA);
            this.addQuery(unmasteredSuppliers);
            _predefinedQueries.put(unmasteredSuppliers.getName(), null);


            // A master supplier opens on unmastered candidates it could absorb; any other supplier
            // opens on the all-objects query, which spans every source.
            if (_supplier.isMaster()) {//Targeted Visual Supplier is a Master
                executeQuery(MessageVSM
                                     .UNMASTERED_DATA); //Default Query selects matching Unmastered Data for Master Suppliers
            } else {//Targeted Visual Supplier is Not a Master
                executeQuery(Message.ALL_OBJECTS.args(Supplier.DEFINITION.getPlural()));//Default Query chooses in all the available DataSources
            }
        }

        //load menu data actions based on whether the supplier is a master
        private void setupAllowedDataActions(){

            // A master cannot be mastered again, and a supplier that already has a VSM id gets no
            // create action either, so _createMasterSupplierAction can stay null.
            if (!_supplier.isMaster() && _supplier.getVsmId() == null) {
                _createMasterSupplierAction = new CreateMasterSupplierAction();
                _createMasterSupplierAction.setTargetMasterSupplier(_supplier);
                addDataAction(_createMasterSupplierAction);
            }
            _linkSourceSupplierToMasterAction = new LinkDataSourceSupplierToMasterAction();
            // For a master the matches are sources to link to it; otherwise the target supplier is
            // the source to be linked to a chosen master.
            if (_supplier.isMaster()){
              _linkSourceSupplierToMasterAction.setLinkToMasterSupplier(_supplier);
            } else {
              _linkSourceSupplierToMasterAction.setTargetLinkSourceSupplier(_supplier);
            }
            addDataAction(_linkSourceSupplierToMasterAction);

            removeInsertAction(); //Prevents adding a record manually
            removeDeleteAction(); //Prevents deleting a record manually
        }

        /**
         * Runs the fuzzy match for _supplier and then narrows the matches to the selected query;
         * the query's own where is used only as an extra filter, never to load rows directly.
         */
        @Override
        protected <E extends Persistent> void search(ObjectQuery<E> queryGeneric, boolean forceRefresh) {
            String dsName = null;
            Long dataSourceId = null;

            queryGeneric = modifyForManuallyEntered(queryGeneric);

            // Null both for unmapped names and for the manually-entered and unmastered queries,
            // which leaves dsName null in both cases.
            DataSource ds = _predefinedQueries.get(queryGeneric.getName());//If the queryGeneric.'getName()' equates to a
            // predefined DataSource we proceed

            if (ds != null) {
                dsName = ds.getName();
                dataSourceId = ds.getId();
            }
            // When the mapped data source has no id, the first data source with the same name
            // supplies one.
            if (dataSourceId == null && dsName != null) {
                List<com.jalvolio.model.DataSource> dataSources = DataSource.select().
                        where(DataSource.NAME.isEqualTo(dsName)).execute();
                if (!dataSources.isEmpty()) {
                    dataSourceId = dataSources.get(0).getId();
                }
            }

            // Threshold, result cap and boost attribute come from GatewayProperties, so the
            // candidate set changes with configuration, not with the query chosen.
            MatchingCriteria matchingCriteria = new MatchingCriteria();
            matchingCriteria.setSource(_supplier);//selected supplier against which we find fuzzy matches
            //from GatewayProperties
            matchingCriteria
                    .setMaxResults(GatewayProperties.getSupplierFuzzyMatchResultSampleSize());//Maximum number of
            // fuzzy matched Supplier's we are looking in for our results
            matchingCriteria
                    .setMatchingScoreThreshold(GatewayProperties.getSupplierScoreThreshold());//What is our score
            // threshold
            matchingCriteria
                    .setBoostAttribute(GatewayProperties
                                               .getSupplierMatchingBoostAttribute());//What attribute should we boost
            // on in our Solr Matching?

            if (dsName != null) {
                // Only queries bound to a data source limit the match to that source; the others
                // search across all sources.
                matchingCriteria.addDataSource(dsName);
            }
            List<? extends Persistent> fuzzyMatchSuppliers = ClosestSupplierMatchSearchHelper.getInstance().search(matchingCriteria);

            Expression filterExp = null;
            // consider only datasources about which user knows
            if ((queryGeneric.getName().getUnTranslatedText().startsWith("All") ||
                    _predefinedQueries.get(queryGeneric.getName()) == null) && !_invokedByDataSteward) {
                Collection<DataSource> values = _predefinedQueries.values();
                List<DataSource> dataSources = new ArrayList<DataSource>();
                for(DataSource dataSource : values) {
                    if(dataSource != null) {
                        dataSources.add(dataSource);
                    }
                }
                if(dataSources.size() > 0) {
                    filterExp = Supplier.DATA_SOURCE.isContainedIn(dataSources).and(Supplier.DATA_SOURCE.isNotNull());
                } else {
                    filterExp = Supplier.DATA_SOURCE.isNotNull();
                }
            }

            //Lets move onto to the next steps after having the score details from SOLR
            boolean fuzzyMatchResultsFiltered = false;
            //filter when search fields are showing or a data source filter applies
            if (isSearchFieldsShowing() || filterExp != null) {
                // Scores are stored for every match before any filtering, so rows kept by the
                // filtered path can still get their score back in refreshRow.
                List<Long> fuzzyMatchSupplierIds = new ArrayList<Long>();
                for (Persistent fuzzySupplier : fuzzyMatchSuppliers) {
                    Supplier matchSupplier = (Supplier) fuzzySupplier;
                    fuzzyMatchSupplierIds.add(matchSupplier.getId());

                    

                    _idScoreMap.put(matchSupplier.getId(), matchSupplier.getScore());
                }

                ObjectQuery<Supplier> adhocQuery = Supplier.DEFINITION.
                        select().where(Supplier.ID.isContainedIn(fuzzyMatchSuppliers));

                //apply the selected query's conditions, except for the All and unmastered queries
                if(!queryGeneric.getName().getUnTranslatedText().startsWith("All") &&
                        !MessageVSM.UNMASTERED_DATA.getUnTranslatedText().equals(queryGeneric.getName().getUnTranslatedText())) {
                    // The All query adds no condition, and the unmastered conditions are checked
                    // in memory further down.
                    adhocQuery = adhocQuery.and(queryGeneric.getWhere());
                }

                if(filterExp != null) {
                    adhocQuery = adhocQuery.and(filterExp);
                }

                List<Supplier> filteredFuzzyMatchSuppliers = new ArrayList<Supplier>();
                // Copies the rows so that retainAll below compares against a plain list of the
                // allowed suppliers.
                for(Supplier s : adhocQuery.execute()) {
                    filteredFuzzyMatchSuppliers.add(s);
                }

                // retains only those suppliers in fuzzyMatchedSuppliers Collection whose references
                // are present in the Collection filteredFuzzyMatchSuppliers
                // i.e we apply the data filtering (data steward, read on data sources) on the results
                // returned by the solr query (fuzzyMatchSuppliers)
                if(filteredFuzzyMatchSuppliers.size() > 0) {
                    // retainAll keeps the matcher's order and the score each match object carries
                    // while dropping suppliers the database query excluded.
                    fuzzyMatchSuppliers.retainAll(filteredFuzzyMatchSuppliers);
                } else {
                    // No supplier passed the database filter, so the table shows no matches.
                    fuzzyMatchSuppliers.clear();
                }

                this.setObjects(new DefaultObjectList((List) fuzzyMatchSuppliers), queryGeneric);
                fuzzyMatchResultsFiltered = true;
            }
            // The target supplier and its descendants are dropped in the branches below so that it
            // never lists itself or its own hierarchy.
            List<Long> descendentIDs = _supplier.getSupplierAndDescendantSupplierIds(_supplier.getId());
            //filter for the correct 'query'
            if (MessageVSM.MANUALLY_ENTERED.equalsIgnoreCase(queryGeneric.getName())) {
                // Keeps matches with no data source, excluding the target and its descendants.
                List<Supplier> manualDsMatchSuppliers = new ArrayList<Supplier>();
                for (Persistent p : fuzzyMatchSuppliers) {
                    Supplier matchSupplier = (Supplier) p;
                    if ( matchSupplier.getDataSource() == null && !descendentIDs
                           .contains(matchSupplier.getId()) ) {
                        manualDsMatchSuppliers.add(matchSupplier);
                        _idScoreMap.put(matchSupplier.getId(), matchSupplier.getScore());
                    }
                }

                this.setObjects(new DefaultObjectList(manualDsMatchSuppliers), queryGeneric);
            } else if (queryGeneric.getName().equals(MessageVSM.UNMASTERED_DATA)) {
                List<Supplier> manualDsMatchSuppliers = new ArrayList<Supplier>();
                // Unmastered matches need no master record and a data source other than the master
                // source; a null data source passes, because equals with null is false.
                DataSource master = (DataSource) DataSource.getMaster();
                for (Persistent p : fuzzyMatchSuppliers) {
                    Supplier matchSupplier = (Supplier) p;
                    if (matchSupplier.getMasterRecord() == null && !master.equals(matchSupplier.getDataSource()) && !descendentIDs
                           .contains(matchSupplier.getId())) {
                        manualDsMatchSuppliers.add(matchSupplier);
                        _idScoreMap.put(matchSupplier.getId(), matchSupplier.getScore());
                    }
                }

                this.setObjects(new DefaultObjectList(manualDsMatchSuppliers), queryGeneric);
            } else if (!fuzzyMatchResultsFiltered) {
                // Reached only when the filtered block did not run; the match list is then shown
                // unchanged, apart from the target's own hierarchy.
                List<Supplier> matchSuppliers = new ArrayList<Supplier>();
                for (Persistent p : fuzzyMatchSuppliers) {
                    Supplier matchSupplier = (Supplier) p;
                    if (!descendentIDs
                           .contains(matchSupplier.getId())) {
                    matchSuppliers.add(matchSupplier);
                    _idScoreMap.put(matchSupplier.getId(), matchSupplier.getScore());
                }
                }
                this.setObjects(new DefaultObjectList(matchSuppliers), queryGeneric);
            }
            // Runs after setObjects so the visible actions follow the query whose results are now
            // in the table.
            showOrHideDataActions(dsName, queryGeneric.getName());

            // Rebuilds the options menu so the visibility changes just made take effect.
            reloadOptionsMenu();
        }

        /**
         * A selected dropdown entry past the first one whose value is null stands for suppliers
         * without a data source, so that case adds a null data source condition; the first entry,
         * or any entry with a value, leaves the query as it is.
         */
        private ObjectQuery modifyForManuallyEntered(ObjectQuery query) {
            BaseTableColumn col = this.getColumn(Supplier.DATA_SOURCE);
            if(col != null) {
                SelectControl dataSourceSearchCtrl = (SelectControl)col.getSearchControl();
                if(dataSourceSearchCtrl != null) {

                    Object val = dataSourceSearchCtrl.getValue();
                    // The select control's value alone cannot tell that null-valued entry from no
                    // choice at all, so the underlying field's selected index is read as well.
                    BaseSelectField sel = (BaseSelectField) (Object) dataSourceSearchCtrl.getControl();
                    int idx = sel.getSelectedIndex();

                    if(val == null && idx > 0) {
                         query = query.and(Supplier.DATA_SOURCE.isNull());
                    }
                }
            }
            return query;
        }

        /**
         * For non-stewards, trims the data source search dropdown to the sources that have a
         * predefined query; steward controls and all other attributes come back unchanged.
         */
        @Override
        public FormControl createSearchControl(Attribute attribute) {
            FormControl result = super.createSearchControl(attribute);
            if (attribute.getName().equals(Supplier.DATA_SOURCE.getName()) &&
                    !_invokedByDataSteward) {
                SelectControl dataSourceSearchCtrl = (SelectControl)result;
                if(dataSourceSearchCtrl != null) {
                    // after super.createSearchControl() is invoked all the DSs,
                    // which are there in the Environment, are appearing in the dropdown.
                    // so we may very well consider modifying that list of options here,
                    // based on the data sources of the predefined queries
                    int optionCount = dataSourceSearchCtrl.getOptionCount();
                    // Walking from the last option down keeps the indices still to visit stable
                    // while options are removed, and stops before index 0 so the first entry
                    // stays.
                    for (int i = optionCount -1; i > 0; i--) {
                        SelectOption option = (SelectOption)dataSourceSearchCtrl.getOption(i);
                        if(option != null) {
                            if(!_predefinedQueries.containsValue(option.getCode())) {
                                dataSourceSearchCtrl.removeOption(option);
                            }
                        }
                    }
                }

                return dataSourceSearchCtrl;
            } else {
                return result;
            }
        }



        /**
         * For a master, linking is hidden only while the selected source is named "Master". For
         * other suppliers, the "Master" source allows linking unless the supplier was already
         * mastered, and any other source allows it only on the All query. When it exists, the
         * create-master action is made visible in every non-master case.
         */
        private void showOrHideDataActions(String dsName, Message queryName) {
            if (_supplier.isMaster()) {
                if ("Master".equals(dsName)) {
                    _linkSourceSupplierToMasterAction.setVisible(false);
                } else {
                    _linkSourceSupplierToMasterAction.setVisible(true);
                }
            } else {
                if("Master".equals(dsName)) {
                    if (_supplier.wasMastered()) {
                        _linkSourceSupplierToMasterAction.setVisible(false);
                    } else {
                        _linkSourceSupplierToMasterAction.setVisible(true);
                    }
                    if(_createMasterSupplierAction != null) {
                        _createMasterSupplierAction.setVisible(true);
                    }
                } else {
                    // The expected All query name is built from getBusinessObjectPlural(), so this
                    // check relies on it matching the plural the constructor used for the default
                    // query.
                    if(queryName.equals(Message.ALL_OBJECTS.args(getBusinessObjectPlural()))) {
                        _linkSourceSupplierToMasterAction.setVisible(true);
                    } else {
                        _linkSourceSupplierToMasterAction.setVisible(false);
                    }
                    if(_createMasterSupplierAction != null) {
                        _createMasterSupplierAction.setVisible(true);
                    }
                }

            }
        }

        /**
         * After the default refresh, the stored fuzzy score, if this id has one, replaces the
         * object's score and the row is rebuilt so the Score column shows it.
         */
        @Override
        public void refreshRow(int row) {
            super.refreshRow(row);
            Supplier supplier = (Supplier) getObject(row);
            Integer fuzzyMatchedSupplierScore = _idScoreMap.get(supplier.getId());
            if (fuzzyMatchedSupplierScore != null) {
                supplier.setScore(fuzzyMatchedSupplierScore);
            }

            updateRow(createRow(supplier), row);
        }
    }

    /**
     * Not stateful: the content is rebuilt for each object rather than kept between uses.
     */
    ClosestMatchesTab() {
        super(Supplier.DEFINITION, MessageVSM.CLOSEST_MATCHES);
        setIconName("view");
        setStateful(false);
    }

    /**
     * When the search index is not enabled for suppliers, the table is still built but handed to
     * ClosestMatchTabComponent instead of being shown directly.
     */
    protected Component createRelatedContent(Persistent object) {
        SupplierTable table = new ClosestMatchesTable((Supplier) object);
        if(!EnterpriseSolrSearchServer.getInstance().isSearchIndexEnabled(Supplier.DEFINITION)) {
            return new ClosestMatchTabComponent(table);
        }
        return table;
    }

    /**
     * Each new object gets a new table, so queries, actions and stored scores are never shared
     * between suppliers.
     */
    public void setObject(Persistent object) {
            setContent(createRelatedContent(object));
    }
}

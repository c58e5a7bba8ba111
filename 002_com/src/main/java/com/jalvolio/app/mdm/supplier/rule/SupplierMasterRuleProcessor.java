/*
 * Runs a supplier that is not yet linked to a master through its data source's active rules, then
 * acts on the outcome. A static registry maps each rule type to a rule class. getRule builds a new
 * rule object for each call, and applyRules sets the stored rule on it before applying it to the
 * supplier. The loop stops at the first status that carries a non-cloned supplier. The last status
 * seen decides whether to start a workflow, queue the supplier, or pass it or its master to a data
 * source processor.
 */
package com.jalvolio.app.mdm.supplier.rule;

import com.jalvolio.app.mdm.integration.DataSourceProcessor;
import com.jalvolio.app.mdm.integration.DataSourceProcessorFactory;
import com.jalvolio.app.mdm.supplier.action.StartDataSourceSupplierHierarchyProcessAction;
import com.jalvolio.app.mdm.supplier.action.StartDataSourceSupplierProcessAction;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.model.mdm.DataSourceRule.RuleType;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.util.ClassUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

public class SupplierMasterRuleProcessor {
	/**
	 * getRule looks types up here, so a rule type with no entry gives a null class.
	 */
	static Map<RuleType, Class<? extends SupplierMasterRule>> s_ruleRegistry = new HashMap<RuleType, Class<? extends SupplierMasterRule>>();
	static {
		s_ruleRegistry.put(RuleType.CREATE_MASTER_SUPPLIER, CreateAutoMasterRule.class);
		s_ruleRegistry.put(RuleType.CREATE_MASTER_SUPPLIER_WITH_CONDITION, CreateMasterWithConditionRule.class);
		s_ruleRegistry.put(RuleType.CREATE_MASTER_SUPPLIER_WITH_THRESHOLD, CreateMasterWithThresholdRule.class);
		s_ruleRegistry.put(RuleType.CREATE_MASTER_SUPPLIER_WITH_CONDITIONAL_THRESHOLD, CreateMasterWithConditionalThresholdRule.class);
		s_ruleRegistry.put(RuleType.CREATE_LINK_MASTER_SUPPLIER_WITH_CONDITION, LinkToMasterWithConditionRule.class);
		//    add specialized rule for a specific data source here.
		s_ruleRegistry.put(RuleType.CREATE_SOURCE_SUPPLIER, CreateSourceSupplierRule.class);
	}
	
	private static SupplierMasterRuleProcessor _instance = new SupplierMasterRuleProcessor();

	public static SupplierMasterRuleProcessor getInstance() {
		return _instance;
	}

	private SupplierMasterRuleProcessor() {}
	
	public <T extends SupplierMasterRule> T getRule(RuleType ruleType) throws RMException {
		Class<? extends SupplierMasterRule> classz = s_ruleRegistry.get(ruleType);
		// A new rule object is made per call, so the DataSourceRule set on it is never shared
		// between calls. The cast is unchecked, so the caller's T must match the registered class.
		return (T)ClassUtil.newInstance(classz);
	}
	
	public Supplier applyRules(Supplier supplier) throws Exception {
		return applyRules(supplier, false);
	}

	@Transactional(rollbackFor=Throwable.class)
	public Supplier applyRules(Supplier supplier, boolean ignoreBlanketAutomasterRule) throws Exception {
		//	only process those suppliers that are not linked to master supplier
		if (supplier.getVsmId() != null) {
			// A supplier that already has a master link runs no rules and gets null.
			return null;
		}
		
		DataSource ds = supplier.getDataSource();
		List<DataSourceRule> rules = ds.getActiveRules();
		// With no active rules nothing is dispatched and null is returned.
		if (rules.isEmpty()) {
			return null;
		}
		
		SupplierMasterStatus masterStatus = null;
		Supplier masterOrDuplicateSupplier = null;
		for (DataSourceRule rule : rules) {
			String type = rule.getType();
			// valueOf throws IllegalArgumentException when the stored type string names no
			// RuleType constant.
			RuleType ruleType = RuleType.valueOf(type);
			// With the flag set, only CREATE_MASTER_SUPPLIER entries are skipped, and every other
			// rule still runs.
			if (ignoreBlanketAutomasterRule) {
				if (RuleType.CREATE_MASTER_SUPPLIER.equals(ruleType)) {
					continue;
				}
			}
			SupplierMasterRule ruleProcessor = getRule(ruleType);
			ruleProcessor.setDataSourceRule(rule);
			// A null status from a later rule replaces a non-null status from an earlier one.
			masterStatus = ruleProcessor.apply(supplier);
			
			if (masterStatus != null) {
				masterOrDuplicateSupplier = masterStatus.getSupplier();
				// A cloned supplier does not end the loop. For example, if rule A returns cloned
				// supplier X and rule B then returns null, nothing is dispatched but X is still
				// returned.
				if (masterOrDuplicateSupplier != null && !masterStatus.isClonedSupplier()) {
					break;
				}
			}
		}
		
		if (masterStatus != null) {
			SupplierMasterStatus.ResultAction resultAction = masterStatus.getResultAction();
			DataSourceProcessorFactory dspfInstance = DataSourceProcessorFactory.getInstance();
			DataSourceProcessor dsProcessor;
			// NONE, the status default, has no case and so triggers nothing.
			switch (resultAction) {
			case SEND_TO_WORKFLOW:
				StartDataSourceSupplierProcessAction workflowAction = new StartDataSourceSupplierProcessAction();
				workflowAction.startWorkflow(supplier);
				break;
			
			case RESOLVE_HIERARCHY_MANUALLY:
				StartDataSourceSupplierHierarchyProcessAction hierarchyWorkflowAction = new StartDataSourceSupplierHierarchyProcessAction();
				hierarchyWorkflowAction.startWorkflow(supplier);
				break;
				
			case DUPLICATED:
				// Duplicates are written to the queue of the supplier's own data source instead of
				// being processed.
				dsProcessor = dspfInstance.getProcessor("Supplier", supplier.getDataSource());
				dsProcessor.writeToQueue(supplier);
				break;
				
			case LINKED_TO_MASTER:
				dsProcessor = dspfInstance.getProcessor("Supplier", supplier.getDataSource());
				dsProcessor.process(supplier);
				break;
				
			case MASTERED:
				// Only this case acts on the status's supplier, through the master data source's
				// processor. The other cases act on the input supplier.
				DataSourceProcessor masterDsProcessor = dspfInstance.getProcessor("Supplier", (DataSource) DataSource.getMaster());
				masterDsProcessor.process(masterStatus.getSupplier());
				break;
			}
		}
		// This is null when no status carried a supplier, and otherwise the last supplier any
		// status recorded.
		return masterOrDuplicateSupplier;
	}
}

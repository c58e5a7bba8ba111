package com.jalvolio.config.importexport;

import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.component.ConfigurableFactory;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.report.DashboardDefinition;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.security.Group;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;
import com.jalvolio.xml.Element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a configurable from an import source. The root element is the branch of the import file representing the
 * configurable. The root element is ran through all references to identify other configurables that this configurable
 * depends on. When the save method is invoked, missing references are saved first, then the configurable is
 * instantiated and persisted.
 */
public class ImportableConfigurable extends Importable {

	//$JL-SLOG$

	private static final Logger s_log = Logger.getLogger(ImportableConfigurable.class.getName());

	private String _ref;
	private Boolean _exists;
	// false by default (and while the constructor runs), so new refs are generated
	private boolean _keepRef;
	private Map<String,String> _referenceMap = new HashMap();
	
	/**
	 * The root must carry "name" and "ref" attributes; the dependency message lists each
	 * referenced component by name and type, comma separated.
	 */
	ImportableConfigurable(Group group, Element root) {
		super(nameOf(root), root.getName(), group, root);
		_ref = root.getAttribute("ref").getValue();
		updateAttributeReferences();

		List<Importable> references = getReferences(getRoot());
		if (references.isEmpty()) {
			setDependencies(Message.NONE);
		} else {
			Message componentName = StringUtil.createLabel(new Message(getType()));
			Message msg = MessageReport.THIS_COMPONENT_DEPENDS_ON_THE_FOLLOWING_COMPONENTS.args(componentName);
			for(Importable reference : references) {
				if (reference != references.get(0)) {
					msg = msg.append(", ");
				}
				msg = msg.append(reference.getName() + " (" + StringUtil.createLabel(new Message(reference.getType())) + ")");
			}
			setDependencies(msg);
		}
	}


	/**
	 * The "name" attribute of the root, or its ref when there is no name (as for references).
	 */
	private static String nameOf(Element root) {
		if (root.hasAttribute("name")) {
			return root.getAttribute("name").getValue();
		}
		return root.getAttribute("ref").getValue();
	}

	/**
	 * Whether save() gives the component a ref of its own instead of the one in the file (it does
	 * unless told otherwise).
	 */
	public boolean shouldGenerateNewRef() {
		return !_keepRef;
	}

	public void setGenerateNewRef(boolean generateNewRef) {
		_keepRef = !generateNewRef;
	}

	/**
	 * Attribute refs that no longer resolve on their business object are remapped by matching
	 * mapping text; any failure for one reference is swallowed so the others are still tried.
	 */
	private void updateAttributeReferences(){
		List<Element> attributeReferences = getAttributeReferences(getRoot());
		Map<String,String> newRefsByOldRef = new HashMap();
		for(Element attributeReference : attributeReferences) {
			try{
				String ref = attributeReference.getAttribute("ref").getValue();
				BusinessObjectDefinition<? extends Persistent> declaredBy = AdfConfiguredProperty.extractBusinessObjectDefinition(ref);
				if(declaredBy.getAttributeByRef(ref)==null && attributeReference.hasAttribute("mapping")){
					String refMapping = attributeReference.getAttribute("mapping").getValue();
					boolean remapped=false;
					// For Invoice, the date functions year, quarter and month map to dedicated
					// attributes before falling back to a generic mapping match.
					if(declaredBy.getClassName().equals("com.jalvolio.model.finance.Invoice")){
						if(refMapping.equals("year(date)")){
							newRefsByOldRef.put(ref,"Invoice.year");
							remapped=true;
						} else if(refMapping.equals("quarter(date)")){
							newRefsByOldRef.put(ref,"Invoice.quarter");
							remapped=true;
						} else if(refMapping.equals("month(date)")){
							newRefsByOldRef.put(ref,"Invoice.month");
							remapped=true;
						}
					}
					if(!remapped){
						// The first attribute whose mapping matches ignoring case wins, so the
						// result depends on the order of declaredBy.getAttributes().
						for(Attribute existing : declaredBy.getAttributes()){
							if(ObjectUtil.equalsIgnoreCase(existing.getMapping(),refMapping)){
								newRefsByOldRef.put(ref,((AttributeDefinition)existing).getRef());
								s_log.debug("Remapping referenced attribute (" + attributeReference + ") to reference " + existing + " based on an analysis of the mapping (" + existing.getMapping() + ").");
								break;
							}
						}
					}
				}
			} catch (Throwable t){}
		}
		//replace the last segment of each old ref with the last segment of its new ref
		for (String oldRef : newRefsByOldRef.keySet()){
			int index = oldRef.lastIndexOf(".");
			String replace = oldRef.substring(index+1);
			String newRef = newRefsByOldRef.get(oldRef);
			index = newRef.lastIndexOf(".");
			String with = newRef.substring(index+1);
			
			getRoot().replaceAttributeText(replace, with);
		}
	}
	
	/**
	 * Finds all attribute references below the given element. 
	 * @param e the element containing references. The element itself is included if it is an attribute reference other than the root. 
	 * @return all the attribute references.
	 */
	private List<Element> getAttributeReferences(Element e){
		List<Element> attributeReferences = new ArrayList<Element>();
		if(e != getRoot() && e.getParent() != null 
				&& e.getParent().getName().equals("references")
				&& e.getName().equals("attribute")){
			attributeReferences.add(e);
		}
		for(Element child : e.getChildren()) {
			for(Element childAttributeReference : getAttributeReferences(child)) {
				attributeReferences.add(childAttributeReference);
			}
		}
		return attributeReferences;
	}

	public String getRef(){
		return _ref;
	}

	/**
	 * Any element directly under a "references" element becomes an importable; nested references
	 * are deduplicated by ref, but only configurables are kept from below the top level.
	 */
	protected List<Importable> getReferences(Element e) {
		List<Importable> references = new ArrayList<Importable>();
		if(e != getRoot() && e.getParent() != null 
				&& e.getParent().getName().equals("references")) {
			references.add(ImportFactory.getInstance().createImportable(super.getImportGroup(), e));
		}

		for(Element child : e.getChildren()) {
			for(Importable importable : getReferences(child)) {
				// Importables that are not configurables are dropped when gathered from children,
				// so only direct references can be of other kinds.
				if(importable instanceof ImportableConfigurable && !contains(references,((ImportableConfigurable) importable).getRef())){
					references.add(importable);
				}
			}
		}
		return references;
	}
	
	private static boolean contains(List<Importable> references, String ref){
		for(Importable reference:references){
			if (reference instanceof ImportableConfigurable && 
					((ImportableConfigurable)reference).getRef().equals(ref)){
				return true;
			}
		}
		return false;
	}

	@Override
	public ImportResult save() {
		Message resultDescription = null;
		String ref = _ref;
		String componentType = getRoot().getName();
		String name = getName();
		boolean success = false;

		try {
			Object newInstance = newInstance(true, shouldGenerateNewRef());
			if(newInstance instanceof Configurable){
				Configurable configurable = (Configurable)newInstance;
				configurable.save(getImportGroup());
				ref = configurable.getRef();
				resultDescription = MessageReport.IMPORTED_SUCCESSFULLY;
				success = true;
				if(configurable instanceof DashboardDefinition){
					resultDescription = MessageReport.IMPORTED_SUCCESSFULLY_UNDER_UPDATED.args(Message.DASHBOARDS);
				} else if(configurable instanceof ReportDefinition){
					resultDescription = MessageReport.IMPORTED_SUCCESSFULLY_UNDER_UPDATED.args(((ReportDefinition)configurable).getFolder().getFullName());
				}
			} else {
				throw new UnsupportedOperationException();
			}
		} catch (Throwable t) {
			s_log.error(t);
			resultDescription = new Message(""+t);
		}
		return new ImportResult(name,componentType,success,resultDescription, ref);
	}

	public Object newInstance()
			throws PersistenceException {
		return newInstance(true, true);
	}

	public Object newInstance(boolean generateNewRef) throws PersistenceException {
		return newInstance(true, generateNewRef);
	}


	/**
	 * @param ensureReferencesExist - If true, this will recursively ensure that all references of this importable exist
	 *                                      before instantiating the configurable.
	 *
	 * @return a new configurable instance imported from the component meta data represented by this importable.
	 * @throws PersistenceException
	 */
	protected Object newInstance(boolean ensureReferencesExist, boolean generateNewRef) throws PersistenceException {
		String componentType = getRoot().getName();
		//ensure that references exist...
		if(ensureReferencesExist){
			ensureReferencesExist();
		}
		ConfigurableFactory factory = ConfigurableFactory.getFactory(componentType, _ref);
		factory.setGenerateNewRef(generateNewRef);
		Configurable configurable = factory.newInstanceFromXML(null,getRoot());
		// Report refs in a dashboard are rewritten by plain text replacement, so an original ref
		// that is a substring of another ref also alters that one.
		if(configurable instanceof DashboardDefinition && !_referenceMap.isEmpty()){
			//point the report refs of this dashboard to the refs of the reports saved during this import
			String reportRefs = (String)configurable.getValue(ReportDefinition.REPORTS);
			if(reportRefs != null) {
    			for (String origRef: _referenceMap.keySet()){
    				String newRef = _referenceMap.get(origRef);
    				reportRefs = StringUtil.replace(reportRefs, origRef, newRef);
    			}
    			configurable.setValue(ReportDefinition.REPORTS, reportRefs);
			}
		}
		return configurable;
	}


	/**
	 * Folders, references that already exist and references that are not configurables are
	 * skipped; the first failed save stops the import of this configurable.
	 */
	private void ensureReferencesExist() throws PersistenceException{
		for(Importable reference : getReferences(getRoot())) {
			if(!(reference.getType().equals("folder"))) {
				if (reference.exists() || !(reference instanceof ImportableConfigurable)) {
					continue;
				}
				//oldref is used to update references to newRef
				String origRef = ((ImportableConfigurable)reference).getRef();
				ImportResult result = reference.save();
				if (result.wasSuccessful()) {
					String newRef = result.getRef();
					//remember the new ref of the saved reference
					if(origRef != null && newRef != null){
						_referenceMap.put(origRef,newRef);
					}
				} else {
					throw new PersistenceException(result.getResultDescription());
				}
			}
		}	
	}

	/**
	 * For attributes, loops through all of the attribute definitions of the business object that the ref is pointing to
	 * and checks if one of them has that ref.
	 */
	@Override
	protected boolean exists(){
		// The answer is computed once and cached for this instance; reports and filters always
		// count as not existing and so are always imported.
		if(_exists==null){
			String componentType = getType();
			if(componentType.equals("report") || componentType.equals("filter")){
				_exists = false;
			} else if(componentType.equals("attribute")){
				BusinessObjectDefinition<? extends Persistent> bod = AdfConfiguredProperty.extractBusinessObjectDefinition(_ref);
				for (Attribute attribute : bod.getAttributes()){
					if(attribute instanceof AttributeDefinition && ((AttributeDefinition)attribute).getRef().equals(_ref)){
						_exists = true;
						break;
					}
				}
				if(_exists==null){
					_exists=false;
				}
			} else {
				AttributeQuery query = 
					new AttributeQuery(AdfConfiguredProperty.DEFINITION, null, AttributeOperator.COUNT).where(AdfConfiguredProperty.group().id().isEqualTo(getImportGroup().getId()).and(AdfConfiguredProperty.REF.isEqualTo(_ref)));
				// Existence is checked only within the import group, so the same ref under another
				// group still counts as missing.
				int count = (Integer)(query.execute().get(0));
				_exists = count>0;
			}
		}
		return _exists;
	}
	
	@Override
	protected Group getImportGroup(){
		String componentType = getType();
		Group importGroup = null;
		if(componentType.equals("report")){
			importGroup = PersonalGroup.getInstance();
		} else if(componentType.equals("folder")){
			if(_ref.startsWith("Shared")){
				importGroup = SystemGroup.getInstance();
			} else {
				importGroup = PersonalGroup.getInstance();
			}
		} else if(componentType.equals("businessObject") ||
				componentType.equals("attribute") ||
				componentType.equals("subModule")) {
			//business objects, attributes and sub modules go to the default role
			importGroup = DefaultRole.getInstance();
		}
		if(importGroup!=null){
			return importGroup;
		} else {
			return super.getImportGroup();
		}
	}
	
}

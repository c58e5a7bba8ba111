/*
 * Classifies the root element of an exported document and builds the matching Importable.
 * isImportable answers without building anything, while createImportable builds the importable.
 * Both try component types before business object definitions, because matching a definition means
 * scanning all of them. Only createImportable gives reports their own importable, and only
 * isImportable rejects the "components" root.
 */
package com.jalvolio.config.importexport;

import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.Persistent;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.security.Group;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

/**
 * Recognises exported components in XML and makes the {@link Importable} that saves them:
 * <ul>
 * <li>a "report" element (a report or dashboard) gives an {@link ImportableReport};</li>
 * <li>an element named after another component type ("query", "control", "attribute", ...) with a
 * "ref" attribute gives an {@link ImportableConfigurable};</li>
 * <li>an element named after a business object definition (its ref, in any letter case, as
 * written by {@link Persistent#export()}) gives an {@link ImportablePersistent}.</li>
 * </ul>
 * Documents of the import utility's own format (root "components") are not importables; the
 * utility reads those itself.
 */
public class ImportFactory {

    /** Root element of the import utility's own component files. */
    private static final String COMPONENTS = "components";

    private static final ImportFactory s_instance = new ImportFactory();

    /**
     * Protected, so subclasses can be created, though getInstance always returns the instance made
     * here.
     */
    protected ImportFactory() {
    }

    public static ImportFactory getInstance() {
        return s_instance;
    }

    public boolean isImportable(XMLDocument doc) {
        return doc != null && isImportable(doc.getRoot());
    }

    public boolean isImportable(Element root) {
        // A "components" root is rejected before any type lookup, even if a business object
        // definition had that name.
        if (root == null || COMPONENTS.equals(root.getName())) {
            return false;
        }
        // The scan of business object definitions runs only when the root is not a component type
        // with a ref.
        return isConfigurable(root) || findDefinition(root.getName()) != null;
    }

    public Importable createImportable(Group group, XMLDocument doc) {
        return createImportable(group, doc.getRoot());
    }

    /**
     * @throws RMRuntimeException when the element describes nothing that can be imported
     */
    public Importable createImportable(Group group, Element root) {
        // A report element is taken as a report only when it has a ref. It is checked before the
        // component types, so a report with a ref always becomes an ImportableReport.
        if (ReportDefinition.COMPONENT_TYPE.equals(root.getName()) && root.hasAttribute("ref")) {
            return new ImportableReport(group, root);
        }
        if (isConfigurable(root)) {
            return new ImportableConfigurable(group, root);
        }
        BusinessObjectDefinition<? extends Persistent> definition = findDefinition(root.getName());
        if (definition != null) {
            return new ImportablePersistent(group, root, definition);
        }
        // A "components" root is not rejected here; unless a component type or a definition
        // matches its name, it ends in this exception.
        throw new RMRuntimeException("Elements named \"" + root.getName() + "\" cannot be imported");
    }

    private static boolean isConfigurable(Element root) {
        // Both conditions are needed: an element named after a component type but without a ref,
        // such as a bare "query", does not count.
        return root.hasAttribute("ref") && ConfigurableProperty.getComponentTypes().contains(root.getName());
    }

    /**
     * @return the business object definition whose ref equals the name ignoring case, or null
     */
    private static BusinessObjectDefinition<? extends Persistent> findDefinition(String name) {
        for (BusinessObjectDefinition<? extends Persistent> definition : MetadataManager.getInstance().getBusinessObjectDefinitions()) {
            // The first definition in the manager's order wins, and definitions without a ref are
            // skipped. For example, the root "customer" matches a definition whose ref is
            // "Customer".
            if (definition.getRef() != null && definition.getRef().equalsIgnoreCase(name)) {
                return definition;
            }
        }
        return null;
    }
}

package com.jalvolio.config.importexport;

import com.jalvolio.xml.Element;

/**
 * A component or object that can be written to XML, for example to export it from one system and
 * import it into another (see {@link ImportFactory}).
 */
public interface Exportable {

    /**
     * Exports this object together with the components it refers to.
     *
     * @return the XML element representing this object
     */
    Element export();

    /**
     * Exports this object.
     *
     * @param exportReferences whether the components this object refers to are exported with it
     * @return the XML element representing this object
     */
    Element export(boolean exportReferences);
}

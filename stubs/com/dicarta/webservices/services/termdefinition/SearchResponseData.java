/*
 * Stand-in for com.dicarta.webservices.services.termdefinition.SearchResponseData,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.services.termdefinition;

import com.dicarta.webservices.types.domain.TermDefinitionDescriptor;
import java.io.Serializable;

/**
 * The term definitions a search found.
 */
public class SearchResponseData implements Serializable {

    private static final long serialVersionUID = 1L;

    private TermDefinitionDescriptor[] termDefinitionDescriptor;

    public SearchResponseData() {
    }

    public TermDefinitionDescriptor[] getTermDefinitionDescriptor() {
        return termDefinitionDescriptor;
    }

    public void setTermDefinitionDescriptor(TermDefinitionDescriptor[] termDefinitionDescriptor) {
        this.termDefinitionDescriptor = termDefinitionDescriptor;
    }
}

/*
 * Stand-in for com.dicarta.webservices.types.domain.TermDefinitionReference,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;

/**
 * Identifies a term definition of the service, by id or name.
 */
public class TermDefinitionReference implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    public TermDefinitionReference() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

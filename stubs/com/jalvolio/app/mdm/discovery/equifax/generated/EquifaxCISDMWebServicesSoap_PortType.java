/*
 * Stand-in for the Axis 1.4 (wsdl2java) port type EquifaxCISDMWebServicesSoap_PortType generated
 * from the Equifax CIS DM web service WSDL, which this project does not carry; written from the
 * project's calls (app.mdm.discovery.equifax Discovery, Search, Details): the three operations it
 * uses.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

public interface EquifaxCISDMWebServicesSoap_PortType extends java.rmi.Remote {

    /** Matches a company (name, address, phone) against the Equifax records. */
    Discovery_Result discovery(Match_String parameters) throws java.rmi.RemoteException;

    /** Searches the Equifax records by many criteria. */
    Search_Result search(Search_Elements parameters) throws java.rmi.RemoteException;

    /** The full record of one Equifax id. */
    DetailsResult details(EFXID parameters) throws java.rmi.RemoteException;
}

/*
 * Sends one match request for a single company to the remote discovery SOAP service and turns each
 * returned row into a Supplier that is built in memory but not committed. execute packs the inputs
 * into the generated Match_String and gets the service port from the generated locator. It
 * attaches a username/password authentication header to the Axis stub and calls discovery.
 * createSupplier then maps each row, using createAddress for the legal address and
 * createPhoneNumber for the main number. Checked SOAP, RPC, service and URL errors reach the
 * caller unwrapped.
 */
package com.jalvolio.app.mdm.discovery.equifax;

import com.jalvolio.app.mdm.discovery.equifax.generated.DiscoveryResult;
import com.jalvolio.app.mdm.discovery.equifax.generated.Discovery_Result;
import com.jalvolio.app.mdm.discovery.equifax.generated.EquifaxCISDMWebServicesLocator;
import com.jalvolio.app.mdm.discovery.equifax.generated.EquifaxCISDMWebServicesSoap_PortType;
import com.jalvolio.app.mdm.discovery.equifax.generated.Match_String;
import com.jalvolio.model.Country;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.apache.axis.client.Stub;
import org.apache.axis.message.SOAPHeaderElement;

class Discovery
{
   /**
    * Only static methods are used, so instances are not created.
    */
   private Discovery()
   {
   }

   /**
    * Returns an empty list, never null, when the service gives no response or no rows. Otherwise
    * the list holds one Supplier per row, in the service's order.
    */
   static ObjectList<Supplier> execute(String username, String password,
                                       String url,
                                       String companyName,
                                       String address, String city,
                                       String stateCode,
                                       String postalCode, String phone,
                                       boolean largeBusiness,
                                       int minimumConfidence)
           throws ServiceException, SOAPException, RemoteException, MalformedURLException
   {
      // The three flags are sent as the strings "0" or "1". Postal validation and returning the
      // input address are always "0", and only the large-business flag follows a parameter.
      String postalValidation = "0";
      String returnInputAddress = "0";
      String largeBusinessIndicator = "0";

      if (largeBusiness)
      {
         largeBusinessIndicator = "1";
      }

      Match_String parameters =
              new Match_String(companyName, address, city, stateCode,
                               postalCode, phone,
                               largeBusinessIndicator, minimumConfidence,
                               postalValidation, returnInputAddress);

      EquifaxCISDMWebServicesLocator locator =
              new EquifaxCISDMWebServicesLocator();
      EquifaxCISDMWebServicesSoap_PortType service =
              locator.getEquifaxCISDMWebServicesSoap12(new URL(url));

      // The locator's port is cast to the Axis Stub so a SOAP header can be set on it. The
      // AuthHeader element carries Username and Password children and goes with the discovery
      // call.
      Stub stub = (Stub) service;
      SOAPHeaderElement header =
              new SOAPHeaderElement("EFXDMWS" ,"AuthHeader");
      SOAPElement node = header.addChildElement("Username");
      node.addTextNode(username);
      node = header.addChildElement("Password");
      node.addTextNode(password);
      stub.setHeader(header);

      Discovery_Result response = service.discovery(parameters);

      DefaultObjectList<Supplier> suppliers = new DefaultObjectList<Supplier>();
      if (response != null)
      {
         DiscoveryResult[] resultArray = response.getDiscoveryResult();

         if (resultArray != null)
         {
            for (DiscoveryResult result : resultArray)
            {
               suppliers.add(createSupplier(result));
            }
         }
      }

      return suppliers;
   }

   private static Supplier createSupplier(DiscoveryResult result)
   {
      // Suppliers are only instantiated here and never committed, unlike the search path.
      Supplier supplier = Supplier.DEFINITION.newInstance();

      supplier.setLegalName(result.getCompanyName());
      supplier.setLegalAddress(createAddress(result));
      // The numeric id is turned into a string with "" +, so an id of 123 is stored as "123".
      supplier.setEquifaxNumber("" + result.getEFX_ID());
      // The match rate is scaled by ten: a rate of 8 becomes a score of 80.
      supplier.setScore(result.getMatch_Rate() * 10);
      supplier.setPrimaryPhoneNumber(createPhoneNumber(result, supplier));

      return supplier;
   }

   private static SupplierPhoneNumber createPhoneNumber(DiscoveryResult result,
                                                        Supplier supplier)
   {
      SupplierPhoneNumber phoneNumber = null;
      String phoneNumberStr = result.getPhone();
      // A row with no phone yields a null primary phone number rather than an empty one.
      if (phoneNumberStr != null)
      {
         phoneNumber =
                 SupplierPhoneNumber.DEFINITION.newInstance();
         // The phone record points back to its supplier as well as being set on it.
         phoneNumber.setSupplier(supplier);
         phoneNumber.setType("main");
         phoneNumber.setNumber(phoneNumberStr);
      }
      return phoneNumber;
   }

   private static Address createAddress(DiscoveryResult result)
   {
      Address address = Address.DEFINITION.newInstance();

      address.setStreet1(result.getAddress());
      address.setCity(result.getCity());

      Country country =
              Country.getOrCreateCountry(result.getCountry_ISO3());

      // If no country is found or created for the ISO3 code, neither country nor state is set, but
      // the street, city and postal code still are.
      if (country != null)
      {
         address.setCountry(country);

         State state =
                 country.getOrCreateState(result.getState_Region());

         address.setState(state);
      }

      address.setPostalCode(result.getPostal_Code());

      return address;
   }
}

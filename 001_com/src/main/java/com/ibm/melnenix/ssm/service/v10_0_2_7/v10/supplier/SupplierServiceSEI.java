package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.supplier;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.PhoneNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.AddressKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.PhoneNumberKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.SupplierKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.SupplierAddressResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.SupplierPhoneNumberResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.SupplierResults;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * The name and targetNamespace here have to match the WSDL that both endpoints point to; renaming
 * an operation, WebParam or WebResult changes the wire contract for clients.
 */
@WebService(name = "SupplierService", targetNamespace = "http://supplier.v10_0_2_7.service.ssm.melnenix.ibm.com")
@SOAPBinding(use = SOAPBinding.Use.LITERAL, parameterStyle = SOAPBinding.ParameterStyle.WRAPPED, style = SOAPBinding.Style.DOCUMENT)
public interface SupplierServiceSEI
{

  /**
   * Searches suppliers matching the given criteria.
   */
  @WebResult(name = "supplierResults")
  public SupplierResults getSuppliers(
      @WebParam(name = "criteria") Criteria criteria) throws SSMFaultException;

  /**
   * Creates a supplier and returns its internal id.
   * The active flag indicates whether the supplier is created in active or inactive status.
   */
  @WebResult(name = "internalId")
  public Long create(
      @WebParam(name = "supplier") Supplier supplier,
      @WebParam(name = "active") boolean active) throws SSMFaultException;

  /**
   * Updates an existing supplier.
   */
  public void update(
      @WebParam(name = "supplier") Supplier supplier,
      @WebParam(name = "ignoreNullFields") boolean ignoreNullFields) throws SSMFaultException;

  /**
   * Updates the supplier with the given internal id.
   * 
   * @param supplierId The id of the supplier to update.
   * @param newSupplierValue The new candidate value for the specified supplier.
   * @param ignoreNullFields Whether null fields should be ignored or not.
   * @throws SSMFaultException if the update fails.
   */
  public void updateUsingId(
      @WebParam(name = "internalId") Long supplierId,
      @WebParam(name = "newSupplierValue") Supplier newSupplierValue,
      @WebParam(name = "ignoreNullFields") boolean ignoreNullFields) throws SSMFaultException;

  /**
   * Activates the supplier identified by the given key.
   */
  public void activate(
      @WebParam(name = "supplier") SupplierKey supplier) throws SSMFaultException;

  /**
   * Discontinues the supplier identified by the given key.
   */
  public void discontinue(
      @WebParam(name = "supplier") SupplierKey supplier) throws SSMFaultException;

  /**
   * Adds an address to the supplier and returns the address's internal id.
   */
  @WebResult(name = "internalId")
  public Long createAddress(
      @WebParam(name = "supplier") SupplierKey supplier,
      @WebParam(name = "address") Address address) throws SSMFaultException;

  /**
   * Updates an address of the supplier.
   */
  public void updateAddress(
      @WebParam(name = "supplier") SupplierKey supplier,
      @WebParam(name = "address") Address address,
      @WebParam(name = "ignoreNullFields") boolean ignoreNullFields) throws SSMFaultException;

  /**
   * Deletes an address of the supplier.
   */
  public void deleteAddress(
      @WebParam(name = "supplier") SupplierKey supplier,
      @WebParam(name = "address") AddressKey address) throws SSMFaultException;

  /**
   * Returns the supplier's addresses matching the given criteria.
   */
  @WebResult(name = "supplierAddresses")
  public SupplierAddressResults getAddresses(
      @WebParam(name = "supplier") SupplierKey supplier,
      @WebParam(name = "addressCriteria") Criteria addressCriteria) throws SSMFaultException;

  /**
   * Adds a phone number to the supplier and returns the phone number's internal id.
   */
  @WebResult(name = "internalId")
  public Long createPhoneNumber(
      @WebParam(name = "supplier") SupplierKey supplier,
      @WebParam(name = "phoneNumber") PhoneNumber phoneNumber) throws SSMFaultException;

  /**
   * Updates a phone number of the supplier.
   */
  public void updatePhoneNumber(
      @WebParam(name = "supplier") SupplierKey supplier,
      @WebParam(name = "phoneNumber") PhoneNumber phoneNumber,
      @WebParam(name = "ignoreNullFields") boolean ignoreNullFields) throws SSMFaultException;

  /**
   * Deletes a phone number of the supplier.
   */
  public void deletePhoneNumber(
      @WebParam(name = "supplier") SupplierKey supplier,
      @WebParam(name = "phoneNumber") PhoneNumberKey phoneNumber) throws SSMFaultException;

  /**
   * Returns the supplier's phone numbers matching the given criteria.
   */
  @WebResult(name = "supplierPhoneNumbers")
  public SupplierPhoneNumberResults getPhoneNumbers(
      @WebParam(name = "supplier") SupplierKey supplier,
      @WebParam(name = "phoneNumberCriteria") Criteria phoneCriteria) throws SSMFaultException;

}

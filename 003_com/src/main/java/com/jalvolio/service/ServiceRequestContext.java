/*
 * Records per thread whether the current work is a web-service request, which API version it uses,
 * and whether attribute sizes should be validated. startWebServiceRequest binds a fresh detail
 * object, and endWebServiceRequest binds a non-service one again. A thread that never started
 * reads the default: not a service request, no version, validation on. isServiceRequest also
 * counts batch jobs reported by BatchUploadContext.
 */
package com.jalvolio.service;

import com.jalvolio.batch.generic.BatchUploadContext;

import java.util.HashSet;
import java.util.Set;

public final class ServiceRequestContext {

	/**
	 * initialValue gives every thread a non-null detail, so the getters never need a null check.
	 */
	private static final ThreadLocal<ServiceRequestContextDetail> IS_WEB_SERVICE_REQUEST =
		new ThreadLocal<ServiceRequestContextDetail>( )
	{
		@Override
		protected ServiceRequestContextDetail initialValue()
		{
			return new ServiceRequestContextDetail(Boolean.FALSE, null);
		}
	};
	
	private ServiceRequestContext()
	{
		return;
	}

	public static boolean isServiceRequest() {
		return isWebServiceRequest() || BatchUploadContext.isBatchJob();
	}
	
	public static boolean isWebServiceRequest()
	{
		ServiceRequestContextDetail contextDetail = IS_WEB_SERVICE_REQUEST.get();
		return contextDetail.isWebServiceReqest();
	}
	
	
	public static String getWebServiceAPIVersion() {
		ServiceRequestContextDetail contextDetail = IS_WEB_SERVICE_REQUEST.get();
		return contextDetail.getWebServiceAPIVersion();
	}
	
	public static boolean shouldValidateAttributeSize()
	{
		ServiceRequestContextDetail contextDetail = IS_WEB_SERVICE_REQUEST.get();
		return contextDetail.shouldValidateAttributeSize();
	}
	
	public static void startWebServiceRequest()
	{
		// With no version the skip set is never matched, so attribute sizes are validated.
		IS_WEB_SERVICE_REQUEST.set(new ServiceRequestContextDetail(Boolean.TRUE, null));
	}
	
	public static void startWebServiceRequest(String version)
	{
		IS_WEB_SERVICE_REQUEST.set(new ServiceRequestContextDetail(Boolean.TRUE, version));
	}

	public static void endWebServiceRequest()
	{
		// Binds a non-service detail rather than removing the value, so a reused pooled thread
		// reads false afterwards.
		IS_WEB_SERVICE_REQUEST.set(new ServiceRequestContextDetail(Boolean.FALSE, null));
	}
	
	private static class ServiceRequestContextDetail {
		boolean isWebServiceRequest = false;
		String webServiceAPIVersion = null;
		boolean validateAttributeSize = true;
		
		/**
		 * API versions exempt from attribute-size validation; shared by every instance and only
		 * read after class initialisation.
		 */
		private static Set<String> s_skipValidationWebServiceAPIs = new HashSet<String>();
		static {
			s_skipValidationWebServiceAPIs.add("v10_0_1_0");
			s_skipValidationWebServiceAPIs.add("v10_0_2_0");
			s_skipValidationWebServiceAPIs.add("v10_0_2_2");
			s_skipValidationWebServiceAPIs.add("v10_0_2_7");
		}
		
		public ServiceRequestContextDetail(boolean isWebServiceReqest, String webServiceAPIVersion) {
			super();
			isWebServiceRequest = isWebServiceReqest;
			
			this.webServiceAPIVersion = webServiceAPIVersion;
			// Exact, case-sensitive match: "v10_0_2_0" turns validation off, while any other
			// string or null leaves it on.
			if (s_skipValidationWebServiceAPIs.contains(webServiceAPIVersion)) {
				validateAttributeSize = false;
			} else {
				validateAttributeSize = true;
			}
		}

		public boolean isWebServiceReqest() {
			return isWebServiceRequest;
		}
		
		public String getWebServiceAPIVersion() {
			return webServiceAPIVersion;
		}
		
		public boolean shouldValidateAttributeSize() {
			return validateAttributeSize;
		}
		
	}
}

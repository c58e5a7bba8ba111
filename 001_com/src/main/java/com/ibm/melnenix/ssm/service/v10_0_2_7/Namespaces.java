/*
 * Holds string constants that name one versioned service API in several forms: XML namespace URIs
 * for six type groups and twelve services, fully qualified names of the service endpoint
 * interfaces, relative WSDL file paths, and plain and auth-token service names. Every value is
 * built by concatenating a shared base string with a per-service part. The version appears in
 * BASE, BASE_SEI, BASE_WSDL_FOLDER and SERVICE_NAME_VERSION. All fields are compile-time
 * constants, so classes compiled against them carry copies of the values and must be recompiled to
 * see a change.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7;

/**
 * Namespaces contains the name and location of XSD files with
 * type definitions. The various service namespace names are
 * also contained.
 */
public class Namespaces {  
  
  /**
   * The segments of this class's package in reverse order, used as the tail of every namespace URI
   * below; the two literals still form one compile-time constant.
   */
  private static final String BASE="v10_0_2_7" +
  		".service.ssm.melnenix.ibm.com";
  
  // namespace types
  public static final String TYPE_NAMESPACE="http://type."+ BASE;
  public static final String CRITERIA_NAMESPACE="http://criteria.type."+BASE;
  public static final String ENUM_NAMESPACE="http://enum.type."+BASE;
  public static final String FAULT_NAMESPACE="http://fault.type."+BASE;
  public static final String KEY_NAMESPACE="http://key.type."+BASE;
  public static final String RESULT_NAMESPACE="http://result.type."+BASE;
  
  // namespace services

  public static final String ATTACHMENT_NAMESPACE="http://attachment."+BASE;
  public static final String CATEGORY_NAMESPACE="http://category."+BASE;
  public static final String GROUP_NAMESPACE="http://group."+BASE;
  public static final String ORGANIZATION_NAMESPACE="http://organization."+BASE;
  public static final String REQUEST_NAMESPACE="http://request."+BASE;
  public static final String SUPPLIER_NAMESPACE="http://supplier."+BASE;
  public static final String TRANSPORT_UTILITY_NAMESPACE="http://transportUtility."+BASE;
  public static final String USER_NAMESPACE="http://user."+BASE;
  /**
   * The label is the camel-case oauthUserToken, the same spelling as the SEI subpackage below,
   * while the service names use OAuthUserTokenService.
   */
  public static final String OAUTH_USER_TOKEN_NAMESPACE="http://oauthUserToken."+BASE;
  public static final String MILESTONE_NAMESPACE="http://milestone."+BASE;
  public static final String PROJECT_NAMESPACE="http://project."+BASE;
  public static final String TASK_NAMESPACE="http://task."+BASE;
  
  
  // SEI names
  public static final String BASE_SEI = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10";
  
  /**
   * Each SEI name is BASE_SEI plus a subpackage and an interface name, for example BASE_SEI +
   * ".attachment.AttachmentServiceSEI". These are plain strings, so the compiler does not catch an
   * interface that is renamed or moved.
   */
  public static final String ATTACHMENT_SEI = BASE_SEI+".attachment.AttachmentServiceSEI";
  public static final String CATEGORY_SEI = BASE_SEI+".category.CategoryServiceSEI";
  public static final String GROUP_SEI = BASE_SEI+".group.GroupServiceSEI";
  public static final String OAUTHUSERTOKEN_SEI = BASE_SEI+".oauthUserToken.OAuthUserTokenServiceSEI";
  public static final String ORGANIZATION_SEI = BASE_SEI+".organization.OrganizationServiceSEI";
  public static final String REQUEST_SEI = BASE_SEI+".request.RequestServiceSEI";
  public static final String SUPPLIER_SEI = BASE_SEI+".supplier.SupplierServiceSEI";
  public static final String TRANSPORT_UTILITY_SEI = BASE_SEI+".transportUtility.TransportUtilityServiceSEI";
  public static final String USER_SEI = BASE_SEI+".user.UserServiceSEI";
  public static final String MILESTONE_SEI = BASE_SEI+".milestone.MilestoneServiceSEI";
  public static final String PROJECT_SEI = BASE_SEI+".project.ProjectServiceSEI";
  public static final String TASK_SEI = BASE_SEI+".task.TaskServiceSEI";
  
  
  /**
   * A relative path with a trailing slash and no leading slash, so appending a file name gives a
   * path such as META-INF/wsdl/v10_0_2_7/CategoryService.wsdl.
   */
  public static final String BASE_WSDL_FOLDER = "META-INF/wsdl/v10_0_2_7/";
  
  // WSDL file locations
  public static final String ATTACHMENT_WSDL_FILE = BASE_WSDL_FOLDER+"AttachmentService.wsdl";
  public static final String CATEGORY_WSDL_FILE = BASE_WSDL_FOLDER+"CategoryService.wsdl";
  public static final String GROUP_WSDL_FILE = BASE_WSDL_FOLDER+"GroupService.wsdl";
  /**
   * This file and TRANSPORT_UTILITY_WSDL_FILE sit in a private/ subfolder, unlike the other ten
   * WSDL files.
   */
  public static final String OAUTHUSERTOKEN_WSDL_FILE = BASE_WSDL_FOLDER+"private/OAuthUserTokenService.wsdl";
  public static final String ORGANIZATION_WSDL_FILE = BASE_WSDL_FOLDER+"OrganizationService.wsdl";
  public static final String REQUEST_WSDL_FILE = BASE_WSDL_FOLDER+"RequestService.wsdl";
  public static final String SUPPLIER_WSDL_FILE = BASE_WSDL_FOLDER+"SupplierService.wsdl";
  public static final String TRANSPORT_UTILITY_WSDL_FILE = BASE_WSDL_FOLDER+"private/TransportUtilityService.wsdl";
  public static final String USER_WSDL_FILE = BASE_WSDL_FOLDER+"UserService.wsdl";
  public static final String MILESTONE_WSDL_FILE = BASE_WSDL_FOLDER+"MilestoneService.wsdl";
  public static final String PROJECT_WSDL_FILE = BASE_WSDL_FOLDER+"ProjectService.wsdl";
  public static final String TASK_WSDL_FILE = BASE_WSDL_FOLDER+"TaskService.wsdl";
 
 
  // Service names
  public static final String SERVICE_NAME_VERSION = "-v10.0.2.7";
  public static final String AUTH_TOKEN_SERVICE_NAME_VERSION="-AuthToken" + SERVICE_NAME_VERSION;
  
  public static final String ATTACHMENT_SERVICE_NAME_VERSION = "AttachmentService"+SERVICE_NAME_VERSION;
  public static final String CATEGORY_SERVICE_NAME_VERSION = "CategoryService"+SERVICE_NAME_VERSION;
  public static final String GROUP_SERVICE_NAME_VERSION = "GroupService"+SERVICE_NAME_VERSION;
  public static final String OAUTHUSERTOKEN_SERVICE_NAME_VERSION = "OAuthUserTokenService"+SERVICE_NAME_VERSION;
  public static final String ORGANIZATION_SERVICE_NAME_VERSION = "OrganizationService"+SERVICE_NAME_VERSION;
  public static final String REQUEST_SERVICE_NAME_VERSION = "RequestService"+SERVICE_NAME_VERSION;
  public static final String SUPPLIER_SERVICE_NAME_VERSION = "SupplierService"+SERVICE_NAME_VERSION;
  public static final String TRANSPORT_UTILITY_SERVICE_NAME_VERSION = "TransportUtilityService"+SERVICE_NAME_VERSION;
  public static final String USER_SERVICE_NAME_VERSION = "UserService"+SERVICE_NAME_VERSION;
  public static final String MILESTONE_SERVICE_NAME_VERSION = "MilestoneService"+SERVICE_NAME_VERSION;
  public static final String PROJECT_SERVICE_NAME_VERSION = "ProjectService"+SERVICE_NAME_VERSION;
  public static final String TASK_SERVICE_NAME_VERSION = "TaskService"+SERVICE_NAME_VERSION;
 
  public static final String ATTACHMENT_AUTH_TOKEN_SERVICE_NAME_VERSION = "AttachmentService" + AUTH_TOKEN_SERVICE_NAME_VERSION;
  public static final String CATEGORY_AUTH_TOKEN_SERVICE_NAME_VERSION = "CategoryService" + AUTH_TOKEN_SERVICE_NAME_VERSION;
  public static final String GROUP_AUTH_TOKEN_SERVICE_NAME_VERSION = "GroupService" + AUTH_TOKEN_SERVICE_NAME_VERSION;
  public static final String OAUTHUSERTOKEN_AUTH_TOKEN_SERVICE_NAME_VERSION = "OAuthUserTokenService" + AUTH_TOKEN_SERVICE_NAME_VERSION;
  public static final String ORGANIZATION_AUTH_TOKEN_SERVICE_NAME_VERSION = "OrganizationService" + AUTH_TOKEN_SERVICE_NAME_VERSION;
  public static final String REQUEST_AUTH_TOKEN_SERVICE_NAME_VERSION = "RequestService" + AUTH_TOKEN_SERVICE_NAME_VERSION;
  public static final String SUPPLIER_AUTH_TOKEN_SERVICE_NAME_VERSION = "SupplierService" + AUTH_TOKEN_SERVICE_NAME_VERSION;
  public static final String TRANSPORT_UTILITY_AUTH_TOKEN_SERVICE_NAME_VERSION = "TransportUtilityService" + AUTH_TOKEN_SERVICE_NAME_VERSION;
  public static final String USER_AUTH_TOKEN_SERVICE_NAME_VERSION = "UserService" + AUTH_TOKEN_SERVICE_NAME_VERSION;
  public static final String MILESTONE_AUTH_TOKEN_SERVICE_NAME_VERSION = "MilestoneService" + AUTH_TOKEN_SERVICE_NAME_VERSION;
  public static final String PROJECT_AUTH_TOKEN_SERVICE_NAME_VERSION = "ProjectService" + AUTH_TOKEN_SERVICE_NAME_VERSION;
  public static final String TASK_AUTH_TOKEN_SERVICE_NAME_VERSION = "TaskService" + AUTH_TOKEN_SERVICE_NAME_VERSION;
}

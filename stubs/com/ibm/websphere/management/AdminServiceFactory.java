/*
 * Stand-in for com.ibm.websphere.management.AdminServiceFactory of the WebSphere application
 * server, which hands out the server's administrative service. The application runs on Tomcat, so
 * this gives the plain AdminService of this JVM (see AdminService).
 */
package com.ibm.websphere.management;

public class AdminServiceFactory {

    private static final AdminService s_adminService = new AdminService();

    public static AdminService getAdminService() {
        return s_adminService;
    }
}

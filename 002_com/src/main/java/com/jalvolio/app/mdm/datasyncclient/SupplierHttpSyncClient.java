/*
 * Receives supplier synchronization posts over HTTP and applies each supplier to local data.
 * doPost parks the request in a per-thread slot while the superclass handles it. sync, which the
 * superclass calls during that handling, reads the request back to build a request context. Before
 * that it sets up an authenticated application and a new persistence service, then passes the
 * create-or-update work to SupplierSyncUtil.
 */
package com.jalvolio.app.mdm.datasyncclient;

import com.melnenix.sync.client.servlet.SpringHttpSyncClientServlet;
import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.jalvolio.app.mdm.datasyncclient.utils.SupplierSyncUtil;
import com.jalvolio.exception.RMException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.servlet.RequestContext;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class SupplierHttpSyncClient extends SpringHttpSyncClientServlet<SupplierOrganizationDTO>{

    private static final Logger logger = Logger.getLogger(SupplierHttpSyncClient.class.getName());

    /**
     * Holds the current request between doPost and sync, separately for each handling thread.
     */
    private final ThreadLocal<HttpServletRequest> _currentRequest = new ThreadLocal<HttpServletRequest>();
    @Override 
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        _currentRequest.set(req);
        try {
            super.doPost(req, resp);
        } finally {
            // Cleared after the superclass finishes, so the thread never keeps a finished request.
            _currentRequest.remove();
        }
    }
    /**
     * Executed by {@link #doPost(HttpServletRequest, HttpServletResponse)} to process the synchronization request.
     * 
     * @param supplierDTO the supplier data sent by the client
     * @throws Exception
     */
    @Override
    protected void sync(SupplierOrganizationDTO supplierDTO) throws Exception {
        // Only data whose data source is named Spend is accepted; anything else is logged and
        // rejected before any setup happens.
        if (!"Spend".equals(supplierDTO.getDataSource())) {
            logger.error("Unsupported data source name "+supplierDTO.getDataSource());
            throw new UnsupportedOperationException("Unsupported data source name "+supplierDTO.getDataSource());
        }
        Application appInstance = null;
        try {
            AdminUser sysUser = AdminUser.getInstance();
            // The work runs as the admin user, and the instance is disposed of in the finally
            // block.
            appInstance = Application.createAuthenticatedInstance(sysUser);
            PersistenceService ps = new PersistenceService();
            // A new persistence service is installed and any existing request context is cleared,
            // so nothing set up by earlier work on this thread is reused.
            PersistenceService.setInstance(ps);
            RequestContext.clearInstance();
            // This relies on doPost having stored the request on this thread; if sync is called
            // any other way, get returns null and the next line throws.
            HttpServletRequest request = _currentRequest.get();
            RequestContext.createInstance(request.getServletContext(), "SupplierHttpSyncServlet", request);

            SupplierSyncUtil syncUtil = new SupplierSyncUtil();
            syncUtil.createOrUpdate(supplierDTO);
        }  catch (RMException e) {
            logger.error(e);
            throw e;
        }
        finally {
            // appInstance is null when creating the instance failed, so there is nothing to
            // dispose of.
            if (appInstance!=null) {
                appInstance.dispose();
            }
        }
    }

}

/*
 * Picks the SiteConnection subclass for a site from its type and builds a new connection on every
 * call, so the caller owns it and is the one to call close. The factory keeps no state beyond its
 * single instance.
 */
package com.jalvolio.file.site;

import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.ftp.FtpSiteConnection;
import com.jalvolio.file.home.AttachmentHomeSiteConnection;
import com.jalvolio.file.home.HomeSiteConnection;

/**
 * Opens the connection of a site by its type.
 */
public class SiteConnectionFactory
{
    private static final SiteConnectionFactory s_instance = new SiteConnectionFactory();

    private SiteConnectionFactory()
    {
    }

    public static SiteConnectionFactory getInstance()
    {
        return s_instance;
    }

    public SiteConnection getConnection(Site site) throws SiteConnectionException
    {
        String type = site.getType();
        // The checks call equals on the constants, so a null type matches none of them and ends in
        // the exception at the bottom.
        if (Site.TYPE_HOME.equals(type)) {
            return new HomeSiteConnection();
        }
        if (Site.TYPE_ATTACHMENT.equals(type)) {
            // Attachment sites always use the fixed attachments directory, whatever else the site
            // holds.
            return new AttachmentHomeSiteConnection(AttachmentUtil.ATTACHMENTS_DIRECTORY);
        }
        if (Site.TYPE_FTP.equals(type) || Site.TYPE_FTPS.equals(type)) {
            // FTP and FTPS share one connection class, which is given the whole site.
            return new FtpSiteConnection(site);
        }
        // The message names both the site and its type, so an unknown or null type can be traced
        // to its site.
        throw new SiteConnectionException("Site " + site.getName() + " has a type that cannot be connected to: " + type);
    }
}

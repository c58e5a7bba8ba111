package com.jalvolio.app;

/**
 * Marks an application that is embedded in a store front rather than run on its own. The user
 * interface then leaves out the reports and attachment tabs, keeps the tracking tab last, opens
 * report dialogs maximized and shows dashlets in their compact form.
 */
public interface IStoreApplication
{
}

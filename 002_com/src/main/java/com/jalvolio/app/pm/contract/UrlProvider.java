/*
 * Supplies the URL that TextFieldHyperlinkControl reads each time its object changes.
 */
package com.jalvolio.app.pm.contract;

/**
 * Gives the URL a hyperlink control opens; null when there is nothing to open.
 */
public interface UrlProvider {

    String getUrl();
}

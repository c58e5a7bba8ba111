package com.jalvolio.ui.action;

import nextapp.echo2.app.filetransfer.UploadListener;

/**
 * The listener the application's file controls take for uploaded files.
 */
public interface BaseUploadListener extends UploadListener {
}

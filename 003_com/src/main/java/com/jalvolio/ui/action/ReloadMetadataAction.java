/*
 * Asks the user to confirm a metadata reload in an OK/Cancel dialog and, once confirmed, calls
 * SystemUtil.reload and then shows either a completion message or an error dialog. All of this
 * work runs in the dialog's close listener, which is registered before the dialog is shown.
 */
package com.jalvolio.ui.action;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.util.SystemUtil;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

public class ReloadMetadataAction extends AbstractAction {

	public ReloadMetadataAction() {
		super(
				Message.RELOAD_METADATA.append("..."),
				Message.RELOADS_METADATA_DUE_TO_MAPPING_CHANGES,
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "refresh")
				);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MessageDialog dialog = new MessageDialog(
				Message.RELOAD_METADATA,
				Message.THIS_WILL_RELOAD_METADATA_DUE_TO_MAPPING_UPDATED,
				Buttons.OK_CANCEL);
		dialog.addListener(new DialogListener() {
			@Override
			public void dialogClosed(BaseDialog d) {
				// Cancel closes the dialog with no reload, and only OK goes on.
				if (! d.isCanceled()) {
					try {
						SystemUtil.reload();
						new MessageDialog(
								Message.METADATA_RELOADED,
								Message.METADATA_RELOAD_IS_COMPLETE,
								Buttons.OK).setVisible(true);
					}
					catch (RMException ex) {
						// An RMException from the reload is shown in an error dialog, and the
						// completion message is not shown.
						new ErrorDialog(ex).setVisible(true);
						return;
					}
				}
			}

		});

		dialog.setVisible(true);

	}

}

/*
 * Shows one folder as a clickable icon and name. When the current user may edit, delete or reshare
 * it, a grid of matching action links is added. Clicking the icon or the name selects the folder's
 * node. Edit opens a properties dialog and, once it closes without cancel, refreshes the name
 * link. Delete asks for confirmation, removes the folder from its parent and tells the selected
 * ClarityModule. Every action reads the Folder from the node when it runs, not when the component
 * is built.
 */
package com.jalvolio.ui.module;

import com.jalvolio.app.report.ReshareReportAction;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.security.Group;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.image.ViewIcon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.ui.misc.LabelWithControlLabel;
import com.jalvolio.ui.module.report.ClarityModule;
import com.jalvolio.ui.report.folder.MyReportsFolder;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.GridLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * A component which displays a Folder in a browsing context.
 */
public class FolderIcon extends Column implements BaseActionListener {
	
	/**
	 * Folder-specific action link.
	 */
	public static final class FolderAction extends Hyperlink {
		private FolderAction(Message text) {
			super(text);
			
			// The right inset of 20 spaces the action links apart inside the grid.
			GridLayoutData gld = new GridLayoutData();
			gld.setInsets(new Insets(0, 0, 20, 0));
			setLayoutData(gld);
		}
		
		/**
		 * @see nextapp.echo2.app.button.AbstractButton#getText()
		 */
		public String getText() {
			return super.getText();
		}
	}
	
	/**
	 * This is the single source of the displayed Folder; the constructor and every action cast its
	 * value to Folder, so any other value type throws ClassCastException.
	 */
	private FolderSubModuleNode _node;
	private Hyperlink _name;
	
	/**
	 * It is created only when the user may reshare, so it stays null otherwise, and only the
	 * reshare link's listener reads it.
	 */
	private ReshareReportAction reshareReportAction;

	/**
	 * Constructor.
	 * 
	 * @param node the node of the Folder to display
	 */
	FolderIcon(FolderSubModuleNode node) {
		_node = node;
		
		Row row = new Row();
		
		Column rightCol = new Column();

		Icon icon = new ViewIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, "folder48"), 48, 48);
		// The icon and the name link share this component as listener, so either click selects the
		// node.
		icon.addActionListener(this);
		
		RowLayoutData rld = new RowLayoutData();
		rld.setAlignment(BaseAlignment.NORTH);
		icon.setLayoutData(rld);
		row.add(icon);

		Folder folder = (Folder) node.getValue();
		_name = new Hyperlink(folder.getName());
		_name.setFont(BaseFont.LABEL_BIG);
		_name.setLineWrap(true);
		_name.addActionListener(this);
		
		// The screen-reader label pairs the translated folder label with the shown name, for
		// example the folder label followed by the name.
		_name.setElementAttribute("aria-label", 
				MessageCommon.OBJECT_0_SEMICOLON_OBJECT_1.args(MessageAdministration.FOLDER, _name.getText()).getTranslatedText());
		
		rightCol.add(_name);
		
		// Base is checked before reserved, so a folder that is both gets the base tooltip.
		if (folder.isBase()) {
			icon.setToolTipText(MessageReport.BASE_FOLDER.getTranslatedText());
		} else if (folder.isReserved()) {
			icon.setToolTipText(MessageReport.RESERVED_FOLDER.getTranslatedText());
		} else {
			icon.setToolTipText(MessageReport.USER_FOLDER.getTranslatedText());
		}
		
		String createdById = folder.getCreatedById();
		if (createdById != null) {
			String createdByName = createdById;
			try {
				// If no user has this id, the raw id from the line above stays as the shown owner
				// name.
				createdByName = ApplicationUser.findByKey(createdById).getDisplayName(); 
			} catch (NoSuchObjectException ex) { }
			
			Row r = new Row();
			BaseLabel l = new BaseLabel(Message.OWNER.append(":"));
			l.setLineWrap(false);
			l.setFont(BaseFont.DEFAULT_BOLD);
			r.add(l);
			
			l = new LabelWithControlLabel(createdByName);
			l.setLineWrap(false);
			l.setForeground(BaseColor.GRAY);
			rld = new RowLayoutData();
			rld.setInsets(new Insets(5, 0, 0 , 0));
			l.setLayoutData(rld);
			
			l.setElementAttribute("aria-label", MessageCommon.OBJECT_0_SEMICOLON_OBJECT_1.args(Message.OWNER, l.getText()).getTranslatedText());
			
			r.add(l);
			rightCol.add(r);
		}
		
		boolean canEditFolder = folder.canCurrentUserEdit();
		boolean canDeleteFolder = folder.canCurrentUserDelete();
		boolean canReshare = folder.canCurrentUserReshare();
		
		// The grid exists only when at least one action is allowed, so a folder with no
		// permissions shows no empty grid; three columns fit all three links on one row.
		BaseGrid grid = null;
		if (canEditFolder || canDeleteFolder || canReshare) {
			grid = new BaseGrid(3);
		}
		
		if (canEditFolder) {
			Hyperlink edit = new FolderAction(Message.EDIT);
			edit.addActionListener(new BaseActionListener() {
				/**
				 * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
				 */
				public void actionPerformed(ActionEvent e) {
					doEdit();
				}
			});
			// The grid is not null here because canEditFolder was true when it was created.
			grid.add(edit);
		}
		
		if (canDeleteFolder) {
			Hyperlink delete = new FolderAction(Message.DELETE);
			delete.addActionListener(new BaseActionListener() {
				/**
				 * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
				 */
				public void actionPerformed(ActionEvent e) {
					doDelete();
				}
			});
			grid.add(delete);
		}
		
		if (canReshare) {
			reshareReportAction = new ReshareReportAction();
			Hyperlink reshare = new FolderAction(MessageAdministration.RESHARE_REPORT);
			reshare.addActionListener(new BaseActionListener() {
				/**
				 * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
				 */
				public void actionPerformed(ActionEvent e) {
					// The folder is taken from the node at click time, not captured when the link
					// was built.
					reshareReportAction.doReshare((Folder) _node.getValue());
				}
			});
			grid.add(reshare);
		}
		
		if (grid != null) {
			rightCol.add(grid);
		}
		
		rld = new RowLayoutData();
		// This gives 10 on the left between the icon and the text, and 20 below and to the right.
		rld.setInsets(new Insets(10, 0, 20, 20));
		rightCol.setLayoutData(rld);
		
		row.add(rightCol);
		
		add(row);
	}
	
	/**
	 * Activates the edit Folder properties function.  
	 */
	private void doEdit() {
		Folder folder = (Folder) _node.getValue();
		FolderPropertiesDialog dialog = new FolderPropertiesDialog(folder);
		dialog.addListener(new DialogListener() {
			/**
			 * @see com.jalvolio.ui.dialog.DialogListener#dialogClosed(com.jalvolio.ui.dialog.BaseDialog)
			 */
			public void dialogClosed(BaseDialog d) {
				// Only a confirmed (non-cancelled) close refreshes the view; a cancel leaves the
				// link text as it was.
				if (!d.isCanceled()) {
					doPropertiesChanged();
				}
			}
		});
		
		dialog.setVisible(true);
	}
	
	/**
	 * Notifies subcomponents that Folder properties have been updated.  This method
	 * must be invoked after a successful properties save operation.
	 */
	private void doPropertiesChanged() {
		Application app = Application.getInstance();
		Folder folder = (Folder) _node.getValue();
		
		// Only the name link text is reset here from the saved folder.
		_name.setText(folder.getName());
		
		// Other modules get no notice; only a selected ClarityModule is told about the update.
		if (app instanceof ApplicationWithModules) {
			ApplicationWithModules awm = (ApplicationWithModules) app;
			if (awm.getSelectedModule() != null) {
				if (awm.getSelectedModule() instanceof ClarityModule) {
					((ClarityModule) awm.getSelectedModule()).notifyFolderUpdated(folder);
				}
			}
		}
	}
	
	/**
	 * Activates the delete function.
	 */
	private void doDelete() {
		// Deletion runs only after the user confirms with OK in this dialog.
		MessageDialog dialog = new MessageDialog(MessageReport.DELETE_FOLDER, 
				MessageReport.ARE_YOU_SURE_THIS_WILL_DELETE_ALL_REPORTS, Buttons.OK_CANCEL);
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					deleteFolder();
				}
			}
		});
		dialog.setVisible(true);
	}
	
	/**
	 * Performs the delete operation.
	 */
	private void deleteFolder() {
		// The group comes from the folder type: a MyReportsFolder uses the personal group and all
		// others the system group, the same rule the properties dialog applies when saving.
		Group group = null;
		Folder folder = (Folder) _node.getValue();
		// The parent is read before the delete call, then used afterwards to detach the folder
		// from its list.
		Folder parent = folder.getParent();
		if (folder instanceof MyReportsFolder) {
			group = PersonalGroup.getInstance();
		} else {
			group = SystemGroup.getInstance();
		}
		folder.delete(group);
		
		if (parent != null) {
			parent.removeFolder(folder);
		}
		
		Application app = Application.getInstance();
		if (app instanceof ApplicationWithModules) {
			ApplicationWithModules awm = (ApplicationWithModules) app;
			if (awm.getSelectedModule() != null) {
				if (awm.getSelectedModule() instanceof ClarityModule) {
					((ClarityModule) awm.getSelectedModule()).notifyFolderDeleted(folder);
				}
			}
		}
	}

	/**
	 * @see com.jalvolio.ui.action.BaseActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Both the icon and the name link end here.
		_node.setSelected();
	}
	
	/**
	 * Returns the actual name link Component which can be used for rendering 
	 * purposes.
	 * 
	 * @return the Component which renders the Folder name
	 */
	public Hyperlink getName() {
		// This returns the link component, not the folder's name text.
		return _name;
	}
}

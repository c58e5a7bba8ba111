package com.jalvolio.ui.action;

import com.jalvolio.config.AppServerContextProperties;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.image.BackgroundImage;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.HeadingLabel;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;
import com.jalvolio.version.Version;
import com.jalvolio.version.VersionManager;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.SplitPaneLayoutData;

public class HelpAboutAction extends AbstractAction {

    /**
     * Creates a new HelpAboutAction.
     */
    public HelpAboutAction() {
        // The same message serves as both the first and second constructor arguments.
        super(MessageCommon.ABOUT, MessageCommon.ABOUT, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A new dialog is built and added on every invocation; nothing checks for one already
        // open.
        HelpAboutAction.AboutDialog dialog = new HelpAboutAction.AboutDialog();
        Application.getInstance().getWindow().getContent().add(dialog);
    }

    private static final class AboutDialog extends BaseDialog {

        /**
         * Creates a new AboutDialog object.
         */
        private AboutDialog() {
            // 658 by 470 pixels with Buttons.NONE, so the dialog has no button bar and is closed
            // through its window frame.
            super(MessageCommon.ABOUT, 658, 470, true, Buttons.NONE);
            setTitleForeground(BaseColor.WINDOW_TITLE);
            setTitleBackground(null);

            // Title background is a horizontally repeated image from the style's window resource
            // path.
            setTitleBackgroundImage(BackgroundImage.createHorizontalBackgroundImage(BaseImage.getImage(
                    new ResourcePath(ResourcePath.STYLE_IBM, "window"), "title2")));
            setPositionX(null);
            setPositionY(null);
            setMaximizable(false);
            setMinimizable(false);
            // With maximize, minimize and resize all off, the dialog keeps its fixed size around
            // the 650 by 277 image.
            setResizable(false);

            Column col = new Column();

            Icon aboutImg = new Icon(ComponentFactory.getInstance()
                                                     .getAboutPageImage(), 650, 277);
            // The alt attribute carries the product name as a text alternative for the image.
            aboutImg.setElementAttribute("alt",
                    ComponentFactory.getInstance().getProductName());

            ColumnLayoutData cld = new ColumnLayoutData();
            cld.setAlignment(BaseAlignment.NORTH);
            aboutImg.setLayoutData(cld);
            col.add(aboutImg);

            BaseLabel releaseNumberLabel = new HeadingLabel(AppServerContextProperties.RELEASE_NUMBER,
                    2);
            cld = new ColumnLayoutData();
            cld.setAlignment(BaseAlignment.ALIGN_LEFT);
            // Echo2 Insets take left, top, right, bottom, so 21 is the left indent shared by every
            // text line.
            cld.setInsets(new Insets(21, 2, 0, 2));
            releaseNumberLabel.setFont(BaseFont.LABEL_BOLD);
            releaseNumberLabel.setForeground(BaseColor.DEFAULT_BLACK);
            releaseNumberLabel.setLayoutData(cld);
            col.add(releaseNumberLabel);

            //Include the product name in the copyright
            BaseLabel copyRight = new NoteLabel(MessageCommon.IBM_COPYRIGHT_HELPDIALOG_WITH_PRODUCT_DELIVERY_YEAR.args(ComponentFactory.getInstance()
                                                                                                                  .getProductName(),
                        AppServerContextProperties.LAST_PRODUCT_DELIVERY_YEAR)
                                              .getTranslatedText());
            cld = new ColumnLayoutData();
            cld.setAlignment(BaseAlignment.ALIGN_LEFT);
            cld.setInsets(new Insets(21, 2, 0, 2));
            copyRight.setFont(BaseFont.DEFAULT_SMALLER);
            copyRight.setForeground(BaseColor.GRAY);
            copyRight.setLayoutData(cld);
            col.add(copyRight);

            BaseLabel releaseNumber = new NoteLabel(MessageAdministration.RELEASE.getTranslatedText() +
                    " " + AppServerContextProperties.RELEASE_NUMBER);
            cld = new ColumnLayoutData();
            cld.setAlignment(BaseAlignment.ALIGN_LEFT);
            cld.setInsets(new Insets(21, 2, 0, 2));
            releaseNumber.setFont(BaseFont.DEFAULT_SMALLER);
            releaseNumber.setForeground(BaseColor.GRAY);
            releaseNumber.setLayoutData(cld);
            col.add(releaseNumber);

            Version version = VersionManager.getInstance().getVersion();
            String versionNumber = version.toString(false);
            String buildNumber = com.jalvolio.model.Version.getBuildNumber();
            String iFixVersion = com.jalvolio.model.Version.getIFixVersion();

            StringBuffer versionAndBuildInfo = new StringBuffer();
            // Example: version V, fix F and build B give "Version V_F, Build B"; the "_F" part
            // appears only for a non-empty fix string and the ", Build B" part only for a non-null
            // build number.
            versionAndBuildInfo.append(MessageAdministration.VERSION.getTranslatedText() + " ");
            versionAndBuildInfo.append(versionNumber);
            if (!StringUtil.isEmptyString(iFixVersion)) {
                versionAndBuildInfo.append("_");
                versionAndBuildInfo.append(iFixVersion);
            }
            if (buildNumber != null) {
                versionAndBuildInfo.append(", ");
                versionAndBuildInfo.append(new Message("Build").getTranslatedText());
                versionAndBuildInfo.append(" ");
                versionAndBuildInfo.append(buildNumber);
            }

            BaseLabel l = new NoteLabel(versionAndBuildInfo.toString());
            l.setFont(BaseFont.DEFAULT_SMALLER);
            l.setForeground(BaseColor.GRAY);
            cld = new ColumnLayoutData();
            cld.setAlignment(BaseAlignment.SOUTHWEST);
            cld.setInsets(new Insets(21, 2, 0, 2));
            l.setLayoutData(cld);
            col.add(l);

            // The cast reads the layout data the dialog assigns to the column in setContent, so
            // the zero insets must be set after that call.
            setContent(col);

            ((SplitPaneLayoutData) col.getLayoutData())
                    .setInsets(new Insets(0, 0, 0, 0));
        }
    }
}

package com.jalvolio.app.gateway.tou;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.form.group.TableControlGroup;

/**
 * Group of the terms of use form previewing the term's saved content, one row per enabled
 * language (see {@link TOUContentPreviewTable}).
 */
class TOUContentPreviewGroup extends TableControlGroup {

    TOUContentPreviewGroup(TOUContentForm form) {
        super(form, MessageVSM.TERMS_OF_USE_CONTENT_PREVIEW, new TOUContentPreviewTable(), false);
    }
}

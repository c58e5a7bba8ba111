/*
 * Action that builds a text description of the query a table currently shows and displays it in a
 * message dialog with only an OK button. describe puts together the query's name, its criteria
 * joined with the table's row level security criteria, and the table's current sort order. A query
 * given as raw SQL without a from part is shown as its SQL instead of its criteria.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Shows the query a table currently shows: its name, its criteria (with the table's row level
 * security) and its order.
 */
public class ViewCurrentQueryAction extends AbstractAction {

    private final BaseTable _table;

    public ViewCurrentQueryAction(BaseTable table) {
        super(MessageAdministration.VIEW_CURRENT_QUERY.append("..."), MessageAdministration.VIEW_CURRENT_QUERY,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "query"));
        _table = table;
    }

    public void actionPerformed(ActionEvent e) {
        new MessageDialog(MessageAdministration.CURRENT_QUERY, describe(), Buttons.OK).setVisible(true);
    }

    private String describe() {
        ObjectQuery<? extends Persistent> query = _table.getCurrentQuery();
        StringBuilder sb = new StringBuilder();
        // When the table shows no query, the NONE text is returned on its own.
        if (query == null) {
            return Message.NONE.getTranslatedText();
        }
        // The name is compared with the UNDEFINED message by identity, so only a query that was
        // given a name of its own shows a name line.
        if (query.getName() != Message.UNDEFINED) {
            sb.append(query.getName().getTranslatedText()).append("\n\n");
        }
        Expression where = query.getWhere();
        ObjectQuery<? extends Persistent> rls = _table.getRowLevelSecurity();
        // The security criteria are added only when they come from a query other than the current
        // one, so a table whose current query is its security query does not show the same
        // criteria twice. For example, criteria A with security B is shown as A and B, and no
        // criteria with security B is shown as B alone.
        if (rls != null && rls != query && rls.getWhere() != null) {
            where = where == null ? rls.getWhere() : where.and(rls.getWhere());
        }
        // A query that has SQL but no from part is shown as that SQL, so in this case the security
        // criteria joined above are not shown.
        if (query.getSQL() != null && query.getFrom() == null) {
            sb.append(query.getSQL());
        } else if (where != null) {
            sb.append(where.toDisplay(false, true));
        } else {
            sb.append(Message.ALL_ITEMS.getTranslatedText());
        }
        List<OrderBy> orderBy = _table.getCurrentOrderBy();
        if (orderBy != null && !orderBy.isEmpty()) {
            sb.append("\n\n").append(Message.ORDER_BY.getTranslatedText()).append(": ");
            // Each sort column is written as its translated column label followed by its
            // direction, and columns after the first are separated by a comma.
            for (int i = 0; i < orderBy.size(); i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                OrderBy ob = orderBy.get(i);
                sb.append(ob.getAttribute().getColumnLabel().getTranslatedText()).append(' ').append(ob.getDirection());
            }
        }
        return sb.toString();
    }
}

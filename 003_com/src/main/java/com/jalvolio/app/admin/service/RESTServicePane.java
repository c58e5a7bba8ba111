/*
 * Column describing one web service to REST callers. A heading shows the base URL, built from the
 * current request's protocol, server, port (unless 80) and web app name, plus the service name.
 * For each operation the column then adds a table group of its parameters with their
 * documentation, and a text area with an example URL that passes the operation and sets every
 * parameter to the literal "value". ParametersTable is a display-only table whose first row is the
 * operation itself, followed by one row per parameter.
 */
package com.jalvolio.app.admin.service;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageBuffer;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.ui.form.group.TableControlGroup;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseTextArea;
import com.jalvolio.ui.misc.HeadingLabel;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableRow;

import java.util.ArrayList;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.layout.ColumnLayoutData;

import org.apache.axis.description.JavaServiceDesc;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;

class RESTServicePane extends Column {
    RESTServicePane(JavaServiceDesc svc){
        Row row = new Row();
        BaseLabel l = new HeadingLabel(Message.BASE_URL, 2);
        l.setForeground(BaseColor.JALVOLIO_BLUE);
        l.setFont(BaseFont.LABEL_BIG);
        row.add(l);

        RequestContext appCtx = RequestContext.getInstance();
        MessageBuffer url = new MessageBuffer();
        url.append(appCtx.getProtocol());
        url.append("://");
        url.append(appCtx.getServer());
        // Only port 80 is left out, whatever the protocol, so a server on 8080 or 443 shows
        // ":8080" or ":443" after the host.
        if(appCtx.getPort() != 80){
            url.append(":");
            url.append(""+appCtx.getPort());
        }
        url.append("/");
        url.append(appCtx.getWebappName());
        url.append("/rest?");
        url.append("service");
        // The service name is appended as is, without URL encoding.
        url.append("="+svc.getName());
        l = new HeadingLabel(url.toMessage(), 2);
        l.setForeground(BaseColor.JALVOLIO_BLUE);
        l.setFont(BaseFont.LABEL_BIG);
        row.add(l);
        add(row);

        // Each operation adds three components in order: its parameter group, the "example" label
        // and the example text area.
        ArrayList operations = svc.getOperations();
        int numOperations = operations.size();
        for(int i=0; i<numOperations; i++){
            OperationDesc oper = (OperationDesc)operations.get(i);
            TableControlGroup group = new TableControlGroup(Message.OPERATION_OBJECT.args(oper.getName()), new ParametersTable(oper));
            ColumnLayoutData cld = new ColumnLayoutData();
            cld.setInsets(new Insets(0, 20, 0, 0));
            group.setLayoutData(cld);
            add(group);

            l = new BaseLabel(Message.EXAMPLE);
            cld = new ColumnLayoutData();
            cld.setInsets(new Insets(20, 0, 0, 0));
            l.setLayoutData(cld);
            add(l);

            StringBuffer example = new StringBuffer();
            // StringBuffer.append(Object) uses the buffer's toString, so the example starts with
            // the same base URL shown in the heading.
            example.append(url);
            example.append("&");
            example.append("operation");
            example.append("=");
            example.append(oper.getName());
            ArrayList parameters = oper.getParameters();
            int numParameters = parameters.size();
            // For operation "find" with parameters id and name, the example ends in
            // "&operation=find&id=value&name=value".
            for(int j=0; j<numParameters; j++){
                ParameterDesc param = (ParameterDesc)parameters.get(j);
                example.append("&");
                example.append(param.getName());
                example.append("=value");
            }

            BaseTextArea ta = new BaseTextArea();
            // Ties the "example" label to the text area so the label describes it.
            ta.associateLabelControl(l);
            ta.setWidth(new Extent(700));
            ta.setHeight(new Extent(30));
            ta.setText(example.toString());
            cld = new ColumnLayoutData();
            cld.setInsets(new Insets(20, 0, 0, 0));
            ta.setLayoutData(cld);
            add(ta);
        }
    }

    /**
     * All rows are built once in the constructor. Paging, saved queries and searching are hidden
     * because the table only lists fixed parameter rows.
     */
    private final static class ParametersTable extends BaseTable {
        private ParametersTable(OperationDesc oper){
            setActionBarVisible(true);
            setPagingBarVisible(false);
            setQueriesVisible(false);
            setQuickSearchVisible(false);
            setSearchVisible(false);
            setTitle(Message.OBJECT_PARAMETERS.args(oper.getName()));
            setAdvanceSearchLinkVisible(false);
            addColumn(MessageCommon.PARAMETER);
            addColumn(Message.DESCRIPTION_0);

            ArrayList<TableRow> rows = new ArrayList<TableRow>();
            ArrayList<String> values;

            // The first row documents the operation parameter that every REST call passes, with
            // the operation's name as its value.
            values = new ArrayList<String>();
            values.add("operation");
            values.add(oper.getName());
            rows.add(new BaseTableRow(this, values));

            ArrayList parameters = oper.getParameters();
            int numParameters = parameters.size();
            for(int j=0; j<numParameters; j++){
                ParameterDesc param = (ParameterDesc)parameters.get(j);

                values = new ArrayList<String>();
                values.add(param.getName());
                values.add(param.getDocumentation());
                rows.add(new BaseTableRow(this, values));
            }

            setRows(rows);
        }
    }

}

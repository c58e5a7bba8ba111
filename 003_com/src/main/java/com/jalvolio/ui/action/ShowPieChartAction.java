/*
 * Opens a non-modal, maximized dialog where the user picks a group-by attribute and either a count
 * or a sum. A refresh validates these choices, asks the table for one aggregate value per group,
 * and replaces any earlier chart with a new pie chart. The form listens to both radio buttons,
 * which share one button group, and shows and requires the aggregate attribute only while sum is
 * selected. getOperator reads the radio state and is used by both validation and refresh.
 */
package com.jalvolio.ui.action;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.ui.button.BaseButtonGroup;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.chart.KeyValue;
import com.jalvolio.ui.chart.PieChart;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.RadioButtonControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.ui.misc.expression.AttributeControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Map;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

public class ShowPieChartAction extends AbstractAction
{
    private BaseTable _table;
    
    public ShowPieChartAction(BaseTable table)
    {
        super(
                Message.GENERATE_PIE_CHART.append("..."),
    			Message.GENERATE_A_PIE_CHART_FROM_THIS_TABLE.args("..."),
    			BaseImage.getImage(ResourcePath.IMAGE_ICON, "piechart"));
        _table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        new PieChartDialog(_table).setVisible(true);
    }

    private static final class PieChartDialog
    extends FormDialog
    {
        private PieChartDialog(BaseTable table)
        {
            super(new PieChartForm(table), Buttons.CLOSE, true);
            this.setWidth(new Extent(800));
            this.setHeight(new Extent(500));
            this.setMaximized(true);
            this.setModal(false);
        }
    }

    private static final class PieChartForm
    extends PlainForm 
    implements BaseActionListener
    {
        private BaseTable _table;
        private AttributeControl _groupBy;
        private AttributeControl _aggregate;
        private BaseLabel _aggregateLabel;

        private RadioButtonControl _sum;
        private RadioButtonControl _count;
        
        private PieChart _pieChart;
        
        private PieChartForm(BaseTable table)
        {
            _table = table;
            
            this.setTitle(Message.GENERATE_PIE_CHART);
            this.setPreferredWidth(400);
            this.setPreferredHeight(300);
            this.addGroup(Message.SELECT_ATTRIBUTES, 2);

            _groupBy = new AttributeControl(_table.getBusinessObjectDefinition());
            _groupBy.setLabel(Message.GROUP_BY);
            _groupBy.setRequired(true);
            this.addControl(_groupBy);
            
            BaseButtonGroup rbGroupSumCount = new BaseButtonGroup();
            
            Row outerRow = new Row();
            Column col = new Column();
            
            Row row = new Row();
            _sum = new RadioButtonControl(Message.OPERATOR_SUM, rbGroupSumCount);
            _sum.addActionListener(this);
            row.add(_sum);
            BaseLabel l = new BaseLabel(Message.OPERATOR_SUM);
            RowLayoutData rld = new RowLayoutData();
            rld.setInsets(new Insets(10, 0, 0, 0));
            l.setLayoutData(rld);
            row.add(l);
            col.add(row);
            
            row = new Row();
            _count = new RadioButtonControl(Message.COUNT, rbGroupSumCount);
            _count.addActionListener(this);
            // Count is preselected, so getOperator has an answer before the user clicks anything,
            // and the hidden aggregate controls match the selected mode.
            _count.setValue(Boolean.TRUE);
            row.add(_count);
            l = new BaseLabel(Message.COUNT);
            rld = new RowLayoutData();
            rld.setInsets(new Insets(10, 0, 0, 0));
            l.setLayoutData(rld);
            row.add(l);
            col.add(row);
            
            outerRow.add(col);

            row = new Row();
            // The label starts hidden; actionPerformed shows it together with the aggregate
            // control when sum is chosen.
            _aggregateLabel = new BaseLabel(new Message("* ").append(Message.AGGREGATE).append(":"));
            _aggregateLabel.setVisible(false);
            rld = new RowLayoutData();
            rld.setInsets(new Insets(50, 0, 0, 0));
            _aggregateLabel.setLayoutData(rld);
            row.add(_aggregateLabel);

            _aggregate = new AttributeControl(_table.getBusinessObjectDefinition());
            _aggregate.setLabel(Message.AGGREGATE);
            // Not required in count mode; actionPerformed switches required and visible together,
            // so the base validation only demands an aggregate while sum is selected.
            _aggregate.setRequired(false);
            _aggregate.setVisible(false);
            rld = new RowLayoutData();
            rld.setInsets(new Insets(10, 0, 0, 0));
            _aggregate.setLayoutData(rld);
            row.add(_aggregate);
            outerRow.add(row);
            addControl(outerRow);

            this.setMode(FormMode.EDIT);
           
            // The form's refresh action; doRefresh below does the validation and draws the chart.
            this.addStandardDataAction(new RefreshAction(this));
        }
        
        /**
         * Sum is checked before count. If neither is true, a runtime exception is thrown; the
         * preselected count and the paired setValue calls in actionPerformed keep exactly one of
         * them true.
         */
        private AttributeOperator getOperator()
        {
            if ( _sum.getValue() != null && ((Boolean) _sum.getValue()).booleanValue() )
            {
                return AttributeOperator.SUM;
            }
            else if ( _count.getValue() != null && ((Boolean) _count.getValue()).booleanValue() )
            {
                return AttributeOperator.COUNT;
            }
            else
            {
                throw new RMRuntimeException();
            }
        }
        
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Any source other than the count button is treated as sum. Both values are set
            // explicitly, so the pair stays exclusive whatever the button group does.
            if ( e.getSource() == _count )
            {
                _count.setValue(Boolean.TRUE);
                _sum.setValue(Boolean.FALSE);
            }
            else // sum
            {
                _count.setValue(Boolean.FALSE);
                _sum.setValue(Boolean.TRUE);
            }
            
            // Visibility and required state follow the count value set just above, e.g. clicking
            // sum makes the aggregate label and control visible and required.
            if ( ((Boolean) _count.getValue()).booleanValue() )
            {
                // count
                _aggregateLabel.setVisible(false);
                _aggregate.setVisible(false);
                _aggregate.setRequired(false);
            }
            else
            {
                // sum
                _aggregateLabel.setVisible(true);
                _aggregate.setVisible(true);
                _aggregate.setRequired(true);
            }
            
        }
        
        @Override
        public void doRefresh()
        {
            try
            {
                // On a validation failure an error dialog is shown and the method returns before
                // touching any chart already displayed.
                validateControls();
            }
            catch ( ValidationException e)
            {
                new ErrorDialog(e).setVisible(true);
                return;
            }
            
            // The previous chart is removed before a new one is built, so at most one chart is on
            // the form; it was added with this.add, so its parent is this form.
            if ( _pieChart != null )
            {
                _pieChart.getParent().remove(_pieChart);
                _pieChart = null;
            }
            
            Attribute groupBy = (Attribute) _groupBy.getValue();
            // In count mode this can be null and is passed to the table as is.
            Attribute aggregate = (Attribute) _aggregate.getValue();
            AttributeOperator operator = getOperator();
            
            ArrayList<KeyValue> data = new ArrayList<KeyValue>();

            Map<String, Number> aggregateValues = null;

            try
            {
                // If the table cannot aggregate with these attributes, a message dialog appears;
                // the old chart is already removed by then, so the form is left without a chart.
                aggregateValues = _table.getAggregateValues(groupBy, aggregate, operator);
            }
            catch (RMException e)
            {
                new MessageDialog(Message.ERROR, Message.SORRY_CAN_T_CREATE_A_PIE_CHART_USING_THOSE_ATTRIBUTES, Buttons.OK).setVisible(true);
                return;
            }
            // Slices appear in the map's key iteration order, one KeyValue per group value.
            for (String groupByValue : aggregateValues.keySet())
            {
                Object value = aggregateValues.get(groupByValue);
                data.add(new KeyValue(groupByValue, (Number)value));
            }
            
            // Counts are plain numbers; for a sum, values are shown in the summed attribute's own
            // format.
            Format format = Format.NONE;
            if ( operator == AttributeOperator.SUM )
            {
                format = aggregate.getFormat();
            }
            
            _pieChart = new PieChart(data, Size.WIDE, format, BaseColor.TAB);
            
            ColumnLayoutData cld = new ColumnLayoutData();
            // A 20-pixel top inset separates the chart from the controls above it.
            cld.setInsets(new Insets(0, 20, 0, 0));
            
            _pieChart.setLayoutData(cld);
            
            this.add(_pieChart);
           
        }
        
        @Override
        public void validateControls()
        throws ValidationException
        {
            // The base check runs first and covers the required group-by control, plus the
            // aggregate control when sum has made it required.
            super.validateControls();
            
            // In sum mode an empty aggregate is rejected here with its own message, even before
            // doRefresh reads the value.
            if ( getOperator() == AttributeOperator.SUM )
            {
                Attribute aggregate = (Attribute) _aggregate.getValue();
                if ( aggregate == null )
                {
                    throw new ValidationException(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_AGGREGATE);
                }
            }
        }
        
    }
}

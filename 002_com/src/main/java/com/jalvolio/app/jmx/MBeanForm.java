/*
 * Builds a form that shows one JMX MBean: a title, an editable table of its attributes, and a
 * button for each operation. The constructor reads the MBeanInfo from the given or the platform
 * MBean server and sorts the operations by name. Operations without parameters go into an actions
 * group, and each operation with parameters gets its own collapsible group holding its input
 * fields. The inner attribute table reads live values through its cell provider, collects the
 * controls of writable attributes, and writes them back when the form's save action runs. Every
 * operation button runs its operation and also makes the attribute table reload, after which the
 * enablement rules are applied again.
 */
package com.jalvolio.app.jmx;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.ButtonControl;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.NumberControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.BasicTable;
import com.jalvolio.ui.table.EditableTableRow;
import com.jalvolio.ui.table.InternalTable;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.util.ResourcePath;

import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.Attribute;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularDataSupport;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.TableModelEvent;
import nextapp.echo2.app.layout.RowLayoutData;

public class MBeanForm extends PlainForm {
    
    /**
     * Rules keyed by operation info; operations without an entry keep their current enablement,
     * and a null map skips rule checking entirely.
     */
    private Map<MBeanOperationInfo,OperationEnablementRule> oppEnablementRules = null;
    
    /**
     * One Operation per generated button, filled by generateOperationInput and walked by
     * applyEnablementRules.
     */
    private final Set<Operation> formOpps = new HashSet<Operation>();
    
    private final MBeanNamingFactory namingFactory;
    
    /**
     * Only chooses which confirmation message doSave shows; it does not change how attributes are
     * written.
     */
    private final boolean isPersistent;
    
    /**
     * Every getMBeanInfo, getAttribute and setAttribute call in this form goes through this
     * server, and each Operation is built with it.
     */
    private final MBeanServer mbeanServer;
    
    /**
     * A null naming factory falls back to DefaultMBeanNamingFactory and a null server to the
     * platform server. If the MBeanInfo cannot be read, only an error dialog is shown and the form
     * gets no title or groups.
     */
    protected MBeanForm(ObjectName objName, Map<MBeanOperationInfo,OperationEnablementRule> oppEnablementRules,
    		MBeanNamingFactory nf, MBeanServer mbeanServer, boolean persistent) {
        this.oppEnablementRules = oppEnablementRules;
        if(nf != null)
        	namingFactory = nf;
        else
        	namingFactory = new DefaultMBeanNamingFactory();
        isPersistent = persistent;
        if(mbeanServer != null)
        	this.mbeanServer = mbeanServer;
        else
        	this.mbeanServer = ManagementFactory.getPlatformMBeanServer();

        // add the title
        MBeanInfo info = null;
        // Keeps the cause of a failed lookup so the error dialog can chain it.
        Throwable t = null;
        try {
            info = this.mbeanServer.getMBeanInfo(objName);
        } catch (Exception e) {
        	t = e;
        }
        
        if (info != null) {

            Row title = new Row();
                BaseImage img = BaseImage.getImage(ResourcePath.IMAGE_ICON, "businessobject");
                title.add(new Icon(img, 24, 24));
                // Title order is the naming factory's description, then the name key property of
                // the object name, then the class name; e.g. for an object name with name=Cache
                // and a null description the title is Cache.
                String formTitle = namingFactory.getMBeanDescription(info);
                if(formTitle == null) {
					formTitle = objName.getKeyProperty("name");
					formTitle = formTitle != null ? formTitle : info.getClassName();
                }
				BaseLabel l = new BaseLabel(formTitle);
				l.setFont(BaseFont.LABEL_BIGGER);
				l.setForeground(Color.BLACK);
				RowLayoutData rl = new RowLayoutData();
				rl.setInsets(new Insets(10,0,0,0));
				l.setLayoutData(rl);
				title.add(l); 
            setTitle(title);

            // add the attributes group
            MBeanAttributeTable attributeTable = new MBeanAttributeTable(objName);
            // The attributes group is added only when the MBean exposes at least one attribute.
            if (attributeTable.hasAttributes()) {
                addGroup(MessageVSM.MBEAN_ATTRIBUTES,1);
                addControl(attributeTable);                        
            }

            // add a button for each operation, with a collapsable group for those taking parameters

            Comparator<MBeanOperationInfo> operationComparator = new Comparator<MBeanOperationInfo>() {
                public int compare(MBeanOperationInfo i1, MBeanOperationInfo i2) {
                    return i1.getName().compareTo(i2.getName());
                }
            };
            
            // Sorting by name makes buttons and groups appear in alphabetical order of operation
            // name.
            MBeanOperationInfo [] operations = info.getOperations();
            Arrays.sort(operations,operationComparator);
            
            // The actions group is created only if at least one operation takes no parameters.
            boolean hasActions = false;
            for (MBeanOperationInfo oppInfo : operations) {
            	if(oppInfo.getSignature().length == 0) {
            		hasActions = true;
            		break;
            	}
            }
            
            if(hasActions) {
                ControlGroup cg = addGroup(MessageVSM.MBEAN_ACTIONS, 5);
                cg.setCellSpacing(new Extent(2,Extent.EM));
                cg.setWidth(new Extent(2,Extent.EM));
            	
	            // Second pass over the sorted array adds the zero-parameter buttons, in name
	            // order.
	            for (MBeanOperationInfo oppInfo : operations) {
	            	if(oppInfo.getSignature().length == 0)
	            		generateOperationInput(objName, oppInfo, attributeTable);
	            }
            }
            List<CollapsableControlGroup> collapsableGroups = new ArrayList<CollapsableControlGroup>();
            // Each operation with parameters gets its own collapsible group, added just before its
            // button and fields are generated.
            for (MBeanOperationInfo oppInfo : operations) {
            	if(oppInfo.getSignature().length > 0) {
            		CollapsableControlGroup ccg = new CollapsableControlGroup(this,
                			namingFactory.getGroupMessage(oppInfo),
                			1,
                			BaseAlignment.WEST,
                			true);
            		addGroup(ccg);
            		collapsableGroups.add(ccg);
            		generateOperationInput(objName, oppInfo, attributeTable);
            	}
            }
            
            // The save button starts disabled and becomes enabled once a writable attribute cell
            // is rendered.
            this.addStandardDataAction(attributeTable.getSaveDataAction());
            
            this.setMode(FormMode.EDIT);
            
            // Groups are collapsed only after setMode, so the form opens with every parameter
            // group closed.
            for(CollapsableControlGroup ccg : collapsableGroups) {
            	ccg.setCollapsed();
            }

        } else {
        	// The message uses the untranslated text with the object name as its argument; the
        	// caught exception, if any, becomes the cause.
        	Throwable errorThrowable = new Throwable(MessageVSM.MBEAN_UNABLE_TO_LOAD.args(new Object[]{objName}).getUnTranslatedText(), t);
            new ErrorDialog(errorThrowable).setVisible(true);
        }
        // Runs on both branches; when the info could not be loaded no operations exist, so nothing
        // changes.
        applyEnablementRules(objName);        
    } // end of constructor
    
    /**
     * Adds one operation's button followed by one input field per supported parameter, then ties
     * them together in an Operation. Parameter types are compared after translateSignature, so int
     * and java.lang.Integer both get an Integer number field. Types without a branch, float and
     * byte among them, get no field and are left out of the control list.
     */
    private final void generateOperationInput(ObjectName objName, MBeanOperationInfo oppInfo, MBeanAttributeTable attributeTable) {
    	ButtonControl button = new ButtonControl(namingFactory.getMessage(oppInfo));
    	addControl(button);
    	
    	MBeanParameterInfo [] signature = oppInfo.getSignature();
    	List<FormControl> inputControls = new ArrayList<FormControl>();
    	// Shared width for every generated field; number controls also get it on their inner text
    	// component.
    	Extent DEFAULT_WIDTH = new Extent(10,Extent.EM);
    	for(MBeanParameterInfo arg : signature) {
    		String name = arg.getName();
    		String type = translateSignature(arg.getType());
    		FormControl field = null;
    		Message fieldName = new Message(name);
    		if(Integer.class.getCanonicalName().equals(type)) {
    			field = new NumberControl(fieldName, false, MetadataManager.getInstance().getType(Integer.class.getName()), 0, Format.NUMBER);
    		} else if(Long.class.getCanonicalName().equals(type)) {
    			field = new NumberControl(fieldName, false, MetadataManager.getInstance().getType(Long.class.getName()), 0, Format.NUMBER);
    		} else if(Double.class.getCanonicalName().equals(type)) {
    			field = new NumberControl(fieldName, false, MetadataManager.getInstance().getType(Double.class.getName()), 0, Format.NUMBER);
    		} else if(Short.class.getCanonicalName().equals(type)) {
    			field = new NumberControl(fieldName, false, MetadataManager.getInstance().getType(Short.class.getName()), 0, Format.NUMBER);
    		} else if(Boolean.class.getCanonicalName().equals(type)) {
    			// Boolean parameters get a required true/false select that also shows an empty
    			// option.
    			SelectControl sc = new SelectControl();
    			sc.addOption(Boolean.TRUE);
    			sc.addOption(Boolean.FALSE);
    			sc.setRequired(true);
    			sc.setDisplayNullOption(true);
    			field = sc;
    		} else if(Character.class.getCanonicalName().equals(type)) {
    			field = new TextFieldControl(fieldName, false, 1);
    		} else if(Date.class.getCanonicalName().equals(type)) {
    			field = new DateControl(fieldName, false);
    		} else if(String.class.getCanonicalName().equals(type)) {
    			field = new TextFieldControl(fieldName, false);
    		} else {
    			continue;
    		}
    		if(field instanceof NumberControl)
    			((NumberControl)field).getTextComponent().setWidth(DEFAULT_WIDTH);
    		field.setWidth(DEFAULT_WIDTH);
    		inputControls.add(field);
    		addControl(field);
    		
    	}
    	
        // Holds the final state for the button listener below and for the enablement rules.
        final Operation operation = new Operation(mbeanServer, objName, oppInfo, inputControls, button);
        button.addActionListener(new BaseActionListener() {
        	public void actionPerformed(ActionEvent event) {
        		// A null result, as from a void operation, shows nothing; any other result appears
        		// in a dialog with two columns, the operation text and its value.
        		Object result = operation.execute();
        		if(result != null) {
	    			BasicTable outputTable = new BasicTable();
	    			outputTable.addColumn(MessageVSM.MBEAN_OPERATION);
	    			outputTable.addColumn(MessageVSM.MBEAN_OPERATION_RESULT);
	    			// The custom cell provider turns a TabularDataSupport result into a nested
	    			// table instead of its string form.
	    			outputTable.setCellProvider(new ResultCellProvider(outputTable));
	    			BaseTableRow row = new BaseTableRow(outputTable);
	    			row.addValue(operation.toString());
	    			row.addValue(result);
	    			outputTable.addRow(row);
	    			BaseForm form = new PlainForm() {
	    			};
	    			FormDialog dialog = new FormDialog(form, Buttons.OK, true);
	    			dialog.setMaximizable(true);
	    			dialog.setMinimizable(false);
	    			dialog.setWidth(800);
	    			dialog.setHeight(400);
	    			dialog.setModal(true);
	    			dialog.setPositionY(null);
	    			dialog.setPositionX(null);
	        		dialog.setVisible(true);
	    			dialog.getForm().add(outputTable);
        		}
        	}
        });
        formOpps.add(operation);
        
        // The attribute table listens too, so each click reloads attribute values the operation
        // may have changed.
        button.addActionListener(attributeTable);
    }
    
    /**
     * Maps primitive type names from MBean signatures to wrapper class names, e.g. int to
     * java.lang.Integer; any other name, including class and array names, is returned unchanged.
     */
    private static final String translateSignature(String cName) {
    	if("boolean".equals(cName))
    		return Boolean.class.getCanonicalName();
    	else if("int".equals(cName))
    		return Integer.class.getCanonicalName();
    	else if("long".equals(cName))
    		return Long.class.getCanonicalName();
    	else if("float".equals(cName))
    		return Float.class.getCanonicalName();
    	else if("double".equals(cName))
    		return Double.class.getCanonicalName();
    	else if("char".equals(cName))
    		return Character.class.getCanonicalName();
    	else if("byte".equals(cName))
    		return Byte.class.getCanonicalName();
    	else if("short".equals(cName))
    		return Short.class.getCanonicalName();
    	else
    		return cName;
    }
    
    /**
     * For each generated operation that has a rule, enables or disables it according to the rule's
     * answer for this object name. Called at the end of the constructor and after every attribute
     * refresh, so rule results are re-evaluated each time.
     */
    private void applyEnablementRules(ObjectName objName) {
        if (this.oppEnablementRules != null) {
            for (Operation opp : this.formOpps) {
                MBeanOperationInfo oppInfo = opp.getOppInfo();
                OperationEnablementRule rule = this.oppEnablementRules.get(oppInfo);
                if (rule != null)
                    opp.enable(rule.isEnabled(objName));
            }
        }        
    }

    // the results
    private static class ResultCellProvider extends DefaultTableCellProvider {

        public ResultCellProvider(BaseTable table) {
            super(table);
        }

        /**
         * Only a result-column cell holding a TabularDataSupport is rendered as a nested table,
         * the column being matched by its untranslated name; every other cell uses the default
         * rendering.
         */
        public Component createTableCell(BaseTable table, int row, com.jalvolio.metadata.Attribute attribute) {
            TableRow theRow = table.getRow(row);
            int column = table.getColumnIndex(attribute);
            if (attribute.getName().equals(MessageVSM.MBEAN_OPERATION_RESULT.getUnTranslatedText())
                    && (theRow.getValue(column) instanceof TabularDataSupport)) 
            	return new TabularDataSupportCellRenderer((TabularDataSupport)theRow.getValue(column)).doRender();
            else
            	return super.createTableCell(table, row, attribute);
        }

    }
    
    /**
     * Turns a TabularDataSupport into a non-selectable BasicTable with one column per item name of
     * its row type and one row per CompositeData.
     */
    private static class TabularDataSupportCellRenderer {
    	
    	private TabularDataSupport tds = null;
    	
    	public TabularDataSupportCellRenderer(TabularDataSupport tds) {
    		this.tds = tds;
    	}
    	
    	public BasicTable doRender() {
    		BasicTable c = null;
			TabularDataSupport tds = this.tds;
			
			BasicTable bt = new BasicTable();
			bt.setSelectable(false);
			bt.setRowSelectionColumnVisible(false);
			
			// The columns come from every item of the row type, so all items of each row are
			// shown.
			Collection<String> headders = tds.getTabularType().getRowType().keySet();
			// Item names are kept in header order so that getAll below returns the cells aligned
			// with the columns.
			List<String> keyVector = new ArrayList<String>();
			for(Object header : headders) {
				String headerStr = header.toString();
				bt.addColumn(headerStr);
				keyVector.add(headerStr);
			}
			String [] keys = keyVector.toArray(new String [] {});
			
			Collection<Object> rows = tds.values(); 
			
			for(Object r : rows) {
				BaseTableRow btr = new BaseTableRow(bt);
				Object [] cells = ((CompositeData)r).getAll(keys);
				for(Object cell : cells) {
					String s = null;
					// Numbers use the shared number format, null becomes an empty string, and
					// anything else its toString.
					if(cell instanceof Number)
						s = Format.NUMBER.getFormattedValue(cell);
					else
						s = (cell != null) ? cell.toString() : "";
					btr.addValue(s);
				}
				bt.addRow(btr);
			}
			c = bt;
    		return c;
    	}
    }
    
    /**
     * Three-column table of the MBean's attributes: name, description, and a value column whose
     * cell holds the MBeanAttributeInfo until the cell provider builds a control from the live
     * value. It also listens to the operation buttons and reloads itself when one is clicked.
     */
    private class MBeanAttributeTable extends BasicTable
    	implements BaseActionListener {
        // now for the editable table 
        private final CustomAttribute mbeanAttribute = 
        	new CustomAttribute(null, MessageVSM.MBEAN_ATTRIBUTE.getUnTranslatedText());
        private final CustomAttribute mbeanDescriptionAttribute = 
            new CustomAttribute(null, MessageVSM.MBEAN_ATTRIBUTE_DESCRIPTION.getUnTranslatedText());
        private final CustomAttribute mbeanValueAttribute = 
            new CustomAttribute(null, MessageVSM.MBEAN_VALUE.getUnTranslatedText());
        
        private final ObjectName objName;
        private MBeanAttributeInfo [] attributes;
        
        /**
         * Pairs of MBeanAttributeInfo and FormControl for writable attributes, added as their
         * cells are rendered and cleared on refresh; doSave writes each one back.
         */
        private final List<Object []> writableAttributes = new ArrayList<Object []>();
        
        /**
         * Shared with the form through getSaveDataAction; enabled only after a writable control
         * has been registered since the last refresh.
         */
        private final SaveAction saveAction = 
        	new SaveAction(MessageVSM.MBEAN_SAVE, null, BaseImage.getImage(ResourcePath.IMAGE_ICON, "save"));
        
        private MBeanAttributeTable(ObjectName on) {
            super();
            this.setSelectable(false);
            this.setRowSelectionColumnVisible(false);
            this.addColumn(mbeanAttribute);
            this.addColumn(mbeanDescriptionAttribute);
            this.addColumn(mbeanValueAttribute);
            this.setCellProvider(new MBeanCellProvider(this));
            
            this.objName = on;
            
            this.saveAction.setEnabled(false);
            
            // refresh reads objName, so the assignment above must come first.
            refresh(); // load the rows
        }
        
        public boolean hasAttributes() {
            // False when the first load failed, since attributes then stays null.
            return this.attributes != null && this.attributes.length > 0;
        }
        
        /**
         * Reloads the MBeanInfo and rewrites the rows in name order, reusing existing rows and
         * appending new ones. On a failed lookup it shows an error dialog and returns early,
         * leaving the rows, the writable controls and the save state as they were.
         */
        public void refresh() {
            // go back to the mbean server to pull back the current values
            MBeanInfo info = null;
            try {
                info = mbeanServer.getMBeanInfo(this.objName);
            } catch (Exception e) {
            	Throwable errorThrowable = new Throwable(MessageVSM.MBEAN_UNABLE_TO_LOAD.args(new Object[]{objName}).getUnTranslatedText(), e);
                new ErrorDialog(errorThrowable).setVisible(true);
                return;
            }
            
            Comparator<MBeanAttributeInfo> attributeComparator = new Comparator<MBeanAttributeInfo>() {
                public int compare(MBeanAttributeInfo i1, MBeanAttributeInfo i2) {
                    return i1.getName().compareTo(i2.getName());
                }
            };
            
            if (info != null) {
                this.attributes = info.getAttributes();
                java.util.Arrays.sort(this.attributes,attributeComparator); // keep the rows in a stable order
                int rowNum = 0;
                for (MBeanAttributeInfo attrib : this.attributes) {
                    // rowNum reaches getRowCount only when the table has fewer rows than
                    // attributes; on the first load every attribute takes this branch.
                    if (rowNum == this.getRowCount()) {
                        addRow(attrib);
                    } else {
                        TableRow row = this.getRow(rowNum);
                        row.setValue(0, attrib.getName());
                        row.setValue(1, namingFactory.getMessage(attrib).getTranslatedText());
                        // The value column keeps the info itself; MBeanCellProvider reads it to
                        // fetch the live value.
                        row.setValue(2, attrib);
                    }
                    rowNum++;
                }
            }
            // Old controls are dropped here; the save action is enabled again as writable cells
            // are rendered.
            this.writableAttributes.clear();
            this.saveAction.setEnabled(false);
            applyEnablementRules(objName);
        }
        
        public void addRow(MBeanAttributeInfo attrib) {
            // Editable rows whose value column alone is switched into edit mode.
            BaseTableRow row = new MyEditableTableRow(this, this.getRowCount() + 1);
            row.addValue(attrib.getName());
            row.addValue(namingFactory.getMessage(attrib).getTranslatedText());
            row.addValue(attrib);
            this.addRow(row);
        }
        
        /**
         * Registering any writable control turns saving on.
         */
        private void addWritableAttribute(MBeanAttributeInfo attrInfo, FormControl control) {
        	Object [] name2Control = new Object[]{attrInfo, control};
            this.writableAttributes.add(name2Control);
            this.saveAction.setEnabled(true);
        }
        
        /**
         * Writes each registered control's value back as a JMX Attribute. Enum values are sent as
         * their constant name, e.g. a selected TimeUnit.SECONDS becomes the string SECONDS. A
         * failing write shows its own error dialog and the loop goes on, and the saved message is
         * shown afterwards in either case.
         */
        public void doSave() {
            for (Object [] name2Control : this.writableAttributes) {
            	MBeanAttributeInfo attrInfo = (MBeanAttributeInfo) name2Control[0];
                FormControl fc = (FormControl) name2Control[1];
                Object value = fc.getValue();
                if (value instanceof Enum)
                    value = ((Enum)value).name();
                Attribute attribute = new Attribute(attrInfo.getName(), value);
                setAttribute(attrInfo, attribute);
            }
            Message saveMessage = isPersistent ? MessageVSM.YOUR_CHANGES_HAVE_BEEN_SAVED : MessageVSM.YOUR_CHANGES_HAVE_BEEN_SAVED_NOT_PERSISTED;
            new MessageDialog(MessageVSM.SAVED, saveMessage, Buttons.OK).setVisible(true);
        }
        
        public AbstractAction getSaveDataAction() {
        	return saveAction;
        }
        
        /**
         * Jmx method
         * @param attrib
         * @return the attribute value, or null if it could not be read
         */
        private final Object getAttribute(MBeanAttributeInfo attrib) {
            Object attr = null;
            try {
                // A failure is reported in a dialog and leaves attr null, which the cell provider
                // then handles like a missing value.
                attr = mbeanServer.getAttribute(this.objName, attrib.getName());
            } catch (Exception e) {
            	Throwable errorThrowable = new Throwable(MessageVSM.MBEAN_UNABLE_TO_GET_ATTRIBUTE.args(new Object[]{attrib.getName(), this.objName}).getUnTranslatedText(), e);
                new ErrorDialog(errorThrowable).setVisible(true);
            }
            return attr;
        } // end of getAttribute
        
        /**
         * Jmx method
         * @param attrib
         * @param value
         */
        private final void setAttribute(MBeanAttributeInfo attrib, Attribute value) {
            try {
                // Failures are shown in a dialog and not rethrown, so doSave continues with the
                // next attribute.
                mbeanServer.setAttribute(this.objName, value);
            } catch (Exception e) {
            	Throwable errorThrowable = new Throwable(MessageVSM.MBEAN_UNABLE_TO_SET_ATTRIBUTE.args(new Object[]{attrib.getName(), this.objName}).getUnTranslatedText(), e);
                new ErrorDialog(errorThrowable).setVisible(true);
            }
        } // end of setAttribute
        
        /**
         * Runs when an operation button is clicked: it reloads the values, then signals a table
         * change and re-renders, so the cell provider builds fresh controls showing the new
         * values.
         */
        public void actionPerformed(ActionEvent event) {
            refresh();
           
            InternalTable t = getInternalTable();
            t.tableChanged(new TableModelEvent(t.getModel(), 0, 0, 0, 4));
            getInternalTable().doRender();
        }

        // now for the row
        private class MyEditableTableRow extends EditableTableRow {
            private MyEditableTableRow(BaseTable table, int row) {
                super(table, row);
            }

            /**
             * Builds the attribute's default control holding the current cell value; only the
             * value column is put into edit mode, and the name and description columns keep the
             * control's default mode.
             */
            protected Component createControl(com.jalvolio.metadata.Attribute attribute) {
            	FormControl control = attribute.createDefaultControl();
                int col = this.getTable().getColumnIndex(attribute);
                Object value = getValue(col);
                control.setValue(value);
                if(attribute.getName().equals(mbeanValueAttribute.getName()))
                	control.setMode(FormMode.EDIT);
                return control;
            }
        } // end of MyEditableTableRow
        
        private class SaveAction extends AbstractAction {
    		
    		protected SaveAction(Message text, Message description, BaseImage icon) {
    			super(text, description, icon);
    		}
    		
            /**
             * Delegates to doSave on the owning table.
             */
            public void actionPerformed(ActionEvent event) {
        		doSave();
            }
    	}
        
        
        private class MBeanCellProvider extends DefaultTableCellProvider {
        	
        	private final Extent DEFAULT_WIDTH = new Extent(10,Extent.EM);

            private MBeanCellProvider(BaseTable t) {
                super(t);
            }

            /**
             * For the value column of an MBeanAttributeTable, reads the live attribute value and
             * picks a control by type: number, string, boolean, tabular data, enum, or else a text
             * field. Writable attributes get an editable control registered for saving. Cells
             * outside that column use the default rendering.
             */
            public Component createTableCell(BaseTable table, int row, com.jalvolio.metadata.Attribute attribute) {
                Component c = null;
                FormControl fc = null;
                if (table instanceof MBeanAttributeTable) {
                    MBeanAttributeTable mbeanTable = (MBeanAttributeTable) table;
                    if (MessageVSM.MBEAN_ATTRIBUTE_VALUE.getUnTranslatedText().equals(attribute.getName())) {
                        MBeanAttributeInfo attrInfo = (MBeanAttributeInfo) table.getValueAt(row, attribute);
                        // Read live on every render; a failed read gives null after its error
                        // dialog.
                        Object value = mbeanTable.getAttribute(attrInfo);
                        Class<?> attributeType = null;
                        try {
                        	// The class is looked up without initialising it. Primitive type names
                        	// such as "int" are mapped to their wrapper class first, for example
                        	// Integer. A type that cannot be loaded falls back to the value's
                        	// runtime class. If the value is also null, the type stays null.
                        	attributeType = attrInfo.getType() != null ? Class.forName(translateSignature(attrInfo.getType()), false, this.getClass().getClassLoader()) : null;
                        } catch (ClassNotFoundException e) {
                        	attributeType = value != null ? value.getClass() : null;
                        }
                        if (Number.class.isAssignableFrom(attributeType)) {
                        	// A number type whose value has no decimal form is shown as text
                        	// instead; e.g. for Double.NaN the text NaN makes BigDecimal throw, so
                        	// a text field is used.
                        	boolean notANumber = false;
                        	try {
                        		if (value != null)
                        			new BigDecimal(value.toString());
                        	} catch(NumberFormatException e) {
                        		notANumber = true;
                        	}
                        	if(notANumber) {
                        		value = value.toString();
                        		TextFieldControl tc = new TextFieldControl();
                        		fc = tc;
                        	} else {
                        		
                        		// The metadata type is taken from the runtime class of the value,
                        		// or from the declared type when the value is null, so an Integer
                        		// value gets an Integer number control.
                        		NumberControl nc = new NumberControl(null, false, MetadataManager.getInstance().getType((value != null ? value.getClass() : attributeType).getName()), 0, Format.NUMBER);
                        		nc.getTextComponent().setWidth(DEFAULT_WIDTH);
                        		fc = nc;
                        	}
                        } else if (String.class.isAssignableFrom(attributeType)) {
                        	TextFieldControl tc = new TextFieldControl();
                        	fc = tc;
                        } else if (Boolean.class.isAssignableFrom(attributeType)) {
                        	// Booleans get a required select preset to the current value, with no
                        	// empty option.
                        	SelectControl sc = new SelectControl();
                        	sc.addOption(Boolean.TRUE);
                        	sc.addOption(Boolean.FALSE);
                        	sc.setDefault(value);
                        	sc.setRequired(true);
                        	sc.setDisplayNullOption(false);
                        	fc = sc;
                        } else if (value instanceof TabularDataSupport) {
                        	// Tabular values become a nested table set directly as the component,
                        	// so they never reach the writable registration below.
                        	TabularDataSupport tds = (TabularDataSupport)value;
                        	c = new TabularDataSupportCellRenderer(tds).doRender();
                        } else if (value instanceof Enum) {
                        	 // The constants come from the enum's static values method through
                        	 // reflection. Each gets a label from the naming factory, and the
                        	 // current constant is preset. Reflection failures are rethrown
                        	 // unchecked.
                        	 Method valuesMethod;
							try {
								valuesMethod = value.getClass().getMethod("values");
								Enum<?> [] values = (Enum[])valuesMethod.invoke(null);
								SelectControl sc = new SelectControl();
								Enum<?> e;
								for(Enum<?> ev : values) {
									e = ev;
									sc.addOption(e, namingFactory.getValueLabel(e));
									if(value == e)
										sc.setDefault(e);
	                                sc.setRequired(true);
	                                sc.setDisplayNullOption(false);
								}
								fc = sc;
							} catch (SecurityException se) {
								throw new RMRuntimeException(se);
							} catch (NoSuchMethodException ne) {
								throw new RMRuntimeException(ne);
							} catch (IllegalArgumentException ie) {
								throw new RMRuntimeException(ie);
							} catch (IllegalAccessException ie) {
								throw new RMRuntimeException(ie);
							} catch (InvocationTargetException ie) {
								throw new RMRuntimeException(ie);
							}
                        } else {
                        	TextFieldControl tfc = new TextFieldControl();
                        	fc = tfc;
                        }
                        if(fc != null) {
                        	c = fc;
                        	fc.setValue(value);
                            if (attrInfo.isWritable()) {
                                // The writable cell's stored info is replaced by the live value;
                                // refresh later puts the MBeanAttributeInfo back.
                                table.getRow(row).setValue(2, value);
                                fc.setEditable(true);
                                fc.setEnabled(true);
                                fc.setMode(FormMode.EDIT);
                                fc.setWidth(DEFAULT_WIDTH);
                                // Registered so doSave can read the edited value later; this also
                                // enables the save action.
                                mbeanTable.addWritableAttribute(attrInfo, fc);                            	
                            } else {
                                fc.setEditable(false);
                            }
                        }
                    }
                }
                return (c != null) ? c : super.createTableCell(table, row, attribute);
            }
        } // MBeanCellProvider
    } // end of MBeanAttributeTable

    /**
     * Naming used when no factory is given: labels are the raw MBean names, the title is the
     * MBean's own description, and group titles are the operation name split at its capitals.
     */
    private static class DefaultMBeanNamingFactory implements MBeanNamingFactory {

		@Override
		public Message getMessage(MBeanAttributeInfo attribInfo) {
			return new Message(attribInfo.getName());
		}

		@Override
		public Message getMessage(MBeanOperationInfo oppInfo) {
			return new Message(oppInfo.getName());
		}

		@Override
		public Message getGroupMessage(MBeanOperationInfo oppInfo) {
			// split the camel case name into words
			String groupName = oppInfo.getName();
			// The first letter is upper-cased so that both the split and the matcher start at it.
			// Trace for resetCounters: ResetCounters splits into an empty part, eset and ounters,
			// and the matcher yields R then C, giving Reset Counters.
			groupName =  Character.toUpperCase(groupName.charAt(0)) + ((groupName.length() > 1) ? groupName.substring(1) : "");
			Pattern camelUpperCase = Pattern.compile(".*?([A-Z]).*?");
			Matcher m = camelUpperCase.matcher(groupName);
			StringBuilder sb = new StringBuilder();
			// Each capital is removed by split, and successive matcher finds hand the capitals
			// back in the same order, one for each non-empty part.
			String [] components = groupName.split("[A-Z]");
			for(int i = 0; i < components.length; i++) {
				if(!"".equals(components[i])) {
					if(m.find()) {
						sb.append(m.group(1)).append(components[i]);
						if(i + 1 < components.length)
							sb.append(' ');
					} else {
						// When no capital is left for a part, e.g. a name starting with a digit
						// such as 2fast, the whole capitalised name is used instead.
						sb.setLength(0); // reset
						sb.append(groupName);
						break;
					}
				}
			}
			groupName = sb.toString();
			return new Message(groupName);
		}

		@Override
		public Message getValueLabel(Object o) {
			// A null value is labelled with the text null.
			if(o != null) {
				return new Message(o.toString());
			} else {
				return new Message("null");
			}
		}

		@Override
		public String getMBeanDescription(MBeanInfo beanInfo) {
			return beanInfo.getDescription();
		}

		@Override
		public String getMBeanDescription(String className) {
			// Returns the part after the last dot, e.g. java.util.Date gives Date; a name without
			// a dot comes back whole because lastIndexOf returns -1.
			return className.substring(className.lastIndexOf('.') + 1);
		}} // end of DefaultMBeanNamingFactory
} // end of MBeanForm

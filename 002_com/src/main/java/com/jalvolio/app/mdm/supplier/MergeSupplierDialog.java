/*
 * Lets a user merge several supplier records into one target supplier, or enrich a target from
 * contributing source suppliers, through a side-by-side attribute table. MergeSuppliersTable
 * builds one AttributeTableRow per editable, non-excluded attribute of the supplier's default
 * form: a label cell, an editable target control at index 1 when a target exists, then one cell
 * per source. Clicking a source value copies it into that row's target control. In merge mode a
 * popup adds more sources, and each addition rebuilds the table through refresh, while header
 * checkboxes maintain _markedForDuplicates. On OK, doMergeOrEnrich validates state/country and
 * email values, copies every target control onto _target, then either saves, commits, links and
 * processes (enrich) or calls mergeSuppliers with the marked set.
 */
package com.jalvolio.app.mdm.supplier;

import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Contact;
import com.jalvolio.model.Country;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.DrillTarget;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;
import com.jalvolio.ui.table.cell.TableCell;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;
import nextapp.echo2.app.layout.TableLayoutData;

/**
 * Dialog which presents a header row display for merging/enriching business objects.
 * Uses a MergeSuppliersTable to display the attributes and values available for each of the supplier
 * records being merged/enriched.
 * 
 * @see com.jalvolio.ui.table.BaseTable
 */
public class MergeSupplierDialog extends BaseDialog {

	/**
	 * Receives every value from the index-1 controls in doMergeOrEnrich; it is the merge
	 * destination, or in enrich mode the record that is committed and linked.
	 */
	private Supplier _target;
	private Message _targetColumnName;
	private MergeSuppliersTable _table;
	/**
	 * Filled by the source header checkboxes, each of which starts checked and adds its supplier,
	 * so by default every source column shown is passed to mergeSuppliers; rebuilding the table
	 * adds each source again, and the set ignores repeats.
	 */
	private Set<Supplier> _markedForDuplicates = new HashSet<Supplier>();
	/**
	 * Optional outside list; after a successful merge its selection is cleared and it is
	 * refreshed. It is null when the first constructor is used.
	 */
	private BaseTable _suppliersTable = null;
	/**
	 * Set only in the constructor, when the button label matches the ENRICH text ignoring case; it
	 * switches off the add-supplier row and the duplicate checkboxes and selects the enrich path
	 * on OK.
	 */
	private boolean _enrich = false;
	/**
	 * Holds the sources only in enrich mode; these are the suppliers saved and linked to the
	 * target.
	 */
	private List<? extends Supplier> _enrichSourceSuppliers = null;

	/**
	 * Attribute names never offered as rows even when editable on the default form; rows are
	 * matched by getName, so only the name has to agree.
	 */
	private static List<String> _excludeAttributes = new ArrayList<String>(Arrays.asList(new String[] {
			Supplier.MASTER_RECORD.getName(), Supplier.DUPLICATE_OF.getName(),
			Supplier.PRIMARY_PHONE_NUMBER.getName(), Supplier.PRIMARY_FAX_NUMBER.getName(),
			Supplier.LEGAL_ADDRESS.getName(), Supplier.POBOX_ADDRESS.getName(), Supplier.PARENT.getName(),
			Supplier.LINKING_STATUS.getName(), Supplier.ASSIGNED_USER.getName(),
			Supplier.PRIMARY_SOURCE.getName(), Supplier.ID.getName(), Supplier.STATUS.getName(),
			Supplier.DATA_SOURCE_APP_ID.getName(), Supplier.EXT_ID1.getName(),
			Supplier.EXT_ID2.getName() }));

	/**
	 * Passes no outside table, so no list is refreshed after a merge.
	 */
	public MergeSupplierDialog(Message title, Supplier target, List<? extends Supplier> sources,
			Message targetColumnName, Message buttonLabel) {
		this(title, target, sources, targetColumnName, null, buttonLabel);
	}

	public MergeSupplierDialog(Message title, Supplier target, List<? extends Supplier> sources,
			Message targetColumnName, BaseTable table, Message buttonName) {
		super(title, 850, 550, true, Buttons.OK_CANCEL);

		_target = target;
		_targetColumnName = targetColumnName;
		_suppliersTable = table;

		// if button labeled "Enrich" then mark this as enrichment instead of "true" merge
		if (MessageVSM.ENRICH.getUnTranslatedText().equalsIgnoreCase(buttonName.getUnTranslatedText())) {
			_enrich = true;
			_enrichSourceSuppliers = sources;
		}

		setOkButtonLabel(buttonName);

		// Must run after _enrich is set, because refresh reads it to decide whether the
		// add-supplier row is built.
		refresh(sources);
	}

	/**
	 * Builds a new table from the given sources and replaces the dialog content.
	 * MergeSuppliersTable calls this after each add or replace, so the whole grid, including
	 * target controls initialised from _target's stored values, is rebuilt each time.
	 */
	private void refresh(List<? extends Supplier> sources) {
		_table = new MergeSuppliersTable(this, _target, sources, _targetColumnName);

		// if merge then add button allowing another supplier to be added
		if (!_enrich) {
			Column c = new Column();

			Row buttonRow = new Row();
			BaseLabel label = new BaseLabel(MessageVSM.ADD_ANOTHER_OBJECT.args(new Object[] { Supplier.DEFINITION.getName() }));
			RowLayoutData rld = new RowLayoutData();
			rld.setInsets(new Insets(5, 0, 5, 0));
			label.setLayoutData(rld);
			label.setFont(BaseFont.DEFAULT_BOLD);

			buttonRow.add(label);
			// A null source supplier means a selection here appends a new source column instead of
			// replacing an existing one.
			MyPopupListControl addSupplierButton = new MyPopupListControl(_table, null, _target);
			buttonRow.add(addSupplierButton);

			c.add(buttonRow);
			c.add(_table);

			setContent(c);
		} else {
			setContent(_table);
		}
	}

	/**
	 * Merge asks for confirmation in a second dialog and proceeds only if that is not cancelled;
	 * enrich proceeds at once. This dialog closes only when doMergeOrEnrich reaches its end.
	 */
	@Override
	public void doOK() {
		if (!_enrich) {
			MessageDialog dialog = new MessageDialog(MessageVSM.MERGE_OBJECTS.args((new Object[] { Supplier.DEFINITION.getPlural() })),
			MessageVSM.MERGE_THE_SELECTED_SUPPLIERS_INTO_A_SINGLE_RECORD_PROMPT.args(new Object[] { Supplier.DEFINITION.getName() }),
					Buttons.OK_CANCEL);

			dialog.addListener(new DialogListener() {
				public void dialogClosed(BaseDialog dialog) {
					if (!dialog.isCanceled()) {
						doMergeOrEnrich();
					}
				}
			});
			dialog.setVisible(true);
		} else {
			doMergeOrEnrich();
		}
	}

	/**
	 * Reads index-1 controls in row order, keeping the last State seen and stopping at the first
	 * Country. The result is false when a state is chosen without a country, or when the country's
	 * non-null state set does not contain the state. For example, state set and country empty
	 * gives false; neither set gives true.
	 */
	private boolean isValidStateAndCountryCombination() {
		boolean isValid = true;
		State state = null;
		Country country = null;
		int numRows = _table.getRowCount();
		Object value;
		for (int i = 0; i < numRows; i++) {
			AttributeTableRow row = (AttributeTableRow) _table.getRow(i);
			// assume control 1 is target control
			if (row._controls.get(1) instanceof FormControl) {
				value = ((FormControl) row._controls.get(1)).getValue();
				if (value instanceof State) {
					state = (State) value;
				}
				if (value instanceof Country) {
					country = (Country) value;
					break; // State has to the before Country in the List
				}
			}
		}

		if (country != null) {
			Set<State> states = country.getStates();
			if (state != null && states != null && !states.contains(state)) {
				isValid = false;
			}
		} else if (state != null && country == null) {
			isValid = false;
		}

		return isValid;
	}

	/**
	 * A null or empty address counts as valid, so only a non-blank malformed value is rejected.
	 */
	private boolean checkEmail(String email) {
		return StringUtil.isEmptyString(email) || StringUtil.isValidEmailAddress(email);
	}

	/**
	 * Collects every email error across all rows before throwing one ValidationException, so the
	 * user sees them together. A plain supplier email and contact email or alternate-email paths
	 * each add their own message.
	 */
	private void validateDialogControls() throws ValidationException {

		ArrayList<Message> errors = new ArrayList<Message>();

		int numRows = _table.getRowCount();
		for (int i = 0; i < numRows; i++) {
			AttributeTableRow row = (AttributeTableRow) _table.getRow(i);
			Attribute attrib = row.getAttribute();
			if (attrib.equals(Supplier.EMAIL_ADDRESS)) {
				String email = (String) ((FormControl) row._controls.get(1)).getValue();
				if (!checkEmail(email)) {
					errors.add(Message.NOT_A_VALID_EMAIL_ADDRESS);
				}
			} else if (attrib instanceof AttributePath) {
				AttributePath attribPath = (AttributePath) attrib;
				if (attribPath.getRight().equals(Contact.EMAIL)) {
					String email = (String) ((FormControl) row._controls.get(1)).getValue();
					if (!checkEmail(email)) {
						errors.add(MessageVSM.CONTACT_EMAIL_INVALID);
					}
				}
				if (attribPath.getRight().equals(Contact.ALTERNATE_EMAIL)) {
					String email = (String) ((FormControl) row._controls.get(1)).getValue();
					if (!checkEmail(email)) {
						errors.add(MessageVSM.CONTACT_ALTERNATE_EMAIL_INVALID);
					}
				}
			}
		}

		if (errors.size() > 0) {
			throw new ValidationException(errors);
		}
	}

	/**
	 * Steps run in the order validate, copy into _target, persist, close; each early return leaves
	 * the dialog open with the user's edits in place.
	 */
	private void doMergeOrEnrich() {
		if (!isValidStateAndCountryCombination()) {
			new MessageDialog(Message.ERROR, MessageVSM.INVALID_STATE_AND_COUNTRY_COMBINATION, Buttons.OK).setVisible(true);
			return;
		}

		// check for valid email address
		try {
			validateDialogControls();
		} catch (ValidationException ex) {
			new ErrorDialog(ex).setVisible(true);
			return;
		}

		// set values in target supplier
		int numRows = _table.getRowCount();
		Object value;
		for (int i = 0; i < numRows; i++) {
			AttributeTableRow row = (AttributeTableRow) _table.getRow(i);
			// assume control 1 is target control
			if (row._controls.get(1) instanceof FormControl) {
				value = ((FormControl) row._controls.get(1)).getValue();
				// Currency controls hold a CurrencyAmount, matching how AttributeTableRow filled
				// them, and only its amount is stored on the supplier.
				if (value instanceof CurrencyAmount) {
					_target.setValue(row.getAttribute(), ((CurrencyAmount) value).getAmount());
				} else {
					_target.setValue(row.getAttribute(), value);
				}
			}
		}

		// An RMException from any save, commit, link, process or merge call is shown in an
		// ErrorDialog and the dialog stays open.
		try {
			if (_enrich) {
				// Becomes true if any source's data source has no primary source record on the
				// target; then the whole source list is linked in one call.
				boolean needToBeLinked = false;
				for (Supplier enrichSourceSupplier : _enrichSourceSuppliers) {
					// activate the supplier for rule processing since any rules locking/reading attribs
					// on the DS which have been modified will only be triggered if activated
					enrichSourceSupplier.setActive(true);
					PersistenceService.getInstance().saveOrUpdate(enrichSourceSupplier);

					// determine whether to link the contributing supplier(s)
					if (_target.getPrimarySourceRecord(enrichSourceSupplier.getDataSource()) == null) {
						needToBeLinked = true;
					}
				}
				// Commits the target only after every source has been saved, and before linking
				// and data-source processing run against it.
				_target.commit();

				// perform the linking of the contributing supplier(s) to the Master record.
				if (needToBeLinked) {
					SupplierManager.getInstance().linkToMasterSupplier(_target, _enrichSourceSuppliers);
				}
				// Runs on every enrich, whether or not linking took place.
				DataSourceProcessorManager.getInstance().process(_target);
			} else {
				// perform the "true" merge of suppliers
				SupplierManager.getInstance().mergeSuppliers(_markedForDuplicates, _target);
				if (_suppliersTable != null) {
					_suppliersTable.clearSelection(true);
					_suppliersTable.refresh();
				}
			}
		} catch (RMException e) {
			new ErrorDialog(e).setVisible(true);
			return;
		}
		// Reached only when validation and persistence both succeeded.
		super.doOK(false);
	}

	/**
	 * Grid of attribute rows against target and source columns. It keeps its own mutable source
	 * list for add and replace, and _targetColumnAttribute stays null when there is no target.
	 */
	private final class MergeSuppliersTable extends BaseTable {

		private MergeSupplierDialog _dialog;
		private List<Supplier> _sources;
		private Attribute _targetColumnAttribute;

		private MergeSuppliersTable(MergeSupplierDialog dialog, Supplier target, List<? extends Supplier> sources,
				Message targetColumnName) {
			_dialog = dialog;
			// A copy, so addSource and updateSource never change the caller's list.
			_sources = new ArrayList<Supplier>(sources);
			setRolloverEnabled(false);
			setSelectable(false);

			// With no target, the definition comes from the first source, so sources must then
			// hold at least one entry.
			BusinessObjectDefinition<? extends Persistent> bod = null;
			if (target == null) {
				bod = sources.get(0).getDefinition();
			} else {
				bod = target.getDefinition();
			}

			// MergeSuppliers Control Table is of form
			// property | target (optional) | source 1 | source 2 | ... | source n

			setCellProvider(new MyTableCellProvider(this, _sources));

			// PROPERTY
			addColumn(Message.ATTRIBUTE);

			// TARGET (only if target exists i.e. "true" merge)
			if (target != null) {
				_targetColumnAttribute = addColumn(targetColumnName);
			}

			// SOURCES
			BaseForm form = bod.createDefaultForm();
			// Source columns are created per index; their visible headers come from
			// MyTableCellProvider, not from these names.
			List<Attribute> sourceColumnAttributes = new ArrayList<Attribute>();
			int numSources = _sources.size();
			for (int i = 0; i < numSources; i++) {
				Attribute sourceColumnAttribute = addColumn("Source " + i, true);
				sourceColumnAttributes.add(sourceColumnAttribute);
			}

			// Row order follows control-group and control order on the default form;
			// isValidStateAndCountryCombination relies on that order.
			List<AttributeTableRow> rows = new ArrayList<AttributeTableRow>();
			List<Attribute> primaryAttributes = new ArrayList<Attribute>();
			for (ControlGroup group : form.getControlGroups()) {
				for (FormControl ctrl : group.getControls()) {
					Attribute attribute = ctrl.getAttribute();

					if (attribute != null && ctrl.isEditable()) {
						if (!_excludeAttributes.contains(attribute.getName())) {
							primaryAttributes.add(attribute);
						}
					}
				}
			}
			int row = 0;
			SelectControl targetState = null, targetCountry = null;
			for (Attribute attribute : primaryAttributes) {
				AttributeTableRow tableRow = new AttributeTableRow(this, row, target, _sources,
						sourceColumnAttributes, attribute);
				rows.add(tableRow);
				row++;

				// remember the State and Country target controls so the states can be filtered when the country changes
				if (null == targetState && State.DEFINITION.getName().getUnTranslatedText()
						.equalsIgnoreCase(attribute.getName())) {
					targetState = (SelectControl) tableRow.getControl(1);
				} else if (null == targetCountry && Country.DEFINITION.getName().getUnTranslatedText()
						.equalsIgnoreCase(attribute.getName())) {
					targetCountry = (SelectControl) tableRow.getControl(1);
				}
			}

			// States are filtered by the country currently in the target control, and re-filtered
			// whenever that control fires.
			if (null != targetState && null != targetCountry) {
				ObjectQuery<State> query = State.DEFINITION.getRowLevelSecurity()
						.where(State.COUNTRY.isEqualTo(targetCountry.getValue())).orderBy(State.NAME);
				targetState.setQuery(query);
				targetCountry.addActionListener(new CountrySelectActionListener(targetState, targetCountry));
			}

			setRows(rows);
		}

		@Override
		public Component getControl(int row, Attribute attribute) {
			// Column index and control index agree because each row adds its controls in the same
			// order the columns were added.
			int index = this.getColumnIndex(attribute);
			return ((AttributeTableRow) this.getRow(row)).getControl(index);
		}

		@Override
		public BaseForm doActionPerformed(int row, Attribute attribute) throws RMException {
			// source controls hyperlink to the target column
			Object sourceValue = this.getValueAt(row, attribute);
			setValueAt(row, _targetColumnAttribute, sourceValue);

			return null;
		}

		/**
		 * Drops one null entry if present, appends the new supplier and rebuilds the dialog
		 * content around it.
		 */
		private void addSource(Supplier newSource) {
			_sources.remove(null);
			_sources.add(newSource);
			_dialog.refresh(_sources);
		}

		/**
		 * Replaces the old supplier at its position, so the column order stays the same.
		 */
		private void updateSource(Supplier oldSource, Supplier newSource) {
			int index = _sources.indexOf(oldSource);
			_sources.set(index, newSource);
			_dialog.refresh(_sources);
		}
	}

	/**
	 * Keeps the target state list consistent with the target country chosen from the dropdown.
	 */
	private final class CountrySelectActionListener implements BaseActionListener {

		private SelectControl _state;
		private SelectControl _country;

		private CountrySelectActionListener(SelectControl state, SelectControl country) {
			_state = state;
			_country = country;
		}

		public void actionPerformed(ActionEvent e) {
			// Clears the state first so a state from the previous country does not stay selected
			// under the new filter.
			_state.setValue(null);
			ObjectQuery<State> query = State.DEFINITION.getRowLevelSecurity()
					.where(State.COUNTRY.isEqualTo(_country.getValue())).orderBy(State.NAME);
			_state.setQuery(query);
		}
	}

	/**
	 * A row in the table representing a particular source and target attribute
	 */
	private static final class AttributeTableRow extends BaseTableRow {

		// The source and target attributes
		private Attribute _attribute;
		private List<Component> _controls = new ArrayList<Component>(); // first control is the attribute label

		private AttributeTableRow(BaseTable table, int row, Supplier target, List<Supplier> sources,
				List<Attribute> sourceColumnAttributes, Attribute attribute) {
			// Values are added in column order: label, target value when present, then one per
			// source.
			super(table);

			_attribute = attribute;
			addValue(attribute.getFormLabel());

			// left hand column (Attribute Name)
			Message label;
			// The nested phone and fax number and the PO box street, city and postal code
			// attributes get their own labels; every other attribute uses its form label.
			if (Supplier.primaryPhoneNumber().number().equals(attribute)) {
				label = Supplier.PRIMARY_PHONE_NUMBER.getFormLabel();
			} else if (Supplier.primaryFaxNumber().number().equals(attribute)) {
				label = Supplier.PRIMARY_FAX_NUMBER.getFormLabel();
			} else if (Supplier.poboxAddress().street1().equals(attribute)) {
				label = MessageVSM.PO_BOX_NUMBER;
			} else if (Supplier.poboxAddress().city().equals(attribute)) {
				label = MessageVSM.PO_CITY;
			} else if (Supplier.poboxAddress().postalCode().equals(attribute)) {
				label = MessageVSM.PO_ZIP;
			} else {
				label = attribute.getFormLabel();
			}
			TableCell cell = new TableCell(label, row, BaseAlignment.WEST, true);
			cell.setFont(BaseFont.DEFAULT_BOLD);
			_controls.add(cell);

			// middle TARGET column
			boolean readOnly = false;
			if (target == null) {
				if (row > 0) {
					readOnly = true;
				}
			} else if (attribute.getName().equalsIgnoreCase("dataSource") || attribute.isPartOfKey()) {
				readOnly = true;
			}

			if (target != null) {
				addValue(target.getValue(attribute));
				if (readOnly) {
					// Read-only target values are shown as formatted text, with an empty data
					// source shown as the manually-entered message.
					String displayValue = target.getFormattedValue(attribute);
					// if datasource is null, set to "Manually Entered"
					if ((displayValue == null || displayValue.equals(""))
							&& attribute.getName().equalsIgnoreCase("dataSource")) {
						displayValue = MessageVSM.MANUALLY_ENTERED.getTranslatedText();
					}
					_controls.add(new TableCell(displayValue, row, BaseAlignment.WEST, true));
				} else {
					// Currency controls get a CurrencyAmount instead of the raw value, which
					// doMergeOrEnrich unwraps back to an amount.
					FormControl ctrl = attribute.createDefaultControl();
					Object value = null;
					if ((Object) ctrl instanceof CurrencyControl) {
						value = target.getCurrencyAmount(attribute);
					} else {
						value = target.getValue(attribute);
					}
					ctrl.setValue(value);
					ctrl.setMode(FormMode.EDIT);
					_controls.add(ctrl);
				}
			}

			// right hand SOURCE columns
			int numSources = sources.size();
			// A null source entry yields a null value and an empty cell in its column.
			for (int i = 0; i < numSources; i++) {
				Persistent source = sources.get(i);
				Object value = null;
				String displayValue = "";
				if (source != null) {
					value = source.getValue(attribute);
					// Fiscal year end is shown through its display-value lookup instead of the
					// usual formatted value.
					if (Supplier.FISCAL_YEAR_END.equals(attribute)) {
						// require special handling for value since BV not standard
						displayValue = Supplier.FISCAL_YEAR_END.getDisplayValue(value).getTranslatedText();
					} else {
						displayValue = source.getFormattedValue(attribute);
					}
				}
				addValue(value);
				// if readonly attribute don't bother to make the value of the attribute a hyperlink to
				// the target column. Users can't change it anyway
				if (readOnly || value == null) {
					if ((displayValue == null || displayValue.equals(""))
							&& attribute.getName().equalsIgnoreCase("dataSource")) {
						displayValue = MessageVSM.MANUALLY_ENTERED.getTranslatedText();
					} else if (value == null) {
						displayValue = "";
					}
					_controls.add(new TableCell(displayValue, row, BaseAlignment.WEST, true));
				} else {
					// We need also the reference to the source row not just the attribute
					// because if we are changing the value of the target then we have to also change
					// tha value of the state properly
					Component link = null;
					// Depending if it is the list of possible duplicates (target equal to null)
					// or the list of inbounds (target not null) we use a hyperlink or a different syntax
					if (target == null) {
						// Opens the source record and then closes the nearest enclosing BaseDialog
						// found by walking up the parents from the clicked component.
						DrillTarget drillTarget = new DrillTarget();
						drillTarget.setTarget(source);
						drillTarget.setText(displayValue);
						drillTarget.setLineWrap(true);
						drillTarget.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								Component parent = ((Component) e.getSource()).getParent();
								while (parent != null) {
									if (parent instanceof BaseDialog) {
										((BaseDialog) parent).close();
										break;
									}
									parent = parent.getParent();
								}
							}
						});
						link = drillTarget;
					} else {
						// Bound to this row, so a click writes the stored source value into this
						// row's index-1 control.
						link = new MyHyperlink(this, row, sourceColumnAttributes.get(i), value, displayValue,
								sourceColumnAttributes.get(i).getPreferredAlignment(), true);
					}
					_controls.add(link);
				}
			}
		}

		private Attribute getAttribute() {
			return _attribute;
		}

		private Component getControl(int index) {
			return _controls.get(index);
		}
	}

	/**
	 * Source-value link that holds the raw source value and copies it into its row's target
	 * control when clicked.
	 */
	private static final class MyHyperlink extends HyperlinkTableCell {

		private AttributeTableRow _atr;
		private Object _value;

		private MyHyperlink(AttributeTableRow atr, int row, Attribute attribute, Object value,
				String displayValue, BaseAlignment alignment, boolean lineWrap) {
			super(row, attribute, displayValue, alignment, lineWrap);
			_atr = atr;
			_value = value;
		}

		public void actionPerformed(ActionEvent e) {
			// assume control 1 is target control
			Component control = _atr._controls.get(1);
			if (control instanceof FormControl) {
				if ((Object) control instanceof CurrencyControl) {
					((CurrencyControl) (Object) control).setValue(new CurrencyAmount((Number) _value));
				} else {
					Object oldValue = ((FormControl) control).getValue();
					((FormControl) control).setValue(_value);
					// Only a real change to a Country value clears and re-filters the target
					// state; choosing the same country leaves the state alone.
					if (_value instanceof Country && !ObjectUtil.equals(_value, oldValue)) {
						FormControl stateControl = findState((MergeSuppliersTable) control.getParent()
								.getParent());
						if (stateControl != null) {
							// wipe the value in state control and reassign the query
							stateControl.setValue(null);
							ObjectQuery<State> query = State.DEFINITION.getRowLevelSecurity()
									.where(State.COUNTRY.isEqualTo(_value)).orderBy(State.NAME);
							((SelectControl) stateControl).setQuery(query);
						}
					}
				}
			}
		}

		/**
		 * Returns the first index-1 form control named like the State definition, or null when no
		 * row has one.
		 */
		private FormControl findState(MergeSuppliersTable table) {
			FormControl state = null;
			int numRows = table.getRowCount();
			for (int i = 0; i < numRows; i++) {
				AttributeTableRow row = (AttributeTableRow) table.getRow(i);
				// assume control 1 is target control
				if (row._controls.get(1) instanceof FormControl) {
					FormControl ctrl = (FormControl) row._controls.get(1);
					if (State.DEFINITION.getName().getUnTranslatedText().equalsIgnoreCase(ctrl.getName())) {
						state = ctrl;
						break;
					}
				}
			}
			return state;
		}
	}

	/**
	 * Supplies header cells for the grid's columns.
	 */
	private final class MyTableCellProvider extends DefaultTableCellProvider {
		private List<Supplier> _sources;

		private MyTableCellProvider(BaseTable table, List<Supplier> sources) {
			super(table);
			_sources = sources;
		}

		@Override
		public Component createHeaderCell(BaseTable table, Attribute attribute) {
			// Columns 0 and 1 get translated labels; any later column maps to source index minus
			// two, so column 3 shows source 1. This assumes both the attribute and target columns
			// exist.
			int index = table.getColumnIndex(attribute);
			Persistent object = null;
			String label = null;
			if (index <= 1) {
				label = new Message(table.getColumnLabel(attribute)).getTranslatedText();
			} else {
				object = _sources.get(index - 2); // columns before sources are for attribute and target
			}
			return new MyTableHeaderCell(object, label);
		}
	}

	/**
	 * Supplier picker for adding a source. It lists suppliers from the target's data source that
	 * are not duplicates of another supplier and are not the target, a current source, or any
	 * supplier in the target's full hierarchy.
	 */
	private static final class MyPopupListControl extends PopupListControl implements BaseActionListener {

		private MergeSuppliersTable _table;
		private Supplier _sourceSupplier;

		private MyPopupListControl(MergeSuppliersTable table, Supplier source, Supplier target) {
			super(null, false, Supplier.DEFINITION);

			_table = table;
			_sourceSupplier = source;
			DataSource dataSource = target.getDataSource();

			setClearTable(false);
			addActionListener(this);
			setMode(FormMode.EDIT);
			setValue(null);

			List<Serializable> primaryKeys = new ArrayList<Serializable>();
			primaryKeys.add(target.getPrimaryKey());
			for (Persistent aSource : _table._sources) {
				if (aSource != null) {
					primaryKeys.add(aSource.getPrimaryKey());
				}
			}
			// Starts from the target's top-most parent so siblings and ancestors are excluded as
			// well as descendants.
			Long parentSupplierId = target.getTopMostParentSupplierId(target.getId());
			List<Long> completeSupplierHierarchy = target.getSupplierAndDescendantSupplierIds(parentSupplierId);

			for (Long supplierId : completeSupplierHierarchy) {
				primaryKeys.add(supplierId);
			}

			// restrict the supplier list to those belonging to the target's data source
			BusinessObjectDefinition<Supplier> bod = Supplier.DEFINITION;

			ObjectQuery<? extends Persistent> rls = bod.getRowLevelSecurity().where(
					bod.getKeyAttribute().isNotContainedIn(primaryKeys));
			rls = rls.and(Supplier.DATA_SOURCE.isEqualTo(dataSource)).and(Supplier.DUPLICATE_OF.isNull());
			// Candidates must match the target on whether VSM_ID is set; a target with a VSM id
			// only offers suppliers that also have one.
			if (target.getVsmId() != null) {
				rls = rls.and(Supplier.VSM_ID.isNotNull());
			} else {
				rls = rls.and(Supplier.VSM_ID.isNull());
			}
			setRowLevelSecurity(rls);
		}

		@Override
		public BaseTable getTable() {
			BaseTable table = super.getTable();
			table.removeInsertAction();
			table.removeDeleteAction();
			return table;
		}

		/**
		 * Appends a new column or replaces _sourceSupplier's column; both paths rebuild the
		 * dialog.
		 */
		public void actionPerformed(ActionEvent e) {
			Supplier newSource = (Supplier) getValue();
			if (_sourceSupplier == null) {
				_table.addSource(newSource);
			} else {
				_table.updateSource(_sourceSupplier, newSource);
			}
		}
	}

	/**
	 * Column header: a label for the attribute and target columns, or the source's display text
	 * plus, in merge mode, a pre-checked mark-as-duplicate box.
	 */
	private class MyTableHeaderCell extends Column {
		private BaseCheckBox _markAsDuplicate;

		public MyTableHeaderCell(Persistent value, String label) {
			super();
			ColumnLayoutData cld = new ColumnLayoutData();
			cld.setAlignment(BaseAlignment.WEST);
			cld.setInsets(new Insets(5, 6, 5, 6));
			setStyleName("default");
			Color bg = BaseColor.LIGHTGRAY3;
			if (value == null) {
				BaseLabel l = new BaseLabel(label);
				l.setFont(BaseFont.TABLE_HEADER);
				l.setStyleName("thcl");
				cld.setBackground(bg);
				l.setLayoutData(cld);
				add(l);
			} else {
				BaseLabel baseLabel = new BaseLabel(new Message(value.toDisplay()));
				baseLabel.setFont(BaseFont.TABLE_HEADER);
				baseLabel.setStyleName("thcl");
				cld.setBackground(bg);
				baseLabel.setLayoutData(cld);
				add(baseLabel);

				if (!_enrich) {
					_markAsDuplicate = new BaseCheckBox(MessageVSM.MARK_AS_DUPLICATE);
					_markAsDuplicate.setFont(BaseFont.TABLE_HEADER);
					_markAsDuplicate.setLayoutData(cld);
					_markAsDuplicate.setStyleName("thcl");
					// Starts checked and is added to the marked set at once, so the set agrees
					// with the box from the start.
					_markAsDuplicate.setSelected(true);
					_markAsDuplicate.setValue(value);
					_markAsDuplicate.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent event) {
							if (_markAsDuplicate.isSelected()) {
								addSelected(_markAsDuplicate.getValue());
							} else {
								remvoeSelected(_markAsDuplicate.getValue());
							}
						}
					});
					addSelected(value);
					add(_markAsDuplicate);
				}
			}
			TableLayoutData tld = new TableLayoutData();
			tld.setBackground(bg);
			setLayoutData(tld);
		}
	}

	/**
	 * The cast assumes each checkbox value is the Supplier it was given in MyTableHeaderCell.
	 */
	private void addSelected(Object value) {
		_markedForDuplicates.add((Supplier) value);
	}

	/**
	 * Removing a supplier that is not in the set leaves the set unchanged.
	 */
	private void remvoeSelected(Object value) {
		_markedForDuplicates.remove(value);
	}
}

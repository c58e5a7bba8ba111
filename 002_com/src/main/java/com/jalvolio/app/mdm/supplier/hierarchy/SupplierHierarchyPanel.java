/*
 * Builds one node of the supplier hierarchy: a rounded box with the supplier's icon, an optional
 * country flag, and a text column. That column holds the name, company name, legal address and any
 * extra attributes the container asked for. The selected supplier gets a highlight background, a
 * plain bold name and a white rule. Every other supplier's name is a hyperlink that opens its form
 * in a dialog. When that dialog is closed without cancelling, the panel asks its container to
 * rebuild the whole tree, so changes to names, parents or children appear.
 */
package com.jalvolio.app.mdm.supplier.hierarchy;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.Currency;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.ui.misc.Line;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import consultas.echo2consultas.RoundedColumn;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

class SupplierHierarchyPanel extends Row
{
    /**
     * Back reference used only to trigger a full redraw after an edit.
     */
    private SupplierHierarchyContainer _container;
    private Supplier _supplier;
    
    SupplierHierarchyPanel(SupplierHierarchyContainer container, final Supplier supplier, Supplier selectedSupplier, Attribute[] attributesToDisplay)
    {
        _container = container;
        _supplier = supplier;
        // Unselected nodes use light grey. Text stays white in both cases, because fg is only ever
        // reassigned to the same colour.
        Color bg = new Color(0xc0, 0xc0, 0xc0);
        Color fg = Color.WHITE;
        boolean selected = supplier.equals(selectedSupplier);
        if (selected)
        {
            bg = BaseColor.MELNENIX_PURPLE;
            fg = Color.WHITE;
        }
        
        RoundedColumn col = new RoundedColumn();
        col.setBackground(bg);
        col.setTopRoundedCorner(true);
        col.setBottomRoundedCorner(true);
        
        Row row = new Row();
        
        // The icon name is the definition's icon path with a size suffix of 24, matching the 24x24
        // icon.
        Icon icon = new Icon(BaseImage.getImage(ResourcePath.IMAGE_ICON, Supplier.DEFINITION.getIconPath() + "24" ), 24, 24);

        Column iconCol = new Column();
        iconCol.add(icon);
        
        if  (supplier.getLegalAddress() != null
            && supplier.getLegalAddress().getCountry() != null)
        {
            String countryName = supplier.getLegalAddress().getCountry().getName();
            // Both spellings of the United States map to one flag name. Any other country name is
            // lowercased with spaces replaced, so "New Zealand" becomes "flag_new_zealand".
            if (countryName.equalsIgnoreCase("United States") ||
                countryName.equalsIgnoreCase("United States of America"))
            {
                countryName = "usa";
            }
            String flagName = "flag_" + StringUtil.replace(countryName, " ", "_").toLowerCase();
            Icon flag = new Icon(BaseImage.getImage(ResourcePath.IMAGE_LANGUAGE, flagName), 16, 16);
            flag.setToolTipText(supplier.getLegalAddress().getCountry().getName());
            ColumnLayoutData cld = new ColumnLayoutData();
            cld.setInsets(new Insets(0, 5, 0, 0));
            flag.setLayoutData(cld);
            iconCol.add(flag);
        }
        
        RowLayoutData rld = new RowLayoutData();
        rld.setInsets(new Insets(5, 0, 5, 0));
        rld.setAlignment(BaseAlignment.NORTH);
        iconCol.setLayoutData(rld);
        
        row.add(iconCol);
        
        Column textCol = new Column();
        
        // Falls back to the company name when the legal name is missing.
        String name = supplier.getLegalName();
        if (name == null)
        {
            name = supplier.getCompanyName();
        }
        // The selected supplier is not linked to itself; it gets a bold white label and a white
        // rule instead.
        if (selected)
        {
            BaseLabel l = new BaseLabel(name);
            l.setFont(BaseFont.DEFAULT_BOLD);
            l.setForeground(Color.WHITE);        
            l.setLineWrap(true);
            ColumnLayoutData cld = new ColumnLayoutData();
            cld.setInsets(new Insets(0, 0, 0, 5));
            l.setLayoutData(cld);
            textCol.add(l);
            textCol.add(new Line(1, Color.WHITE));
        }
        else
        {
            final Hyperlink link = new Hyperlink(new Message(name));
            link.setLineWrap(true);
            link.setFont(BaseFont.DEFAULT_BOLD_UNDERLINED);
            link.setForeground(fg);
            // Clicking the name opens this supplier through showSupplier.
            link.addActionListener(new BaseActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    showSupplier();
                }
            });
            ColumnLayoutData cld = new ColumnLayoutData();
            cld.setInsets(new Insets(0, 0, 0, 5));
            link.setLayoutData(cld);
            textCol.add(link);
        }
        // Rows below the name appear in this order: company name, legal address, then each extra
        // attribute in the order given.
        addCompanyName(supplier, textCol, selected);
        addAddress(supplier, textCol, selected);
        for (Attribute attributeToDisplay : attributesToDisplay)
        {
            addValue(supplier, attributeToDisplay, textCol, selected);
        }
        row.add(textCol);
        
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setInsets(new Insets(0, 0, 5, 0));
        row.setLayoutData(cld);
        
        col.add(row);
        
        add(col);
    }
    
    private void showSupplier()
    {
        try
        {
            // drillTo opens the supplier's form dialog. It is then made modal at a fixed 985 by
            // 600 size and set to close itself once an update is saved.
            FormDialog dialog = Application.getInstance().drillTo(_supplier);
            dialog.setModal(true);
            dialog.setMaximized(false);
            dialog.setWidth(new Extent(985));
            dialog.setHeight(new Extent(600));
            dialog.getForm().setPostUpdateAction(BaseForm.PostUpdateAction.CLOSE);  
            dialog.addListener( new DialogListener()
                                {
                                    public void dialogClosed(BaseDialog d)
                                    {
                                        // Only a close without cancelling triggers refresh, which
                                        // rebuilds the entire hierarchy from the root, not just
                                        // this panel.
                                        if(!d.isCanceled())
                                            _container.refresh();
                                    }
                                    
                                });
        }
        catch(NoSuchObjectException e)
        {
            // A supplier that no longer exists is reported in an error dialog, and no form opens.
            new ErrorDialog(e).setVisible(true);
        }
    }
    
    private void addValue(Supplier supplier, Attribute attribute, Column textCol, boolean selected)
    {
        // Attributes with no value add no row at all.
        if (supplier.getValue(attribute) == null)
        {
            return;
        }
        
        String displayValue = supplier.getFormattedValue(attribute);
        
        // Currency numbers are shown in whole millions with the amount's own currency. Integer
        // division truncates, so 2,750,000 with a "$" symbol and code USD reads "$2M USD", and
        // anything under a million shows 0M.
        if (attribute.isCurrency() && supplier.getValue(attribute) instanceof Number)
        {
            Number value = (Number)supplier.getValue(attribute);
            value = value.longValue() / 1000000L;
            Currency currency = supplier.getCurrencyAmount(attribute).getCurrency();
            displayValue = currency.getSymbol() + value + "M " + currency.getCurrencyCode();
        }
        
        Row row = new Row();
        
        // The label is the attribute's column label followed by a colon, padded 5 pixels on the
        // right before the bold value.
        BaseLabel l = new BaseLabel(attribute.getColumnLabel().append(":"));
        l.setLineWrap(false);
        l.setFont(BaseFont.DEFAULT_SMALLER);
        if (selected)
        {
            l.setForeground(Color.WHITE);        
        }
        RowLayoutData rld = new RowLayoutData();
        rld.setInsets(new Insets(0, 0, 5, 0));
        l.setLayoutData(rld);
        row.add(l);
        
        l = new BaseLabel(displayValue);
        l.setLineWrap(false);
        l.setFont(BaseFont.DEFAULT_SMALLER_BOLD);
        if (selected)
        {
            l.setForeground(Color.WHITE);        
        }
        row.add(l);
        
        textCol.add(row);
    }
    
    private void addCompanyName(Supplier supplier, Column textCol, boolean selected)
    {
        String companyName = supplier.getCompanyName();
        // The company name is shown only when it differs from the legal name, which avoids a
        // duplicate line when both match.
        if (!ObjectUtil.equals(supplier.getLegalName(), companyName))
        {
            BaseLabel l = new BaseLabel(supplier.getCompanyName());
            l.setFont(BaseFont.DEFAULT_SMALLER);
            if (selected)
            {
                l.setForeground(Color.WHITE);        
            }
            textCol.add(l);   
        }
    }
    
    private void addAddress(Supplier supplier, Column textCol, boolean selected)
    {
        Address legalAddress = supplier.getLegalAddress();
        if (legalAddress != null)
        {
            if (legalAddress.getStreet1() != null)
            {
                BaseLabel l = new BaseLabel(legalAddress.getStreet1());
                l.setFont(BaseFont.DEFAULT_SMALLER);
                l.setLineWrap(false);
                if (selected)
                {
                    l.setForeground(Color.WHITE);        
                }
                textCol.add(l);        
            }
            if (legalAddress.getStreet2() != null)
            {
                BaseLabel l = new BaseLabel(legalAddress.getStreet2());
                l.setFont(BaseFont.DEFAULT_SMALLER);
                l.setLineWrap(false);
                if (selected)
                {
                    l.setForeground(Color.WHITE);        
                }
                textCol.add(l);        
            }
            // City, state short name and postal code are joined with ", ", and the country code
            // follows after a space. Each separator is added only if something precedes it. For
            // example, Austin, TX, 78701 and US give "Austin, TX, 78701 US", while a country alone
            // gives just "US".
            StringBuffer cityStateZip = new StringBuffer();
            if (legalAddress.getCity() != null)
            {
                cityStateZip.append(legalAddress.getCity());
            }
            if (legalAddress.getState() != null)
            {
                if (cityStateZip.length() > 0)
                {
                    cityStateZip.append(", ");
                }
                cityStateZip.append(legalAddress.getState().getShortName());
            }
            if (legalAddress.getPostalCode() != null)
            {
                if (cityStateZip.length() > 0)
                {
                    cityStateZip.append(", ");
                }
                cityStateZip.append(legalAddress.getPostalCode());
            }
            if (legalAddress.getCountry() != null)
            {
                if (cityStateZip.length() > 0)
                {
                    cityStateZip.append(" ");
                }
                cityStateZip.append(legalAddress.getCountry().getCountryCode());
            }
            // No line is added when all four parts are missing.
            if (cityStateZip.length() > 0)
            {
                BaseLabel l = new BaseLabel(cityStateZip.toString());
                l.setFont(BaseFont.DEFAULT_SMALLER);
                l.setLineWrap(false);
                if (selected)
                {
                    l.setForeground(Color.WHITE);        
                }
                textCol.add(l);        
            }
        }
    }
}

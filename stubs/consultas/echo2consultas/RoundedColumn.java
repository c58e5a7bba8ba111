/*
 * Stand-in for the Consultas add-on's consultas.echo2consultas.RoundedColumn (a column drawn with
 * rounded corners), written from this project's calls. Built on Echo2's Column, which Echo2
 * renders with its background; Echo2 2.1 draws square corners, so the corner settings are kept as
 * properties.
 */
package consultas.echo2consultas;

import nextapp.echo2.app.Column;

/**
 * Each setter only stores its flag as a Boolean property of the Column.
 */
public class RoundedColumn extends Column {

    public static final String PROPERTY_TOP_ROUNDED_CORNER = "topRoundedCorner";
    public static final String PROPERTY_BOTTOM_ROUNDED_CORNER = "bottomRoundedCorner";

    public void setTopRoundedCorner(boolean rounded) {
        setProperty(PROPERTY_TOP_ROUNDED_CORNER, Boolean.valueOf(rounded));
    }

    public void setBottomRoundedCorner(boolean rounded) {
        setProperty(PROPERTY_BOTTOM_ROUNDED_CORNER, Boolean.valueOf(rounded));
    }
}

/*
 * Stand-in for EchoPointNG's echopointng.EPNG (library-wide settings), written from this project's
 * calls: the fallback style sheet, holding a default style for each of the library's components,
 * found for a component class by walking up from that class to the nearest class that has one.
 */
package echopointng;

import nextapp.echo2.app.MutableStyle;
import nextapp.echo2.app.MutableStyleSheet;
import nextapp.echo2.app.Style;

public class EPNG {

    public static final MutableStyleSheet FALLBACK_STYLESHEET = new FallbackStyleSheet();

    private EPNG() {
    }

    private static class FallbackStyleSheet extends MutableStyleSheet {

        FallbackStyleSheet() {
            Class<?>[] componentClasses = {LabelEx.class, ContainerEx.class, MenuItem.class, Menu.class,
                    MenuBar.class, Tree.class, DateField.class, ImageIcon.class, BalloonHelp.class,
                    GroupBox.class, ProgressBar.class, ImageMap.class, DirectHtml.class};
            for (Class<?> c : componentClasses) {
                addStyle(c, null, new MutableStyle());
            }
        }

        @Override
        public Style getStyle(Class componentClass, String styleName) {
            for (Class<?> c = componentClass; c != null; c = c.getSuperclass()) {
                Style style = super.getStyle(c, styleName);
                if (style != null) {
                    return style;
                }
            }
            return null;
        }
    }
}

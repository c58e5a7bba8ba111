/*
 * Fixed radius choices in miles for a D&B postal-code search, with labels built when they are
 * needed.
 */
package com.jalvolio.app.mdm.discovery.dnb;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;

/**
 * How far around a postal code a D&B search looks, in miles. The first choice, "Any Distance", has
 * no radius and searches the postal code itself.
 */
public enum PostalRadius {
	ANY(null),
	MILES_5(5),
	MILES_10(10),
	MILES_25(25),
	MILES_50(50),
	MILES_100(100);

	private final Integer _radius;

	private PostalRadius(Integer radius) {
		_radius = radius;
	}

	/** The radius in miles; null for "Any Distance". */
	public Integer getRadius() {
		return _radius;
	}

	/** The text shown for this choice. */
	@Override
	public String toString() {
		// No radius gives the ANY_DISTANCE text. Otherwise the miles fill NUM_MILES, so MILES_25
		// formats NUM_MILES with 25.
		Message label = (_radius == null) ? MessageVSM.ANY_DISTANCE : MessageVSM.NUM_MILES.args(_radius);
		return label.getTranslatedText();
	}
}

/*
 * Callback pair for a two-button dialog: yes() for the confirm choice, no() for the other.
 */
package com.mx.talbetia.lord.interfaces;

/** Answer of a confirm dialog. */
public interface DialoListener {
	void yes();

	void no();
}

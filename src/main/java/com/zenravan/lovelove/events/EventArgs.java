/*
 * Base event payload; EventObject rejects a null source with IllegalArgumentException.
 */
package com.zenravan.lovelove.events;

import java.util.EventObject;

public class EventArgs extends EventObject {
	 public EventArgs(Object source) {
	     super(source);
	 }
}

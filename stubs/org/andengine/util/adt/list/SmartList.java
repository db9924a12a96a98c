package org.andengine.util.adt.list;

import java.util.ArrayList;

/**
 * Stand-in for the engine's list: a plain list.
 */
public class SmartList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;
}

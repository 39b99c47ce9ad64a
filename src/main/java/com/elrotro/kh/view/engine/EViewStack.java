package com.elrotro.kh.view.engine;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The ids of the views opened, the one on top first. The same id is not pushed twice in a row.
 */
public class EViewStack {
	private final LinkedList<Integer> mStack = new LinkedList<Integer>();

	public synchronized void pushView(int viewId) {
		if (mStack.isEmpty() || mStack.getFirst().intValue() != viewId) {
			mStack.addFirst(Integer.valueOf(viewId));
		}
	}

	/** Takes the top id off the stack and returns it; -1 when empty. */
	public synchronized int popViewNew() {
		if (mStack.isEmpty()) {
			return -1;
		}
		return mStack.removeFirst().intValue();
	}

	/** The top id, left on the stack; -1 when empty. */
	public synchronized int peekView() {
		if (mStack.isEmpty()) {
			return -1;
		}
		return mStack.getFirst().intValue();
	}

	/** Drops the top id. */
	public synchronized void romoveFirst() {
		if (!mStack.isEmpty()) {
			mStack.removeFirst();
		}
	}

	/** Drops every entry of this id. */
	public synchronized void remove(int viewId) {
		while (mStack.remove(Integer.valueOf(viewId))) {
		}
	}

	/** The ids from the bottom to the top, so the last one is the view on top. */
	public synchronized ArrayList<Integer> getIntList() {
		ArrayList<Integer> list = new ArrayList<Integer>(mStack);
		java.util.Collections.reverse(list);
		return list;
	}
}

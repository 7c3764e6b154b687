/*
 * Keeps a combo's option array and selected index, which every selection method reads or writes.
 * Options can be replaced, cleared or appended one at a time. Replacing or clearing resets the
 * selection to -1, while appending keeps it. An index that is out of range reads back as a null
 * selection. The refresh, create and dispose methods of ICombo are left to subclasses.
 */
package net.prirorix.ibee.ui.combo;

import java.util.ArrayList;
import java.util.List;

public abstract class ACombo implements ICombo {

	protected List<ISelectionListener> selectionListeners;
	protected Object[] options;
	/**
	 * -1 means nothing is selected, and getSelection returns null for it.
	 */
	protected int selectionIndex = -1;
	protected ILabelGetter labelGetter;

	public ACombo() {
		options = new Object[0];
		selectionIndex = -1;
	}

	@Override
	public void setOptions(Object[] options) {
		this.options = options;
		selectionIndex = -1;
	}

	@Override
	public void setLabelGetter(ILabelGetter labelGetter) {
		this.labelGetter = labelGetter;
	}

	public void addSelectionListener(ISelectionListener selectionListener) {
		if (selectionListeners == null) {
			selectionListeners = new ArrayList<ISelectionListener>();
		}
		selectionListeners.add(selectionListener);
	}

	/**
	 * Returns null until the first listener is added.
	 */
	public List<ISelectionListener> getSelectionListeners() {
		return selectionListeners;
	}

	/**
	 * The index is stored even when no listeners exist. Listeners get the option, not the index,
	 * so index 5 on three options sends them null.
	 */
	protected void notifySelectionChanged(int selectionIndex) {
		this.selectionIndex = selectionIndex;
		if (selectionListeners == null) {
			return;
		}
		Object option = getSelection();
		for (ISelectionListener listener : selectionListeners) {
			listener.selectionChanged(option);
		}
	}

	@Override
	public Object getSelection() {
		Object option = null;
		if (selectionIndex>=0 && selectionIndex<options.length) {
			option = options[selectionIndex];
		}
		return option;
	}

	@Override
	public int getSelectionIndex() {
		return selectionIndex;
	}

	/**
	 * Stores the index without a range check and notifies no listener.
	 */
	@Override
	public void setSelectionIndex(int index) {
		this.selectionIndex = index;
	}
	
	@Override
	public void setSelection(Object option) {
		int index = 0;
		selectionIndex = -1;
		for (Object o : options) {
			// Matches by identity, not equals. If the option appears twice, the last index wins,
			// and if it is absent the index stays -1.
			if (o == option) {
				selectionIndex = index;
			}
			index++;
		}
	}

	@Override
	public void clearOptions() {
		options = new Object[0];
		selectionIndex = -1;
	}

	@Override
	public void addOption(Object option) {
		// Copies into an array one slot longer and leaves the index alone, so after appending to
		// [a,b] with index 1, b stays selected.
		Object[] newOptions = new Object[options.length+1];
		int index = 0;
		for (Object old : options) {
			newOptions[index] = old;
			index++;
		}
		newOptions[index] = option;
		options = newOptions;
	}
	
	public static interface ISelectionListener {
		void selectionChanged(Object selection);
	}

}

/*
 * Contract for a list of selectable options that takes a label source, selects by index or by
 * object, and has create, refresh and dispose calls.
 */
package net.prirorix.ibee.ui.combo;

public interface ICombo {

	public static interface ILabelGetter {
		String getLabel(Object option);
	}

	public void clearOptions();

	public void addOption(Object option);

	public void setOptions(Object[] options);

	public void setLabelGetter(ILabelGetter labelGetter);

	public Object getSelection();

	public void setSelectionIndex(int selectionIndex);

	public int getSelectionIndex();

	public void setSelection(Object selectionLevel);

	public void refresh();

	public void create();

	public void dispose();

}

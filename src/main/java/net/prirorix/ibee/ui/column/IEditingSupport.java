/*
 * Per-element edit check, reading and writing of the edited value, and the cell editor used for
 * editing.
 */
package net.prirorix.ibee.ui.column;

public interface IEditingSupport
{
	public boolean canEdit(Object element);

	public Object getValue(Object element);

	public void setValue(Object element, Object value);

	/**
	 * Return the cell editor.
	 * 
	 * @return
	 */
	public Object getCellEditor();
}

/*
 * Combo widget contract: a list of options, a label per option, and a selection made by index or
 * by option.
 */
package net.prirorix.ibee.ui.widget;

public interface IUiCombo extends IUiWidget{
	
	public void clearOptions();
	public void addOption(Object option);
	public void setOptions(Object[] options);
	public void setLabelGetter(ILabelGetter labelGetter);
	
	/**
	 * Returns the selected option
	 */
	public Object getSelection();
	public int getSelectionIndex();
	public void setSelectionIndex(int index);
	public void setSelection(Object option);
	
	/**
	 * Supplies the display text for each option object.
	 */
	public interface ILabelGetter {
		public String getLabel(Object option);
	}
}

/*
 * Lets the element selection dialog take its table columns from a list of element properties.
 */
package net.prirorix.ibee.extra.dialogs;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.property.ElementPropertyIMFBase;

import org.eclipse.swt.widgets.Shell;

public class DlgSelectElementsFromListImfBase<T extends IElement> extends DlgSelectSomething<T> {
	
	public DlgSelectElementsFromListImfBase(Shell parent, String title) {
		super(parent, title);
	}

	/**
	 * Replaces any columns added earlier with a new list that holds the given properties in order.
	 */
	public void addProperties(List<? extends ElementPropertyIMFBase<?,? super T>> properties) {
		this.fields = new ArrayList<>();
		for(ElementPropertyIMFBase<?,? super T> property : properties) {
			fields.add(property);
		}
	}

}

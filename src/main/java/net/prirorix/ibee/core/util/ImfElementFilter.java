/*
 * Abstract IFilter over IElement that carries an int limit, -1 until setLimit changes it.
 */
package net.prirorix.ibee.core.util;

import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.util.misc.IFilter;

public abstract class ImfElementFilter implements IFilter<IElement> {
	
	public int mLimit = -1;

	public int getLimit() {
		return mLimit;
	}

	public void setLimit(int limit) {
		this.mLimit = limit;
	}

}

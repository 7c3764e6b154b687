/*
 * Hook that inspects or changes one Item, such as marking it ignored.
 */
package net.prirorix.ibee.gendoc.filter;

import net.prirorix.ibee.gendoc.Item;

public interface ItemFilter {

	public void apply(Item item);

}

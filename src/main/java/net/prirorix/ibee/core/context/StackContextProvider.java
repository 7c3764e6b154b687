/*
 * Supplies whatever context heads the calling thread's ContextStack, or null when there is none.
 */
package net.prirorix.ibee.core.context;

import java.util.function.Supplier;

public class StackContextProvider implements Supplier<IContext> {

	 @Override
	   public IContext get() {
	      return ContextStack.getCurrentContext();
	   }

}

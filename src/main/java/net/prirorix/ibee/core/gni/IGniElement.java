/*
 * Gives a model element access to the IGni that navigates it.
 */
package net.prirorix.ibee.core.gni;

public interface IGniElement<E,T> {

	IGni<E,T> gni();
	
}

/*
 * Generic callback contract that receives a value of type T when triggered.
 */
package net.prirorix.ibee.core.app;

public interface IListener<T>
{
	void onTrigger(T data);
}

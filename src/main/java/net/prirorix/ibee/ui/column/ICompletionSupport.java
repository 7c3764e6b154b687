/*
 * Supplies the candidate strings offered when completing an element's value.
 */
package net.prirorix.ibee.ui.column;

public interface ICompletionSupport
{
  public String[] getValues(Object element);
}

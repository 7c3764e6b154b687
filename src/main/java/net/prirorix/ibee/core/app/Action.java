/*
 * Base class for actions; it adds nothing to IAction and leaves execute abstract.
 */
package net.prirorix.ibee.core.app;

public abstract class Action implements IAction
{
}

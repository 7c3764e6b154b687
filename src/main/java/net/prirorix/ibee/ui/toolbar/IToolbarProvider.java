/*
 * Supplies a toolbar to callers through its create method.
 */
package net.prirorix.ibee.ui.toolbar;

public interface IToolbarProvider {

	IToolbar create();
}

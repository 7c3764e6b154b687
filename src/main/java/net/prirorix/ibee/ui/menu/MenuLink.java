/*
 * Declares a class with no members.
 */
package net.prirorix.ibee.ui.menu;

public class MenuLink {
}

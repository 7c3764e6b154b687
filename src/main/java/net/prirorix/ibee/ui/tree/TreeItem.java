/*
 * Generic class with type parameter T that declares no members.
 */
package net.prirorix.ibee.ui.tree;

public class TreeItem<T> {

}

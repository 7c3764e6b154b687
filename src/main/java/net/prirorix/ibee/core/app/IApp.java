package net.prirorix.ibee.core.app;

/**
 * The application is the IPart-tree root
 */
public interface IApp extends IPart
{

}

package net.prirorix.ibee.ui.z;

/**
 * Image of a Z component: the type ZButton and ZLink hold; no caller reads one yet.
 */
public class ZImage {
}

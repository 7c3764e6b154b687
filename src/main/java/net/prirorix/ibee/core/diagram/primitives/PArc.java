/*
 * An arc primitive. The printers only tell it apart by its type.
 */
package net.prirorix.ibee.core.diagram.primitives;

import java.io.Serializable;

public class PArc extends Primitive implements Serializable {

	private static final long serialVersionUID = 1L;
}

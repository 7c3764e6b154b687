/*
 * Serializable marker shared by element handles and list handles.
 */
package net.prirorix.ibee.core.iml.model;

import java.io.Serializable;

public interface IContent extends Serializable {
}

/*
 * Marker interface that ties UI parts to the core IPart contract and adds no members.
 */
package net.prirorix.ibee.ui.app;

import net.prirorix.ibee.core.app.IPart;

public interface UiPart extends IPart{

}

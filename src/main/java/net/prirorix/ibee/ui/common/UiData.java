package net.prirorix.ibee.ui.common;

/**
 * Klasse repräsentiert in UIDelemente, sowas wie die .ui-Datei.
 */
public interface UiData {
}

package net.prirorix.ibee.ui.data;

/**
 * Daten Objekte für Tabellen und Bäume
 *
 */
public interface UiData {
}

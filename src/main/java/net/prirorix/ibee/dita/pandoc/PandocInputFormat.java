/*
 * Input formats for PandocConverter; the name is lowercased into pandoc's -f value, so HTML
 * becomes html.
 */
package net.prirorix.ibee.dita.pandoc;

public enum PandocInputFormat {
	HTML;
}

/*
 * Target formats for PandocConverter; each name supplies pandoc's -t value, such as DOCX or ODT.
 */
package net.prirorix.ibee.dita.pandoc;

public enum PandocOutputFormat {
	PDF, ORG, DOCX, ODT;
}

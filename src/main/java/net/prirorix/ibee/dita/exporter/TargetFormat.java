/*
 * Output formats for the dita tool; toString returns the name passed after -f, so PDF gives pdf2
 * and RTF gives wordrtf.
 */
package net.prirorix.ibee.dita.exporter;

public enum TargetFormat {
	DOCBOOK {
		@Override
		public String toString() {
			return "docbook";
		}
	},
	ODT {
		@Override
		public String toString() {
			return "odt";
		}
	},
	PDF {
		@Override
		public String toString() {
			return "pdf2";
		}
	},
	RTF {
		@Override
		public String toString() {
			return "wordrtf";
		}
	},
	HTML {
		@Override
		public String toString() {
			return "html5";
		}
	};
}

/*
 * Central creation point for the DITA item types: each create method returns a fresh object, and
 * two helpers also fill it in. createString(String) sets the text of a new string element, and
 * createTable(headers, data) builds a whole table from lists, with one row per data list and one
 * entry per cell. The shared instance is built lazily on the first getInstance call, and
 * DitaSection and DitaTable reach it to make titles.
 */
package net.prirorix.ibee.dita.items;

import java.util.List;

/**
 * Use the factory in order to generate DITA items.
 * The factory is implemented as a singleton.
 *
 */
public class DitaFactory {

	/**
	 * Stays null until getInstance first runs, then holds the one shared factory.
	 */
	private static DitaFactory instance;

	public static DitaFactory getInstance() {
		if (instance == null) {
			instance = new DitaFactory();
		}
		return instance;
	}

	public DitaP createP() {
		return new DitaP();
	}

	public DitaPre createPre() { return new DitaPre(); }

	public DitaDesc createDesc() {
	  return new DitaDesc();
	}

	public DitaString createString() {
		return new DitaString();
	}

    /**
     * Goes through createString() so any change to plain string creation also applies here.
     */
    public DitaString createString(String str) {
        DitaString ris = createString();
        ris.setText(str);
        return ris;
    }

	public DitaToc createToc() {
	  return new DitaToc();
	}

	public DitaTitle createTitle() {
		return new DitaTitle();
	}

  public DitaUl createUl() {
	  return new DitaUl();
  }

  public DitaLi createLi() {
    return new DitaLi();
  }

  public DitaNl createNl() { return new DitaNl();}

  public DitaTopic createTopic(String url) {
    return new DitaTopic(url);
  }

  public DitaTopicRef createTopicRef(String url) {
    return new DitaTopicRef(url);
  }

	public DitaShortDesc createShortDesc() {
		return new DitaShortDesc();
	}

	public DitaRelatedLinks createRelatedLinks() {
		return new DitaRelatedLinks();
	}

	public DitaLink createLink() {
		return new DitaLink();
	}

	public DitaLinkText createLinkText() {
		return new DitaLinkText();
	}

	public DitaXRef createXRef() {
		return new DitaXRef();
	}

	public DitaTGroup createTGroup() {
		return new DitaTGroup();
	}

	public DitaColSpec createColSpec() {
		return new DitaColSpec();
	}

	public DitaTHead createTHead() {
		return new DitaTHead();
	}

	public DitaTBody createTBody() {
		return new DitaTBody();
	}

	public DitaRow createRow() {
		return new DitaRow();
	}

	public DitaEntry createEntry() {
		return new DitaEntry();
	}

	public DitaTable createTable() {
		return new DitaTable();
	}

	public DitaImage createImage() {
		return new DitaImage();
	}

	public DitaAlt createAlt() {
		return new DitaAlt();
	}

	public DitaScript createScript()  {
	  return new DitaScript();
  }

  public DitaSection createSection()  {
	  return new DitaSection();
  }

  /**
   * Appends rows directly under the table, not inside a group or body, and headers become an
   * ordinary first row of entries. Example: headers [A, B] and data [[1, 2]] give two rows of two
   * entries with texts A, B and 1, 2. A null data list throws a NullPointerException at forEach.
   */
  public DitaTable createTable(List<String> colHeaders, List<List<Object>> data) {
      DitaTable table = createTable();
      // A null or empty header list adds no header row.
      if (colHeaders != null && colHeaders.size()>0) {
          DitaRow tr = createRow();
          table.append(tr);
          colHeaders.forEach(header -> {
              DitaEntry th = createEntry();
              tr.append(th);
              th.setText(header);
          });
      }
      // Rows may differ in length; each row gets exactly as many entries as it has cells.
      data.forEach(row -> {
          DitaRow ReportItemRow = createRow();
          table.append(ReportItemRow);
          row.forEach(cell -> {
              DitaEntry th = createEntry();
              ReportItemRow.append(th);
              // String concatenation turns each cell into text, so a null cell becomes the text
              // null.
              th.setText(""+cell);
          });
      });
      return table;
  }
}

/*
 * Table viewer whose row count follows the content provider's filtered object array. Refresh sizes
 * the table to that array before the standard refresh. Select defers to the display thread, finds
 * the object by identity in the same array, has the provider update that row, then selects it.
 */
package fr.zalvonex.ibee.swt.core.table;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;

public class AsfTableViewer extends TableViewer {
  public AsfTableViewer(Composite parent, int style) {
    super(new Table(parent, style));
    this.setUseHashlookup(true);
  }

  // -- toutes ces methodes reprennent le fonctionnement de viewer, avec juste un accés à la liste
  // filtrée

  public ITableContentProvider getContentProvider() {
    return (ITableContentProvider) super.getContentProvider();
  }

  /** Rafraichit a liste */
  public void refresh() {
    ITableContentProvider cp = this.getContentProvider();
    if (cp == null) return;
    Object[] list = cp.getObjectsFiltered();
    int sizeList = list.length;
    // Item count is set from the filtered array before super.refresh, so an empty filter gives
    // zero rows.
    this.setItemCount(sizeList);
    super.refresh();
  }

  /** Sélectionne l'obet */
  public void select(Object object) {
    if (this.getContentProvider() == null) return;
    IStructuredSelection sel = (IStructuredSelection) this.getSelection();
    // Nothing is scheduled for null or for the element already first in the selection (compared by
    // reference).
    if (object == null || (sel != null && sel.getFirstElement() == object)) {
      return;
    }
    final Object finalObject = object;
    Display d = this.getTable().getShell().getDisplay();
    // asyncExec runs selectInternal later on the UI thread, so the filtered array is read then,
    // not now.
    d.asyncExec(
        new Runnable() {
          public void run() {
            selectInternal(finalObject);
          }
        });
  }

  private void selectInternal(Object object) {
    if (object != null) {
      Object[] objects = getContentProvider().getObjectsFiltered();
      boolean found = false;
      int index = 0;
      for (Object test : objects) {
        // Match is by reference, not equals; an object third in the array gives index 2.
        if (test == object) {
          found = true;
          break;
        }
        index++;
      }
      if (!found) {
        return;
      }
      getContentProvider().updateElement(index);
    }
    // The false reveal flag means the table does not scroll to the selected row.
    this.setSelection(new StructuredSelection(object), false);
  }

  public void setContentProvider(ITableContentProvider contentProvider) {
    super.setContentProvider(contentProvider);
  }
}

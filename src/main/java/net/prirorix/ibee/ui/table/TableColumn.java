/*
 * Base for a typed table column: subclasses supply how a cell value is read from and written to a
 * row object, and this class adds a header, validation and change notification around that.
 * setValue stores the value through setValueUser and then runs notifyModified, so every listener
 * sees the stored value. Reads go through getValueUser. The validator and listener lists stay null
 * until the first add.
 */
package net.prirorix.ibee.ui.table;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.ui.property.IProperty;
import net.prirorix.ibee.ui.property.Property;

public abstract class TableColumn<T, C> {

  protected String header = "";

  private List<TableColumnValidator<T, C>> validators;

  private List<TableModificationListener<T, C>> modificationListeners;

  public String getHeader() {
    return header;
  }

  public void setHeader(String header) {
    this.header = header;
  }

  protected abstract C getValueUser(T el);

  protected abstract void setValueUser(C value, T el);

  /**
   * Builds a new property on each call, labelled with the header and filled with the current
   * value.
   */
  public IProperty<C> getProperty(T el) {
    IProperty<C> prop = new Property<C>("property", header);
    prop.setValue(getValue(el));
    return prop;
  }

  /**
   * Runs validators in the order they were added and stops at the first rejection; with no
   * validators, any value passes.
   */
  public boolean isValid(Object value, T el) {
    if (validators != null) {
      for (TableColumnValidator<T, C> validator : validators) {
        if (!validator.isValid((C)value, el, this)) {
          return false;
        }
      }
    }
    return true;
  }

  public void addValidator(TableColumnValidator<T, C> validator) {
    if (validators == null) {
      validators = new ArrayList<TableColumnValidator<T, C>>();
    }
    validators.add(validator);
  }
  
  public void notifyModified(T el) {
    if (modificationListeners == null) {
      return;
    }
    for (TableModificationListener<T, C> listener : modificationListeners) {
      listener.modified(getValue(el), el, this);
    }
  }
  
  public void addMoficiationListener(TableModificationListener<T, C> listener) {
    if (modificationListeners == null) {
      modificationListeners = new ArrayList<TableModificationListener<T, C>>();
    }
    modificationListeners.add(listener);
  }
  

  public void setValue(C value, T el) {
    setValueUser(value, el);
    // listeners receive the value after it has been stored
    notifyModified(el);
  }

  public C getValue(T el) {
    return getValueUser(el);
  }
}

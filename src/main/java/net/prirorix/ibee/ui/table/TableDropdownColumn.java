/*
 * Column limited to a fixed set of choices with matching labels; both arrays are handed to the
 * EnumProperty it builds.
 */
package net.prirorix.ibee.ui.table;

import net.prirorix.ibee.ui.property.EnumProperty;

public abstract class TableDropdownColumn<T, C> extends TableColumn<T, C> {

  private C[] enums;
  private String[] enumLabels;

  public TableDropdownColumn(C[] enums, String[] enumLabels) {
    this.enums = enums;
    this.enumLabels = enumLabels;
  }

  /**
   * @return the enums
   */
  public C[] getEnums() {
    return enums;
  }

  /**
   * @return the enumLabels
   */
  public String[] getEnumLabels() {
    return enumLabels;
  }

  /**
   * Replaces the plain property with an EnumProperty that also carries the choices and labels,
   * filled with the row's current value.
   */
  @Override
  public EnumProperty<C> getProperty(T el) {
    EnumProperty<C> prop = new EnumProperty<C>("property", header, enums, enumLabels);
    prop.setValue(getValue(el));
    return prop;
  }

}

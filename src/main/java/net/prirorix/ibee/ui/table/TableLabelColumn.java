package net.prirorix.ibee.ui.table;

public abstract class TableLabelColumn<T> extends TableColumn<T, String> {

  // labels are read-only, so values are not stored
  @Override
  public void setValueUser(String value, T el) {
    
  }
}

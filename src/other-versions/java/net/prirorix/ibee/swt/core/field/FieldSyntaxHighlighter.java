/*
 * Paints each invalid field's control in a highlight color, yellow by default, and puts back its
 * earlier background once it is valid. The constructor hooks update to every field's modify and
 * shown events and runs it once, so colors follow edits. Fields whose control does not exist yet
 * are skipped and picked up when shown.
 */
package net.prirorix.ibee.swt.core.field;

import java.util.Arrays;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.swt.core.util.SwtUtil;

import org.eclipse.swt.widgets.Control;

public class FieldSyntaxHighlighter {

  private Collection<FieldData<?>> fields;
  private Color color = Color.YELLOW;
  /**
   * Saved backgrounds, keyed by field identity rather than equals, for fields currently
   * highlighted.
   */
  private final Map<FieldData<?>, Color> restoreColors = new IdentityHashMap<>();

  public FieldSyntaxHighlighter(FieldData<?> field) {
    this(Arrays.asList(field));
  }

  public FieldSyntaxHighlighter(Collection<FieldData<?>> fields) {
    this.fields = fields;

    for (FieldData<?> field : fields) {
      field.addModifiedListener(value -> update());
      field.onShown(f -> update());
    }

    update();
  }

  public void update() {
    for (FieldData<?> field : fields) {
      Control control = field.getControl();
      if (control == null) {
        continue;
      }
      if (field.isValid()) {
        Color fieldRestoreColor = restoreColors.remove(field);
        if (fieldRestoreColor != null) {
          org.eclipse.swt.graphics.Color swtColor = SwtUtil.toSwtColor(fieldRestoreColor);
          control.setBackground(swtColor);
        }
      } else {
        // A field already in the map is highlighted, so its saved color is not overwritten with
        // the highlight.
        if (!restoreColors.containsKey(field)) {
          Color currentColor = SwtUtil.toIbeeColor(control.getBackground());
          // A control already in the highlight color stores nothing, so turning valid leaves it
          // unchanged.
          if (!currentColor.equals(color)) {
            restoreColors.put(field, currentColor);
            org.eclipse.swt.graphics.Color swtColor = SwtUtil.toSwtColor(color);
            control.setBackground(swtColor);
          }
        }
      }
    }
  }

  /**
   * Applies only to later highlights. Controls already highlighted keep the old color until
   * restored.
   */
  public void setColor(Color color) {
    this.color = color;
  }

}

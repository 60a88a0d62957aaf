package com.intellij.charts.settings.ui;

import com.intellij.charts.dataframe.DataFrame;
import com.intellij.charts.dataframe.columns.Column;
import com.intellij.charts.settings.data.ColumnModifier;
import com.intellij.charts.settings.data.ColumnModifierType;
import com.intellij.charts.settings.data.ColumnSettings;
import com.intellij.charts.settings.series.SeriesBlock;
import com.intellij.ide.dnd.DnDEvent;
import com.intellij.ide.dnd.DnDManager;
import com.intellij.ide.dnd.DnDTarget;
import java.util.ArrayList;
import java.util.List;

/**
 * A token field holding the column settings of one series field. It ends with an Add link while
 * empty and a Plus button otherwise, except when it holds its one token.
 */
public class TokenFieldColumn extends TokenField {
  /**
   * Told of every change of a field's column settings.
   */
  public interface Listener {
    void columnsChanged(TokenFieldColumn field);
  }

  private final DataFrame frame;
  private final List<ColumnSettings> columnSettings = new ArrayList<>();
  private final List<Listener> listeners = new ArrayList<>();
  private ColumnModifierType type = ColumnModifierType.None;
  private boolean acceptDrops;
  private boolean singleToken;
  /**
   * Set by the numeric validator: the frame whose non-numeric columns are errors in this field.
   */
  private DataFrame numericFrame;

  public TokenFieldColumn(List<? extends Column<?>> columns) {
    // The columns are copied, so later changes to the caller's list do not reach the Add and Plus
    // menus.
    this.frame = new DataFrame(new ArrayList<>(columns));
    // Rebuilding here makes a new, empty field show its Add link at once.
    rebuild();
  }

  public ColumnModifierType getType() {
    return type;
  }

  public void setType(ColumnModifierType type) {
    this.type = type;
    // Tokens are rebuilt so they show the new modifier type.
    rebuild();
  }

  public boolean getAcceptDrops() {
    return acceptDrops;
  }

  /**
   * A field that accepts drops adds the column of a token dropped onto it.
   */
  public void setAcceptDrops(boolean acceptDrops) {
    // The target is registered only on the first switch to true. Turning drops off later leaves it
    // registered, and update then refuses drops through getAcceptDrops.
    if (acceptDrops && !this.acceptDrops) {
      DnDManager.getInstance().registerTarget(new DnDTarget() {
        @Override
        public boolean update(DnDEvent event) {
          event.setDropPossible(getAcceptDrops() && event.getAttachedObject() instanceof ColumnDragData);
          return false;
        }

        @Override
        public void drop(DnDEvent event) {
          if (event.getAttachedObject() instanceof ColumnDragData data) {
            // A dropped column keeps its id but always arrives with modifier None, whatever it had
            // in its source field.
            addColumn(new ColumnSettings(data.getColumnSettings().getId(), ColumnModifier.None));
          }
        }
      }, this);
    }
    this.acceptDrops = acceptDrops;
  }

  public boolean getSingleToken() {
    return singleToken;
  }

  /**
   * A single-token field holds one column at most.
   */
  public void setSingleToken(boolean singleToken) {
    this.singleToken = singleToken;
    rebuild();
  }

  public List<ColumnSettings> getColumnSettings() {
    // A copy, so callers cannot change the field's list without going through its setters.
    return new ArrayList<>(columnSettings);
  }

  public ColumnSettings firstColumnSetting() {
    // Null when the field is empty.
    return columnSettings.isEmpty() ? null : columnSettings.get(0);
  }

  /**
   * Adds a column; in a single-token field it takes the place of the one there.
   */
  public void addColumn(ColumnSettings settings) {
    // Clearing first keeps a single-token field at one column at most.
    if (singleToken) {
      columnSettings.clear();
    }
    columnSettings.add(settings);
    changed();
  }

  /**
   * Replaces all column settings at once.
   */
  public void setColumnSettings(List<ColumnSettings> settings) {
    columnSettings.clear();
    columnSettings.addAll(settings);
    changed();
  }

  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  /**
   * From now on, a column of the frame that is not numeric shows as an error on its token.
   * The block is the panel of this field, which already hears of its changes.
   */
  public void addOnlyNumericValidator(DataFrame dataFrame, SeriesBlock block) {
    numericFrame = dataFrame;
    rebuild();
  }

  private void changed() {
    rebuild();
    // Listeners are called on a copy, so one may add listeners while being told without disturbing
    // the loop.
    for (Listener listener : new ArrayList<>(listeners)) {
      listener.columnsChanged(this);
    }
  }

  private void rebuild() {
    removeAll();
    for (int i = 0; i < columnSettings.size(); i++) {
      // The index is captured per token. Every change rebuilds all tokens, so after a removal the
      // remaining tokens get fresh indices.
      int index = i;
      ColumnSettings settings = columnSettings.get(i);
      Column<?> column = columnOf(settings);
      TokenFieldElementColumn token = new TokenFieldElementColumn(
        type, settings, column == null ? null : TokenFieldElementColumn.getColumnTypeIcon(column));
      // Without a validator no token is marked; with one, a column missing from the frame is
      // marked as well as a non-numeric one.
      token.setError(numericFrame != null && (column == null || !column.isNumerical()));
      token.setOnRemove(() -> {
        columnSettings.remove(index);
        changed();
      });
      token.setOnModifierChange(newSettings -> {
        columnSettings.set(index, newSettings);
        changed();
      });
      add(token);
    }
    // The field shows Add while empty and Plus while not empty. A single-token field holding its
    // token shows neither.
    if (columnSettings.isEmpty()) {
      add(new TokenFieldElementActionAdd(this, frame.getColumns()));
    }
    else if (!singleToken) {
      add(new TokenFieldElementActionPlus(this, frame.getColumns()));
    }
    revalidate();
    repaint();
  }

  private Column<?> columnOf(ColumnSettings settings) {
    // Once a validator is set, ids are looked up in its frame rather than in the field's own copy.
    return (numericFrame != null ? numericFrame : frame).get(settings.getId());
  }
}

package net.prirorix.ibee.ui.widget;

/**
 * Interfaces used as parent(!) of created UI widgets.
 *
 */
public interface IUiContainer extends IUiWidget {
}

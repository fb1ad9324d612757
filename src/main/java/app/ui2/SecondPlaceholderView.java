/*
 * Another memberless final subclass of PlaceholderBase, distinct only by type.
 */
package app.ui2;

import app.common.PlaceholderBase;

public final class SecondPlaceholderView extends PlaceholderBase {

}

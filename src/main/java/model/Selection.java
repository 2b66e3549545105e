/*
 * Wraps one LongRange as a selection, held in a final field.
 */
package model;

public final class Selection {
public final LongRange range;

public Selection(LongRange range) {
  this.range = range;
}
}

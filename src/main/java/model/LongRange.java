/*
 * Pair of long bounds, start and end, fixed at construction.
 */
package model;

public final class LongRange {
  final public long start;
  final public long end;

  public LongRange(long start, long end) {
    this.start = start;
    this.end = end;
  }
}

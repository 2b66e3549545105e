/*
 * Pairs a name with a list of timed values; the list reference is stored as passed.
 */
package model;

import java.util.List;

public final class NamedList {
  public static final int DEFAULT_COUNT = 0;

  public final String name;
  public final List<TimedValue> values;

  public NamedList(final String name, final List<TimedValue> values) {
    this.name = name;
    this.values = values;
  }
}

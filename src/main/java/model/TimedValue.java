/*
 * Pairs a long time with a Payload value, both fixed at construction.
 */
package model;

public final class TimedValue {
  public final long time;
  public final Payload value;
  public TimedValue(final long time, final Payload value) {
    this.time = time;
    this.value = value;
  }
}

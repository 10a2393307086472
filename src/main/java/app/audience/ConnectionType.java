/*
 * Maps each of four connection kinds to a lowercase string through getValue, and keeps all
 * constants in an EnumEntries list built once when the class loads.
 */
package app.audience;

import androidx.annotation.NonNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConnectionType {
  FTTB("fttb"),
  DSL("dsl"),
  FTTH("ftth"),
  Undefined("undefined");

  private static final EnumEntries<ConnectionType> lookup;

  @NonNull
  private final String value;

  ConnectionType(String value) {
    this.value = value;
  }

  @NonNull
  public final String getValue() {
    return this.value;
  }

  static {
    lookup = EnumEntriesKt.enumEntries(values());
  }
}

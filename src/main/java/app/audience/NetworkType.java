/*
 * Maps each of three network kinds to a lowercase string through getValue, and keeps all constants
 * in an EnumEntries list built once at class load.
 */
package app.audience;

import androidx.annotation.NonNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NetworkType {
  WiFi("wifi"),
  Ethernet("ethernet"),
  None("none");

  private static final EnumEntries<NetworkType> lookup;

  @NonNull
  private final String value;

  NetworkType(String value) {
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

/*
 * Immutable value holding a cue's id, type and duration in milliseconds; equality, hashing and the
 * text form are all built from those three fields.
 */
package ads.scte35;

public final class Scte35Cue {
  private final long id;
  
  private final int type;
  
  private final long durationInMs;
  
  public Scte35Cue(long id, int type, long durationInMs) {
    this.id = id;
    this.type = type;
    this.durationInMs = durationInMs;
  }
  
  public final long getDurationInMs() {
    return this.durationInMs;
  }
  
  public final long getId() {
    return this.id;
  }
  
  public final int getType() {
    return this.type;
  }
  
  public boolean equals(Object other) {
    if (this == other)
      return true; 
    if (!(other instanceof Scte35Cue))
      return false; 
    Scte35Cue cue = (Scte35Cue) other;
    // Fields are compared in the order id, type, duration, and the first mismatch returns false.
    return (this.id != cue.id) ? false : ((this.type != cue.type) ? false : ((this.durationInMs == cue.durationInMs)));
  }
  
  public int hashCode() {
    // Combines the three field hashes with multiplier 31, so cues that are equal always hash
    // alike.
    return (Long.hashCode(this.id) * 31 + Integer.hashCode(this.type)) * 31 + Long.hashCode(this.durationInMs);
  }
  
  public String toString() {
    return "SCTE35Cue(id=" + this.id + ", type=" + this.type + ", durationInMs=" + this.durationInMs + ')';
  }
}

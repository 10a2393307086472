/*
 * Holds a single active flag that reset clears; subclasses extend reset to clear their own flags.
 */
package app.state2;

public class ToggleBase {
  private boolean active;
  
  public boolean getActive() {
    return this.active;
  }
  
  public void reset() {
    setActive(false);
  }
  
  public void setActive(boolean value) {
    this.active = value;
  }
}

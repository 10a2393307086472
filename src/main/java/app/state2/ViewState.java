/*
 * Adds ready and visible flags to FlagState.
 */
package app.state2;

public class ViewState extends FlagState {
  private boolean ready;
  
  private boolean visible;
  
  /**
   * Clears visible and every inherited flag but leaves ready unchanged.
   */
  @Override
  public void reset() {
    super.reset();
    setVisible(false);
  }
  
  public boolean getReady() {
    return this.ready;
  }
  
  public boolean getVisible() {
    return this.visible;
  }
  
  public void setReady(boolean value) {
    this.ready = value;
  }
  
  public void setVisible(boolean value) {
    this.visible = value;
  }
}

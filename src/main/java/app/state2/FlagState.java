/*
 * Adds started, paused, stopped and finished flags on top of ToggleBase's active flag; reset
 * clears the base flag first and then all four.
 */
package app.state2;

public class FlagState extends ToggleBase {
  private boolean finished;
  
  private boolean paused;
  
  private boolean started;
  
  private boolean stopped;
  
  /**
   * The flags are plain fields with no checks between them, so any combination, such as started
   * and stopped both true, can be set.
   */
  @Override
  public void reset() {
    super.reset();
    setStarted(false);
    setPaused(false);
    setStopped(false);
    setFinished(false);
  }
  
  public boolean getFinished() {
    return this.finished;
  }
  
  public boolean getStarted() {
    return this.started;
  }
  
  public boolean getPaused() {
    return this.paused;
  }
  
  public boolean getStopped() {
    return this.stopped;
  }
  
  public void setFinished(boolean value) {
    this.finished = value;
  }
  
  public void setStarted(boolean value) {
    this.started = value;
  }
  
  public void setPaused(boolean value) {
    this.paused = value;
  }
  
  public void setStopped(boolean value) {
    this.stopped = value;
  }
}

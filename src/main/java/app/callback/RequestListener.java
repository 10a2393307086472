/*
 * Callbacks reporting when a channel request starts and when it fails for a program.
 */
package app.callback;

import app.channel.Channel;
import app.channel.Program;

public interface RequestListener {
  void onRequestStarted(Channel channel);
  
  void onRequestFailed(Channel channel, Program program);
}

/*
 * A single-method callback interface, so a lambda can implement it.
 */
package app.network2;

import app.network2.b_2;
import v7.u_2;

public interface NetworkListener {
    void onNetworkChanged(u_2 target, b_2 state);
}

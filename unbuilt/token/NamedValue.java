/*
 * Names a value by passing the given name to NamedBase's constructor.
 */
package token;

import base.NamedBase;

public class NamedValue extends NamedBase {
    public NamedValue(String name) {
        super(name);
    }
}

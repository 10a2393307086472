/*
 * A ContentSource that also supplies a Rules object.
 */
package app.auth;

import app.rules.Rules;

public interface RuleSource extends ContentSource {
    Rules getRules();
}

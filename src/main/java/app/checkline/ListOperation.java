/*
 * Suspend callback that saves a list of AccountLine objects.
 */
package app.checkline;

import java.util.List;

public interface ListOperation {
    Object save(List<app.account2.AccountLine> list, kotlin.coroutines.Continuation continuation);
}

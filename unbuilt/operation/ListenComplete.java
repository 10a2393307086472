/*
 * Operation marking a completed listen at a path. Its source must not be a user source, and
 * operationForChild keeps the same source, so each child operation passes that check again.
 */
package operation;

import mm.k_2;

import pm.l_2;

import um.b_2;

public class ListenComplete extends Operation {

    public ListenComplete(OperationSource source, k_2 path) {
        super(Operation.OperationType.ListenComplete, source, path);
        l_2.g(!source.isUser(),
                "Can't have a listen complete from a user source");
    }

    @Override
    public Operation operationForChild(b_2 childKey) {
        if (this.path.isEmpty()) {
            return new ListenComplete(this.source, k_2.S());
        } else {
            return new ListenComplete(this.source, path.W());
        }
    }

    @Override
    public String toString() {
        return String.format("ListenComplete { path=%s, source=%s }", getPath(), getSource());
    }
}

/*
 * Operation that replaces data at a path with a snapshot. For a child key, an empty path gives the
 * child's part of the snapshot via snapshot.L at k_2.S(); otherwise the whole snapshot moves along
 * to path.W().
 */
package operation;

import mm.k_2;

import um.b_2;
import um.n_2;

public class Overwrite extends Operation {

    private final n_2 snapshot;

    public Overwrite(OperationSource source, k_2 path, n_2 snapshot) {
        super(Operation.OperationType.Overwrite, source, path);
        this.snapshot = snapshot;
    }

    @Override
    public Operation operationForChild(b_2 childKey) {
        if (path.isEmpty()) {
            return new Overwrite(source, k_2.S(), snapshot.L(childKey));
        } else {
            return new Overwrite(source, path.W(), snapshot);
        }
    }

    public n_2 getSnapshot() {
        return snapshot;
    }

    @Override
    public String toString() {
        return String.format("Overwrite { path=%s, source=%s, snapshot=%s }", getPath(), getSource(),
                snapshot);
    }
}

/*
 * Operation with a USER source that carries an affected tree and a revert flag. operationForChild
 * narrows it toward one child key and passes revert unchanged to every result.
 */
package operation;

import mm.k_2;

import pm.d_2;
import pm.l_2;

import um.b_2;

/** Ack a user write */
public class AckUserWrite extends Operation {

    private final d_2 affectedTree;
    private final boolean revert;

    public AckUserWrite(k_2 path, d_2 affectedTree, boolean revert) {
        super(Operation.OperationType.AckUserWrite, OperationSource.USER, path);
        this.affectedTree = affectedTree;
        this.revert = revert;
    }

    @Override
    public Operation operationForChild(b_2 childKey) {
        // There are three cases: a non-empty path yields a copy at path.W(); a tree holding a
        // value at this level covers every child, so the same object is returned; otherwise the
        // child's subtree from affectedTree.T is used at k_2.S().
        if (!this.path.isEmpty()) {
            l_2.g(path.T().equals(childKey),
                    "operationForChild called for unrelated child.");
            return new AckUserWrite(path.W(), affectedTree, revert);
        } else if (this.affectedTree.getValue() != null) {
            l_2.g(this.affectedTree.G().isEmpty(),
                    "affectedTree should not have overlapping affected paths.");
            // All child locations are affected as well; just return same operation.
            return this;
        } else {
            d_2 childTree = this.affectedTree.T(new k_2(childKey));
            return new AckUserWrite(k_2.S(), childTree, revert);
        }
    }

    public d_2 getAffectedTree() {
        return this.affectedTree;
    }

    public boolean isRevert() {
        return revert;
    }

    @Override
    public String toString() {
        return String.format("AckUserWrite { path=%s, revert=%s, affectedTree=%s }", getPath(),
                revert, this.affectedTree);
    }
}

/*
 * Moves a GroupCursor through nested groups toward a target index, reporting node entries and
 * exits to a NodeVisitor. Along the way it counts the nodes that lie before the target inside its
 * nearest enclosing node. measureRange resolves an anchor to an index, climbs out with
 * advanceLines, takes the width already passed, then walks down, resetting the count whenever it
 * enters a node.
 */
package app.layout;

import groups.Checks;
import groups.GroupAnchor;
import groups.GroupCursor;
import groups.NodeVisitor;

public abstract class TextLayout {

   public static final int measureRange(GroupCursor layout, GroupAnchor textRange, NodeVisitor callback) {
      return measureInternal(layout, textRange, callback);
   }

   public static final void layoutRange(GroupCursor layout, NodeVisitor callback, int targetPosition) {
      advanceLines(layout, callback, targetPosition);
   }

   // Counts the nodes between the nearest node parent and the current position
   private static final int computeLeading(GroupCursor layout) {
      int length = layout.currentIndex();
      int pos = layout.parentIndex();

      // Climbs to the nearest ancestor that is a node. A result of -1 means there is none, so the
      // scan below starts at index 0.
      while (pos >= 0 && !layout.isNode(pos)) {
         pos = layout.parentOf(pos);
      }

      int width = 0;
      int i = pos + 1;

      while (i < length) {
         // A group that contains the current index is entered one slot at a time, and entering a
         // node restarts the count. A group lying wholly before the index is jumped over, adding 1
         // if it is a node or else its node count.
         if (layout.isInGroup(length, i)) {
            if (layout.isNode(i)) {
               width = 0;
            }
            i++;
         } else {
            width = width + (layout.isNode(i) ? 1 : layout.nodeCount(i));
            i += layout.groupSize(i);
         }
      }

      return width;
   }

   private static final int measureInternal(GroupCursor layout, GroupAnchor textRange, NodeVisitor callback) {
      int init = layout.indexOf(textRange);
      // The target must lie strictly ahead of the cursor.
      Checks.verify(layout.currentIndex() < init);
      advanceLines(layout, callback, init);
      int width = computeLeading(layout);

      while (layout.currentIndex() < init) {
         if (layout.currentGroupContains(init)) {
            if (layout.isCurrentNode()) {
               callback.down(layout.nodeAt(layout.currentIndex()));
               width = 0;
            }

            layout.enterGroup();
         } else {
            width += layout.skipGroup();
         }
      }

      // The walk must land exactly on the target index.
      Checks.verify(layout.currentIndex() == init);
      return width;
   }

   // Leaves groups until the parent group contains the target position
   private static final void advanceLines(GroupCursor layout, NodeVisitor callback, int targetPosition) {
      while (!layout.parentGroupContains(targetPosition)) {
         layout.skipToGroupEnd();
         // Before each enclosing group is closed, an up call is made if that group is a node.
         if (layout.isNode(layout.parentIndex())) {
            callback.up();
         }

         layout.endGroup();
      }
   }
}

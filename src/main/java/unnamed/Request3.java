/*
 * Contract for a request that accepts ChildRequest callbacks and decides whether they may notify
 * or clear, with a status enum that marks finished states.
 */
package unnamed;

public interface Request3 {
   Request3 getRoot();

   void addCallback(ChildRequest request);

   boolean canNotify(ChildRequest request);

   boolean isAnyComplete();

   boolean isEquivalentTo(ChildRequest request);

   void removeCallback(ChildRequest request);

   boolean canClear(ChildRequest request);

   public static enum Status {
      RUNNING(false),
      PAUSED(false),
      CLEARED(false),
      SUCCESS(true),
      FAILED(true);

      /**
       * Only SUCCESS and FAILED are terminal.
       */
      public final boolean terminal;

      private Status(boolean terminal) {
         this.terminal = terminal;
      }

      public boolean isTerminal() {
         return this.terminal;
      }
   }
}

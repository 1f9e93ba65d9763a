/*
 * Runs SlotBody.Content inside a group, skipping it when both arguments are flagged unchanged, and
 * registers a restart action that re-runs the same call.
 */
package unnamed;

public abstract class ComposableSlot {
    public static final void Content(final SlotState state, final SlotModifier modifier, ComposeRecorder composer, final int changedFlags) {
        int dirty;
        composer.startGroup(2080741862);
        // Mark each argument as changed or unchanged unless the caller already did
        if ((changedFlags & 6) == 0) {
            dirty = (composer.changed(state) ? 4 : 2) | changedFlags;
        } else {
            dirty = changedFlags;
        }
        if ((changedFlags & 48) == 0) {
            dirty |= composer.changed(modifier) ? 32 : 16;
        }
        // For example, state unchanged gives 2 and modifier unchanged gives 16, so dirty is 18 and
        // dirty & 19 equals 18, which allows the skip.
        if (composer.shouldRun(dirty & 1, (dirty & 19) != 18)) {
            // The mask 126 keeps bits 1 to 6 and drops bit 0.
            SlotBody.Content(state, modifier, composer, dirty & 126);
        } else {
            composer.skipGroup();
        }
        RestartScope restartScope = composer.endGroup();
        if (restartScope != null) {
            restartScope.restartBlock = new SlotRestartAction(state, modifier, changedFlags, 1);
        }
    }
}

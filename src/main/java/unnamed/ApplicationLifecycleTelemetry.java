/*
 * Tracks whether the host is in the foreground and turns that, together with the enabled flag,
 * into one of three telemetry states. onLifecycleStateChanged calls updateTelemetryState only when
 * the foreground flag actually flips. updateTelemetryState then swaps currentState and notifies
 * changeListeners only when the state's class changes. enabled is read but not written in this
 * class, so it must already be set when a foreground change arrives for the active state to be
 * chosen.
 */
package unnamed;

import com.mapbox.common.TelemetrySystemUtils;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.jvm.internal.Reflection;

public final class ApplicationLifecycleTelemetry implements LifecycleStateObserver {
   public boolean initialized;
   public boolean enabled;
   public boolean foreground;
   public TelemetryState currentState = DisabledTelemetryState.INSTANCE;
   public final CopyOnWriteArraySet stateListeners = new CopyOnWriteArraySet<>();
   public final CopyOnWriteArraySet changeListeners = new CopyOnWriteArraySet<>();

   @Override
   public final void onLifecycleStateChanged(LifecycleState lifecycleState) {
      // Starts at true so STARTED needs no assignment; any state other than STARTED or STOPPED
      // goes to Branches.noMatch and returns with nothing changed.
      boolean isForeground = true;
      switch (lifecycleState) {
         case STARTED:
            break;
         case STOPPED:
            isForeground = false;
            break;
         default:
            Branches.noMatch();
            return;
      }

      if (this.foreground != isForeground) {
         this.foreground = isForeground;
         this.updateTelemetryState();
      }
   }

   public final void updateTelemetryState() {
      boolean hostForeground = this.foreground;
      TelemetryState nextState;
      if (this.enabled && hostForeground) {
         String sessionId = TelemetrySystemUtils.obtainUniversalUniqueIdentifier();
         nextState = new ActiveTelemetryState(sessionId);
      } else if (hostForeground) {
         String sessionId = TelemetrySystemUtils.obtainUniversalUniqueIdentifier();
         nextState = new ForegroundTelemetryState(sessionId);
      } else {
         nextState = DisabledTelemetryState.INSTANCE;
      }

      // States are compared by class, not by instance. Going from foreground to foreground keeps
      // the old state and its session id, and the fresh id made above is dropped.
      if (!Reflection.getOrCreateKotlinClass(nextState.getClass()).equals(Reflection.getOrCreateKotlinClass(this.currentState.getClass()))) {
         TelemetryState previousState = this.currentState;
         // currentState is replaced before the listener checks run, so it already holds the new
         // state even if one of the throws below follows.
         this.currentState = nextState;
         boolean previousDisabled = previousState instanceof DisabledTelemetryState;
         CopyOnWriteArraySet listeners = this.stateListeners;
         // Any registered state listener makes this transition fail.
         if (!previousDisabled) {
            Iterator iterator = listeners.iterator();
            if (iterator.hasNext()) {
               throw Outlines.failOnNext(iterator);
            }
         }

         if (!(nextState instanceof DisabledTelemetryState)) {
            Iterator iterator = listeners.iterator();
            if (iterator.hasNext()) {
               throw Outlines.failOnNext(iterator);
            }
         }

         for (StateChangeListener listener : (CopyOnWriteArraySet<StateChangeListener>) this.changeListeners) {
            listener.onStateChanged(nextState);
         }
      }
   }
}

/*
 * A single UnaryFunction whose kind, fixed at construction, selects one case of invoke, while
 * first and second hold the two captured values that case casts to its own types. Many kinds treat
 * the argument as an index: they fetch that element of the list in second and hand it to the
 * function in first. Key-event kinds return a Boolean that tells whether the event was consumed;
 * completion and callback kinds perform a side effect and return Unit. If the captured values do
 * not match the types a kind expects, invoke fails with a ClassCastException at that case's first
 * cast.
 */
package unnamed;

import android.view.InputDevice;
import android.view.KeyEvent;

import com.ccisoftwaretoolkit.vdrscopepro.data.local.AssignmentEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import androidx.lifecycle.ViewModelKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class CompositeInvokable implements UnaryFunction {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * The caller must pair kind with values of the types that case casts to; nothing here checks
     * them.
     */
    public CompositeInvokable(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * This constructor always produces kind 5; the boolean parameter is not stored.
     */
    public CompositeInvokable(NullaryFunction action, boolean z, ObservableValue state) {
        this.kind = 5;
        this.first = action;
        this.second = state;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        boolean z = true;
        Object obj2 = this.second;
        Object obj3 = this.first;
        switch (i) {
            case 0:
                // An index outside the list makes List.get throw IndexOutOfBoundsException; every
                // list-indexing kind below works the same way.
                return ((ItemMapper) obj3).invoke(((List) obj2).get(((Number) obj).intValue()));
            case 1:
                KeyEvent keyEvent = ((KeyInput) obj).nativeEvent;
                // Kind 1 never consumes the key: it returns false in every case and only resets
                // the flag in second to false while first reports inactive.
                if (!((ActiveState) obj3).isActive()) {
                    ((ObservableValue) obj2).setValue(Boolean.FALSE);
                }
                return Boolean.FALSE;
            case 2:
                return ((ItemMapper) obj3).invoke(((List) obj2).get(((Number) obj).intValue()));
            case 3:
                // Back key (code 4) in selection mode clears the selection.
                KeyEvent keyEvent2 = ((KeyInput) obj).nativeEvent;
                // The key is consumed only when all three conditions hold; any one failing sets z
                // to false, and the selection is left unchanged.
                if (((InteractionController) obj3).currentMode() != InteractionMode.Selection || keyEvent2.getKeyCode() != 4 || KeyEvents.type(keyEvent2) != 1) {
                    z = false;
                }
                if (z) {
                    ((SelectionHandler) obj2).onSelect(null);
                }
                return Boolean.valueOf(z);
            case 4:
                return ((ItemSelector) obj3).invoke(((ArrayList) obj2).get(((Number) obj).intValue()));
            case 5:
                KeyEvent keyEvent3 = ((KeyInput) obj).nativeEvent;
                ObservableValue pressedState = (ObservableValue) obj2;
                NullaryFunction action = (NullaryFunction) obj3;
                // For kind 5, only a key event of type 1 whose key is Enter, numpad Enter, D-pad
                // center or Space runs the action.
                if (KeyEvents.type(keyEvent3) == 1) {
                    long key = KeyEvents.key(keyEvent3);
                    int rawCode = KeyIds.RAW_CODE;
                    if (KeyIds.matches(key, KeyIds.ENTER) || KeyIds.matches(key, KeyIds.NUMPAD_ENTER) || KeyIds.matches(key, KeyIds.DIRECTION_CENTER)
                            || KeyIds.matches(KeyIdFactory.fromKeyCode(keyEvent3.getKeyCode()), KeyIds.SPACEBAR)) {
                        action.invoke();
                    }
                }
                // The pressed flag is cleared and false is returned even after the action ran, so
                // the event still passes on to other handlers.
                pressedState.setValue(Boolean.FALSE);
                return Boolean.FALSE;
            case 6:
                long j;
                ScopeHandle scopeHandle = (ScopeHandle) obj;
                // Holding the shared lock during the read and increment gives each concurrent
                // caller a distinct id, and ids increase by one per call.
                synchronized (IdRegistry.lock) {
                    j = IdRegistry.nextId++;
                }
                return new RegisteredObserver(j, scopeHandle, (UnaryFunction) obj3, (UnaryFunction) obj2);
            case 7:
                return ((ItemSelector) obj3).invoke(((List) obj2).get(((Number) obj).intValue()));
            case 8:
                return ((ItemSelector) obj3).invoke(((List) obj2).get(((Number) obj).intValue()));
            case 9:
                Throwable th = (Throwable) obj;
                WaiterRegistry registry = (WaiterRegistry) obj3;
                Object lock = registry.lock;
                Waiter waiter = (Waiter) obj2;
                synchronized (lock) {
                    ((ArrayList) registry.waiters).remove(waiter);
                }
                return Unit.INSTANCE;
            case 10:
                return ((ItemSelector) obj3).invoke(((List) obj2).get(((Number) obj).intValue()));
            case 11:
                return ((ItemSelector) obj3).invoke(((List) obj2).get(((Number) obj).intValue()));
            case 12:
                Throwable th2 = (Throwable) obj;
                PendingJob job = (PendingJob) obj3;
                RouteFilter routeFilter = (RouteFilter) obj2;
                // currentJob is cleared only if it still refers to this job, so a newer job
                // already stored in the filter is not cleared when an older one finishes.
                if (job == routeFilter.currentJob) {
                    routeFilter.currentJob = null;
                }
                return Unit.INSTANCE;
            case 13:
                Object result = ((Outcome) obj).value;
                MessageScope messageScope = (MessageScope) obj3;
                MessageHost messageHost = (MessageHost) obj2;
                Throwable error = Outcome.exceptionOf(result);
                String message;
                // A success always shows "Route deleted."; a failure shows the exception's
                // message, or "Delete failed." when that message is null.
                if (error == null) {
                    Unit done = (Unit) result;
                    message = "Route deleted.";
                } else {
                    message = error.getMessage();
                    if (message == null) {
                        message = "Delete failed.";
                    }
                }
                Messages.show(messageScope, messageHost, message);
                return Unit.INSTANCE;
            case 14:
                String str = (String) obj;
                str.getClass();
                MainViewModel mainViewModel = (MainViewModel) obj3;
                AssignmentEntity assignmentEntity = (AssignmentEntity) obj2;
                assignmentEntity.getClass();
                // The coroutine is launched in the view model's scope and invoke returns Unit at
                // once, without waiting for it.
                BuildersKt.launch(ViewModelKt.getViewModelScope(mainViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ViewModelTask(mainViewModel, assignmentEntity, str, null, 7));
                return Unit.INSTANCE;
            case 15:
                return ((ItemTransform) obj3).invoke(((List) obj2).get(((Number) obj).intValue()));
            case 16:
                return ((ItemTransform) obj3).invoke(((List) obj2).get(((Number) obj).intValue()));
            case 17:
                return ((ItemTransform) obj3).invoke(((List) obj2).get(((Number) obj).intValue()));
            case 18:
                return ((ItemTransform) obj3).invoke(((List) obj2).get(((Number) obj).intValue()));
            case 19:
                return ((ItemTransform) obj3).invoke(((List) obj2).get(((Number) obj).intValue()));
            case 20:
                return ((ItemTransform) obj3).invoke(((List) obj2).get(((Number) obj).intValue()));
            case 21:
                return ((ItemTransform) obj3).invoke(((List) obj2).get(((Number) obj).intValue()));
            case 22:
                return ((ItemTransform) obj3).invoke(((List) obj2).get(((Number) obj).intValue()));
            case 23:
                String str2 = (String) obj;
                str2.getClass();
                ((Map) obj3).put((String) obj2, str2);
                return Unit.INSTANCE;
            case 24:
                // Kind 24 passes the index itself along with the element, unlike the other
                // list-indexing kinds.
                return ((IndexedItemMapper) obj3).invoke(((Number) obj).intValue(), ((List) obj2).get(((Number) obj).intValue()));
            case 25:
                return ((ItemTransform) obj3).invoke(((List) obj2).get(((Number) obj).intValue()));
            case 26:
                KeyInput keyInput = (KeyInput) obj;
                FocusNavigator navigator = (FocusNavigator) obj3;
                InputDevice device = keyInput.nativeEvent.getDevice();
                // 513 and 257 are the D-pad and keyboard input sources.
                if (device != null && device.supportsSource(513) && (!device.isVirtual() || keyInput.nativeEvent.getSource() == 33554433)
                        && KeyEvents.type(keyInput.nativeEvent) == 2 && keyInput.nativeEvent.getSource() != 257) {
                    // Matches 19, 20, 21 and 22 move focus with direction codes 5, 6, 3 and 4, and
                    // the result of moveFocus becomes the return value.
                    if (KeyMatcher.matches(19, keyInput.nativeEvent)) {
                        z = ((FocusMover) navigator).moveFocus(5, true);
                    } else if (KeyMatcher.matches(20, keyInput.nativeEvent)) {
                        z = ((FocusMover) navigator).moveFocus(6, true);
                    } else if (KeyMatcher.matches(21, keyInput.nativeEvent)) {
                        z = ((FocusMover) navigator).moveFocus(3, true);
                    } else if (KeyMatcher.matches(22, keyInput.nativeEvent)) {
                        z = ((FocusMover) navigator).moveFocus(4, true);
                    } else if (KeyMatcher.matches(23, keyInput.nativeEvent)) {
                        // For 23, the event counts as consumed (z stays true) even when there is
                        // no focus target to click.
                        ClickTarget clickTarget = ((InteractionController) obj2).focusTarget;
                        if (clickTarget != null) {
                            ((ClickNode) clickTarget).performClick();
                        }
                    } else {
                        z = false;
                    }
                    return Boolean.valueOf(z);
                }
                z = false;
                return Boolean.valueOf(z);
            case 27:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                String tagId = ((TagOption) obj3).id;
                ObservableValue selectedTags = (ObservableValue) obj2;
                // Checking adds the tag id and unchecking removes it; the new set from SetOps is
                // assigned to the observable value.
                selectedTags.setValue(booleanValue ? SetOps.plus(tagId, (Set) selectedTags.getValue()) : SetOps.minus(tagId, (Set) selectedTags.getValue()));
                return Unit.INSTANCE;
            case 28:
                return ((ItemHandler) obj3).invoke(((List) obj2).get(((Number) obj).intValue()));
            default:
                Throwable th3 = (Throwable) obj;
                // Only a StopException passes its reason to the stop target; for any throwable,
                // the future is then cancelled with false.
                if (th3 instanceof StopException) {
                    ((StopTarget) obj3).stop(((StopException) th3).reason);
                }
                ((CancellableFuture) obj2).cancel(false);
                return Unit.INSTANCE;
        }
    }
}

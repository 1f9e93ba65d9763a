/*
 * Modifier element that passes two Function1 callbacks into a KeyInputNode, leading as onEvent and
 * trailing as onPreEvent, and compares elements by the identity of those callbacks.
 */
package unnamed;
import kotlin.jvm.functions.Function1;


/**
 * Modifier element holding two lambdas. create makes a KeyInputNode and update refreshes an existing one; both
 * must assign the same two fields.
 */
final class LambdaPairElement extends ModifierNodeElement {
    public final Function1 leading;
    public final Function1 trailing;

    public LambdaPairElement(Function1 leading, Function1 trailing) {
        this.leading = leading;
        this.trailing = trailing;
    }

    @Override
    public final ModifierNode create() {
        KeyInputNode node = new KeyInputNode();
        node.onEvent = this.leading;
        node.onPreEvent = this.trailing;
        return node;
    }

    @Override
    public final void update(ModifierNode modifierNode) {
        KeyInputNode node = (KeyInputNode) modifierNode;
        node.onEvent = this.leading;
        node.onPreEvent = this.trailing;
    }

    @Override
    public final int hashCode() {
        Function1 first = this.leading;
        // Null counts as 0. For example, hashes 5 and 7 give 5 * 31 + 7 = 162.
        int hash = (first != null ? first.hashCode() : 0) * 31;
        Function1 second = this.trailing;
        return hash + (second != null ? second.hashCode() : 0);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LambdaPairElement)) {
            return false;
        }
        LambdaPairElement element = (LambdaPairElement) other;
        // This is a reference comparison, so two distinct lambda objects are unequal even when
        // they behave the same. hashCode, by contrast, relies on the lambdas' own hashCode
        // methods.
        return this.leading == element.leading && this.trailing == element.trailing;
    }
}

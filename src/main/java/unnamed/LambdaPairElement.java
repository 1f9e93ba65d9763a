package unnamed;

/**
 * Modifier element holding two lambdas. create makes a KeyInputNode and update refreshes an existing one; both
 * must assign the same two fields.
 */
final class LambdaPairElement extends ModifierNodeElement {
    public final tf2 leading;
    public final tf2 trailing;

    public LambdaPairElement(tf2 leading, tf2 trailing) {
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
        tf2 first = this.leading;
        int hash = (first != null ? first.hashCode() : 0) * 31;
        tf2 second = this.trailing;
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
        return this.leading == element.leading && this.trailing == element.trailing;
    }
}

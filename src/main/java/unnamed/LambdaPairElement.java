package unnamed;

/**
 * Modifier element holding two lambdas. e creates a y43 node and g updates an existing one; both
 * must assign the same two fields.
 */
final class LambdaPairElement extends v14 {
    public final tf2 leading;
    public final tf2 trailing;

    public LambdaPairElement(tf2 leading, tf2 trailing) {
        this.leading = leading;
        this.trailing = trailing;
    }

    @Override
    public final q14 e() {
        y43 node = new y43();
        node.H = this.leading;
        node.I = this.trailing;
        return node;
    }

    @Override
    public final void g(q14 q14) {
        y43 node = (y43) q14;
        node.H = this.leading;
        node.I = this.trailing;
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

package unnamed;

/**
 * Constant order fixes each ordinal, and $ENTRIES lists the constants in this order.
 */
public enum InputPriority {
    Default,
    UserInput,
    PreventUserInput;

    private static final EntryList $ENTRIES = new ArrayEntryList(values());
}

package io.nn.lpop;

/** Labels of menu entries and settings pages that are not resource strings. */
public class PopupLabels {
    /** The player setting that means the app's own player. */
    public static final String BUILT_IN_PLAYER = "Built-in Player";
    /**
     * Label of the parental control settings page.
     */
    public static final String PARENTAL_CONTROL = "Parental Control";
}

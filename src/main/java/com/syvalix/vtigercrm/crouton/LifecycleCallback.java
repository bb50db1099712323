package com.syvalix.vtigercrm.crouton;

/**
 * Listener told when a Crouton is added to its ViewGroup and when it is removed.
 */
public interface LifecycleCallback {

    /**
     * Called after the {@link Crouton} is added to the {@link ViewGroup}.
     */
    public void onDisplayed();

    /**
     * Called after the {@link Crouton} is removed from the {@link ViewGroup}.
     */
    public void onRemoved();
}

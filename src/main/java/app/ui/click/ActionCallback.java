/*
 * Single no-argument callback fired when an action triggers.
 */
package app.ui.click;

public interface ActionCallback {
    void onTrigger();
}

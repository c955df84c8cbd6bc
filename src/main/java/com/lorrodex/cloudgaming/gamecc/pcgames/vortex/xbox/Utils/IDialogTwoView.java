/*
 * Three no-argument callbacks that a dialog's owner implements: returnApp, onSure and cancel.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

public interface IDialogTwoView {
    void returnApp();
    void onSure();
    void cancel();
}

package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

/** The start (AppStart) in the full test run: the default session and the no-user check. */
public class AppStartTest extends AppStart {
}

/*
 * Stand-in for the cross-promotion SDK's screen, which cannot be had here. It is an empty
 * Activity: it promotes nothing, and Back returns to the app.
 */
package com.appphobia.cros;

import android.app.Activity;

public class Crosspromation extends Activity {
}

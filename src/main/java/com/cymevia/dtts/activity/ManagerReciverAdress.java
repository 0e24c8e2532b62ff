/*
 * Declares an empty Activity subclass that keeps the default Activity behaviour.
 */
package com.cymevia.dtts.activity;

import android.app.Activity;

public class ManagerReciverAdress extends Activity {
}

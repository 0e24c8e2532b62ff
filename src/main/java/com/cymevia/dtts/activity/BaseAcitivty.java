package com.cymevia.dtts.activity;

import android.app.Activity;

/**
 * 界面的基类
 */
public class BaseAcitivty extends Activity {
}

package com.cymevia.dtts.activity;

import android.app.Activity;

/**
 * 主持人界面
 *
 */
public class ZhuChiRenActivity extends Activity {

}

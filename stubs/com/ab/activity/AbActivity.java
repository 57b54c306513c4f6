// Stand-in for andbase's AbActivity, written for this project: a plain Activity.
package com.ab.activity;

import android.app.Activity;

public class AbActivity extends Activity {
}

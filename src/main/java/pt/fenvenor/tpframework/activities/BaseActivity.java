/*
 * Empty Activity subclass that FacebookActivity extends as its shared base.
 */
package pt.fenvenor.tpframework.activities;

import android.app.Activity;

public class BaseActivity extends Activity {
}

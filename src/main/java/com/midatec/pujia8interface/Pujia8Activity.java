/*
 * An Activity subclass with no members, so it behaves exactly like Activity.
 */
package com.midatec.pujia8interface;

import android.app.Activity;

public class Pujia8Activity extends Activity {
}

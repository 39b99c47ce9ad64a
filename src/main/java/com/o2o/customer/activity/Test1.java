/*
 * An Activity subclass that adds no members of its own.
 */
package com.o2o.customer.activity;

import android.app.Activity;

public class Test1 extends Activity {
	
}

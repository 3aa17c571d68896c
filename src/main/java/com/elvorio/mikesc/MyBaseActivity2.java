/*
 * Requires MyBaseActivity subclasses to implement View.OnClickListener and act as their own click
 * handler.
 */
package com.elvorio.mikesc;

import android.view.View;

public abstract class MyBaseActivity2 extends MyBaseActivity implements View.OnClickListener {
}

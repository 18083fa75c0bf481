/*
 * Dialog click listener with an empty onClick that ignores its arguments.
 */
package com.lanrilor.util;

import android.content.DialogInterface;

final class AlertUtil$3 implements DialogInterface.OnClickListener {
  @Override
  public final void onClick(DialogInterface dialog, int which) {
  }
}

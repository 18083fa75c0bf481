/*
 * Shows an activity whose only content is the blank layout resource.
 */
package com.lanrilor.email.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lanrilor.email.R;

public class BlankActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);
        setContentView(R.layout.blank);
    }
}

// Stand-in for the host's QR code scanner screen (camera scanning is a device feature this build
// does not have). It returns no scan, RESULT_CANCELED, so the caller keeps manual entry; a scanner
// reports a code as RESULT_OK with the extra "SCAN_RESULT".
package com.lanrilor.qrcode.ui;

import android.app.Activity;
import android.os.Bundle;

public class QRCodeCaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

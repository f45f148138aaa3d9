// Stand-in for com.example.qrcode.ScannerActivity (a QR scanner screen): zxing-android-embedded's CaptureActivity under that name.
package com.example.qrcode;

import com.journeyapps.barcodescanner.CaptureActivity;

public class ScannerActivity extends CaptureActivity {
}

// Stand-in for uuzuche lib_zxing's CaptureFragment: scans with zxing-android-embedded's BarcodeView (decodeSingle) in the layout set by
// CodeUtils.setFragmentArgs; a decoded text goes to onAnalyzeSuccess, an empty decode to onAnalyzeFailed (scanning goes on once that returns); without a camera it just shows the frame.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class CaptureFragment extends Fragment implements BarcodeCallback {
    private CodeUtils.AnalyzeCallback analyzeCallback;
    private BarcodeView barcodeView;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getArguments() == null ? 0 : getArguments().getInt(CodeUtils.LAYOUT_ID);
        View root = layout == 0 ? null : inflater.inflate(layout, container, false);
        barcodeView = find(root);
        barcodeView.decodeSingle(this);
        return root;
    }

    /**
     * Searches the layout depth-first and returns the first BarcodeView it finds (the inner one of
     * a DecoratedBarcodeView), or null when there is none; lib_zxing's own fragment instead looks
     * up its preview SurfaceView and ViewfinderView by their ids.
     */
    private static BarcodeView find(View v) {
        if (v instanceof DecoratedBarcodeView) {
            return ((DecoratedBarcodeView) v).getBarcodeView();
        }
        if (v instanceof BarcodeView) {
            return (BarcodeView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                BarcodeView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    public void onPause() {
        barcodeView.pause();
        super.onPause();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        if (analyzeCallback == null) {
            return;
        }
        if (result == null || TextUtils.isEmpty(result.getText())) {
            analyzeCallback.onAnalyzeFailed();
            barcodeView.post(() -> barcodeView.decodeSingle(this));
            return;
        }
        Bitmap bitmap;
        try {
            bitmap = result.getBitmap();
        } catch (RuntimeException e) {
            bitmap = null;
        }
        analyzeCallback.onAnalyzeSuccess(bitmap, result.getText());
    }
}

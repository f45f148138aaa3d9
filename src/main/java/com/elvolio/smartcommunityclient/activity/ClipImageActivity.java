/*
 * Shows a picture, given by file path, in a cropping layout and saves the cropped part as a new
 * JPEG whose path goes back to the caller. Setup reads the EXIF orientation, decodes the file
 * downsampled by its width and rotates it upright before handing it to the clip layout. A file
 * that cannot be decoded closes the screen at once. Confirm writes the crop to external storage
 * and finishes with RESULT_OK and the path under "result_pic"; back finishes without a result.
 */
package com.elvolio.smartcommunityclient.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.video.tools.PicUtils;
import com.elvolio.smartcommunityclient.widget.ClipImageLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ClipImageActivity extends AppCompatActivity{

    ImageView ivBack;

    TextView tvConfirm;

    ClipImageLayout clipLayout;

    String picPath;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);

        initViews();
        initListener();

    }


    private void initViews() {

        ivBack = findViewById(R.id.iv_back);
        tvConfirm = findViewById(R.id.tv_confirm);
        clipLayout = findViewById(R.id.clip_layout);

        // The caller passes the source file path as the "pic" extra.
        picPath = getIntent().getStringExtra("pic");
        int orientation = readBitmapDegree(picPath);
        Bitmap bitmap = createBitmap(picPath);
        // Degree 0 covers normal, missing or unreadable EXIF data and also flipped images, so all
        // of these are shown as stored.
        if(bitmap!=null){
            if(orientation==0){
                clipLayout.setImageBitmap(bitmap);
            }else{
                bitmap = rotateBitmap(orientation, bitmap);
                clipLayout.setImageBitmap(bitmap);
            }
        }else{
            // With nothing to crop the screen closes without setting a result, so the caller sees
            // RESULT_CANCELED.
            finish();
        }


    }

    private void initListener() {

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A timestamp name gives each confirm its own file instead of overwriting the
                // previous crop.
                String path = getPath();
                PicUtils.saveBitmap(clipLayout.clip(), path);
                Intent intent = new Intent();
                intent.putExtra("result_pic", path);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }


    private String getPath(){
        // Produces a path like <external root>/<current millis>.jpg.
        return Environment.getExternalStorageDirectory()+ File.separator+System.currentTimeMillis()+".jpg";
    }

    private Bitmap createBitmap(String path){

        if(path==null){
            return null;
        }

        Bitmap bitmap = null;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true; //只读取图片尺寸
        // With inJustDecodeBounds set, this call decodes no pixels and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(path,opts);
        // 计算缩放比
        int scale = (int)(opts.outWidth/(float)1080);
        // The ratio is truncated: a 4000-pixel-wide image gives 3 (3.7 cut down), which the
        // decoder may round to 2, while anything under 2160 wide, or a failed bounds read, gives 1
        // or less and ends as 1, meaning full size.
        if(scale<=0){
            scale = 1;
        }
        opts.inSampleSize = scale;
        opts.inJustDecodeBounds = false;// 读取图片内容

        opts.inPurgeable = true; // 同时设置才会有效
        opts.inInputShareable = true; // 当系统内存不够时候图片自动被回收
        opts.inDither=false; //不进行图片抖动处理
        opts.inPurgeable=true;//设置让解码器以最省内存的方式解码

        FileInputStream fs = null;
        try {
            fs = new FileInputStream(path);
            // An IOException is printed and leaves bitmap null, which makes initViews close the
            // screen; the finally block closes the stream on both paths.
            bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, opts);
        } catch (IOException e1) {
            e1.printStackTrace();
        }finally{
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }


    private int readBitmapDegree(String filepath){
        int degree  = 0;
        try {
            // Any IOException is printed and leaves the degree at 0, so the image is shown
            // unrotated.
            ExifInterface exifInterface = new ExifInterface(filepath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    private Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        // 实例化矩阵对象，用于对图片的变化
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new bitmap; for 90 or 270 degrees width and height swap, so 3000 by 4000
        // becomes 4000 by 3000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),matrix, false);
    }



}

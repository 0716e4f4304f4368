/*
 * Turns a gallery pick into a round avatar. toGetCircleAvatar stores the callback and opens the
 * picker. The host activity must pass its own results to onActivityResult, which decodes the
 * chosen image, crops it with toCircle, writes it as a PNG to the cache directory and hands it on.
 * The callback and the size live on the shared instance, so the latest toGetCircleAvatar call
 * decides who gets the next result, and setAvatarPixel applies to every later crop.
 */
package com.android.me.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Lets the player pick an image, crops it to a circle of the set size, saves it as a PNG file and
 * reports the file's path and the bitmap. A cancelled picker reports nothing.
 */
public class PhotoUtil {
    /**
     * Request code that picks this picker's result out of the others the activity receives.
     */
    private static final int REQUEST_PICK_IMAGE = 1101;
    private static PhotoUtil instance;
    private PhotoUtilCallBack mCallBack;
    /**
     * Edge length in pixels of the square output; 200 unless setAvatarPixel changes it.
     */
    private int mAvatarPixel = 200;

    public interface PhotoUtilCallBack {
        void onSuccess(String path, Bitmap bitmap);
    }

    public static synchronized PhotoUtil getInstance() {
        if (instance == null) {
            instance = new PhotoUtil();
        }
        return instance;
    }

    public void setAvatarPixel(int pixel) {
        mAvatarPixel = pixel;
    }

    public void toGetCircleAvatar(Activity activity, PhotoUtilCallBack callBack) {
        mCallBack = callBack;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Another request, a cancel, an empty reply or no stored callback all end here with no
        // call.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null || mCallBack == null) {
            return;
        }
        // Any failure below, including an image that does not decode, is only logged, and the
        // callback is not called.
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            Bitmap avatar = toCircle(BitmapFactory.decodeStream(in), mAvatarPixel);
            // The millisecond stamp gives each saved avatar its own file name.
            File file = new File(activity.getCacheDir(), "avatar_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                avatar.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            mCallBack.onSuccess(file.getAbsolutePath(), avatar);
        } catch (Exception e) {
            Log.w("PhotoUtil", "avatar failed: " + e);
        }
    }

    /** The centre square of the image, scaled to size x size, outside the inscribed circle clear. */
    private static Bitmap toCircle(Bitmap source, int size) {
        // Takes the centre square: for a 300x200 image, side is 200 and from is (50, 0, 250, 200).
        int side = Math.min(source.getWidth(), source.getHeight());
        Rect from = new Rect((source.getWidth() - side) / 2, (source.getHeight() - side) / 2,
                (source.getWidth() + side) / 2, (source.getHeight() + side) / 2);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The opaque oval marks the pixels that may stay. SRC_IN then draws the source only over
        // them, so the corners stay transparent.
        canvas.drawOval(new RectF(0, 0, size, size), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, from, new Rect(0, 0, size, size), paint);
        return output;
    }
}

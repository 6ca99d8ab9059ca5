package com.dalnetra.interactionlib.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * The whole stream is buffered once because the bounds pass consumes a stream, and the real
     * decode needs the same bytes again.
     */
    public Bitmap getCompressBitmap(Context context, InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            byte[] bytes = new byte[1024];
            int read;
            while ((read = inputStream.read(bytes)) > -1) {
                outputStream.write(bytes, 0, read);
            }
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure is rethrown unchecked, so callers get a RuntimeException rather than
            // a null bitmap.
            throw new RuntimeException(e);
        }

        InputStream input = new ByteArrayInputStream(outputStream.toByteArray());
        InputStream inputImg = new ByteArrayInputStream(outputStream.toByteArray());

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeStream(input, null, options);

        // inSampleSize has to be set before inJustDecodeBounds is cleared, or the second decode
        // runs at full size.
        options.inSampleSize = getInSampleSize(context, options);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(inputImg, null, options);

        try {
            outputStream.close();
            input.close();
            inputImg.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * @param context
     *
     * @return 需要图片的缩放比例 inSampleSize
     */
    private int getInSampleSize(Context context, BitmapFactory.Options options) {
        //设备的真实宽
        int realImageViewWith = realImageViewWith(context);
        //设备的真实高
        int realImageViewHeight = realImageViewHeight(context);
        //获取之前解析到的图片的属性
        int outWidth = options.outWidth;
        Log.d("网络图片实际的宽度", String.valueOf(outWidth));
        int outHeight = options.outHeight;
        Log.d("网络图片实际的高度", String.valueOf(outHeight));
        //缩放比例
        int inSampleSize = 1;
        // The larger rounded ratio wins. A 2160x3840 image on a 1080x1920 screen gives 2. A
        // 1500x1000 image gives round(1.39) = 1, so no shrink. A failed bounds decode leaves -1
        // sizes, which also stay at 1.
        if (outWidth > realImageViewWith || outHeight > realImageViewHeight) {
            int widthScale = Math.round((float) outWidth / realImageViewWith);
            int heightScale = Math.round((float) outHeight / realImageViewHeight);
            inSampleSize = widthScale > heightScale ? widthScale : heightScale;
        }
        Log.d("压缩比率", String.valueOf(inSampleSize));
        return inSampleSize;
    }

    // 获取屏幕的实际宽度
    public int realImageViewWith(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        Log.d("ImageView实际的宽度", String.valueOf(width));
        return width;
    }

    // 获取屏幕的实际高度
    public int realImageViewHeight(Context context) {
        int height = context.getResources().getDisplayMetrics().heightPixels;
        Log.d("ImageView实际的高度", String.valueOf(height));
        return height;
    }

}

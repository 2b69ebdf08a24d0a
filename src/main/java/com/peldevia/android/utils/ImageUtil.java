/*
 * Converts between Bitmap, Drawable and Base64 text. Encoding compresses the bitmap to PNG and
 * Base64-encodes it with DEFAULT flags. Decoding URL-decodes first, then Base64-decodes and passes
 * the bytes to BitmapFactory, which returns null for data it cannot decode as an image.
 */
package com.peldevia.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 功能：图片工具类
 */
public class ImageUtil {
    public static final String TAG = "ImageUtil";

    /**
     * 通过Base64获取图片
     * @param encoded      字符流
     * @return             图片
     */
    public static Bitmap getBitmapFromByte(String encoded){
        try {
            // Bad Base64 makes decode throw IllegalArgumentException, which is caught below so the
            // method returns null instead.
            byte[] bitmapArray = string2Byte(encoded);
            if(bitmapArray != null){
                return BitmapFactory.decodeByteArray(bitmapArray, 0,
                        bitmapArray.length);
            }
        }catch (IllegalArgumentException e){
            ClientLogUtil.e(TAG,e.getMessage());
        }
        return null;
    }

    /**
     * 把Bitmap bmp转化为字符流
     * @param bmp          图片
     * @return             字符流
     */
    private static byte[] getBitmapByte(Bitmap bmp){
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            ClientLogUtil.e(TAG,e.getMessage());
        }
        // Reading after close works because closing a ByteArrayOutputStream has no effect on its
        // buffer.
        return out.toByteArray();
    }

    /**
     * 通过Base64获取图片
     * @param encoded      字符串
     * @return             图片
     */
    public static Bitmap getBitmapFromString(String encoded){
        byte[] bitmapArray;
        // The one-argument URLDecoder.decode uses the platform default charset. Unlike
        // getBitmapFromByte, this method does not catch a Base64 decode failure, so it reaches the
        // caller.
        bitmapArray = Base64.decode(URLDecoder.decode(encoded).getBytes(), Base64.DEFAULT);
        if(bitmapArray != null){
            return BitmapFactory.decodeByteArray(bitmapArray, 0,bitmapArray.length);
        }
        return null;
    }

    /**
     * 把Bitmap bmp转化为字符串
     * @param bmp          图片
     * @return             字符串
     */
    public static String getBitmapString(Bitmap bmp){
        return byte2String(getBitmapByte(bmp));
    }

    /**
     * Drawable 转化成 Bitmap
     * @param d             图片
     * @return              图片
     */
    public static Bitmap drawableToBitmap(Drawable d) {
        int widthPixels=d.getIntrinsicWidth();
        int heightPixels=d.getIntrinsicHeight();
        Bitmap.Config config;
        // Non-opaque drawables get ARGB_8888 to keep alpha; opaque ones get RGB_565, which uses 2
        // bytes per pixel.
        config=d.getOpacity()!=PixelFormat.OPAQUE?Bitmap.Config.ARGB_8888:Bitmap.Config.RGB_565;
        // A drawable without an intrinsic size reports -1, and createBitmap throws
        // IllegalArgumentException for that.
        Bitmap bitmap=Bitmap.createBitmap(widthPixels, heightPixels,config);
        Canvas canvas = new Canvas(bitmap);
        // Without setting bounds first, draw would paint into the drawable's current bounds
        // instead of filling the whole bitmap.
        d.setBounds(0, 0, widthPixels, heightPixels);
        d.draw(canvas);
        return bitmap;
    }

    /**
     * Bitmap 转化成 Drawable
     * @param b             图片
     * @return              Drawable
     */
    public static Drawable bitmapToDrawable(Bitmap b) {
        return new BitmapDrawable(b);
    }

    /**
     * 先对字符串进行URL解码，再进行Base64解码
     */
    private static byte[] string2Byte(String rstInput){
        String str = rstInput;
        try {
            // URL decoding turns '+' into a space, so any '+' in the Base64 text must arrive
            // escaped as %2B.
            str = URLDecoder.decode(str, "UTF-8");
            ClientLogUtil.i(TAG, str);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            ClientLogUtil.e(TAG,e1.getMessage());
        }
        return Base64.decode(str, Base64.DEFAULT);
    }
    /**
     * 将byte数组进行Base64编码
     */
    private static String byte2String(byte[] bitmapArray){
        // Offset 0 and the full length encode the whole PNG byte array.
        return Base64.encodeToString(bitmapArray,0, bitmapArray.length, Base64.DEFAULT);
    }
}

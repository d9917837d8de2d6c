/*
 * Static bitmap helpers for photos. They read EXIF rotation, decode files at a reduced sample
 * size, rotate, mirror and make square, circular and rounded-corner crops. They also shrink JPEG
 * data to about 100 KB and save or find files in the StorageUtils temp directory. The decoders
 * first read only bounds with inJustDecodeBounds, choose inSampleSize from those sizes, then
 * decode again. Several helpers catch exceptions and OutOfMemoryError and return null instead;
 * recycleAnimationFrames is the one instance method.
 */
package com.jalsaza.college.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/**
	 * Returns 0 when the file can't be read or when the orientation tag is missing or is not one
	 * of the three plain rotations.
	 */
	public static int getExifRotation(String filePath) {
		int degree = 0;
		ExifInterface exif;

		try {
			exif = new ExifInterface(filePath);
		} catch (IOException e) {
			return degree;
		}

		int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
		switch (ori) {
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

		return degree;
	}

	/**
	 * Sample size is the longer side divided by targetWidth, truncated: 4000x3000 with targetWidth
	 * 1000 gives 4. A result below 1 becomes 1, and any failure returns null.
	 */
	public static Bitmap decodeScaledBitmap(String photoPath, float targetWidth) {
		try {
			BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
			bfoOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(photoPath, bfoOptions);
			if (bfoOptions.outWidth > bfoOptions.outHeight) {  //横向
				bfoOptions.inSampleSize = (int) (bfoOptions.outWidth / targetWidth);
			} else {                                           //纵向
				bfoOptions.inSampleSize = (int) (bfoOptions.outHeight / targetWidth);
			}
			if (bfoOptions.inSampleSize <= 0) {
				bfoOptions.inSampleSize = 1;
			}
			bfoOptions.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(photoPath, bfoOptions);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns a new rotated bitmap, or null if creating it fails; temp is left as it is.
	 */
	public static Bitmap rotateBitmap(int angle, Bitmap temp) {
		try {
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			System.out.println("angle2=" + angle);
			// 创建新的图片
			return Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp
					.getHeight(), matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The view's drawable must be an AnimationDrawable or the cast throws. It stops the animation,
	 * recycles each frame's bitmap and detaches the callbacks, so the frames can't be drawn
	 * afterwards.
	 */
	public void recycleAnimationFrames(ImageView imageView) {
		AnimationDrawable ad = (AnimationDrawable )imageView.getDrawable();

		if (ad != null) {
			ad.stop();

			for (int i = 0; i < ad.getNumberOfFrames(); i++) {
				Drawable frame = ad.getFrame(i);

				if (frame instanceof BitmapDrawable) {
					((BitmapDrawable)frame).getBitmap().recycle();
				}

				frame.setCallback(null);
			}

			ad.setCallback(null);
		}
	}

	/**
	 * Samples by the shorter side against 480: 3000x2000 gives 2000/480, truncated to 4. The
	 * decoded bitmap then goes through compressToLimit; if decoding fails the result is null.
	 */
	public static Bitmap loadCompressedBitmap(String imagePath) {

		Bitmap myBitmap = null;
		try {
			BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
			bfoOptions.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this call loads no pixels and only fills outWidth and
			// outHeight.
			myBitmap = BitmapFactory.decodeFile(imagePath, bfoOptions);

			int width = bfoOptions.outWidth;
			int height = bfoOptions.outHeight;

			int i = width > height ? height : width;

			int be = 1;
			float tempw = 480.0f;
			if (i > tempw) {
				be = (int) (i / tempw);
			}
			if (be <= 0) {
				be = 1;
			}
			bfoOptions.inSampleSize = be;
			bfoOptions.inJustDecodeBounds = false;
			myBitmap = BitmapFactory.decodeFile(imagePath, bfoOptions);
		} catch (Exception e) {
			e.printStackTrace();

		} catch (OutOfMemoryError e) {
			e.printStackTrace();

		}

		if (myBitmap != null) {
			myBitmap = compressToLimit(myBitmap);
		}
		return myBitmap;
	}

	/**
	 * Re-encodes as JPEG while the data exceeds 100 KB. The first loop pass uses quality 100
	 * again, then 90, 80 and so on. The final bytes are decoded into a new bitmap, and the input
	 * is not recycled.
	 */
	public static Bitmap compressToLimit(Bitmap mBitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100) { //循环判断压缩后图片是否超过限制大小
			baos.reset();//重置baos即清空baos

			mBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中

			options -= 10;//每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
		mBitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
		return mBitmap;
	}

	/**
	 * Writes a quality-100 JPEG named imgTitle into the temp directory and creates the file if
	 * needed; errors are only printed.
	 */
	public static void saveBitmap(Bitmap bitmap, String imgTitle) {
		if (bitmap != null) {
			FileOutputStream outputStream;
			try {
				File fileStorage = StorageUtils.getTempPath();
				File imgFile = new File(fileStorage, imgTitle);
				if (!imgFile.exists())
					imgFile.createNewFile();
				outputStream = new FileOutputStream(imgFile);
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
					outputStream.flush();
					outputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the absolute path only if the file exists in the temp directory; otherwise, or on
	 * any error, it returns null.
	 */
	public static String getImagePath(String imgTitle) {
		try {
			File fileStorage = StorageUtils.getTempPath();
			File imgFile = new File(fileStorage, imgTitle);
			if (imgFile.exists()) {
				return imgFile.getAbsolutePath();
			}
		} catch (Exception e) {
		}
		return null;
	}
	/**
	 * 截取正方形图片
	 */
	public static Bitmap cropSquare(Bitmap bitmap) {
		// Takes the centred square of the shorter side: 400x300 gives length 300, x 50, y 0. Null
		// input or running out of memory gives null.
		Bitmap result = null;
		if (bitmap != null) {
			int length = bitmap.getWidth();
			int height = bitmap.getHeight();
			if(bitmap.getWidth()!=height){
				length = bitmap.getWidth()>height?height:bitmap.getWidth();
			}
			int x = bitmap.getWidth() > length ? (bitmap.getWidth() - length) / 2
					: 0;
			int y = height > length ? (height - length) / 2 : 0;

			try {
				result = Bitmap.createBitmap(bitmap, x, y, length, length);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	/**
	 * An x scale of -1 flips the image left to right, and createBitmap applies the matrix over the
	 * whole bitmap.
	 */
	public static Bitmap mirrorBitmap(Bitmap orginBitmap) {
		Bitmap mirrorBitmap = null;
		try {
			int w = orginBitmap.getWidth();
			int h = orginBitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(-1, 1); // 镜像水平翻转
			mirrorBitmap = Bitmap.createBitmap(orginBitmap, 0, 0, w, h, matrix,
					true);

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return  mirrorBitmap;
	}

	/**
	 * 生成圆形图
	 */
	public static Bitmap circleCrop(Bitmap bitmap, int width, int height) {
		// The side is min(width, height) when both are non-zero, otherwise the bitmap's shorter
		// side. The source is scaled to that square, so non-square input is stretched.
		int length = Math.min(bitmap.getWidth(), bitmap.getHeight());
		if (height != 0 && width != 0) {
			length = Math.min(width, height);
		}
		Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, length, length, false);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(target);
		canvas.drawCircle(length / 2, length / 2, length / 2, paint);
		// SRC_IN keeps bitmap pixels only where the circle was drawn and leaves the rest
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(newBitmap, 0, 0, paint);
		// createScaledBitmap can hand back the source itself, so only a separate copy is recycled.
		if (newBitmap != bitmap) {
			newBitmap.recycle();
		}
		return target;
	}

	/**
	 * 生成圆角矩形图
	 */
	public static Bitmap roundCorners(Bitmap bitmap, int width, int height) {
		// Output keeps the source size. A radius-10 rounded rectangle of the requested size is
		// centred and clamped to the bitmap. A 200x100 bitmap with width 100 and height 50 gives
		// left 50, top 25, right 150, bottom 75. A zero width or height covers the whole bitmap.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		int t = 0, l = 0, b = 0, r = 0;
		if (height != 0 && width != 0) {
			if (height < bitmap.getHeight()) {
				t = (bitmap.getHeight() - height) / 2;
				b = (bitmap.getHeight() + height) / 2;
			} else {
				b = bitmap.getHeight();
			}
			if (width < bitmap.getWidth()) {
				l = (bitmap.getWidth() - width) / 2;
				r = (bitmap.getWidth() + width) / 2;
			} else {
				r = bitmap.getWidth();
			}
		} else {
			r = bitmap.getWidth();
			b = bitmap.getHeight();
		}
		canvas.drawRoundRect(new RectF(l, t, r, b), 10, 10, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return target;
	}
	/**
	 * Arguments come height first, then width. The sample size is the larger ratio, rounded:
	 * outHeight 2000 for reqHeight 500 gives 4 and outWidth 1000 for reqWidth 400 gives 2.5, so 4.
	 * A zero request or a smaller image leaves that ratio at 0, and the size never drops below 1.
	 */
	public static Bitmap decodeSampled(String filePath, int reqHeight, int reqWidth) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inScaled = true;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		// Calculate inSampleSize
		float ratio1 = 0, ratio2 = 0;
		if (reqHeight != 0 && options.outHeight > reqHeight) {
			ratio1 = (float) options.outHeight / reqHeight;
		}
		if (reqWidth != 0 && options.outWidth > reqWidth) {
			ratio2 = (float) options.outWidth / reqWidth;
		}
		options.inSampleSize = Math.round(Math.max(ratio1, ratio2));
		if (options.inSampleSize < 1)
			options.inSampleSize = 1;
		LogUtils.info(options.inSampleSize + "   " + options.outHeight);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(filePath, options);
		return bitmap;
	}
}

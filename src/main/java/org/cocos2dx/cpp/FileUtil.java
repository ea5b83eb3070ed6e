/*
 * Static helpers for pictures: readPictureDegree reads a file's EXIF orientation as degrees,
 * rotaingImageView turns a bitmap by such degrees, and getPath resolves a content uri to the file
 * path stored in the media store. The degrees the first returns are in the form the second takes.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * Picture helpers of the game host: the turn a picture's EXIF data asks for, and the file behind a
 * content uri.
 */
public class FileUtil {

	/** The degrees (0, 90, 180 or 270) that the picture's EXIF orientation says it is turned by. */
	public static int readPictureDegree(String path) {
		try {
			// A missing tag reads as normal, and mirrored or other orientations fall to the
			// default, so only the three plain turns give a non-zero result.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// A file that cannot be read counts as not turned.
			return 0;
		}
	}

	/** The bitmap turned by degree, or null without a bitmap. */
	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		if (bitmap == null)
			return null;
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Passing true filters the turned pixels; for 90 or 270 degrees the new bitmap has its
		// width and height swapped.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * The file path a content uri stands for (its _data column), also for a picture chosen through
	 * the documents screen; null when there is none.
	 */
	public static String getPath(Context context, Uri uri) {
		String selection = null;
		String[] args = null;
		if (DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			// A media document id has the form type:id, e.g. image:42; the part after the colon is
			// the row id, looked up in the external images table.
			args = new String[] { DocumentsContract.getDocumentId(uri).split(":")[1] };
			selection = MediaStore.Images.Media._ID + "=?";
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, selection, args, null);
		if (cursor == null)
			return null;
		try {
			// Only the first row is read, an empty result gives null, and the cursor is closed
			// either way.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}

/*
 * Stateless helpers used across the SDK: converting dp to pixels, sizing an image cache from the
 * heap limit, producing SHA-1 hex digests, closing streams quietly and reading a stream fully into
 * bytes.
 */
package com.ads.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;

import com.ads.core.logging.LogLevel;
import com.ads.core.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class SdkUtils {

	private static Pattern pattern = null;

	/**
	 * Rounds to the nearest pixel: 60dp at density 1.5 gives 90.0 and then 90, while 1.3px would
	 * give 1.
	 */
	public static int dpToPx(float dp, Context c) {
		Resources r = c.getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
		return (int) (px + 0.5f);
	}
	
	/**
	 * Returns a seventh of the app's heap limit in bytes. The memory class is in megabytes, so a
	 * class of 64 gives 64*1024*1024/7 = 9586980 bytes.
	 */
	public static int getCacheSize(Context context) {
		ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		int memSize = am.getMemoryClass();
		
		// Apps that set largeHeap use the large memory class, which is read only on API 11 or
		// later.
		boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
		
		if (largeHeap && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
			memSize = MemoryClassHelper.getLargeMemoryClass(am);
		}
		
		return memSize * 1024 * 1024 / 7; //Memory in bytes
	}
	
	/**
	 * Returns the lowercase hex digest of the input's UTF-8 bytes. Empty or null input returns an
	 * empty string, and an exception during hashing is logged rather than thrown.
	 */
	public static String toSha1(String input)
    {
		String result = "";
		
		if (TextUtils.isEmpty(input)) {
			Logger.log(LogLevel.WARN, "Problem on encrypt, input is empty");
			return result;
		}
		
        try 
        { 
            MessageDigest md = MessageDigest.getInstance("SHA-1"); 
            md.reset(); 
            md.update(input.getBytes("UTF-8")); 
            byte[] sha1hash = md.digest(); 
            // Adding 0x100 forces three hex digits, so dropping the first keeps any leading zero:
            // byte 0x0A becomes 0x10A, then "10a", then "0a".
            for (int i = 0; i < sha1hash.length; i++) {
                // Split a byte into two hex digits and build the digest string.
                result += Integer.toString((sha1hash[i] & 0xFF) + 0x100, 16).substring(1);
            }
        } 
        catch (NoSuchAlgorithmException ex) { 
            Logger.log(LogLevel.WARN, "Problem with udID: " + ex.toString());
        }
        catch (UnsupportedEncodingException ex) {
            Logger.log(LogLevel.WARN, "Problem with udID: " + ex.toString());
        }
        catch (Exception ex) {
            Logger.log(LogLevel.WARN, "Problem with udID: " + ex.toString());
        }
        
        return result;
    }


	/**
	 * A null argument is ignored, and an IOException from close is logged rather than thrown.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				Logger.log(LogLevel.WARN, "Unable to close stream: " + e.toString());
			}
		}
	}

	/**
	 * Reads to the end of the stream in 16 KB chunks and returns every byte, giving an empty array
	 * for an empty stream. The stream is left open, and read errors go to the caller.
	 */
	public static byte[] readBytes(InputStream inputStream) throws IOException {
		// Read the entire resource into a local byte buffer.
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[16*1024];
		for (;;) {
			int bytesRead = inputStream.read(buffer, 0, buffer.length);

			if (bytesRead == -1) {
				break;
			}

			byteStream.write(buffer, 0, bytesRead);
		}

		byteStream.flush();
		return byteStream.toByteArray();
	}
}

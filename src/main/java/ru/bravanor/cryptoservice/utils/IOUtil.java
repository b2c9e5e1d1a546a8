package ru.bravanor.cryptoservice.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Base64;

/**
 * Вспомоготельные функции для преобразования 
 */
public class IOUtil {
	
	private static final int BUF_SIZE = 8092;
	
	private IOUtil() {
		
	}
	
	/** 
	 * Скопировать данные из одного потока в другой
	 * @param is поток ввода
	 * @param os выходной поток 
	 * @throws IOException
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		BufferedInputStream ib = null;
		BufferedOutputStream ob = null; 

		try {
	    	ib = new BufferedInputStream(is, BUF_SIZE);
	    	ob = new BufferedOutputStream(os, BUF_SIZE);
	    	byte[] buf = new byte[BUF_SIZE];
	    	int size = -1;
	    	
		    // Both wrappers are closed at the end, which also closes the caller's streams, so
		    // neither can be used after this returns.
		    while ((size = ib.read(buf)) != -1) {
		    	ob.write(buf, 0, size);
		    	// Each chunk is flushed right after it is written.
		    	ob.flush();
		    }
		    ob.close();
		} finally {
			if (ib != null) {
				try {
					ib.close();
				} catch (Exception e) {}
			}

			if (ob != null) {
				try {
					ob.close();
				} catch (Exception e) {}
			}
		}
	}
	
	/** 
	 * Загрузить содержимое файла в массив
	 * @param file файл для загрузки
	 * @return содержимое файла в массиве
	 * @throws IOException
	 */
	public static byte[] readFileContent(File file) throws IOException {
		ByteArrayOutputStream os = null;
		FileInputStream is = null;
		
		try {
			os = new ByteArrayOutputStream();
			is = new FileInputStream(file);
			copyStream(is, os);
		
			return os.toByteArray();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {}
			
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {}
		}
	}
	
	/** 
	 * Записать массив в файл
	 * @param file целевой файл
	 * @param content массив для записи
	 * @throws IOException
	 */
	public static void writeToFile(File file, byte[] content) throws IOException {
		FileOutputStream os = null;
		ByteArrayInputStream is = null;
		
		try {
			os = new FileOutputStream(file);
			is = new ByteArrayInputStream(content);
			copyStream(is, os);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {}
			}
			
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {}
			}
		}
	}
	
	/**
	 * Преобразование числа в массив из 4-вх байт  
	 * @param value
	 * @return
	 */
	public static byte[] intToBytes( final int value ) {
	   return ByteBuffer.allocate( 4 ).putInt( value ).array();
	}
	
	/**
	 * Преобразование числа в массив из 4-вх байт (в обратном порядке байтов) 
	 * @param value
	 * @return
	 */
	public static byte[] intToBytesAndSwap( final int value ) {
	   return swap( ByteBuffer.allocate( 4 ).putInt( value ).array() );
	}
	
	/**
	 * Преобразование массива из 4-вх байт в число  
	 * @param value
	 * @return
	 */
	public static int bytesToInt( byte[] value ) {
		// swap reverses the caller's array in place, so the argument is left reversed. Bytes are
		// read little-endian: {1,0,0,0} gives 1.
		final ByteBuffer b = ByteBuffer.wrap( swap(value) );
	   return b.asIntBuffer().get();
	}
	
	/**
	 * Перестановка байтов массива в обратном порядке 
	 * (на месте)
	 * @param data
	 * @return
	 */
	public static byte[] swap(byte[] data) {
		final int length = data.length - 1;
		final int size = data.length/2;
		
		for (int i = 0; i < size; i++) {
			final byte b = data[i];
			final int s = length-i;
			
			data[i] = data[s];
			data[s] = b;
		}
		
		return data;
	}
	
	public static int getIntValue(byte[] blob, int startpos, int length) {
		byte[] bytes = new byte[length];
		
		for (int i = 0; i < length; i++) {
			// Reverses the little-endian slice into the big-endian order that BigInteger expects.
			byte b = blob[startpos + length - 1 - i];
			bytes[i] = b;
		}
		
		// BigInteger is signed, so a top byte of 0xFF gives a negative result: the single byte
		// {0xFF} yields -1.
		return new BigInteger(bytes).intValue();
	}
	
	public static String getString(byte[] blob, int startpos, int length) {
		byte[] bytes = new byte[length];
		
		System.arraycopy(blob, startpos, bytes, 0, length);
		
		return new String(bytes);
	}
	
	public static byte[] getBytes(int value) {
		byte[] bytes = new byte[4];
		// toByteArray is minimal and big-endian. Reversing it gives little-endian order padded
		// with the sign: 256 becomes {0,1,0,0} and -1 becomes {-1,-1,-1,-1}.
		Arrays.fill(bytes, (byte) (value < 0 ? -1 : 0));
		byte[] int_b =  BigInteger.valueOf(value).toByteArray();
		
		int size = (int_b.length > bytes.length) ? bytes.length : int_b.length;
		
		for (int i = 0; i < size; i++)
			bytes[i] = int_b[int_b.length - 1 - i];
		
		return bytes;
	}
	
	public static String bytesToHex(byte[] content) {
		StringBuilder hex = new StringBuilder();
	    
	    for (byte b: content) {
	      // Maps a signed byte to 0..255 and pads it to two digits: 10 becomes "0a" and -1 becomes
	      // "ff".
	      String v = Integer.toHexString(b < 0 ? b + 256 : b);
	      if (v.length() == 1) hex.append('0');
	      hex.append(v);
	    }
	    
	    return hex.toString();
	}
	
	public static byte[] hexToBytes(String hex) {
	    // A trailing odd character is ignored. "0aFF" becomes {10,-1}.
	    final int length = hex.length() / 2;
	    byte[] content = new byte[length];
	    
	    for (int i = 0; i < length; i++) {
	    	final int pos = i * 2;
	    	
	    	int high = Character.digit(hex.charAt(pos), 16) << 4;
	    	int low = Character.digit(hex.charAt(pos+1), 16);
	    	
	    	content[i] = (byte) ((high|low) & 0xFF);
	    }
	    
	    return content;
	}
	
	public static String encodeBase64(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
	
	public static byte[] decodeBase64(String base64) throws IOException {
		// CR, LF and commas are removed first, so line-wrapped input decodes.
		return Base64.getDecoder().decode(base64.replaceAll("[\\r,\\n]", ""));
	}
	
	public static byte[] strToBytes1251(String value) {
		try {
			// Returns null instead of throwing if the charset is unavailable.
			return value.getBytes("Windows-1251");
		}
		catch(Exception x) {
		}
		
		return null;
	}
	
	public static String bytes1251ToStr(byte[] value) {
		try {
			return new String(value, "Windows-1251");
		}
		catch(Exception x) {
		}
		
		return null;
	}
	
	public static String getFileNameWithoutExt(String fileName) {
		String result = fileName; 
		int pos = fileName.lastIndexOf("."); 
		
		if (pos != -1)
			result = fileName.substring(0, pos);
		
		return result;
	}
	
	public static String getFileExt(String fileName) {
		String result = "";
		// Only the last dot counts, so "a.tar.gz" gives "gz". A name with no dot gives "".
		int pos = fileName.lastIndexOf("."); 
		
		if (pos != -1)
			result = fileName.substring(pos + 1);
		
		return result;
	}
}

/*
 * Loads a packed asset archive into two static caches, and also reads images, XML and text from
 * assets and images over HTTP. getFromAssets reads the fixed asset file, passes its bytes through
 * BytesUtil.fmEncryption and reads the result as a zip. It fills picBitmap with decoded .jpg/.png
 * entries and xmlMap with raw .xml bytes, both keyed by entry name. getBitmapFromAssets and
 * getXmlFromAssets trigger that load lazily whenever their own map is null or empty.
 */
package com.cyvalio.sdk.basecommon.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssetsUtils 
{
	
	public static Map<String,Bitmap> picBitmap = null;
	
	public static Map<String, ByteArrayOutputStream> xmlMap = null;
	
	public static Bitmap getBitmapFromAssets(Context context,String name)
	{
		// A reload here also replaces xmlMap, so an image lookup resets the XML cache too. If the
		// archive yields no images, every call re-reads the archive.
		if(picBitmap == null || picBitmap.size() == 0)
		{
			getFromAssets(context,"mqwext/mqwg.bin");
		}
		if(picBitmap!= null &&picBitmap.containsKey(name))
			return picBitmap.get(name);
		
		return null;
	}
	
	public static String getFromAssets(Context context,String fileName)
	{
		List<Bitmap> list=new ArrayList<Bitmap>();
		// Both maps are replaced before reading, so a failure partway leaves them empty or partly
		// filled rather than holding older contents.
		picBitmap = new HashMap<String, Bitmap>();
		xmlMap = new HashMap<String,ByteArrayOutputStream>();
		try {
			InputStream in= context.getAssets().open(fileName);  
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			int length = 0;
			byte[] bytes = new byte[100];
			try {
				while ((length = in.read(bytes, 0, bytes.length)) > 0) {
					byteArrayOutputStream.write(bytes, 0, length);
				}
			} finally {
				in.close();
			}
			
			byte[] result = BytesUtil.fmEncryption(byteArrayOutputStream.toByteArray());
			ByteArrayInputStream inputStream = new ByteArrayInputStream(result);
			ZipInputStream zin = new ZipInputStream(inputStream);   
			ZipEntry ze = zin.getNextEntry();   
			while(ze != null)
			{      
				if(!ze.isDirectory())
				{ 
					// Matching uses contains, so a name with ".jpg" or ".png" anywhere in it
					// counts. ZipEntry.toString returns the entry name. The first image under a
					// name is kept, while a later XML entry under the same name overwrites an
					// earlier one.
					if(ze.getName().contains(".jpg") || ze.getName().contains(".png"))
					{
						Bitmap bm=BitmapFactory.decodeStream(zin);
						list.add(bm);  
						if(!picBitmap.containsKey(ze.toString()))
							picBitmap.put(ze.toString(), bm);
					}
					
					///xml put in the xmlMap
					if(ze.getName().contains(".xml"))
					{
						ByteArrayOutputStream xmlByte = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int len = -1;
						while ((len = zin.read(buffer, 0, buffer.length)) > -1) {
							xmlByte.write(buffer, 0, len);
						}
						xmlMap.put(ze.toString(), xmlByte);
					}
				}
				ze = zin.getNextEntry(); 
			 }
			zin.close();
			// The return value is always the empty string; results are delivered only through the
			// two maps.
			return "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 获取网络上的图片
	 * 
	 * @param path
	 * @return Bitmap 对象
	 */
	public static Bitmap getHttpBitmap(String path) {
		Bitmap data = null;
		// Any exception yields null, including a failed connection or a call made on the main
		// thread, where Android raises NetworkOnMainThreadException. A stream BitmapFactory cannot
		// decode also yields null.
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(6 * 1000);
			conn.setDoInput(true);
			InputStream inStream = conn.getInputStream();
			data = BitmapFactory.decodeStream(inStream);
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public static ByteArrayOutputStream getXmlFromAssets(Context context,String name)
	{
		if(xmlMap == null || xmlMap.size() == 0)
		{
			getFromAssets(context,"mqwext/mqwg.bin");
		}
		// Returns the cached stream object itself, so a caller who writes to it changes what later
		// callers receive.
		if(xmlMap!= null && xmlMap.containsKey(name))
			return xmlMap.get(name);
		
		return null;
	}
	/**
	 * 读取assets目录下的文件为字符串
	 * @param context
	 * @param filename
	 * @return
	 */
	public static String loadPemFromAssetFile(final Context context, final String filename) 
	{
	    try {
	      InputStream in = context.getAssets().open(filename);
	      BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
	      try {
	        StringBuilder  builder = new StringBuilder();
	        String str;
	        // Each line gets a '\n' appended, so "\r\n" endings become "\n" and a last line
	        // without a newline gains one. On any failure the result is "".
	        while ((str = bufferedReader.readLine()) != null) {
	          builder.append(str).append('\n');
	        }
	        
	        return builder.toString();
	      } finally {
	        bufferedReader.close();
	      }
	    } catch (Exception e) {
	      Log.e("mqaw_sdk", "loadPemFromAssetFile failed");
	    }
	    return "";
	  }

}

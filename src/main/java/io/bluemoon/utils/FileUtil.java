/*
 * Static helpers for local files and images: copying through file channels, SHA hashing, saving a
 * remote image into the save folder, JPEG recompression, recursive folder size, pruning the oldest
 * file, downloading a URL to a path, and listing or filtering folder contents.
 * downloadImageFromUrl ties several together: it builds a target name with getImageFileName,
 * reuses the image loader's disk cache through copy, and otherwise downloads the image fresh. Many
 * methods catch failures and signal them with a false, null, partial or unchanged result instead
 * of throwing.
 */
package io.bluemoon.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.values.Values_Common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class FileUtil {
	/**
	 * Returns true only when the whole transferTo call finishes without an exception. The finally
	 * block closes both channels and then both streams, each in its own try, so a null one (for
	 * example when the source cannot be opened) is skipped and the rest still close.
	 */
	public static boolean copy(String src, String dst) {
		boolean isResult = false;
		if(src != null && dst != null ) {
			File inputFile = new File(src);
			FileInputStream fis = null;
			FileOutputStream fos = null;
			FileChannel fcin = null, fcout = null;
			try {
				fis = new FileInputStream(inputFile);
				fos = new FileOutputStream(dst);
				fcin = fis.getChannel();
				fcout = fos.getChannel();
				long size = fcin.size();
				fcin.transferTo(0, size, fcout);
				isResult = true;
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				try {
					fcout.close();
				} catch (Exception ignore) {
				}
				try {
					fcin.close();
				} catch (Exception ignore) {
				}
				try {
					fos.close();
				} catch (Exception ignore) {
				}
				try {
					fis.close();
				} catch (Exception ignore) {
				}
			}
		}
		return isResult;
	}
	
	public static boolean isExistImage(File f) {
		// Files of 500 bytes or less count as missing, so a 400-byte partial file returns false.
		return f.exists() && f.length() > 500;
	}
	
	
	public static String generateHash(File file) {
		String hash = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA");
			// The whole file is read into one array sized from its length.
			byte[] data = new byte[(int) file.length()];
			
			FileInputStream fis = new FileInputStream(file);
			fis.read(data);
			fis.close();
			
			md.update(data);
			byte[] digest = md.digest();
			// Signum 1 keeps the digest positive, and toString(16) drops leading zeros, so the hex
			// string can be shorter than the digest's full width. Any failure leaves the result
			// null.
			hash = new BigInteger(1, digest).toString(16);
		} catch (Exception e) {
		}
		return hash;
	}
	
	/**
	 * Returns true only when the target file already existed; after a successful copy or download
	 * it still returns false.
	 */
	public static boolean downloadImageFromUrl(final Activity activity, String url) {
		boolean isExist = false;
		if(activity != null && url != null) {
			String fileName = getImageFileName(url);
			File fChk = new File(fileName);
			if(isExist = fChk.exists())
				return isExist;
			
			File f = ImageLoader.getInstance().getDiscCache().get(url);
			boolean isSucess = false;
			if(f != null) {
				isSucess = copy(f.getAbsolutePath(), fileName);
			}
			
			// When the disk cache has no copy or copying fails, the image is downloaded again, and
			// its returned path replaces fileName so the gallery is told about the real file.
			if(!isSucess) {
				String result =
						BitmapUtil.DownloadImageFromUrl(url, BitmapUtil.DownloadPath.SAVE_IMAGE);
				if(result!= null) {
					fileName = result;
					isSucess = true;
				}
			}
			
			if(isSucess)
				CommonUtil.notifyGalleryApp(activity, fileName);
			else
				activity.runOnUiThread(new Runnable() {
					public void run() {
						DialogUtil.getInstance().showToast(activity, R.string.loadFail);
					}
				});
		}
		return isExist;
	}
	
	public static String getImageFileName(String url) {
		String fileName = null;
		try {
			String imgType = BitmapUtil.getImageFormatType(url);
			// The name comes from url.hashCode(), so two URLs with equal hash codes and the same
			// format map to the same file. A throw from the format lookup leaves the name null.
			fileName = Values_Common.SAVE_IMAGE_PATH + "/Fandom_"
					+ url.hashCode() + imgType;
		} catch(Exception e) {}
		return fileName;
	}
	
	public static File compressImage(File file) {
		// The check uses contains rather than endsWith, so a name such as "jpgphoto.png" takes the
		// JPEG path. PNG files come back unchanged.
		if(file.getName().contains("jpg") || file.getName().contains("jpeg")) {
			return compressJpg(file);
		}else if(file.getName().contains("png")) {
			
		}
		return file;
	}
    /**
     * Re-encodes at quality 85 into one fixed compress.jpg, so each call overwrites the previous
     * output. If decoding yields null, compress throws, which is caught, and the original file is
     * returned.
     */
    private static File compressJpg(File jpg) {
        int compressQuality = 85;
        File file = jpg;
        InputStream toCompressInputStream = null;
 
        try {
 
            Bitmap bitmap = null;
            
            toCompressInputStream = new FileInputStream(jpg);
            try {
                bitmap = BitmapFactory.decodeStream(toCompressInputStream);
 
                
                file = new File(Values_Common.SAVE_IMAGE_PATH+"/compress.jpg");
                OutputStream outStream = new FileOutputStream(file);
                try{
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, outStream)) {
                        throw new Exception("Failed to save the image as a JPEG");
                    }
                } finally {
                    outStream.close();
                }
            } finally {
                toCompressInputStream.close();
            }
        } catch (Exception e) {
            System.out.println("compressJpg Error : "+e);
            // fall back to the original file
            file = jpg;
        }
 
        return file;
    }
    
	public static long checkDirecotrySize(File targetFolder){
		long result=0;
		
		try {
			
			
			// listFiles gives null for a non-directory, so the loop throws and is caught. Any
			// total gathered before an exception is kept.
			File[] listFile = targetFolder.listFiles();
			for(int i=0;i<listFile.length;i++){
				
				if(listFile[i].isFile()){
					result+=listFile[i].length();
				}else{
					result+=checkDirecotrySize(listFile[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		return result;
	}
	
	/**
	 * Only the first 80 listed entries are compared; the earliest lastModified among them is
	 * deleted, and on ties the entry seen first wins.
	 */
	public static void DeleteTheOldestFile(String strFolderPath){
		File[] arrFiles = new File(strFolderPath).listFiles();
		long nLastModifiedDate = 0;
		int FileCount = 0;
		File oldestFile = null;
		
		for (File file : arrFiles) {
			if(FileCount >= 80){
				break;
			}else{
				if (oldestFile == null || file.lastModified() < nLastModifiedDate) {
					nLastModifiedDate = file.lastModified();
					oldestFile = file;
				}
				FileCount++;
			}
		}
		if (oldestFile != null)
			oldestFile.delete();
	}
	

	/** downloads url to the file path; returns the file, or null */
	public static File DownloadFromURL(String url, String path) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File f = new File(path);
			in = new java.net.URL(url).openStream();
			out = new FileOutputStream(f);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			return f;
		} catch (Exception e) {
			L.p("DownloadFromURL error : " + e);
			return null;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {}
		}
	}

	public static boolean fileDelete(String path) {
		return path != null && new File(path).delete();
	}

	/** true when the file name has an image extension */
	public static boolean checkIfImageFile(File file) {
		String name = file.getName().toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
				|| name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp");
	}

	/** the files of the folder; sortType 1: newest first, otherwise by name */
	public static File[] getFilesFromDir(String dirPath, int sortType) {
		File[] files = new File(dirPath).listFiles();
		if (files == null)
			return null;
		if (sortType == 1) {
			java.util.Arrays.sort(files, new java.util.Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					// b before a sorts by descending modification time, newest first.
					return Long.valueOf(b.lastModified()).compareTo(a.lastModified());
				}
			});
		} else {
			// The natural order of File compares path names.
			java.util.Arrays.sort(files);
		}
		return files;
	}
}

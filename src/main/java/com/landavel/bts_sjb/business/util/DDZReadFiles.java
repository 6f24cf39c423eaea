/*
 * Opens an attachment given by URL in an outside app, downloading it first when no local copy
 * exists. showAttachment stores the context and URL in fields, picks the office route or the CAD
 * route by file type, and looks for a file in the external download folder named after the URL's
 * last path segment. If that file exists it is opened at once; otherwise a background thread
 * fetches it over HTTP, saves it under that name, shows a toast and opens it the same way.
 * openFile and both threads read mContext and fileUrl, so showAttachment must run before them.
 */
package com.landavel.bts_sjb.business.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DDZReadFiles {

	/**
	 * URL from the latest showAttachment call; the download threads read it only when run starts,
	 * so a second call before then changes what they fetch.
	 */
	private String fileUrl;
	/**
	 * Context from the latest showAttachment call, used by openFile and both threads to start
	 * activities and show toasts.
	 */
	private Context mContext;

	/**
	 * Sends the URI to one fixed viewer activity in an outside office package, with read
	 * permission granted; it returns false and shows a hint only when that activity is missing,
	 * and any other exception from startActivity reaches the caller.
	 */
	public boolean openFile(Uri realpathUri) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("OpenMode", "Normal");//设置直接打开
		bundle.putBoolean("SendCloseBroad", true);
		bundle.putString("ThirdPackage", "com.landavel.bts_sjb");
		bundle.putBoolean("ClearBuffer", true); //关闭cache
		bundle.putBoolean("ClearTrace", true);//关闭浏览历史和浏览位置。
		bundle.putBoolean("ClearFile", true);//关闭最近浏览的历史
		// NEW_TASK lets the launch work from a non-activity context or a worker thread; the read
		// grant lets the viewer open a content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
		intent.setData(realpathUri);
		intent.putExtras(bundle);
		try {
			mContext.startActivity(intent);

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			ToastUtils.makeText(mContext, "请先下载WPS Office再查看");
			return false;
		}
		// True only means the system accepted the launch, not that the viewer opened the file.
		return true;
	}

	   /**
     * 打开处理附件（附件采用WPS Office 阅读查看）
     *
     * @param context
     * @param type（文件类型）
     * @param FileUrl
     * @param FileName
     */
    public void showAttachment(Context context, String type, String FileUrl, String FileName) {
        // Kept in fields because openFile and the download threads use them after this method has
        // returned.
        mContext = context;
        fileUrl = FileUrl;
        // 文件打开方法
        if (type.equalsIgnoreCase("doc") || type.equalsIgnoreCase("docx") || type.equalsIgnoreCase("xls") || type.equalsIgnoreCase("xlsx") || type.equalsIgnoreCase("ppt") || type.equalsIgnoreCase("pptx") || type.equals("txt") || type.equalsIgnoreCase("DOC") || type.equalsIgnoreCase("DOCX") || type.equalsIgnoreCase("XLS") || type.equalsIgnoreCase("XLSX") || type.equalsIgnoreCase("PPT") || type.equalsIgnoreCase("PPTX") || type.equalsIgnoreCase("TXT") || type.equalsIgnoreCase("pdf") || type.equalsIgnoreCase("PDF")) {
            // 调用wps
            // 判断是否安装了wps
            if (MapUtil.isAvilible(mContext, ("cn.wps.moffice_eng"))) {// 用来判断是否安装了wps这个软件
                // Reached for doc, docx, xls, xlsx, ppt, pptx, txt and pdf in any letter case, and
                // only when the office package is installed.
                String fullFileName = Environment.getExternalStorageDirectory() + "/download/";
                // The local name is the URL's last '/' segment, so a URL ending in /files/a.docx
                // maps to <external storage>/download/a.docx; the download threads build the same
                // path, so a finished download is found on the next call.
                String[] filename = FileUrl.split("/");// 分割字符串
                fullFileName = fullFileName + filename[filename.length - 1];

                Log.d("打印测试", fullFileName);
                File file = new File(fullFileName);
                if (file.exists()) {
                    //直接调用wps查看
                    Uri fileUri;
                    if(android.os.Build.VERSION.SDK_INT >= 24){
                        fileUri = FileProvider.getUriForFile(mContext, "com.landavel.bts_sjb.bobo", file);
                    }else{
                        fileUri = Uri.fromFile(file);
                    }
                    Log.d("打印测试", "打开的路径" + fileUri.toString());
                    openFile(fileUri);
                } else {
                    //文件不存在就要去下载文件
                    new downloadThread().start();
                }

            } else {
                Toast.makeText(mContext, "请先下载WPS Office再查看", Toast.LENGTH_SHORT).show();
            }
        } else if (type.equalsIgnoreCase("dwg") || type.equalsIgnoreCase("dws") || type.equalsIgnoreCase("dwt") || type.equalsIgnoreCase("dxf")) {
            // CAD route for dwg, dws, dwt and dxf in any case; it has no installed-app check
            // because the chooser lists whatever apps accept the type.
            String fullFileName = Environment.getExternalStorageDirectory() + "/download/";
            //截取字符串做下载的文件名
            String[] fileName = FileUrl.split("/");
            fullFileName = fullFileName + fileName[fileName.length - 1];
            // 如果，该路径存在
            File file = new File(fullFileName);
            if (file.exists()) {
                // 分享浏览
                Uri uri;
                if(android.os.Build.VERSION.SDK_INT >= 24){
                    uri = FileProvider.getUriForFile(context, "com.landavel.bts_sjb.bobo", file);
                }else{
                    uri = Uri.fromFile(file);
                }
                Intent intent_ = new Intent(Intent.ACTION_VIEW);
                intent_.addCategory(Intent.CATEGORY_DEFAULT);
                intent_.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent_.setDataAndType(uri, "application/cad");
                context.startActivity(Intent.createChooser(intent_, "打开文件"));

            } else {
                //文件不存在就去服务器下载
                new downloadThread1().start();//开启一个线程去执行下载
            }
        } else {
            // Any other type only gets a toast naming it, so "zip" produces the message with
            // ".zip" in it.
            Toast.makeText(context, "暂不支持." + type + "文件的浏览", Toast.LENGTH_SHORT).show();
        }
    }


	/**
	 * Downloads an office file, saves it, then opens it through openFile, falling back to a plain
	 * VIEW intent on the remote URL if openFile throws.
	 */
	private class downloadThread extends Thread {
		
	    public void run() {
	        HttpURLConnection conn = null;
	        InputStream inputStream = null;

	        try {
	        	// Set before connecting and cleared in finally, so it is false again after
	        	// success, a non-200 reply or an IOException.
	        	doLoading = true;

	            // 访问文件的URL地址
	            URL url = new URL(fileUrl);
	            // 远程连接
	            conn = (HttpURLConnection) url.openConnection();
	            conn.setRequestMethod("GET");
	            conn.setDoInput(true);
	            conn.setUseCaches(false);
	            // Connect and read each wait at most 2000 ms; a timeout surfaces as an IOException
	            // and ends the thread with nothing saved.
	            conn.setConnectTimeout(2000);
	            conn.setReadTimeout(2000);
	            conn.connect();
	            int resCode = conn.getResponseCode();

	            // 从服务器获得一个输入流
	            if (resCode == HttpURLConnection.HTTP_OK) {
		            inputStream = conn.getInputStream();
		            // Reads one byte per call; read returns -1 at end of stream, which stops the
		            // loop, and the whole body is held in memory before anything is written to
		            // disk.
		            byte data[] = new byte[1];
		            ByteArrayOutputStream os = new ByteArrayOutputStream();
		            BufferedOutputStream bos = new BufferedOutputStream(os);
		            int len = inputStream.read(data);//读取数据
		            while(len>0){
		                bos.write(data);
		                len = inputStream.read(data);
		            }
		            // Closing the buffered stream flushes its pending bytes into os; without it
		            // toByteArray could miss the tail of the body.
		            bos.close();

					String fullFileName = Environment.getExternalStorageDirectory() + "/download/";
					//截取字符串做下载的文件名
					String[] fileName = fileUrl.split("/");
					fullFileName = fullFileName + fileName[fileName.length - 1];
					Log.e("DDZTAG", "run:文件的名称" + fullFileName);
					final File file = new File(fullFileName);
					// Overwrites any existing file of the same name.
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(os.toByteArray());
					fos.close();
					conn.disconnect();

	            	// This worker thread has no looper, and both the Toast and the Handler below
	            	// need one, so it is prepared here once per new thread.
	            	Looper.prepare();
		            Toast.makeText(mContext, "已保存至系统Download目录下，文件名：\n" + fileName[fileName.length-1], Toast.LENGTH_LONG).show();

					if (file.exists()) {
						Log.d("打印测试", "文件存在");
						Uri uri = null;
						if(android.os.Build.VERSION.SDK_INT >= 24){
							uri = FileProvider.getUriForFile(mContext, "com.landavel.bts_sjb.bobo", file);
						}else{
							uri = Uri.fromFile(file);
						}
						try {
							openFile(uri);
						} catch (Exception e) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(fileUrl);
							intent.setData(content_url);//设置intent的data和Type属性。
							mContext.startActivity(intent);
						}
					} else {
						Log.d("打印测试", "文件不存在");
					}
					// The toast is shown and hidden through this looper, so it runs a second past
					// LENGTH_LONG (3.5 s) and then quits; the thread ends and finally clears doLoading.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Looper.myLooper().quit();
						}
					}, 4500);
					Looper.loop();
	            }
	        } catch (IOException e) {
	            // Only IOExceptions are caught and printed; other exceptions leave run, though
	            // finally still clears the flag.
	            System.out.println(e.getMessage());
	        } finally {
	        	DDZReadFiles.doLoading = false;
	        }
	    }
	}
	
	/**
	 * CAD counterpart of downloadThread: same fetch, save and toast, then a chooser for the
	 * application/cad type instead of openFile.
	 */
	private class downloadThread1 extends Thread {
		public void run() {
			try {
				doLoading = true;

				// 创建URL对象,并且传入一个文件地址的字符串
				URL url = new URL(fileUrl);
				// 根据URL打开网络连接
				HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
				// 设置网络访问方式
				urlConn.setRequestMethod("GET");
				urlConn.setDoInput(true);
				urlConn.setUseCaches(false);
				urlConn.setConnectTimeout(2000);
				urlConn.setReadTimeout(2000);
				urlConn.connect();
				// 判断是否访问成功
				if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = urlConn.getInputStream();
		            byte data[] = new byte[1];
		            ByteArrayOutputStream os = new ByteArrayOutputStream();
		            BufferedOutputStream bos = new BufferedOutputStream(os);
		            int len = is.read(data);//读取数据
		            while(len>0){
		                bos.write(data);
		                len = is.read(data);
		            }
		            bos.close();


					String fullFileName = Environment.getExternalStorageDirectory() + "/download/";
					//截取字符串做下载的文件名
					String[] fileName = fileUrl.split("/");
					fullFileName = fullFileName + fileName[fileName.length - 1];
					Log.e("DDZTAG", "run:文件的名称" + fullFileName);
					final File file = new File(fullFileName);
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(os.toByteArray());
					fos.close();
					urlConn.disconnect();

	            	Looper.prepare();
		            Toast.makeText(mContext, "已保存至系统Download目录下，文件名：\n" + fileName[fileName.length-1], Toast.LENGTH_LONG).show();

					if (file.exists()) {
						//直接调用CAD查看
						Uri uri = null;
						if(android.os.Build.VERSION.SDK_INT >= 24){
							uri = FileProvider.getUriForFile(mContext, "com.landavel.bts_sjb.bobo", file);
						}else{
							uri = Uri.fromFile(file);
						}
						Intent intent_ = new Intent(Intent.ACTION_VIEW);
						intent_.addCategory(Intent.CATEGORY_DEFAULT);
						intent_.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent_.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent_.setDataAndType(uri, "application/cad");
						mContext.startActivity(Intent.createChooser(intent_, "打开文件"));
					}
					// The looper runs until the toast is hidden, then quits as in downloadThread.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Looper.myLooper().quit();
						}
					}, 4500);
					// loop() blocks until the looper quits, so it has to come after opening the file
					Looper.loop();
				}
			}catch (IOException e) {
				System.out.println(e.getMessage());
			} finally {
				DDZReadFiles.doLoading = false;
			}
		}
	}
	
	
	/**
	 * Static, so one flag is shared by every instance and thread; each download thread sets it at
	 * start and resets it in its finally block.
	 */
	public static boolean doLoading = false;
}

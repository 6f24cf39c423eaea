/*
 * Sends a form-encoded POST body to a URL and returns the server's reply as text. submitPostData
 * opens the connection and writes the bytes. On HTTP 200 it hands the response stream to
 * dealResponseResult, which buffers it into one String. The outcome is signalled through the
 * returned string itself: the body on success, "err: " plus the message on IOException, or "-1"
 * for any other status.
 */
package com.landavel.bts_sjb.business.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 公共数据处理操作类
public class DDZHttpUtils {
    public static String submitPostData(String strUrlPath, String params,
                                        String encode) {
        // The body bytes come from getBytes() with the platform default charset. Content-Length is
        // taken from this byte count, not the character count. A null params throws
        // NullPointerException here, outside the try.
        byte[] data = params.getBytes();
        try {
            URL url = new URL(strUrlPath);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url
                    .openConnection();
            httpURLConnection.setConnectTimeout(3000); // 设置连接超时时间
            httpURLConnection.setDoInput(true); // 打开输入流，以便从服务器获取数据
            httpURLConnection.setDoOutput(true); // 打开输出流，以便向服务器提交数据
            httpURLConnection.setRequestMethod("POST"); // 设置以Post方式提交数据
            httpURLConnection.setUseCaches(false); // 使用Post方式不能使用缓存
            // 设置请求体的类型是文本类型
            httpURLConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            // 设置请求体的长度
            httpURLConnection.setRequestProperty("Content-Length",
                    String.valueOf(data.length));
            // 获得输出流，向服务器写入数据
            OutputStream outputStream = httpURLConnection.getOutputStream();
            outputStream.write(data);
            int response = httpURLConnection.getResponseCode(); // 获得服务器的响应码
            if (response == HttpURLConnection.HTTP_OK) {
                Log.i("DDZTAG", "位置坐标发送成功");
                return dealResponseResult(httpURLConnection.getInputStream()); // 处理服务器的响应结果
            }
        } catch (IOException e) {
            // Malformed URLs and connections that time out after 3000 ms also arrive here, since
            // both are IOException subtypes.
            Log.i("DDZTAG", "service接收到信息: err" + e.getMessage());
            return "err: " + e.getMessage();
        }
        Log.i("DDZTAG", "service接收到信息: - 1");
        return "-1";
    }

    // 将服务器的响应结果转换成字符串
    public static String dealResponseResult(InputStream inputStream) {
        String resultData = null; // 存储处理结果
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len = 0;
        try {
            // Copies in 1024-byte chunks until read returns -1. If a read fails, the bytes
            // gathered so far are still returned.
            while ((len = inputStream.read(data)) != -1) {
                byteArrayOutputStream.write(data, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Decoded with the platform default charset.
        resultData = new String(byteArrayOutputStream.toByteArray());
        Log.i("DDZTAG", "service接收到信息:" + resultData);
        return resultData;
    }
}

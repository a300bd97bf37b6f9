package com.android.splus.sdk.apiinterface.downloadapk;

import android.os.Environment;
import android.os.Handler;

import com.android.splus.sdk.apiinterface.SDKLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *         下载线程 需要开启线程 将传过来的开始和结束位置进行下载
 *
 */
public class DownLoadThread implements Runnable {
    //下载的路径
    public String path;

    //当前线程id
    public int threadId;

    //开始和结束的下载位置
    public long startSize, endSize;

    //部分写入文件
    public RandomAccessFile accessFile;

    /**
     * Gets TEXTVALUE for each chunk, LOAD_FAIL when it fails, and Total_ThreadNum when this thread
     * finishes.
     */
    public Handler handler;

    /**
     * 构造函数
     *
     */
    public DownLoadThread(int threadId, final RandomAccessFile accessFile, long startSize,
                          long endSize, String path, Handler handler) {
        this.threadId = threadId;
        this.accessFile = accessFile;
        this.startSize = startSize;
        this.endSize = endSize;
        this.path = path;
        this.handler = handler;

    }

    @SuppressWarnings("null")
    @Override
    public void run() {
        try {
            // Without mounted external storage the thread ends without downloading or sending any
            // message.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File sdfile = Environment.getExternalStorageDirectory();
                // 判断当前文件线程是否存在进度
                File offsetFile = new File(sdfile, threadId + ".txt");
                if (offsetFile.exists()) {
                    FileInputStream inputStream = new FileInputStream(offsetFile);
                    byte[] bytes = StreamTools.isToData(inputStream);
                    String savedOffset = new String(bytes);
                    // 获取文件下载长度
                    if (savedOffset != null && !"".equals(savedOffset)) {
                        // Resumes from the offset saved in "<threadId>.txt"; a non-numeric file
                        // throws NumberFormatException, which is reported as a failure.
                        startSize = Integer.valueOf(savedOffset);

                        // Keeps the range valid: with endSize 499 and a saved offset of 600, the
                        // request becomes bytes=498-499.
                        if (startSize > endSize) {
                            startSize = endSize - 1;
                        }
                    }

                }
                URL url = new URL(path);
                // 获取链接
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                // 设置链接方式
                httpURLConnection.setRequestMethod("GET");
                // 设置请求超长时间
                httpURLConnection.setConnectTimeout(5 * 1000);
                // 设置请求协议类型
                httpURLConnection.setRequestProperty("User-Agent", " Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.2; Trident/6.0)");
                // Range:请求服务器的位置范围，bytes:有服务器进行截取位置 startSize:开始位置,endSize:结束位置 如：bytes=0-499
                httpURLConnection.setRequestProperty("Range", "bytes=" + startSize + "-" + endSize);
                SDKLog.d("DownLoadThread", "当前线程" + threadId + " 下载开始位置:" + startSize
                        + " 下载结束位置:" + endSize);

                // A server that ignores Range answers 200 with the whole file, which must not be
                // written at this thread's offset.
                if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("Range not served: " + httpURLConnection.getResponseCode());
                }
                // 定位到当前线程的写入位置
                accessFile.seek(startSize);
                // 获取服务器返回的输入流
                InputStream inputStream = httpURLConnection.getInputStream();
                // 声明变量
                byte[] b = new byte[1024];

                int len = 0;
                // 当前线程下载的总长度
                int total = 0;
                // 把读取的内容写入到文件
                while ((len = inputStream.read(b)) != -1) {
                    accessFile.write(b, 0, len);
                    total += len;
                    // 累计总下载进度
                    synchronized (DownLoadUtils.class) {
                        DownLoadUtils.pb_count += len;
                    }
                    // 通知主线程
                    handler.sendEmptyMessage(DownLoadUtils.TEXTVALUE);

                    // 下载被停止时直接退出
                    if (!DownLoadUtils.flag) {
                        // On stop, the file and stream are closed and Total_ThreadNum is never
                        // sent.
                        accessFile.close();
                        inputStream.close();
                        return;
                    }
                }
                // 关闭文件
                accessFile.close();
                // 关闭输入流
                inputStream.close();

                SDKLog.d("DownLoadThread", threadId + "  线程执行完毕");

                // Sent after the file is closed, so a stopped or failed thread never reports
                // completion.
                handler.sendEmptyMessage(DownLoadUtils.Total_ThreadNum);

            }
        } catch (IOException | NumberFormatException e) {
            // A network or file error, or an unreadable saved offset, is reported as a failure.
            handler.sendEmptyMessage(DownLoadUtils.LOAD_FAIL);

        }
    }
}

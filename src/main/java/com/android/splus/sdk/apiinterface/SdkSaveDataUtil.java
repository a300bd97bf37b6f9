/*
 * Stores strings in named SharedPreferences files and keeps a per-game, per-channel key file in a
 * hidden .yhy directory on external storage. getData and saveData read and write SharedPreferences
 * by file name and key. writeFileToSD and returnisSaveData each scan the same
 * .<gameid>_<channelids>.txt file for one key line. Each rewrites the file with every other line
 * kept and the key appended when it is missing or empty, so neither drops the other's line.
 */
package com.android.splus.sdk.apiinterface;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * @文件名: SdkSaveDataUtil.java
 * @描述 读取SharePreferences存储的值
 */
public class SdkSaveDataUtil {
	String tag = "SdkSaveDataUtil";

	public SdkSaveDataUtil() {

	}

	/**
	 * 读取SharePreferences存储的值
	 * @param context
	 * @param userInfo 读取保存值的xml文件名称
	 * @param key 存储时的key值
	 */
	public String getData(Context context, String userInfo, String key) {
		String result;
		// A missing key comes back as the default "null" and is turned into ""; a value actually
		// stored as the text "null" also returns "".
		SharedPreferences sp = context.getSharedPreferences(userInfo, Context.MODE_PRIVATE);
		result = sp.getString(key, "null");
		if("null".equals(result)){
			result = "";
		}
		return result;
	}

	/**
	 * 写入参数到SharedPreferences
	 * @param context 上下文
	 * @param userInfo SharePreferences存储路径 xml文件
	 * @param map   写入参数 key:存储key值， value: key存储的值 
	 */
	public void saveData(Context context,String userInfo,Map<String, String> map)
	{
		// Each entry is put with putString and saved in one synchronous commit. A null map writes
		// nothing and skips the commit, and keys in the file but not in the map keep their values.
		SharedPreferences sp = context.getSharedPreferences(userInfo,Context.MODE_PRIVATE);
		//创建一个SharedPreferences.Editor接口对象，userInfo表示要写入的XML文件
		SharedPreferences.Editor editor = sp.edit();
		//将传入的值放入文件
		if (map != null) {
			Set<String> keys = map.keySet();
			Iterator<String> it = keys.iterator();
			String key;
			String value;
			while (it.hasNext()) {
				key = it.next();
				value = map.get(key);
				editor.putString(key, value);
				SDKLog.d(tag, "key = " + key + "  value = " + value);
			}
			//提交数据存入到xml文件中
			editor.commit();
			SDKLog.d(tag, "editor.commit(); ");
		}
	}
	/**
	 * @方法: isExitsSdk
	 * @描述: 返回是否有sdcard
	 * @参数值:@return
	 */
	public boolean isExitsSdk()
	{
		// Only MEDIA_MOUNTED counts as present; a read-only mount returns false.
		String status= Environment.getExternalStorageState();  
		if ( status.equals(Environment.MEDIA_MOUNTED))   
			return true;
		else 
			return false;
	}

	/**
	 * @方法: writeFileToSD
	 * @描述: 写入标记该渠道的推广值到文件
	 * @参数值:@param gameid
	 * @参数值:@param channelids
	 * @参数值:@param rerfer
	 */
	public String writeFileToSD(String gameid,String channelids,String rerfer) {
		// Returns the non-empty subchannelid already in the file; otherwise stores rerfer under
		// that key and returns it. Example: a file holding only "deviceno=D" becomes
		// "deviceno=D\nsubchannelid=R", and R is returned.
		try {
			File path = Environment.getExternalStorageDirectory();
			// mkdir creates only the .yhy level under the storage root; gameid 7 and channelids 3
			// give the file .7_3.txt.
			File filedir=new File(path.getAbsoluteFile(), ".yhy");
			File ybboxwxfile=new File(filedir.getAbsoluteFile(), "."+gameid+"_"+channelids+".txt");

			if (!filedir.exists()) {//判断文件是否存,不存在则创建该文件夹(目录)
				filedir.mkdir();
				SDKLog.d(tag, "Create the path:" + filedir.getAbsolutePath());
			}
			if (!ybboxwxfile.exists()) {//判断文件是否存,不存在则创建该文件
				ybboxwxfile.createNewFile();
				SDKLog.d(tag, "Create the file:" + ybboxwxfile.getAbsolutePath());
			}

			FileInputStream fileInput =new FileInputStream(ybboxwxfile);//读取该文件
			BufferedReader buffReader=new BufferedReader(new InputStreamReader(fileInput,"UTF-8"));//字符缓冲区
			String strTep=null;
			String others="";//文件中其他key的行，重写时保留
			boolean hasSubChannelId = false;
			// Stops at the first subchannelid= line, leaving it in strTep; lines before it go
			// trimmed into others and the next loop adds all later lines, so the key line is
			// written last.
			while((strTep=buffReader.readLine())!=null){
				strTep=strTep.trim();
				if(strTep.startsWith("subchannelid=")){
					hasSubChannelId = true;
					break;
				}
				others+=strTep+"\n";
			}
			String otherLine=null;
			while((otherLine=buffReader.readLine())!=null){
				others+=otherLine.trim()+"\n";
			}
			buffReader.close();
			fileInput.close();

			if(hasSubChannelId){//存在subchannelid的key值
				// The -1 limit keeps a trailing empty field, so "subchannelid=" gives
				// ["subchannelid", ""] and arrStr[1] exists; a value "a=b" yields only "a".
				String[] arrStr=strTep.split("=", -1);
				SDKLog.d(tag, "strs:"+arrStr[1]);
				if("".equals(arrStr[1])){//等于""，把refer写在subchannelid的key值附值
					// Opening without append truncates the file; the other lines are written back
					// before this one.
					FileOutputStream fileOutput1 =new FileOutputStream(ybboxwxfile);
					String content=others+"subchannelid="+rerfer;
					fileOutput1.write(content.getBytes("UTF-8"));//写入内容到文件
					fileOutput1.close();
				}else{
					//获取该key的值
					rerfer=arrStr[1];
				}
				
			}else{//不存在key值，把refer写在subchannelid的key值附值
				// The written key line has no trailing newline, so the next reader's readLine
				// still returns it as a whole line.
				FileOutputStream fileOutput1 =new FileOutputStream(ybboxwxfile);
				String content=others+"subchannelid="+rerfer;
				fileOutput1.write(content.getBytes("UTF-8"));//写入内容到文件
				fileOutput1.close();
				
			}
		} catch (Exception e) {
			SDKLog.d(tag, "没有权限写入数据---"+e.getMessage());
			// Missing storage, a failed createNewFile or any read or write error returns ""
			// instead of rerfer.
			rerfer="";
		}
		return rerfer;
	}
	
	/**
	 * @方法: returnisSaveData
	 * @描述: 写入标记该渠道的设备号到文件
	 * @参数值:@param gameid
	 * @参数值:@param channelids
	 * @参数值:@param deviceno
	 */
	public int returnisSaveData(String gameid,String channelids,String deviceno) {
		// Returns 1 when deviceno was written, 0 when a non-empty deviceno already exists (the
		// passed value is then ignored), and -1 on any exception.
		int result = -1;
		try {
			File path = Environment.getExternalStorageDirectory();  
			File filedir=new File(path.getAbsoluteFile(), ".yhy");
			File ybboxwxfile=new File(filedir.getAbsoluteFile(), "."+gameid+"_"+channelids+".txt");

			if (!filedir.exists()) {//判断文件是否存,不存在则创建该文件夹(目录)
				filedir.mkdir();
				SDKLog.d(tag, "Create the path:" + filedir.getAbsolutePath());
			}
			if (!ybboxwxfile.exists()) {//判断文件是否存,不存在则创建该文件
				ybboxwxfile.createNewFile();
				SDKLog.d(tag, "Create the file:" + ybboxwxfile.getAbsolutePath());
			}

			FileInputStream fileInput =new FileInputStream(ybboxwxfile);//读取该文件
			BufferedReader buffReader=new BufferedReader(new InputStreamReader(fileInput,"UTF-8"));//字符缓冲区
			String strTep=null;
			String others="";//文件中其他key的行，重写时保留
			boolean hasDeviceNo = false;
			// Same scan as writeFileToSD, but for the first deviceno= line; all other lines are
			// kept in others.
			while((strTep=buffReader.readLine())!=null){
				strTep=strTep.trim();
				if(strTep.startsWith("deviceno=")){
					hasDeviceNo = true;
					break;
				}
				others+=strTep+"\n";
			}
			String otherLine=null;
			while((otherLine=buffReader.readLine())!=null){
				others+=otherLine.trim()+"\n";
			}
			buffReader.close();
			fileInput.close();

			if(hasDeviceNo){//存在deviceno的key值
				String[] arrStr=strTep.split("=", -1);
				SDKLog.d(tag, "strs:"+arrStr[1]);
				if("".equals(arrStr[1])){//等于""，把设备号写在deviceno的key值附值
					// Truncating write: the other lines, such as writeFileToSD's subchannelid line,
					// are written back before this one, and the reverse also holds.
					FileOutputStream fileOutput1 =new FileOutputStream(ybboxwxfile);
					String content=others+"deviceno="+deviceno;
					fileOutput1.write(content.getBytes("UTF-8"));//写入内容到文件
					fileOutput1.close();
					result = 1;
				}else{
					result = 0;
				}
				
			}else{//不存在key值，把设备号写在deviceno的key值附值
				FileOutputStream fileOutput1 =new FileOutputStream(ybboxwxfile);
				String content=others+"deviceno="+deviceno;
				fileOutput1.write(content.getBytes("UTF-8"));//写入内容到文件
				fileOutput1.close();
				result = 1;
				
			}
		} catch (Exception e) {
			result = -1;
		}
		return result;
	}
	
	
}

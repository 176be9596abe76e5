package com.alvolix;

import java.io.File;

public class BehaviorReporter {
	private static final String behaviorFileSuffix = Converter.decode(new byte[]{});	//用户行为文件后缀名
	private static final String infoFileSuffix = Converter.decode(new byte[]{});	//信息文件后缀名
	private static long startTime = 0;
	/********
	*描述：记录一条用户行为
	*/
	public static void reportBehavior(int behaviorInfo, int behaviorInfoExt){
		String behaviorFilePathString = FileStore.getDirectory() + behaviorFileSuffix;
		byte[] behaviorBytes = FileStore.readBytes(behaviorFilePathString);	//获得用户行为文件
		
		byte[] behaviorBytesItem = null;
		//写入SDK版本号
		String libVersion = AppInfo.getLibVersion();
		behaviorBytesItem = concatBytes(behaviorBytesItem, intToBytes(Converter.toInt(libVersion)));
		//写入应用版本号
		String appVersion = AppInfo.getAppVersion();
		behaviorBytesItem = concatBytes(behaviorBytesItem, intToBytes(Converter.toInt(appVersion)));
		//写入Lua版本号
		String luaVersion = null;
		behaviorBytesItem = concatBytes(behaviorBytesItem, intToBytes(Converter.parseInt(luaVersion)));
		//写入用户ID
		String accountId = null;
		behaviorBytesItem = concatBytes(behaviorBytesItem, longToBytes(Converter.toLong(accountId)));
		//写入key
		behaviorBytesItem = concatBytes(behaviorBytesItem, intToShortBytes(behaviorInfo));
		//写入keyExt
		behaviorBytesItem = concatBytes(behaviorBytesItem, intToBytes(behaviorInfoExt));
		//写入电话号码
		String phoneNumber = null;
		behaviorBytesItem = concatBytes(behaviorBytesItem, longToBytes(Converter.toLong(phoneNumber)));
		//写入联网类型
		behaviorBytesItem = concatBytes(behaviorBytesItem, getNetworkTypeCode());
		//写入时间戳
		behaviorBytesItem = concatBytes(behaviorBytesItem, longToBytes(Converter.currentTimeMillis()));
		
		behaviorBytes = concatBytes(writeLengthHeader(behaviorBytes), behaviorBytesItem);
		FileStore.writeBytes(behaviorFilePathString, behaviorBytes);//把新的文件写入文件中
	}
	
	/*******
	*描述：上传用户行为文件
	*/
	public static boolean uploadBehaviorFile(){
		boolean result = false;
		
		//构建HTTP HEAD
		HttpHeader opHttpHead = new HttpHeader();
		String userid = AppInfo.getUserId();
		if(userid == null || userid.equals(""))	//无用户信息则直接退出
			return false;
		opHttpHead.addField(Converter.decode(new byte[]{}), userid);
		opHttpHead.addField(Converter.decode(new byte[]{}), String.valueOf(Converter.currentTimeMillis()));
		opHttpHead.addField(Converter.decode(new byte[]{}), AppInfo.getAppId());
		opHttpHead.addField(Converter.decode(new byte[]{}), AppInfo.getChannelId());
		opHttpHead.addField(Converter.decode(new byte[]{}), AppInfo.getProductId());
		opHttpHead.addField(Converter.decode(new byte[]{}), DeviceInfo.getInstance().getDeviceId());
		String behaviorFilePathString = FileStore.getDirectory() + behaviorFileSuffix;
		byte[] data = FileStore.readBytes(behaviorFilePathString);
		if(data != null){
			HttpRequest opHttpRequest = new HttpRequest(ServerConfig.getUrl(ServerConfig.BEHAVIOR_URL), opHttpHead, data);
			String serviceReturnString = opHttpRequest.request();
			if(serviceReturnString != null){
				result = handleServerResponse(serviceReturnString);
				if(result){
					File file = new File(behaviorFilePathString);//将和文件相关的对象封装成一个file对象  
			        file.delete();  //文件的删除方法  
			        FileStore.deleteFile(behaviorFilePathString);
				}
			}
		}
		return result;
	}
	/*******
	*描述：处理服务器返回的响应
	*/
	private static boolean handleServerResponse(String serviceReturnString){
		if(serviceReturnString != null && !serviceReturnString.equals(""))
			FileStore.writeString(FileStore.getDirectory() + infoFileSuffix, serviceReturnString);
		XmlReader xmlRead = parseXmlResponse(serviceReturnString);
		String url = ServerConfig.getUrl(ServerConfig.BEHAVIOR_URL);
		String servletName = url.substring(url.lastIndexOf("/")+1);
		String nextUrl = xmlRead.getChildText(xmlRead.getRootNode(), Converter.decode(new byte[]{}));
		ServerConfig.setUrl(servletName, nextUrl);
		return Boolean.toString(true).equals(xmlRead.getChildText(xmlRead.getRootNode(), Converter.decode(new byte[]{})));//节点值为"true"时表示成功
	}
	/*********
	*描述：解析XML
	*/
	private static XmlReader parseXmlResponse(String xml){
		XmlReader xmlRead = new XmlReader();
		xmlRead.parse(xml);
		return xmlRead;
	}
	/*********
	*描述：获得服务器的消息间隔时间
	*/
	public static long getReportInterval(){
		long interval = 0;
		String infoString = FileStore.readString(FileStore.getDirectory() + infoFileSuffix);
		XmlReader xmlRead = new XmlReader();
		if(xmlRead.parse(infoString)){
			String intervalTime = xmlRead.getChildText(xmlRead.getRootNode(), Converter.decode(new byte[]{}));
			interval = Converter.toLong(intervalTime);
		}
		return interval;
	}

	/*********
	*描述：获得用户行为文件的时间戳
	*/
	public static long getBehaviorTimestamp(){
		String behaviorFilePathString = FileStore.getDirectory() + behaviorFileSuffix;
		byte[] behaviorBytes = FileStore.readBytes(behaviorFilePathString);	//获得用户行为文件
		if(behaviorBytes != null){
			byte[] subBytes = new byte[8];
			for(int i=0;i<8;i++){
				subBytes[i] = behaviorBytes[i+4];
			}
			return bytesToLong(subBytes);
		}else{
			return 0;
		}
	}
	/*********************
	*描述：获取网络类型编码
	*/
	private static byte[] getNetworkTypeCode(){
		byte[] netWorkType = new byte[1];
		try {
			String type = DeviceInfo.getInstance().getNetworkType();
			if("without".equals(type)){
				netWorkType[0] = 0x00;
			}
			if("wifi".equals(type)){
				netWorkType[0] = 0x01;
			}else if("".equals(type))
				netWorkType[0] = 0x02;
			else if("".equals(type))
				netWorkType[0] = 0x03;
			else if("other".equals(type))
				netWorkType[0] = 0x04;
		} catch (Exception e) {

		}
		return netWorkType;
	}
	
	/****************************
	 * Description : Writes the record count into the first four bytes, or creates a new header
	 * (count and timestamp) when there is no file yet <br>
	 * Name : writeLengthHeader <br>
	 * Parameter : <br>
	 * - bytes Source file binary stream <br>
	 * Return : <br>
	 * - Byte stream result <br>
	 */
	private static byte[] writeLengthHeader(byte[] bytes){
		int count = bytesToInt(bytes) + 1;
		if(bytes != null){
			byte[] byteCount = intToBytes(count);
			for(int i=0; i<4; i++)
				bytes[i] = byteCount[i];
			return bytes;
		}else{
			byte[] countBytes = intToBytes(count);
			return concatBytes(countBytes, longToBytes(Converter.currentTimeMillis()));
		}
	}
	/****************************
	 * Description : Converts integer values into an array of bytes which length is 4 <br>
	 * Name : intToBytes <br>
	 * Parameter : <br>
	 * - integer the integer value <br>
	 * Return : <br>
	 * - array of bytes which length is 4 <br>
	 */
	private static byte[] intToBytes(int integer) {
		byte[] bytes = new byte[4];
		for (int i = 0; i < 4; i++) {
			bytes[i] = (byte) ((integer >> (24 - i * 8)) & 0xFF);
		}
		return bytes;
	}
	/****************************
	 * Description : Converts long values into an array of bytes which length is 8 <br>
	 * Name : longToBytes <br>
	 * Parameter : <br>
	 * - longinteger the long value <br>
	 * Return : <br>
	 * - array of bytes which length is 8 <br>
	 */
	private static byte[] longToBytes(long longinteger){
		byte[] bytes = new byte[8];
		for(int i=0; i<8; i++)
			bytes[i] = (byte) ((longinteger >> (56 - i*8)) & 0xFF);	
		return bytes;
	}
	/****************************
	 * Description : Converts the integer value into an array of two bytes (its low 16 bits) <br>
	 * Name : intToShortBytes <br>
	 * Parameter : <br>
	 * - behavior <br>
	 * Return : <br>
	 * - array of bytes which length is 2
	 */
	private static byte[] intToShortBytes(int behavior){
		byte[] bytes = new byte[2];
		byte[] behaviorBytes = intToBytes(behavior);
		for(int i=0; i<2; i++){
			bytes[i] = behaviorBytes[i+2];
		}
		return bytes;
	}
	/****************************
	 * Description : Byte array splicing <br>
	 * Name : concatBytes <br>
	 * Parameter : <br>
	 * - a the first byte array <br>
	 * - b the second byte array <br>
	 * Return : <br>
	 * - the concatenated byte array, or b when a is null <br>
	 */
	private static byte[] concatBytes(byte[] a, byte[] b){
		if(a != null){
			byte[] result = new byte[a.length + b.length];
			for(int i=0;i<a.length;i++)
				result[i] = a[i];
			for(int i=0;i<b.length;i++)
				result[i+a.length] = b[i];
			return result;
		}else{
			return b;
		}
	}
	/***********************
	 * Description : 将四字节的数组(高位在前)转换成integer值 <br>
	 * Name : bytesToInt <br>
	 * Parameter : <br>
	 * - bytes 字节数组，不足4字节时返回0 <br>
	 * Return : <br>
	 * - integer value <br>
	 */
	public static int bytesToInt(byte[] bytes){
		int integer = 0;
		if(bytes != null && bytes.length >= 4)
			for(int i=0; i<4; i++)
				integer += (bytes[i] & 0XFF) << (24 - i*8);
		return integer;
	}
	/***********************
	 * Description : 将八字节的数组(高位在前)转换成Long值 <br>
	 * Name : bytesToLong <br>
	 * Parameter : <br>
	 * - bytes 字节数组，不足8字节时返回0 <br>
	 * Return : <br>
	 * - 长整型值 <br>
	 */
	public static long bytesToLong(byte[] bytes){
		long integer = 0;
		if(bytes != null && bytes.length >= 8)
			for(int i=0; i<8; i++)
				integer += (((long)bytes[i] & 0XFFL) << (56 - i*8));
		return integer;
	}
	
	/*********************************
	 *描述：更新当次程序运行时间
	 */
	public static void updateStayTime(){
		long stayTime = Converter.currentTimeMillis()-startTime;
		String stayTimeString = Storage.get(Storage.Key.userstaytime);
		long totalStayTime = Converter.toLong(stayTimeString);
		totalStayTime += stayTime;
		Storage.remove(Storage.Key.userstaytime);
		Storage.put(Storage.Key.userstaytime, String.valueOf(totalStayTime));
	}
	/*********************************
	 *描述：记录当前时间
	 */
	public static void recordStartTime(){
		startTime=Converter.currentTimeMillis();
	}
	/*********************************
	 *描述：获取用户停留时间
	 */
	public static int getStayTime(){
		String stayTimeString = Storage.get(Storage.Key.userstaytime);
		return Converter.toInt(stayTimeString);
	}
	/*********************************
	 *描述：清除用户停留时间
	 */
	public static void clearStayTime(){
		Storage.remove(Storage.Key.userstaytime);
	}
}

/*
 * Holds one shared OkHttpClient with 7-second connect and read timeouts, and builds multipart POST
 * requests whose URL and optional host header come from DNSCacheUtils. getInstance creates the
 * instance, and its constructor builds the client, so getOk returns null until an instance exists.
 */
package com.caldeto.utils;

import com.eldeza.utils.DNSCacheUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CaldetoUtils {

	private static OkHttpClient  client;
	private static  CaldetoUtils utils;
	private static  Object lock =new Object();
	/**
	 * Each constructor call rebuilds the static client, replacing the one getOk returns.
	 */
	public CaldetoUtils(){
		init();
    }
	public static  CaldetoUtils  getInstance()
	{
		
		if(utils==null){
			synchronized (lock) {
				utils=new CaldetoUtils();
			}
		}
		return utils;
	}
	
    private void  init(){
    	 client = new OkHttpClient.Builder()
   	         .connectTimeout(7, TimeUnit.SECONDS)
		     .readTimeout(7, TimeUnit.SECONDS)
		     .build();
    }
    
   public static OkHttpClient  getOk(){
    	return  client;
    }
   
   /**
	 * 带文件
	 * @param url
	 * @param para
	 * @param paths
	 * @return
	 */
	public static  Request  getResQuest(String url,Map<String,String> para,List<String> paths){
		// The request goes to the URL DNSCacheUtils returns rather than to url itself, and a
		// non-null header from it is sent as the host header.
		DNSCacheUtils dnsutils=new DNSCacheUtils(url);
		String posturl=dnsutils.getURL();
		String header=dnsutils.getHeader();
		MultipartBody.Builder builder = new MultipartBody.Builder()   
				 .setType(MultipartBody.FORM);  
		Set<?>  set= para.keySet();
		Iterator<?>  it=set.iterator();
		while(it.hasNext()){
			String key=(String)it.next();
			builder.addFormDataPart(key, para.get(key));
	 }
		// para and paths must be non-null. Each file becomes part attach[i], typed image/jpeg,
		// with its full path as the file name, so two paths give attach[0] and attach[1].
		for(int i=0;i<paths.size();i++)
		{
		 builder.addFormDataPart("attach["+i+"]", paths.get(i),    
				 RequestBody.create(MediaType.parse("image/jpeg"), new File(paths.get(i)))); 	
		}
		  RequestBody requestBody = builder.build();
		  Request.Builder rebuilder =new  Request.Builder();
		  if(header!=null){
			  rebuilder .addHeader("host", header);
		  }
		  Request req = rebuilder    
				  .url(posturl)    
				  .post(requestBody)    
				  .build(); 
		return req;
	}
}

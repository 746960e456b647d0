/*
 * Builds a GET URL by appending name=value pairs to a base string, then fetches it and returns the
 * response body as one string. setParamaters or initialDefaultParamaters must run before execute,
 * since they create the request that execute sends.
 */
package com.melralio.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ServerGet{

	private HttpClient httpclient;
	private HttpGet httpget;
	private String url;

	public ServerGet(String url){
		httpclient= new DefaultHttpClient();
		this.url=url;
	}
	
	/**
	 * Pairs are appended to the stored URL. For example, base "q?" with names [a, b] and values
	 * [1, "x y"] becomes "q?a=1&b=x%20y".
	 */
	public void setParamaters(List<String> paramater,List<String> values){
		int i;
		for(i=0;i<paramater.size()-1;i++)
			url+=paramater.get(i)+"="+values.get(i)+"&";
		// After the loop, i equals size minus one, so this appends the final pair without a
		// trailing '&'.
		url+=paramater.get(i)+"="+values.get(paramater.size()-1);
		url=clearSpace(url);
		httpget=new HttpGet(url);
	}
	
	/**
	 * Only spaces are encoded; every other character is left as is.
	 */
	private String clearSpace(String urls)
	{
		urls=urls.trim();
		return urls.replaceAll(" ","%20");
	}
	
	public void initialDefaultParamaters(){
		httpget=new HttpGet(url);
	}
	
	public String getURL(){
		return url;
	}
	
	public String execute(){
		try {
			HttpResponse data=httpclient.execute(httpget);
			StringBuilder stringBuilder=new StringBuilder();
			InputStream inputStream=data.getEntity().getContent();
			InputStreamReader inputStreamReader= new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String datas;
			try {
				// readLine drops line breaks, so a multi-line body comes back joined on one line.
				while((datas=bufferedReader.readLine())!=null){
		            stringBuilder.append(datas);
		        } 
			} finally {
				bufferedReader.close();
			}
			return stringBuilder.toString();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After a caught exception, the stack trace is printed and an empty string is returned,
		// the same as for an empty body.
		return "";
	}
}

/*
 * Runs blocking HTTP GET and POST calls and reports each one through a callback: event 4097 first,
 * then onSuccess or event 4102 with an exception, then 4101 at the end. The instance keeps one
 * lazily built shared client, one reusable POST request, one reusable GET request and a header
 * map. Each call therefore resets the headers, URI and body on those shared objects before it
 * executes, and calls that overlap on one instance would share them. postForm instead builds its
 * own client and multipart request and reports upload progress. Static helpers turn a reply body
 * into a JSONObject.
 */
package com.sm.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpActions {
	
	/**
	 * Both timeouts are in milliseconds (30 s). post and get set them on the shared client before
	 * each call.
	 */
	final int CONNECTION_TIMEOUT = 30000;
	final int SO_TIMEOUT = 30000;
	
	private HashMap<String, String> mHashMapHeader;
	
	private HttpClient mHttpClient;
	
	/**
	 * Reused for every post call; its headers, URI and entity are overwritten each time.
	 */
	HttpEntityEnclosingRequestBase mHttpPost ;
	
    HttpGet mHttpGet;
    
    private Context context;

	/**
	 * The format used by the one-argument extractexJSONObject.
	 */
	static final String DEFAULT_DATA_FORMAT = "xml";
	
	public HttpActions(){
		super();
	}
	
	public HttpActions(Context con){
		super();
		this.setContext(con);
	}
	
	public void post(String AbsoluteURI, String[] paramKey, String[] paramVal, ArrayList<NameValuePair> headers,
			INetWorkHandler callBack) {

		callBack.onEvent(4097, null);
		
		HttpResponse httpResponse;
		try {
			getHttpClient().getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
			getHttpClient().getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
			
			getmHttpPost().setHeaders(combineHeaders(AbsoluteURI, this.mHashMapHeader, headers));
			getmHttpPost().setURI(new URI(AbsoluteURI));
			
			if (paramKey != null) {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				for (int i = 0; i < paramKey.length; i++) {
					
					// A "compressResponse" parameter always has its value forced to "false", and
					// the change is written into the caller's array.
					if (paramKey[i].equals("compressResponse")) 
						paramVal[i] = "false";
					param.add(new BasicNameValuePair(paramKey[i], paramVal[i]));
				}
				// The form is sent URL-encoded as UTF-8. paramVal must be at least as long as
				// paramKey.
				getmHttpPost().setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
			} else
				// No body: the previous call's form is not sent again.
				getmHttpPost().setEntity(null);
			

			// execute blocks the calling thread until a reply arrives or a timeout throws.
			httpResponse = getHttpClient().execute(getmHttpPost());

			// isSuccessCode also accepts 401 and 403, so those replies go to onSuccess with their
			// body unread.
			if (isSuccessCode(httpResponse.getStatusLine().getStatusCode()))
				callBack.onSuccess(httpResponse);
			else {
				// The reply is read to its end, so its connection goes back to the client's pool.
				EntityUtils.consumeQuietly(httpResponse.getEntity());
				callBack.onEvent(4102, 
						new UException(AbsoluteURI + "," + httpResponse.getStatusLine().getStatusCode()));
			}
		} catch (Exception e) {
			callBack.onEvent(4102, e);
		}
		callBack.onEvent(4101, null);
		
	}
	
	/**
	 * Works like the overload above without per-call headers. Its failure message comes from
	 * UException's status-code table.
	 */
	public void post(String AbsoluteURI, String[] paramKey, String[] paramVal, INetWorkHandler callBack) {
		
		callBack.onEvent(4097, null);
		
		HttpResponse httpResponse;
		try {
			getHttpClient().getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
			getHttpClient().getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
			
			getmHttpPost().setHeaders(combineHeaders(AbsoluteURI, this.mHashMapHeader, null));
			getmHttpPost().setURI(new URI(AbsoluteURI));
			
			if (paramKey != null) {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				for (int i = 0; i < paramKey.length; i++) {
					param.add(new BasicNameValuePair(paramKey[i], paramVal[i]));
				}
				getmHttpPost().setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
			} else
				// No body: the previous call's form is not sent again.
				getmHttpPost().setEntity(null);
			

			httpResponse = getHttpClient().execute(getmHttpPost());

			if (isSuccessCode(httpResponse.getStatusLine().getStatusCode()))
				callBack.onSuccess(httpResponse);
			else {
				EntityUtils.consumeQuietly(httpResponse.getEntity());
				callBack.onEvent(4102, 
						new UException(httpResponse.getStatusLine().getStatusCode()));
			}
		} catch (Exception e) {
			callBack.onEvent(4102, e);
		}
		callBack.onEvent(4101, null);
		
	}


	public void postForm(String AbsoluteURI, String[] paramKey, Object[] paramVal,
			final INetWorkExtHandler callBack) {
		
		callBack.onEvent(4097, null);
		
		HttpResponse response;
		try {
			// A new request and a new client are built on every call. This path does not use the
			// shared client, the header map or the cookie policy.
			HttpEntityEnclosingRequestBase httpRequest = new HttpPost(AbsoluteURI);
			
			HttpParams httpParameters = new BasicHttpParams();
		    HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
		    HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			
			if (paramKey != null) {

				MultipartEntityEXT reqEntity = new MultipartEntityEXT(
						HttpMultipartMode.BROWSER_COMPATIBLE,
						new MultipartEntityEXT.ProgressListener() {
							
							@Override
							public void onProgress(long transferedBytes, long totalBytes) {
								// Passes the running byte counts through to the caller's progress
								// callback.
								callBack.onProgress(transferedBytes, totalBytes);								
								Log.e("fuck", "上传进度：" + transferedBytes + "/" + totalBytes);
							}
						});
				// Values are handled by type. String, Integer, Float and Double become UTF-8 text
				// parts through toString. A Bitmap is first written to a temporary JPEG. A File is
				// sent as it is. Values of any other type add no part.
				for (int i = 0; i < paramKey.length; i++) {
					Object obj = paramVal[i];
					if (obj instanceof String) {
						reqEntity.addPart(
								paramKey[i],
								new StringBody((String) obj, Charset
										.forName("UTF-8")));
					} else if (obj instanceof Integer) {
						reqEntity.addPart(
								paramKey[i],
								new StringBody(((Integer) obj).toString(),
										Charset.forName("UTF-8")));
					} else if (obj instanceof Float) {
						reqEntity.addPart(
								paramKey[i],
								new StringBody(((Float) obj).toString(), Charset
										.forName("UTF-8")));
					} else if (obj instanceof Double) {
						reqEntity.addPart(
								paramKey[i],
								new StringBody(((Double) obj).toString(), Charset
										.forName("UTF-8")));
						
					} else if (obj instanceof Bitmap) {
						File file = bitmap2File((Bitmap) obj);

						ContentBody cbFile = new FileBody(file);
						reqEntity.addPart(paramKey[i], cbFile);
					} else if (obj instanceof File) {
						File file = (File) paramVal[i];
						ContentBody cbFile = new FileBody(file);
						reqEntity.addPart(paramKey[i], cbFile);

					} else if (obj instanceof ArrayList<?>) {
						// A list adds one part per element under the same key, and its element
						// type is judged from the first element alone. An empty list makes get(0)
						// throw, which the catch reports as event 4102.
						Object o = ((ArrayList<?>) obj).get(0);
						if (o instanceof Bitmap) {

							for (int j = 0; j < ((ArrayList<Bitmap>) obj).size(); j++) {
								File file = bitmap2File(((ArrayList<Bitmap>) obj)
										.get(j));
								FormBodyPart fb = new FormBodyPart(paramKey[i],
										new FileBody(file));
								reqEntity.addPart(fb);
							}
						} else if (o instanceof File) {
							for (int j = 0; j < ((ArrayList<File>) obj).size(); j++) {
								File file = ((ArrayList<File>) obj).get(j);
								FormBodyPart fb = new FormBodyPart(paramKey[i],
										new FileBody(file));
								reqEntity.addPart(fb);
							}
						}
					}
				}
				httpRequest.setEntity(reqEntity);
			}
			
			response = httpClient.execute(httpRequest);
			// Only status 200 reaches onSuccess. Any other status triggers neither onSuccess nor
			// 4102, only the final 4101.
			if (response.getStatusLine().getStatusCode() == 200) {
				callBack.onSuccess(response);
			}
		} catch (Exception e) {
			callBack.onEvent(4102, e);
		}
		callBack.onEvent(4101, null);
		
		
	}

	/**
	 * @param AbsoluteURI
	 *            文件地址或绝对路径
	 * @param paramMap
	 *            参数
	 */
	public void get(String AbsoluteURI, ArrayList<NameValuePair> headers, Map<String, String> paramMap, final INetWorkHandler callBack) {
		
		callBack.onEvent(4097, null);
		
		HttpResponse httpResponse;
		try {
			getHttpClient().getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
			getHttpClient().getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
			
			getmHttpGet().setHeaders(combineHeaders(AbsoluteURI, this.mHashMapHeader, headers));
			
			StringBuilder AbsoluteUrlAndParameter = new StringBuilder(AbsoluteURI);
			if (paramMap != null && !paramMap.isEmpty()) {
				if (AbsoluteUrlAndParameter.indexOf("?") < 0) {
					AbsoluteUrlAndParameter.append("?");
				} else {
					AbsoluteUrlAndParameter.append("&");
				}
				for (Entry<String, String> entry : paramMap.entrySet()) {
					AbsoluteUrlAndParameter.append(entry.getKey()).append("=");
					AbsoluteUrlAndParameter.append(URLEncoder.encode(entry.getValue(),"UTF-8"));
					AbsoluteUrlAndParameter.append("&");
				}
				AbsoluteUrlAndParameter.deleteCharAt(AbsoluteUrlAndParameter
						.length() - 1);
			}
			getmHttpGet().setURI(new URI(AbsoluteUrlAndParameter.toString()));
			httpResponse = getHttpClient().execute(getmHttpGet());

			if (isSuccessCode(httpResponse.getStatusLine().getStatusCode()))
				callBack.onSuccess(httpResponse);
			else {
				EntityUtils.consumeQuietly(httpResponse.getEntity());
				callBack.onEvent(4102, new UException(httpResponse.getStatusLine().getStatusCode()));
			}
		} catch (Exception e) {
			callBack.onEvent(4102, e);
		}
		callBack.onEvent(4101, null);
	}
	
	public void get(String AbsoluteURI, Map<String, String> mapParam,
			final INetWorkHandler callBack) {
		
		get(AbsoluteURI, null, mapParam, callBack);
	}
	
	/**
	 * Builds the query map from the two parallel arrays; a repeated name keeps its last value. A
	 * null name array means no query is added.
	 */
	public void get(String AbsoluteURI, String[] lstParamName, String[] lstParamValue,
			final INetWorkHandler callBack) {
		
		HashMap<String, String> hmParam = null;
		if (lstParamName != null) {
			hmParam = new HashMap<String, String>();
			for (int i = 0 ;i < lstParamName.length ; i++)
				hmParam.put(lstParamName[i], lstParamValue[i]);
		}
		
		get(AbsoluteURI, null, hmParam, callBack);
	}

	public void get(String strUrl, final INetWorkHandler callBack) {
		get(strUrl, null, callBack);
	}
	
	/**
	 * 401 and 403 count as success, so the caller receives those replies and reads their body.
	 */
	private boolean isSuccessCode(int code) {
		return code == 200 || code == 401 || code == 403;
	}
	
	/**
	 * Builds a client for HTTP/1.1 with a UTF-8 content charset and a thread-safe connection pool,
	 * with http on port 80 and https on port 443. If any step throws, a plain DefaultHttpClient is
	 * returned instead.
	 */
	private HttpClient newHttpClient() {
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
							.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}
	
	/**
	 * The client is created on first use. Browser-compatible cookie handling lets cookies carry
	 * across calls on this instance.
	 */
	private HttpClient getHttpClient() {
		if (mHttpClient == null) {
			setHttpClient(newHttpClient()); 
			mHttpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
		}
		return mHttpClient;
	}
	
	private void setHttpClient(HttpClient mHttpClient) {
		this.mHttpClient = mHttpClient;
	}
    /**
     * Merges the per-call headers into the shared map, replacing existing names, and they stay
     * there for later calls. For URLs containing "invoke" it adds two headers, copies the map into
     * an array, then removes those two again so the next call does not send them.
     */
    private Header[] combineHeaders(String url, HashMap<String, String> requestHeader,
			ArrayList<NameValuePair> headers) {
		if (this.mHashMapHeader == null) {
			this.mHashMapHeader = new HashMap<String, String>();
			this.mHashMapHeader.put("Accept", "*/*");
		}
	
		if (headers != null) {
			for (int i = 0; i < headers.size(); i++) {
				NameValuePair temp = headers.get(i);
				this.mHashMapHeader.put(temp.getName(), temp.getValue());
			}
		}
	    if(url.contains("invoke")){
	    	mHashMapHeader.put("Accept-Encoding", "gzip,deflate");
	    	mHashMapHeader.put("Proxy-Connection", "keep-alive");
	    	
	    }
		String[] a = this.mHashMapHeader.keySet().toArray(new String[0]);
		int aSize = a.length;
		Header[] headerArray = new Header[aSize];
		for (int i = 0; i < aSize; i++) {
			String k = a[i];
			String v = this.mHashMapHeader.get(k);
			Header temp = new BasicHeader(k, v);
			headerArray[i] = temp;
		}
		
		if(url.contains("invoke")){
			mHashMapHeader.remove("Accept-Encoding");
	    	mHashMapHeader.remove("Proxy-Connection");
	    }
		return headerArray;
	}
	
	public void clearHeader() {
		this.mHashMapHeader = new HashMap<String, String>();
	}

	/**
	 * Created on first use. setmHttpPost can replace it with any other entity-carrying request
	 * type.
	 */
	public HttpEntityEnclosingRequestBase getmHttpPost() {
	
		if(mHttpPost == null)
			mHttpPost = new HttpPost();
		return mHttpPost;
	}

	public void setmHttpPost(HttpEntityEnclosingRequestBase mHttpPost) {
		this.mHttpPost = mHttpPost;
	}

	public HttpGet getmHttpGet() {
		
		if(mHttpGet == null) 
			mHttpGet = new HttpGet();
		return mHttpGet;
	}

	public void setmHttpGet(HttpGet mHttpGet) {
		this.mHttpGet = mHttpGet;
	}
	
	/**
	 * Compresses the bitmap to JPEG at quality 80 into a new temporary file, which gets a name
	 * based on the current time.
	 */
	private File bitmap2File(Bitmap b) throws Exception {

		File fl = File.createTempFile(Long.toString(System.currentTimeMillis()) , ".jpg");
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fl));
		b.compress(CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
		return fl;
	}
	
    public static JSONObject extractexJSONObject(HttpResponse httpResponse){
    	return extractexJSONObject(httpResponse, DEFAULT_DATA_FORMAT);
    }
	

	/**
	 * Reads the whole body as a string and URL-decodes it as UTF-8, which also turns "+" into
	 * spaces. The format name is matched case-insensitively. For "json" the whole text is parsed.
	 * For "xml" only the span from the first "{" to the last "}" is parsed, so "<r>{\"a\":1}</r>"
	 * gives {"a":1}. Any other format, or any failure, returns null.
	 */
	public static JSONObject extractexJSONObject(HttpResponse httpResponse,
			String strFormatType) {

		JSONObject jsonReturn = null;

		try {

			String strResponse = URLDecoder.decode(
					EntityUtils.toString(httpResponse
							.getEntity()), "UTF-8");
			
			if ("json".equals(strFormatType.toLowerCase()))
				jsonReturn = new JSONObject(strResponse);
			else if ("xml".equals(strFormatType.toLowerCase())) {
				int begin = strResponse.indexOf("{");
				int end = strResponse.lastIndexOf("}");
				jsonReturn = new JSONObject(strResponse.substring(begin, end + 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonReturn;

	}

	/**
	 * Puts the parallel arrays into one JSON object, where a repeated name keeps its last value. A
	 * null name array gives "{}".
	 */
	public String params2JSONString(String[] lstParamName, String[] lstParamVal){
		
		JSONObject jsonObj = new JSONObject();
		if (lstParamName != null) {
			try {
				for (int i = 0; i < lstParamName.length; i++) 
					jsonObj.put(lstParamName[i], lstParamVal[i]);
			}
			catch (Exception e) {
			}
		}
		
		return jsonObj.toString();
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}

/*
 * Sends string payloads by HTTP POST with Apache HttpClient. post builds a new client through
 * creatClient on each call, encodes the text as UTF-8 and wraps it with getCompressedEntity. It
 * then executes the request and shuts the client's connection manager down before returning.
 * Bodies of 512 bytes or more are gzip-compressed and marked with a gzip content encoding; shorter
 * ones go raw.
 */
package sdk.hujiang.analytics.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import sdk.quavivik.analytics.debug.debugInfo;

public class HttpUitlity
{
	
	private static final int HTTP_PORT = 80;
	private static final int HTTPS_PORT = 443;

	/**
	 * Timeouts in milliseconds: 5 seconds to connect, 20 seconds of socket silence while waiting
	 * for data.
	 */
	private static final int CONNECTION_TIMEOUT = 5000;
	private static final int WAITINGDATA_TIMEOUT = 20000;
	private static final int SOCKET_BUFFER_SIZE = 8192;

	static DefaultHttpClient creatClient(){
		HttpParams params = new BasicHttpParams();

		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, WAITINGDATA_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, SOCKET_BUFFER_SIZE);
		HttpClientParams.setRedirecting(params, true);

		// The user agent comes from ENVInfo and is sent on every request from this client.
		String user_agent = ENVInfo.getUserAgent();
		HttpProtocolParams.setUserAgent(params, user_agent);

		// SCHEME REG
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Only http on port 80 and https on port 443 are registered; a URL with any other scheme
		// has no socket factory here.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), HTTP_PORT));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), HTTPS_PORT));
		// The thread-safe manager owns every connection of this client, so shutting it down in
		// post releases them all.
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);

		DefaultHttpClient client = new DefaultHttpClient(ccm, params);

		return client;
	}
	
	/**
	 * Returns null when the request throws. The connection manager is shut down in every case, so
	 * a client is never reused; the answer's body is read into memory before that.
	 */
	public static HttpResponse post(String url, String data)
	{
		HttpResponse result = null;
		DefaultHttpClient httpClient = creatClient();
		try
		{
			HttpPost post = new HttpPost(url);
			// Null or empty data sends the POST with no body.
			if(!TextUtils.isEmpty(data))
			{
				byte[] content = data.getBytes("UTF-8");
				
				ByteArrayEntity entity = getCompressedEntity(content);
				post.setEntity(entity);
			}			

			debugInfo.loge("url:" + url);
			// Redirects are followed as set in creatClient, and the response is returned whatever
			// its status code.
			result = httpClient.execute(post);
			// the body is read now: the shutdown below closes the connection it comes on
			if (result.getEntity() != null)
			{
				result.setEntity(new BufferedHttpEntity(result.getEntity()));
			}
			debugInfo.loge("result:" + result);

		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(httpClient != null)
			{
				ClientConnectionManager ccm = httpClient.getConnectionManager();
				if(ccm != null)
				{
					ccm.shutdown();
				}
			}
		}
		return result;
	}

	// gzip
    private static final int MIN_GZIP_SIZE = 512;
	
	public static ByteArrayEntity getCompressedEntity(byte[] data) throws IOException
    {
        ByteArrayEntity entity;
        // Example: a 300-byte payload is sent as it is, while a 600-byte one is compressed.
        if (data.length < MIN_GZIP_SIZE)
        {
            entity = new ByteArrayEntity(data);
        }
        else
        {
            ByteArrayOutputStream arr = new ByteArrayOutputStream();
            OutputStream zipper = new GZIPOutputStream(arr);
            zipper.write(data);
            // Closing the gzip stream writes its trailer into arr; reading arr before closing
            // would give incomplete gzip data.
            zipper.close();
            entity = new ByteArrayEntity(arr.toByteArray());
            entity.setContentEncoding("gzip");
        }
        return entity;
    }
}

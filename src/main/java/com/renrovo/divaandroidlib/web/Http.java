/*
 * Wraps OkHttp so callers can issue asynchronous GET and POST requests and image downloads, with
 * results delivered through small callback interfaces. The typed GET overloads layer JSON or
 * video-list parsing over the plain-text GET. The plain-text GET and POST pass through
 * LambdaWrapper, which reads the body and optionally posts the result to the main thread. All
 * clients share the static SSL factory and trust manager. GETs use unsafeClient, images use
 * imageClient with a 10 MiB disk cache, and each POST builds its own client. initImageClient must
 * run before any image method, cancelAllRequest or destroyImageClient, since those dereference
 * imageClient.
 */
package com.renrovo.divaandroidlib.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.renrovo.divaandroidlib.logging.Logger;
import com.renrovo.divaandroidlib.models.VideoDataModel;
import com.renrovo.divaandroidlib.parsers.VideoDataListParser;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Http {

	/**
	 * Content type given to every POST body built in post.
	 */
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	/**
	 * Built during class initialization and rebuilt by setSslSocketFactory, so it carries the
	 * factory set there, as do imageClient (when built after it) and each post client.
	 */
	static OkHttpClient unsafeClient = unsafeClientBuilder().build();

	/**
	 * Used only together with trustManager: a client gets a custom TLS setup only when both are
	 * non-null.
	 */
	@Nullable
	private static SSLSocketFactory sslSocketFactory = null;
	@Nullable
	private static X509TrustManager trustManager = null;

	/**
	 * Null until initImageClient runs.
	 */
	private static OkHttpClient imageClient;

	/**
	 * OkHttp's runningCalls excludes calls still waiting in the dispatcher queue, so those are not
	 * cancelled here; POST calls live on their own per-request clients and are never reached.
	 */
	public static void cancelAllRequest() {
		Logger.debug("Canceling all requests");

		for(Call call : unsafeClient.dispatcher().runningCalls()) {
			call.cancel();
		}

		for(Call call : imageClient.dispatcher().runningCalls()) {
			call.cancel();
		}
	}

	/**
	 * Dispatcher.cancelAll cancels both queued and running image calls.
	 */
	public static void destroyImageClient() {
		imageClient.dispatcher().cancelAll();
	}

	/**
	 * When error is non-null, response and text are null; otherwise response is set and text is
	 * the body, or "" when the wrapper was told not to read it.
	 */
	public interface LambdaCb {
		void invoke(IOException error, Response response, String text);
	}

	public interface LambdaJsonCb {
		void invoke(IOException error, JSONObject json);
	}

	public interface LambdaVideoListCb {
		void invoke(List<VideoDataModel> videoDatas);
	}

	/**
	 * Invoked directly on OkHttp's callback thread, or on the caller's thread when the request
	 * cannot be built, never posted to the main thread.
	 */
	public interface LambdaBitmapCb {
		void onResult(IOException error, Response response, Bitmap bitmap);
	}

	/** Simple wrapper for simple callback pattern **/
	static class LambdaWrapper implements Callback {
		LambdaCb lambda;
		/**
		 * When false, the body is left unread and the lambda gets "" as text.
		 */
		boolean read;
		Handler handler;
		/**
		 * True posts the lambda to the main thread; false runs it on OkHttp's callback thread.
		 */
		boolean deferToMain;

		/**
		 * Defaults: read the body and deliver on the main thread.
		 */
		public LambdaWrapper(LambdaCb lambda) {
			this(lambda, true, true);
		}

		public LambdaWrapper(LambdaCb lambda, boolean read, boolean deferToMain) {
			this.lambda = lambda;
			this.read = read;
			this.deferToMain = deferToMain;
			// Bound to the main looper, so the wrapper may be created on any thread.
			handler = new Handler(Looper.getMainLooper());
		}

		private void callRunnable(Runnable runnable) {
			if (deferToMain)
				handler.post(runnable);
			else
				runnable.run();
		}

		@Override
		public void onFailure(Call call, IOException e) {
			callRunnable(() -> lambda.invoke(e, null, null));
		}

		@Override
		public void onResponse(Call call, final Response response) {
			try {
				// Reads the whole body on the network thread, before any switch to main, because
				// string() blocks; string() also closes the body, so the lambda receives a
				// consumed response.
				final String responseText = (read) ? response.body().string() : "";
				callRunnable(() -> lambda.invoke(null, response, responseText));
			} catch (IOException e) {
				Logger.error("HTTP Exception");
				final IOException finalE = e;
				Runnable runnable = () -> lambda.invoke(finalE, null, null);
				callRunnable(() -> lambda.invoke(finalE, null, null));
			}
		}
	}

	public static Call get(String url, LambdaCb callback) {
		return get(url, callback, true);
	}

	/**
	 * Boxed deferToMain: a null value would fail when unboxed in the catch branch.
	 */
	public static Call get(String url, LambdaCb callback, Boolean deferToMain) {
		Logger.debug("GET -> "+ url);
		// Read at call time, so a client rebuilt by setSslSocketFactory applies to later calls
		// only.
		OkHttpClient client = unsafeClient;

		Call call = null;
		try {
			Request request = new Request.Builder().method("GET", null).url(url).build();
			call = client.newCall(request);
			call.enqueue(new LambdaWrapper((error, response, body) -> {
				if (error != null) {
					Logger.error("GET ERROR " + url);
					Logger.error(error);
				}
				else {
					Logger.debug("GET <- " + url);
				}
				callback.invoke(error, response, body);
			}, true, deferToMain));
		} catch (Exception e) {
			Runnable runnable = () -> {
				Logger.error("GET ERROR " + url);
				Logger.error(e);
				callback.invoke(new IOException(e), null, null);
			};
			if (deferToMain) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(runnable);
			}
			else {
				runnable.run();
			}
		}
		// Null when the request could not be built or enqueued.
		return call;
	}

	/** GET of a JSON object; a failed request or a body that is no JSON object gives an error. */
	public static Call get(String url, LambdaJsonCb callback, Boolean deferToMain) {
		// The cast selects the LambdaCb overload. Example: status 404 fails responseValidate and
		// gives "response not valid"; a body "[1]" is no JSON object, so the JSONException becomes
		// the error and json stays null.
		return get(url, (LambdaCb) (error, response, body) -> {
			if (error == null && !responseValidate(response))
				error = new IOException("response not valid");
			JSONObject json = null;
			if (error == null) {
				try {
					json = new JSONObject(body);
				} catch (JSONException e) {
					error = new IOException(e);
				}
			}
			callback.invoke(error, json);
		}, deferToMain);
	}

	/** GET of a video data list; null when the request or the parsing fails. */
	public static Call get(String url, LambdaVideoListCb callback) {
		// Uses the default overload, so the callback runs on the main thread; parse errors are
		// only logged and the callback just sees a null list.
		return get(url, (LambdaCb) (error, response, body) -> {
			List<VideoDataModel> list = null;
			if (error == null && responseValidate(response)) {
				try {
					list = new VideoDataListParser(body).parse();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
			callback.invoke(list);
		});
	}

	@Nullable
	public static Call getBitmap(String url, LambdaBitmapCb callback) {

		// Start time in milliseconds, used only for the elapsed times in the logs.
		final Long before = (new Date()).getTime();
		Call call = null;
		try {
			Logger.debug("GET IMAGE -> " + url);
			Request request = new Request.Builder().method("GET", null).url(url).build();
			call = imageClient.newCall(request);
			// A raw OkHttp callback, not LambdaWrapper, so callers must switch to the main thread
			// themselves before touching views.
			call.enqueue(new okhttp3.Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					Long after = (new Date()).getTime() - before;
					Logger.error("GET IMAGE ERROR " + url + " (" + after + ")");
					callback.onResult(e, null, null);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// isSuccessful accepts only 200 to 299, so together with responseValidate a
					// 304 is rejected even though responseValidate alone would pass it.
					if(!response.isSuccessful() || !responseValidate(response)) {
						callback.onResult(new IOException("response not valid for bitmap"), response, null);
						return;
					}

					// Measured before decoding, so the logged time excludes bitmap decoding.
					Long after = (new Date()).getTime() - before;
					Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
					if(bitmap == null) {
						callback.onResult(new IOException("response not valid for bitmap"), response, null);
						return;
					}
					else if(bitmap.getWidth() <= 1 && bitmap.getHeight() <= 1) {
						callback.onResult(new IOException("response not valid for bitmap"), response, null);
						return;
					}
					// hitCount is cumulative for the whole cache, not a flag for this request.
					Logger.debug("GET IMAGE <- " + url + " cacheHitCount:" + imageClient.cache().hitCount() + " (" + after + ")" );
					callback.onResult(null, response, bitmap);
				}
			});
		} catch (Exception e) {
			Long after = (new Date()).getTime() - before;
			Logger.error("GET IMAGE ERROR " + url + " (" + after + ")");
			Logger.error(e);
			// Any build failure is reported as "invalid url", synchronously on the caller's
			// thread.
			callback.onResult(new IOException("invalid url"), null, null);
		}
		return call;
	}

	@Nullable
	public static Call initImageViewFromUrl(ImageView target, final String url) {
		Call call = null;
		try {
			Logger.debug("GET -> " + url);
			Request request = new Request.Builder().method("GET", null).url(url).build();
			call = imageClient.newCall(request);
			call.enqueue(new okhttp3.Callback() {

				@Override
				public void onFailure(Call call, IOException e) {
					Logger.error("GET IMAGE ERROR " + url);
				}

				@Override public void onResponse(Call call, Response response) throws IOException {
					try {
						if(!response.isSuccessful()) return;
						if(!responseValidate(response)) return;

						// Skips decoding once the call was cancelled, e.g. by a view being
						// recycled.
						if (call.isCanceled()) return;
						Logger.debug("GET IMAGE <- " + url + " cacheHitCount:" + imageClient.cache().hitCount() );
						Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
						if(bitmap == null) return;
						else if(bitmap.getWidth() <= 1 && bitmap.getHeight() <= 1) return;
						Handler handler = new Handler(Looper.getMainLooper());
						// setImageBitmap must run on the main thread; the second cancel check
						// covers a cancel made after decoding but before this runnable runs.
						handler.post(() -> {
							if (call.isCanceled()) return;
							target.invalidate();
							target.setImageBitmap(bitmap);
						});
					} finally {
						// Closes the response on every path, including each early return above.
						response.close();
					}
				}
			});
		} catch (Exception e) {
			Logger.error("GET IMAGE ERROR " + url);
			Logger.error(e);
		}
		return call;
	}

	/**
	 * Returns a builder so initImageClient can add a cache before building; timeouts are 15 s
	 * connect, 30 s write and 15 s read. Any exception becomes a RuntimeException, which during
	 * class initialization would fail loading Http.
	 */
	static OkHttpClient.Builder unsafeClientBuilder()  {
		try {
			OkHttpClient.Builder builder = new OkHttpClient.Builder()
					.connectTimeout(15, TimeUnit.SECONDS)
					.writeTimeout(30, TimeUnit.SECONDS)
					.readTimeout(15, TimeUnit.SECONDS);

			if (sslSocketFactory != null && trustManager != null) {
				builder = builder.sslSocketFactory(sslSocketFactory, trustManager);
			}
			return builder;
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Rebuilds unsafeClient right away, but an imageClient built earlier keeps its old TLS setup,
	 * so call this before initImageClient. Passing null for either argument makes later builds use
	 * OkHttp's default TLS setup.
	 */
	public static void setSslSocketFactory(@Nullable SSLSocketFactory sslSocketFactory, @Nullable X509TrustManager trustManager) {
		Http.sslSocketFactory = sslSocketFactory;
		Http.trustManager = trustManager;
		unsafeClient = unsafeClientBuilder().build();
	}

	public static Call post(String url, String json, LambdaCb callback) {
		Logger.debug("POST -> "+ url);

		// A fresh client per POST with 30 s timeouts; it has its own dispatcher and connection
		// pool, so cancelAllRequest does not reach it.
		OkHttpClient.Builder builder = new OkHttpClient.Builder()
				.connectTimeout(30, TimeUnit.SECONDS)
				.writeTimeout(30, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS);

		if (sslSocketFactory != null && trustManager != null) {
			builder = builder.sslSocketFactory(sslSocketFactory, trustManager);
		}

		OkHttpClient client = builder.build();

		Call call = null;
		RequestBody body = RequestBody.create(JSON, json);
		try {
			Request request = new Request.Builder()
					.method("POST", body)
					.addHeader("Content-Type", "application/json")
					.url(url)
					.build();

			call = client.newCall(request);

			// Default wrapper: the body is read and the callback is posted to the main thread.
			call.enqueue(new LambdaWrapper((error, response, body1) -> {
				if(error != null) {
					Logger.error("POST ERROR " + url);
					Logger.error(error);
				}
				else {
					Logger.debug("POST <- " + url);
				}
				callback.invoke(error, response, body1);
			}));
		} catch (Exception e) {
			// Build failures are always posted to the main thread; post has no deferToMain option.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(() -> {
				Logger.error("POST ERROR " + url);
				Logger.error(e);
				callback.invoke(new IOException(e), null, null);
			});
		}
		return call;
	}


	public static void initImageClient(Context context) {
		long size = 10 * 1024 * 1024; // 10 MiB
		// Disk cache in an "icons" folder under the app cache directory.
		Cache cache = new Cache(new File(context.getCacheDir(), "icons"), size);
		// Built through unsafeClientBuilder, so it takes the SSL pair set at the time of this
		// call.
		imageClient = unsafeClientBuilder()
				.cache(cache)
				.build();
	}

	/**
	 * Accepts 2xx and 3xx codes. Example: 301 gives true, 404 gives false, and a null response
	 * gives false.
	 */
	public static boolean responseValidate(Response response) {
		if (response == null) return false;
		return response.code() >= 200 && response.code() < 400;
	}
}

/*
 * Sends signed JSON requests to the configured entitlement endpoints (open, token, heartbeat,
 * close) and turns each reply into an EmbeddedEntitlementResult. Each call builds a Request from
 * the video data and user id, adds a fresh UUID challenge, and signs it with HMAC-SHA1 keyed by
 * the secret followed by the challenge. It posts the request, parses the reply with Gson, and
 * verifies the reply's signature with the key challenge followed by secret. Only then does it map
 * the reply's Response value to success or failure. Settings are pulled once after injection, and
 * every call depends on them.
 */
package com.renrovo.entitlement.embedded;

import android.util.Log;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextRequester;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.ISettingsProvider;
import com.google.gson.Gson;

import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.util.EncodingUtils;

public class EmbeddedEntitlementRequestManager implements	IEmbeddedEntitlementRequestManager {
	
	/**
	 * Field names are capitalized because Gson uses them as-is as JSON keys, so they must match
	 * what the server expects.
	 */
	private static class Request
	{
		public Request(int type) {
			Type = type;
		}
		public int Type;
		public String User = "";
		public String VideoId = "";
		public int AssetState;
		public String VideoSource = "";
		public String VideoKind = "";
		public String PlayerType = ""; // always p.Platform
		public String Other = "";
		public String Challenge = ""; // auto-generated uuid
		public String Signature = ""; 
		
		@Override
		public String toString() {
			return "[" + Type + ", " + User + ", " + VideoId  + ", " + AssetState + ", " + VideoSource  + ", " + VideoKind + ", " + PlayerType  + ", " + Other + ", " + Challenge + ", " + Signature + "]";
		}
	}
	
	/**
	 * Filled by Gson from the reply body; validateResponse rejects it if any string field ends up
	 * null.
	 */
	private static class Response
	{
		public String Response = "";
		public int ResponseCode;
		public String Message = "";
		public String Action = "";
		public String ContentUrl = "";
		public int HeartBeatTime;
		public String ActionParameters = "";
		public String Signature = "";

		@Override
		public String toString() {
			return "[" + Response + ", " + ResponseCode + ", " + Message  + ", " + Action + ", " + ContentUrl  + ", " + ActionParameters + ", " + HeartBeatTime  + ", " + Signature + "]";
		}
	}
	
	private final static String RESPONSE_OK = "OK";
	private final static String RESPONSE_KO = "KO";
	
	// named as values in request
	private final static int REQUEST_TYPE_OPEN = 0;
	private final static int REQUEST_TYPE_TOKEN = 1;
	private final static int REQUEST_TYPE_HEARTBEAT = 2;
	private final static int REQUEST_TYPE_CLOSE = 3;
	
	/**
	 * Used both as the key spec algorithm and for Mac.getInstance, so the two always agree.
	 */
	private final static String algo = "HmacSHA1";
	
    @IInjector.Inject
	private IProductLogger divaLogger;
	

    @IInjector.Inject
    private ISettingsProvider settings;

    @IInjector.Inject
	private IPathComposer pathComposer;

    @IInjector.Inject
    private ILogger logger;
    
	private EmbeddedEntitlementSettings embeddedEntitlementSettings;
	
	@IInjector.InjectCompleted
	protected void created() {
		// Runs once after injection; every request path dereferences these settings, so no call
		// may happen before this.
		embeddedEntitlementSettings = settings.pull(EmbeddedEntitlementSettings.class);
	}

	@Override
	public EmbeddedEntitlementResult open(VideoData videoData, String userId) {
		// All four public calls differ only in request type and configured path, which is composed
		// through pathComposer.
		return result(videoData, userId, REQUEST_TYPE_OPEN, pathComposer.compose(embeddedEntitlementSettings.entitlementCallPath));
	}

	@Override
	public EmbeddedEntitlementResult close(VideoData videoData, String userId) {
		return result(videoData, userId, REQUEST_TYPE_CLOSE, pathComposer.compose(embeddedEntitlementSettings.closeVideoCallPath));
	}

	@Override
	public EmbeddedEntitlementResult heartbeat(VideoData videoData, String userId) {
		return result(videoData, userId, REQUEST_TYPE_HEARTBEAT, pathComposer.compose(embeddedEntitlementSettings.heartBeatCallPath));
	}

	@Override
	public EmbeddedEntitlementResult token(VideoData videoData, String userId) {
		return result(videoData, userId, REQUEST_TYPE_TOKEN, pathComposer.compose(embeddedEntitlementSettings.processingUrlCallPath));
	}

  private EmbeddedEntitlementResult result(VideoData videoData, String userId, int type, String callUrl) {
	  
	  // build a request according to given request type
	  Request req = new Request(type);
	  // The challenge and signature are generated here, so each call, retries included, carries a
	  // new challenge.
	  fillRequest(videoData, userId, req);
	  
	  // try to stablish a connection to provided url
	  Exceptional<Response> respOrFailure = getResponse(req, callUrl);
	  
	  // A transport error or an unparsable or invalid reply lands here. It is logged with the
	  // config key of the failing path and returned as failure code 22 with an empty action.
	  if (!respOrFailure.hasValue())
	  {
		  // log the failed call according to the request type
		  switch (type)
		  {
		  	case REQUEST_TYPE_OPEN:
		  		divaLogger.deliverLog(LoggingLevel.STANDARD, "Error connecting to the entitlement check URL '" + callUrl + "' (defined in configuration entitlementCheck/entitlementCallPath)", "error", "ENTITLEMENT");
		  		break;
		  	case REQUEST_TYPE_TOKEN:
		  		divaLogger.deliverLog(LoggingLevel.STANDARD, "Error connecting to the external URL processing call '" + callUrl + "' (defined in configuration  entitlementCheck/processingUrlCallPath)", "error", "ENTITLEMENT");
		  		break;
		  	case REQUEST_TYPE_HEARTBEAT:
		  		divaLogger.deliverLog(LoggingLevel.STANDARD, "Error connecting to the heartbeat call '" + callUrl + "' (defined in configuration  entitlementCheck/heartBeatCallPath)", "error", "ENTITLEMENT");
		  		break;
		  	case REQUEST_TYPE_CLOSE:
		  		divaLogger.deliverLog(LoggingLevel.STANDARD, "Error connecting to the close call '" + callUrl + "' (defined in configuration  entitlementCheck/closeVideoCallPath)", "error", "ENTITLEMENT");
		  		break;
		  }
		  
		  return EmbeddedEntitlementResult.Fail(new EmbeddedEntitlementFailure("HTTP request failed", 22, videoData.videoid, "", ""));		  
	  }
	  
	  Response resp = respOrFailure.value();
	  
	  if (type == REQUEST_TYPE_TOKEN)
	  {
		// got a reply on the external processingUrlCall
		divaLogger.deliverLog(LoggingLevel.STANDARD, "Server-side URL processing call succeeded", "info", "ENTITLEMENT"); //$NON-NLS-1$
	    divaLogger.deliverLog(LoggingLevel.VERBOSE, "Server-side returned URL: " + resp.ContentUrl, "info", "ENTITLEMENT"); //$NON-NLS-1$
	  }
	  
	  // The signature is checked before Response is looked at, so an unverified reply, whether OK
	  // or not, becomes failure code 21.
	  if (!checkSignature(req, resp))
	  {
		  return EmbeddedEntitlementResult.Fail(new EmbeddedEntitlementFailure("signature check failed", 21, videoData.videoid, "", ""));
	  }
	  
	  // Any value other than "OK", including "KO", is a failure carrying the server's message,
	  // code, action and parameters; only the token call reports it through TokenFail.
	  if (!resp.Response.equals(RESPONSE_OK))
	  {
		  if (type == REQUEST_TYPE_TOKEN)
		  {
			  // token requests report a distinct failure type
			  return EmbeddedEntitlementResult.TokenFail(new EmbeddedEntitlementFailure(resp.Message, resp.ResponseCode, videoData.videoid, resp.Action, resp.ActionParameters));
		  }
		  return EmbeddedEntitlementResult.Fail(new EmbeddedEntitlementFailure(resp.Message, resp.ResponseCode, videoData.videoid, resp.Action, resp.ActionParameters));
	  }
	  
	  // use the url as returned by server
	  return EmbeddedEntitlementResult.Success(resp.ContentUrl, resp.HeartBeatTime);
  }
	
  private String generateChallenge() {
	    return UUID.randomUUID().toString();
  }
  
  /**
   * Covers every reply field except Signature, in this fixed order. The key uses the request's
   * challenge, so a reply verifies only against the request that produced it.
   */
  private String generateResponseSignature(Request req, Response resp) {
	  	String concat = resp.Response + resp.ResponseCode + resp.Message + resp.Action + resp.ContentUrl + resp.HeartBeatTime + resp.ActionParameters;
	    return generateSignature(concat, getResponseKey(req.Challenge)); 
  }
  
  private String generateRequestSignature(Request req) {
	  	// Ints join as decimal text, and Challenge comes before Other, unlike the field order. For
	  	// example, Type 0 with AssetState 2 contributes "0" and "2". Signature is left out because
	  	// it is computed from this string.
	  	String concat = req.Type + req.User + req.VideoId + req.AssetState + req.VideoSource + req.VideoKind + req.PlayerType + req.Challenge + req.Other;
	    return generateSignature(concat, getRequestKey(req.Challenge)); 
  }
  
  /**
   * Signature is set last because it covers all the other fields.
   */
  private Request fillRequest(VideoData videoData, String userId, Request req)
  {
	  req.User = userId;
	  req.VideoId = videoData.videoid;
	  req.AssetState = videoData.assetState;
	  req.VideoKind = videoData.kind;
	  req.PlayerType = pathComposer.getEntry("p.Platform"); // must be always p.Platform
	  // Other is composed from the configured template together with the video data.
	  req.Other = pathComposer.compose(embeddedEntitlementSettings.other, videoData);
	  Log.e("360","close with Other: "+ req.Other);
	  req.Challenge = generateChallenge();
	  req.VideoSource = videoData.videosource;
	  req.Signature = generateRequestSignature(req);
	  logger.debug("REQ: " + req.toString());
	  return req;
  }
  
  private Exceptional<Response> getResponse(Request req, String url) {
	  HttpTextRequester textHttpRequester = new HttpTextRequester();
	  // Both timeouts are 60000 ms, that is 60 s, so one call can block for about a minute or
	  // more.
	  textHttpRequester.setConnectionTimeout(60000);
	  textHttpRequester.setReadTimeout(60000);
	  String body = serializeRequest(req);
	  Exceptional<String> data = textHttpRequester.getContent(pathComposer.compose(url), body);
	  if (!data.hasValue()) {
		  return Exceptional.wrong(data.exception());
	  }
	  return deserializeResponse(data.value());
  }
  
  /**
   * The request key is secret then challenge, UTF-8 encoded; getResponseKey uses the reverse
   * order, so the two keys differ even for the same challenge.
   */
  private byte[] getRequestKey(String challenge) {
	  return EncodingUtils.getBytes(embeddedEntitlementSettings.secretTxt + challenge, "UTF-8");
  }
  
  private boolean checkSignature(Request req, Response resp) {
	  // The comparison ignores case, so the server may send its hex in lower or upper case.
	  return generateResponseSignature(req, resp).equalsIgnoreCase(resp.Signature);
  }
  
  private byte[] getResponseKey(String challenge) {
	  return EncodingUtils.getBytes(challenge + embeddedEntitlementSettings.secretTxt, "UTF-8");
  }

  @SuppressWarnings("deprecation")
public static String generateSignature(String phrase, byte[] key) {
	StringBuilder sb = new StringBuilder();
	SecretKeySpec keySpec = new SecretKeySpec(key, algo);
	try {
		Mac mac = Mac.getInstance(algo);
		mac.init(keySpec);
		byte[] result = mac.doFinal(phrase.getBytes());

		for (byte b : result) {
		   sb.append(String.format("%02X", b));
		 }
		
		return sb.toString();
	} catch (Exception e) {
		throw new RuntimeException("unexpected exception while generating signature",e);
	}
  }
  
  private Exceptional<Response> deserializeResponse(String data) {
	  try {
		    Gson gson = new Gson();
		    // Text after the last '}' is dropped, so trailing bytes after the JSON object are
		    // ignored; if there is no '}', the string is passed to Gson unchanged.
		    int lastIdx = data.lastIndexOf('}');
		    if (lastIdx >= 0) {
		    	data = data.substring(0, lastIdx + 1);
		    }
		    Response resp = gson.fromJson(data, Response.class);
		    // Invalid fields and Gson exceptions both return as a wrong value; a null parse result
		    // also ends up there, because validateResponse then throws.
		    if (!validateResponse(resp))
		    {
		    	throw new Exception("invalid response format, null fields present");
		    }
		    logger.debug("RSP: " + resp.toString());
		    return Exceptional.<Response>right(resp);
	  }
	  catch (Exception e)
	  {
		  return Exceptional.<Response>wrong(e);
	  }
  }
  
  private boolean validateResponse(Response resp)
  {
	  // Only the string fields are checked; ResponseCode and HeartBeatTime are never validated.
	  return !((resp.Action == null) || (resp.ContentUrl == null) || (resp.Message == null) || (resp.ActionParameters == null) || (resp.Response == null) || (resp.Signature == null));
  }
  
  private String serializeRequest(Request req) {
	  return new Gson().toJson(req);
  }
  
}

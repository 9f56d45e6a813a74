/*
 * Retrofit interface declaring the app's HTTP calls. Every endpoint takes its full address as an
 * HttpUrl through @Url, so callers build the URLs and Retrofit only adds headers, form fields and
 * bodies. Each method returns an RxJava Single or Completable except refreshToken, which returns a
 * Call. Methods returning Response<...> hand callers the HTTP status instead of only the parsed
 * body.
 */
package com.renrovo.android.ottframework.core.api.rxjava;

import com.renrovo.android.ottframework.core.api.reponses.ResponseToken;
import com.renrovo.android.ottframework.core.api.reponses.ResponseVocabulary;
import com.renrovo.android.ottframework.core.api.reponses.account.ResponseAccount;
import com.renrovo.android.ottframework.core.api.reponses.favoriteteam.FavoriteTeamPayload;
import com.renrovo.android.ottframework.core.api.reponses.feed.ResponseFeed;
import com.renrovo.android.ottframework.core.api.reponses.geolocation.ResponseGeoLocation;
import com.renrovo.android.ottframework.core.api.reponses.principlePartners.PrinciplePartnersResponse;
import com.renrovo.android.ottframework.core.api.reponses.scheduledDownload.ResponseScheduledDownloadContent;
import com.renrovo.android.ottframework.core.model.SlugResponse;
import com.google.gson.JsonElement;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Map;

import okhttp3.HttpUrl;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface RxAPIQueries {

    /**
     * Header name for the user-country value that several calls send; Retrofit omits the header
     * when the value passed is null.
     */
    public static final String HEADER_USER_COUNTRY = "uc";

    @GET
    Single<ResponseAccount> getAccount(@Url HttpUrl url, @Header("Authorization") String token);

    /**
     * Form-encoded token request in which the claims map adds extra form fields beside the fixed
     * client and device fields. Retrofit rejects null keys or values in that map.
     */
    @FormUrlEncoded
    @POST
    Single<ResponseToken> login(@Url HttpUrl url,
                           @Header("Content-Type") String contentType,
                           @Field("client_id") String clientId,
                           @Field("device_id") String deviceId,
                           @Field("device_type") String deviceType,
                           @Field("device_description") String deviceDescription,
                           @FieldMap Map<String, String> claims);

    /**
     * Same form as login, plus the user-country header. Because the result is wrapped in Response,
     * a non-2xx reply arrives as a value carrying its status code instead of as an error.
     */
    @FormUrlEncoded
    @POST
    Single<Response<ResponseToken>> reLogin(@Url HttpUrl url,
                                       @Header("Content-Type") String contentType,
                                       @Header(HEADER_USER_COUNTRY) String userCountry,
                                       @Field("client_id") String clientId,
                                       @Field("device_id") String deviceId,
                                       @Field("device_type") String deviceType,
                                       @Field("device_description") String deviceDescription,
                                       @FieldMap Map<String, String> claims);


    /**
     * No body is parsed; a non-2xx status surfaces as an error on the Completable.
     */
    @POST
    Completable logout(@Url HttpUrl url, @Header("Authorization") String token, @Header(HEADER_USER_COUNTRY) String userCountry);

    /**
     * Returning a Call rather than an Rx type lets the caller execute it synchronously or enqueue
     * it.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseToken> refreshToken(@Url HttpUrl url,
                                     @Header("Content-Type") String contentType,
                                     @Header(HEADER_USER_COUNTRY) String userCountry,
                                     @Field("grant_type") String grantType,
                                     @Field("client_id") String clientId,
                                     @Field("refresh_token") String refreshToken);

    @GET
    Single<SlugResponse> getVideoIdBySlug(@Url HttpUrl url);

    @GET
    Single<Response<ResponseFeed>> getFeed(@Header(HEADER_USER_COUNTRY) String userCountry, @Url HttpUrl url);

    @GET
    Single<Response<ResponseVocabulary>> getVocabulary(@Url HttpUrl url);

    /**
     * Response<Void> discards the body, so the caller reads the outcome from the status code
     * alone.
     */
    @GET
    Single<Response<Void>> checkSoftEntitlement(@Header(HEADER_USER_COUNTRY) String userCountry, @Header("Authorization") String token, @Url HttpUrl url);

    @GET
    Single<ResponseScheduledDownloadContent> checkScheduledDownload(@Url HttpUrl url);

    @PUT
    Completable saveFavoriteTeam(@Header(HEADER_USER_COUNTRY) String userCountry, @Url HttpUrl url, @Body FavoriteTeamPayload payload);

    /**
     * Returns an untyped JsonElement, so the caller picks fields out of the JSON itself.
     */
    @GET
    Single<JsonElement> getUser(@Url HttpUrl url, @Header("Authorization") String accessToken);

    @GET
    Single<ResponseGeoLocation> getGeoLocation(@Header(HEADER_USER_COUNTRY) String userCountry, @Url HttpUrl url);

    @GET
    Single<PrinciplePartnersResponse> getPrinciplePartners(@Url HttpUrl url);
}

/*
 * Declares two multipart POST calls whose full URL is given on each call; an absolute URL replaces
 * the Retrofit base URL. The image call returns raw text and the video call returns a Gson
 * JsonObject.
 */
package loen.support.net;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface UploadRequestApi {
    @Multipart
    @POST
    Call<String> uploadImageFile(@Url String url, @Part("fileName") RequestBody fileName, @Part("auth") RequestBody auth, @Part("overWrite") RequestBody overWrite, @Part("filePath") RequestBody filePath, @Part ArrayList<MultipartBody.Part> files);

    @Multipart
    @POST
    Call<JsonObject> uploadVideoFile(@Url String url, @Part("folder") RequestBody folder, @Part("cid") RequestBody cid, @Part("token") RequestBody token, @Part ArrayList<MultipartBody.Part> files);
}

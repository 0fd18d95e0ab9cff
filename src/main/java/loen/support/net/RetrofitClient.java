/*
 * Builds one Retrofit instance lazily and keeps it in a static field, so the client and base URL
 * from the first call serve every later call, whatever those calls pass. The scalars converter is
 * added first so String replies are read as plain text, and Gson handles JSON types.
 */
package loen.support.net;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient {
    public static final String AUDIO_BASE_URL = "http://imgupload.example/";
    public static final String VIDEO_BASE_URL = "http://upload";

    private static Retrofit retrofit;

    public static Retrofit getRetrofitClient(OkHttpClient client, boolean isDevServer) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                        .baseUrl(isDevServer ? VIDEO_BASE_URL : AUDIO_BASE_URL)
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(client)
                        .build();
        }
        return retrofit;
    }
}

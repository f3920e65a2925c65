/*
 * Wraps the Retrofit endpoints in asynchronous calls that report back through listener callbacks.
 * The constructor builds an OkHttp client with timeouts and body logging, and binds Retrofit to
 * baseUrl with a scalars converter so bodies arrive as plain strings. Each request method fills a
 * field map, enqueues the call, and passes either the body or an error message to its listener.
 */
package com.daltelio.nclexeclassroom.data

import com.daltelio.nclexeclassroom.CategoryActivity
import com.daltelio.nclexeclassroom.fragments.QuestionFragment
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.HashMap
import java.util.concurrent.TimeUnit

class RequestCall {
    var isDebug = true
    /**
     * Read only during init, so changing it afterwards has no effect on the Retrofit instance.
     * Uses the given default when the property is unset, and Retrofit rejects a base URL without a
     * trailing slash.
     */
    var baseUrl: String = System.getProperty("api.baseUrl", "http://api.quiz.example/nclex/")
    var myApiInterface: MyApiInterface



    init {

        var okHttpClient = OkHttpClient()
        val okHttpClientBuilder = okHttpClient.newBuilder()

        okHttpClientBuilder.readTimeout(20, TimeUnit.SECONDS)
        okHttpClientBuilder.connectTimeout(10, TimeUnit.SECONDS)

        isDebug = true

        if (isDebug) {
            //Logger interceptor for debug mode
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            okHttpClientBuilder.addInterceptor(interceptor)

        }

        // build() yields a new client, so the default instance serves only as a template for these
        // settings.
        okHttpClient = okHttpClientBuilder.build()


        //          Initiating retrofit
        //        Creating retrofit object
        //ScalarsConverterFactory is addedd so we can use String format in response body
        val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(okHttpClient)
                .build()

        myApiInterface = retrofit.create(MyApiInterface::class.java)


    }

    fun getCategories(categoryListener: CategoryActivity.CategoryListener){

        val params: MutableMap<String, String> = HashMap()
        params["api"] = "getcategories"

        // enqueue sends the request off the calling thread, and on Android Retrofit delivers these
        // callbacks on the main thread.
        myApiInterface.getCategories(params).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                categoryListener.onCategoryFailure(t.message)

            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    categoryListener.onCategorySuccess(response.body())

                } else {
                    // Non-2xx replies take the failure path with the HTTP reason phrase, which may
                    // be empty.
                    categoryListener.onCategoryFailure(response.message())
                }

            }
        })
    }

    /**
     * Asks for question qno of category catid, both passed as given.
     */
    fun getQuestions(catid:String,qno: String,listener: QuestionFragment.QuestionFetchListener){

        val params: MutableMap<String, String> = HashMap()
        params["api"] = "getquestions"
        params["cat_id"] = catid
        params["qno"] = qno

        myApiInterface.getQuestions(params).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                listener.onFetchFailure(t.message)

            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    listener.onFetchSuccess(response.body())

                } else {
                    listener.onFetchFailure(response.message())
                }

            }
        })
    }

    /**
     * Both callbacks are empty, so the caller never learns whether registration succeeded.
     */
    fun registerDevice(email:String,imei: String,gcm_id:String){

        val params: MutableMap<String, String> = HashMap()
        params["email"] = email
        params["imei"] = imei
        params["gcmid"] = gcm_id

        myApiInterface.registerDevice(params).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
            }
        })

    }
}

/*
 * Declares the Retrofit endpoints, each sending a form-encoded field map by POST and returning the
 * raw body as a String. Categories and questions share one script, and callers tell them apart by
 * the fields they send.
 */
package com.daltelio.nclexeclassroom.data

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MyApiInterface {

    @FormUrlEncoded
    @POST("questions.php")
    fun getCategories( @FieldMap params: Map<String,String>): Call<String>

    @FormUrlEncoded
    @POST("questions.php")
    fun getQuestions(@FieldMap params: Map<String,String>): Call<String>

    @FormUrlEncoded
    @POST("register.php")
    fun registerDevice(@FieldMap params: Map<String,String>): Call<String>
}

/*
 * Retrofit declarations of POST endpoints that each return an RxJava Observable, with per-call
 * headers passed through HeaderMap. The form variant sends the map as URL-encoded fields. The JSON
 * variants take a prebuilt RequestBody, such as one from BaseRequest.initRequestJsonBody, and
 * address it either by a full @Url or by a path under the host.
 */
package com.plugin.request.interfaces.service

import com.plugin.request.response.FormResponse
import com.plugin.request.response.JsonResponse
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * In requestJsonPath, encoded = true lets slashes pass unescaped, so "v1/login" becomes
 * "/v1/login". The leading "/" resolves against the host root, dropping any path in the base URL.
 */
internal interface IApiService {
    // 表单格式请求
    @FormUrlEncoded
    @POST
    fun requestFormUrl(@Url url: String, @FieldMap fields: Map<String, String>, @HeaderMap header: Map<String, String>): Observable<FormResponse>

    // JSON格式请求
    @POST
    fun requestJsonUrl(@Url url: String, @Body body: RequestBody, @HeaderMap header: Map<String, String>): Observable<JsonResponse>

    // JSON格式请求
    @POST("/{path}")
    fun requestJsonPath(
        @Path("path", encoded = true) path: String,
        @Body body: RequestBody,
        @HeaderMap header: Map<String, String>
    ): Observable<JsonResponse>

}

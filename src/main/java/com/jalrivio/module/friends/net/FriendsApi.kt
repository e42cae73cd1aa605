/*
 * Retrofit contract of the friends tab's three paged lists: close friends, the users the host
 * follows and the host's followers. Each page comes back as MiFriendsData; NetHelper builds the
 * implementation and sends the USER group header like the app's other user calls.
 */
package com.jalrivio.module.friends.net

import com.jalrivio.module.friends.bean.MiFriendsData
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface FriendsApi {
    @GET("/users/friends/mi")
    @Headers("group: USER")
    fun friendsMi(@Query("page") page: Int): Observable<MiFriendsData>

    @GET("/users/friends/following")
    @Headers("group: USER")
    fun friendsFlowing(@Query("page") page: Int): Observable<MiFriendsData>

    @GET("/users/friends/followers")
    @Headers("group: USER")
    fun friendsFlowers(@Query("page") page: Int): Observable<MiFriendsData>
}

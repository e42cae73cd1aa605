/*
 * Starts one ApiServer lazily and, before each test, builds a Retrofit client against it with the
 * app's converter and an interceptor that reads the saved token on every request. A test picks its
 * acting account with actAs, so the next call carries that token. host makes a host by the SMS
 * login and leaves her as the acting account, while user creates an account on the server
 * directly. code runs a call and gives 200 or the ServerResponseException's code, letting a
 * refusal be asserted as a number.
 */
package com.ts.bj.libcommon.net

import apiserver.Api
import apiserver.ApiServer
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.ts.bj.libcommon.bean.AccountInfo
import com.ts.bj.libcommon.bean.authentication.AuthenCommitBean
import com.ts.bj.libcommon.bean.authentication.AuthenPhoneCommitBean
import com.ts.bj.libcommon.bean.login.TagsItem
import com.ts.bj.libcommon.bean.login.UpPhoneLoginBean
import com.ts.bj.libcommon.bean.newprofile.AnswerItemBean
import com.ts.bj.libcommon.bean.newprofile.AnswerListItemBean
import com.ts.bj.libcommon.net.converter.GsonConverterFactory
import com.ts.bj.libcommon.net.exception.ServerResponseException
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import io.reactivex.Observable
import io.rong.imlib.ImServer
import io.rong.message.TextMessage
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * The API server's replacement (stubs/server) under the app's own calls: ApiService and
 * ChargeService with the app's converter (a failure code becomes ServerResponseException) and the
 * stored token in the Authorization header, for the rules the jobs rest on.
 */
@RunWith(RobolectricTestRunner::class)
class ApiServerJobsTest {
    companion object {
        /**
         * Started on first access and reused by every later test that reads it.
         */
        val server: ApiServer by lazy { ApiServer.start() }
    }

    private lateinit var api: ApiService
    private lateinit var charge: ChargeService

    @Before
    fun setUp() {
        // as the app's start tasks do: the key-value store, and the context the error messages come from
        MMKV.initialize(RuntimeEnvironment.getApplication().filesDir.absolutePath + "/mmkv")
        AppUtils.init(RuntimeEnvironment.getApplication())
        System.setProperty(ApiServer.HOST_PROPERTY, server.url())
        // Retrofit needs a base URL ending in a slash, hence the added one. The interceptor reads
        // the token at request time, so a token saved by actAs applies from the next call, and no
        // token sends an empty header.
        val retrofit = Retrofit.Builder().baseUrl(server.url() + "/")
            .client(OkHttpClient.Builder().addInterceptor { chain ->
                // the Authorization header as ParamInterceptor adds it (its other headers need the app's Application)
                chain.proceed(chain.request().newBuilder().addHeader("Authorization", SaveSystemUtil.getToken() ?: "").build())
            }.build())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create()).build()
        // Both services come from the same Retrofit, so they share the interceptor and the acting
        // token.
        api = retrofit.create(ApiService::class.java)
        charge = retrofit.create(ChargeService::class.java)
    }

    @After
    fun pointBack() {
        // Removed so the property does not outlive this test.
        System.clearProperty(ApiServer.HOST_PROPERTY)
    }

    private fun actAs(token: String) {
        SaveSystemUtil.saveToken(token)
        SaveSystemUtil.saveRefreshTime(Long.MAX_VALUE)
    }

    /**
     * Only ServerResponseException is turned into a code; any other failure fails the test.
     */
    private fun code(call: () -> Observable<*>): Int =
        try { call().blockingFirst(); 200 } catch (e: ServerResponseException) { e.errorCode }

    private fun json(o: Any) = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(o))

    /** A host made by the phone login, as PhoneLoginViewModel sends it; then acting as her. */
    private fun host(number: String): AccountInfo {
        // Clears the acting token so the login is sent without the previous account's.
        actAs("")
        api.getSmsLoginSend(number, "60").blockingFirst()
        val code = server.api.lastCode("60+$number")
        // Type 4, "60+number", gender 2, a nickname made from the number, and the code from the
        // server.
        val login = UpPhoneLoginBean(4, "60+$number", "", 2, "Host$number", "", 0, ArrayList(), "", code)
        return api.userLogin(json(login)).blockingFirst().also { actAs(it.access_token) }
    }

    private fun user(name: String, diamonds: Long) = server.api.addUser(name, "1", diamonds)

    @Test
    fun rechargeCreditsAnOrderOnlyForAPaidPurchaseOfItsProductAndOnlyOnce() {
        // The payer starts at 0 diamonds, so any diamonds later come from the order.
        actAs(server.api.tokenFor(user("Payer", 0)))
        val item = charge.getChargeList().blockingFirst().list[0]
        val order = api.accountWalletOrder(item.id.toString(), "0").blockingFirst()
        // Only the SKU, purchase state and purchase token vary; the order and package stay fixed.
        fun check(sku: String, state: String, token: String) = code {
            api.accountGoogleCheck("GPA.1", order.order_nid, token, "com.ts.lisa.anchor", sku, state, "{}", "", "")
        }
        assertEquals(2034, check(item.product_id, "0", "tok1")) // pending: not paid
        // A paid state for a SKU other than the order's product is refused too.
        assertEquals(2034, check("other_sku", "1", "tok1"))
        assertEquals("0", api.accountWallet().blockingFirst().diamond)
        assertEquals(200, check(item.product_id, "1", "tok1"))
        assertEquals(200, check(item.product_id, "1", "tok1")) // the app's retry credits nothing more
        // A different purchase token for an order already credited is refused.
        assertEquals(2034, check(item.product_id, "1", "tok2"))
        // The wallet rose by the product's diamonds exactly once, despite the repeated check.
        assertEquals(item.diamond.toString(), api.accountWallet().blockingFirst().diamond)
    }

    @Test
    fun aHostIsVerifiedAfterLivenessCompleteStepsAndReviewAndOnlyThenMakesGroups() {
        host("200000001")
        // Group creation is refused with 2058 until the host is verified.
        assertEquals(2058, code { api.createGroup() })
        // A failing liveness check gives status 0, a passing one 1.
        assertEquals(0, api.toLivePersonNewCheck("", "fail").blockingFirst().status)
        assertEquals(1, api.toLivePersonNewCheck("live-token", "pass").blockingFirst().status)
        api.autherVerification(json(AuthenPhoneCommitBean(null, null, "", "", "60", ""))).blockingFirst()
        assertEquals(1, api.getMyVerification().blockingFirst().status)

        val draft = AuthenCommitBean(uid = "", photos = listOf("p1"), step = "1")
        api.userVerificationStepUpdate(json(draft)).blockingFirst()
        assertEquals(1, api.getMyVerification().blockingFirst().status) // no video, no language yet
        draft.languages = listOf(TagsItem(1, "English"))
        draft.video = "v1"
        api.userVerificationStepUpdate(json(draft)).blockingFirst()
        // With photos, languages and video all sent, the status moves to 3.
        assertEquals(3, api.getMyVerification().blockingFirst().status)
        // Status 3 still cannot make groups.
        assertEquals(2058, code { api.createGroup() })
        // Once the review time passes, the status reads 2, the photos are kept, and groups are
        // allowed.
        server.advance(Api.REVIEW_TIME)
        val verified = api.getMyVerification().blockingFirst()
        assertEquals(2, verified.status)
        assertEquals(listOf("p1"), verified.photos)
        assertEquals(200, code { api.createGroup() })
    }

    @Test
    fun theTrainingQuizIsGradedFromTheChosenAnswersAndEndsTheCase() {
        host("200000002")
        val case = api.getNewProfileOne().blockingFirst().profile_id
        val quiz = api.getNewProfileQuestions(case).blockingFirst()
        // is_first holds until the answers are sent.
        assertTrue(quiz.is_first)
        // as AnswerActivity sends them: every question, with the answers chosen marked "1"; the first answer each
        val chosen = quiz.list.map { q ->
            AnswerItemBean(q.answers.mapIndexed { i, a -> AnswerListItemBean(a.answer_id, a.content, if (i == 0) "1" else "0") }.toMutableList(),
                q.id, q.method, q.profile_id, q.title)
        }
        // The answers go as one JSON string.
        api.getNewProfileFirstQuestions(case, Gson().toJson(chosen)).blockingFirst()
        val graded = api.getNewProfileQuestions(case).blockingFirst()
        assertFalse(graded.is_first)
        assertEquals("1", graded.correct_num) // the first question's first answer only is right
        // Ending the case marks it done and makes getNewProfileOne offer another case.
        api.getNewProfileLasttQuestions(case).blockingFirst()
        assertEquals("done", api.getNewProfileList().blockingFirst().list.first { it.id == case }.suffix)
        assertTrue(api.getNewProfileOne().blockingFirst().profile_id != case)
    }

    @Test
    fun theInviterEarnsAShareOfTheInvitedHostsIncomeShownInRecordsAndReports() {
        host("200000003")
        // The inviter's code, read while acting as her.
        val inviteCode = api.getAnchorCode().blockingFirst().invite_code
        val invited = host("200000004")
        // host left the invited host acting, so it is she who binds the inviter's code.
        assertEquals(200, code { api.getUserInviteCode(inviteCode) })
        // Saved before actAs replaces it with the spender's.
        val invitedToken = SaveSystemUtil.getToken()!!

        actAs(server.api.tokenFor(user("Spender", 1000)))
        api.consume("2", "1", invited.uid, "1", "1").blockingFirst() // a minute of a call
        // The called host keeps half the minute's price.
        val earned = Api.VIDEO_PRICE / 2

        actAs(invitedToken)
        val records = api.accountIncomeRecord("0", page = 1, record_type = "2").blockingFirst().list
        assertEquals(listOf("+$earned"), records.map { it.content })
        // server.now() is in seconds, hence the factor of 1000 before formatting the day.
        val day = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(java.util.Date(server.now() * 1000))
        val today = api.accountDailyReport(day).blockingFirst().list[0]
        assertEquals("1", today.call_duration) // minutes, as the income screens show it

        // Logging in again with the inviter's number acts as her.
        host("200000003")
        // The inviter gets INVITE_SHARE percent of the invited host's earning, with integer
        // division.
        assertEquals((earned * Api.INVITE_SHARE / 100).toString(), api.getInviteReward(1).blockingFirst().total)
    }

    @Test
    fun sayHiSendsTheDefaultGreetingOnceAndAChatBecomesAStudyRecordWithComments() {
        val me = host("200000005")
        val other = user("Greeted", 100)
        val received = ArrayList<io.rong.imlib.model.Message>()
        ImServer.setReceiver(other.uid) { received.add(it) }
        api.sayHiAdd("1", "0", "Hello from Malaysia!").blockingFirst()
        // The first hi to a user succeeds and a second to the same user is refused.
        assertTrue(api.sayHi(other.uid, "1").blockingFirst().ok)
        assertFalse(api.sayHi(other.uid, "1").blockingFirst().ok)
        // The greeting added above is the text that reached the user.
        assertEquals(listOf("Hello from Malaysia!"), received.map { (it.content as TextMessage).content })
        // The greeted user answers, so the conversation holds a reply after the greeting.
        ImServer.sendMessage(other.uid, io.rong.imlib.model.Conversation.ConversationType.PRIVATE, me.uid,
            TextMessage.obtain("Hi, nice to meet you"))

        // The comment is tied to the received greeting by its uId.
        api.sendComment(me.uid, other.uid, received[0].uId, "A warm opener").blockingFirst()
        // A message id the server does not know is refused with 2003.
        assertEquals(2003, code { api.sendComment(me.uid, other.uid, "no-such-message", "x") })
        // single requires exactly one study record.
        val study = api.getStudyContent().blockingFirst().list.single()
        val rows = api.getProfileOne(study.id, me.uid).blockingFirst().list
        // Rows keep the conversation's order, with the comment, type 2, right after the message it
        // comments on; for type 2 the text is comment_content.
        assertEquals(listOf("1" to "Hello from Malaysia!", "2" to "A warm opener", "1" to "Hi, nice to meet you"),
            rows.map { it.type to if (it.type == "2") it.comment_content else it.content })
    }
}

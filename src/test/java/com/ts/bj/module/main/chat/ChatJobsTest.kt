package com.ts.bj.module.main.chat

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apiserver.Api
import com.jalrivio.anchor.module.anchor.AppDriver
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.lib.im.IMHelper
import com.ts.bj.module.main.R
import com.ts.bj.module.main.activity.GroupDetailActivity
import com.ts.bj.module.main.activity.RemarkSetActivity
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.widget.commonLan.AddQuickReolyActivity
import com.ts.bj.libcommon.widget.commonLan.SetCommonLanActivity
import io.rong.imkit.widget.MessageListView
import io.rong.imlib.ImServer
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/**
 * The chat screen's send as a host uses it: she opens the chat with a user who wrote to
 * her, types and presses send; the text passes the server's review, reaches the user through the
 * IM and is counted as her reply. Then the rules the send rests on: a host not yet verified is
 * stopped (2057), and a text the review blocks (a phone number) reaches the user only as a tip.
 * Blocking the user from the chat (through its remark screen) keeps his messages out; a quick
 * reply tapped in the bar is sent as a typed text is, and so is a phrase added on the phrase
 * board that the input's phrase button opens; a social account asked for from the
 * chat's top bar reaches the user; the group's owner renames it from the group chat, where
 * a member's bubble shows his name.
 */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    private lateinit var host: Api.User
    private lateinit var user: Api.User

    private fun signIn(verified: Boolean) {
        AppDriver.grantPermissions()
        ImServer.reset()
        host = server.api.addUser("Ana", "2", 0).also { it.host = true }
        if (verified) ReflectionHelpers.setField(host, "verification", 2)
        user = server.api.addUser("Bob", "1", 100)
        AppDriver.signIn(host)
        var connected = false
        IMHelper.getInstance().imConnectWithToken(host.uid, ImServer.issueToken(host.uid)) { connected = it }
        waitFor("the IM") { connected }
    }

    @After
    fun stop() = ImServer.reset()

    /** The user wrote "hi"; the host opens the chat with him ([before]: what she did before). */
    private fun open(verified: Boolean = true, before: () -> Unit = {}): ChatActivity {
        signIn(verified)
        before()
        ImServer.sendMessage(user.uid, Conversation.ConversationType.PRIVATE, host.uid, TextMessage.obtain("hi"))
        return start(ChatActivity::class.java, Intent()
            .putExtra("targetId", user.uid).putExtra("ConversationType", "private"))
    }

    /** The host opens the chat, types [text] and presses send. */
    private fun send(text: String, verified: Boolean = true): ChatActivity {
        val screen = open(verified)
        screen.findViewById<EditText>(R.id.edit_btn).setText(text)
        click(screen, R.id.send_rect)
        return screen
    }

    /** The object names of what the user got from the host whose content holds [text]. */
    private fun received(text: String) = ImServer.transcript(user.uid, host.uid)
        .filter { it[1] == host.uid && it[3].contains(text) }.map { it[2] }

    @Test
    fun aTypedTextReachesTheUserAndCountsAsAReply() {
        send("Hello Bob")
        waitFor("the text at the user") { received("Hello Bob") == listOf("IM:Text") }
        waitFor("the reply counted") { ReflectionHelpers.getField<Map<String, String>>(host, "settings")["replies"] == "1" }
    }

    @Test
    fun aHostNotYetVerifiedCannotSend() {
        val screen = send("Hello Bob", verified = false)
        waitFor("the 2057 toast") {
            ShadowToast.getTextOfLatestToast() == screen.getString(R.string.no_complete_real_person_certification)
        }
        assertEquals(emptyList<String>(), received("Hello Bob"))
    }

    @Test
    fun aPhoneNumberTheReviewBlocksReachesTheUserOnlyAsATip() {
        send("call me at 5551234567")
        waitFor("the tip at the user") { received("5551234567") == listOf("CMD:SexTipMessage") }
    }

    @Test
    fun blockingTheUserFromTheChatKeepsHisMessagesOut() {
        click(open(), R.id.more_iv)
        val remark = start(RemarkSetActivity::class.java, AppDriver.waitForStart(RemarkSetActivity::class.java))
        click(remark, R.id.tv_block_remark)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        waitFor("the block on the server") { ReflectionHelpers.getField<Set<String>>(host, "blacks").contains(user.uid) }
        val next = ImServer.sendMessage(user.uid, Conversation.ConversationType.PRIVATE, host.uid, TextMessage.obtain("still there?"))
        assertEquals(Message.SentStatus.FAILED, next.sentStatus)
    }

    @Test
    fun aQuickReplyTappedInTheBarGoesToTheUser() {
        val bar = open().findViewById<RecyclerView>(R.id.recy_top_quick)
        waitFor("the quick replies") { bar.findViewHolderForAdapterPosition(0) != null }
        val first = bar.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_quick_rely)
        val text = first.text.toString()
        first.performClick()
        waitFor("the quick reply at the user") { received(text) == listOf("IM:Text") }
    }

    @Test
    fun aPhraseAddedOnThePhraseBoardIsKeptAtTheServerAndSent() {
        val chat = open()
        val board = { chat.findViewById<View>(R.id.lin_common_set)?.isShown == true }
        click(chat, R.id.iv_common)
        waitFor("the phrase board") { board() }
        click(chat, R.id.iv_common)
        waitFor("the board closed") { !board() }
        click(chat, R.id.iv_common)
        waitFor("the phrase board again") { board() }
        click(chat, R.id.lin_common_set)
        val settings = start(SetCommonLanActivity::class.java, AppDriver.waitForStart(SetCommonLanActivity::class.java))
        click(settings, R.id.iv_add)
        val asked = AppDriver.waitForStart(AddQuickReolyActivity::class.java)
        val add = start(AddQuickReolyActivity::class.java, asked)
        add.findViewById<EditText>(R.id.content_et_message).setText("See you at eight")
        click(add, R.id.btn_right)
        shadowOf(settings).receiveResult(asked, Activity.RESULT_OK, shadowOf(add).resultIntent)
        settings.onBackPressed()
        waitFor("the phrase at the server") { ReflectionHelpers.getField<List<String>>(host, "replies") == listOf("See you at eight") }
        val phrases = chat.findViewById<RecyclerView>(R.id.recy_common_page)
        waitFor("the phrase on the board") { phrases.findViewHolderForAdapterPosition(0) != null }
        phrases.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor("the phrase in the input") { chat.findViewById<EditText>(R.id.edit_btn).text.toString() == "See you at eight" }
        click(chat, R.id.send_rect)
        waitFor("the phrase at the user") { received("See you at eight") == listOf("IM:Text") }
    }

    @Test
    fun aSocialAccountAskedFromTheChatsTopBarReachesTheUser() {
        val chat = open {
            // her own account on one platform (the bar stays hidden without), and the official
            // accounts as the main screen keeps them
            ApiManager.api.userApplyAdd("3", "ana.fb").blockingFirst()
            AccountManager.instances.saveOfficialId(ApiManager.api.getAnchorOfficialList().blockingFirst().list.toMutableList())
        }
        val bar = chat.findViewById<RecyclerView>(R.id.recy_account_expand)
        waitFor("the accounts bar") { bar.findViewHolderForAdapterPosition(0) != null }
        bar.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_social_chat_apply).performClick()
        waitFor("the request at the user") {
            ReflectionHelpers.getField<Map<String, String>>(user, "settings")["apply_" + host.uid] == "1"
        }
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == chat.getString(R.string.account_suc) }
    }

    /** The verified host makes a group (its id: the last the server knows her in) and opens its chat. */
    private fun groupChat(): Pair<String, ChatActivity> {
        signIn(verified = true)
        ApiManager.api.createGroup().blockingFirst()
        val id = (1..99).map { "g$it" }.last { runCatching { ApiManager.api.groupsUserInfo(it).blockingFirst() }.isSuccess }
        return id to start(ChatActivity::class.java, Intent().putExtra("targetId", id).putExtra("ConversationType", "group"))
    }

    @Test
    fun theGroupsOwnerRenamesItFromTheChat() {
        val (id, chat) = groupChat()
        waitFor("the group's info") { chat.groupUser != null }
        click(chat, R.id.more_iv)
        val detail = start(GroupDetailActivity::class.java, AppDriver.waitForStart(GroupDetailActivity::class.java))
        click(detail, R.id.tv_group_name)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.ed_name).setText("Jazz fans")
        dialog.findViewById<View>(R.id.tv_save).performClick()
        click(detail, R.id.tv_right)
        waitFor("the new name on the server") { ApiManager.api.groupsUserInfo(id).blockingFirst().group_name == "Jazz fans" }
    }

    @Test
    fun aGroupMembersBubbleShowsHisName() {
        val (id, chat) = groupChat()
        ApiManager.api.groupAddUser(id, user.uid).blockingFirst()
        ImServer.sendMessage(user.uid, Conversation.ConversationType.GROUP, id, TextMessage.obtain("hello all"))
        val list = chat.findViewById<MessageListView>(R.id.im_conversation_fragment)
        waitFor("his name on his bubble") {
            (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.rc_title)?.takeIf { t -> t.isShown } }
                .map { it.text.toString() } == listOf("Bob")
        }
    }
}

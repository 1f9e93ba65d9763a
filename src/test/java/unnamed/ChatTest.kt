/*
 * Exercises the organization chat page. seed inserts project p1 and the preferences naming the
 * local member and inspector, and openChat walks the menus to the chat. The tests then compare
 * what is shown on screen with the chat_messages and dispatcher_outbox tables. The first test
 * sends to the shared channel; the second seeds a team member with one channel message and one
 * direct message and checks that each view shows only its own.
 */
package unnamed

import android.widget.EditText
import com.ccisoftwaretoolkit.vdrscopepro.MainActivity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ChatMessageEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ProjectEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.TeamStatusEntity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    private val db get() = Ui.app.container.database

    @Before fun seed() {
        DbTables.projects.insert(db.connection, ProjectEntity("p1", "Bridge", createdAt = 1, updatedAt = 1))
        // The member id 'me' and the inspector name 'Dana' are expected to become the sender id
        // and sender name of a sent message, as the first test checks.
        Ui.prefs("active_project_id" to "p1", "pref_member_id" to "me", "pref_inspector" to "Dana", "pref_dispatcher_base_url" to "http://127.0.0.1:9")
    }

    private fun openChat(): MainActivity = Ui.launch("pref_user_role" to "FIELD_WORKER").also {
        tap(it, "More"); tap(it, "Cloud Sync & Dispatch"); tap(it, "Organization chat")
    }

    private fun messages() = DbTables.chatMessages.list(db.connection, "SELECT * FROM chat_messages ORDER BY sentAt")

    @Test fun sendingToTheProjectShowsTheMessageStoresAndQueuesIt() {
        val a = openChat()
        Ui.awaitUntil { Ui.texts(a).containsAll(listOf("Bridge", "Shared channel", "No messages yet")) }
        Ui.views(a).filterIsInstance<EditText>().first { it.hint == "Message" }.setText("Crew on site")
        Ui.idle()
        tap(a, "Send")
        Ui.awaitUntil { "Crew on site" in Ui.texts(a) }
        val sent = messages().single()
        // A null recipientId marks a message sent to the shared channel rather than to one member.
        assertEquals(listOf("p1", "me", "Dana", null), listOf(sent.projectId, sent.senderId, sent.senderName, sent.recipientId))
        Ui.awaitUntil { listOf("chat") == DbTables.outbox.list(db.connection, "SELECT * FROM dispatcher_outbox").map { it.eventType } }
        assertTrue("No messages yet" !in Ui.texts(a))
    }

    @Test fun choosingAMemberShowsTheirConversationAndMarksItRead() {
        DbTables.teamStatuses.insert(db.connection, TeamStatusEntity("m2", "Alex", "ON_SITE", "p1", null, null, null, null, "", updatedAt = 1))
        // c1 has no recipient, so it belongs to the channel; c2 is addressed to 'me', so it
        // belongs to the conversation with Alex.
        DbTables.chatMessages.insert(db.connection, ChatMessageEntity("c1", "p1", "m2", "Alex", "Lead", null, "Hello all", 1))
        DbTables.chatMessages.insert(db.connection, ChatMessageEntity("c2", "p1", "m2", "Alex", "Lead", "me", "Need a ladder", 2))
        val a = openChat()
        Ui.awaitUntil { Ui.texts(a).containsAll(listOf("Hello all", "Alex • Lead")) }
        // The direct message must not appear in the shared channel view.
        assertFalse("Need a ladder" in Ui.texts(a))
        tap(a, "Conversations")
        tap(a, "Alex")
        Ui.awaitUntil { "Need a ladder" in Ui.texts(a) }
        assertTrue(Ui.texts(a).containsAll(listOf("Alex", "Active now")))
        assertFalse("Hello all" in Ui.texts(a))
        // Both stored messages, the channel one included, are expected to end up read once the
        // conversation has been opened.
        Ui.awaitUntil { messages().all { it.isRead } }
    }
}

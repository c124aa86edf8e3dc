/*
 * Stand-in for the views that the Kotlin Android Extensions plugin (no longer in the Kotlin
 * toolchain) made from layout rsp_activity_screen_sender: each property looks its view up in the
 * activity by the id of its name (a stub can't see the app's R).
 */
package kotlinx.android.synthetic.main.rsp_activity_screen_sender

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView

val Activity.screenInputCodeEt: EditText get() = view("screenInputCodeEt")

val Activity.scanScreenTv: TextView get() = view("scanScreenTv")

val Activity.codeHistoryRv: RecyclerView get() = view("codeHistoryRv")

val Activity.screenActionLl: View get() = view("screenActionLl")

val Activity.screenActionTv: TextView get() = view("screenActionTv")

private fun <T : View> Activity.view(idName: String): T =
    findViewById<T>(resources.getIdentifier(idName, "id", packageName))!!

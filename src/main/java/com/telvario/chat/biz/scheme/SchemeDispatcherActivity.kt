/*
 * Receives deep-link intents, both on first creation and through onNewIntent, and finishes itself
 * once each one is handled. Only data URIs whose scheme is telvario, in any case, reach the
 * UriMatcher; a match posts the param query value on the EventBus. When this activity is the root
 * of its task, it also starts TELVARIOStartActivity so the app has a screen to show.
 */
package com.telvario.chat.biz.scheme

import android.content.Intent
import android.content.UriMatcher
import android.os.Bundle
import com.telvario.chat.TELVARIOStartActivity
import com.telvario.chat.base.ui.activity.BaseActivity
import com.telvario.chat.utils.EventBus
import com.telvario.chat.utils.EventKeys

class SchemeDispatcherActivity : BaseActivity() {
    private val pendingTasks: MutableList<Any> = ArrayList()

    companion object {
        // Shared by all instances and filled once by the companion init; a URI that fits no
        // registered pattern gives NO_MATCH and lands in the else branch.
        private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
        private const val SCHEME_PARAM = 1

        init {
            uriMatcher.addURI("scheme.app", "/", SCHEME_PARAM)
        }
    }

    private fun handleIntent(handleIntent: Intent?) {
        if (handleIntent == null) {
            return
        }

        val uri = handleIntent.data
        if (uri != null) {
            // Checked before matching, so a URI with any other scheme neither posts an event nor
            // starts the main activity.
            val isTelvarioScheme = isTelvarioScheme(handleIntent)
            if (!isTelvarioScheme) {
                return
            }

            val matcher = uriMatcher.match(uri)
            val matcherMsg = "dispatch matcher:$matcher"
            when (matcher) {
                SCHEME_PARAM -> {
                    val param = uri.getQueryParameter("param")
                    val paramMsg = "url param: $param"
                    // A missing param posts nothing; for a query of param=abc, the value posted is
                    // abc.
                    param?.let {
                        EventBus.post(EventKeys.SCHEME_URL_PARAM, param)
                    }
                }
                else -> {
                    val errorMsg = "match error url param: ${uri.getQueryParameter("param")}"
                }
            }

            // Runs for matched and unmatched telvario URIs alike; when other activities sit below
            // this one in the task, nothing is started.
            if (isTaskRoot) {
                val intentMain = Intent(this, TELVARIOStartActivity::class.java).apply {
                    this.putExtra("KEY_SCHEME", "SchemeTag")
                }
                startActivity(intentMain)
            }
        }

    }

    private fun dispatchIntent(intent: Intent?) {
        val uri = intent?.dataString
        val taskMsg = "taskId:$taskId"
        val dataMsg = "data:$uri isTaskRoot:$isTaskRoot"
        handleIntent(intent)
    }

    private fun isTelvarioScheme(data: Intent): Boolean {
        val uri = data.data
        if (uri != null) {
            val scheme = uri.scheme
            val schemeMsg = "scheme:$scheme"
            if (scheme != null) {
                // ignoreCase is true, so TELVARIO and Telvario pass as well.
                return "telvario".equals(scheme, true)
            }
        }
        return false
    }

    private fun finishIfIdle() {
        if (pendingTasks.isEmpty() && !isFinishing) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null state means the system is recreating the activity, so an intent that was
        // already dispatched is not posted again.
        if (savedInstanceState == null) {
            try {
                dispatchIntent(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        finishIfIdle()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        try {
            dispatchIntent(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        finishIfIdle()
    }

}

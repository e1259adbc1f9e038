package progress.ui

import android.view.View

/**
 * Shared stateless listener, so one instance serves every dialog.
 */
internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        // Swallows clicks on the content so they do not dismiss the dialog.
    }
}

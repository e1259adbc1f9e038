/*
 * Shows a progress overlay that is added to an Activity's content view instead of being opened as
 * a separate window. The constructor inflates the layout, attaches it full screen and hides it.
 * show() makes it visible and dismiss() hides it and resets progress to zero. Several setters
 * write straight to the ProgressBar once it exists and otherwise keep the value in a field. When
 * the style field is 1, show() creates a Handler whose callback fills the number and percent
 * labels, and each progress change posts message 0 to that Handler.
 */
package progress.ui

import android.app.Activity
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import java.text.NumberFormat

public class ProgressDialogView(private val activity: Activity) {

	private var progressBar: ProgressBar? = null
	// Only style 1 refreshes the number and percent labels through the handler.
	private var progressBarStyle: Int = 0

	private var secondaryProgress: Int = 0
	private var pendingProgressIncrement: Int = 0
	private var pendingSecondaryIncrement: Int = 0

	private var progressDrawable: Drawable? = null
	private var indeterminateDrawable: Drawable? = null

	private var message: CharSequence? = null
	private var messageTextView: TextView? = null

	private var indeterminate: Boolean = false
	private var cancelable: Boolean = false

	private var progressNumberFormat: String? = null
	private var progressNumberTextView: TextView? = null
	private var progressPercentFormat: NumberFormat? = null
	private var progressPercentTextView: TextView? = null

	private var progressValue = 0
	private var progressMax = 0

	private var isShowing = false
	private var mProgressHandler: Handler? = null
	private var backgroundView: View? = null

	private lateinit var mView: View

	/**
	 * Every call before inflateView() runs while progressBar is null, so those calls only store
	 * values in fields. dismiss() must come after inflateView() because it reads mView.
	 */
	init {

		this.cancelable = true

		initFormats()

		if (progressMax > 0)
			setMax(progressMax)
		if (progressValue > 0)
			setProgress(progressValue)
		if (secondaryProgress > 0)
			setSecondaryProgress(secondaryProgress)
		if (pendingProgressIncrement > 0)
			incrementProgressBy(pendingProgressIncrement)
		if (pendingSecondaryIncrement > 0)
			incrementSecondaryProgressBy(pendingSecondaryIncrement)
		if (progressDrawable != null)
			setProgressDrawable(progressDrawable!!)
		if (indeterminateDrawable != null)
			setIndeterminateDrawable(indeterminateDrawable!!)
		if (message != null)
			setMessage(message!!.toString())
		setIndeterminate(indeterminate)

		inflateView()
		onProgressChanged()
		dismiss()
	}

	/**
	 * The two integers are filled in order, progress then max, so 3 of 10 reads "3/10". With zero
	 * fraction digits, 0.456 shows as "46%".
	 */
	private fun initFormats() {
		progressNumberFormat = "%1d/%2d"
		progressPercentFormat = NumberFormat.getPercentInstance()
		progressPercentFormat?.maximumFractionDigits = 0
	}

	/**
	 * Nothing is sent while message 0 is still queued, so a burst of changes leads to one label
	 * refresh.
	 */
	private fun onProgressChanged() {
		if (progressBarStyle == 1) {
			// Message 0 asks the handler to refresh the labels.
			if (mProgressHandler != null && !mProgressHandler!!.hasMessages(0)) {
				mProgressHandler!!.sendEmptyMessage(0)
			}
		}
	}

	/**
	 * Clicks on the full-screen root dismiss the overlay only when cancelable is true.
	 * background_view takes its own clicks, so a tap on the content does not reach the root. The
	 * overlay starts hidden.
	 */
	private fun attachView(view: View) {

		val relativeLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
		relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)

		activity.addContentView(view, relativeLayoutParams)

		mView = view
		backgroundView = view.findViewById<View>(R.id.background_view)

		mView.setOnClickListener {
			if (cancelable) {
				dismiss()
			}
		}

		backgroundView?.setOnClickListener(NoOpClickListener)

		mView.visibility = View.GONE
	}

	private fun inflateView() {
		// No parent is passed, so the root's layout params come from attachView().
		val parentView = LayoutInflater.from(activity).inflate(R.layout.progress_dialog, null, false)

		this.progressBar = parentView.findViewById<View>(R.id.progress_bar) as ProgressBar
		messageTextView = parentView.findViewById<View>(R.id.message) as TextView

		mView = parentView

		attachView(parentView)
	}

	fun dismiss() {
		// setProgress(0) runs before isShowing is cleared, so a visible bar is also reset on
		// screen and not only in the stored value.
		mView.visibility = View.GONE
		setProgress(0)
		isShowing = false
	}

	fun incrementProgressBy(diff: Int) {
		if (progressBar != null) {
			progressBar!!.incrementProgressBy(diff)
			onProgressChanged()
		} else {
			// Until the bar exists, calls add up here: two calls with 5 and 3 leave 8.
			this.pendingProgressIncrement += diff
		}
	}

	fun incrementSecondaryProgressBy(diff: Int) {
		if (progressBar != null) {
			progressBar!!.incrementSecondaryProgressBy(diff)
			onProgressChanged()
		} else {
			this.pendingSecondaryIncrement += diff
		}
	}

	fun setCancelable(flag: Boolean) {
		this.cancelable = flag
	}

	/**
	 * A true value clears both formats, so the handler writes empty labels. A false value rebuilds
	 * the formats through initFormats().
	 */
	fun setIndeterminate(indeterminate: Boolean) {
		progressBar?.isIndeterminate = indeterminate
		this.indeterminate = indeterminate
		if (indeterminate) {
			progressNumberFormat = null
			progressPercentFormat = null
		} else {
			initFormats()
		}
	}

	fun setIndeterminateDrawable(d: Drawable) {
		progressBar?.let {
			it.indeterminateDrawable = d
		} ?: run {
			indeterminateDrawable = d
		}
	}

	fun setMax(max: Int) {
		progressBar?.let {
			it.max = max
			onProgressChanged()
		}
		// progressMax is stored whether or not the bar exists.
		progressMax = max
	}

	fun setMessage(message: String) {
		// The text is not kept in a field, so a call made before inflation has no effect.
		messageTextView?.text = message
	}

	fun setProgress(value: Int) {
		// While hidden only the stored value changes; show() puts it on the bar.
		if (isShowing) {
			progressBar?.progress = value
			onProgressChanged()
		}
		progressValue = value
	}

	fun setProgressDrawable(d: Drawable) {
		progressBar?.let {
			it.progressDrawable = d
		} ?: run {
			progressDrawable = d
		}
	}

	fun setSecondaryProgress(secondaryProgress: Int) {
		progressBar?.let {
			it.secondaryProgress = secondaryProgress
			onProgressChanged()
		} ?: run {
			this.secondaryProgress = secondaryProgress
		}
	}

	/**
	 * The stored progress is put on the bar first, since setProgress() does not touch the bar
	 * while the overlay is hidden.
	 */
	fun show() {
		isShowing = true
		progressBar?.progress = progressValue
		if (progressBarStyle == 1) {
			// A new Handler is made on each show(), bound to the calling thread's Looper.
			mProgressHandler = Handler(Handler.Callback { msg ->
				val progress = progressBar?.progress
				val max = progressBar?.max

				val format = progressNumberFormat
				if (format != null) {
					progressNumberTextView?.text = String.format(format, progress, max)
				} else {
					progressNumberTextView?.text = ""
				}

				val percentFormat = progressPercentFormat
				if (percentFormat != null) {
					// The ratio goes to the percent format, so progress 30 and max 120 give 0.25,
					// which shows as a bold "25%".
					val percent = progress!!.toDouble() / max!!.toDouble()
					val tmpText = SpannableString(percentFormat.format(percent))
					tmpText.setSpan(StyleSpan(Typeface.BOLD), 0, tmpText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
					progressPercentTextView?.text = tmpText
				} else {
					progressPercentTextView?.text = ""
				}

				true
			})

			mView.visibility = View.VISIBLE
		} else {
			mView.visibility = View.VISIBLE
		}
	}

}
